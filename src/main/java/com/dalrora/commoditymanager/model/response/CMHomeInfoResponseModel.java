/*
 * Wraps the home screen data object as a response payload; only a null payload makes it empty, so
 * zero counts and empty lists still count as present.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.library.net.BaseResponseModel;

public class CMHomeInfoResponseModel extends BaseResponseModel {
    private CMHomeInfoModel data ;

    public CMHomeInfoModel getData() {
        return data;
    }

    public void setData(CMHomeInfoModel data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return  data == null ;
    }
}
