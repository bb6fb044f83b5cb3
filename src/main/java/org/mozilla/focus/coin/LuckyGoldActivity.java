/*
 * A spin button picks one of six fixed rewards at random, adds it to total_coins and today_coins
 * in PrefsUtils, stamps time_today_coins, shows the amount and disables the button. The activity
 * result starts as canceled and becomes OK only after the spin.
 */
package org.mozilla.focus.coin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unittools.unlockwebsite.R;

import java.util.Random;

import app.core.common.util.PrefsUtils;

/**
 * The lucky spin: one spin adds a random reward to the total and today's coins and returns
 * RESULT_OK; leaving without a spin returns RESULT_CANCELED.
 */
public class LuckyGoldActivity extends Activity {
    private static final long[] REWARDS = {10, 20, 30, 50, 100, 200};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_gold);
        // Set before any click, so leaving without spinning gives the caller RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        final TextView rewardText = findViewById(R.id.text_lucky_reward);
        final Button spinButton = findViewById(R.id.button_spin);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each index is equally likely; index 4, for example, gives 100 coins.
                long reward = REWARDS[new Random().nextInt(REWARDS.length)];
                PrefsUtils.put("total_coins", PrefsUtils.get("total_coins", 0L) + reward);
                PrefsUtils.put("today_coins", PrefsUtils.get("today_coins", 0L) + reward);
                PrefsUtils.put("time_today_coins", System.currentTimeMillis());
                rewardText.setText("+" + reward + " Coins");
                // Disabling the button stops a second spin on this screen.
                spinButton.setEnabled(false);
                setResult(RESULT_OK);
            }
        });
    }
}
