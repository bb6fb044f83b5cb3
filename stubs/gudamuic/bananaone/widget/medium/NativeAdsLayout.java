package gudamuic.bananaone.widget.medium;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.AdViewListener;

/**
 * Stand-in for the ad network's native ad view (ads are not rebuilt here): an empty frame where
 * no ad ever loads, so its listener is told to hide it.
 */
public class NativeAdsLayout extends FrameLayout {
    public NativeAdsLayout(Context context) {
        super(context);
    }

    public NativeAdsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdViewListener listener) {
        listener.onHide();
    }
}
