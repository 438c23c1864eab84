/*
 * Feeds CMTeamInfo items to a banner view. Each page inflates cm_item_mine_cardview and passes its
 * item to CMMineCardViewHolder, which fills the card.
 */
package com.dalrora.commoditymanager.ui.mine.adapter;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.library.app.BaseFragment;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class CMMineCardAdapter extends BaseBannerAdapter<CMTeamInfo> {
    private BaseFragment fragment;

    public CMMineCardAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void bindData(BaseViewHolder<CMTeamInfo> baseViewHolder, CMTeamInfo item, int position, int pageSize) {
        // A new holder is built on every bind, so the views are looked up again each time and no
        // listener state carries over between pages.
        CMMineCardViewHolder viewHolder = new CMMineCardViewHolder(baseViewHolder.itemView, fragment);
        viewHolder.bindData(item, position, pageSize);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.cm_item_mine_cardview;
    }

}
