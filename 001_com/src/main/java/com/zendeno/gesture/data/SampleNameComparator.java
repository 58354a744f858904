/*
 * Orders AppInfo objects by IconUtils.toSortKey of their labels, ignoring case; any other argument
 * type throws ClassCastException.
 */
package com.zendeno.gesture.data;

import com.zendeno.gesture.data.model.AppInfo;
import com.zendeno.gesture.util.IconUtils;

import java.util.Comparator;

public class SampleNameComparator implements Comparator {
    public int compare(Object lhs, Object rhs) {
        return IconUtils.toSortKey(((AppInfo) lhs).label).compareToIgnoreCase(
                IconUtils.toSortKey(((AppInfo) rhs).label));
    }
}
