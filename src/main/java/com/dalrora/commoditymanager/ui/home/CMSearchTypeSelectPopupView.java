/*
 * A dropdown that lists search types. show() stores the list and a listener, and a tap on a row
 * marks it selected, reports it and dismisses the popup. The adapter exists only after onCreate,
 * so show() fills the adapter directly once it exists; otherwise onCreate applies the list that
 * show() stored.
 */
package com.dalrora.commoditymanager.ui.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BasePopupView;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMSearchTypeInfo;
import com.dalrora.commoditymanager.ui.base.BasePartShadowPopupView;
import com.dalrora.commoditymanager.ui.home.adapter.CMSearchTypeSelectAdapter;

import java.util.List;

public class CMSearchTypeSelectPopupView extends BasePartShadowPopupView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private CMSearchTypeSelectAdapter adapter;
    private OnSearchTypeSelectListener selectListener;
    private List<CMSearchTypeInfo> searchTypeInfos;
    public CMSearchTypeSelectPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cm_popupview_search_type_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        adapter = new CMSearchTypeSelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Without a listener the row is still marked selected, but the popup stays open.
                CMSearchTypeSelectPopupView.this.adapter.setSelected(position);
                if (selectListener != null){
                    selectListener.onSearchTypeSelect(CMSearchTypeSelectPopupView.this.adapter.getItem(position));
                    dismiss();
                }
            }
        });
        if (searchTypeInfos != null){
            adapter.setList(searchTypeInfos);
        }
    }
    /**
     * The list and listener replace those of any earlier call. A null list leaves the adapter's
     * previous rows in place.
     */
    public BasePopupView show(List<CMSearchTypeInfo> list, OnSearchTypeSelectListener selectListener) {
        this.searchTypeInfos = list;
        this.selectListener = selectListener;
        if (adapter != null && list != null){
            adapter.setList(list);
        }
        return super.show();
    }

    public interface OnSearchTypeSelectListener{
        void onSearchTypeSelect(CMSearchTypeInfo searchTypeInfo);
    }
}
