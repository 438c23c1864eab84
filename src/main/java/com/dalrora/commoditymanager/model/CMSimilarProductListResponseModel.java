/*
 * Response wrapper for a similar-product list. It holds the item list and reports emptiness from
 * it, so callers can treat a null list and an empty list alike.
 */
package com.dalrora.commoditymanager.model;

import com.dalrora.library.net.BaseResponseModel;

import java.util.ArrayList;

public class CMSimilarProductListResponseModel extends BaseResponseModel
{
    private ArrayList<CMSimilarProductListItemInfo> data;

    public ArrayList<CMSimilarProductListItemInfo> getData()
    {
        return data;
    }

    public void setData(ArrayList<CMSimilarProductListItemInfo> data)
    {
        this.data = data;
    }

    /**
     * A null list counts as empty just as a zero-size list does, so callers checking isEmpty first
     * never touch a null data field.
     */
    @Override
    public boolean isEmpty()
    {
        if (data==null||data.isEmpty()){
            return true;
        }
        return false;
    }
}
