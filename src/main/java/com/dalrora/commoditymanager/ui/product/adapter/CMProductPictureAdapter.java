/*
 * Shows product pictures as tiles. An item marked as not a picture becomes the add tile, and every
 * other item shows its image, a size label and a delete button whose taps reach the host through
 * the adapter's child-click callback. Images load through Glide with both caches bypassed. When an
 * item has no size yet, the size is taken from the loaded bitmap and stored on the item so the
 * label can be filled in.
 */
package com.dalrora.commoditymanager.ui.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMProductPictureInfo;

import java.text.DecimalFormat;

public class CMProductPictureAdapter extends BaseQuickAdapter<CMProductPictureInfo, BaseViewHolder> {

    public CMProductPictureAdapter(Context context) {
        super(R.layout.cm_item_product_picture);
        addChildClickViewIds(R.id.ibDetele);
    }

    @Override
    protected void convert(BaseViewHolder holder, CMProductPictureInfo item) {
        ImageView ivAdd = holder.findView(R.id.ivAdd);
        ImageView ivProductPicture = holder.findView(R.id.ivProductPicture);
        TextView tvPictureSize = holder.findView(R.id.tvPictureSize);
        ImageButton ibDetele = holder.findView(R.id.ibDetele);

        // The add tile hides everything but the add image, including the delete button, so it
        // offers no delete.
        if (item.isNotPicture()) {
            ivAdd.setVisibility(View.VISIBLE);
            ivProductPicture.setVisibility(View.GONE);
            tvPictureSize.setVisibility(View.GONE);
            ibDetele.setVisibility(View.GONE);
        }else {
            ivAdd.setVisibility(View.GONE);
            ivProductPicture.setVisibility(View.VISIBLE);
            tvPictureSize.setVisibility(View.VISIBLE);
            if(item.getSize() > 0) {
                tvPictureSize.setText("查看高清图("+getNetFileSizeDescription(item.getSize())+")");
                // With both caches skipped, each bind decodes the image from its path again.
                Glide.with(getContext()).asBitmap().load(item.getImagePath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivProductPicture);
            } else {
                // Size unknown yet: take it from the decoded bitmap once loaded
                Glide.with(getContext()).asBitmap().load(item.getImagePath()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<Bitmap>() {
                    private TextView tvSize;
                    private CMProductPictureInfo itemModel;
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // getByteCount is the decoded bitmap's memory size, not the file's size.
                        // Storing it on the item sends later binds down the first branch, and
                        // returning false lets Glide still put the bitmap into the view.
                        itemModel.setSize(resource.getByteCount());
                        tvSize.setText("查看高清图("+getNetFileSizeDescription(itemModel.getSize())+")");
                        return false;
                    }

                    // Passes this row's label and item into the listener, so the callback updates
                    // the row and the item it was created for.
                    private RequestListener<Bitmap> newBuilder(TextView textView,CMProductPictureInfo item) {
                        this.tvSize = textView;
                        this.itemModel = item;
                        return this;
                    }
                } .newBuilder(tvPictureSize,item)).into(ivProductPicture);
            }
            ibDetele.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the power of 1024 at or below size as floor(log10(size)/log10(1024)), then formats
     * with up to two decimals and digit grouping: 500 gives group 0 and "500B", 1536 gives 1 and
     * "1.5KB", and 2,500,000 gives 2 and "2.38MB". Zero returns early because log10(0) is negative
     * infinity.
     */
    private String getNetFileSizeDescription(long size) {
        if (size == 0)
            return "0B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + units[digitGroups];
    }
}
