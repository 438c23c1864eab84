package com.dalrora.commoditymanager.model;

import java.io.Serializable;

/**
 * Search scope built from a product attribute: id and type are copied from the attribute and sent
 * with search requests, name is shown as the label.
 */
public class CMSearchTypeInfo implements Serializable
{
    private int id;
    private int type;
    private String name;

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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
