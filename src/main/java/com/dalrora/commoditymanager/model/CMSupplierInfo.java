package com.dalrora.commoditymanager.model;

import java.io.Serializable;

/**
 * Supplier option. Its id is stored as supplierId on the edit model.
 */
public class CMSupplierInfo implements Serializable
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
