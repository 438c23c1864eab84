/*
 * Shows a category list in a popup and reports the tapped category through
 * OnClassifySelectListener. show stores the list and listener, opens the popup, then passes the
 * list to setData. setData makes sure the list starts with a "全部" entry of id 0 and feeds it to
 * the adapter. onCreate builds the adapter and fills it from the stored list if that list already
 * has items. The stored categorys field bridges the two, whichever of onCreate and setData reaches
 * the adapter first.
 */
package com.dalrora.commoditymanager.ui.home;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BasePopupView;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.ui.base.BasePartShadowPopupView;
import com.dalrora.commoditymanager.ui.home.adapter.CMCategorySelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *  分类选择
 */
public class CMCategorySelectPopupView extends BasePartShadowPopupView
{
    private List<CMCategoryInfo> categorys;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private CMCategorySelectAdapter adapter;
    private OnClassifySelectListener selectListener;

    public CMCategorySelectPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cm_popupview_category_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        adapter = new CMCategorySelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Marks the row as selected before reading it, so the highlight updates even when
                // no listener is set.
                CMCategorySelectPopupView.this.adapter.setSelected(position);
                CMCategoryInfo classifyInfo = CMCategorySelectPopupView.this.adapter.getItem(position);
                // The popup is dismissed only when a listener exists. With a null listener a tap
                // just moves the selection and the popup stays open.
                if (selectListener != null) {
                    selectListener.onClassifySelect(classifyInfo );
                    CMCategorySelectPopupView.this.dismiss();
                }
            }
        });

        if (categorys != null && !categorys.isEmpty()) {
            adapter.setList(categorys);
        }
    }

    /**
     * A null or empty input is replaced by a new list holding only the "全部" entry. Otherwise the
     * entry is inserted at index 0 of the caller's own list, which is changed in place. Example:
     * [A, B] becomes [全部, A, B].
     */
    private void setData(List<CMCategoryInfo> categories) {
        if (categories == null || categories.isEmpty()) {
            categories = new ArrayList<>();
            CMCategoryInfo categoryInfo = new CMCategoryInfo();
            categoryInfo.setId(0);
            categoryInfo.setName("全部");

            categories.add(categoryInfo);
        }
        else {
            // Checking only the first item's name keeps repeated calls with the same list from
            // adding a second "全部" entry. A "全部" at any other index is not detected.
            if (!"全部".equals(categories.get(0).getName())) {
                CMCategoryInfo categoryInfo = new CMCategoryInfo();
                categoryInfo.setId(0);
                categoryInfo.setName("全部");

                categories.add(0, categoryInfo);
            }
        }

        // adapter stays null until onCreate runs. In that case onCreate fills it from categorys
        // instead, which is why the list is kept.
        categorys = categories;
        if (adapter != null && categories != null && !categories.isEmpty()) {
            adapter.setList(categories);
        }
    }

    /**
     * categorys is assigned before super.show() so that onCreate, if it runs during the show, has
     * a list to use. setData then adds the "全部" entry and pushes the result to the adapter once it
     * exists.
     */
    public BasePopupView show(List<CMCategoryInfo> categories, OnClassifySelectListener selectListener) {
        this.categorys = categories;
        this.selectListener = selectListener;
        BasePopupView popupView = super.show();
        setData(categories);
        return popupView;
    }

    public interface OnClassifySelectListener
    {
        void onClassifySelect(CMCategoryInfo category);
    }
}
