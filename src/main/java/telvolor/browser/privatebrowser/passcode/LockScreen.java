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
        appName = getIntent().getStringExtra("APP_NAME");
        handler = new Handler();
        setupLockView();
    }

    private void setupLockView() {
        lockView = (BlurLockView) findViewById(R.id.blurlockview);
        lockView.e(PasscodeStore.getPasscode(this));
        lockView.a(new BlurLockView.b() {
            @Override
            public void c(String password) {

            }

            @Override
            public void b(String password) {
                Toast.makeText(LockScreen.this, "Incorrect Password", Toast.LENGTH_LONG).show();
            }

            @Override
            public void a(String password) {
                Prefs.put("SHOWLOCK", false);
                finish();
            }
        });
        lockView.a(new BlurLockView.a() {
            @Override
            public void a() {

            }
        });
        lockView.a(PasswordType.NUMBER, true);
        lockView.b("Input Pass");
        lockView.d("Clear");
        lockView.c("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
