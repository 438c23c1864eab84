/*
 * Wraps one user record as the payload of a network response; the response is empty only when that
 * record is null.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.library.net.BaseResponseModel;

public class CMUserInfoResponseModel extends BaseResponseModel {

    private CMUserInfo data ;

    public CMUserInfo getData() {
        return data;
    }

    public void setData(CMUserInfo data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return  data == null ;
    }
}
