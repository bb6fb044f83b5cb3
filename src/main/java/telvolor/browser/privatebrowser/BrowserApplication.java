/*
 * Calls Prefs.init with the application in onCreate, which runs before any activity, receiver or
 * service is created.
 */
package telvolor.browser.privatebrowser;

import android.app.Application;

import unnamed.Prefs;

/**
 * Opens the shared preference store before any activity, receiver or service uses it.
 */
public class BrowserApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
