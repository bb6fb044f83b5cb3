package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import telvolor.browser.privatebrowser.R;

/**
 * Fetches the proxy server list from the config server (string resource server_list_url).
 */
public class ServerListTask extends AsyncTask<Void, Void, String> {
    public interface Listener {
        void onResult(String result);

        void onError();
    }

    private final String url;
    private final Listener listener;
    private final String app;

    public ServerListTask(Activity activity, Listener listener, String app) {
        this.url = activity.getString(R.string.server_list_url);
        this.listener = listener;
        this.app = app;
    }

    @Override
    protected String doInBackground(Void... params) {
        return IpInfoTask.get(url, app);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.onResult(result);
        } else {
            listener.onError();
        }
    }
}
