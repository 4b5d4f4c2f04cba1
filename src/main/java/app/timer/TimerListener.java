/*
 * Callbacks for a sequence's life: list start, new round, next timer, pause and resume with
 * remaining time, stop, reset, idle and teardown. TimerController and TimerStateWriter implement
 * it.
 */
package app.timer;

public interface TimerListener {
    void onNewRound(TimerSequence sequence);
    void onPaused(long remainingTime, TimerSequence sequence);
    void onTeardown(TimerSequence sequence);
    void onStop(TimerSequence sequence);
    void onReset(TimerSequence sequence);
    void onResumed(long remainingTime, TimerSequence sequence);
    void onListStarted(TimerSequence sequence);

    void onNextTimer(TimerSequence sequence);
    void onIdle(TimerSequence sequence);
}
