/*
 * Shows a list of proxy servers read from a stored JSON string and applies the one the user taps.
 * The list built by loadProxies is handed to ProxyAdapter, and the adapter reports a tapped row's
 * position back through proxyClickListener, which indexes the same proxies list. A locked server,
 * when unlock is off, only offers to show an ad and applies nothing. Any other server is written
 * to Prefs, activated through ProxyUtils.setProxy and followed by a ConnectingDialog. Leaving by
 * Back or Up runs adManager.showAndRun and finishes only from its completion callback.
 */
package telvolor.browser.privatebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import gudamuic.bananaone.widget.medium.NativeAdsLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.AdViewListener;
import unnamed.BaseActivity;
import unnamed.Prefs;
import unnamed.ProxyUtils;
import unnamed.ConnectingDialog;
import unnamed.OnProxyClickListener;
import unnamed.ProxyAdapter;
import unnamed.Serverinfo;

public class ServerProxyActivity extends BaseActivity {
    /**
     * Hidden and shown by its own listener, so the layout takes space only while an ad is
     * displayed.
     */
    NativeAdsLayout adsLayout;

    ProxyAdapter proxyAdapter;
    OnProxyClickListener proxyClickListener;
    /**
     * The mixed list of servers and ad placeholders from loadProxies; adapter positions index
     * directly into it.
     */
    public List < Serverinfo > proxies;
    public RecyclerView proxyList;
    /**
     * Replaced with a new dialog on every successful tap; the field holds only the latest one.
     */
    ConnectingDialog proxyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy);
        adsLayout = findViewById(R.id.nativeLayout);
        // onShow and onHide switch between VISIBLE and GONE, so the rest of the screen reflows
        // when no ad is present.
        adsLayout.setListener(new AdViewListener() {
            @Override
            public void onShow() {
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                adsLayout.setVisibility(View.GONE);
            }
        });

        proxyClickListener = new OnProxyClickListener() {
            @Override
            public void onProxyClick(int position) {
                // The position counts placeholder rows too, so server i from the JSON sits at
                // position i + i/5 (server 5 is at position 6).
                Serverinfo proxyItem = proxies.get(position);
                if (proxyItem != null) {
                    Boolean unlock = Prefs.get("unlock", false);
                    // Locked servers require watching an ad unless everything is unlocked
                    if (proxyItem.getLock() != 0 && !unlock) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(getString(R.string.redirect_unclock_server));
                        builder.setCancelable(true);
                        builder.setPositiveButton(getString(R.string.connect),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Nothing is applied on this path; the server stays
                                        // locked, and an ad is shown only if one is already
                                        // loaded.
                                        if (adManager.isLoaded()) {
                                            adManager.show();
                                        } else {
                                            Toast.makeText(ServerProxyActivity.this, getString(R.string.ad_load_fail), Toast.LENGTH_SHORT).show();
                                        }
                                        dialog.cancel();
                                    }
                                });

                        builder.setNegativeButton(getString(R.string.ignore),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        // Returning here keeps the proxy preferences below from being written for
                        // a locked server.
                        return;
                    }
                    // Two key sets are written with the same host and port: the "useProxy*" keys
                    // and the "currentProxy*" keys, the latter also holding the server's flag.
                    Prefs.put("useProxy", true);
                    Prefs.put("proxyChoice", 3);
                    Prefs.put("useProxyHost", proxyItem.getHost());
                    Prefs.put("useProxyPort", proxyItem.getPort());

                    Prefs.put("currentProxyChoice", 3);
                    Prefs.put("currentProxyHost", proxyItem.getHost());
                    Prefs.put("currentProxyPort", proxyItem.getPort());
                    Prefs.put("currentProxyFlag", proxyItem.getFlag());

                    // Runs after the preferences are stored, so they already match the proxy being
                    // set.
                    ProxyUtils.setProxy(ServerProxyActivity.this, proxyItem.getHost(), proxyItem.getPort());
                    proxyDialog = new ConnectingDialog(ServerProxyActivity.this);
                    proxyDialog.show();
                    proxyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
            }

        };

        setTitle("Proxy Server");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        proxyList = findViewById(R.id.proxyList);
        // Loaded once per creation; later changes to the stored data are not picked up until the
        // activity is recreated.
        proxies = loadProxies();
        proxyAdapter = new ProxyAdapter(this, proxies);
        proxyAdapter.setOnProxyClickListener(proxyClickListener);
        proxyList.setLayoutManager(new LinearLayoutManager(this));
        proxyList.setAdapter(proxyAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws rows from the existing list; it does not call loadProxies again.
        if (proxyAdapter != null) proxyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Clears SHOWLOCK and stamps LOCK_TIME with the current time before leaving.
        Prefs.put("SHOWLOCK", false);
        Prefs.put("LOCK_TIME", System.currentTimeMillis());
        // finish runs only in the callback, so the activity stays open until showAndRun reports
        // completion; the boolean is ignored.
        adManager.showAndRun(new AdManager.Callback() {
            @Override
            public void onComplete(boolean b) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Same ad-then-finish path as Back, but without writing SHOWLOCK or LOCK_TIME.
            adManager.showAndRun(new AdManager.Callback() {
                @Override
                public void onComplete(boolean b) {
                    finish();
                }
            });

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds rows from the "data_apps" array stored under "datas", reading keys flag, h, p, lock
     * and title for each server. An empty string returns an empty list. A JSONException stops
     * parsing, and the rows built before it are still returned.
     */
    public List < Serverinfo > loadProxies() {
        List < Serverinfo > items = new ArrayList < > ();
        String strdatas = Prefs.get("datas", "");
        if (strdatas.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(strdatas);
                JSONArray jArr = jsonObject.getJSONArray("data_apps");
                for (int i = 0; i < jArr.length(); i++) {
                    // An ad placeholder is inserted before every fifth server
                    if (i % 5 == 0 && i != 0) {
                        Serverinfo adItem = new Serverinfo();
                        adItem.setFlag("");
                        adItem.setHost("");
                        adItem.setPort(0);
                        adItem.setLock(0);
                        // Placeholder rows have lock 0 and an empty host, and are marked only by
                        // the title "ads".
                        adItem.setTitle("ads");
                        items.add(adItem);
                    }
                    JSONObject item = jArr.getJSONObject(i);
                    Serverinfo proxyItem = new Serverinfo();
                    proxyItem.setFlag(item.getString("flag"));
                    proxyItem.setHost(item.getString("h"));
                    proxyItem.setPort(item.getInt("p"));
                    proxyItem.setLock(item.getInt("lock"));
                    proxyItem.setTitle(item.getString("title"));
                    items.add(proxyItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return items;
    }
}
