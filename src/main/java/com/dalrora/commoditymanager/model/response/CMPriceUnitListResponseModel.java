/*
 * Carries a list of price unit entries as the payload of a network response.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMPriceUnitInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.util.ArrayList;

public class CMPriceUnitListResponseModel extends BaseResponseModel {
    private ArrayList<CMPriceUnitInfo> data ;

    public ArrayList<CMPriceUnitInfo> getData() {
        return data;
    }

    public void setData(ArrayList<CMPriceUnitInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        // Null and element-less lists are both treated as empty.
        return data == null || data.isEmpty();
    }
}
