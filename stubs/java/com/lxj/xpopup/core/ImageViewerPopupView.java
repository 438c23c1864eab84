// Stand-in for XPopup 2.x (not served): ImageViewerPopupView, a full-window pager over pictures.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pager goes to the back of the root of getPopupLayoutId() when that root is a FrameLayout
 * (otherwise the layout is wrapped in one), so the layout's own views float over the pictures.
 * A page index ("2/5") and a save button are added on top. Tapping a picture closes the viewer.
 */
public class ImageViewerPopupView extends BasePopupView implements View.OnClickListener {
    private static final int INFINITE_ROUNDS = 10000;

    protected int position;                      // 当前图片的序号
    protected List<Object> urls = new ArrayList<>();
    protected XPopupImageLoader imageLoader;
    protected boolean isInfinite;
    protected boolean isShowIndicator = true;
    protected boolean isShowPlaceholder = true;
    protected boolean isShowSaveButton = true;
    private ViewPager pager;
    private TextView tvIndicator;
    private TextView tvSave;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    /**
     * Opens on the picture at position. There is no open/close transition here, so the source
     * view itself is not used.
     */
    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls = urls;
        if (pager != null) {
            position = Math.max(0, Math.min(position, urls.size() - 1));
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(startItem(), false);
            updateIndicator();
        }
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Paging wraps around from the last picture to the first and back. */
    public ImageViewerPopupView isInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
        return this;
    }

    public ImageViewerPopupView isShowIndicator(boolean isShowIndicator) {
        this.isShowIndicator = isShowIndicator;
        return this;
    }

    /** A grey block behind each picture while it loads (and around it). */
    public ImageViewerPopupView isShowPlaceholder(boolean isShowPlaceholder) {
        this.isShowPlaceholder = isShowPlaceholder;
        return this;
    }

    public ImageViewerPopupView isShowSaveButton(boolean isShowSaveButton) {
        this.isShowSaveButton = isShowSaveButton;
        return this;
    }

    @Override
    protected View createContentView() {
        View layout = super.createContentView();
        FrameLayout root;
        if (layout instanceof FrameLayout) {
            root = (FrameLayout) layout;
        } else {
            root = new FrameLayout(getContext());
            root.setBackgroundColor(Color.BLACK);
            root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (layout != null) {
                root.addView(layout);
            }
        }
        pager = new ViewPager(getContext());
        pager.setAdapter(new PhotoAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int item) {
                position = item % urls.size();
                updateIndicator();
            }
        });
        root.addView(pager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvIndicator = addLabel(root, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tvSave = addLabel(root, Gravity.BOTTOM | Gravity.END);
        tvSave.setText("保存");
        tvSave.setOnClickListener(this);
        pager.setCurrentItem(startItem(), false);
        updateIndicator();
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v == tvSave) {
            save();
        }
    }

    /**
     * Saves the current picture to the gallery. The loader fetches the file off the main thread;
     * a toast tells the result.
     */
    public void save() {
        // Saving starts at once with no storage permission request, unlike XPopup, which asks for
        // that permission first and saves only once it is granted.
        if (imageLoader == null || urls.isEmpty()) {
            return;
        }
        final Object uri = urls.get(position);
        final Context context = getContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                File file = imageLoader.getImageFile(context, uri);
                if (file != null) {
                    try {
                        saved = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                file.getAbsolutePath(), file.getName(), null) != null;
                    } catch (Exception ignored) {
                    }
                }
                final String message = saved ? "已保存到相册" : "保存失败";
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    private int startItem() {
        return isInfinite ? INFINITE_ROUNDS / 2 * urls.size() + position : position;
    }

    private void updateIndicator() {
        tvIndicator.setVisibility(isShowIndicator && !urls.isEmpty() ? VISIBLE : GONE);
        tvIndicator.setText((position + 1) + "/" + urls.size());
        tvSave.setVisibility(isShowSaveButton ? VISIBLE : GONE);
    }

    private TextView addLabel(FrameLayout root, int gravity) {
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        label.setPadding(margin / 2, margin / 3, margin / 2, margin / 3);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(margin, margin * 2, margin, margin);
        root.addView(label, lp);
        return label;
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isInfinite ? INFINITE_ROUNDS * urls.size() : urls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int item) {
            int index = item % urls.size();
            // Each page is a plain ImageView, unlike XPopup, which shows pictures in its
            // PhotoView, so pictures here cannot be pinch-zoomed.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (isShowPlaceholder) {
                imageView.setBackgroundColor(0xFF2B2B2B);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the viewer, but there is no drag-down to dismiss, unlike
                    // XPopup's image viewer, which also closes when a picture is dragged away.
                    dismiss();
                }
            });
            container.addView(imageView);
            if (imageLoader != null) {
                imageLoader.loadImage(index, urls.get(index), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int item, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        // New urls replace every page.
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
