/*
 * Connects CMMineCardViewHolder's annotated fields to the views of one card and releases them
 * again. The constructor looks up each id in source and assigns the view to the matching field.
 * unbind sets those fields to null so the holder stops referencing the views. ButterKnife.bind in
 * CMMineCardViewHolder finds this class by its name.
 */
package com.dalrora.commoditymanager.ui.mine.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;

public class CMMineCardViewHolder_ViewBinding implements Unbinder {
  private CMMineCardViewHolder target;

  /**
   * Each lookup is required. A missing id, or a view of the wrong type in the typed lookups,
   * throws an exception whose message uses the quoted field description. The three container views
   * are stored as plain View, so no type check applies to them.
   */
  public CMMineCardViewHolder_ViewBinding(CMMineCardViewHolder target, View source) {
    this.target = target;

    target.clBackground = Utils.findRequiredView(source, R.id.clBackground, "field 'clBackground'");
    target.clContent = Utils.findRequiredView(source, R.id.clContent, "field 'clContent'");
    target.llAdd = Utils.findRequiredView(source, R.id.llAdd, "field 'llAdd'");
    target.tvTeamName = Utils.findRequiredViewAsType(source, R.id.tvTeamName, "field 'tvTeamName'", TextView.class);
    target.ibNameEdit = Utils.findRequiredViewAsType(source, R.id.ibNameEdit, "field 'ibNameEdit'", ImageButton.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tvExplain, "field 'tvExplain'", TextView.class);
    target.tvExcessVolume = Utils.findRequiredViewAsType(source, R.id.tvExcessVolume, "field 'tvExcessVolume'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tvCreator, "field 'tvCreator'", TextView.class);
    target.tvPackage = Utils.findRequiredViewAsType(source, R.id.tvPackage, "field 'tvPackage'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvVolumeHint1 = Utils.findRequiredViewAsType(source, R.id.tvVolumeHint1, "field 'tvVolumeHint1'", TextView.class);
    target.tvVolumeHint2 = Utils.findRequiredViewAsType(source, R.id.tvVolumeHint2, "field 'tvVolumeHint2'", TextView.class);
    target.tvPackageVolume = Utils.findRequiredViewAsType(source, R.id.tvPackageVolume, "field 'tvPackageVolume'", TextView.class);
    target.tvExpirationTime = Utils.findRequiredViewAsType(source, R.id.tvExpirationTime, "field 'tvExpirationTime'", TextView.class);
    target.tvExcessTime = Utils.findRequiredViewAsType(source, R.id.tvExcessTime, "field 'tvExcessTime'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", Button.class);
    target.btnExpansion = Utils.findRequiredViewAsType(source, R.id.btnExpansion, "field 'btnExpansion'", Button.class);
  }

  @Override
  public void unbind() {
    // The target is copied and cleared before the fields, so a second unbind finds null and throws
    // instead of silently running again.
    CMMineCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset to null here. Any field added to the constructor
    // must also be cleared here, or the holder keeps a reference to that view.
    target.clBackground = null;
    target.clContent = null;
    target.llAdd = null;
    target.tvTeamName = null;
    target.ibNameEdit = null;
    target.tvExplain = null;
    target.tvExcessVolume = null;
    target.tvCreator = null;
    target.tvPackage = null;
    target.progressBar = null;
    target.tvVolumeHint1 = null;
    target.tvVolumeHint2 = null;
    target.tvPackageVolume = null;
    target.tvExpirationTime = null;
    target.tvExcessTime = null;
    target.btnBuy = null;
    target.btnExpansion = null;
  }
}
