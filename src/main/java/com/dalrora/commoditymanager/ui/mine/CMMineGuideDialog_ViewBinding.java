package com.dalrora.commoditymanager.ui.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;

/**
 * Binds the dialog's ivGesture field to its view by id and clears it on unbind. A second unbind
 * throws IllegalStateException because target is already null.
 */
public class CMMineGuideDialog_ViewBinding implements Unbinder {
  private CMMineGuideDialog target;

  @UiThread
  public CMMineGuideDialog_ViewBinding(CMMineGuideDialog target, View source) {
    this.target = target;

    // Fails if the layout has no ivGesture view or if that view is not an ImageView.
    target.ivGesture = Utils.findRequiredViewAsType(source, R.id.ivGesture, "field 'ivGesture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CMMineGuideDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGesture = null;
  }
}
