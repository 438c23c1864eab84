/*
 * Connects a CMProductEditFragment to its inflated layout. The constructor looks up each required
 * view in source, stores typed references in the fragment's fields, and routes clicks to the
 * fragment's onClick or onTagClick. Every view that receives a listener is also kept in this
 * object so that unbind can detach it. unbind reverses this work exactly once, nulling the
 * fragment's view fields and removing the listeners, so the fragment no longer points at views
 * from a layout that has gone away.
 */
package com.dalrora.commoditymanager.ui.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.MyEditText;
import com.dalrora.commoditymanager.view.flowlayout.TagFlowLayout;

public class CMProductEditFragment_ViewBinding implements Unbinder {
  private CMProductEditFragment target;

  /**
   * Each view that gets a click listener is held here, including views the fragment has no field
   * for, so that unbind can remove the listener afterwards.
   */
  private View ibGoodsPictureHideView;

  private View btnTagSelectView;

  private View btnChangeView;

  private View btnCopyView;

  private View btnNextView;

  private View rlLocationView;

  private View cvProductTagPictureView;

  private View btnCancelView;

  private View btnSaveView;

  public CMProductEditFragment_ViewBinding(final CMProductEditFragment target, View source) {
    this.target = target;

    // If the id is missing from the layout or the view has a different type, the lookup fails and
    // the quoted field name appears in the error.
    target.tvPrictureTitle = Utils.findRequiredViewAsType(source, R.id.tvPrictureTitle, "field 'tvPrictureTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ibGoodsPictureHide, "field 'ibGoodsPictureHide' and method 'onClick'");
    target.ibGoodsPictureHide = Utils.castView(view, R.id.ibGoodsPictureHide, "field 'ibGoodsPictureHide'", ImageButton.class);
    ibGoodsPictureHideView = view;
    // The debouncing wrapper ignores further clicks that arrive before the main thread resets it,
    // so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewPicture = Utils.findRequiredViewAsType(source, R.id.recyclerViewPicture, "field 'recyclerViewPicture'", RecyclerView.class);
    target.rvProductAttributes = Utils.findRequiredViewAsType(source, R.id.rvProductAttributes, "field 'rvProductAttributes'", RecyclerView.class);
    target.ivProductTagPicture = Utils.findRequiredViewAsType(source, R.id.ivProductTagPicture, "field 'ivProductTagPicture'", ImageView.class);
    target.etKeyWords = Utils.findRequiredViewAsType(source, R.id.etKeyWords, "field 'etKeyWords'", MyEditText.class);
    target.tagProductDescribe = Utils.findRequiredViewAsType(source, R.id.tagProductDescribe, "field 'tagProductDescribe'", TagFlowLayout.class);
    // btnTagSelect, btnChange and btnCopy all go to onTagClick, so the pressed view p0 is the only
    // way that method can tell the three apart.
    view = Utils.findRequiredView(source, R.id.btnTagSelect, "field 'btnTagSelect' and method 'onTagClick'");
    target.btnTagSelect = Utils.castView(view, R.id.btnTagSelect, "field 'btnTagSelect'", Button.class);
    btnTagSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChange, "field 'btnChange' and method 'onTagClick'");
    target.btnChange = Utils.castView(view, R.id.btnChange, "field 'btnChange'", Button.class);
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCopy, "field 'btnCopy' and method 'onTagClick'");
    target.btnCopy = Utils.castView(view, R.id.btnCopy, "field 'btnCopy'", Button.class);
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTagClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlLocation, "field 'rlLocation' and method 'onClick'");
    // rlLocation is stored as a plain View, so no cast or type check is made for it.
    target.rlLocation = view;
    rlLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // cvProductTagPicture, btnCancel and btnSave only get a listener and have no fragment field.
    // They share onClick with ibGoodsPictureHide, btnNext and rlLocation.
    view = Utils.findRequiredView(source, R.id.cvProductTagPicture, "method 'onClick'");
    cvProductTagPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CMProductEditFragment target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the views be released while the fragment object itself
    // stays alive.
    target.tvPrictureTitle = null;
    target.ibGoodsPictureHide = null;
    target.recyclerViewPicture = null;
    target.rvProductAttributes = null;
    target.ivProductTagPicture = null;
    target.etKeyWords = null;
    target.tagProductDescribe = null;
    target.btnTagSelect = null;
    target.btnChange = null;
    target.btnCopy = null;
    target.btnNext = null;
    target.rlLocation = null;

    // Each wrapper listener captures the fragment, so the listeners are removed before the
    // references are dropped. Otherwise a detached view could still call into the fragment.
    ibGoodsPictureHideView.setOnClickListener(null);
    ibGoodsPictureHideView = null;
    btnTagSelectView.setOnClickListener(null);
    btnTagSelectView = null;
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    rlLocationView.setOnClickListener(null);
    rlLocationView = null;
    cvProductTagPictureView.setOnClickListener(null);
    cvProductTagPictureView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
