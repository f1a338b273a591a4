/*
 * Immutable event holding one text message for subscribers' onEvent methods.
 */
package com.velvizo.an;

public class MyEvent {
    private String mMsg;
    public MyEvent(String msg){
        mMsg=msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
