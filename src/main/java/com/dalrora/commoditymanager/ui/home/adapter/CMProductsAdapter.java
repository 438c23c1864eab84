/*
 * Binds product cards in a grid of two columns. Each card's image view is given a height that
 * keeps the picture's aspect ratio at a fixed column width. The first load measures the bitmap
 * through a Glide listener and stores its size on the item, so later binds size the view before
 * loading. A per-adapter index marks the one card whose action panel is open, and it is consumed
 * on the bind that shows it. Taps on the more button and the action buttons are registered as
 * child clicks.
 */
package com.dalrora.commoditymanager.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMProductListItemInfo;
import com.dalrora.commoditymanager.utils.DeviceUtils;
import com.dalrora.commoditymanager.utils.ResourceUtils;

/**
 * 商品的Adapter
 */

public class CMProductsAdapter extends BaseQuickAdapter<CMProductListItemInfo, BaseViewHolder> {

    private Context context;
    // 图片宽
    private int imageWidth;
    // 显示action 的 position, -1 全部隐藏
    private int showActionPosition;

    public CMProductsAdapter(Activity activity) {
        super(R.layout.cm_item_product);
        this.context = activity;
        imageWidth = (DeviceUtils.getScreenWidth(activity) - ResourceUtils.getDimensionPixelSize(activity, R.dimen.sw_56dp))/2;
        // Keeps header views visible while the list is empty.
        setHeaderWithEmptyEnable(true);
        showActionPosition = -1;
        // These ids are registered so that taps on the views are delivered to the adapter's
        // child-click listener, not handled as row clicks.
        addChildClickViewIds(R.id.ibMore, R.id.flProductOut, R.id.flProductInput,
                R.id.flProductCheck, R.id.flProductLication,R.id.flProductFindSimilar);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CMProductListItemInfo cmProductsItemModel) {
        // Looks up the item's index in the data list, which is compared with showActionPosition
        // below.
        final int position = getItemPosition(cmProductsItemModel);
        final ImageView ivProductImage = baseViewHolder.findView(R.id.ivProductImage);

        // 设置缩略图
        if (cmProductsItemModel.getHeight() > 0) {// 缓存有高度,直接设置
            float scale = ((float) cmProductsItemModel.getHeight()) / ((float) cmProductsItemModel.getWidth());
            ViewGroup.LayoutParams params = ivProductImage.getLayoutParams();
            int imageViewheight = (int)(imageWidth * scale);
            imageViewheight = imageViewheight > ivProductImage.getMinimumHeight() ?
                    imageViewheight : ivProductImage.getMinimumHeight();
            params.height = imageViewheight;
            ivProductImage.setLayoutParams(params);
            Glide.with(getContext()).asBitmap().load(cmProductsItemModel.getImageSrc()).fitCenter().dontAnimate().into(ivProductImage);
        } else {// 计算宽高比,没有缓存
            // No size is stored yet, so the view keeps its current height until the bitmap arrives
            // and the listener resizes it.
            Glide.with(getContext()).asBitmap().load(cmProductsItemModel.getImageSrc()).fitCenter().dontAnimate().listener(new RequestListener<Bitmap>() {
                private ImageView imageView;
                private CMProductListItemInfo itemModel;
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    float scale = ((float) resource.getHeight()) / ((float) resource.getWidth());
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    int imageViewheight = (int)(CMProductsAdapter.this.imageWidth * scale);
                    imageViewheight = imageViewheight > imageView.getMinimumHeight() ?
                            imageViewheight : imageView.getMinimumHeight();
                    params.height = imageViewheight;
                    imageView.setLayoutParams(params);

                    // Storing the measured size sends the next bind of this item through the first
                    // branch, so it is sized before loading.
                    itemModel.setHeight(resource.getHeight());
                    itemModel.setWidth(resource.getWidth());
                    // Returning false lets Glide still set the bitmap into the image view itself.
                    return false;
                }

                // Hands the view and the item to the anonymous listener through its fields, since
                // the callback has no other reference to them, and returns the listener for the
                // builder chain.
                private RequestListener<Bitmap> newBuilder(ImageView imageView, CMProductListItemInfo itemModel) {
                    this.imageView = imageView;
                    this.itemModel = itemModel;
                    return this;
                }
            }.newBuilder(ivProductImage, cmProductsItemModel)).into(ivProductImage);
        }

        View clProductAction = baseViewHolder.findView(R.id.clProductAction);
        // The position is cleared on the bind that shows the panel, so any later rebind of that
        // card hides the panel again.
        if (showActionPosition == position) {
            clProductAction.setVisibility(View.VISIBLE);
            showActionPosition = -1;
        } else {
            clProductAction.setVisibility(View.GONE);
        }
        baseViewHolder.setText(R.id.tvProductName, cmProductsItemModel.getName());
        baseViewHolder.setText(R.id.tvProductCount, cmProductsItemModel.getNum() + "件");
    }

    /**
     * Opens the action panel on one card by redrawing every row; the matching bind shows it and
     * resets the index.
     */
    public void showAction(int showActionPosition) {
        this.showActionPosition = showActionPosition;
        notifyDataSetChanged();
    }

    public void dismissAction() {
        this.showActionPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Reads -1 again once the matching card has been bound.
     */
    public int getShowActionPosition() {
        return showActionPosition;
    }
}
