/*
 * Product detail model that adds category name, last modifier's name and modification time to the
 * editable product fields. All three are plain strings with unvalidated accessors.
 */
package com.dalrora.commoditymanager.model;

public class CMProductInfo extends CMProductEditModel
{
    private String categoryName;

    private String modifiedUserName;

    /**
     * Kept as the raw string received; no date parsing or formatting happens in this class.
     */
    private String gmtModified;

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getModifiedUserName()
    {
        return modifiedUserName;
    }

    public void setModifiedUserName(String modifiedUserName)
    {
        this.modifiedUserName = modifiedUserName;
    }

    public String getGmtModified()
    {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified)
    {
        this.gmtModified = gmtModified;
    }
}
