/*
 * Shows a full-screen, non-looping image pager over a list of CMPrctureParam pictures. Glide loads
 * each picture from its path at original size without its disk cache. The newInstantiate overloads
 * build the viewer, optionally tie it to a source ImageView and start page, and wrap it in an
 * XPopup builder that destroys it on dismiss. They return it unshown. When isShowMore is set,
 * onCreate reveals the llMore bar and clicks it at once, opening a CMAttachListPopupView menu of
 * four labels above it. The chosen entry and the page open at that moment go to the
 * OnMoreSelectListener.
 */
package com.dalrora.commoditymanager.ui.camera;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.common.CMAttachListPopupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CMPrctruePreviewPopupView extends ImageViewerPopupView implements View.OnClickListener {
    /**
     * Set only by newInstantiate before the popup is created; onCreate reads it to decide whether
     * the more bar is shown and the menu opened.
     */
    private boolean isShowMore;
    private View llMore;
    private ImageView ivArrow;
    /**
     * May stay null, in which case menu choices are dropped.
     */
    private OnMoreSelectListener selectListener;

    //自定义选择监听器
    public interface OnMoreSelectListener {
        /**
         * picturePosition is the viewer page when the menu was opened. position and text are the
         * chosen menu entry, 0 to 3 in the order of the four labels.
         */
        void onSelect(CMPrctruePreviewPopupView popupView, int picturePosition,int position, String text);
    }

    /**
     * Opens without a source view at page 0 and without the more menu.
     */
    public static ImageViewerPopupView newInstantiate(Context context, List<CMPrctureParam> urls) {
        return newInstantiate(context, null, 0, urls);
    }

    public static CMPrctruePreviewPopupView newInstantiate(Context context, ImageView imageView, int position, List<CMPrctureParam> urls) {
        return newInstantiate(context, false, imageView, position, urls);
    }

    public static CMPrctruePreviewPopupView newInstantiate(Context context, boolean isShowMore, ImageView imageView, int position, List<CMPrctureParam> urls) {
        CMPrctruePreviewPopupView viewerPopup = new CMPrctruePreviewPopupView(context);
        viewerPopup.isShowMore = isShowMore;
        // position reaches the viewer only through setSrcView, so with a null imageView the
        // requested page is ignored.
        if (imageView != null) {
            viewerPopup.setSrcView(imageView, position);
        }
        // The list is copied, so later changes to the caller's list do not alter the viewer's
        // pages.
        viewerPopup.setImageUrls(new ArrayList<>(urls));
        viewerPopup.isInfinite(false);
        viewerPopup.setXPopupImageLoader(new XPopupImageLoader() {
            @Override
            public void loadImage(int position, Object uri, ImageView imageView) {
                //必须指定Target.SIZE_ORIGINAL，否则无法拿到原图
                CMPrctureParam picture = (CMPrctureParam) uri;

                // Each item is cast back to CMPrctureParam, so every entry passed in must be one.
                // DiskCacheStrategy.NONE keeps Glide from serving this path from its disk cache.
                Glide.with(imageView).load(picture.getPath()).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }

            @Override
            public File getImageFile(Context context, Object uri) {
                try {
                    CMPrctureParam picture = (CMPrctureParam) uri;
                    // Blocks until Glide finishes the download. Any exception is printed and the
                    // method falls through to return null.
                    return Glide.with(context).downloadOnly().load(picture.getPath()).submit().get();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        // The page indicator appears only for two or more pictures.
        viewerPopup.isShowIndicator(urls.size() > 1);
        viewerPopup.isShowPlaceholder(false);
        viewerPopup.isShowSaveButton(false);
        // asCustom hands back the same viewerPopup, so the cast holds. The popup is built but not
        // shown, and callers must call show().
        return (CMPrctruePreviewPopupView) new XPopup.Builder(context)
              .isDestroyOnDismiss(true)
              .asCustom(viewerPopup);
    }

    public CMPrctruePreviewPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.cm_xpopup_image_viewer_popup_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        llMore = findViewById(R.id.llMore);
        if (isShowMore){
            llMore.setVisibility(View.VISIBLE);
            llMore.setOnClickListener(this);
            ivArrow = findViewById(R.id.ivArrow);
            // Opens the menu straight away through onClick. ivArrow is looked up first because the
            // menu callbacks rotate it.
            llMore.performClick();
        }else {
            llMore.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick keeps handling the viewer's own clicks; only llMore opens the menu.
        if (v.getId() == R.id.llMore) {
            // Captures the page shown now, because the inner listener's own position parameter
            // hides this field.
            final int picturePosition = position;
            CMAttachListPopupView attachPopupView = new CMAttachListPopupView(getContext());
            // The order of these labels fixes the indices 0 to 3 that OnMoreSelectListener
            // receives.
            attachPopupView.setStringData(new String[]{"设为封面", "替换照片", "删除照片", "下载照片"}, null)
                    .setOnSelectListener(new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            if (selectListener != null) {

                                selectListener.onSelect(CMPrctruePreviewPopupView.this,picturePosition, position, text);
                            }
                        }
                    });
            // Anchors the menu above llMore with no shadow. The arrow turns to 180 degrees over
            // 300 ms as the menu opens and back to 0 as it closes.
            new XPopup.Builder(getContext())
                  .hasShadowBg(false)
                  .isDarkTheme(true)
                  .isCenterHorizontal(true)
                  .popupPosition(PopupPosition.Top)
                  .atView(llMore)
                  .setPopupCallback(new SimpleCallback() {
                      @Override
                      public void beforeShow(BasePopupView popupView) {
                          super.beforeShow(popupView);
                          ivArrow.animate().setDuration(300).rotation(180).start();
                      }

                      @Override
                      public void beforeDismiss(BasePopupView popupView) {
                          super.beforeDismiss(popupView);
                          ivArrow.animate().setDuration(300).rotation(0).start();
                      }
                  })
                  .asCustom(attachPopupView)
                  .show();
        }
    }

    @Override
    public void save() {
        super.save();
    }

    /**
     * Returns this for chaining; passing null silences the menu.
     */
    public CMPrctruePreviewPopupView setOnMoreSelectListener(OnMoreSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
