/*
 * Gives subclasses two fields set in onCreate: context, which is the activity itself, and
 * adManager, an AdManager created for this activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A screen with the activity itself as {@code context} and its interstitial ad manager.
 */
public class BaseActivity extends Activity {
    protected Context context;
    protected AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        adManager = new AdManager(this);
    }
}
