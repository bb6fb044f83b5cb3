/*
 * Runs one GET against a config-server address on a background thread and hands the result back on
 * the UI thread through a Listener. doInBackground does all the network work, and onPostExecute
 * picks onResult or onError only by whether that work returned null. Subclasses reuse the whole
 * path by passing a different URL to the package-private constructor.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import telvolor.browser.privatebrowser.R;

/**
 * Fetches this device's IP information from the config server (string resource ip_info_url).
 */
public class IpInfoTask extends AsyncTask<Void, Void, String> {
    public interface Listener {
        void onResult(String result);

        void onError();
    }

    private final String url;
    private final Listener listener;
    private final String app;

    public IpInfoTask(Activity activity, Listener listener, String app) {
        this(activity.getString(R.string.ip_info_url), listener, app);
    }

    /**
     * Package-private so a subclass in this package can aim the same request at another address.
     */
    IpInfoTask(String url, Listener listener, String app) {
        this.url = url;
        this.listener = listener;
        this.app = app;
    }

    @Override
    protected String doInBackground(Void... params) {
        return get(url);
    }

    @Override
    protected void onPostExecute(String result) {
        // An empty body still counts as success. Only the null that get returns on any failure
        // reaches onError.
        if (result != null) {
            listener.onResult(result);
        } else {
            listener.onError();
        }
    }

    /**
     * GETs url with the app name as a query parameter over a direct connection, so that the
     * proxy in use never carries the config requests. Returns the body, or null on any failure.
     */
    private String get(String url) {
        HttpURLConnection connection = null;
        try {
            // The app name is URL-encoded as UTF-8, so "my app" becomes app=my+app. The text ?app=
            // is appended as-is, so url must not already carry a query.
            URL address = new URL(url + "?app=" + URLEncoder.encode(app, "UTF-8"));
            connection = (HttpURLConnection) address.openConnection(Proxy.NO_PROXY);
            // Ten-second limits on connecting and on each read stop a silent server from holding
            // the task open indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 counts as failure, and the finally block still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
