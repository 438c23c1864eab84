/*
 * Shows category names in a list where one row, chosen by position, is highlighted. The
 * highlighted row shows its check icon and yellow text, and every other row shows black text with
 * no icon. setSelected changes the index and redraws every row.
 */
package com.dalrora.commoditymanager.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.utils.ResourceUtils;

/**
 * 分类选择
 */

public class CMCategorySelectAdapter extends BaseQuickAdapter<CMCategoryInfo, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row, 0 until set; a value outside the list highlights
     * nothing.
     */
    private int selected;

    public CMCategorySelectAdapter() {
        super(R.layout.cm_item_category_select);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CMCategoryInfo cmClassifyInfo) {

        TextView tvTitle = baseViewHolder.findView(R.id.tvTitle);
        ImageView ivSelected = baseViewHolder.findView(R.id.ivSelected);
        tvTitle.setText(cmClassifyInfo.getName());

        // The comparison uses the holder's adapter position, so it counts any header rows the
        // adapter adds in front of the data.
        if (selected == baseViewHolder.getAdapterPosition()) {
            ivSelected.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow));
        } else {
            ivSelected.setVisibility(View.GONE);
            tvTitle.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_black));
        }
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // A full refresh is used because both the old and the new highlighted rows must be
        // redrawn.
        notifyDataSetChanged();
    }
}
