/*
 * Carries a list of folder entries as a response payload; the response is empty when the list is
 * null or has no elements.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMFolderInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.util.ArrayList;

public class CMFolderListResponseModel extends BaseResponseModel {
    private ArrayList<CMFolderInfo> data ;

    public ArrayList<CMFolderInfo> getData() {
        return data;
    }

    public void setData(ArrayList<CMFolderInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
