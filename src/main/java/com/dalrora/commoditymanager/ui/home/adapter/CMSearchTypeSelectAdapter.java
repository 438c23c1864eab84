/*
 * Shows search-type options with one highlighted row, chosen by position. The highlighted row gets
 * its check icon, yellow text and the larger text size, and the other rows get black text at the
 * smaller size. setSelected changes the index and redraws all rows.
 */
package com.dalrora.commoditymanager.ui.home.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMSearchTypeInfo;
import com.dalrora.commoditymanager.utils.ResourceUtils;

public class CMSearchTypeSelectAdapter extends BaseQuickAdapter<CMSearchTypeInfo, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row, 0 until set.
     */
    private int selected;

    public CMSearchTypeSelectAdapter() {
        super(R.layout.cm_item_search_type_select);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CMSearchTypeInfo item) {

        TextView tvName = baseViewHolder.findView(R.id.tvName);
        ImageView ivSelected = baseViewHolder.findView(R.id.ivSelected);

        tvName.setText(item.getName());
        if (selected == baseViewHolder.getAdapterPosition()) {
            ivSelected.setVisibility(View.VISIBLE);
            tvName.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow));
            // The size comes from a pixel dimension resource, so it is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.sw_18sp));
        } else {
            ivSelected.setVisibility(View.GONE);
            tvName.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_black));
            // Both branches set the size, because recycled holders keep whatever size they had
            // from an earlier row.
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.sw_15sp));
        }
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // A full refresh redraws both the old and the new highlighted rows.
        notifyDataSetChanged();
    }
}
