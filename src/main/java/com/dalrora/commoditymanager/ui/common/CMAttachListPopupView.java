/*
 * Shows a dropdown list of strings attached to a view, optionally with an icon per row, and
 * reports a tapped row's index and text to an OnSelectListener. setStringData must be called
 * before the popup is created, because onCreate builds the adapter from data. A vertical
 * RecyclerView lays out the rows, and its divider style follows the dark or light theme.
 */
package com.dalrora.commoditymanager.ui.common;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.dalrora.commoditymanager.R;

import java.util.Arrays;

public class CMAttachListPopupView extends AttachPopupView {
    RecyclerView recyclerView;
    String[] data;
    /**
     * Matched to data by index. It may be null or shorter than data, and rows past its end show no
     * icon.
     */
    int[] iconIds;

    public CMAttachListPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cm_xpopup_center_impl_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cm_xpopup_adapter_text) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String s) {
                baseViewHolder.setText(R.id.tv_text,s);
                // Example: with three labels and two icon ids, rows 0 and 1 show icons and row 2
                // hides the image view.
                if(iconIds!=null && iconIds.length> baseViewHolder.getAdapterPosition()) {
                    baseViewHolder.getView(R.id.iv_image).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.iv_image).setBackgroundResource(iconIds[baseViewHolder.getAdapterPosition()]);
                }else{
                    baseViewHolder.getView(R.id.iv_image).setVisibility(View.GONE);
                }
                // The last row hides its divider so the list ends without a line. The else branch
                // restores it because row views are recycled.
                if(baseViewHolder.getAdapterPosition()==getItemCount()-1){
                    baseViewHolder.setVisible(R.id.viewDivider, false);
                }else {
                    baseViewHolder.setVisible(R.id.viewDivider, true);
                }
            }
        };
        // data must already be set, since Arrays.asList needs a non-null array.
        adapter.setList(Arrays.asList(data));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (selectListener != null) {
                    selectListener.onSelect(position, (String) adapter.getData().get(position));
                }
                // Dismisses after notifying, but only when the popup's autoDismiss setting is on.
                if (popupInfo.autoDismiss) dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void applyDarkTheme() {
        super.applyDarkTheme();
        ((VerticalRecyclerView) recyclerView).setupDivider(true);
    }

    @Override
    protected void applyLightTheme() {
        super.applyLightTheme();
        ((VerticalRecyclerView) recyclerView).setupDivider(false);
    }

    public CMAttachListPopupView setStringData(String[] data,int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    private OnSelectListener selectListener;

    public CMAttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
