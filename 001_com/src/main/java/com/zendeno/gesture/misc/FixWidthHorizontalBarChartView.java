package com.zendeno.gesture.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.db.chart.view.HorizontalBarChartView;

/**
 * The height spec handed to HorizontalBarChartView can be overridden through setHookHeight.
 */
public class FixWidthHorizontalBarChartView extends HorizontalBarChartView {

    /**
     * Zero means the parent's height spec is passed through unchanged.
     */
    private int hookHeight = 0;

    public FixWidthHorizontalBarChartView(Context context) {
        super(context);
    }

    public FixWidthHorizontalBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View.MeasureSpec.getMode(heightMeasureSpec);
        // a non-zero hook height is passed on in place of the height spec
        if (hookHeight != 0) {
            heightMeasureSpec = hookHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass. Zero restores the parent's spec.
     */
    public void setHookHeight(int hookHeight) {
        this.hookHeight = hookHeight;
    }

}
