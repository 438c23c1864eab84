/*
 * Carries a single OCR result object as the payload of a network response; the response reports
 * itself empty only when that payload is null.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.library.net.BaseResponseModel;

public class CMCMOcrInfoResponseModel extends BaseResponseModel {
    private CMOcrInfo data ;

    public CMOcrInfo getData() {
        return data;
    }

    public void setData(CMOcrInfo data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return data == null ;
    }
}
