/*
 * Sets the JVM-wide HTTP and HTTPS proxy system properties. URL connections opened after the call
 * use them unless they pass their own Proxy, as IpInfoTask does with NO_PROXY.
 */
package unnamed;

import android.content.Context;

/**
 * Routes the process's HTTP and HTTPS traffic through a proxy server.
 */
public class ProxyUtils {
    public static void setProxy(Context context, String host, int port) {
        String value = Integer.toString(port);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", value);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", value);
    }
}
