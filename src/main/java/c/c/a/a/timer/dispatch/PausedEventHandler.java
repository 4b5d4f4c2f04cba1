/*
 * Each forwarding method walks the listener list in order and calls one TimerListener method: stop
 * becomes onIdle, start becomes onListStarted, and resume becomes onResumed with the controller's
 * remaining time. Compared with PlayingEventHandler it forwards start and resume and drops begin,
 * pause and new round.
 */
package c.c.a.a.timer.dispatch;

import app.timer.TimerController;
import app.timer.TimerListener;
import app.timer.TimerSequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Forwards teardown, reset, stop, start and resume. Begin, pause and new round are ignored.
 */
public class PausedEventHandler implements EventHandler {
    @Override
    public void onTeardown(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Adding or removing a listener inside a callback makes the iterator's next step throw
        // ConcurrentModificationException.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onTeardown(sequence);
        }
    }

    @Override
    public void onPause(TimerSequence sequence, ArrayList<TimerListener> list) {
    }

    @Override
    public void onBegin(TimerSequence sequence, ArrayList<TimerListener> list) {
    }

    @Override
    public void onReset(TimerSequence sequence, ArrayList<TimerListener> list) {
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onReset(sequence);
        }
    }

    @Override
    public void onNewRound(TimerSequence sequence, ArrayList<TimerListener> list) {
    }

    @Override
    public void onStop(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Stop is reported as onIdle, the same call PlayingEventHandler makes.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onIdle(sequence);
        }
    }

    @Override
    public void onStart(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Start is reported as onListStarted, as in IdleEventHandler.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onListStarted(sequence);
        }
    }

    @Override
    public void onResume(TimerSequence sequence, ArrayList<TimerListener> list) {
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            // Remaining time is fetched from the controller singleton on every iteration, so
            // listeners can see different values if it changes between calls.
            it.next().onResumed(TimerController.getInstance().remainingTime(), sequence);
        }
    }
}
