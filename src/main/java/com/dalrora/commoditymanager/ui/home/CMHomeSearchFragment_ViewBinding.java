/*
 * Looks up the fragment's views in the inflated layout and stores them in its fields, then routes
 * clicks on btnCancel, llSearchType and ibDelete to the fragment's onClick. unbind undoes both and
 * may run only once; a second call throws IllegalStateException.
 */
package com.dalrora.commoditymanager.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.view.ClearEditText;
import com.dalrora.commoditymanager.view.flowlayout.TagFlowLayout;

public class CMHomeSearchFragment_ViewBinding implements Unbinder{

    /**
     * Set to null by unbind, which marks the bindings as released.
     */
    private CMHomeSearchFragment target;
    /**
     * The click targets are kept so that unbind can remove their listeners: view2 holds btnCancel,
     * view3 holds llSearchType and view holds ibDelete.
     */
    private View view;
    private View view2;
    private View view3;

    public CMHomeSearchFragment_ViewBinding(final CMHomeSearchFragment target, View source) {
        this.target = target;
        // Each lookup throws, naming the field, when the id is missing from the layout, so a
        // layout change shows up at bind time and not as a later null.
        target.llTop = Utils.findRequiredView(source, R.id.llTop, "field 'llTop'");
        target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tvSearchType, "field 'tvSearchType'", TextView.class);
        target.ivSearchSelect = Utils.findRequiredViewAsType(source, R.id.ivSearchSelect, "field 'ivSearchSelect'", ImageView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", ClearEditText.class);
        target.tagSearchHistory = Utils.findRequiredViewAsType(source, R.id.tagSearchHistory, "field 'tagSearchHistory'", TagFlowLayout.class);
        target.flSearchContent = Utils.findRequiredViewAsType(source, R.id.flSearchContent, "field 'flSearchContent'", FrameLayout.class);
        target.rvSearchContent = Utils.findRequiredViewAsType(source, R.id.rvSearchContent, "field 'rvSearchContent'", RecyclerView.class);
        // This local variable shadows the field of the same name. The first two click views are
        // therefore kept through view2 and view3, and only ibDelete is written to the field,
        // through this.view.
        View view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
        view2 = view;
        // The debouncing listener drops a click that follows another too quickly, so a fast double
        // tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llSearchType, "method 'onClick'");
        view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ibDelete, "method 'onClick'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CMHomeSearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTop = null;
        target.tvSearchType = null;
        target.ivSearchSelect = null;
        target.etSearch = null;
        target.tagSearchHistory = null;
        target.flSearchContent = null;
        target.rvSearchContent = null;

        // Removing the listeners drops their references to the fragment.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view.setOnClickListener(null);
        view = null;
    }
}
