package com.dalrora.commoditymanager.model.response;

import com.dalrora.library.net.BaseResponseModel;

import java.io.Serializable;

public class CMAliyunOSSParamResponseModel extends BaseResponseModel {
    private CMAliyunOSSParamModel data ;

    public CMAliyunOSSParamModel getData() {
        return data;
    }

    public void setData(CMAliyunOSSParamModel data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return data == null ;
    }

    /**
     * Aliyun OSS upload parameters, kept in preferences by CMAppDataConfig. The uploads themselves
     * use the fixed endpoint and STS server in CMApiManager, so no parameter is read from here.
     */
    public static class CMAliyunOSSParamModel implements Serializable {
    }
}
