/*
 * Reserves the same empty space below each RecyclerView item by setting only the bottom of the
 * offset rectangle to the size given at construction.
 */
package com.zendeno.gesture;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public BottomSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // The item's layout gap grows by this amount. Nothing is drawn in it.
        outRect.bottom = spacing;
    }
}
