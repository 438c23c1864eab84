/*
 * Carries a list of supplier entries as a response payload; the response is empty when the list is
 * null or has no elements.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMSupplierInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.util.ArrayList;

public class CMSupplierListResponseModel extends BaseResponseModel {
    private ArrayList<CMSupplierInfo> data ;

    public ArrayList<CMSupplierInfo> getData() {
        return data;
    }

    public void setData(ArrayList<CMSupplierInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return  data == null || data.isEmpty() ;
    }
}
