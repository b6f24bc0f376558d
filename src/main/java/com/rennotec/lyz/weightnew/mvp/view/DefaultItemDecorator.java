/*
 * Gives every RecyclerView item the same space on both sides, whatever its position, so neighbours
 * end up twice the given space apart and the outer edges get the single space.
 */
package com.rennotec.lyz.weightnew.mvp.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DefaultItemDecorator extends RecyclerView.ItemDecoration {
    private int horizontalSpace;
    private int verticalSpace;

    public DefaultItemDecorator(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.top = verticalSpace;
        outRect.bottom = verticalSpace;
    }
}
