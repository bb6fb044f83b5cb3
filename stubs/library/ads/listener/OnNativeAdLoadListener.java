package library.ads.listener;

/**
 * Stand-in for the ad library's native-ad load callback.
 */
public interface OnNativeAdLoadListener {
    void onSuccess();

    void onFailed();
}
