/*
 * Carries one news item's fields as plain Strings with void setters. Values are stored exactly as
 * given, and every field reads null until it is set. There is no validation or cross-field logic.
 */
package com.velvizo.bean;

public class NewsContext {

    private String content; //内容
    /**
     * Held as text, so a count such as "42" must be parsed before any arithmetic.
     */
    private String click; //点击量
    private String isFollow; //是否关注
    private String tradename_id;
    private String news_id;
    private String back_reason;
    private String class_id;
    /**
     * A String, so no date or time format is enforced, and sorting by it compares text.
     */
    private String oper_time;
    private String tradename_name;
    private String news_abstract;
    private String title;

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getBack_reason() {
        return back_reason;
    }

    public void setBack_reason(String back_reason) {
        this.back_reason = back_reason;
    }

    /**
     * Stored as text rather than a boolean, so a follow check means comparing strings, and null
     * means never set.
     */
    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTradename_id() {
        return tradename_id;
    }

    public void setTradename_id(String tradename_id) {
        this.tradename_id = tradename_id;
    }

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

    public String getOper_time() {
        return oper_time;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }

    public String getTradename_name() {
        return tradename_name;
    }

    public void setTradename_name(String tradename_name) {
        this.tradename_name = tradename_name;
    }

    public String getNews_abstract() {
        return news_abstract;
    }

    public void setNews_abstract(String news_abstract) {
        this.news_abstract = news_abstract;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
