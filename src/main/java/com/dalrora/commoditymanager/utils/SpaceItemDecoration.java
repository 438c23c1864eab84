package com.dalrora.commoditymanager.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even spacing for a grid list: space between columns and rows and at the outer edges, with
 * every column the same width.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    /**
     * @param space     间距 (px)
     * @param spanCount 列数; 0 takes it from the RecyclerView's grid layout manager (1 for a plain
     *                  list)
     */
    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int columns = spanCount;
        int column = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (columns <= 0) {
                columns = ((GridLayoutManager) layoutManager).getSpanCount();
            }
            column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            if (columns <= 0) {
                columns = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            }
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        if (columns <= 0) {
            columns = 1;
        }
        column = column % columns;

        // Each column gives up the same share of the spacing, e.g. space 30 in 2 columns:
        // column 0 gets left 30 / right 15, column 1 left 15 / right 30.
        outRect.left = space - column * space / columns;
        outRect.right = (column + 1) * space / columns;
        if (position < columns) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }
}
