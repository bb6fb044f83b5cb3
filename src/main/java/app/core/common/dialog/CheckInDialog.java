/*
 * Shows one AlertDialog whose content is chosen when show() runs. If the stored last check-in
 * falls on today's local calendar day, it only says so; otherwise it offers the check-in. The
 * reward and the last check-in time are read from PrefsUtils at that moment, and the Check in
 * button writes the new totals and timestamps before telling the listener.
 */
package app.core.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.Calendar;

import app.core.common.listener.DialogListener;
import app.core.common.util.AppUtils;
import app.core.common.util.PrefsUtils;

/**
 * The daily check-in: once a calendar day it adds coin_checkin to the total and today's coins and
 * reports 1; a second check-in the same day says so and reports 0.
 */
public class CheckInDialog {
    private final Activity activity;
    private final String title;
    private final String message;
    private DialogListener listener;

    public CheckInDialog(Activity activity, String title, String message, int type) {
        this.activity = activity;
        this.title = TextUtils.isEmpty(title) ? "Daily check-in" : title;
        this.message = message;
    }

    public void setOnResultListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Read once here and captured by the click handler, so the reward paid is the value at
        // show() time, or 50 when never set.
        final long coins = PrefsUtils.get("coin_checkin", 50L);
        long lastCheckIn = PrefsUtils.get("TimeCheckIn", 0L);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
        // getDayDiff compares local calendar days, not 24-hour spans, so a check-in at 23:50
        // allows another at 00:05. Never checked in (0) gives a large difference, and any nonzero
        // difference, negative included, offers the check-in.
        if (AppUtils.getDayDiff(Calendar.getInstance(), lastCheckIn, System.currentTimeMillis()) == 0) {
            builder.setMessage("You have already checked in today. Come back tomorrow!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            report(0);
                        }
                    });
        } else {
            builder.setMessage(TextUtils.isEmpty(message) ? "Check in today to get +" + coins + " Coins" : message)
                    .setPositiveButton("Check in", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            long now = System.currentTimeMillis();
                            // With coins 50 and a stored total of 120, total_coins becomes 170 and
                            // today_coins grows by 50. TimeCheckIn becomes now, so the next show()
                            // today takes the first branch.
                            PrefsUtils.put("total_coins", PrefsUtils.get("total_coins", 0L) + coins);
                            PrefsUtils.put("today_coins", PrefsUtils.get("today_coins", 0L) + coins);
                            PrefsUtils.put("dailycoin", coins);
                            PrefsUtils.put("TimeCheckIn", now);
                            PrefsUtils.put("time_today_coins", now);
                            report(1);
                        }
                    });
        }
        // Only button clicks report; closing the dialog with back or an outside touch leaves the
        // listener uncalled.
        builder.show();
    }

    private void report(int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
