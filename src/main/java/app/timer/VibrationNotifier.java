/*
 * Vibrates on timer events through VibrationHelper.vibrateById, with a separate pattern for each
 * kind of event. Each pattern starts with a 0 ms delay and then alternates on and off times in
 * milliseconds. Timer events pass the current TimerSpec's order as the id, and sequence-wide
 * events pass -1. Teardown and reset cancel vibration outright.
 */
package app.timer;

import app.vibration.VibrationHelper;

public class VibrationNotifier implements TimerListener {


    public VibrationHelper vibrator;
    public long[] tickPattern = new long[] {0, 100};
    public long[] shortPattern = new long[] {0, 1000};
    public long[] doublePattern = new long[] {0, 500, 200, 500};
    public long[] roundPattern = new long[] {0, 1000, 200, 1000};
    /**
     * Gives three pulses of 250, 250 and 2000 ms with 100 ms gaps, the longest pattern, used when
     * the list finishes.
     */
    public long[] finishPattern = new long[] {0, 250, 100, 250, 100, 2000};
    public long[] stopPattern = new long[] {0, 100};



    @Override
    public void onNewRound(TimerSequence timerState) {
        TimerSpec current = timerState.currentTimer();
        // Every new round uses the round pattern: two 1000 ms pulses 200 ms apart.
        vibrator.vibrateById(current.order, roundPattern);
    }



    @Override
    public void onNextTimer(TimerSequence timerState) {
        TimerSpec current = timerState.currentTimer();
        // The first run of a timer gets one 1000 ms pulse, and a later run gets two 500 ms pulses,
        // so the two cases can be told apart by feel.
        if (current.index == 0) {
            vibrator.vibrateById(current.order, shortPattern);
        } else {
            vibrator.vibrateById(current.order, doublePattern);
        }
    }



    @Override
    public void onIdle(TimerSequence timerState) {
        vibrator.vibrateById(-1, finishPattern);
    }

    @Override
    public void onStop(TimerSequence timerState) {

    }

    @Override
    public void onListStarted(TimerSequence timerState) {
        vibrator.vibrateById(-1, tickPattern);
    }

    @Override
    public void onPaused(long remainingTime, TimerSequence timerState) {
        vibrator.vibrateById(-1, stopPattern);
    }

    @Override
    public void onTeardown(TimerSequence timerState) {
        // Teardown and reset cancel the system vibrator directly instead of going through
        // vibrateById.
        vibrator.vibrator.cancel();
    }

    @Override
    public void onReset(TimerSequence timerState) {
        vibrator.vibrator.cancel();
    }

    @Override
    public void onResumed(long remainingTime, final TimerSequence timerState){
        // Resume uses the same short 100 ms pulse as pause.
        vibrator.vibrateById(-1, stopPattern);
    }

    public VibrationNotifier(VibrationHelper vibrator) {
        this.vibrator = vibrator;
    }
}
