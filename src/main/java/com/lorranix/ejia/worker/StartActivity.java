/*
 * Splash screen that waits 1.5 seconds and then moves on. If the stored GUIDE flag is true it
 * opens MainActivity; otherwise it opens GuideActivity with the extra first=true. It finishes
 * itself either way.
 */
package com.lorranix.ejia.worker;

import android.content.Intent;
import android.os.Bundle;

import com.lorranix.ejia.worker.app.Constant;
import com.lorranix.ejia.worker.manager.LocalStorage;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {

    private LocalStorage localStorage;

    /**
     * Kept as a field so onDestroy can cancel a jump that has not happened yet.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        localStorage = LocalStorage.getInstance(this);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // This runs on the Timer's own background thread, not the UI thread.
            public void run() {
                Intent intent = new Intent();
                if (localStorage.getBoolean(Constant.GUIDE)) {
                    intent.setClass(StartActivity.this, MainActivity.class);
                } else {
                    intent.setClass(StartActivity.this, GuideActivity.class);
                    intent.putExtra("first", true);
                }
                startActivity(intent);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the task if it has not run yet, so leaving the splash within 1.5
        // seconds does not launch the next screen.
        timer.cancel();
        super.onDestroy();
    }
}
