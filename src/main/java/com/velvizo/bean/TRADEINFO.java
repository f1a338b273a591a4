/*
 * Pairs a trade variety id with its product name, both Strings and null until set; the id shares
 * its field name with ProductInfo.
 */
package com.velvizo.bean;

/**
 * 根据交易类型获得交易种类
 */

public class TRADEINFO {

    /**
     * 交易品种标识
     */
    private String tradename_id;

    public String getTradename_id() {
        return tradename_id;
    }

    /**
     * 产品名字（米麸玉豆花）
     */
    private String tradename;

    public String getTradename() {
        return tradename;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }


    public void setTradename(String tradename) {
        this.tradename = tradename;
    }

}
