/*
 * Speaks timer announcements through a shared TextToSpeech engine, using a speaker chosen by
 * platform level that carries the audio stream type. initTts clears speaking, and until it is true
 * again, speak keeps the text in pendingText. Before each utterance a silent clip restarts and
 * enabled BGM drops to 0.1 volume with a fade-in scheduled. After more than a minute without
 * speech the engine is shut down and rebuilt, with the text handed to the new init listener. The
 * append helpers build English or Japanese task descriptions.
 */
package app.timer.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import app.timer.BgmPlayer;
import app.timer.TimerSpec;
import app.widget.util.AppUtils;

import java.util.HashMap;

public class TextToSpeechHelper {
    /**
     * Latest text received while the engine was not ready; each such call replaces the previous
     * one.
     */
    public String pendingText;
    /**
     * Set false by initTts; speak sends text to the engine only while this is true.
     */
    public boolean speaking = false;
    public MediaPlayer mediaPlayer;
    /**
     * Time in ms of the last utterance or engine rebuild; its initial 0 makes the first speak call
     * rebuild the engine.
     */
    public long lastSpeakTime = 0;
    public TimerService service;
    public static boolean japaneseVoice = false;
    /**
     * Static, so a single engine is shared by every helper and both speaker classes.
     */
    public static TextToSpeech tts;
    public SpeakerEngine speaker;

    /**
     * Hides the difference between the bundle-based speak call and the map-based one.
     */
    public interface SpeakerEngine {

        void speak(String text);

        void setStreamType(int type);
    }

    public static class ModernSpeaker implements SpeakerEngine {
        public final Bundle params = new Bundle();

        public ModernSpeaker() {
        }

