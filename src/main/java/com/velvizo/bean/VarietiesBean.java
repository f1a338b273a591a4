/*
 * Pairs a list of VarietiesInfo with a list of VarietiesArea behind plain accessors; both lists
 * are stored by reference and stay null until set.
 */
package com.velvizo.bean;

import java.util.List;

public class VarietiesBean {


    private List<VarietiesInfo> varieties;   //品种列表
    private List<VarietiesArea>

            areas;//产地


      public List<VarietiesInfo> getVarieties() {
        return varieties;
    }

    public void setVarieties(List<VarietiesInfo> varieties) {
        this.varieties = varieties;
    }

    public List<VarietiesArea> getAreas() {
        return areas;
    }

    public void setAreas(List<VarietiesArea> areas) {
        this.areas = areas;
    }
}
