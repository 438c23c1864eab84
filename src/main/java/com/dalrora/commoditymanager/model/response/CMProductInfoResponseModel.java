/*
 * Wraps one product record as the payload of a network response; the response is empty only when
 * that record is null.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMProductInfo;
import com.dalrora.library.net.BaseResponseModel;

public class CMProductInfoResponseModel extends  BaseResponseModel {

    private CMProductInfo data ;

    public CMProductInfo getData() {
        return data;
    }

    public void setData(CMProductInfo data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return  data == null ;
    }
}
