/*
 * Checks where MainActivity and IncognitoActivity get their proxy: a config server run as a child
 * Java process on a local port, a built-in fallback when the fetch fails, a server the user chose,
 * and a stored list that may be malformed. The activities share their result through Prefs keys
 * and the JVM-wide http and https proxy system properties. Each test reads these after driving the
 * activity's background work and the main looper.
 */
package telvolor.browser.privatebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.Prefs;
import unnamed.Serverinfo;

/** The config fetch from the config server stand-in and the proxy in use. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndProxyTest {
    private static final int PORT = 8808;
    private Process server;

    /**
     * Only a process this class started is stopped. waitFor lets the port free up before the next
     * test probes it.
     */
    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private static boolean serverListening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts stubs/config-server as the README does, unless one already listens. */
    private void startServer() throws Exception {
        if (serverListening()) {
            return;
        }
        // Launches the server's single source file with this JVM's own java binary, so no build
        // step or PATH lookup is needed.
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        server = new ProcessBuilder(java, "stubs/config-server/ConfigServer.java", Integer.toString(PORT))
                .redirectOutput(new File("target/config-server.log")).redirectErrorStream(true).start();
        // Waits up to 200 × 100 ms, about 20 seconds. If the port never opens, the test carries on
        // and fails at its assertions instead.
        for (int i = 0; i < 200 && !serverListening(); i++) {
            Thread.sleep(100);
        }
    }

    private static void awaitConfig(String key) throws InterruptedException {
        // Each round sleeps for the fetch thread, then idles the main looper so that posted
        // results run. It stops after about 10 seconds (200 × 50 ms) even if the key stays empty.
        for (int i = 0; i < 200 && Prefs.get(key, "").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesIpInfoAndServerListThenUsesTheFirstServer() throws Exception {
        startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitConfig("datas");

        // data_ip is expected to hold the /ipinfo reply Base64-encoded.
        String ipInfo = new String(Base64.decode(Prefs.get("data_ip", ""), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertTrue(ipInfo, ipInfo.contains("\"ip\":\"127.0.0.1\""));
        // The list is expected to be stored exactly as the server sent the file.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/config-server/servers.json")), StandardCharsets.UTF_8),
                Prefs.get("datas", ""));
        assertTrue(Prefs.get("useProxy", false));
        assertEquals("127.0.0.1", Prefs.get("useProxyHost", ""));
        assertEquals(3128, (int) Prefs.get("useProxyPort", 0));
        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        assertEquals("3128", System.getProperty("http.proxyPort"));
        assertEquals("Germany", ((TextView) activity.findViewById(R.id.proxy_name)).getText().toString());
    }

    @Test
    public void withTheServerDownFallsBackToTheBuiltInProxy() throws Exception {
        List<Runnable> fetches = new ArrayList<>();
        // Queues each AsyncTask instead of running it, so the state before any fetch can be
        // checked. This test starts no server.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Prefs.get("useProxy", true)); // off until the config fetch ends
        // Running a task may queue another, so the loop drains the list and idles the looper after
        // each task.
        while (!fetches.isEmpty()) {
            fetches.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Prefs.get("useProxy", false));
        assertEquals("", Prefs.get("data_ip", ""));
        assertEquals("proxy.example", Prefs.get("useProxyHost", ""));
        assertEquals("8811", System.getProperty("http.proxyPort"));
        assertFalse(controller.get().isFinishing());
        controller.pause().resume();
        assertEquals("proxy.example", Prefs.get("useProxyHost", ""));
    }

    @Test
    public void aChosenServerWinsOnResumeInBothWindows() {
        // One unlocked server; the incognito window is expected to apply its row when created.
        Prefs.put("datas", "{\"data_apps\":[{\"flag\":\"de\",\"h\":\"first.test\",\"p\":3128,\"lock\":0,\"title\":\"First\"}]}");
        ActivityController<IncognitoActivity> incognito = Robolectric.buildActivity(IncognitoActivity.class).setup();
        assertEquals("first.test", Prefs.get("useProxyHost", ""));
        assertEquals("First", ((TextView) incognito.get().findViewById(R.id.proxy_name)).getText().toString());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A chosen server in the currentProxy keys is expected to win over the list on the next
        // resume. The label then shows host:port instead of the title.
        Prefs.put("currentProxyHost", "chosen.test");
        Prefs.put("currentProxyPort", 8080);
        main.pause().resume();
        assertEquals("chosen.test", Prefs.get("useProxyHost", ""));
        assertEquals("chosen.test", System.getProperty("http.proxyHost"));
        assertEquals("chosen.test:8080", ((TextView) main.get().findViewById(R.id.proxy_name)).getText().toString());

        // Emptying useProxyHost shows that the incognito window re-applies the chosen server on
        // its own resume.
        Prefs.put("useProxyHost", "");
        incognito.pause().resume();
        assertEquals("chosen.test", Prefs.get("useProxyHost", ""));
        assertEquals(8080, (int) Prefs.get("useProxyPort", 0));
    }

    @Test
    public void aMalformedServerRowKeepsTheRowsBeforeIt() {
        // The second row lacks p, so parsing is expected to stop there. The first row is kept and
        // the third is dropped.
        Prefs.put("datas", "{\"data_apps\":[{\"flag\":\"de\",\"h\":\"a.test\",\"p\":1,\"lock\":0,\"title\":\"A\"},"
                + "{\"flag\":\"nl\",\"h\":\"b.test\",\"lock\":0,\"title\":\"B\"},"
                + "{\"flag\":\"us\",\"h\":\"c.test\",\"p\":3,\"lock\":1,\"title\":\"C\"}]}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Serverinfo> servers = main.parseServerList();
        assertEquals(1, servers.size());
        assertEquals("a.test", servers.get(0).getHost());
        assertEquals(1, Robolectric.buildActivity(IncognitoActivity.class).setup().get().loadServers().size());

        Prefs.put("datas", "not json");
        assertTrue(main.parseServerList().isEmpty());
    }
}
