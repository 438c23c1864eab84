/*
 * Describes one row of the product edit form and picks its list item type for a multi-type
 * adapter. getItemType maps the six known basic-field codes to fixed types; any other code, or
 * none, falls through to the custom parameter types: drop-down when paramType is "select", text
 * otherwise. Fields id, type, name, code, sort and hasRoleFlag describe the field definition,
 * while the param fields hold a custom parameter's title, current value, input kind and options.
 */
package com.dalrora.commoditymanager.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One row of the product edit form. Basic fields (fieldConfigList) are recognised by their code and
 * are edited on CMProductEditModel; every other row is a custom parameter (paramConfigList) whose
 * value is kept here in paramValue.
 */
public class CMProductAttributeInfo implements MultiItemEntity, Serializable
{
    //文件夹
    public static final int ITEM_TYPE_FOLDER = 0;
    //物品名称
    public static final int ITEM_TYPE_NAME = 1;
    //数量+单位
    public static final int ITEM_TYPE_COUNT = 2;
    //单价+金额单位
    public static final int ITEM_TYPE_PRICE = 3;
    //分类
    public static final int ITEM_TYPE_CATEGORY = 4;
    //供应商
    public static final int ITEM_TYPE_SUPPLIER = 5;
    //自定义参数，文本输入
    public static final int ITEM_TYPE_PARAM = 6;
    //自定义参数，下拉选择
    public static final int ITEM_TYPE_PARAM_SELECT = 7;

    private int id;
    private int type;
    private String name;
    private String code;
    private int sort;
    private boolean hasRoleFlag;

    private String paramTitle;
    private String paramValue;
    //"select" 表示下拉选择
    private String paramType;
    //下拉选项，JSON数组字符串：[{"value":"..."}]
    private String paramData;

    /**
     * Derived on every call, so a paramType copied in from a saved product switches the row between
     * text input and drop-down.
     */
    @Override
    public int getItemType()
    {
        // A null code skips the switch, because switching on a null String throws
        // NullPointerException.
        if (code != null) {
            switch (code) {
                case "productFolder":
                    return ITEM_TYPE_FOLDER;
                case "productName":
                    return ITEM_TYPE_NAME;
                case "productNum":
                    return ITEM_TYPE_COUNT;
                case "productPrice":
                    return ITEM_TYPE_PRICE;
                case "productCategory":
                    return ITEM_TYPE_CATEGORY;
                case "productSupplier":
                    return ITEM_TYPE_SUPPLIER;
                // Unknown codes do not return here; they go on to the paramType check below.
                default:
                    break;
            }
        }
        // With the constant first, the equals check is null-safe, so a null or any other paramType
        // gives ITEM_TYPE_PARAM. Example: code "productNum" gives 2 whatever paramType is; code
        // "colour" with paramType "select" gives 7, and with paramType null gives 6.
        if ("select".equals(paramType)) {
            return ITEM_TYPE_PARAM_SELECT;
        }
        return ITEM_TYPE_PARAM;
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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public int getSort()
    {
        return sort;
    }

    public void setSort(int sort)
    {
        this.sort = sort;
    }

    public boolean isHasRoleFlag()
    {
        return hasRoleFlag;
    }

    public void setHasRoleFlag(boolean hasRoleFlag)
    {
        this.hasRoleFlag = hasRoleFlag;
    }

    public String getParamTitle()
    {
        return paramTitle;
    }

    public void setParamTitle(String paramTitle)
    {
        this.paramTitle = paramTitle;
    }

    public String getParamValue()
    {
        return paramValue;
    }

    public void setParamValue(String paramValue)
    {
        this.paramValue = paramValue;
    }

    public String getParamType()
    {
        return paramType;
    }

    public void setParamType(String paramType)
    {
        this.paramType = paramType;
    }

    public String getParamData()
    {
        return paramData;
    }

    public void setParamData(String paramData)
    {
        this.paramData = paramData;
    }
}
