/*
 * Pairs a variety type with a grain type id as Integer wrappers, so either can be null, and
 * unboxing a null into int throws NullPointerException.
 */
package com.velvizo.bean;

public class SubmitVarieties {
    private Integer varietiesType;
    private Integer grainTypeId;

    public Integer getVarietiesType() {
        return varietiesType;
    }

    public void setVarietiesType(Integer varietiesType) {
        this.varietiesType = varietiesType;
    }

    public Integer getGrainTypeId() {
        return grainTypeId;
    }

    public void setGrainTypeId(Integer grainTypeId) {
        this.grainTypeId = grainTypeId;
    }
}
