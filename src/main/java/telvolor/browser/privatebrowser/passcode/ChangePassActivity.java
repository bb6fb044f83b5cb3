/*
 * Changes the numeric passcode in three steps on one BlurLockView: check the old code, take a new
 * one, and confirm it. The view judges each entry against the code set by setCorrectPassword and
 * calls correct or incorrect, and step picks the action for each outcome. Only a confirmed match
 * saves the new code, to both PasscodeStore and Prefs.
 */
package telvolor.browser.privatebrowser.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import telvolor.browser.privatebrowser.R;
import telvolor.nightonke.blurlockview.BlurLockView;

import unnamed.PasscodeStore;
import unnamed.Prefs;
import unnamed.PasswordType;

public class ChangePassActivity extends Activity implements BlurLockView.OnPasswordInputListener, BlurLockView.OnCancelClickListener {
    /**
     * Read once at creation. Cancel writes it back, so leaving mid-change keeps the stored code.
     */
    String oldPass;

    int stepOld = 1;
    int stepNew = 2;
    int stepConfirm = 3;
    /**
     * Holds one of stepOld, stepNew or stepConfirm and moves only forward.
     */
    int step;

    BlurLockView lockView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPass = PasscodeStore.getPasscode(this);


        setContentView(R.layout.activity_blur_lock_view);
        step = stepOld;
        setupLockView();
    }

    private void setupLockView() {
        lockView = findViewById(R.id.blurlockview);

        lockView.setOnPasswordInputListener(this);
        lockView.setOnCancelClickListener(this);
        lockView.setType(PasswordType.NUMBER, true);
        lockView.setTitle("Input old PassWord");
        lockView.setCorrectPassword(oldPass);
        lockView.setClearButtonText("Clear");
        lockView.setCancelButtonText("Cancel");
    }

    @Override
    public void onCancelClick() {
        PasscodeStore.savePasscode(this, oldPass);
        finish();
    }

    @Override
    public void input(String password) {

    }

    @Override
    public void incorrect(String password) {
        // In stepNew the view still checks against oldPass, so any new code other than the old one
        // arrives here and becomes the code to confirm.
        if (step == stepOld || step == stepConfirm) {
            Toast.makeText(this, "Password not match", Toast.LENGTH_SHORT).show();
        } else if (step == stepNew) {
            lockView.setTitle("Confirm new Password");
            lockView.setType(PasswordType.NUMBER, true);
            lockView.setCorrectPassword(password);
            step = stepConfirm;
        }
    }

    @Override
    public void correct(String password) {
        // In stepOld a match only advances; the expected code stays oldPass until the new entry is
        // taken.
        if (step == stepOld) {
            lockView.setTitle("Input new Password");
            lockView.setType(PasswordType.NUMBER, true);
            step = stepNew;
        } else if (step == stepNew) {
            lockView.setTitle("Confirm new Password");
            lockView.setType(PasswordType.NUMBER, true);
            // Entering the old code again as the new one arrives here, not in incorrect, and
            // follows the same path.
            lockView.setCorrectPassword(password);
            step = stepConfirm;

        } else if (step == stepConfirm) {
            PasscodeStore.savePasscode(this, password);
            Prefs.put("PASSCODE", password);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }
}
