/*
 * Adds space to the right of and below each tile, equal to the divider drawable's size, and draws
 * nothing.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the tiles of the menu grid by the divider drawable's size.
 */
public class MenuDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public MenuDividerItemDecoration(Context context, int dividerRes) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0, so an 8 by 8 px divider gives each tile 8 px on its right and 8 px
        // below.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }
}
