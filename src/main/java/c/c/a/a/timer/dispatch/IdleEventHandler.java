/*
 * Each method receives the sequence and the listener list. The forwarding ones walk the list in
 * order and call one TimerListener method per listener, with start mapped to onListStarted. Unlike
 * PausedEventHandler, this handler also drops stop and resume, and unlike PlayingEventHandler it
 * forwards start.
 */
package c.c.a.a.timer.dispatch;

import app.timer.TimerListener;
import app.timer.TimerSequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Forwards only teardown, reset and start. Begin, pause, new round, stop and resume are ignored.
 */
public class IdleEventHandler implements EventHandler {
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
    public void onBegin(TimerSequence sequence, ArrayList<TimerListener> list) {
    }

    @Override
    public void onPause(TimerSequence sequence, ArrayList<TimerListener> list) {
    }

    @Override
    public void onReset(TimerSequence sequence, ArrayList<TimerListener> list) {
        // An empty listener list makes each forwarding method do nothing.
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
    }

    @Override
    public void onStart(TimerSequence sequence, ArrayList<TimerListener> list) {
        // Start is reported as onListStarted, the same call PausedEventHandler makes.
        Iterator<TimerListener> it = list.iterator();
        while (it.hasNext()) {
            it.next().onListStarted(sequence);
        }
    }

    @Override
    public void onResume(TimerSequence sequence, ArrayList<TimerListener> list) {
    }
}
