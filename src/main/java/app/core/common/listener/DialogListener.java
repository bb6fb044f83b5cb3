/*
 * Receives a dialog's outcome as one int when a button is clicked.
 */
package app.core.common.listener;

/**
 * Told how a dialog ended: 1 for OK, 0 otherwise.
 */
public interface DialogListener {
    void onResult(int result);
}
