package com.dalrora.commoditymanager.model;

/**
 * One option of a "select" product attribute. The options arrive as a JSON array string in
 * CMProductAttributeInfo.paramData, for example [{"value":"红"},{"value":"蓝"}].
 */
public class CMAttributeSelectInfo
{
    private String value;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
