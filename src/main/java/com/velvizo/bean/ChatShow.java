/*
 * Holds four int display and account flags; each starts at 0, which is neither the 2 nor the 1
 * noted on the status fields, so a fresh object matches no listed code.
 */
package com.velvizo.bean;

public class ChatShow {
    private int isShow;
    private int isChat;
    private int card_status;  //2 普通  表示没认证
    private int cust_state;//   1 普通    表示没有升级
    public int getIsChat() {
        return isChat;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public int getCust_state() {
        return cust_state;
    }

    public void setCust_state(int cust_state) {
        this.cust_state = cust_state;
    }
}
