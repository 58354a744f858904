/*
 * Limits the list's height to maxHight density-independent pixels by replacing the parent's height
 * constraint during measurement.
 */
package com.zendeno.gesture.misc;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class MaxHightRecyclerView extends RecyclerView {

    /**
     * This value is in dp and is converted to pixels on each measure.
     */
    private int maxHight = 180;

    public MaxHightRecyclerView(Context context) {
        super(context);
    }

    public MaxHightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMaxHight() {
        return maxHight;
    }

    public void setMaxHight(int maxHight) {
        this.maxHight = maxHight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's heightSpec is thrown away. AT_MOST lets short content wrap. For example,
        // 180 dp at density 2.0 gives at most 360 px.
        heightSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, maxHight, getResources().getDisplayMetrics()),
                MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
