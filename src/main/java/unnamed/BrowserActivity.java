package unnamed;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import telvolor.browser.privatebrowser.R;

/**
 * The browser screen of the normal and the incognito window: a WebView under a bar holding the
 * proxy's flag and name and the address field, and an end drawer listing the bookmarks. History
 * and bookmarks are kept in a SQLite database.
 */
public abstract class BrowserActivity extends Activity {
    private static final String SETTINGS_ACTIVITY = "telvolor.browser.privatebrowser.passcode.SettingPassActivity";

    private final UserPreferences userPreferences = new UserPreferences();
    private final RewardedAdClient rewardedAdManager = new RewardedAdClient();
    private final List<Serverinfo> proxyServers = new ArrayList<>();
    private final List<String> bookmarkUrls = new ArrayList<>();
    private BrowserDatabase database;
    private SQLiteDatabase historyStore;
    private DrawerLayout drawerLayout;
    private WebView webView;
    private ImageView flagView;
    private TextView proxyName;
    private EditText address;
    private ArrayAdapter<String> bookmarksAdapter;

    public abstract boolean isIncognito();

    /** Called with each page the WebView has finished loading. */
    public abstract void updateHistory(String title, String url);

    /** Applies the window's cookie setting when subscribed. */
    public abstract Completable updateCookiePreference();

    /** Back on the first page. */
    public abstract void closeActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        database = new BrowserDatabase(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        webView = findViewById(R.id.web_view);
        flagView = findViewById(R.id.flag);
        proxyName = findViewById(R.id.proxy_name);
        address = findViewById(R.id.address);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                address.setText(url);
                updateHistory(view.getTitle(), url);
            }
        });
        // IME action or Enter; Enter reports its down and its up, only the down loads
        address.setOnEditorActionListener((view, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                loadAddress(view.getText().toString().trim());
            }
            return true;
        });

        ListView bookmarks = findViewById(R.id.bookmarks);
        bookmarksAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        bookmarks.setAdapter(bookmarksAdapter);
        bookmarks.setOnItemClickListener((parent, view, position, id) -> {
            String url = bookmarkUrls.get(position);
            closeDrawers(() -> loadAddress(url));
        });

        updateCookiePreference().subscribe();
        String url = getIntent().getDataString();
        loadAddress(url != null ? url : getString(R.string.home_page));
    }

    private void loadAddress(String text) {
        if (text.isEmpty()) {
            return;
        }
        String url = text.contains("://") || text.startsWith("about:") ? text : "http://" + text;
        address.setText(url);
        webView.loadUrl(url);
    }

    /** Opens the history store that addItemToHistory writes. */
    public void initialize() {
        historyStore = database.getWritableDatabase();
    }

    public void addItemToHistory(String title, String url) {
        if (historyStore == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        values.put("time", System.currentTimeMillis());
        historyStore.insert("history", null, values);
    }

    /** Closes the bookmarks drawer if it shows, then runs action. */
    public void closeDrawers(Runnable action) {
        if (drawerLayout.isDrawerVisible(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END, false);
        }
        action.run();
    }

    public void performExitCleanUp() {
        webView.stopLoading();
        if (isIncognito()) {
            webView.clearHistory();
            webView.clearFormData();
        }
    }

    public void closeBrowser() {
        performExitCleanUp();
        finish();
    }

    public void handleNewIntent(Intent intent) {
        if (intent != null && intent.getDataString() != null) {
            loadAddress(intent.getDataString());
        }
    }

    /** Wipes history, bookmarks, cookies and cache, then finishes. */
    public void panicClean() {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("history", null, null);
        db.delete("bookmarks", null, null);
        CookieManager.getInstance().removeAllCookies(null);
        webView.clearCache(true);
        webView.clearHistory();
        finish();
    }

    public void saveLockState() {
        Prefs.put("LOCK_TIME", System.currentTimeMillis());
    }

    public Context getContext() {
        return this;
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public RewardedAdClient getRewardedAdManager() {
        return rewardedAdManager;
    }

    public ImageView flagView() {
        return flagView;
    }

    /** Reloads the server list (Prefs datas); a malformed row ends it, the rows before stay. */
    public void updateServerList() {
        proxyServers.clear();
        try {
            JSONArray rows = new JSONObject(Prefs.get("datas", "")).getJSONArray("data_apps");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                Serverinfo server = new Serverinfo();
                server.setFlag(row.getString("flag"));
                server.setHost(row.getString("h"));
                server.setPort(row.getInt("p"));
                server.setLock(row.getInt("lock"));
                server.setTitle(row.getString("title"));
                proxyServers.add(server);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Shows the server in use (Prefs useProxyHost/useProxyPort): its title, else host:port. */
    public void updateProxyInfo() {
        String host = Prefs.get("useProxyHost", "");
        int port = Prefs.get("useProxyPort", 0);
        String name = host.isEmpty() ? "" : host + ":" + port;
        for (Serverinfo server : proxyServers) {
            if (host.equals(server.getHost()) && port == server.getPort()) {
                name = server.getTitle();
                break;
            }
        }
        proxyName.setText(name);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateServerList();
        updateProxyInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                startActivity(Intent.createChooser(send, getString(R.string.menu_share)));
                return true;
            case R.id.menu_bookmark:
                addBookmark();
                return true;
            case R.id.menu_bookmark_sites:
                showBookmarks();
                return true;
            case R.id.menu_download:
                startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
                return true;
            case R.id.menu_setting:
                startActivity(new Intent().setClassName(this, SETTINGS_ACTIVITY));
                return true;
            case R.id.menu_panic_mode:
                panicClean();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void addBookmark() {
        String url = webView.getUrl();
        if (url == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", webView.getTitle());
        database.getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
    }

    private void showBookmarks() {
        bookmarkUrls.clear();
        bookmarksAdapter.clear();
        Cursor cursor = database.getReadableDatabase().query("bookmarks", new String[]{"url", "title"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            String title = cursor.getString(1);
            bookmarkUrls.add(cursor.getString(0));
            bookmarksAdapter.add(title == null || title.isEmpty() ? cursor.getString(0) : title);
        }
        cursor.close();
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerVisible(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    /** The cookie settings, kept in Prefs: cookies on in the normal window, off in incognito. */
    public static class UserPreferences {
        public boolean getCookiesEnabled() {
            return Prefs.get("cookiesEnabled", true);
        }

        public boolean getIncognitoCookiesEnabled() {
            return Prefs.get("incognitoCookiesEnabled", false);
        }
    }

    private static class BrowserDatabase extends SQLiteOpenHelper {
        BrowserDatabase(Context context) {
            super(context, "browser.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE history (url TEXT NOT NULL, title TEXT, time INTEGER)");
            db.execSQL("CREATE TABLE bookmarks (url TEXT PRIMARY KEY, title TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
