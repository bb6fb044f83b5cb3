/*
 * Counts down a stored time budget once per second and stops itself when it reaches zero or when a
 * CHANGE_PROXY broadcast arrives. onCreate starts the Timer, sets the CountDownTimerStart flag and
 * registers the receiver. Each tick reads the remaining milliseconds from PrefStore, subtracts one
 * second, saves the result and broadcasts it as an mm:ss string. onDestroy clears the flag,
 * cancels the timer and unregisters the receiver, so it relies on onCreate having registered it.
 */
package org.mozilla.focus.reciever;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import lib.shared.common.util.PrefStore;

public class CountDownTimerUnblockProxyService extends Service {

    private Handler handler = new Handler();
    // Milliseconds
    public long remainingMillis = 0;

    public Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public final void startTimer() {
        timer = new Timer();
        Log.e(" timer", " startservice");

        PrefStore.put("CountDownTimerStart", true);
        registerReceiver(changeProxyReceiver, new IntentFilter("CHANGE_PROXY"));
        // A zero delay makes the first tick run at once, so one second is taken off as soon as the
        // service starts.
        timer.scheduleAtFixedRate(new CountdownTickTask(), 0, 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        startTimer();
    }

    @Override
    public void onDestroy() {
        PrefStore.put("CountDownTimerStart", false);
        Log.e(" timer", " stopservice");
        if (timer != null) {
            Log.e(" timer", " stop - isNotNull");
            timer.cancel();
            timer = null;
        } else {
            Log.e(" timer", " stop - isNull");
        }
        unregisterReceiver(changeProxyReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY the system recreates the service after killing it, and onCreate
        // resumes from the stored remaining time.
        return START_STICKY;
    }

    public BroadcastReceiver changeProxyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PrefStore.put("CountDownTimerStart", false);
            stopSelf();
        }
    };

    public class CountdownTickTask extends TimerTask {
        @Override
        public void run() {

            int firstTimeStop = PrefStore.get("default_time", 10);
            //1 MIN = 60 SEC * 1000 MILI
            firstTimeStop *= 60;
            firstTimeStop *= 1000;

            // The remaining time is read from prefs on each tick, not from the field, so it
            // survives restarts. default_time is in minutes and defaults to 10, which gives 600000
            // ms.
            remainingMillis = PrefStore.get("time_per_section_timeout", (long) firstTimeStop);
            remainingMillis -= 1000;
            // Clamping keeps the stored value at zero once it is used up, so it never goes
            // negative.
            if (remainingMillis < 0) {
                remainingMillis = 0;
            }

            PrefStore.put("time_per_section_timeout", remainingMillis);

            long seconds = (remainingMillis / 1000);
            // Minutes run past 59 for an hour or more: 3725 s shows as "62:05".
            String countdown = String.format("%02d:%02d", seconds / 60, (seconds % 60));

            Intent intent = new Intent("COUNTDOWN_UPDATED");
            intent.putExtra("countdown", countdown);
            sendBroadcast(intent);

            // stopSelf leads to onDestroy, which cancels the timer. If the stored value is already
            // 0 when the service starts, the first tick finishes at once.
            if (remainingMillis <= 0) {
                PrefStore.put("CountDownTimerStart", false);
                PrefStore.put("CountDownTimerFinish", true);
                stopSelf();
            }
        }
    }
}
