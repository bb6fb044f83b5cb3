/*
 * Second half of passcode setup: it asks the user to repeat the code entered on CreatePassActivity
 * and saves it on a match. The expected code comes from the PASS extra unless Prefs already has a
 * non-empty PASSCODE, which takes priority. If no code is known, it hands the entry back to
 * CreatePassActivity, so the two screens pass the entry between them until one has a code to
 * match.
 */
package telvolor.browser.privatebrowser.passcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import telvolor.browser.privatebrowser.R;
import telvolor.nightonke.blurlockview.BlurLockView;

import unnamed.PasscodeStore;
import unnamed.Prefs;
import unnamed.PasswordType;

public class ConfirmPassActivity extends Activity implements BlurLockView.OnPasswordInputListener, BlurLockView.OnCancelClickListener {
    String savedPass;

    BlurLockView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String pass = Prefs.get("PASSCODE", "");

        setContentView(R.layout.activity_blur_lock_view);
        String title = getIntent().getStringExtra("TITLE");
        savedPass = getIntent().getStringExtra("PASS");
        // A stored PASSCODE replaces the extra, so the extra is used only when Prefs holds an
        // empty string.
        if (!pass.equals("")) savedPass = pass;

        setupLockView(title);
    }

    private void setupLockView(String title) {
        lockView = findViewById(R.id.blurlockview);

        lockView.setOnPasswordInputListener(this);
        lockView.setOnCancelClickListener(this);
        lockView.setType(PasswordType.NUMBER, true);
        if (title != null) {
            lockView.setTitle(title);
        } else {
            lockView.setTitle("Input Password");
        }
        if (savedPass != null) {
            lockView.setCorrectPassword(savedPass);
        } else {
            // Fallback expected value when neither the extra nor Prefs supplies a code; either
            // outcome then goes to openCreatePass.
            lockView.setCorrectPassword("1111");
        }
        lockView.setClearButtonText("Clear");
        // An empty label leaves no visible cancel text, and onCancelClick does nothing.
        lockView.setCancelButtonText("");
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public void input(String password) {

    }

    @Override
    public void incorrect(String password) {
        // With a known code a mismatch only shows a toast, and the user stays on this screen to
        // retry.
        if (savedPass != null) {
            Toast.makeText(this, "Password does not match", Toast.LENGTH_LONG).show();
        } else {
            openCreatePass(password);
        }
    }

    @Override
    public void correct(String password) {
        // A non-empty expected code that matches is saved to both stores before closing.
        if (savedPass != null && savedPass.length() > 0) {
            PasscodeStore.savePasscode(this, password);
            Prefs.put("PASSCODE", password);
            finish();
        } else {
            openCreatePass(password);
        }
    }


    private void openCreatePass(String pass) {
        Intent intent = new Intent(this, CreatePassActivity.class);
        intent.putExtra("TITLE", "Confrim password");
        intent.putExtra("PASS", pass);
        startActivity(intent);
        // Finishing here keeps only one of the two setup screens on the back stack.
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
