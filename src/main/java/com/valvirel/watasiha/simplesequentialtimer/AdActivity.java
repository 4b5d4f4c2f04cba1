/*
 * Base activity that applies the saved dark theme and controls when the ad loader runs. onCreate
 * reads the theme flag and creates the handler. Each onResume builds a new AdInitTask and posts
 * it, delayed until the stored ad-suppression expiry has passed. onPause removes that task, so it
 * only runs while the activity is in the foreground. disableAdsTemporarily tears down the current
 * AdView and writes the expiry that later resumes wait for. onStart requires every subclass layout
 * to contain a write_review view, since its listener is set without a null check.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import app.timer.ui.AdInitTask;
import app.timer.ui.OpenStoreListener;
import app.widget.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdView;

/**
 * 広告表示対応Activity
 * onResumeで広告非表示の期限までの残りミリ秒を計算して、
 * その時間を待ってから広告表示タスクを実行する。
 */
public class AdActivity extends AppCompatActivity {
    public boolean adShown = false;
    public AdView adView;
    public FrameLayout adContainer;
    /** 広告表示タスクを投稿するハンドラ */
    public Handler handler;
    /** The ad task that onResume posted and onPause removes. */
    public AdInitTask adTask;

    /**
     * 広告を閉じ、15分間広告を非表示にする
     */
    public static void disableAdsTemporarily(final AdActivity adActivity) {
        // adView must already exist. The expiry is now plus 900000 ms, that is 15 minutes, and
        // onResume reads it back to delay the next ad task.
        adActivity.adShown = false;
        adActivity.adView.destroy();
        adActivity.adView.setVisibility(View.GONE);
        long expire = System.currentTimeMillis() + 900000L;
        SharedPreferences.Editor editor = adActivity.getSharedPreferences("settings", MODE_PRIVATE).edit();
        editor.putLong("remove_ads_expire", expire);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setting is stored as an int, with 0 as default, and AppUtils.isPositive turns it
        // into the flag. The theme has to be set before any content view is inflated to take
        // effect.
        boolean darkTheme = AppUtils.isPositive(getSharedPreferences("settings", MODE_PRIVATE).getInt("is_dark_theme", 0));
        // Kept in a static field on SettingActivity so other screens can read the current choice.
        SettingActivity.darkThemeEnabled = darkTheme;
        if (darkTheme) {
            // 夜間モードを既定にして、既存のデリゲートにも反映する
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            this.setTheme(R.style.AppTheme2);
        }

        handler = new Handler();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (handler == null) {
            handler = new Handler();
        }
        // Cancels the task posted in onResume if it has not run yet, so no ad loads while paused.
        handler.removeCallbacks(adTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no stored expiry, -1 minus now is negative and clamps to 0, so the task runs at
        // once. If the expiry was set 5 minutes ago, the delay is 900000 − 300000 = 600000 ms.
        long interval = Math.max(0L,
                getSharedPreferences("settings", MODE_PRIVATE).getLong("remove_ads_expire", -1L) - System.currentTimeMillis());
        if (handler == null) {
            handler = new Handler();
        }
        // A fresh task per resume; onPause only removes the one referenced here.
        adTask = new AdInitTask(this);
        handler.postDelayed(adTask, interval);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.adView != null) {
            this.adView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        this.findViewById(R.id.write_review).setOnClickListener(new OpenStoreListener(this));
    }
}
