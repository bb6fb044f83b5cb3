package library.ads.controller;

import android.app.Activity;

import library.ads.controller.events.AdEvents;

/**
 * Stand-in for the ad library's video/interstitial controller. Ads are not rebuilt: no video is
 * ever ready, nothing rewards, and since no interstitial shows, a close listener is told at once.
 */
public class AdController {
    private AdEvents.Listener listener;

    public interface CloseListener {
        void onClose(boolean resultOk);
    }

    public void init(Activity activity) {
    }

    public void setEventListener(AdEvents.Listener listener) {
        this.listener = listener;
    }

    public boolean isVideoReady() {
        return false;
    }

    public void showVideo() {
    }

    public void loadNext() {
    }

    public void setCloseListener(CloseListener closeListener) {
        closeListener.onClose(false);
    }
}