        @Override
        public void speak(String text) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Queue mode 0 flushes pending speech; every call sends the fixed utterance id and
                // the stream-type bundle.
                tts.speak(text, 0, params, "utteranceId");
            }
        }

        @Override
        public void setStreamType(int streamType) {
            // Cleared first, so only the latest stream type is sent.
            params.clear();
            params.putInt("streamType", streamType);
        }
    }

    public static class LegacySpeaker implements SpeakerEngine {
        public final HashMap<String, String> params = new HashMap<>();

        @Override
        public void speak(String text) {
            // Uses the map overload, which the constructor selects only below API 21.
            tts.speak(text, 0, params);
        }

        @Override
        public void setStreamType(int streamType) {
            params.clear();
            params.put("streamType", String.valueOf(streamType));
        }
    }

    public void shutdown() {
        // The silent player is released only when an engine exists; afterwards tts is null, so a
        // repeat call does nothing.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public TextToSpeechHelper(final TimerService service) {
        this.service = service;
        // The engine is started before the speaker is chosen; the stream type comes from the
        // settings preferences and defaults to the music stream.
        initTts(null);
        speaker = Build.VERSION.SDK_INT >= 21 ? new ModernSpeaker() : new LegacySpeaker();
        SettingsStore.getInstance().getClass();
        int streamType = service.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("audio_stream_tts", AudioManager.STREAM_MUSIC);
        if (speaker != null) {
            speaker.setStreamType(streamType);
        }
    }

    public final void initTts(final String text) {
        speaking = false;
        tts = new TextToSpeech(service, new TtsInitListener(this, text));
        // Any previous silent player is released first, so only one is held at a time.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(service, R.raw.silent);
    }

    public void stopSpeaking() {
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
    }

    public void speak(String text) {
        // After a minute without speech the engine is re-created and speaks once it is ready
        if (System.currentTimeMillis() - lastSpeakTime > 60000) {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
                tts = null;
            }
            // The clock resets on rebuild, so calls within the next minute take the normal path;
            // this text goes to initTts for its init listener.
            lastSpeakTime = System.currentTimeMillis();
            initTts(text);
        } else if (!AppUtils.isSilentMode(service)) {
            if (text.length() > 0) {
                // Any current utterance is cut off and the silent clip restarts from the beginning
                // before new speech.
                stopSpeaking();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                }
                if (speaking) {
                    if (tts == null) {
                        initTts(text);
                    }
                    // Lower the BGM volume while speaking, then let it fade back in
                    BgmPlayer bgmPlayer = service.bgmPlayer;
                    if (bgmPlayer != null && bgmPlayer.bgmPlayer != null && bgmPlayer.bgmEnabled) {
                        Runnable fadeInRunnable = bgmPlayer.fadeInRunnable;
                        bgmPlayer.handlerProvider().removeCallbacks(fadeInRunnable);
                        // The fade-in is removed and re-posted each time, so rapid announcements
                        // hold the volume at 0.1 until 180 ms after the last one.
                        bgmPlayer.volume = 0.1f;
                        bgmPlayer.bgmPlayer.setVolume(0.1f, 0.1f);
                        bgmPlayer.handlerProvider().postDelayed(fadeInRunnable, 180);
                    }
                    speaker.speak(text);
                    lastSpeakTime = System.currentTimeMillis();
                } else {
                    // Only the newest text waits; earlier pending text is overwritten.
                    pendingText = text;
                }
            }
        }
    }

    /**
     * The remaining repeat count is spoken only above 1, e.g. count 3 and index 1
     * append " 2 times ".
     */
    public final void appendTaskDescription(StringBuilder sb, TimerSpec task) {
        String title = task.name;
        int count = task.index;
        int total = task.count;
        sb.append(" start ");
        sb.append(title);
        sb.append(". ");
        int remaining = total - count;
        appendDuration(sb, task.durationMs);
        sb.append(" . ");
        if (remaining > 1) {
            appendPlural(sb, remaining, "time");
        }
    }

    public final void appendTaskDescriptionJa(StringBuilder sb, TimerSpec task) {
        String title = task.name;
        // Uses the same order as the English version; the repeat part reads あと N 回 and is likewise
        // added only when more than one repetition remains.
        int completed = task.index;
        int total = task.count;
        sb.append(" スタート ");
        sb.append(title);
        sb.append("。 ");
        int remaining = total - completed;
        appendDurationJa(sb, task.durationMs);
        sb.append(" 。 ");
        if (remaining > 1) {
            sb.append("あと" + remaining + "回。");
        }
    }

    /**
     * Zero or negative counts add nothing; 1 gives " 1 minute", and 3 gives " 3 minutes " with a
     * trailing space only in the plural.
     */
    public final void appendPlural(StringBuilder sb, int count, String unit) {
        if (count > 0) {
            sb.append(" ");
            sb.append(count);
            sb.append(" ");
            sb.append(unit);
            if (count > 1) {
                sb.append("s ");
            }
        }
    }

    /**
     * Works like appendPlural but adds no plural suffix, for units such as the Japanese ones.
     */
    public final void appendCount(StringBuilder sb, int count, String unit) {
        if (count > 0) {
            sb.append(" ");
            sb.append(count);
            sb.append(" ");
            sb.append(unit);
        }
    }

    public final void appendDuration(StringBuilder sb, long tMillisValue) {
        // Each part is cast to int and skipped when zero, so a zero duration adds nothing.
        appendPlural(sb, (int) AppUtils.getHoursFromMillis(tMillisValue), "hour");
        appendPlural(sb, (int) AppUtils.getMinutesFromMillis(tMillisValue), "minute");
        appendPlural(sb, (int) AppUtils.getSecondsFromMillis(tMillisValue), "second");
    }

    public final void appendDurationJa(StringBuilder sb, long tMillisValue) {
        appendCount(sb, (int) AppUtils.getHoursFromMillis(tMillisValue), "時間");
        appendCount(sb, (int) AppUtils.getMinutesFromMillis(tMillisValue), "分");
        appendCount(sb, (int) AppUtils.getSecondsFromMillis(tMillisValue), "秒");
    }
}
