/*
 * Reuses IpInfoTask's request, timeouts and callbacks unchanged and only swaps in the server-list
 * URL. The empty Listener subtype gives callers a distinct type with the same two methods.
 */
package unnamed;

import android.app.Activity;

import telvolor.browser.privatebrowser.R;

/**
 * Fetches the proxy server list from the config server (string resource server_list_url).
 */
public class ServerListTask extends IpInfoTask {
    public interface Listener extends IpInfoTask.Listener {
    }

    public ServerListTask(Activity activity, Listener listener, String app) {
        super(activity.getString(R.string.server_list_url), listener, app);
    }
}
