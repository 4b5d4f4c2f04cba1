/*
 * Maps events to listener calls: begin goes to onNextTimer, pause to onPaused with the remaining
 * time, new round to onNewRound, stop to onIdle, and teardown and reset to their same-named
 * methods. Start and resume have empty bodies here, while PausedEventHandler forwards both. Every
 * forwarding method calls its listener method once per listener, in list order.
 */
package c.c.a.a.timer.dispatch;

import app.timer.TimerController;
import app.timer.TimerListener;
import app.timer.TimerSequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Forwards every event except start and resume. Each forwarded event calls one listener method on
 * every listener, in list order.
 */
public class PlayingEventHandler implements EventHandler {
    @Override
    public void onTeardown(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Listeners must not add or remove entries during dispatch, or the ArrayList iterator can
        // throw on its next step.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onTeardown(sequence);
        }
    }

    @Override
    public void onPause(TimerSequence sequence, ArrayList<TimerListener> list) {
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            // Remaining time is read from the controller again for each listener, so each one gets
            // the value current at its own call.
            it.next().onPaused(TimerController.getInstance().remainingTime(), sequence);
        }
    }

    @Override
    public void onBegin(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Begin is reported to listeners as onNextTimer.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onNextTimer(sequence);
        }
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
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onNewRound(sequence);
        }
    }

    @Override
    public void onStop(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Stop is reported as onIdle for every listener.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onIdle(sequence);
        }
    }

    /**
     * Empty body, so a start event reaches no listener while this handler is in use.
     */
    @Override
    public void onStart(TimerSequence sequence, ArrayList<TimerListener> list) {
    }

    /**
     * Empty body, so a resume event reaches no listener while this handler is in use.
     */
    @Override
    public void onResume(TimerSequence sequence, ArrayList<TimerListener> list) {
    }
}
