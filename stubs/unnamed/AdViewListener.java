package unnamed;

/**
 * Stand-in for the ad network's native ad view listener: told when the ad shows or hides.
 */
public interface AdViewListener {
    void onShow();

    void onHide();
}
