package com.dalrora.commoditymanager.model;

import java.io.Serializable;

/**
 * Product folder. The id of the last folder chosen is kept in preferences under "productFolder".
 */
public class CMFolderInfo implements Serializable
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
