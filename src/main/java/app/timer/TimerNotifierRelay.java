/*
 * Keeps a RemainingTimeAlarm in step with the timer. Events that start or resume a timer point the
 * alarm at the current TimerSpec's position and schedule it, while pause, stop, idle, reset and
 * teardown cancel it. The alarm is set up once, in the constructor, with the service.
 */
package app.timer;

import app.timer.service.RemainingTimeAlarm;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class TimerNotifierRelay implements TimerListener {
    public RemainingTimeAlarm notifier;

    /**
     * The target must be set before scheduling, so that the alarm uses the current timer's
     * position rather than the previous one.
     */
    public final void playStep(TimerSequence timerState) {
        TimerSpec currentItem =timerState.currentTimer();
        notifier.setAlarmTarget(currentItem.position);
        notifier.scheduleRemaining();
    }

    public TimerNotifierRelay(TimerService service) {
        notifier = new RemainingTimeAlarm();
        notifier.setup(service, "c");
    }

    @Override
    public void onNewRound(TimerSequence timerState) {
        playStep(timerState);
    }

    @Override
    public void onNextTimer(TimerSequence timerState) {
        playStep(timerState);
    }

    @Override
    public void onIdle(TimerSequence timerState) {
        notifier.cancel();
    }

    @Override
    public void onStop(TimerSequence timerState) {
        notifier.cancel();

    }

    @Override
    public void onListStarted(TimerSequence timerState) {
        playStep(timerState);
    }

    @Override
    public void onPaused(long remainingTime, TimerSequence timerState) {
        notifier.cancel();
    }

    @Override
    public void onResumed(long remainingTime, TimerSequence timerState) {
        playStep(timerState);
    }


    @Override
    public void onTeardown(TimerSequence timerState) {
        notifier.cancel();

    }

    @Override
    public void onReset(TimerSequence timerState) {
        notifier.cancel();

    }

}
