package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMProductListItemInfo;
import com.dalrora.library.net.BaseResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class CMProductListResponseModel extends BaseResponseModel {
    private CMHomeProductListModel data ;

    public CMHomeProductListModel getData() {
        return data;
    }

    public void setData(CMHomeProductListModel data) {
        this.data = data;
    }

    @Override
    public boolean isEmpty() {
        // A page without products counts as empty, the same as a missing one.
        return data == null || data.getData() == null || data.getData().isEmpty();
    }

    /**
     * One page of products. pageNum is the page returned, pages the total number of pages.
     */
    public static class CMHomeProductListModel implements Serializable {
        private ArrayList<CMProductListItemInfo> data ;
        private int pageNum ;
        private int pages ;

        public ArrayList<CMProductListItemInfo> getData() {
            return data;
        }

        public void setData(ArrayList<CMProductListItemInfo> data) {
            this.data = data;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }
    }
}
