/*
 * Reacts to device boot and to clock, date or time-zone changes by asking TimerService to reset
 * its reserved alarm, after reading the saved running state from TaskDatabase. A boot triggers the
 * reset once whatever the saved state, through one of two branches. Time, date and zone changes
 * trigger it in every state. Each trigger also posts TimerController's stopRunnable on its handler
 * to run 30 seconds later.
 */
package com.valvirel.watasiha.simplesequentialtimer.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.timer.ui.TaskDatabase;
import app.timer.TimerController;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class BootCompletedAndTimeChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TaskDatabase.setStoragePath(context);
        // A missing "state" value makes the equals checks below false, so it counts as not idling.
        ContentValues state = TaskDatabase.getInstance().getRunningState();
        if(!"idling".equals(state.getAsString("state"))) {
            if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
                // Always true here, since this branch only runs for BOOT_COMPLETED.
                boolean bootComplete = "android.intent.action.BOOT_COMPLETED".equals(action);
                Intent serviceIntent = new Intent(context, TimerService.class);
                serviceIntent.putExtra("command", "resetReservedAlarm");
                serviceIntent.putExtra("bootComplete", bootComplete);
                // From API 26 (O), a service started from the background must be launched with
                // startForegroundService.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    context.startService(serviceIntent);
                } else {
                    context.startForegroundService(serviceIntent);
                }
                TimerController tm = TimerController.getInstance();
                tm.handler.postDelayed(tm.stopRunnable, 30_000);
            }
        }
        // && binds tighter than ||, so the idling test applies only to the boot case; a boot while
        // not idling was already handled above and is not repeated here.
        if("idling".equals(state.getAsString("state")) && "android.intent.action.BOOT_COMPLETED".equals(action)||
            "android.intent.action.TIME_SET".equals(action)||
            "android.intent.action.TIMEZONE_CHANGED".equals(action)||
            "android.intent.action.DATE_CHANGED".equals(action)){
            // True only when the idling boot case reached this branch.
            boolean bootComplete = "android.intent.action.BOOT_COMPLETED".equals(action);
            Intent serviceIntent = new Intent(context, TimerService.class);
            serviceIntent.putExtra("command", "resetReservedAlarm");
            serviceIntent.putExtra("bootComplete", bootComplete);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(serviceIntent);
            } else {
                context.startForegroundService(serviceIntent);
            }
            TimerController tm = TimerController.getInstance();
            tm.handler.postDelayed(tm.stopRunnable, 30_000);
        }
    }
}
