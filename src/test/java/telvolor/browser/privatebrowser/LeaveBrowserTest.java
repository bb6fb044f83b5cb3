/*
 * Checks what the back key does in each browser window. With no page history, the normal window
 * moves its task to the back and stays alive, while the incognito window finishes. With history
 * and the bookmarks drawer open, the first back closes the drawer and only the second goes back in
 * the WebView.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaveBrowserTest {
    @Test
    public void backOnFirstPageMovesNormalWindowBackAndClosesIncognito() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        IncognitoActivity incognito = Robolectric.buildActivity(IncognitoActivity.class).setup().get();
        incognito.onBackPressed();
        assertTrue(incognito.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenGoesToThePreviousPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.web_view);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Lets the WebView report history, so the back key has a page to return to instead of
        // leaving.
        shadowOf(web).setCanGoBack(true);
        shadowOf(main).clickMenuItem(R.id.menu_bookmark_sites);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        // Zero goBack calls show that closing the drawer consumed the first press.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(shadowOf(main).isTaskMovedToBack());
    }
}
