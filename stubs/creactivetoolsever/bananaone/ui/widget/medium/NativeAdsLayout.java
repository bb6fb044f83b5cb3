package creactivetoolsever.bananaone.ui.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import library.ads.listener.OnNativeAdLoadListener;

/**
 * Stand-in for the ad library's native ad view. Ads are not rebuilt: loading always fails.
 */
public class NativeAdsLayout extends FrameLayout {
    private OnNativeAdLoadListener listener;

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadedResponse(OnNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener != null) {
            listener.onFailed();
        }
    }
}
