package library.ads.ui.base;

import android.app.Activity;

import library.ads.controller.AdController;

/**
 * Stand-in for the ad library's base activity: an Activity holding the ad controller stand-in.
 */
public class BaseActivity extends Activity {
    protected AdController adController = new AdController();
}
