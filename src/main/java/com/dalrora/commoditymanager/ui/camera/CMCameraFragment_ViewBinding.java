/*
 * Binds the camera fragment's views by id and wires up their click handling, following the
 * ButterKnife binding pattern. The constructor looks up each required view, casts it to the type
 * of the fragment's field and stores it on the fragment. Twelve of the views also get a debouncing
 * click listener that forwards to the fragment's single onClick(View). Those twelve views are held
 * in this class so unbind can clear their listeners. unbind then nulls every fragment field and
 * may be called only once.
 */
package com.dalrora.commoditymanager.ui.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrora.commoditymanager.R;
import com.otaliastudios.cameraview.CameraView;

public class CMCameraFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and the null check in unbind depends on that.
   */
  private CMCameraFragment target;

  /**
   * A reference is kept for every view that gets a listener, so unbind can detach it even where
   * the fragment has no field for the view, as with back, album and take picture.
   */
  private View ibRightView;

  private View ivCameraTagView;

  private View ivCamerapPhotographView;

  private View ivCameraLocationView;

  private View tvCameraTagView;

  private View tvCameraPhotographView;

  private View tvCameraLocationView;

  private View ivLastLocationPrctureView;

  private View ivLastTagPrctureView;

  private View ibBackView;

  private View ibAlbumView;

  private View ibTakePictureView;

  /**
   * Every lookup is required: a missing id throws, with the quoted description naming the field or
   * method that needed it.
   */
  public CMCameraFragment_ViewBinding(final CMCameraFragment target, View source) {
    this.target = target;

    target.rlResultPicture = Utils.findRequiredView(source, R.id.rlResultPicture, "field 'rlResultPicture'");
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", CameraView.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.ivLocation, "field 'ivLocation'", ImageView.class);
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.ivPicture, "field 'ivPicture'", ImageView.class);
    // view is reused for each clickable entry: it is found once, cast into the fragment field,
    // saved here, and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ibRight, "field 'ibRight' and method 'onClick'");
    target.ibRight = Utils.castView(view, R.id.ibRight, "field 'ibRight'", ImageButton.class);
    ibRightView = view;
    // DebouncingOnClickListener does not forward every one of several rapid taps, so a quick
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through unchanged, so the fragment's one onClick tells the
        // buttons apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
    target.clBtnSelect = Utils.findRequiredViewAsType(source, R.id.clBtnSelect, "field 'clBtnSelect'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.ivCameraTag, "field 'ivCameraTag' and method 'onClick'");
    target.ivCameraTag = Utils.castView(view, R.id.ivCameraTag, "field 'ivCameraTag'", ImageView.class);
    ivCameraTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCamerapPhotograph, "field 'ivCamerapPhotograph' and method 'onClick'");
    target.ivCamerapPhotograph = Utils.castView(view, R.id.ivCamerapPhotograph, "field 'ivCamerapPhotograph'", ImageView.class);
    ivCamerapPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCameraLocation, "field 'ivCameraLocation' and method 'onClick'");
    target.ivCameraLocation = Utils.castView(view, R.id.ivCameraLocation, "field 'ivCameraLocation'", ImageView.class);
    ivCameraLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCameraTag, "field 'tvCameraTag' and method 'onClick'");
    target.tvCameraTag = Utils.castView(view, R.id.tvCameraTag, "field 'tvCameraTag'", TextView.class);
    tvCameraTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCameraPhotograph, "field 'tvCameraPhotograph' and method 'onClick'");
    target.tvCameraPhotograph = Utils.castView(view, R.id.tvCameraPhotograph, "field 'tvCameraPhotograph'", TextView.class);
    tvCameraPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCameraLocation, "field 'tvCameraLocation' and method 'onClick'");
    target.tvCameraLocation = Utils.castView(view, R.id.tvCameraLocation, "field 'tvCameraLocation'", TextView.class);
    tvCameraLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that need no listener go straight into the fragment field, and no copy is kept here.
    target.cbHDPicture = Utils.findRequiredViewAsType(source, R.id.cbHDPicture, "field 'cbHDPicture'", CheckBox.class);
    target.llUseLastLocation = Utils.findRequiredView(source, R.id.llUseLastLocation, "field 'llUseLastLocation'");
    view = Utils.findRequiredView(source, R.id.ivLastLocationPrcture, "field 'ivLastLocationPrcture' and method 'onClick'");
    target.ivLastLocationPrcture = Utils.castView(view, R.id.ivLastLocationPrcture, "field 'ivLastLocationPrcture'", ImageView.class);
    ivLastLocationPrctureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.llUseLastTag = Utils.findRequiredView(source, R.id.llUseLastTag, "field 'llUseLastTag'");
    view = Utils.findRequiredView(source, R.id.ivLastTagPrcture, "field 'ivLastTagPrcture' and method 'onClick'");
    target.ivLastTagPrcture = Utils.castView(view, R.id.ivLastTagPrcture, "field 'ivLastTagPrcture'", ImageView.class);
    ivLastTagPrctureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ibBack, ibAlbum and ibTakePicture have no fragment field; they exist only as click sources
    // held by this class.
    view = Utils.findRequiredView(source, R.id.ibBack, "method 'onClick'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibAlbum, "method 'onClick'");
    ibAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibTakePicture, "method 'onClick'");
    ibTakePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CMCameraFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are cleared so the fragment no longer refers to views that are being
    // torn down.
    target.rlResultPicture = null;
    target.cameraView = null;
    target.ivLocation = null;
    target.ivPicture = null;
    target.ibRight = null;
    target.tvRight = null;
    target.clBtnSelect = null;
    target.ivCameraTag = null;
    target.ivCamerapPhotograph = null;
    target.ivCameraLocation = null;
    target.tvCameraTag = null;
    target.tvCameraPhotograph = null;
    target.tvCameraLocation = null;
    target.cbHDPicture = null;
    target.llUseLastLocation = null;
    target.ivLastLocationPrcture = null;
    target.tvHint = null;
    target.llUseLastTag = null;
    target.ivLastTagPrcture = null;

    // Each listener is removed so the view no longer holds the listener, which refers to the
    // fragment.
    ibRightView.setOnClickListener(null);
    ibRightView = null;
    ivCameraTagView.setOnClickListener(null);
    ivCameraTagView = null;
    ivCamerapPhotographView.setOnClickListener(null);
    ivCamerapPhotographView = null;
    ivCameraLocationView.setOnClickListener(null);
    ivCameraLocationView = null;
    tvCameraTagView.setOnClickListener(null);
    tvCameraTagView = null;
    tvCameraPhotographView.setOnClickListener(null);
    tvCameraPhotographView = null;
    tvCameraLocationView.setOnClickListener(null);
    tvCameraLocationView = null;
    ivLastLocationPrctureView.setOnClickListener(null);
    ivLastLocationPrctureView = null;
    ivLastTagPrctureView.setOnClickListener(null);
    ivLastTagPrctureView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    ibAlbumView.setOnClickListener(null);
    ibAlbumView = null;
    ibTakePictureView.setOnClickListener(null);
    ibTakePictureView = null;
  }
}
