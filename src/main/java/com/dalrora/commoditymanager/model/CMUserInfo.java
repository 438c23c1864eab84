/*
 * Holds the logged-in user's profile, token, display and push settings, teams, and the power codes
 * for the current team. It answers permission checks by looking up a code in that list, so
 * whatever replaces powerList decides what isExistPower reports from then on.
 */
package com.dalrora.commoditymanager.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Logged-in user. Stored whole in preferences, so every field type stays serializable.
 */
public class CMUserInfo implements Serializable
{
    private String userId;
    private String token;
    private String nickName;
    private String phoneNumber;
    //头像
    private String imageSrc;
    //列表数量设置
    private int columnNum;
    //是否接收推送
    private boolean pushFlag;
    private ArrayList<CMTeamInfo> teamList;
    //当前团队下拥有的权限，元素为 CMPowerEnum 的 code
    private ArrayList<String> powerList;

    /**
     * True when the user's power list holds the code of the given power.
     */
    public boolean isExistPower(CMPowerEnum power)
    {
        // A user with no power list, or a check for a null power, counts as having no power, and
        // this check avoids a NullPointerException.
        if (powerList == null || power == null) {
            return false;
        }
        // Matches by equal code through ArrayList.contains, a linear scan. Example: with powerList
        // ["a","b"] and a power whose getCode() is "b", the result is true; with "c" it is false.
        return powerList.contains(power.getCode());
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getImageSrc()
    {
        return imageSrc;
    }

    public void setImageSrc(String imageSrc)
    {
        this.imageSrc = imageSrc;
    }

    public int getColumnNum()
    {
        return columnNum;
    }

    public void setColumnNum(int columnNum)
    {
        this.columnNum = columnNum;
    }

    public boolean isPushFlag()
    {
        return pushFlag;
    }

    public void setPushFlag(boolean pushFlag)
    {
        this.pushFlag = pushFlag;
    }

    public ArrayList<CMTeamInfo> getTeamList()
    {
        return teamList;
    }

    public void setTeamList(ArrayList<CMTeamInfo> teamList)
    {
        this.teamList = teamList;
    }

    /**
     * Returns the live list, so changes made through it alter later isExistPower results.
     */
    public ArrayList<String> getPowerList()
    {
        return powerList;
    }

    /**
     * Stores the given list without copying it; a null list makes every isExistPower call return
     * false.
     */
    public void setPowerList(ArrayList<String> powerList)
    {
        this.powerList = powerList;
    }
}
