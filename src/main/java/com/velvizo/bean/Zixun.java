/*
 * Wraps one page of item_list entries. The setter replaces the whole list rather than adding to
 * it.
 */
package com.velvizo.bean;

import java.util.List;

/**
 * 资讯列表的一页
 */
public class Zixun {

    private List<item_list> itemList;

    public List<item_list> getItemList() {
        return itemList;
    }

    public void setItemList(List<item_list> itemList) {
        this.itemList = itemList;
    }
}
