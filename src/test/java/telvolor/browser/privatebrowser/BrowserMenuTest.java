/*
 * Drives MainActivity's options menu under Robolectric, opened with a VIEW intent for one address,
 * and checks each item in turn before sending the panic trigger intent. The steps share one
 * activity and build on each other: the bookmark added first is the one listed, clicked and
 * shared. The final trigger is expected to empty the history and bookmarks lists and to finish the
 * activity.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BrowserMenuTest {
    @Test
    public void menuItemsAndPanicTrigger() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://one.example/"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity main = controller.get();
        ShadowActivity shadow = shadowOf(main);
        WebView web = main.findViewById(R.id.web_view);

        // clickMenuItem returns true only when the menu handled the item. Only the page from the
        // launch intent is expected in the list below; the address typed afterwards is not
        // bookmarked.
        assertTrue(shadow.clickMenuItem(R.id.menu_bookmark));
        BrowseTest.type(main, "two.example");
        shadow.clickMenuItem(R.id.menu_bookmark_sites);
        ListView bookmarks = main.findViewById(R.id.bookmarks);
        assertEquals(1, bookmarks.getAdapter().getCount());
        assertEquals("http://one.example/", bookmarks.getAdapter().getItem(0));
        // Clicking the row is expected to load its address in the WebView, which the shadow
        // records as the last loaded URL.
        shadowOf(bookmarks).performItemClick(0);
        assertEquals("http://one.example/", shadowOf(web).getLastLoadedUrl());

        shadow.clickMenuItem(R.id.menu_share);
        // The share item is expected to start a chooser whose EXTRA_INTENT wraps the SEND intent
        // that carries the page address.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://one.example/", send.getStringExtra(Intent.EXTRA_TEXT));

        shadow.clickMenuItem(R.id.menu_download);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadow.getNextStartedActivity().getAction());
        shadow.clickMenuItem(R.id.menu_setting);
        assertEquals("telvolor.browser.privatebrowser.passcode.SettingPassActivity",
                shadow.getNextStartedActivity().getComponent().getClassName());

        controller.newIntent(new Intent("info.guardianproject.panic.action.TRIGGER"));
        assertEquals(Collections.emptyList(), BrowseTest.urls("history"));
        assertEquals(Collections.emptyList(), BrowseTest.urls("bookmarks"));
        assertTrue(main.isFinishing());
    }
}
