/*
 * List item for similar-product results. It adds a match flag and a float rate to the product list
 * item and passes the header flag up to the superclass.
 */
package com.dalrora.commoditymanager.model;

public class CMSimilarProductListItemInfo extends CMProductListItemInfo{

    public CMSimilarProductListItemInfo()
    {
    }

    public CMSimilarProductListItemInfo(boolean isHeader)
    {
        super(isHeader);
    }

    //true表示同款商品  false  表示同类商品
    private boolean isHavaImportImage;

    /**
     * Defaults to 0 until setRate is called; the class applies no range or scale.
     */
    private float rate;

    public boolean isHavaImportImage()
    {
        return isHavaImportImage;
    }

    public void setHavaImportImage(boolean havaImportImage)
    {
        isHavaImportImage = havaImportImage;
    }

    public float getRate()
    {
        return rate;
    }

    public void setRate(float rate)
    {
        this.rate = rate;
    }
}
