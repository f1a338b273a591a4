/*
 * Callback contract used to publish and delete comments and posts, show the input box, filter by
 * variety, region, effect type or keyword, and reload a list.
 */
package com.velvizo.pengyouq;

public interface XinxiFenLei {
	void fabupinglun(int object, String pinglun, int reply, int type, String c_cust_name, int parentCommentId);

    void deletePinglun(String huifuId, String guanliyuanid, String pinluId);

    void deleteXinxi(int zhuId);

    void showedittext();

	void pinZhongSX(String pinzhong);//品种筛选
	
	void diqu(String city,String corp_gjid);//区域筛选	
	
	void gongxiaoleixing(String type); //功效类型筛选
	
	void setGuanJianZi(String Str); //设置关键字

	void huidiaolist(int xinxileixing); //回调

	void huidiaolist(int xinxileixing, int mubiao);
}
