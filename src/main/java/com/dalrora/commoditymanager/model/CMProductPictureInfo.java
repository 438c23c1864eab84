package com.dalrora.commoditymanager.model;

import android.text.TextUtils;

import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;

import java.io.Serializable;

/**
 * One product picture. filePath is a local file still to be uploaded, imageSrc the uploaded URL;
 * a picture built from an http(s) path counts as uploaded already.
 */
public class CMProductPictureInfo implements Serializable
{
    private String filePath;
    private String imageSrc;
    private int width;
    private int height;
    private long size;
    //定位图上标记的位置 "x,y"
    private String location;
    //标签图识别出的文字
    private String label;
    //true 表示列表末尾的"添加"占位项
    private boolean notPicture;

    public CMProductPictureInfo()
    {
    }

    public CMProductPictureInfo(boolean notPicture)
    {
        this.notPicture = notPicture;
    }

    public CMProductPictureInfo(String imagePath)
    {
        if (imagePath != null && (imagePath.startsWith("http://") || imagePath.startsWith("https://"))) {
            this.imageSrc = imagePath;
        } else {
            this.filePath = imagePath;
        }
    }

    public CMProductPictureInfo(CMPrctureParam prctureParam)
    {
        this(prctureParam.getPath());
        this.width = prctureParam.getWidth();
        this.height = prctureParam.getHeight();
        this.size = prctureParam.getSize();
        // The marker of a location picture travels as "x,y" (0 on either axis means none).
        if (prctureParam.getTagViewX() != 0 && prctureParam.getTagViewY() != 0) {
            this.location = prctureParam.getTagViewX() + "," + prctureParam.getTagViewY();
        }
    }

    /**
     * The path to show: the local file when there is one (also after a replacement that cleared
     * imageSrc), otherwise the uploaded URL.
     */
    public String getImagePath()
    {
        if (!TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        return imageSrc;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getImageSrc()
    {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc)
    {
        this.imageSrc = imageSrc;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public boolean isNotPicture()
    {
        return notPicture;
    }
}
