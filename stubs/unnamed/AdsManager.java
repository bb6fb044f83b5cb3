package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial/banner manager that MainActivity creates. Ads are
 * not rebuilt here: it holds its activity and type and never loads or shows anything.
 */
public class AdsManager {
    public enum AdType {
        TYPE_1
    }

    private final Activity activity;
    private final AdType type;

    public AdsManager(Activity activity, AdType type) {
        this.activity = activity;
        this.type = type;
    }
}
