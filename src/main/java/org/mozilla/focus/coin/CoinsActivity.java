/*
 * Runs a coin-reward screen with three ways to earn coins: a daily check-in dialog, a lucky game
 * opened for a result, and a rewarded video. Balances and cooldowns live in PrefsUtils keys, so
 * they outlast the activity. onCreate reads these keys, restores any unexpired cooldown, and
 * starts a one-second Timer for each one; each timer task decrements the stored milliseconds and
 * relabels its button. Video events from adController all pass through handleResult, which credits
 * the reward. onBackPressed either returns a result to a caller that passed a server id or leaves
 * finishing to the ad controller's close callback, and onDestroy cancels every timer.
 */
package org.mozilla.focus.coin;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.unittools.unlockwebsite.R;

import creactivetoolsever.bananaone.ui.widget.medium.NativeAdsLayout;

import library.ads.controller.AdController;
import library.ads.controller.events.AdEvents;
import library.ads.data.model.AdInfo;
import library.ads.listener.OnNativeAdLoadListener;
import library.ads.ui.base.BaseActivity;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import telvolor.browser.privatebrowser.MainActivity;

import app.core.common.dialog.CheckInDialog;
import app.core.common.listener.DialogListener;
import app.core.common.util.AppUtils;
import app.core.common.util.PrefsUtils;
import app.core.ui.dialog.DialogHelper;

import tracking.event.log.Analytics;

/**
 * adController, used for the video and back-navigation flows, is not declared in this class and
 * comes from BaseActivity.
 */
public class CoinsActivity extends BaseActivity {

    public TextView todayCoinsText, currentCoinsText, checkInText, inviteText, watchAdsText, watchVideoText;
    public NativeAdsLayout nativeAdsLayout;

    /**
     * Request code for LuckyGoldActivity; onActivityResult matches it to tell the game's result
     * apart from any other result.
     */
    public int luckyRequestCode = 10002;
    public RecyclerView recyclerView;
    public SectionedRecyclerViewAdapter sectionAdapter;

    public ImageView gameImage;
    public ProgressDialog progressDialog;
    /**
     * Boxed flag that only onLoaded sets to true; updateVideoLabel unboxes it, so onCreate assigns
     * false before the delayed check can run.
     */
    public Boolean videoLoaded;
    public RelativeLayout checkInLayout, inviteLayout, watchVideoLayout;

    private final List<String> simpleLists = new ArrayList<>();
    /**
     * Each timer is null while its countdown is idle; tasks null their own timer when they reach
     * zero, and the null checks before creating one keep two timers from driving the same
     * countdown.
     */
    public Timer inviteTimer, videoTimer, adsTimer;
    public int pendingState = 0;// 1 while the lucky game is open, 0 otherwise
    public ProgressBar progressBar;
    /**
     * Stays -1 when no extras arrive, which routes onBackPressed to the ad-close path;
     * Bundle.getInt gives 0 for a missing key, so extras without "idserver" still select the
     * result-returning path.
     */
    public int serverId = -1;
    public long serverCoins = 0;
    public long totalCoins, todayCoins, videoCoinReward, adsCoinReward;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        // full screen without title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_coins);

