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

public class ConfirmPassActivity extends Activity implements BlurLockView.b, BlurLockView.a {
    String savedPass;

    BlurLockView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String pass = (String) Prefs.get("PASSCODE", "");

        setContentView(R.layout.activity_blur_lock_view);
        String title = getIntent().getStringExtra("TITLE");
        savedPass = getIntent().getStringExtra("PASS");
        if (!pass.equals("")) savedPass = pass;

        setupLockView(title);
    }

    private void setupLockView(String title) {
        lockView = (BlurLockView) findViewById(R.id.blurlockview);

        lockView.a((BlurLockView.b) this);
        lockView.a((BlurLockView.a) this);
        lockView.a(PasswordType.NUMBER, true);
        if (title != null) {
            lockView.b(title);
        } else {
            lockView.b("Input Password");
        }
        if (savedPass != null) {
            lockView.e(savedPass);
        } else {
            lockView.e("1111");
        }
        lockView.d("Clear");
        lockView.c("");
    }

    @Override
    public void a() {

    }

    @Override
    public void c(String password) {

    }

    @Override
    public void b(String password) {
        if (savedPass != null) {
            Toast.makeText(this, "Password does not match", Toast.LENGTH_LONG).show();
        } else {
            openCreatePass(password);
        }
    }

    @Override
    public void a(String password) {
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
