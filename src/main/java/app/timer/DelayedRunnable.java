/*
 * Wraps a possibly null task with a Handler of the constructing thread, so holders can post or
 * cancel this runnable on that thread.
 */
package app.timer;

import android.os.Handler;

public class DelayedRunnable implements Runnable {
    public Runnable task;
    public Handler handler;

    public DelayedRunnable(Runnable task) {
        this.task = task;
        handler = new Handler();
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }
}
