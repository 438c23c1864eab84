package com.dalrora.commoditymanager.model;

import java.io.Serializable;

/**
 * Price unit option. Its id is stored as priceType on the edit model.
 */
public class CMPriceUnitInfo implements Serializable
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
