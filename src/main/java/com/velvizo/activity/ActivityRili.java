/*
 * Opens a date picker when created and shows the picked time in a long toast; the activity sets no
 * layout of its own.
 */
package com.velvizo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import org.feezu.liuli.timeselector.TimeSelector;

public class ActivityRili extends Activity{
    Toolbar toolbar;
    private TimeSelector timeSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler gets the chosen time as a string, and the two strings after it bound the
        // range that can be picked.
        TimeSelector timeSelector = new TimeSelector(ActivityRili.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Toast.makeText(getApplicationContext(), time, Toast.LENGTH_LONG).show();
            }
        }, "2010-8-2 09:33", "2016-11-29 21:54");

        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }
}
