/*
 * Runs the browser in incognito mode: it reports itself as incognito, records no history, and
 * accepts cookies according to the incognito cookie preference. On each resume it picks a proxy,
 * writes it to Prefs and applies it through ProxyUtils. It tries a saved current host and port
 * first, then the first server parsed from the stored "datas" JSON, then a fixed default. The
 * parsed list is kept in the servers field, and the chosen proxy's flag image is loaded into
 * flagView() when that view exists.
 */
package telvolor.browser.privatebrowser

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Menu
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.BrowserActivity
import unnamed.Prefs
import unnamed.ProxyUtils
import unnamed.Serverinfo
import io.reactivex.Completable
import io.reactivex.functions.Action
import com.bumptech.glide.Glide

class IncognitoActivity : BrowserActivity() {
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, IncognitoActivity::class.java)
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running instance to the top of the task
            // instead of starting a new one, so the intent then arrives through onNewIntent.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun isIncognito(): Boolean {
        return true
    }

    override fun onNewIntent(intent: Intent) {
        // The intent goes to handleNewIntent before the base class sees it.
        handleNewIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * Left empty so that browsing in this activity adds no history entries.
     */
    override fun updateHistory(
        title: String?,
        url: String
    ) {}

    override fun onPause() {
        super.onPause()
    }

    override fun closeActivity() {
        closeDrawers { closeBrowser() }
    }

    /**
     * Takes a View parameter so it can be bound as a click handler, and opens the server list
     * screen.
     */
    public fun listServerClick(v: View) {
        val intent = Intent(this, ServerProxyActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()

        var passEnable = Prefs.getValue("PasscodeEnable", false)
        var passcode = Prefs.getValue("PASSCODE", "")
        var mCurrentProxyHost = Prefs.getValue("currentProxyHost", "")
        var mCurrentProxyPort = Prefs.getValue("currentProxyPort", 0)
        var mCurrentProxyFlag = Prefs.getValue("currentProxyFlag", "")
        // A saved proxy counts only when the host is non-empty and the port is positive, so a host
        // stored with the default port 0 falls through to the server list.
        if (mCurrentProxyHost.length > 0 && mCurrentProxyPort > 0) {
            Prefs.setValue("useProxy", true)
            Prefs.setValue("proxyChoice", 3)
            Prefs.setValue("useProxyHost", mCurrentProxyHost);
            Prefs.setValue("useProxyPort", mCurrentProxyPort);
            // When flagView() is null the flag image is skipped, but the proxy is still applied.
            if (flagView() != null) {
                Glide.with(context).load(mCurrentProxyFlag).skipMemoryCache(false).error(R.drawable.ic_error_red_500_24dp).into(flagView())
            }
            ProxyUtils.setProxy(this, mCurrentProxyHost, mCurrentProxyPort)
        } else {
            // The list is reloaded on every resume so changes to the stored JSON are picked up,
            // and only its first entry is used.
            servers = loadServers();
            if (servers.size > 0) {
                val mCurrentServer = servers.get(0)
                Prefs.setValue("useProxy", true)
                Prefs.setValue("proxyChoice", 3)
                Prefs.setValue("useProxyHost", mCurrentServer.getHost());
                Prefs.setValue("useProxyPort", mCurrentServer.getPort());
                if (flagView() != null) {
                    Glide.with(context).load(mCurrentServer.getFlag()).skipMemoryCache(false).error(R.drawable.ic_error_red_500_24dp).into(flagView())
                }
                ProxyUtils.setProxy(this, mCurrentServer.getHost(), mCurrentServer.getPort())
            } else {
                // No stored server list: fall back to the default proxy server
                Prefs.setValue("proxyChoice", 3)
                Prefs.setValue("useProxyHost", "proxy-server.example")
                Prefs.setValue("useProxyPort", 8811)
                ProxyUtils.setProxy(this, "proxy-server.example", 8811)
            }
        }
    }

    fun loadServers() : List<Serverinfo> {
        val l = arrayListOf<Serverinfo>()
        val datas = Prefs.getValue("datas", "")
        // An empty stored string gives an empty list without any parsing.
        if (datas.length > 0) {
            try {
                val jsonObject = JSONObject(datas)
                val apps: JSONArray =  jsonObject.getJSONArray("data_apps")
                val iMax = apps.length()
                // For an empty array iMax is 0, so the range 0..-1 runs no iterations.
                for (i in 0..(iMax - 1)) {

                    // Each row must hold flag, h, p, lock and title, and a missing or mistyped key
                    // throws JSONException.
                    var row = apps.getJSONObject(i)

                    var aServer = Serverinfo()
                    aServer.setFlag(row.getString("flag"))
                    aServer.setHost(row.getString("h"))
                    aServer.setPort(row.getInt("p"))
                    aServer.setLock(row.getInt("lock"))
                    aServer.setTitle(row.getString("title"))

                    l.add(aServer)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return l
    }

    private var servers: List<Serverinfo> = emptyList()
    override fun updateCookiePreference(): Completable {
        // The body runs only when the Completable is subscribed to, not when this method is
        // called.
        return Completable.fromAction(object : Action {
            override fun run() {
                val cookieManager = CookieManager.getInstance()
                // Before Lollipop, the CookieSyncManager must be created before CookieManager is
                // used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.createInstance(this@IncognitoActivity)
                }
                cookieManager.setAcceptCookie(userPreferences.incognitoCookiesEnabled)
            }
        })
    }

}
