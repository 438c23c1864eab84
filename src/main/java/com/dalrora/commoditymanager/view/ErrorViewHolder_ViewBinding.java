/*
 * Connects ErrorViewHolder's annotated fields and retry button to views found in source, and
 * undoes that in unbind. Each lookup fails if the id is missing or the view has the wrong type.
 * The button is kept in view7f090100 so unbind can detach its listener later.
 */
package com.dalrora.commoditymanager.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;

public class ErrorViewHolder_ViewBinding implements Unbinder {
  private ErrorViewHolder target;

  private View view7f090100;

  public ErrorViewHolder_ViewBinding(final ErrorViewHolder target, View source) {
    this.target = target;

    View view;
    target.errorStateImageView = Utils.findRequiredViewAsType(source, R.id.errorStateImageView, "field 'errorStateImageView'", ImageView.class);
    target.errorStateTitleTextView = Utils.findRequiredViewAsType(source, R.id.errorStateTitleTextView, "field 'errorStateTitleTextView'", TextView.class);
    target.errorStateContentTextView = Utils.findRequiredViewAsType(source, R.id.errorStateContentTextView, "field 'errorStateContentTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.errorStateButton, "method 'onClick'");
    view7f090100 = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ErrorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw the exception above.
    this.target = null;

    target.errorStateImageView = null;
    target.errorStateTitleTextView = null;
    target.errorStateContentTextView = null;

    // Removing the listener drops the reference to target that the anonymous listener holds.
    view7f090100.setOnClickListener(null);
    view7f090100 = null;
  }
}
