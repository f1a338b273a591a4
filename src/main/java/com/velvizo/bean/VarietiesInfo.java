/*
 * Describes one variety entry with ids, a type, an owner user_id and a creation time as text, plus
 * two separate selection markers that callers set and read.
 */
package com.velvizo.bean;

import java.io.Serializable;

public class VarietiesInfo implements Serializable {

    /**
     * The ids and the type are boxed Integers, so they read as null when never set, unlike the
     * primitive selected, which reads 0.
     */
    private Integer grain_type_id;
    private String create_time;
    private String grain_type_name;
    private String user_id;
    private Integer varieties_id;
    private Integer varieties_type;

    /**
     * selected and isSelect are independent: setSelected leaves isSelect unchanged and setSelect
     * leaves selected unchanged, so code reading one flag will not see changes made to the other.
     */
    private int selected;

    private boolean isSelect;

    /**
     * Named by the boolean bean convention, so the property is exposed as select rather than
     * isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Integer getVarieties_id() {
        return varieties_id;
    }

    public void setVarieties_id(Integer varieties_id) {
        this.varieties_id = varieties_id;
    }

    public Integer getVarieties_type() {
        return varieties_type;
    }

    public void setVarieties_type(Integer varieties_type) {
        this.varieties_type = varieties_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Integer getGrain_type_id() {
        return grain_type_id;
    }

    public void setGrain_type_id(Integer grain_type_id) {
        this.grain_type_id = grain_type_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGrain_type_name() {
        return grain_type_name;
    }

    public void setGrain_type_name(String grain_type_name) {
        this.grain_type_name = grain_type_name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
