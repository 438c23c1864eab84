/*
 * A single type serves as both product row and section header for a sectioned list adapter, which
 * reads isHeader to tell them apart. The no-argument constructor makes a product row; the boolean
 * one lets the caller build a header.
 */
package com.dalrora.commoditymanager.model;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * Product row of the home list and of the similar-product list. A header row (isHeader true) carries
 * no product and only separates sections.
 */
public class CMProductListItemInfo implements SectionEntity, Serializable
{
    /**
     * Set only through the constructor and never changed after that, because there is no setter.
     */
    private boolean isHeader;

    private String id;
    private String name;
    private int num;
    //封面图
    private String imageSrc;
    //封面图宽高，未知时为0，加载图片后由列表回填
    private int width;
    private int height;
    //定位照片
    private CMProductPictureInfo locationImage;

    public CMProductListItemInfo()
    {
    }

    /**
     * A header row sets only isHeader; every other field stays null or 0.
     */
    public CMProductListItemInfo(boolean isHeader)
    {
        this.isHeader = isHeader;
    }

    @Override
    public boolean isHeader()
    {
        return isHeader;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getNum()
    {
        return num;
    }

    public void setNum(int num)
    {
        this.num = num;
    }

    public String getImageSrc()
    {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc)
    {
        this.imageSrc = imageSrc;
    }

    /**
     * A width or height of 0 means the size is not known yet, so an aspect ratio built from them
     * must handle 0 separately to avoid dividing by zero.
     */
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

    public CMProductPictureInfo getLocationImage()
    {
        return locationImage;
    }

    public void setLocationImage(CMProductPictureInfo locationImage)
    {
        this.locationImage = locationImage;
    }
}
