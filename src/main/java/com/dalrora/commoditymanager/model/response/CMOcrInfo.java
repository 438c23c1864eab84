package com.dalrora.commoditymanager.model.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OCR result of a tag picture: the recognised keywords, in reading order.
 */
public class CMOcrInfo implements Serializable {
    private ArrayList<String> keywordList ;

    public ArrayList<String> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(ArrayList<String> keywordList) {
        this.keywordList = keywordList;
    }
}
