/*
 * Binds the two input fields of the quantity popup and routes its OK button to onClick. unbind
 * clears both and may run only once.
 */
package com.dalrora.commoditymanager.ui.home;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;

public class CMQuantitySelectPopupView_ViewBinding implements Unbinder{
    private CMQuantitySelectPopupView target;
    private View view;

    /**
     * The popup is itself the view tree, so it serves as both the target and the root searched for
     * views.
     */
    public CMQuantitySelectPopupView_ViewBinding(CMQuantitySelectPopupView target) {
        this(target, target);
    }
    public CMQuantitySelectPopupView_ViewBinding(final CMQuantitySelectPopupView target, View source) {
        this.target = target;
        target.etStartQuantity = Utils.findRequiredViewAsType(source, R.id.etStartQuantity, "field 'etStartQuantity'", EditText.class);
        target.etEndQuantity = Utils.findRequiredViewAsType(source, R.id.etEndQuantity, "field 'etEndQuantity'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btnOk, "method 'onClick'");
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
        CMQuantitySelectPopupView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etStartQuantity = null;
        target.etEndQuantity = null;

        // Detaching the listener drops its reference to the popup.
        view.setOnClickListener(null);
        view = null;
    }
}
