package com.dalrora.commoditymanager.ui.camera;

import android.text.TextUtils;

import com.dalrora.commoditymanager.model.CMProductPictureInfo;

import java.io.Serializable;

/**
 * 一张拍摄或选择的图片，在拍照、裁剪、定位和编辑页之间传递
 */
public class CMPrctureParam implements Serializable {

    /**
     * The picture shown and uploaded. Crop and compress steps repoint it at their output.
     */
    private String path;
    /**
     * The picture as first received; only the constructors set it.
     */
    private String originalPath;
    private String compressPath;
    private String fileName;
    private String mimeType;
    private long size;
    private int width;
    private int height;
    /**
     * Tag marker position in image pixels. 0 on either axis means no position.
     */
    private int tagViewX;
    private int tagViewY;
    private boolean haveTag;

    public CMPrctureParam() {
    }

    /**
     * @param path local file path or image URL, used as both path and original path
     */
    public CMPrctureParam(String path) {
        this.path = path;
        this.originalPath = path;
    }

    /**
     * Copies a saved product picture. Its location "x,y", when present, becomes the tag
     * position.
     */
    public CMPrctureParam(CMProductPictureInfo pictureInfo) {
        this(pictureInfo.getImagePath());
        this.size = pictureInfo.getSize();
        this.width = pictureInfo.getWidth();
        this.height = pictureInfo.getHeight();
        String location = pictureInfo.getLocation();
        if (!TextUtils.isEmpty(location) && location.contains(",")) {
            String[] xy = location.split(",");
            try {
                this.tagViewX = Integer.parseInt(xy[0].trim());
                this.tagViewY = Integer.parseInt(xy[1].trim());
                this.haveTag = true;
            } catch (NumberFormatException e) {
                this.tagViewX = 0;
                this.tagViewY = 0;
            }
        }
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTagViewX() {
        return tagViewX;
    }

    public void setTagViewX(int tagViewX) {
        this.tagViewX = tagViewX;
    }

    public int getTagViewY() {
        return tagViewY;
    }

    public void setTagViewY(int tagViewY) {
        this.tagViewY = tagViewY;
    }

    public void setHaveTag(boolean haveTag) {
        this.haveTag = haveTag;
    }
}
