/*
 * Settings screen that turns the passcode on or off and opens the change screen. The on/off state
 * lives in the PasscodeEnable preference, and the code lives in PASSCODE, which both on and off
 * paths reset to an empty string. Turning it on starts CreatePassActivity with an empty PASSCODE,
 * so the create and confirm screens start from a blank code. If the passcode is enabled, opening
 * this screen first shows LockScreen.
 */
package telvolor.browser.privatebrowser.passcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import telvolor.browser.privatebrowser.R;

import unnamed.Prefs;

public class SettingPassActivity extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private View toggleRow, changePassRow;
    private Switch passcodeSwitch;
    private TextView statusText;
    /**
     * Kept as a field so the toggle row and the switch read and flip the same state.
     */
    Boolean passcodeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pass);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        toggleRow = findViewById(R.id.passcode_toggle_row);
        passcodeSwitch = findViewById(R.id.passcode_switch);
        changePassRow = findViewById(R.id.change_passcode_row);
        statusText = findViewById(R.id.passcode_enable_text);
        toggleRow.setOnClickListener(this);
        passcodeSwitch.setOnClickListener(this);
        changePassRow.setOnClickListener(this);
        String pass = Prefs.get("PASSCODE", "");
        // An empty code cannot stay enabled, so the flag is forced off before it is read.
        if (pass.equals("")) {
            Prefs.put("PasscodeEnable", false);
        }
        passcodeEnabled = Prefs.get("PasscodeEnable", false);
        passcodeSwitch.setChecked(passcodeEnabled);
        if (passcodeEnabled) {
            statusText.setTextColor(Color.BLACK);
            // Started on top of this screen, so settings are reachable only after the stored code
            // is entered.
            Intent intent = new Intent(this, LockScreen.class);
            startActivity(intent);
        } else {
            statusText.setTextColor(Color.GRAY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.change_passcode_row:
                Intent intent = new Intent(this, ChangePassActivity.class);
                startActivity(intent);
                break;
            case R.id.passcode_toggle_row:
                // Row taps do not move the switch, so the state is flipped here and copied to the
                // switch afterwards.
                if (passcodeEnabled) {
                    passcodeEnabled = false;
                    Prefs.put("PASSCODE", "");
                    statusText.setTextColor(Color.GRAY);
                } else {
                    passcodeEnabled = true;
                    statusText.setTextColor(Color.BLACK);
                    Intent intent1 = new Intent(this, CreatePassActivity.class);
                    // Cleared before launching so CreatePassActivity uses its extras rather than
                    // an old code from Prefs.
                    Prefs.put("PASSCODE", "");
                    intent1.putExtra("TITLE", "Create New Passcode");
                    startActivity(intent1);
                }
                // The flag is saved as on as soon as setup starts, before any code is confirmed.
                Prefs.put("PasscodeEnable", passcodeEnabled);
                passcodeSwitch.setChecked(passcodeEnabled);
                break;
            case R.id.passcode_switch:
                // By the time the click listener runs the switch has already toggled, so isChecked
                // gives the new state rather than the old one.
                if (passcodeSwitch.isChecked()) {
                    passcodeEnabled = true;
                    statusText.setTextColor(Color.BLACK);
                    Intent intent1 = new Intent(this, CreatePassActivity.class);
                    Prefs.put("PASSCODE", "");
                    intent1.putExtra("TITLE", "Create New Passcode");
                    startActivity(intent1);
                } else {
                    passcodeEnabled = false;
                    Prefs.put("PASSCODE", "");
                    statusText.setTextColor(Color.GRAY);
                }
                Prefs.put("PasscodeEnable", passcodeEnabled);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Cleared before the default Back handling closes this screen.
        Prefs.put("SHOWLOCK", false);
        super.onBackPressed();
    }
}
