package com.velvizo.pengyouq;

import com.velvizo.an.HuaBeiErJiBean;

/**
 * One page of a port's company list: the same reply as HuaBeiErJiBean under the name the port
 * screens use.
 */
public class Lybean2 extends HuaBeiErJiBean {
}
