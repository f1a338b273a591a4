/*
 * Holds one contact for a sorted list: id, display name, note, statuses, avatar, the pinyin
 * initial in sortLetters used for grouping, and two linked ids. Only toString does work, building
 * a text dump of every field.
 */
package com.velvizo.bean;

//排序展示的联系人
public class SortModel {

    private String id;
    private String name;   //显示的数据
    private String info;   //备注
    private int cust_state;
    /**
     * Named card_status here but card_state in ProductInfo; both are ints that read 0 until set.
     */
    private int card_status;
    private String sortLetters;  //显示数据拼音的首字母
    private String img;//头像
    private int inbook;

    public int getCust_state() {
        return cust_state;
    }

    public void setCust_state(int cust_state) {
        this.cust_state = cust_state;
    }


    /**
     * Lists all ten fields through string concatenation, so a null prints as the text null. A new
     * field must be added here by hand to appear in the output.
     */
    @Override
    public String toString() {
        return "SortModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", info='" + info + '\'' +
                ", cust_state=" + cust_state +
                ", card_status=" + card_status +
                ", sortLetters='" + sortLetters + '\'' +
                ", img='" + img + '\'' +
                ", inbook=" + inbook +
                ", twoUserId='" + twoUserId + '\'' +
                ", phoneBookId='" + phoneBookId + '\'' +
                '}';
    }

    public int getCard_status() {
        return card_status;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getInbook() {
        return inbook;
    }

    public void setInbook(int inbook) {
        this.inbook = inbook;
    }
    /**
     * phoneBookId is a String here while Tongxunlu keeps phonebook_id as an int, so moving it
     * between them needs String.valueOf.
     */
    private String twoUserId;
    private String phoneBookId;

    public String getTwoUserId() {
        return twoUserId;
    }

    public void setTwoUserId(String twoUserId) {
        this.twoUserId = twoUserId;
    }

    public String getPhoneBookId() {
        return phoneBookId;
    }

    public void setPhoneBookId(String phoneBookId) {
        this.phoneBookId = phoneBookId;
    }
}
