/*
 * Wraps product attribute configuration as a response payload: one list of basic attributes and
 * one of specification attributes, both holding the same entry type, grouped in a nested
 * serializable holder.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMProductAttributeInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CMProductAttributeResponseModel extends BaseResponseModel {
    private CMProductAttributeModel data ;

    public CMProductAttributeModel getData() {
        return data;
    }

    public void setData(CMProductAttributeModel data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        // Only a null holder counts as empty; both inner lists may still be null or have no
        // elements when this returns false, so readers must check each list themselves.
        return data == null ;
    }

    public static class CMProductAttributeModel implements Serializable {
        //商品基本属性
        private ArrayList<CMProductAttributeInfo> fieldConfigList ;
        //商品规格属性
        private ArrayList<CMProductAttributeInfo> paramConfigList ;


        public ArrayList<CMProductAttributeInfo> getFieldConfigList() {
            return fieldConfigList;
        }

        public void setFieldConfigList(ArrayList<CMProductAttributeInfo> fieldConfigList) {
            this.fieldConfigList = fieldConfigList;
        }

        public ArrayList<CMProductAttributeInfo> getParamConfigList() {
            return paramConfigList;
        }

        public void setParamConfigList(ArrayList<CMProductAttributeInfo> paramConfigList) {
            this.paramConfigList = paramConfigList;
        }
    }
}
