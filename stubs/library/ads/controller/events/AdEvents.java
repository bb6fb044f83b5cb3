package library.ads.controller.events;

import library.ads.data.model.AdInfo;

/**
 * Stand-in for the ad library's ad event callbacks.
 */
public class AdEvents {
    public interface Listener {
        void onLoadFailed();

        void onClosed();

        void onError();

        void onLoaded(AdInfo ad);

        void onOpened();

        void onClicked();

        void onRewarded(AdInfo ad, int amount, String type);
    }
}
