/*
 * Tests CountDownTimerUnblockProxyService. With default_time 1 it counts down one minute. Each
 * tick saves the remaining milliseconds to PrefStore and broadcasts COUNTDOWN_UPDATED with an
 * mm:ss label. At zero it stops itself and sets the finish flag. A CHANGE_PROXY broadcast also
 * stops it and clears the start flag.
 */
package org.mozilla.focus.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import lib.shared.common.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UnblockCountdownTest {
    @Test
    public void countsDownEachSecondBroadcastsAndStopsAtZeroOrOnChangeProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Collects every label the service broadcasts, in order.
                shown.add(intent.getStringExtra("countdown"));
            }
        }, new IntentFilter("COUNTDOWN_UPDATED"));
        // A default_time of 1 gives a 60000 ms countdown, which means 60 labels from 00:59 to
        // 00:00.
        PrefStore.put("default_time", 1);

        ServiceController<CountDownTimerUnblockProxyService> controller =
                Robolectric.buildService(CountDownTimerUnblockProxyService.class).create().startCommand(0, 1);
        CountDownTimerUnblockProxyService service = controller.get();
        // The Timer's first tick runs at once on its own thread; the rest are driven here
        for (int i = 0; i < 500 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The service's Timer is cancelled after its first tick, so the remaining 59 ticks run one
        // by one on this thread.
        service.timer.cancel();
        // One tick has taken 60000 down by 1000 to 59000 and set the start flag.
        assertEquals(59000L, (long) PrefStore.get("time_per_section_timeout", -1L));
        assertTrue(PrefStore.get("CountDownTimerStart", false));
        for (long expected = 58000; expected >= 0; expected -= 1000) {
            // CountdownTickTask is an inner class, so it is built on this service instance. Each
            // run takes 1000 ms off the saved value, ending at exactly 0.
            service.new CountdownTickTask().run();
            assertEquals(expected, (long) PrefStore.get("time_per_section_timeout", -1L));
        }
        // The registered receiver gets the broadcasts only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, shown.size());
        assertEquals("00:59", shown.get(0));
        assertEquals("00:00", shown.get(59));
        // Reaching 0 stops the service and flips the flags: finish becomes true and start becomes
        // false.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(PrefStore.get("CountDownTimerFinish", false));
        assertFalse(PrefStore.get("CountDownTimerStart", true));
        controller.destroy();

        // 60000 ms are saved as remaining. create alone, with no start command, leaves the service
        // running until CHANGE_PROXY arrives.
        PrefStore.put("time_per_section_timeout", 60000L);
        controller = Robolectric.buildService(CountDownTimerUnblockProxyService.class).create();
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        app.sendBroadcast(new Intent("CHANGE_PROXY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(PrefStore.get("CountDownTimerStart", true));
        controller.destroy();
    }
}
