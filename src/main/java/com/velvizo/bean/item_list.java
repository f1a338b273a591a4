/*
 * Describes one list entry with the same id, title, time, abstract and trade id fields as
 * ZiXunDetails, plus a news_img value, each through plain getter and setter pairs. Fields are
 * Strings that start null, so a missing value reads as null rather than empty.
 */
package com.velvizo.bean;

//资讯主页的item类

public class item_list {

    private String news_id;
    private String class_id;
    private String title;
    private String oper_time;
    private String news_abstract;
    private String tradename_id;
    /**
     * Named tradename_name, while ZiXunDetails uses tradename, so code copying fields between the
     * two must map this one explicitly.
     */
    private String tradename_name;
    //资讯图片的url

    private String news_img;

    public String getNews_img() {
        return news_img;
    }

    public void setNews_img(String news_img) {
        this.news_img = news_img;
    }

    /**
     * static_html sits after the news_img accessors but is an ordinary field like the rest;
     * declaration order does not affect the accessors.
     */
    private String static_html;


    public String getNews_id() {
        return news_id;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOper_time() {
        return oper_time;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }

    public String getNews_abstract() {
        return news_abstract;
    }

    public void setNews_abstract(String news_abstract) {
        this.news_abstract = news_abstract;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }

    public String getTradename_name() {
        return tradename_name;
    }

    public void setTradename_name(String tradename_name) {
        this.tradename_name = tradename_name;
    }

    public String getStatic_html() {
        return static_html;
    }

    public void setStatic_html(String static_html) {
        this.static_html = static_html;
    }
}
