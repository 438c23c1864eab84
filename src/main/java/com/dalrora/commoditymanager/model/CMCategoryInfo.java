package com.dalrora.commoditymanager.model;

import java.io.Serializable;

/**
 * Product category. Id 0 is used on the client for the "全部" entry.
 */
public class CMCategoryInfo implements Serializable
{
    private int id;
    private String name;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
