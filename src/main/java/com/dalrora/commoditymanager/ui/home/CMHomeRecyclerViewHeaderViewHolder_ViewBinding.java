/*
 * Connects the header layout's views to the holder's fields and routes its clicks. The constructor
 * looks up each required view, assigns the badge and anchor fields, and attaches a debouncing
 * click listener to seven rows. The two center rows call onClick and the five type rows call
 * onTypeSelect. It then fills ivTypes and tvTypes in letter, time, hot, count, classify order.
 * unbind reverses all of this, and a second unbind call throws.
 */
package com.dalrora.commoditymanager.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;

public class CMHomeRecyclerViewHeaderViewHolder_ViewBinding implements Unbinder {
  private CMHomeRecyclerViewHeaderViewHolder target;

  /**
   * Each row view is kept only so that unbind can remove its click listener later.
   */
  private View rlLearningCenterView;
  private View rlWelfareCenterView;
  private View rlTypeLetterView;
  private View rlTypeTimeView;
  private View rlTypeCountView;
  private View rlTypeHotView;
  private View rlTypeClassifyView;

  public CMHomeRecyclerViewHeaderViewHolder_ViewBinding(CMHomeRecyclerViewHeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView fails when the id is absent from the source layout; the quoted string names
    // the field or method in that error.
    target.ivLearningCenterNew = Utils.findRequiredView(source, R.id.ivLearningCenterNew, "field 'ivLearningCenterNew'");
    target.ivWelfareCenterNew = Utils.findRequiredView(source, R.id.ivWelfareCenterNew, "field 'ivWelfareCenterNew'");
    target.viewTypeSelectBg = Utils.findRequiredView(source, R.id.viewTypeSelectBg, "field 'viewTypeSelectBg'");
    View view;
    view = Utils.findRequiredView(source, R.id.rlLearningCenter, "method 'onClick'");
    rlLearningCenterView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap does not launch a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlWelfareCenter, "method 'onClick'");
    rlWelfareCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // All five type rows share onTypeSelect, which branches on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.rlTypeLetter, "method 'onTypeSelect'");
    rlTypeLetterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTypeTime, "method 'onTypeSelect'");
    rlTypeTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTypeCount, "method 'onTypeSelect'");
    rlTypeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTypeHot, "method 'onTypeSelect'");
    rlTypeHotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlTypeClassify, "method 'onTypeSelect'");
    rlTypeClassifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeSelect(p0);
      }
    });
    // Every element is a required lookup, so none is null and both arrays always hold five views.
    // Their order must match the tab indices used by setTypeSelectUI.
    target.ivTypes = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.ivTypeLetter, "field 'ivTypes'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivTypeTime, "field 'ivTypes'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivTypeHot, "field 'ivTypes'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivTypeCount, "field 'ivTypes'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivTypeClassify, "field 'ivTypes'", ImageView.class));
    target.tvTypes = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvTypeLetter, "field 'tvTypes'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTypeTime, "field 'tvTypes'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTypeHot, "field 'tvTypes'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTypeCount, "field 'tvTypes'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTypeClassify, "field 'tvTypes'", TextView.class));
  }

  @Override
  public void unbind() {
    CMHomeRecyclerViewHeaderViewHolder target = this.target;
    // The target is nulled right after this check, so a repeated unbind reaches the exception
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLearningCenterNew = null;
    target.ivWelfareCenterNew = null;
    target.viewTypeSelectBg = null;
    target.ivTypes = null;
    target.tvTypes = null;

    // Removing the listeners stops the row views from holding references to the holder after
    // unbinding.
    rlLearningCenterView.setOnClickListener(null);
    rlLearningCenterView = null;
    rlWelfareCenterView.setOnClickListener(null);
    rlWelfareCenterView = null;
    rlTypeLetterView.setOnClickListener(null);
    rlTypeLetterView = null;
    rlTypeTimeView.setOnClickListener(null);
    rlTypeTimeView = null;
    rlTypeCountView.setOnClickListener(null);
    rlTypeCountView = null;
    rlTypeHotView.setOnClickListener(null);
    rlTypeHotView = null;
    rlTypeClassifyView.setOnClickListener(null);
    rlTypeClassifyView = null;
  }
}
