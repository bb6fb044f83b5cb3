package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad network's rewarded-video client behind BrowserActivity.rewardedAdManager.
 * Ads are not rebuilt here: loadAd never loads, so no listener callback ever comes and nothing is
 * ever rewarded.
 */
public class RewardedAdClient {
    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad();

        void onAdOpened();

        void onAdStarted();

        void onAdClosed();

        void onAdLeftApplication();

        void onRewarded(boolean completed, int amount, String currency);
    }

    private Activity activity;
    private Listener listener;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAd() {
    }
}
