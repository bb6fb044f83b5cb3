/*
 * Checks that Ctrl+Shift+P in MainActivity starts IncognitoActivity. It also checks that creating
 * that activity turns off cookie acceptance in the process-wide CookieManager, which was on after
 * the normal window was set up.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncognitoWindowTest {
    @Test
    public void ctrlShiftPOpensIncognitoWindowWithCookiesOff() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(CookieManager.getInstance().acceptCookie());

        KeyEvent ctrlShiftP = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0,
                KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON);
        // A true return shows the shortcut was consumed. The started intent is then handed to the
        // incognito activity unchanged.
        assertTrue(main.dispatchKeyEvent(ctrlShiftP));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(IncognitoActivity.class.getName(), started.getComponent().getClassName());

        Robolectric.buildActivity(IncognitoActivity.class, started).setup();
        assertFalse(CookieManager.getInstance().acceptCookie());
    }
}
