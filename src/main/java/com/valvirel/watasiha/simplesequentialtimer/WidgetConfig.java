/*
 * Lets the user pick a timer list for a home-screen widget. The result starts as cancelled, and
 * the activity finishes if the intent has no valid widget id. The timer lists of the current
 * category appear as buttons whose clicks go to WidgetConfirmClickListener. The category presenter
 * sees every touch and rebuilds the buttons when the category changes, and they are rebuilt again
 * on each resume.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.timer.ui.ChangeCategoryPresenter;
import app.timer.ui.TaskDatabase;
import app.timer.ui.WidgetConfirmClickListener;

import java.util.ArrayList;

public class WidgetConfig extends AdActivity {
    public ChangeCategoryPresenter categoryNavigator;
    /**
     * appWidgetId keeps this invalid value unless the extras supply a real id.
     */
    public static final int NO_ID = AppWidgetManager.INVALID_APPWIDGET_ID;

    public int appWidgetId = NO_ID;

    /**
     * Clears the container first so repeated calls never duplicate buttons; a null list name shows
     * as "null".
     */
    public final void refreshTimerList() {
        LinearLayout timerLists = findViewById(R.id.timer_lists);
        timerLists.removeAllViews();

        int currentCategoryId = TaskDatabase.getInstance().getCurrentCategoryId();
        ArrayList<Pair<Integer, String>> listItems = TaskDatabase.getInstance().getListsOfCategory(currentCategoryId);

        for (Pair<Integer, String> item : listItems) {
            Button link = new Button(this);
            link.setText(item.second + "");
            timerLists.addView(link);
            link.setOnClickListener(new WidgetConfirmClickListener(this, item));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The presenter sees each touch before normal dispatch, and its result does not change
        // what is returned.
        categoryNavigator.handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // アクティビティを中止した場合は、結果コードRESULT_CANCELEDを設定します。
        setResult(RESULT_CANCELED);

        setContentView(R.layout.widget_config);

        // The storage path must be set before the database is used.
        TaskDatabase.setStoragePath(this);
        TaskDatabase.getInstance().migrateReadOutLoudPattern();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, NO_ID);

            if (appWidgetId != NO_ID) {
                Log.v("TEST", "AppWidgetExampleConfigure#onCreate():"
                        + "mAppWidgetId=" + appWidgetId);
            } else {
                Log.v("TEST", "AppWidgetExampleConfigure#onCreate():"
                        + "mAppWidgetId=" + appWidgetId + "(INVALID_APPWIDGET_ID)");
                // finish does not end onCreate, so the presenter and the click handler below are
                // still set up.
                this.finish();
            }
        } else {
            Log.v("TEST", "AppWidgetExampleConfigure#onCreate():no extras");
            this.finish();
        }



        categoryNavigator = new ChangeCategoryPresenter(this, new ChangeCategoryPresenter.CategoryChangeListener() {
            @Override
            public void onChanged() {
                refreshTimerList();
            }
        });

        categoryNavigator.attach(this, null);

        findViewById(R.id.write_review).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this package's store page.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Picks up list changes made while this activity was in the background.
        refreshTimerList();
    }
}
