/*
 * Splash screen that either shows a cached splash image with a five-second countdown or, when
 * nothing is cached, waits two seconds, then opens the main screen and finishes. Tapping the image
 * opens its url (in an external viewer when opentype is 0, otherwise in the in-app web view),
 * cancels the countdown and sets clicked, so that returning to this screen moves on to Main in
 * onResume. onCreate also sets the toast background, text color and position and asks for storage
 * permission, and back presses are ignored.
 */
package com.nortatra.business.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nortatra.business.R;
import com.nortatra.business.util.Navigator;
import com.nortatra.business.util.SplashManager;

public class SplashActivity extends BaseActivity {

    /**
     * Both storage permissions, requested together when write access is missing.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    @BindView(R.id.tv_time)
    TextView tvTime;

    public void requestStoragePermission() {
        // Only write access is checked; if it is already granted, nothing is requested.
        int permission = ActivityCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SplashActivity.this, permissions, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        showSplashAd();

        ToastUtils.setBgResource(R.color.font_color_black_normal);
        ToastUtils.setMessageColor(Color.parseColor("#ffffff"));
        ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ConvertUtils.dp2px(100));

        requestStoragePermission();
    }

    private void showSplashAd() {
        final SplashManager.SplashResult splashResult = SplashManager.getInstance().loadCachedSplash();

        if (splashResult != null) {
            ivSplash.setImageBitmap(splashResult.getBitmap());
            ivSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (splashResult.getSplash().getData().getOpentype() == 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(splashResult.getSplash().getData().getSplashplayurl());
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        Navigator.getInstance().openWebView(SplashActivity.this, "好实惠", splashResult.getSplash().getData().getSplashplayurl());
                    }
                    // Set before leaving so that onResume, which runs when the user returns from
                    // the opened page, continues to Main. Cancelling the timer stops it from
                    // opening Main while that page is showing.
                    clicked = true;
                    countDownTimer.cancel();
                }
            });

            // 显示跳转计时器
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("倒计时 " + 5);
            // Ticks about once a second for 5 s; onFinish hides the label and goes to Main.
            countDownTimer = new SkipCountDownTimer(5000, 1000);
            countDownTimer.start();
        } else {
            // With no cached splash, Main opens after 2 s through the handler that onDestroy
            // clears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMain();
                }
            }, 2000);
        }
    }

    private void goToMain() {
        // Finishing removes the splash from the back stack, so pressing back in Main does not
        // return here.
        Navigator.getInstance().openMain(this);
        finish();
    }

    private SkipCountDownTimer countDownTimer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    boolean clicked = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (clicked) {
            goToMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated or finished splash must not open Main again from its old timer or delay.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tvTime.setVisibility(View.INVISIBLE);
            goToMain();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division; for example, 3999 ms left shows 3.
            tvTime.setText("倒计时 " + millisUntilFinished / 1000);
        }
    }

    /**
     * Back is swallowed, so a back press does not close the splash.
     */
    @Override
    public void onBackPressed() {

    }
}
