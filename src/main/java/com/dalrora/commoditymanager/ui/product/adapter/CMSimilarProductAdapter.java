/*
 * Binds a sectioned product list whose item rows each have a collapsible action panel, with at
 * most one panel open at a time. toggle records which row was open and which row was tapped, then
 * rebinds every row. convert first sets each row to its resting state without animation. It then
 * animates the row that was open closed, and animates the tapped row open or closed. Header rows
 * bind nothing, and a row that is expanding scrolls the list toward itself.
 */
package com.dalrora.commoditymanager.ui.product.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMSimilarProductListItemInfo;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CMSimilarProductAdapter extends BaseSectionQuickAdapter<CMSimilarProductListItemInfo,BaseViewHolder> {
    /**
     * Adapter position of the open row, or -1 when every panel is closed.
     */
    private int expandPosition = -1;
    /**
     * Row that was open when toggle was called; reset to -1 once that row's bind has animated its
     * collapse.
     */
    private int lastExpandPosition = -1;
    /**
     * Row passed to toggle and still waiting for its bind to animate it; -1 when there is none.
     */
    private int togglePosition = -1;
    private boolean isImportEnabled;

    public CMSimilarProductAdapter(boolean isImportEnabled) {
        // Header layout comes first and item layout second; the list starts empty and is filled
        // later.
        super(R.layout.cm_item_similar_porduct_head,R.layout.cm_item_similar_porduct,new ArrayList<CMSimilarProductListItemInfo>());
        //点击事件 出库/入库/盘点/定位/详情/导入/更多
        addChildClickViewIds(R.id.flProductOut,R.id.flProductInput,R.id.flProductCheck,R.id.flProductLication,R.id.flProductDetail,R.id.flProductImport,R.id.ibMore);

        this.isImportEnabled =isImportEnabled;
    }

    @Override
    protected void convertHeader(BaseViewHolder baseViewHolder, CMSimilarProductListItemInfo cmSimilarProductListItemInfo) {

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CMSimilarProductListItemInfo cmSimilarProductListItemInfo) {
        ImageButton ibMore =baseViewHolder.findView(R.id.ibMore);
        ExpandableLayout expandableLayout =baseViewHolder.findView(R.id.expandableLayout);
        // Resting state without animation: only the row at expandPosition starts expanded and
        // every other row starts collapsed.
        if (expandPosition == baseViewHolder.getAdapterPosition()) {
            //不存在动画
            expandableLayout.expand(false);
            ibMore.setImageResource(R.drawable.ic_up_arrow_black);
        } else if(lastExpandPosition!= baseViewHolder.getAdapterPosition()) {
            //不存在动画
            expandableLayout.collapse(false);
            ibMore.setImageResource(R.drawable.ic_down_arrow_black);
        } else {
            //不存在动画
            expandableLayout.collapse(false);
            ibMore.setImageResource(R.drawable.ic_down_arrow_black);
        }
        // Example: row 3 is open and row 5 is tapped, so last=3 and toggle=5. Row 3 animates
        // closed here whether it binds before or after row 5 has set expandPosition=5. Clearing
        // the field stops a later bind of row 3 from animating it again.
        if (lastExpandPosition == baseViewHolder.getAdapterPosition()) {
            expandableLayout.collapse();
            lastExpandPosition = -1;
            ibMore.setImageResource(R.drawable.ic_down_arrow_black);
        }
        // Tapping the open row closes it and tapping another row opens it. togglePosition is reset
        // so the animation runs on this bind only.
        if (togglePosition == baseViewHolder.getAdapterPosition()) {
            if (togglePosition != expandPosition) {
                //点击另一个view时
                expandPosition = togglePosition;
                //存在动画
                expandableLayout.expand();
                ibMore.setImageResource(R.drawable.ic_up_arrow_black);
            } else {
                //重复点击的跟上次的一样的话
                expandPosition = -1;
                //存在动画
                expandableLayout.collapse();
                ibMore.setImageResource(R.drawable.ic_down_arrow_black);
            }
            togglePosition = -1;
        }

        // Set on every bind so a recycled holder scrolls to its current position, not the one it
        // had before.
        expandableLayout.setOnExpansionUpdateListener(new CMSimilarProductAdapter.CMOnExpansionUpdateListener(getRecyclerView(), baseViewHolder.getAdapterPosition()));

        ImageView ivProductImage= baseViewHolder.findView(R.id.ivProductImage);
        // Loaded as a bitmap with dontAnimate, so rebinding after each toggle does not fade the
        // image in again.
        Glide.with(getContext()).asBitmap().load(cmSimilarProductListItemInfo.getImageSrc()).fitCenter().dontAnimate().into(ivProductImage);
        baseViewHolder.setText(R.id.tvProductName,cmSimilarProductListItemInfo.getName());
        baseViewHolder.setText(R.id.tvProductCount,cmSimilarProductListItemInfo.getNum()+"件");
        View flProductImport = baseViewHolder.findView(R.id.flProductImport);
        // INVISIBLE keeps the import button's space, so the other action buttons stay in the same
        // place in both modes.
        if (isImportEnabled) {
            flProductImport.setVisibility(View.VISIBLE);
        } else {
            flProductImport.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * position must be the adapter position, because convert compares it with getAdapterPosition.
     * A full rebind is used so the old row and the new row both see the change.
     */
    public void toggle(int position){
        lastExpandPosition = expandPosition;
        togglePosition = position;
        notifyDataSetChanged();
    }

    public class CMOnExpansionUpdateListener implements ExpandableLayout.OnExpansionUpdateListener {
        private RecyclerView recyclerView;
        private int position;
        public CMOnExpansionUpdateListener(RecyclerView recyclerView, int position) {
            this.recyclerView = recyclerView;
            this.position = position;
        }
        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            // Scrolls only while expanding, so collapsing rows leave the scroll position alone.
            if (state == ExpandableLayout.State.EXPANDING) {
                recyclerView.smoothScrollToPosition(position);
            }
        }
    }
}
