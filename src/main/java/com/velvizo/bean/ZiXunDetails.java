/*
 * Holds one record keyed by news_id, with a class id, title, time, abstract, trade name fields and
 * a static_html value. All fields are Strings with plain accessors and no logic.
 */
package com.velvizo.bean;

/**
 * Not Serializable; unlike item_list it names its trade field tradename rather than tradename_name
 * and has no news_img, so code mapping the same data into both classes must handle each
 * separately.
 */
public class ZiXunDetails {

    private String news_id;
    private String class_id;
    private String title;
    private String oper_time;
    private String news_abstract;
    private String tradename_id;
    private String tradename;
    /**
     * static_html is stored as given; nothing here loads, escapes or checks it.
     */
    private String static_html;

    public String getNews_id() {
        return news_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getTitle() {
        return title;
    }

    public String getOper_time() {
        return oper_time;
    }

    public String getNews_abstract() {
        return news_abstract;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public String getTradename() {
        return tradename;
    }

    public String getStatic_html() {
        return static_html;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }

    public void setNews_abstract(String news_abstract) {
        this.news_abstract = news_abstract;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }

    public void setTradename(String tradename) {
        this.tradename = tradename;
    }

    public void setStatic_html(String static_html) {
        this.static_html = static_html;
    }
}
