/*
 * Gives each RecyclerView item a fixed gap on the left, right and bottom, and optionally none for
 * position 0.
 */
package com.example.jihuojie.jihuojiepro.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView条目间距：每个条目左右各留一半间距，下方留整个间距。
 * hasHeader为true时，第0项是占满整行的头部，不留间距。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean hasHeader;

    public SpaceItemDecoration(int space, boolean hasHeader) {
        this.space = space;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the adapter position, so the header is recognised by data index rather than by
        // where the view currently sits on screen.
        if (hasHeader && parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Integer division: a space of 15 gives 7 on each side, so side-by-side items end up 14
        // apart while rows are 15 apart.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
    }
}
