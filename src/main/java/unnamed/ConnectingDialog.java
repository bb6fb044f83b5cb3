/*
 * Shows a non-cancelable progress dialog with the connecting message and closes it on its own two
 * seconds after it starts. onStart posts the close to a main-looper Handler, and onStop withdraws
 * it, so a dialog dismissed early gets no stray close later.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import telvolor.browser.privatebrowser.R;

/**
 * Says "Connecting…" while a newly chosen proxy takes over, then closes itself.
 */
public class ConnectingDialog extends ProgressDialog {
    private static final long SHOW_MILLIS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public ConnectingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.connecting));
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The two-second clock restarts each time the dialog is shown, not when it is constructed.
        handler.postDelayed(closer, SHOW_MILLIS);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(closer);
        super.onStop();
    }
}
