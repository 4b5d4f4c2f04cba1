package app.timer;

/**
 * Sequence lifecycle events; pause and resume also pass a millisecond value.
 */
public interface TimerListener {
    void onStart2(TimerSequence sequence);
    void onPause2(long pausedState, TimerSequence sequence);
    void onFinish(TimerSequence sequence);
    void onStop(TimerSequence sequence);
    void onReset(TimerSequence sequence);
    void onResume2(long pausedState, TimerSequence sequence);
    void onDestroy2(TimerSequence sequence);

    void onNextTimer(TimerSequence sequence);
    void onIdle(TimerSequence sequence);
}
