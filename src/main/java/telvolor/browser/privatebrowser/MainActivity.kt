/*
 * Runs the regular, non-incognito browser screen and routes its traffic through a proxy chosen
 * from stored preferences. onCreate clears the recorded current proxy and applies the first stored
 * server, or a built-in fallback host and port, through ProxyUtils. It then starts an async chain
 * in which IpInfoTask's result is saved and ServerListTask then refreshes the list stored under
 * "datas". parseServerList reads that stored list for onCreate, onResume and the fetch callback,
 * while onResume prefers a recorded current proxy. onStart may show LockScreen, and the
 * rewarded-ad listener sets the "unlock" flag.
 */
package telvolor.browser.privatebrowser

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import java.nio.charset.Charset
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import telvolor.browser.privatebrowser.passcode.LockScreen

import unnamed.AdsManager
import unnamed.BrowserActivity
import unnamed.IpInfoTask
import unnamed.Prefs
import unnamed.ProxyUtils
import unnamed.RewardedAdClient
import unnamed.ServerListTask
import unnamed.Serverinfo
import io.reactivex.Completable
import io.reactivex.functions.Action
import com.bumptech.glide.Glide

class MainActivity : BrowserActivity() {

    /**
     * Assigned only at the end of onCreate, so it is null before that point.
     */
    private var adsManager: AdsManager? = null

    override fun updateHistory(title: String?, url: String) {
        addItemToHistory(title, url)
    }

