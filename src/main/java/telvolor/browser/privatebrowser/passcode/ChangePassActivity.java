package telvolor.browser.privatebrowser.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import telvolor.browser.privatebrowser.R;
import telvolor.nightonke.blurlockview.BlurLockView;

import unnamed.PasscodeStore;
import unnamed.Prefs;
import unnamed.PasswordType;

public class ChangePassActivity extends Activity implements BlurLockView.b, BlurLockView.a {
    String oldPass;

    int stepOld = 1;
    int stepNew = 2;
    int stepConfirm = 3;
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
        lockView = (BlurLockView) findViewById(R.id.blurlockview);

        lockView.a((BlurLockView.b) this);
        lockView.a((BlurLockView.a) this);
        lockView.a(PasswordType.NUMBER, true);
        lockView.b("Input old PassWord");
        lockView.e(oldPass);
        lockView.d("Clear");
        lockView.c("Cancel");
    }

    @Override
    public void a() {
        PasscodeStore.savePasscode(this, oldPass);
        finish();
    }

    @Override
    public void c(String password) {

    }

    @Override
    public void b(String password) {
        if (step == stepOld || step == stepConfirm) {
            Toast.makeText(this, "Password not match", Toast.LENGTH_SHORT).show();
        } else if (step == stepNew) {
            lockView.b("Confirm new Password");
            lockView.a(PasswordType.NUMBER, true);
            lockView.e(password);
            step = stepConfirm;
        }
    }

    @Override
    public void a(String password) {
        if (step == stepOld) {
            lockView.b("Input new Password");
            lockView.a(PasswordType.NUMBER, true);
            step = stepNew;
        } else if (step == stepNew) {
            lockView.b("Confirm new Password");
            lockView.a(PasswordType.NUMBER, true);
            lockView.e(password);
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
