/*
 * Holds one comment record as eight String fields with plain void setters. Each field is null
 * until set and is stored without checks.
 */
package com.velvizo.bean;

public class PingLunBean {

    private String c_cust_id;
    private String c_f_id;
    private String comment_id;
    private String content;
    /**
     * Text, so ordering comments by this value compares strings unless the caller parses it first.
     */
    private String oper_time;
    private String c_reply_name;
    /**
     * reply_id and c_reply_name are set independently, and nothing here keeps the name consistent
     * with the id.
     */
    private String reply_id;
    private String c_cust_name;

    public String getC_reply_name() {
        return c_reply_name;
    }

    public void setC_reply_name(String c_reply_name) {
        this.c_reply_name = c_reply_name;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public String getC_cust_id() {
        return c_cust_id;
    }

    public void setC_cust_id(String c_cust_id) {
        this.c_cust_id = c_cust_id;
    }

    public String getC_cust_name() {
        return c_cust_name;
    }

    public void setC_cust_name(String c_cust_name) {
        this.c_cust_name = c_cust_name;
    }

    public String getC_f_id() {
        return c_f_id;
    }

    public void setC_f_id(String c_f_id) {
        this.c_f_id = c_f_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOper_time() {
        return oper_time;
    }

    public void setOper_time(String oper_time) {
        this.oper_time = oper_time;
    }
}