    /**
     * Nothing runs until the Completable is subscribed; each subscription reads
     * userPreferences.cookiesEnabled again. Before Lollipop the CookieSyncManager instance is
     * created first, as the platform required on those versions.
     */
    override fun updateCookiePreference(): Completable {
        return Completable.fromAction(object : Action {
            override fun run() {
                CookieManager.getInstance().apply {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(this@MainActivity)
                    }
                    this.setAcceptCookie(userPreferences.cookiesEnabled)
                }
            }
        })
    }

    /**
     * Cleanup and moving the task to the back run only once the drawers have closed. The activity
     * is not finished, only sent to the background.
     */
    override fun closeActivity() {
        closeDrawers {
            performExitCleanUp()
            moveTaskToBack(true)
        }
    }

    override fun isIncognito(): Boolean = false

    /**
     * Only key-down with Ctrl and Shift both held plus P opens incognito. Returning true consumes
     * the event, so the base class never sees it. Key-up and every other combination fall through
     * to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        if (event.action == KeyEvent.ACTION_DOWN &&
                (event.isCtrlPressed && event.keyCode == KeyEvent.KEYCODE_P
                        && event.isShiftPressed)) {

            startActivity(IncognitoActivity.createIntent(this))
            overridePendingTransition(R.anim.stay, R.anim.activity_close_translate)
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * The base handler still runs first but its result is discarded. Every listed id, and the else
     * branch, returns true, so each menu event is reported as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        return when (item.itemId) {
            R.id.menu_bookmark -> {
                return true
            }
            R.id.menu_download -> {
                return true
            }
            android.R.id.home -> {
                return true
            }
            R.id.menu_share -> {

                return true
            }
            R.id.menu_bookmark_sites -> {
                return true
            }
            R.id.menu_setting -> {
                return true
            }

            R.id.menu_panic_mode -> {
                return true
            }
            else -> true
        }
    }

    /**
     * Copies of the "PasscodeEnable", "SHOWLOCK" and "PASSCODE" preferences, reloaded in onStart,
     * onPause and onResume; onStart unwraps the Booleans with !!.
     */
    private var passcodeEnabled: Boolean? = false
    private var showLock: Boolean? = false
    private var passcode: String? = ""

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_browser, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A panic-trigger intent runs panicClean only and skips both handleNewIntent and
     * super.onNewIntent.
     */
    override fun onNewIntent(intent: Intent) {

        if (intent.action == "info.guardianproject.panic.action.TRIGGER") {
            panicClean()
        } else {
            handleNewIntent(intent)
            super.onNewIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()

        // The lock state is saved before the lock fields are reloaded from Prefs.
        saveLockState()
        showLock = Prefs.getValue("SHOWLOCK", true)
        passcodeEnabled = Prefs.getValue("PasscodeEnable", false)
        passcode = Prefs.getValue("PASSCODE", "")
    }

    override fun onResume() {
        super.onResume()

        passcodeEnabled = Prefs.getValue("PasscodeEnable", false)
        passcode = Prefs.getValue("PASSCODE", "")

        //reuse the proxy of the current session
        val host = Prefs.getValue("currentProxyHost", "")
        val hPort = Prefs.getValue("currentProxyPort", 0)
        val flag = Prefs.getValue("currentProxyFlag", "")
        // A recorded current proxy needs both a non-empty host and a positive port. For example,
        // host "a" with port 0 skips this branch and falls through to the stored list.
        if (host.isNotEmpty() && hPort > 0) {
            Prefs.setValue("useProxy", true)
            Prefs.setValue("proxyChoice", 3)
            Prefs.setValue("useProxyHost", host)
            Prefs.setValue("useProxyPort", hPort)
            if (flagView() != null) {
                Glide.with(context)
                        .load(flag)
                        .skipMemoryCache(false)
                        .error(R.drawable.default_flag)
                        .into(flagView())
            }
            ProxyUtils.setProxy(this, host, hPort)
            // Returning here keeps the stored server list from overriding the recorded proxy.
            return
        }

        //fall back to the first server
        serverList = parseServerList()
        if (serverList.size > 0) {
            val item = serverList[0]
            Prefs.setValue("useProxy", true)
            Prefs.setValue("proxyChoice", 3)
            Prefs.setValue("useProxyHost", item.host)
            Prefs.setValue("useProxyPort", item.port)

            if (flagView() != null) {
                Glide.with(context)
                        .load(item.flag)
                        .skipMemoryCache(false)
                        .error(R.drawable.default_flag)
                        .into(flagView())
            }
            ProxyUtils.setProxy(this@MainActivity, item.host, item.port)
        } else {
            // With no stored servers, the fallback host and port are used. Unlike the other
            // branches, this one does not write "useProxy".
            Prefs.setValue("proxyChoice", 3)
            Prefs.setValue("useProxyHost", "proxy.example")
            Prefs.setValue("useProxyPort", 8811)
            ProxyUtils.setProxy(this, "proxy.example", 8811)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reset on every create; only onRewarded sets it back to true.
        Prefs.setValue("unlock", false)

        initEmpty()
        initialize()

        setupLockListener()

        //reset the current proxy selection
        Prefs.setValue("useProxy", true)
        Prefs.setValue("currentProxyHost", "")
        Prefs.setValue("currentProxyPort", 0)
        Prefs.setValue("currentProxyFlag", "")

        serverList = parseServerList()
        if (serverList.size > 0) {
            val item = serverList[0]
            Prefs.setValue("useProxy", true)
            Prefs.setValue("proxyChoice", 3)
            Prefs.setValue("useProxyHost", item.host)
            Prefs.setValue("useProxyPort", item.port)

            if (flagView() != null) {
                Glide.with(context)
                        .load(item.flag)
                        .skipMemoryCache(false)
                        .error(R.drawable.default_flag)
                        .into(flagView())
            }
            ProxyUtils.setProxy(this@MainActivity, item.host, item.port)
        } else {
            Prefs.setValue("proxyChoice", 3)
            Prefs.setValue("useProxyHost", "proxy.example")
            Prefs.setValue("useProxyPort", 8811)
            ProxyUtils.setProxy(this, "proxy.example", 8811)
        }

        // After the proxy setup above, so useProxy stays false until the config fetch ends.
        fetchConfig()

        //ads create
        adsManager = AdsManager(this, AdsManager.AdType.TYPE_1)
    }

    fun listServerClick(view: View) {

        startActivity(Intent(this@MainActivity, ServerProxyActivity::class.java)
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The lock applies only when the passcode is enabled and non-empty. If SHOWLOCK is true, the
     * field flips to false without being persisted, and LockScreen opens when more than 60000 ms
     * have passed since LOCK_TIME. For example, the default LOCK_TIME of 0 always shows it. If
     * SHOWLOCK is false, it is set back to true and persisted.
     */
    override fun onStart() {
        super.onStart()
        val lockTime = Prefs.getValue("LOCK_TIME", 0L)
        val currentTime = System.currentTimeMillis()
        passcodeEnabled = Prefs.getValue("PasscodeEnable", false)
        passcode = Prefs.getValue("PASSCODE", "")
        showLock = Prefs.getValue("SHOWLOCK", true)

        if (passcodeEnabled!! && passcode != null && passcode!!.isNotEmpty()) {
            if (showLock!!) {
                showLock = false
                if (currentTime - lockTime > 60 * 1000) {
                    val intent = Intent(this@MainActivity, LockScreen::class.java)
                    startActivity(intent)
                }
            } else {
                showLock = true
                Prefs.setValue("SHOWLOCK", true)
            }
        }
    }

    private fun initEmpty() {

    }

    /**
     * Every outcome, whether a parsed result, a JSON or other exception, or onError, continues to
     * fetchServerList, so the server fetch always follows the IP task. The result is stored as
     * Base64 of its UTF-8 bytes under "data_ip", but only when it parses as a JSON object.
     */
    private fun fetchConfig() {
        Prefs.setValue("useProxy", false)
        IpInfoTask(this@MainActivity , object : IpInfoTask.Listener {
            override fun onResult(result: String) {
                try {
                    val json = JSONObject(result)
                    //save all
                    val charset = Charset.forName("UTF-8")
                    val bytes = result.toByteArray(charset)
                    val data = Base64.encodeToString(bytes, Base64.DEFAULT)
                    Prefs.setValue("data_ip", data)
                    fetchServerList()
                } catch (e: JSONException) {
                    fetchServerList()
                    e.printStackTrace()
                }catch (e: Exception){
                    fetchServerList()
                    e.printStackTrace()
                }

            }

            override fun onError() {
                fetchServerList()
            }
        }, "test").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS)

    private val permissionRequestCode = 10101

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

    }

    /**
     * Replaced as a whole by each parseServerList call rather than modified in place.
     */
    var serverList: List<Serverinfo> = emptyList()

    /**
     * "useProxy" is false while the request is pending and is set back to true on both result and
     * error.
     */
    private fun fetchServerList() {
        Prefs.setValue("useProxy", false)
        ServerListTask(this@MainActivity, object : ServerListTask.Listener {

            override fun onResult(result: String) {
                Prefs.setValue("useProxy", true)
                try {
                    // Parsing first means "datas" is overwritten only by text that is a JSON
                    // object; otherwise the previous list stays stored.
                    val json = JSONObject(result)
                    //save all
                    Prefs.setValue("datas", result)
                    serverList = parseServerList()
                    if (serverList.size > 0) {
                        //check for current host
                        val host = Prefs.getValue("currentProxyHost", "")
                        val hPort = Prefs.getValue("currentProxyPort", 0)
                        val flag = Prefs.getValue("currentProxyFlag", "")
                        // A proxy already recorded as current is kept. The first server is applied
                        // only when none is recorded.
                        if (host.isEmpty()
                                || hPort <= 0) {
                            val item = serverList[0]
                            Prefs.setValue("useProxy", true)
                            Prefs.setValue("proxyChoice", 3)
                            Prefs.setValue("useProxyHost", item.host)
                            Prefs.setValue("useProxyPort", item.port)

                            if (flagView() != null) {
                                Glide.with(context)
                                        .load(item.flag)
                                        .skipMemoryCache(false)
                                        .error(R.drawable.default_flag)
                                        .into(flagView())
                            }
                            ProxyUtils.setProxy(this@MainActivity, item.host, item.port)
                        }
                    }

                    // These run even when the parsed list is empty.
                    updateServerList()
                    updateProxyInfo()

                } catch (e: JSONException) {
                    e.printStackTrace()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onError() {
                try {
                    Prefs.setValue("useProxy", true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, "test").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Expects a "data_apps" array whose objects carry "flag", "h", "p", "lock" and "title". An
     * empty or missing "datas" value gives an empty list. A JSONException stops the loop but keeps
     * the entries already added; for example, with three items where the second lacks "p", a list
     * of one is returned.
     */
    fun parseServerList() : List<Serverinfo>{
        val lists = ArrayList<Serverinfo>()
        val input = Prefs.getValue("datas", "")
        //parse
        if (input.isNotEmpty()) {
            try {
                val json = JSONObject(input)
                val data = json.getJSONArray("data_apps")
                for (i in 0 until data.length()) {
                    val item = data.getJSONObject(i)
                    val p = Serverinfo()
                    p.flag = item.getString("flag")
                    p.host = item.getString("h")
                    p.port = item.getInt("p")
                    p.lock = item.getInt("lock")
                    p.title = item.getString("title")
                    lists.add(p)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return lists
    }

    /**
     * The ad is reloaded after a failed load and after closing, so another one is ready for the
     * next request. onRewarded sets "unlock" to true whatever the completed flag or amount.
     */
    private fun setupLockListener() {
        rewardedAdManager.attach(this)
        rewardedAdManager.setListener(object : RewardedAdClient.Listener {
            override fun onAdFailedToLoad() {
                rewardedAdManager.loadAd()
            }

            override fun onAdClosed() {
                rewardedAdManager.loadAd()
            }

            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
            }

            override fun onAdStarted() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onRewarded(completed: Boolean, amount: Int, currency: String) {
                Prefs.setValue("unlock", true)
            }

        })

    }
}
