/*
 * Test harness that keeps all its state in statics and drives the app under Robolectric. Tests
 * call freshStart or newProcess first and then launch screens. launch, deliverStarts, pass and
 * fireAlarm all end by running the main looper, so posted work, service start requests and a new
 * text-to-speech engine's init settle before the test checks anything. service() keeps one
 * TimerService alive and registers its binder so the app's bindService calls reach it.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatDelegate;

import app.timer.TimerController;
import app.timer.TimerStateWriter;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TextToSpeechHelper;
import app.ui.explore.FileBrowser;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;

/**
 * Plays the device's part under Robolectric: it runs the timer service that the screens start and
 * bind, hands the service the commands sent to it, plays every sound for one second and opens the
 * activities the app starts.
 */
public final class AppHost {
    /**
     * Null until service() first runs and again after newProcess; otherwise it is the controller
     * of the single service that commands are delivered to.
     */
    public static ServiceController<TimerService> serviceController;
    /**
     * The engine whose onInit has already been reported, so idle() reports each new engine only
     * once.
     */
    private static TextToSpeech readyEngine;

    /**
     * A new process with the database set up as MainActivity.onCreate does on the first start.
     */
    public static void freshStart() {
        // newProcess runs first, so setStoragePath and getInstance start from a nulled
        // TaskDatabase.instance and database.
        newProcess();
        TaskDatabase.setStoragePath(RuntimeEnvironment.getApplication());
        TaskDatabase.getInstance().migrateReadOutLoudPattern();
    }

    /**
     * A new process: what the previous test left in the app's and AppCompat's statics is dropped
     * (no night mode, no screen still alive).
     */
    public static void newProcess() {
        try {
            // AppCompatDelegate keeps its live delegates in a private static collection, which is
            // reached by reflection and emptied; if that field lookup fails, the test stops with
            // IllegalStateException.
            Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
            screens.setAccessible(true);
            ((Collection<?>) screens.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Resets the process-wide night mode that an earlier test may have changed.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        if (TimerController.instance != null) {
            // The old controller's timer is cancelled before the reference is dropped, because
            // nothing here can reach it afterwards.
            TimerController.instance.cancelTimer();
        }
        TimerController.instance = null;
        TimerStateWriter.instance = null;
        if (TaskDatabase.database != null) {
            // Closed before the field is cleared, for the same reason.
            TaskDatabase.database.close();
        }
        TaskDatabase.database = null;
        TaskDatabase.instance = null;
        ListActivity.pendingAction = null;
        FileBrowser.instance = null;
        serviceController = null;
    }

    /** Opens an activity as the system does, with the timer service running for its bind. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // create() runs first. The service is then started and registered before start(), and the
        // later lifecycle steps bring the screen to a resumed, visible, top state.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        service();
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        // Start requests made during the lifecycle reach the service only here.
        deliverStarts();
        return controller.get();
    }

    /** The running timer service; a service that stopped itself is destroyed and a new one started. */
    public static TimerService service() {
        // isStoppedBySelf turns true once the service has stopped itself; such a service is
        // destroyed here and replaced below.
        if (serviceController != null && shadowOf(serviceController.get()).isStoppedBySelf()) {
            serviceController.destroy();
            serviceController = null;
        }
        if (serviceController == null) {
            // Every media data source reports a 1000 ms duration and no preparation delay.
            ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Started with flags 0 and start id 1.
            serviceController = Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
            // The binder returned by onBind(null) is registered for the service's component, so
            // the app's bindService receives this instance's binder.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), TimerService.class),
                    serviceController.get().onBind(null));
        }
        return serviceController.get();
    }

    /** Hands every start request the app made since the last call to the timer service. */
    public static void deliverStarts() {
        // Idling first lets posted work issue its start requests before the queue is read.
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            // service() runs for each intent because an earlier command may have made the service
            // stop itself, in which case a new one receives this intent.
            service();
            serviceController.withIntent(intent).startCommand(0, 1);
            // Each intent's effects run before the next intent is taken.
            idle();
        }
    }

    /** Runs what is due on the main thread; a text-to-speech engine the app created gets ready. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        TextToSpeech engine = TextToSpeechHelper.tts;
        // TextToSpeechHelper.tts is compared by identity, and a new engine is reported ready with
        // SUCCESS once.
        if (engine != null && engine != readyEngine) {
            readyEngine = engine;
            shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // onInit may post work or create another engine, so idle runs again; the recursion
            // stops when no new engine appears.
            idle();
        }
    }

    /** Lets the given time pass. */
    public static void pass(long millis) {
        // idleFor advances the main looper's clock and runs the tasks that fall due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** Lets the current countdown run out, and its finish alarm fire. */
    public static void runOut() {
        // Passes exactly the time left; e.g. an elapsedEndTime of 70000 with the clock at 10000
        // passes 60000 ms before the receiveAlarm alarm is fired.
        pass(TimerController.getInstance().elapsedEndTime - SystemClock.elapsedRealtime());
        fireAlarm("receiveAlarm");
    }

    /**
     * The app's clock: robolectric.properties instruments the app's classes, so their
     * System.currentTimeMillis() follows SystemClock as the tests drive it.
     */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    /** Fires the alarm set with the given command if it is due, as the alarm manager does. */
    public static boolean fireAlarm(String command) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by the command extra of the intent saved in their PendingIntent,
            // and an alarm that is not yet due is skipped.
            if (command.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("command"))
                    && alarm.triggerAtTime <= now()) {
                // Only the first matching due alarm fires per call, and any start request it makes
                // is then delivered to the service.
                alarms.fireAlarm(alarm);
                deliverStarts();
                return true;
            }
        }
        return false;
    }

    /** Opens the activity that the app started last, or gives null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity consumes the intent, so a second call for the same start returns
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // The intent must name its component, because the class is loaded from getComponent(); the
        // same intent is passed on so its extras reach the new screen.
        return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }
}
