/*
 * Wraps an AlertDialog.Builder filled once in the constructor. The listener is looked up only when
 * a button is clicked, so setting it after show() still works. Only button clicks report;
 * dismissing by back or an outside touch reports nothing.
 */
package app.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.core.common.listener.DialogListener;

/**
 * A message dialog: OK reports 1, cancel reports 0. With an empty cancel text there is no cancel
 * button.
 */
public class DialogHelper {
    private final AlertDialog.Builder builder;
    private DialogListener listener;

    public DialogHelper(Activity activity, String message, String okText, String cancelText, int type) {
        // Passes null as the title, so the dialog shows only the message.
        this(activity, null, message, okText, cancelText, type);
    }

    public DialogHelper(Activity activity, String title, String message, String okText, String cancelText, int type) {
        builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(1);
                    }
                });
        // A null or an empty cancelText both skip the negative button.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    report(0);
                }
            });
        }
    }

    public void setOnResultListener(DialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call builds and shows a new dialog from the same builder.
        builder.show();
    }

    private void report(int result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
