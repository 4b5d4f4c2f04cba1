package com.valvirel.watasiha.simplesequentialtimer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the device's part under Robolectric: it runs the timer service that the screens start and
 * bind, hands the service the commands sent to it, plays every sound for one second and opens the
 * activities the app starts.
 */
public final class AppHost {
    public static ServiceController<TimerService> serviceController;

    /** Opens an activity as the system does, with the timer service running for its bind. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        service();
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        deliverStarts();
        return controller.get();
    }

    /** The running timer service; a service that stopped itself is destroyed and a new one started. */
    public static TimerService service() {
        if (serviceController != null && shadowOf(serviceController.get()).isStoppedBySelf()) {
            serviceController.destroy();
            serviceController = null;
        }
        if (serviceController == null) {
            ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            serviceController = Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), TimerService.class),
                    serviceController.get().onBind(null));
        }
        return serviceController.get();
    }

    /** Hands every start request the app made since the last call to the timer service. */
    public static void deliverStarts() {
        idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            service();
            serviceController.withIntent(intent).startCommand(0, 1);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the app started last, or gives null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return launch((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }
}
