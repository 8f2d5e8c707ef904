/*
 * Opens the live playback screen by running the LiveActivity setup with the play layout, marking
 * itself as the current activity, suppressing boot auto-launch and calling init, and it only logs
 * any exception from these steps.
 */
package com.lordavel.ui;

import android.os.Bundle;

import androidx.base.AppLog;

public class LivePlayActivity extends LiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_play);
            App.setCurrentActivity(this);

            MyBroadcastReceiver.suppressBoot = true;

            init();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e(e.getMessage());
        }
    }
}
