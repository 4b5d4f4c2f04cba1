/*
 * Callbacks for timer lifecycle events: begin, new round, reset, stop, resume, teardown, start and
 * pause. Each receives the TimerSequence involved and the list of TimerListener objects, leaving
 * any forwarding to the implementation.
 */
package c.c.a.a.timer.dispatch;

import app.timer.TimerListener;
import app.timer.TimerSequence;

import java.util.ArrayList;

public interface EventHandler {
    void onBegin(TimerSequence sequence, ArrayList<TimerListener> list);
    void onNewRound(TimerSequence sequence, ArrayList<TimerListener> list);
    void onReset(TimerSequence sequence, ArrayList<TimerListener> list);
    void onStop(TimerSequence sequence, ArrayList<TimerListener> list);
    void onResume(TimerSequence sequence, ArrayList<TimerListener> list);
    void onTeardown(TimerSequence sequence, ArrayList<TimerListener> list);
    void onStart(TimerSequence sequence, ArrayList<TimerListener> list);
    void onPause(TimerSequence sequence, ArrayList<TimerListener> list);
}
