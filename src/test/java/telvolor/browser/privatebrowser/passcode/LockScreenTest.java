/*
 * Checks that MainActivity starts LockScreen when a passcode is enabled and LOCK_TIME lies far
 * enough in the past, and that LockScreen finishes only on the stored code. startMain stores the
 * same passcode in both Prefs and PasscodeStore and backdates LOCK_TIME. It then scans every
 * started intent for LockScreen.
 */
package telvolor.browser.privatebrowser.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvolor.browser.privatebrowser.passcode.PasscodeSettingsTest.lock;
import static telvolor.nightonke.blurlockview.BlurLockViewTest.type;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import telvolor.browser.privatebrowser.MainActivity;
import unnamed.PasscodeStore;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void mainActivityLocksAfterTwoMinutesAndTheRightCodeUnlocks() {
        Intent lockIntent = startMain(120_000);
        assertEquals(LockScreen.class.getName(), lockIntent.getComponent().getClassName());

        Activity lockScreen = Robolectric.buildActivity(LockScreen.class, lockIntent).setup().get();
        type(lock(lockScreen), "1111");
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        assertFalse(lockScreen.isFinishing());
        type(lock(lockScreen), "2580");
        assertTrue(lockScreen.isFinishing());
    }

    @Test
    public void fortyFiveSecondsAfterLockingNothingOpens() {
        // Forty-five seconds is expected to fall inside the grace period, so no LockScreen intent
        // is found. The 120 seconds in the other test is past it.
        assertEquals(null, startMain(45_000));
    }

    private Intent startMain(long lockedMillisAgo) {
        Prefs.put("PasscodeEnable", true);
        Prefs.put("PASSCODE", "2580");
        PasscodeStore.savePasscode(RuntimeEnvironment.getApplication(), "2580");
        Prefs.put("LOCK_TIME", System.currentTimeMillis() - lockedMillisAgo);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        // Other activities may be started first, so intents are taken until one names LockScreen.
        // Implicit intents have no component and are skipped. The method returns null once the
        // queue is empty.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(LockScreen.class.getName())) {
                return started;
            }
        }
        return null;
    }
}
