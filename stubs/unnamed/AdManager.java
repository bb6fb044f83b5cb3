package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial manager (ads are not rebuilt here): no ad ever
 * loads, show() does nothing and showAndRun() completes at once with false.
 */
public class AdManager {
    public interface Callback {
        void onComplete(boolean shown);
    }

    public AdManager(Activity activity) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void showAndRun(Callback callback) {
        callback.onComplete(false);
    }
}
