/*
 * Binds organisation rows for the switch panel. The placeholder entry reads as a create label, and
 * the row at the selected position gets the check icon and larger white text. The last row, where
 * the controller puts the create entry, always gets white text.
 */
package com.dalrora.commoditymanager.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Dimension;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.utils.ResourceUtils;

/**
 * 切换组织的Adaper
 */

public class CMTeamSwitchAdapter extends BaseQuickAdapter<CMTeamInfo, BaseViewHolder> {

    /**
     * Adapter position of the selected organisation, 0 until set by the controller.
     */
    private int selected;

    public CMTeamSwitchAdapter()  {
        super(R.layout.cm_item_team_switch);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CMTeamInfo teamInfo) {

        // 组织
        TextView tvName = baseViewHolder.findView(R.id.tvTeamName);
        ImageView ivSelected = baseViewHolder.findView(R.id.ivTeamSelected);
        // The placeholder has no name of its own, so a fixed create label is shown instead.
        if (teamInfo.isNoTeam()) {
            tvName.setText("+新建组织");
        } else {
            tvName.setText(teamInfo.getName());
        }
        if (selected == baseViewHolder.getAdapterPosition()) {
            ivSelected.setVisibility(View.VISIBLE);
            // Sizes are given in sp, 15 for the selected row and 13 for the others, so they follow
            // the user's font scaling.
            tvName.setTextSize(Dimension.SP, 15);
            tvName.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));
        } else {
            ivSelected.setVisibility(View.GONE);
            tvName.setTextSize(Dimension.SP, 13);
            tvName.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_black));
        }

        // 最后一个是新建按钮
        if (getItemCount() - 1 == baseViewHolder.getAdapterPosition()) {
            tvName.setTextColor(ResourceUtils.getColor(getContext(), R.color.cm_text_white));
        }
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // A full refresh redraws both the old and the new selected rows.
        notifyDataSetChanged();
    }
}
