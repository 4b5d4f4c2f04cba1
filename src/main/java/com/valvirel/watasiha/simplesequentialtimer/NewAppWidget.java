/*
 * Home-screen widget that shows, for each widget, a button labelled with the name of its assigned
 * task list, or a red deleted label when that list is gone. onUpdate refreshes only the widgets
 * registered in TaskDatabase, and updateWidget builds their RemoteViews. setupClickIntents wires
 * the button to start the list in MainActivity and a second view to open WidgetConfig. onReceive
 * removes a widget's database record when the system deletes the widget.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.widget.RemoteViews;

import app.timer.ui.TaskDatabase;

import java.util.ArrayList;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {

    /**
     * Shared by all widgets and overwritten on each updateWidget, so these fields hold the values
     * of the last widget drawn.
     */
    public static String labelText = "default text";
    public static int labelColor = Color.WHITE;

    public static void updateWidget(Context context, int appWidgetId) {

        TaskDatabase database = TaskDatabase.getInstance();
        int listId = database.getWidgetListId(appWidgetId);
        final ContentValues widgetInfo = new ContentValues();
        Pair<String, Integer> list = database.getListInfo(listId);
        String labelStr;

        // A null list info means the assigned list no longer exists; no label is then stored, and
        // the widget shows deleted in red.
        if (list == null) {
            widgetInfo.put("exist", Boolean.FALSE);
        } else {
            widgetInfo.put("exist", Boolean.TRUE);
            labelStr = list.first;
            widgetInfo.put("label", labelStr);
        }

        String widgetLabel = widgetInfo.getAsString("label");
        boolean listExists = widgetInfo.getAsBoolean("exist");
        if (listExists) {
            labelText = widgetLabel;
            labelColor = Color.WHITE;
        } else {
            labelText = "deleted";
            labelColor = Color.RED;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        views.setTextViewText(R.id.wButton, labelText);
        views.setTextColor(R.id.wButton, labelColor);

        //ボタン・タップのイベント登録
        setupClickIntents(context, views, appWidgetId);

        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    public static void setClickIntent(
            Context context, RemoteViews views, int appWidgetId, int viewId, Class sender, String command) {

        Intent intent = new Intent(context, sender);
        intent.setAction("clickWidget");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("commandWidget", command);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The widget id is the request code, so each widget keeps its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one. The two views of one widget
        // still get separate intents because their target classes differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    public static void setupClickIntents(Context context, RemoteViews views, int appWidgetId) {

        setClickIntent(context, views, appWidgetId,
                R.id.wButton, MainActivity.class, "start");

        setClickIntent(context, views, appWidgetId,
                R.id.update_link, WidgetConfig.class, "updateLink");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] widgetIds) {
        // 複数ウィジットが有ってもすべて更新
        TaskDatabase.setStoragePath(context);
        // The storage path is set before the database is used, as in MainActivity.onCreate.
        TaskDatabase database = TaskDatabase.getInstance();
        database.migrateReadOutLoudPattern();
        ArrayList<Integer> activeIds = database.getWidgetIds();

        for (int widgetId : widgetIds) {

            // Ids that the system passes but the database has no record for are skipped and keep
            // their current views.
            if (activeIds.contains(widgetId)) {
                updateWidget(context, widgetId);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * Listener of the system events
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches update and the other widget actions to the callbacks
        // above.
        super.onReceive(context, intent);

        TaskDatabase.setStoragePath(context);
        // Widgetが削除されたとき
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            // A missing id reads as INVALID_APPWIDGET_ID.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Removes the record for that id; an invalid id is passed to deleteWidget as well.
            TaskDatabase.getInstance().deleteWidget(widgetId);
        }
    }
}
