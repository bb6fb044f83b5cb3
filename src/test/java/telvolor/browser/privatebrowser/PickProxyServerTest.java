/*
 * Exercises ServerProxyActivity's server list, using seven servers stored in Prefs before each
 * test and tapping rows through a laid-out RecyclerView. A free server is expected to be applied
 * to Prefs and the proxy system properties with a connecting dialog. A locked one asks for an ad
 * first, and back finishes only after the ad step. The activity is created on the first tap and
 * reused, and @After clears the proxy properties the taps set.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import gudamuic.bananaone.widget.medium.NativeAdsLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.AdManager;
import unnamed.BaseActivity;
import unnamed.ConnectingDialog;
import unnamed.Prefs;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PickProxyServerTest {
    private ServerProxyActivity activity;

    @Before
    public void sevenServersOneLocked() {
        StringBuilder json = new StringBuilder("{\"data_apps\":[");
        for (int i = 0; i < 7; i++) {
            json.append(i == 0 ? "" : ",").append("{\"flag\":\"f").append(i).append("\",\"h\":\"127.0.0.")
                    .append(i + 10).append("\",\"p\":").append(8000 + i).append(",\"lock\":")
                    .append(i == 2 ? 1 : 0).append(",\"title\":\"S").append(i).append("\"}");
        }
        Prefs.put("datas", json.append("]}").toString());
    }

    @After
    public void clearProxy() {
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
    }

    private void tap(int position) {
        activity = activity != null ? activity : Robolectric.buildActivity(ServerProxyActivity.class).setup().get();
        // The list is measured and laid out by hand at 480×2000 so the rows exist as view holders.
        // Without layout, findViewHolderForAdapterPosition returns null.
        activity.proxyList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.proxyList.layout(0, 0, 480, 2000);
        activity.proxyList.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listWithAdSlotAppliesAFreeServerThenBackFinishes() throws Exception {
        Prefs.put("SHOWLOCK", true);
        tap(5);
        // With SHOWLOCK on, the seven servers plus one ad slot make eight items, with the slot at
        // position 5. Tapping the slot applies nothing and opens no dialog.
        assertEquals(8, activity.proxyList.getAdapter().getItemCount());
        assertTrue(activity.proxyList.findViewHolderForAdapterPosition(5).itemView instanceof NativeAdsLayout);
        assertFalse(Prefs.get("useProxy", false));
        assertEquals(null, ShadowDialog.getLatestDialog());

        tap(6); // the sixth server, after the ad slot
        assertTrue(Prefs.get("useProxy", false));
        assertEquals("127.0.0.15", Prefs.get("useProxyHost", ""));
        assertEquals(8005, (int) Prefs.get("useProxyPort", 0));
        assertEquals("127.0.0.15", Prefs.get("currentProxyHost", ""));
        assertEquals(8005, (int) Prefs.get("currentProxyPort", 0));
        assertEquals("f5", Prefs.get("currentProxyFlag", ""));
        assertEquals("127.0.0.15", System.getProperty("http.proxyHost"));
        assertEquals("8005", System.getProperty("http.proxyPort"));
        ConnectingDialog dialog = (ConnectingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The connecting dialog is expected to dismiss itself within three seconds of main-looper
        // time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());

        // The replacement adManager records whether the activity was already finishing when the ad
        // was requested, then completes at once. This shows that the finish comes after the ad
        // step.
        boolean[] finishingWhenAdAsked = {true};
        Field ads = BaseActivity.class.getDeclaredField("adManager");
        ads.setAccessible(true);
        ads.set(activity, new AdManager(activity) {
            @Override
            public void showAndRun(Callback callback) {
                finishingWhenAdAsked[0] = activity.isFinishing();
                callback.onComplete(true);
            }
        });
        activity.onBackPressed();
        assertFalse(finishingWhenAdAsked[0]);
        assertTrue(activity.isFinishing());
        assertFalse(Prefs.get("SHOWLOCK", true));
        // Leaving is expected to clear SHOWLOCK and stamp LOCK_TIME.
        assertTrue(Prefs.get("LOCK_TIME", 0L) > 0);
    }

    @Test
    public void lockedServerAsksForAnAdUntilUnlocked() {
        tap(2);
        AlertDialog unlock = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        assertEquals(activity.getString(R.string.redirect_unclock_server), shadowOf(unlock).getMessage());
        // Accepting the unlock offer tries an ad. The ad_load_fail toast and the unchanged
        // currentProxyHost show that a failed ad leaves the server locked.
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.ad_load_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.get("currentProxyHost", ""));

        // With unlock set, the same locked row is expected to be applied like a free one.
        Prefs.put("unlock", true);
        tap(2);
        assertEquals("127.0.0.12", Prefs.get("currentProxyHost", ""));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConnectingDialog);
    }
}
