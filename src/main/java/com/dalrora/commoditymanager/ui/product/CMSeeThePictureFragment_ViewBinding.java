/*
 * Butterknife binding for CMSeeThePictureFragment. The constructor looks up the fragment's nine
 * view fields in a root view and sets them on the fragment. It also gives the three arrow buttons
 * listeners that forward clicks to the fragment's onClick. unbind reverses both steps: it nulls
 * the fields, detaches the listeners and drops every reference it held, and it may run only once.
 */
package com.dalrora.commoditymanager.ui.product;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;

public class CMSeeThePictureFragment_ViewBinding implements Unbinder {
  private CMSeeThePictureFragment target;

  private View productTagArrowsView;

  private View productPictureArrowsView;

  private View productLocationArrowsView;

  /**
   * Each lookup fails with the quoted field description when the id is missing from source or the
   * view has the wrong type.
   */
  public CMSeeThePictureFragment_ViewBinding(final CMSeeThePictureFragment target, View source) {
    this.target = target;

    target.tvProductTagPrictureTitle = Utils.findRequiredViewAsType(source, R.id.tvProductTagPrictureTitle, "field 'tvProductTagPrictureTitle'", TextView.class);
    View view;
    // Arrow buttons are kept in fields so unbind can remove their listeners; the debouncing
    // listener forwards clicks to target.onClick.
    view = Utils.findRequiredView(source, R.id.ibProductTagPictureArrows, "field 'ibProductTagPictureArrows' and method 'onClick'");
    target.ibProductTagPictureArrows = Utils.castView(view, R.id.ibProductTagPictureArrows, "field 'ibProductTagPictureArrows'", ImageButton.class);
    productTagArrowsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewTag = Utils.findRequiredViewAsType(source, R.id.recyclerViewTag, "field 'recyclerViewTag'", RecyclerView.class);
    target.tvProductPrictureTitle = Utils.findRequiredViewAsType(source, R.id.tvProductPrictureTitle, "field 'tvProductPrictureTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibProductPictureArrows, "field 'ibProductPictureArrows' and method 'onClick'");
    target.ibProductPictureArrows = Utils.castView(view, R.id.ibProductPictureArrows, "field 'ibProductPictureArrows'", ImageButton.class);
    productPictureArrowsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewPicture = Utils.findRequiredViewAsType(source, R.id.recyclerViewPicture, "field 'recyclerViewPicture'", RecyclerView.class);
    target.tvProductLocationPrictureTitle = Utils.findRequiredViewAsType(source, R.id.tvProductLocationPrictureTitle, "field 'tvProductLocationPrictureTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibProductLocationPictureArrows, "field 'ibProductLocationPictureArrows' and method 'onClick'");
    target.ibProductLocationPictureArrows = Utils.castView(view, R.id.ibProductLocationPictureArrows, "field 'ibProductLocationPictureArrows'", ImageButton.class);
    productLocationArrowsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewLocation = Utils.findRequiredViewAsType(source, R.id.recyclerViewLocation, "field 'recyclerViewLocation'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CMSeeThePictureFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProductTagPrictureTitle = null;
    target.ibProductTagPictureArrows = null;
    target.recyclerViewTag = null;
    target.tvProductPrictureTitle = null;
    target.ibProductPictureArrows = null;
    target.recyclerViewPicture = null;
    target.tvProductLocationPrictureTitle = null;
    target.ibProductLocationPictureArrows = null;
    target.recyclerViewLocation = null;

    // Detaches the click listeners so the buttons no longer reach the fragment through onClick.
    productTagArrowsView.setOnClickListener(null);
    productTagArrowsView = null;
    productPictureArrowsView.setOnClickListener(null);
    productPictureArrowsView = null;
    productLocationArrowsView.setOnClickListener(null);
    productLocationArrowsView = null;
  }
}
