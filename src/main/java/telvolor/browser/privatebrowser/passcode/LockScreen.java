/*
 * Blocks the screen until the stored passcode is entered. The expected value is read from
 * PasscodeStore at setup, and a correct entry clears the SHOWLOCK preference and closes the
 * activity. Back and cancel do nothing, so a correct code is the only way out.
 */
package telvolor.browser.privatebrowser.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import telvolor.browser.privatebrowser.R;
import telvolor.nightonke.blurlockview.BlurLockView;

import unnamed.PasscodeStore;
import unnamed.Prefs;
import unnamed.PasswordType;

public class LockScreen extends Activity {
    BlurLockView lockView;
    String appName;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_lock_view);
        // Stored in appName, which nothing in this class reads.
        appName = getIntent().getStringExtra("APP_NAME");
        handler = new Handler();
        setupLockView();
    }

    private void setupLockView() {
        lockView = findViewById(R.id.blurlockview);
        // Read once when the view is built; a passcode changed while this screen is open is not
        // seen.
        lockView.setCorrectPassword(PasscodeStore.getPasscode(this));
        lockView.setOnPasswordInputListener(new BlurLockView.OnPasswordInputListener() {
            @Override
            public void input(String password) {

            }

            @Override
            public void incorrect(String password) {
                Toast.makeText(LockScreen.this, "Incorrect Password", Toast.LENGTH_LONG).show();
            }

            @Override
            public void correct(String password) {
                // Cleared before finish so the preference is already false when the activity below
                // resumes.
                Prefs.put("SHOWLOCK", false);
                finish();
            }
        });
        lockView.setOnCancelClickListener(new BlurLockView.OnCancelClickListener() {
            @Override
            public void onCancelClick() {

            }
        });
        lockView.setType(PasswordType.NUMBER, true);
        lockView.setTitle("Input Pass");
        lockView.setClearButtonText("Clear");
        // An empty label hides the cancel text, and its listener does nothing.
        lockView.setCancelButtonText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
