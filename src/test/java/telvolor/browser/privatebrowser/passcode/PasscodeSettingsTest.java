/*
 * Walks the passcode screens in order. Tapping the toggle row in SettingPassActivity starts
 * CreatePassActivity, whose entry starts ConfirmPassActivity. A matching confirmation saves the
 * code to both Prefs and PasscodeStore, and a second tap on the toggle clears it.
 * ChangePassActivity is checked to take the old code, the new code and its repeat as one stream of
 * digits. lock finds the BlurLockView each screen uses, so digits can be typed by tag.
 */
package telvolor.browser.privatebrowser.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telvolor.nightonke.blurlockview.BlurLockViewTest.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import telvolor.browser.privatebrowser.R;
import unnamed.PasscodeStore;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PasscodeSettingsTest {

    @Test
    public void toggleCreatesAndConfirmsThePasscodeThenTurnsItOff() {
        Activity settings = Robolectric.setupActivity(SettingPassActivity.class);
        settings.findViewById(R.id.passcode_toggle_row).performClick();
        Intent create = shadowOf(settings).getNextStartedActivity();
        assertEquals(CreatePassActivity.class.getName(), create.getComponent().getClassName());

        Activity createPass = Robolectric.buildActivity(CreatePassActivity.class, create).setup().get();
        type(lock(createPass), "2580");
        Intent confirm = shadowOf(createPass).getNextStartedActivity();
        assertEquals(ConfirmPassActivity.class.getName(), confirm.getComponent().getClassName());

        Activity confirmPass = Robolectric.buildActivity(ConfirmPassActivity.class, confirm).setup().get();
        // A mismatch is expected to show a toast and leave the screen open for another try.
        type(lock(confirmPass), "1111");
        assertEquals("Password does not match", ShadowToast.getTextOfLatestToast());
        type(lock(confirmPass), "2580");
        assertTrue(confirmPass.isFinishing());
        assertEquals("2580", Prefs.get("PASSCODE", ""));
        assertEquals("2580", PasscodeStore.getPasscode(confirmPass));

        settings.findViewById(R.id.passcode_toggle_row).performClick();
        assertEquals("", Prefs.get("PASSCODE", "x"));
        assertEquals(false, Prefs.get("PasscodeEnable", true));
    }

    @Test
    public void changeTakesOldNewAndConfirmationWhileCancelKeepsTheOld() {
        // A plain Activity only supplies a Context for PasscodeStore, outside the screens under
        // test.
        Activity app = Robolectric.setupActivity(Activity.class);
        PasscodeStore.savePasscode(app, "2580");
        Activity change = Robolectric.setupActivity(ChangePassActivity.class);
        type(lock(change), "1111");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        // The old code, then the new one. Cancelling before the confirmation is expected to keep
        // 2580.
        type(lock(change), "25801234");
        lock(change).findViewWithTag("cancel").performClick();
        assertTrue(change.isFinishing());
        assertEquals("2580", PasscodeStore.getPasscode(app));

        change = Robolectric.setupActivity(ChangePassActivity.class);
        // Twelve digits: old 2580, new 1234, then 1234 again to confirm, all typed in one run.
        type(lock(change), "258012341234");
        assertTrue(change.isFinishing());
        assertEquals("1234", PasscodeStore.getPasscode(app));
        assertEquals("1234", Prefs.get("PASSCODE", ""));
    }

    static View lock(Activity activity) {
        return activity.findViewById(R.id.blurlockview);
    }
}
