/*
 * Fills the flow layout with one view per adapter item and keeps the set of selected positions.
 * setAdapter registers the layout as the adapter's data-changed listener and rebuilds at once.
 * Every rebuild removes all tag views, empties the selection and asks the adapter for fresh views.
 * A click on a view toggles its position in the set, updates the view's selected state and then
 * calls the optional listener.
 */
package com.dalrora.commoditymanager.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * 标签流式布局：标签来自TagAdapter，点击标签切换选中状态（可多选）并通知OnTagClickListener。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;
    /**
     * A TreeSet keeps positions in ascending order for getSelectedList. Positions refer to the
     * item order at the last rebuild.
     */
    private final Set<Integer> selectedPositions = new TreeSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        // Unregisters from the old adapter so that its notifyDataChanged no longer rebuilds this
        // layout.
        if (tagAdapter != null) {
            tagAdapter.setOnDataChangedListener(null);
        }
        tagAdapter = adapter;
        if (tagAdapter != null) {
            tagAdapter.setOnDataChangedListener(this);
        }
        onChanged();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Positions of the selected tags, in ascending order. A copy.
     */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selectedPositions);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        // The selection is cleared along with the views, because the positions may not match the
        // new data.
        removeAllViews();
        selectedPositions.clear();
        if (tagAdapter == null) {
            return;
        }
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            // A copy is captured on each pass so that every click handler toggles its own
            // position.
            final int position = i;
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            tagView.setSelected(false);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns true when the position was selected, so one call both tests
                    // and deselects.
                    if (selectedPositions.remove(position)) {
                        v.setSelected(false);
                    } else {
                        selectedPositions.add(position);
                        v.setSelected(true);
                    }
                    if (onTagClickListener != null) {
                        // The listener's boolean result is not read.
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public interface OnTagClickListener {
        /**
         * Called after the tag's selected state has been toggled.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
