package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Test
    public void opensLinkLoadsTypedAddressAndRecordsHistoryOnlyInNormalWindow() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://one.example/"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        WebView web = main.findViewById(R.id.web_view);
        assertEquals("http://one.example/", shadowOf(web).getLastLoadedUrl());

        type(main, "two.example");
        assertEquals("http://two.example", shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("http://two.example"), urls("history"));

        IncognitoActivity incognito = Robolectric.buildActivity(IncognitoActivity.class).setup().get();
        type(incognito, "three.example");
        assertEquals("http://three.example", shadowOf((WebView) incognito.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The incognito load leaves history unchanged, still holding only the normal window's
        // entry.
        assertEquals(Arrays.asList("http://two.example"), urls("history"));
    }

    /** Types an address and sends the IME action; the page finishes loading. */
    static void type(Activity activity, String address) {
        // Fires the pending page-load callbacks, so the earlier load counts as finished before the
        // new address is typed.
        shadowOf((WebView) activity.findViewById(R.id.web_view)).performSuccessfulPageLoadClientCallbacks();
        EditText field = activity.findViewById(R.id.address);
        field.setText(address);
        // Sends IME_ACTION_GO the way a keyboard would. The following idle runs any work that
        // posted.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> urls(String table) {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("browser.db").getPath();
        // Opens the app's database file read-only to see exactly what the activity wrote. query
        // throws if the table does not exist.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.query(table, new String[]{"url"}, null, null, null, null, null);
        List<String> urls = new ArrayList<>();
        while (cursor.moveToNext()) {
            urls.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return urls;
    }
}
