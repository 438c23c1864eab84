/*
 * Holds every field of one product as the edit screen fills it in, with plain getters and setters.
 * There is no validation and there are no defaults: int ids read 0 until set, and strings,
 * pictures and lists read null.
 */
package com.dalrora.commoditymanager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Editable product: the form model of the edit screen and the body sent to create or update a
 * product.
 */
public class CMProductEditModel implements Serializable
{
    //物品ID，新建时为空
    private String id;
    private String name;
    /**
     * A whole-number quantity; its unit is kept separately in unit as free text.
     */
    private int num;
    //数量单位
    private String unit;
    /**
     * Kept as a string, so the entered text, for example "12.50", is stored as typed and is never
     * parsed here.
     */
    private String price;
    //金额单位ID
    private int priceType;
    /**
     * The int ids read 0 until a category, supplier or folder is chosen, because int fields start
     * at 0.
     */
    private int categoryId;
    private int supplierId;
    //文件夹ID
    private int folder;
    //物品照片
    private ArrayList<CMProductPictureInfo> imageList;
    //标签照片
    private CMProductPictureInfo labelImage;
    //定位照片
    private CMProductPictureInfo locationImage;
    //自定义参数
    private ArrayList<CMProductAttributeInfo> paramList;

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

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getPrice()
    {
        return price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    public int getPriceType()
    {
        return priceType;
    }

    public void setPriceType(int priceType)
    {
        this.priceType = priceType;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public int getSupplierId()
    {
        return supplierId;
    }

    public void setSupplierId(int supplierId)
    {
        this.supplierId = supplierId;
    }

    public int getFolder()
    {
        return folder;
    }

    public void setFolder(int folder)
    {
        this.folder = folder;
    }

    /**
     * Returns the list itself, not a copy, so callers that add or remove pictures change this
     * model directly.
     */
    public ArrayList<CMProductPictureInfo> getImageList()
    {
        return imageList;
    }

    public void setImageList(ArrayList<CMProductPictureInfo> imageList)
    {
        this.imageList = imageList;
    }

    public CMProductPictureInfo getLabelImage()
    {
        return labelImage;
    }

    public void setLabelImage(CMProductPictureInfo labelImage)
    {
        this.labelImage = labelImage;
    }

    public CMProductPictureInfo getLocationImage()
    {
        return locationImage;
    }

    public void setLocationImage(CMProductPictureInfo locationImage)
    {
        this.locationImage = locationImage;
    }

    /**
     * Returns the live list: editing a parameter row through it updates the model that gets sent.
     */
    public ArrayList<CMProductAttributeInfo> getParamList()
    {
        return paramList;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show up here.
     */
    public void setParamList(ArrayList<CMProductAttributeInfo> paramList)
    {
        this.paramList = paramList;
    }
}
