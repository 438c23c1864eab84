package com.dalrora.commoditymanager.model;

import java.io.Serializable;

/**
 * One search suggestion (联想词) shown under the search box.
 */
public class CMSearchThinkItemInfo implements Serializable
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
