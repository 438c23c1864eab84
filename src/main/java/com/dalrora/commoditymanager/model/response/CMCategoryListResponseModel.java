/*
 * Carries a list of category entries as the payload of a network response.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.util.ArrayList;

public class CMCategoryListResponseModel extends BaseResponseModel {
    private ArrayList<CMCategoryInfo> data ;

    public ArrayList<CMCategoryInfo> getData() {
        return data;
    }

    public void setData(ArrayList<CMCategoryInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        // A null list and a list with no elements both count as empty, so callers need no separate
        // size check.
        return data == null || data.isEmpty();
    }
}
