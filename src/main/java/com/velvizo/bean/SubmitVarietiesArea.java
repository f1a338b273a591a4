/*
 * Pairs a sale type with an area id; saleType is an Integer and can be null, so unboxing it into
 * int throws NullPointerException.
 */
package com.velvizo.bean;

public class SubmitVarietiesArea {
    private Integer saleType;
    private String areaId;

    public Integer getSaleType() {
        return saleType;
    }

    public void setSaleType(Integer saleType) {
        this.saleType = saleType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
