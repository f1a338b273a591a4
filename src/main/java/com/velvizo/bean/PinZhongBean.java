/*
 * Pairs a tradename with its tradename_id as two Strings. Because the class implements
 * Serializable, default Java serialization writes both non-transient fields.
 */
package com.velvizo.bean;

import java.io.Serializable;

public class PinZhongBean implements Serializable {
    private String tradename;
    private String tradename_id;

    public String getTradename() {
        return tradename;
    }

    public void setTradename(String tradename) {
        this.tradename = tradename;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }
}