        Analytics.logEvent("CointActivity_Start");
        // A caller that wants a result supplies a server id and the coin count it knew, and
        // onBackPressed compares that count with the stored total.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serverId = extras.getInt("idserver");
            serverCoins = extras.getLong("coin_server");
        }

        // Setup layout
        sectionAdapter = new SectionedRecyclerViewAdapter();

        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setAdapter(sectionAdapter);
        gameImage = findViewById(R.id.img_game);

        gameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // With current_time zeroed here, the check-in click takes its first branch and skips
        // isTimeValid unless the key is written again after this point.
        pendingState = 0;
        PrefsUtils.put("current_time", 0L);
        initSections();
        progressBar = findViewById(R.id.pBar);
        progressBar.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Checking Time");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        nativeAdsLayout = findViewById(R.id.myNativeAdsLayout);
        nativeAdsLayout.setOnLoadedResponse(new OnNativeAdLoadListener() {
            @Override
            public void onSuccess() {
                nativeAdsLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onFailed() {
                nativeAdsLayout.setVisibility(View.GONE);
            }
        });
        nativeAdsLayout.loadAds();
        TimeZone tzone = TimeZone.getDefault();
        System.out.println("TimeZone " +
                "  " + tzone.getDisplayName(false, TimeZone.SHORT)
                + " Timezon id :: " + tzone.getID());
        // reset today's coins on a new day
        long timeRequest = PrefsUtils.get("time_today_coins", 0L);
        long currentTime = System.currentTimeMillis();
        // time_today_coins is stamped in handleResult when a video reward is credited, so the
        // today counter is cleared once a day or more has passed since that stamp.
        long diff = AppUtils.getDayDiff(Calendar.getInstance(), timeRequest, currentTime);
        if (diff >= 1)
            PrefsUtils.put("today_coins", 0L);

        long timeOutWatchAds = PrefsUtils.get("TimeOutWatchAds", 0L);
        long timeShareStart = PrefsUtils.get("TimeWatchAdsStart", 0L);
        long elapsedTime = System.currentTimeMillis() - timeShareStart;
        // TimeOutWatchAds holds the remaining milliseconds and TimeWatchAdsStart the start stamp;
        // for example, a 60000 ms cooldown started 70000 ms ago is cleared. A missing start stamp
        // of 0 makes the elapsed time the whole epoch, so it is always cleared.
        if (elapsedTime >= timeOutWatchAds) {
            PrefsUtils.put("TimeOutWatchAds", 0L);
            timeOutWatchAds = 0;
        }
        if (timeOutWatchAds > 0 && adsTimer == null) {
            adsTimer = new Timer();
            // A zero initial delay makes the first tick run at once, so the label shows a
            // countdown right away and one second is subtracted immediately.
            adsTimer.scheduleAtFixedRate(new CoinsActivity.AdsCountdownTask(), 0, 1000);
        }
        // Unlike the ads and video cooldowns, the invite cooldown is recomputed from its start
        // stamp instead of being trusted as stored.
        restoreInviteTimer();
        long timeOutWatchVideo = PrefsUtils.get("TimeOutWatchVideo", 0L);
        long timeOutWatchVideoStart = PrefsUtils.get("TimeWatchVideoStart", 0L);
        long elapsedWatchVideo = System.currentTimeMillis() - timeOutWatchVideoStart;
        if (elapsedWatchVideo >= timeOutWatchVideo) {
            PrefsUtils.put("TimeOutWatchVideo", 0L);
            timeOutWatchVideo = 0;
        }
        if (timeOutWatchVideo > 0 && videoTimer == null) {
            videoTimer = new Timer();
            videoTimer.scheduleAtFixedRate(new CoinsActivity.VideoCountdownTask(), 0, 1000);
        }
        // The timers above start before these views are found; their tasks run on the timer thread
        // and post label changes through runOnUiThread, so those changes wait in the main queue
        // until onCreate has returned.
        currentCoinsText = findViewById(R.id.textCurrentCoins);
        todayCoinsText = findViewById(R.id.textTodayCoin);

        checkInText = findViewById(R.id.textCheckIn);

        inviteText = findViewById(R.id.textInvite);

        watchVideoText = findViewById(R.id.textWatchVideo1);
        watchVideoText.setText("Loading..");

        watchAdsText = findViewById(R.id.textWatchAds);
        long dailyCoinRequest = PrefsUtils.get("coin_checkin", 50L);
        totalCoins = PrefsUtils.get("total_coins", 0L);
        todayCoins = PrefsUtils.get("today_coins", 0L);
        long inviteCoinReward = PrefsUtils.get("coin_invite", 100L);
        // Defaults apply when the preference keys are missing; these two rewards also build the
        // button labels and the credit in handleResult.
        videoCoinReward = PrefsUtils.get("coin_watch_video", 150L);
        adsCoinReward = PrefsUtils.get("coin_watch_ads", 50L);
        currentCoinsText.setText(Long.toString(totalCoins));
        todayCoinsText.setText(Long.toString(todayCoins));
        watchVideoText.setText("+" + Long.toString(videoCoinReward) + " Coins");
        watchAdsText.setText("+" + Long.toString(adsCoinReward) + " Coins");

        checkInLayout = findViewById(R.id.button_checkin);
        checkInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("click_checkin");
                // Each earn button checks connectivity first and, when offline, shows a
                // single-button notice and does nothing else.
                if (!AppUtils.isNetworkConnected(CoinsActivity.this)) {
                    DialogHelper dialog = new DialogHelper(CoinsActivity.this, getString(R.string.network_error_checknetwork), getString(R.string.action_ok), "", 0);
                    dialog.setOnResultListener(new DialogListener() {
                        @Override
                        public void onResult(int result) {
                        }
                    });
                    dialog.show();
                    return;
                }
                // A stored current_time of 0 skips the clock check; any other value must pass
                // isTimeValid before the dialog opens.
                if (PrefsUtils.get("current_time", 0L) == 0) {
                    showCheckInDialog();
                }
                else if (isTimeValid())
                    showCheckInDialog();
            }
        });

        inviteLayout = findViewById(R.id.button_invite);
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("click_buttonLucky");
                // pendingState is 1 from openLuckyGame until onResume resets it, which blocks a
                // second launch while the game is still opening.
                if (pendingState > 0) return;
                if (!AppUtils.isNetworkConnected(CoinsActivity.this)) {
                    DialogHelper dialog = new DialogHelper(CoinsActivity.this, getString(R.string.network_error_checknetwork), getString(R.string.action_ok), "", 0);
                    dialog.setOnResultListener(new DialogListener() {
                        @Override
                        public void onResult(int result) {
                        }
                    });
                    dialog.show();
                    return;
                }
                long timeOutInvite = PrefsUtils.get("TimeShare", 0L);
                // A positive TimeShare means the invite cooldown is still counting down, and the
                // click is ignored without any message.
                if (timeOutInvite > 0) return;
                openLuckyGame();
            }
        });
        watchVideoLayout = findViewById(R.id.button_watch_video1);
        watchVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("Coin_WatchVideo");
                if (!AppUtils.isNetworkConnected(CoinsActivity.this)) {
                    DialogHelper dialog = new DialogHelper(CoinsActivity.this, getString(R.string.network_error_checknetwork), getString(R.string.action_ok), "", 0);
                    dialog.setOnResultListener(new DialogListener() {
                        @Override
                        public void onResult(int result) {
                        }
                    });
                    dialog.show();
                    return;
                }
                if (adController.isVideoReady()) {
                    adController.showVideo();
                } else {
                    // Playback happens only when the controller reports a ready video; otherwise a
                    // toast is shown and no retry is started.
                    pendingState = 0;
                    Toast.makeText(CoinsActivity.this,
                            getString(R.string.cannot_load_Video), Toast.LENGTH_SHORT).show();
                }

            }
        });
        videoLoaded = false;
        // The label is set to "+reward Coins" just above, and loadVideoAd immediately changes it
        // back to "Loading.." until an ad event arrives.
        loadVideoAd();
        Handler handler = new Handler();
        // If no onLoaded event has set videoLoaded within 8 seconds, the label changes to "No
        // Video"; a later load still relabels through handleResult(2).
        handler.postDelayed(new Runnable() {
            public void run() {
                updateVideoLabel();
            }
        }, 8000);
    }

    /**
     * Works out the remaining milliseconds from coin_invite_timeout (seconds, default 300) and
     * TimeShareStart. For example, a start 120.9 s ago truncates to 120 s, which gives (300 - 120)
     * * 1000 = 180000 ms written back to TimeShare, and a timer starts if none is running. With no
     * start stamp, the elapsed time is huge and the cooldown is cleared.
     */
    public void restoreInviteTimer() {
        long coinInviteTimeout = PrefsUtils.get("coin_invite_timeout", 300L);
        long timeOutInvite = PrefsUtils.get("TimeShare", 0L);
        long timeShareStart = PrefsUtils.get("TimeShareStart", 0L);
        if ((System.currentTimeMillis() - timeShareStart) / 1000 >= coinInviteTimeout) {
            PrefsUtils.put("TimeShare", 0L);
            timeOutInvite = 0;
        } else {
            timeOutInvite = (coinInviteTimeout - (System.currentTimeMillis() - timeShareStart) / 1000) * 1000;
            PrefsUtils.put("TimeShare", timeOutInvite);
        }
        if (timeOutInvite > 0 && inviteTimer == null) {
            inviteTimer = new Timer();
            inviteTimer.scheduleAtFixedRate(new InviteCountdownTask(), 0, 1000);
        }
    }

    /**
     * Changes the label only while no video has loaded; a label already set by a loaded video is
     * left as it is.
     */
    public void updateVideoLabel() {
        if (!videoLoaded) {
            watchVideoText.setText("No Video");
        }
    }

    /**
     * Treats the stored current_time as seconds: it formats timeRequest * 1000 ms in the device
     * time zone at second precision and parses the text back, which gives the same instant
     * truncated to the second. A parse failure leaves 0. If getDayDiff from that instant to now is
     * more than 1, a "system time incorrect" notice is shown and false is returned; otherwise
     * true.
     */
    public Boolean isTimeValid() {
        Calendar calendar = Calendar.getInstance();
        long timeRequest = PrefsUtils.get("current_time", 0L);
        Date dateRequest = new Date();
        dateRequest.setTime(timeRequest);
        TimeZone timeZone = calendar.getTimeZone();
        timeZone.getDisplayName();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        dateFormat.setTimeZone(timeZone);
        String formatDate = dateFormat.format(new Date(timeRequest * 1000L));
        long milliseconds = 0;
        try {
            Date mDate = dateFormat.parse(formatDate);
            milliseconds = mDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = AppUtils.getDayDiff(calendar, milliseconds, System.currentTimeMillis());
        if (diff > 1) {
            DialogHelper dialog = new DialogHelper(this, getString(R.string.system_time_incorrect), getString(R.string.action_ok), "", 0);
            dialog.setOnResultListener(new DialogListener() {
                @Override
                public void onResult(int result) {
                }
            });
            dialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Every exit path marks isDestroy, and onResume clears it again.
        PrefsUtils.put("isDestroy", true);
        // The server path finishes at once: RESULT_OK only when the stored total is strictly above
        // the coin_server value passed in (520 over 500 is OK, 500 over 500 is CANCELED). Both
        // results carry the server id under "serverconnect".
        if (serverId >= 0) {
            Intent result = new Intent();
            if (PrefsUtils.get("total_coins", 0L) > serverCoins) {
                result.putExtra("serverconnect", serverId);
                setResult(RESULT_OK, result);
            } else {
                result.putExtra("serverconnect", serverId);
                setResult(RESULT_CANCELED, result);
            }
            finish();
        } else {
            // This path does not finish here and does not call super.onBackPressed; finishing
            // waits for the controller to call onClose. MainActivity is started first when no
            // running task has it as its base activity.
            adController.setCloseListener(new AdController.CloseListener() {
                @Override
                public void onClose(boolean resultOk) {
                    if (isActivityRunning(MainActivity.class))
                        finish();
                    else {
                        Intent intent = new Intent(CoinsActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * The listener credits nothing itself; after result 1 it rereads total_coins, today_coins and
     * dailycoin from preferences, refreshes both counters, and shows the daily amount in a
     * congratulation dialog.
     */
    public void showCheckInDialog() {
        Analytics.logEvent("Show_CheckInDialog");
        CheckInDialog dialog = new CheckInDialog(this, "", "", 1);
        dialog.setOnResultListener(new DialogListener() {
            @Override
            public void onResult(int result) {
                if (result == 1) {
                    long totalCoins = PrefsUtils.get("total_coins", 0L);
                    currentCoinsText.setText(Long.toString(totalCoins));
                    long todayCoins = PrefsUtils.get("today_coins", 0L);
                    todayCoinsText.setText(Long.toString(todayCoins));
                    long dailyCoin = PrefsUtils.get("dailycoin", 0L);
                    String report = "+" + Long.toString(dailyCoin) + " " + "Coins";
                    DialogHelper dialog = new DialogHelper(CoinsActivity.this, getString(R.string.congratulations_reward_coins), report, "OK", "", 0);
                    dialog.setOnResultListener(new DialogListener() {
                        @Override
                        public void onResult(int result) {
                        }
                    });
                    dialog.show();
                }
            }
        });
        dialog.show();
    }

    public final void openLuckyGame() {
        // The busy flag and the Invite preference are set before the launch; onActivityResult
        // clears Invite whatever the result code.
        pendingState = 1;
        PrefsUtils.put("Invite", true);
        startActivityForResult(new Intent(CoinsActivity.this, LuckyGoldActivity.class), luckyRequestCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == luckyRequestCode) {
            // Only RESULT_OK refreshes the balance and starts the invite cooldown:
            // coin_invite_timeout seconds (default 300) times 1000, so 300000 ms, saved as
            // TimeShare along with a start stamp that restoreInviteTimer uses later.
            if (resultCode == RESULT_OK) {
                long totalCoins = -1;
                try {
                    totalCoins = PrefsUtils.get("total_coins", 0L);
                    currentCoinsText.setText(Long.toString(totalCoins));

                    // after a spin, start the invite countdown
                    long timeOutInvite = PrefsUtils.get("coin_invite_timeout", 300L) * 1000;


                    long timeShareStart = System.currentTimeMillis();
                    PrefsUtils.put("TimeShare", timeOutInvite);
                    PrefsUtils.put("TimeShareStart", timeShareStart);

                    // A running invite timer is reused, and since its task rereads TimeShare on
                    // each tick, it continues from the new full value.
                    if (inviteTimer == null) {
                        inviteTimer = new Timer();

                        inviteTimer.scheduleAtFixedRate(new InviteCountdownTask(), 0, 1000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (PrefsUtils.get("Invite", false))
                PrefsUtils.put("Invite", false);
        }
    }
    @Override
    public void onDestroy() {
        // Cancelling the timers does not clear the preference values; the remaining times stay
        // stored, and the next onCreate restores or expires them.
        PrefsUtils.put("isDestroy", true);
        pendingState = 0;
        if (inviteTimer != null) {
            inviteTimer.cancel();
            inviteTimer = null;
        }
        if (adsTimer != null) {
            adsTimer.cancel();
            adsTimer = null;
        }
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        super.onDestroy();
    }

    public final void initSections() {
    }

    @Override
    public void onResume() {
        // Clearing pendingState here re-enables the invite button after returning from the lucky
        // game, since onActivityResult runs before onResume.
        PrefsUtils.put("isDestroy", false);
        pendingState = 0;
        progressBar.setVisibility(View.GONE);
        super.onResume();

    }

    /**
     * On each timer-thread tick, reads the remaining ads cooldown from preferences, subtracts 1000
     * ms, clamps at 0, and writes it back. It formats minutes and seconds within the hour; for
     * example, 65000 → 64000 ms → 64 s → "01:04". At zero it cancels its own timer and restores
     * the reward label on the UI thread.
     */
    public class AdsCountdownTask extends TimerTask {

        @Override
        public void run() {
            // With the key missing, the default of 300 ms drops below zero on the first tick,
            // clamps to 0, and the countdown ends at once.
            long timeOutWatchAds = PrefsUtils.get("TimeOutWatchAds", 300L);
            timeOutWatchAds -= 1000;
            if (timeOutWatchAds < 0)
                timeOutWatchAds = 0;
            PrefsUtils.put("TimeOutWatchAds", timeOutWatchAds);

            long second = timeOutWatchAds / 1000;

            final String label = String.format("%02d:%02d", second % 3600 / 60, second % 60);
            if (timeOutWatchAds <= 0) {
                if (adsTimer != null) {
                    adsTimer.cancel();
                    adsTimer = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        watchAdsText.setText("+" + Long.toString(adsCoinReward) + " Coins");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        watchAdsText.setText(label);
                    }
                });
            }

        }
    }

    /**
     * Same tick logic as AdsCountdownTask, applied to TimeOutWatchVideo and the video label.
     */
    public class VideoCountdownTask extends TimerTask {

        @Override
        public void run() {
            long timeoutWatchVideo = PrefsUtils.get("TimeOutWatchVideo", 300L);
            timeoutWatchVideo -= 1000;
            if (timeoutWatchVideo < 0)
                timeoutWatchVideo = 0;
            PrefsUtils.put("TimeOutWatchVideo", timeoutWatchVideo);

            long second = timeoutWatchVideo / 1000;

            final String label = String.format("%02d:%02d", second % 3600 / 60, second % 60);
            if (timeoutWatchVideo <= 0) {
                if (videoTimer != null) {
                    videoTimer.cancel();
                    videoTimer = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        watchVideoText.setText("+" + Long.toString(videoCoinReward) + " Coins");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        watchVideoText.setText(label);
                    }
                });
            }

        }
    }

    /**
     * Counts TimeShare down in one-second steps; once it reaches 0 the label shows "Spin", and the
     * invite click, which requires TimeShare to be 0, opens the game again.
     */
    public class InviteCountdownTask extends TimerTask {

        @Override
        public void run() {
            long timeShare = PrefsUtils.get("TimeShare", 0L);
            timeShare -= 1000;
            if (timeShare < 0)
                timeShare = 0;
            PrefsUtils.put("TimeShare", timeShare);

            long second = timeShare / 1000;

            final String label = String.format("%02d:%02d", second % 3600 / 60, second % 60);
            if (timeShare <= 0) {
                if (inviteTimer != null) {
                    inviteTimer.cancel();
                    inviteTimer = null;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inviteText.setText("Spin");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        inviteText.setText(label);
                    }
                });
            }

        }
    }

    // 1: reward earned, 2: video loaded, -1: video failed or closed with error
    public final void handleResult(int result) {
        // A reward adds videoCoinReward to both stored counters; for example, a total of 200 plus
        // 150 gives 350. It also stamps time_today_coins, which onCreate uses for the daily reset,
        // and posts the label updates and the dialog through runOnUiThread. The amount reported by
        // the ad event is not used.
        if (result == 1) {
            final long totalCoins = PrefsUtils.get("total_coins", 0L) + videoCoinReward;
            PrefsUtils.put("total_coins", totalCoins);
            final long todayCoins = PrefsUtils.get("today_coins", 0L) + videoCoinReward;
            PrefsUtils.put("today_coins", todayCoins);
            long currentTime = System.currentTimeMillis();
            PrefsUtils.put("time_today_coins", currentTime);
            pendingState = 0;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentCoinsText.setText(Long.toString(totalCoins));
                    todayCoinsText.setText(Long.toString(todayCoins));
                    // After one reward the watch-video button is hidden for the rest of this
                    // activity's life.
                    watchVideoLayout.setVisibility(View.GONE);
                    String report = "+" + Long.toString(videoCoinReward) + " " + "Coins";
                    DialogHelper dialog = new DialogHelper(CoinsActivity.this, getString(R.string.congratulations_reward_coins), report, "OK", "", 0);
                    dialog.setOnResultListener(new DialogListener() {
                        @Override
                        public void onResult(int result) {
                        }
                    });
                    dialog.show();
                }
            });

        } else {
            // For codes other than 1, a ready video restores the reward label; otherwise only -1
            // shows "No Video", and 2 with no ready video leaves the label unchanged.
            if (adController.isVideoReady()) {
                watchVideoText.setText("+" + Long.toString(videoCoinReward) + " Coins");
            } else if (result <= 0)
                watchVideoText.setText("No Video");
        }

    }

    /**
     * Returns true when any task returned by getRunningTasks has the given class as its base
     * activity, comparing names without regard to case. On newer Android versions this call
     * reports only the caller's own tasks.
     */
    public Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Initialises the controller and sends its events to handleResult: onLoaded sends 2 after
     * setting videoLoaded, onRewarded sends 1, and onLoadFailed and onError send -1. onClosed and
     * onError also ask for the next ad.
     */
    public final void loadVideoAd() {
        watchVideoText.setText("Loading..");
        adController.init(CoinsActivity.this);
        adController.setEventListener(new AdEvents.Listener() {

            @Override
            public void onLoadFailed() {
                handleResult(-1);
            }

            @Override
            public void onClosed() {
                adController.loadNext();
            }

            @Override
            public void onError() {
                adController.loadNext();
                handleResult(-1);
            }

            @Override
            public void onLoaded(AdInfo ad) {
                videoLoaded = true;
                handleResult(2);
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClicked() {

            }

            @Override
            public void onRewarded(AdInfo ad, int amount, String type) {
                handleResult(1);
            }
        });
    }
}
