/*
 * Serializable team record built from server fields, with plain accessors for names, ids, flags,
 * counts and plan data. The isNoTeam flag is set only through the one-argument constructor or
 * setNoTeam, which lets a placeholder entry for having no team be built. getExpiresTime is the
 * only accessor that transforms its value: it reparses the stored timestamp and reformats it.
 */
package com.dalrora.commoditymanager.model;

import android.text.TextUtils;

import com.dalrora.commoditymanager.utils.CalendarUtils;

import java.io.Serializable;

public class CMTeamInfo implements Serializable{

    private String name;
    private boolean defaultFlag;
    private int teamId;
    private boolean chooseFlag;
    private int type;
    private String createUserName;
    /**
     * Boxed Number fields can be null when the value is absent and can hold either whole or
     * decimal numbers, so callers must null-check before unboxing.
     */
    private Number addSpaceNum;
    /**
     * False for normally built records; true only when the one-argument constructor or setNoTeam
     * sets it.
     */
    private boolean isNoTeam;
    private String expiresTime;
    private String setMealName;
    private int productCount;
    private String roleName;

    private int userCount;

    private int expiresDay;
//    "setMealType":套餐类型
    private int setMealType;
    private Number totalSpace;
    private Number useSpace;

    /**
     * Delegates with false, so a default-built record is a real team entry rather than the no-team
     * placeholder.
     */
    public CMTeamInfo()
    {
        this(false);
    }

    public CMTeamInfo(boolean isNoTeam)
    {
        this.isNoTeam = isNoTeam;
    }

    public boolean isNoTeam()
    {
        return isNoTeam;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isDefaultFlag()
    {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean defaultFlag)
    {
        this.defaultFlag = defaultFlag;
    }

    public int getTeamId()
    {
        return teamId;
    }

    public void setTeamId(int teamId)
    {
        this.teamId = teamId;
    }

    public boolean isChooseFlag()
    {
        return chooseFlag;
    }

    public void setChooseFlag(boolean chooseFlag)
    {
        this.chooseFlag = chooseFlag;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCreateUserName()
    {
        return createUserName;
    }

    public void setCreateUserName(String createUserName)
    {
        this.createUserName = createUserName;
    }

    public int getExpiresDay()
    {
        return expiresDay;
    }

    public void setExpiresDay(int expiresDay)
    {
        this.expiresDay = expiresDay;
    }

    /**
     * A non-empty value is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and formatted again by
     * CalendarUtils.dateToString. A null or empty string is returned as stored, and the setter
     * keeps the raw form.
     */
    public String getExpiresTime()
    {
        if (!TextUtils.isEmpty(expiresTime)){
            return CalendarUtils.dateToString(CalendarUtils.getDate(expiresTime,"yyyy-MM-dd HH:mm:ss"));
        }
        return expiresTime;
    }

    public void setExpiresTime(String expiresTime)
    {
        this.expiresTime = expiresTime;
    }

    public String getSetMealName()
    {
        return setMealName;
    }

    public void setSetMealName(String setMealName)
    {
        this.setMealName = setMealName;
    }

    public int getSetMealType()
    {
        return setMealType;
    }

    public void setSetMealType(int setMealType)
    {
        this.setMealType = setMealType;
    }

    public Number getTotalSpace()
    {
        return totalSpace;
    }

    public void setTotalSpace(Number totalSpace)
    {
        this.totalSpace = totalSpace;
    }

    public Number getUseSpace()
    {
        return useSpace;
    }

    public void setUseSpace(Number useSpace)
    {
        this.useSpace = useSpace;
    }

    public Number getAddSpaceNum()
    {
        return addSpaceNum;
    }

    public void setAddSpaceNum(Number addSpaceNum)
    {
        this.addSpaceNum = addSpaceNum;
    }

    public void setNoTeam(boolean noTeam)
    {
        isNoTeam = noTeam;
    }

    public int getProductCount()
    {
        return productCount;
    }

    public void setProductCount(int productCount)
    {
        this.productCount = productCount;
    }

    public int getUserCount()
    {
        return userCount;
    }

    public void setUserCount(int userCount)
    {
        this.userCount = userCount;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }
}
