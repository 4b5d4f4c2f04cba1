/*
 * Announces timer progress by speech when SettingActivity.textToSpeechEnabled is set, with
 * Japanese or English text chosen by TextToSpeechHelper.japaneseVoice. Each announcement fills the
 * builder from AppUtils.getSharedBuilder and hands the text to announcer.speak. Pause, reset and
 * resume stop the speech currently playing. A resume close to the timer's full duration repeats
 * the next-timer announcement after a short delay.
 */
package app.timer;

import android.os.Handler;

import app.timer.ui.TextToSpeechHelper;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public class SpeechNotifier implements TimerListener  {
    public TimerSequence timerState;
    public TextToSpeechHelper announcer;

    @Override
    public void onNewRound(TimerSequence timerState) {
        // announces the sequence given at construction
        TimerSequence sequence = this.timerState;
        if (SettingActivity.textToSpeechEnabled) {
            StringBuilder builder = AppUtils.getSharedBuilder();
            if (TextToSpeechHelper.japaneseVoice) {
                builder.append("round " + (sequence.round + 1) + "\u3002");
                announcer.appendTaskDescriptionJa(builder, sequence.currentTimer());
            } else {
                // Rounds are counted from zero but spoken from one. With roundCount 3, round 0
                // says "round 1." and round 2 says "final round." because 3 - 2 is not more than
                // 1.
                builder.append(sequence.roundCount - sequence.round > 1 ? "round " + (sequence.round + 1) + "."
                        : "final round. ");
                announcer.appendTaskDescription(builder, sequence.currentTimer());
            }
            announcer.speak(builder.toString());
        }
    }

    @Override
    public void onResumed(long remainingTime, final TimerSequence timerState) {

        announcer.stopSpeaking();
        final long duration = timerState.currentTimer().durationMs;
        // resumed within 500 ms of the end of the current timer
        if (duration - Long.valueOf(500) < remainingTime && remainingTime < duration + Long.valueOf(500)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onNextTimer(timerState);
                }
            }, 500);
        }
    }

    @Override
    public void onNextTimer(TimerSequence timerState) {
        TimerSpec currentTimer =timerState.currentTimer();
        // The first run of a timer (index 0) speaks its full description; later runs speak how
        // many runs remain. With count 5 and index 2, the English branch passes 3 with " more
        // time" to appendCount.
        if (currentTimer.index ==0) {
            if (SettingActivity.textToSpeechEnabled) {
                StringBuilder builder = AppUtils.getSharedBuilder();
                if (TextToSpeechHelper.japaneseVoice) {
                    announcer.appendTaskDescriptionJa(builder, currentTimer);
                } else {
                    announcer.appendTaskDescription(builder, currentTimer);
                }
                announcer.speak(builder.toString());
            }
        } else {
            if (SettingActivity.textToSpeechEnabled) {
                StringBuilder builder = AppUtils.getSharedBuilder();
                if (TextToSpeechHelper.japaneseVoice) {
                    builder.append("\u3042\u3068" + (currentTimer.count - currentTimer.index) + "\u56de\u3002");
                } else {
                    announcer.appendCount(builder, currentTimer.count - currentTimer.index, " more time");
                }
                announcer.speak(builder.toString());
            }
        }
    }

    @Override
    public void onIdle(TimerSequence timerState) {
        if (SettingActivity.textToSpeechEnabled) {
            // Only the finish message is spoken here; the builder is not used.
            announcer.speak(TextToSpeechHelper.japaneseVoice ? " \u7d42\u4e86" : " List finished");
        }

    }

    @Override
    public void onStop(TimerSequence timerState) {

    }

    @Override
    public void onListStarted(TimerSequence timerState) {

    }

    @Override
    public void onPaused(long remainingTime, TimerSequence timerState) {
        announcer.stopSpeaking();
    }




    @Override
    public void onTeardown(TimerSequence timerState) {
        // Only teardown shuts the speech engine down; pause and reset just stop the current speech.
        announcer.shutdown();
    }

    @Override
    public void onReset(TimerSequence timerState) {
        announcer.stopSpeaking();
    }

    public SpeechNotifier(TimerSequence timerState, TextToSpeechHelper announcer) {
        this.announcer = announcer;
        this.timerState = timerState;
    }
}
