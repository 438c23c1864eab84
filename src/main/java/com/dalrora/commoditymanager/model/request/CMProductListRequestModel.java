/*
 * Carries the paging, keyword, search scope, sort order, name initial, creation-time range,
 * quantity range and category of one product list query. The accessors are plain and nothing is
 * checked, so the server receives whatever values were set.
 */
package com.dalrora.commoditymanager.model.request;

/**
 * Query of the product list. Sent as a JSON object, so each property name is a request parameter;
 * null strings are left out.
 */
public class CMProductListRequestModel
{
    private int teamId;
    /**
     * pageNum and pageSize are not validated; 0 or a negative value goes out as set.
     */
    private int pageNum;
    private int pageSize;
    //搜索关键词
    private String name;
    //搜索类型（物品属性）的id和type，未选时为0
    private int id;
    private int type;
    //排序：1 热度高到低，2 热度低到高，3 A-Z，4 Z-A
    private int orderByType;
    //名称首字母
    private String nameInitial;
    //创建时间区间
    private String createStartTime;
    private String endStartTime;
    //数量区间
    private int numStart;
    /**
     * Int fields cannot be null, so an unset numStart or numEnd is sent as 0 rather than left out.
     * Only the String fields can be omitted.
     */
    private int numEnd;
    //分类，0 表示全部
    private int categoryId;

    public int getTeamId()
    {
        return teamId;
    }

    public void setTeamId(int teamId)
    {
        this.teamId = teamId;
    }

    public int getPageNum()
    {
        return pageNum;
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Only a null keyword is left out of the request; an empty string is not null, so it is still
     * sent.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getOrderByType()
    {
        return orderByType;
    }

    /**
     * Values outside 1 to 4 are not rejected here.
     */
    public void setOrderByType(int orderByType)
    {
        this.orderByType = orderByType;
    }

    public String getNameInitial()
    {
        return nameInitial;
    }

    public void setNameInitial(String nameInitial)
    {
        this.nameInitial = nameInitial;
    }

    public String getCreateStartTime()
    {
        return createStartTime;
    }

    public void setCreateStartTime(String createStartTime)
    {
        this.createStartTime = createStartTime;
    }

    public String getEndStartTime()
    {
        return endStartTime;
    }

    public void setEndStartTime(String endStartTime)
    {
        this.endStartTime = endStartTime;
    }

    public int getNumStart()
    {
        return numStart;
    }

    public void setNumStart(int numStart)
    {
        this.numStart = numStart;
    }

    public int getNumEnd()
    {
        return numEnd;
    }

    public void setNumEnd(int numEnd)
    {
        this.numEnd = numEnd;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }
}
