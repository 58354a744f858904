/*
 * Callback that receives a new selection value as an int through onSelectionChanged.
 */
package com.zendeno.gesture;

public interface OnSelectionListener {
	void onSelectionChanged(int selection);
}
