/*
 * Shows a splash image sized in proportion to the screen, creates the notification channel, and
 * after Utils.SPLASH_TIME_OUT starts MainActivity and finishes itself. Destroying the activity
 * before the delay ends cancels the pending launch.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

public class SplashActivity extends AppCompatActivity {

    private ImageView mSplash;
    /**
     * Created on the main thread, so the delayed launch runs on the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Utils.setContext(this);

        mSplash = findViewById(R.id.splash);
        setUpDimensions();

        Utils.createNotificationChannel();

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, Utils.SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch, so leaving the splash early does not open MainActivity later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each side is the screen size times the ratio of splash size to base screen size from integer
     * resources; for example, base width 360 and splash width 180 on a 1080-pixel-wide screen give
     * 540 pixels.
     */
    private void setUpDimensions() {
        float originalWidth = getResources().getInteger(R.integer.base_screen_width);
        float originalHeight = getResources().getInteger(R.integer.base_screen_height);
        float targetWidth = getResources().getInteger(R.integer.splash_width);
        float targetHeight = getResources().getInteger(R.integer.splash_height);
        float widthFactor = targetWidth / originalWidth;
        float heightFactor = targetHeight / originalHeight;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float currentWidth = dm.widthPixels;
        float currentHeight = dm.heightPixels;
        int splashWidth = Math.round(currentWidth * widthFactor);
        int splashHeight = Math.round(currentHeight * heightFactor);
        // Set in onCreate before the first layout pass, so the new size is used when the view is
        // first measured.
        mSplash.getLayoutParams().width = splashWidth;
        mSplash.getLayoutParams().height = splashHeight;
    }
}
