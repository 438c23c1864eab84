/*
 * Holds the home screen payload: several counters, two new-content flags, and category and team
 * lists, set and read through plain accessors with no logic of their own. It implements
 * Serializable and its list fields are not transient, so serializing an instance also requires
 * every CMCategoryInfo and CMTeamInfo in those lists to be serializable.
 */
package com.dalrora.commoditymanager.model.response;

import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.model.CMTeamInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class CMHomeInfoModel implements Serializable {
    private int callStorekeeperCount ;
    /**
     * Stays null unless set, so readers should check before iterating; the int fields default to 0
     * and the booleans to false when never set.
     */
    private ArrayList<CMCategoryInfo> categoryList ;
    private int messageCount ;
    private boolean learnCenterNewFlag ;
    private boolean flCenterNewFlag ;
    private int storekeeperOrderCount ;
    private ArrayList<CMTeamInfo> teamList ;

    public int getCallStorekeeperCount() {
        return callStorekeeperCount;
    }

    public void setCallStorekeeperCount(int callStorekeeperCount) {
        this.callStorekeeperCount = callStorekeeperCount;
    }

    public ArrayList<CMCategoryInfo> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CMCategoryInfo> categoryList) {
        this.categoryList = categoryList;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public boolean isLearnCenterNewFlag() {
        return learnCenterNewFlag;
    }

    public void setLearnCenterNewFlag(boolean learnCenterNewFlag) {
        this.learnCenterNewFlag = learnCenterNewFlag;
    }

    public boolean isFlCenterNewFlag() {
        return flCenterNewFlag;
    }

    public void setFlCenterNewFlag(boolean flCenterNewFlag) {
        this.flCenterNewFlag = flCenterNewFlag;
    }

    public int getStorekeeperOrderCount() {
        return storekeeperOrderCount;
    }

    public void setStorekeeperOrderCount(int storekeeperOrderCount) {
        this.storekeeperOrderCount = storekeeperOrderCount;
    }

    public ArrayList<CMTeamInfo> getTeamList() {
        return teamList;
    }

    public void setTeamList(ArrayList<CMTeamInfo> teamList) {
        this.teamList = teamList;
    }
}
