/*
 * Carries a list of search item entries as a response payload, typed as List rather than
 * ArrayList; the response is empty when the list is null or has no elements.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMSearchThinkItemInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.util.List;

public class CMProductSearchBOResponseModel extends BaseResponseModel {
    private List<CMSearchThinkItemInfo> data ;

    public List<CMSearchThinkItemInfo> getData() {
        return data;
    }

    public void setData(List<CMSearchThinkItemInfo> data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
