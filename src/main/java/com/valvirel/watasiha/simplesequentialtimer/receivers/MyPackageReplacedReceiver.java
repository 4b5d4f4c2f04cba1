/*
 * After the app is updated, migrates stored read-out-loud patterns in TaskDatabase, asks
 * TimerService to reset its reserved alarm, posts TimerController's stopRunnable to run 30 seconds
 * later, and reopens MainActivity in a new task.
 */
package com.valvirel.watasiha.simplesequentialtimer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.timer.ui.TaskDatabase;
import app.timer.TimerController;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class MyPackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Set before the database singleton is used for the migration below.
        TaskDatabase.setStoragePath(context);
        if ("android.intent.action.MY_PACKAGE_REPLACED".equals(action)) {
            TaskDatabase.getInstance().migrateReadOutLoudPattern();
            // Always false here, because the action was already matched as MY_PACKAGE_REPLACED.
            boolean bootComplete = "android.intent.action.BOOT_COMPLETED".equals(action);
            Intent serviceIntent = new Intent(context, TimerService.class);
            serviceIntent.putExtra("command", "resetReservedAlarm");
            serviceIntent.putExtra("bootComplete", bootComplete);
            // Below API 26 a plain startService is enough; from O the foreground variant is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(serviceIntent);
            } else {
                context.startForegroundService(serviceIntent);
            }
            TimerController tm = TimerController.getInstance();
            tm.handler.postDelayed(tm.stopRunnable,30_000 );

            Intent mainIntent = new Intent(context, MainActivity.class);
            // Starting an activity from a receiver's non-activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }
}
