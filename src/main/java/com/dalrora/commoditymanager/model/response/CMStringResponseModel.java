package com.dalrora.commoditymanager.model.response;

import android.text.TextUtils;

import com.dalrora.library.net.BaseResponseModel;

/**
 * Response whose data is a single string, such as the URL of an uploaded picture.
 */
public class CMStringResponseModel extends BaseResponseModel {
    private String data ;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        // A blank string counts as empty, the same as a missing one.
        return TextUtils.isEmpty(data);
    }
}
