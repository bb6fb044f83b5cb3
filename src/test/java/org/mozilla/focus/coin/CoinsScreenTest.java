/*
 * Robolectric tests for CoinsActivity: the daily check-in, the invite flow through
 * LuckyGoldActivity, the video button when no ad is available, and the result the screen returns
 * on back. They also test AppUtils.getDayDiff and how the invite countdown resumes from its stored
 * start time. Coin state is seeded through PrefsUtils before the activity is built, because the
 * screen reads it during setup. Timer threads post label updates to the main looper, so the tests
 * idle it repeatedly to let those posts run.
 */
package org.mozilla.focus.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import app.core.common.util.AppUtils;
import app.core.common.util.PrefsUtils;
import com.unittools.unlockwebsite.R;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import telvolor.browser.privatebrowser.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class CoinsScreenTest {
    /**
     * One day in milliseconds, used to back-date the last coin time so today's count starts fresh.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static ActivityController<CoinsActivity> open(Intent intent) {
        // setup runs create, start and resume and the first layout, so the views are ready to
        // read.
        return Robolectric.buildActivity(CoinsActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickDialogOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the OK click posted to the main thread before the next assertion
        // reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the Timer thread's runOnUiThread posts until the view's label starts with prefix. */
    private static void assertLabel(Activity activity, int id, String prefix) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, before the final assert reports the
        // last label it saw.
        for (int i = 0; i < 300 && !text(activity, id).startsWith(prefix); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(activity, id), text(activity, id).startsWith(prefix));
    }

    @Test
    public void coinsScreen() throws Exception {
        PrefsUtils.put("total_coins", 500L);
        PrefsUtils.put("today_coins", 40L);
        // The last coin time is a day old, so the 40 today-coins show as 0 while the total of 500
        // carries over.
        PrefsUtils.put("time_today_coins", System.currentTimeMillis() - DAY);
        // The test expects the server id 3 to come back under serverconnect on exit only when the
        // total has grown past coin_server.
        Intent forServer = new Intent().putExtra("idserver", 3).putExtra("coin_server", 500L);
        ActivityController<CoinsActivity> controller = open(forServer);
        CoinsActivity activity = controller.get();
        assertEquals("500", text(activity, R.id.textCurrentCoins));
        assertEquals("0", text(activity, R.id.textTodayCoin));

        // A check-in adds 50 to both counts: the total goes from 500 to 550 and today's count from
        // 0 to 50. Then a congratulations dialog shows "+50 Coins".
        activity.findViewById(R.id.button_checkin).performClick();
        clickDialogOk();
        assertEquals("550", text(activity, R.id.textCurrentCoins));
        assertEquals("50", text(activity, R.id.textTodayCoin));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.congratulations_reward_coins), shadowOf(shown).getTitle());
        assertEquals("+50 Coins", shadowOf(shown).getMessage());
        shown.dismiss();
        // A second check-in on the same day leaves the stored total at 550.
        activity.findViewById(R.id.button_checkin).performClick();
        clickDialogOk();
        assertEquals(550L, (long) PrefsUtils.get("total_coins", 0L));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the invite button shows the network error dialog instead of
        // opening the spin screen. The saved NetworkInfo is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.button_invite).performClick();
        assertEquals(activity.getString(R.string.network_error_checknetwork),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(cm).setActiveNetworkInfo(network);

        activity.findViewById(R.id.button_invite).performClick();
        // The invite opens LuckyGoldActivity for a result. The test builds that activity from the
        // captured intent, spins, and feeds its RESULT_OK back by hand, because Robolectric does
        // not pass results between activities.
        Intent spinIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity spin = Robolectric.buildActivity(LuckyGoldActivity.class, spinIntent).setup().get();
        spin.findViewById(R.id.button_spin).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(spin).getResultCode());
        shadowOf(activity).receiveResult(spinIntent, shadowOf(spin).getResultCode(), null);
        // Only checks that the total rose above 550, not the exact amount.
        assertTrue(Long.parseLong(text(activity, R.id.textCurrentCoins)) > 550);
        // The invite cooldown has started, so the label soon reads 04:5x, just under five minutes.
        assertLabel(activity, R.id.textInvite, "04:5");

        activity.findViewById(R.id.button_watch_video1).performClick();
        // With no video ad, a toast says so at once. After eight seconds of main-looper time, the
        // button label reads "No Video".
        assertEquals(activity.getString(R.string.cannot_load_Video), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("No Video", text(activity, R.id.textWatchVideo1));

        // The total grew past coin_server 500, so back ends with RESULT_OK and returns the same
        // server id.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("serverconnect", -1));
        controller.destroy();

        long total = PrefsUtils.get("total_coins", 0L);
        // Reopened with coin_server equal to the current total, nothing has grown, so back gives
        // RESULT_CANCELED.
        ActivityController<CoinsActivity> noGrowth = open(forServer.putExtra("coin_server", total));
        noGrowth.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noGrowth.get()).getResultCode());
        noGrowth.destroy();

        // Opened without extras, back finishes the screen and starts MainActivity instead.
        ActivityController<CoinsActivity> plain = open(new Intent());
        plain.get().onBackPressed();
        assertTrue(plain.get().isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(plain.get()).getNextStartedActivity().getComponent().getClassName());
        plain.destroy();
    }

    @Test
    public void dayDiffCountsCalendarDaysInTheCalendarsZone() {
        Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
        // The calendar is in the New York zone, so the fields set below are New York wall-clock
        // times.
        GregorianCalendar at = new GregorianCalendar(TimeZone.getTimeZone("America/New_York"));
        at.set(2024, Calendar.MARCH, 9, 23, 30, 0);
        long lateSaturday = at.getTimeInMillis();
        at.set(2024, Calendar.MARCH, 10, 0, 10, 0);
        long justAfterMidnight = at.getTimeInMillis();
        at.set(2024, Calendar.MARCH, 11, 23, 0, 0);
        long mondayNight = at.getTimeInMillis();

        // Saturday 23:30 to Sunday 00:10 New York time crosses one midnight. In Tokyo both
        // instants fall on Sunday, at 13:30 and 14:10, so the difference there is 0.
        assertEquals(1, AppUtils.getDayDiff(newYork, lateSaturday, justAfterMidnight));
        assertEquals(0, AppUtils.getDayDiff(tokyo, lateSaturday, justAfterMidnight));
        // 70.5 hours across the spring-forward night are still two calendar days
        assertEquals(2, AppUtils.getDayDiff(newYork, lateSaturday, mondayNight));
        // Swapping the arguments flips the sign, so argument order decides the direction.
        assertEquals(-2, AppUtils.getDayDiff(newYork, mondayNight, lateSaturday));
        // A minute later on the same day is 0 days.
        assertEquals(0, AppUtils.getDayDiff(newYork, lateSaturday, lateSaturday + 60000));
    }

    @Test
    public void inviteCountdownResumesFromTheStartTimeAndEndsWhenExpired() throws Exception {
        ActivityController<CoinsActivity> resumed = open(new Intent());
        // A 300-second invite timeout started 120 seconds ago should resume with 180 seconds left.
        // After one tick the label reads 02:59, hence the prefix 02:5.
        PrefsUtils.put("coin_invite_timeout", 300L);
        PrefsUtils.put("TimeShareStart", System.currentTimeMillis() - 120_000);
        // Called directly because these preferences are set after the activity has already been
        // built.
        resumed.get().restoreInviteTimer();
        assertLabel(resumed.get(), R.id.textInvite, "02:5");
        resumed.destroy();

        // coin_invite_timeout is still 300 from above, and the countdown started 301 seconds ago,
        // so it has expired. Opening the screen resets TimeShare to 0, and the invite button goes
        // straight to LuckyGoldActivity.
        PrefsUtils.put("TimeShare", 5000L);
        PrefsUtils.put("TimeShareStart", System.currentTimeMillis() - 301_000);
        ActivityController<CoinsActivity> expired = open(new Intent());
        assertEquals(0L, (long) PrefsUtils.get("TimeShare", -1L));
        expired.get().findViewById(R.id.button_invite).performClick();
        assertEquals(LuckyGoldActivity.class.getName(),
                shadowOf(expired.get()).getNextStartedActivity().getComponent().getClassName());
        expired.destroy();
    }
}
