/*
 * Builds its whole layout in code: a vertical stack of the title, the dots line and four rows of
 * three equal-width buttons. Digits append to an input buffer, and when the buffer reaches the
 * password's length it is compared, cleared, and the outcome goes to OnPasswordInputListener. The
 * dots line is redrawn after every change to the buffer or the password, and the two blank keys of
 * the last row become the clear and cancel buttons.
 */
package telvolor.nightonke.blurlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PasswordType;

/**
 * A number-pad lock view: a title, a row of dots for the digits typed, the pad 1-9 and 0, a button
 * that clears the input and a cancel button that calls the {@link OnCancelClickListener}.
 */
public class BlurLockView extends LinearLayout {

    /** Called when the cancel button is clicked. */
    public interface OnCancelClickListener {
        void onCancelClick();
    }

    /**
     * Input events: input on every digit; once the input is as long as the password, correct if
     * equal, else incorrect.
     */
    public interface OnPasswordInputListener {
        void correct(String input);

        void incorrect(String input);

        void input(String input);
    }

    private final TextView titleView;
    private final TextView dotsView;
    private final Button clearButton;
    private final Button cancelButton;
    /**
     * Digits typed since the last clear; typeDigit empties it once it reaches the password's
     * length.
     */
    private final StringBuilder input = new StringBuilder();
    /**
     * Empty until set. While it is empty, the first digit already reaches the length and is
     * reported as incorrect.
     */
    private String correctPassword = "";
    private OnPasswordInputListener inputListener;
    private OnCancelClickListener cancelListener;

    public BlurLockView(Context context) {
        this(context, null);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        addView(titleView);
        dotsView = new TextView(context);
        dotsView.setTextSize(24);
        addView(dotsView);
        // Twelve keys for a 3x4 pad. The nulls are the blank slots left and right of 0, which
        // become clear and cancel after the loop.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", null};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at indexes 0, 3, 6 and 9, so row is never null when a button is
            // added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            Button button = new Button(context);
            if (keys[i] != null) {
                final String digit = keys[i];
                button.setText(digit);
                button.setTag(digit);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        typeDigit(digit);
                    }
                });
            }
            // Width 0 with weight 1 splits each row into three equal columns.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // After the loop, row is the last row (blank, 0, blank), so children 0 and 2 are the two
        // blank buttons.
        clearButton = (Button) row.getChildAt(0);
        clearButton.setTag("clear");
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        cancelButton = (Button) row.getChildAt(2);
        cancelButton.setTag("cancel");
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onCancelClick();
            }
        });
        updateDots();
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        inputListener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        cancelListener = listener;
    }

    /**
     * With clear true, the typed input is emptied and the dots are redrawn.
     */
    public void setType(PasswordType type, boolean clear) {
        if (clear) clearInput();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCancelButtonText(String label) {
        cancelButton.setText(label);
        // INVISIBLE rather than GONE keeps the slot's width, so 0 stays in the middle column.
        cancelButton.setVisibility(label == null || label.isEmpty() ? INVISIBLE : VISIBLE);
    }

    public void setClearButtonText(String label) {
        clearButton.setText(label);
    }

    public void setCorrectPassword(String password) {
        // Null counts as empty. The typed input is kept, and only the dots are redrawn for the new
        // length.
        correctPassword = password == null ? "" : password;
        updateDots();
    }

    private void typeDigit(String digit) {
        input.append(digit);
        String typed = input.toString();
        updateDots();
        if (inputListener != null) inputListener.input(typed);
        // With password 1234, typing 1, 2 and 3 only reports input. Typing 4 reports input("1234")
        // and then correct("1234"), a wrong fourth digit gives incorrect instead, and either way
        // the buffer is empty again.
        if (typed.length() >= correctPassword.length()) {
            // Cleared before the listener runs: the listener may start a new step (title, password).
            boolean equal = typed.equals(correctPassword);
            clearInput();
            if (inputListener == null) return;
            if (equal) {
                inputListener.correct(typed);
            } else {
                inputListener.incorrect(typed);
            }
        }
    }

    private void clearInput() {
        input.setLength(0);
        updateDots();
    }

    private void updateDots() {
        StringBuilder dots = new StringBuilder();
        // One mark per position: typed positions get the first glyph and the rest of the password
        // length the second, so password 1234 with 12 typed shows two of each. The max covers
        // input longer than a password shortened by setCorrectPassword.
        int length = Math.max(correctPassword.length(), input.length());
        for (int i = 0; i < length; i++) {
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dotsView.setText(dots);
    }
}
