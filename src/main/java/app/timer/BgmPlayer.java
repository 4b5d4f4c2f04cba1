/*
 * Plays the sounds of a running timer sequence: a short alert for each start, round, next-timer
 * and finish event, and background music that starts once that alert has played out. The timer
 * drives it through the TimerListener callbacks. Callbacks that play an alert first call
 * releaseAlert, which frees the old alert and also cancels the pending music start in fadeTimer.
 * Music comes from bgmPath, copied from the current TimerSpec, and loadBgm rebuilds the player
 * only when that path differs from lastPlayedPath. A folder path is shuffled into the shared
 * SelectedPaths list and played one track after another by playNextTrack.
 */
package app.timer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.timer.ui.SettingsStore;
import app.ui.explore.FileBrowser;
import app.ui.explore.SelectedPaths;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.io.File;
import java.util.Collections;

public class BgmPlayer implements TimerListener {
    public MediaPlayer bgmPlayer;
    public TimerService service;
    public String bgmPath;
    /**
     * Path that loadBgm last loaded; null forces the next loadBgm to rebuild the player instead of
     * just restarting it.
     */
    public String lastPlayedPath;
    public MediaPlayer alertPlayer;
    public MediaPlayer.OnPreparedListener preparedListener;
    public Handler handler;
    /**
     * Raises volume by 0.01 every 180 ms on the main-looper handler until it reaches 1, so a climb
     * from 0 takes about 100 steps, roughly 18 seconds; it stops early once bgmPlayer is null.
     */
    public final Runnable fadeInRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = bgmPlayer;

            if (volume < 1 && player != null) {
                volume += 0.01;
                player.setVolume(volume, volume);
                handlerProvider().postDelayed(this, 180);
            }
        }
    };
    public DelayedRunnable fadeTimer;
    public boolean bgmEnabled = true;
    /**
     * Set once fadeTimer has run; onResumed restarts the music when it is set and the alert when
     * it is not.
     */
    public boolean bgmActive;
    /**
     * Set by onListStarted so that only the next onNextTimer skips its default alert; onNextTimer
     * clears it again.
     */
    public boolean muted = false;
    public float volume = 0;

    public final void updatePath(TimerSpec timerSpec) {
        if (timerSpec != null)
            bgmPath = timerSpec.bgm;
    }

    /**
     * Frees the current track and plays the next entry of SelectedPaths, wrapping at the end: with
     * 3 paths, index 2 becomes 3 and wraps to 0. loadBgm resets the index to 0 before the first
     * call, so the first track played is index 1, or index 0 when the list has a single path. The
     * list must not be empty, because get would throw; loadBgm only calls this for a non-empty
     * list.
     */
    public final void playNextTrack() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        SelectedPaths selectedPaths = SelectedPaths.getInstance();

        selectedPaths.selectedCount++;
        if (selectedPaths.selectedCount >= selectedPaths.selected.size()) {
            selectedPaths.selectedCount = 0;
        }
        String currentPath = selectedPaths.selected.get(selectedPaths.selectedCount);
        File audioFile = new File(currentPath);
        // MediaPlayer.create returns null when the file cannot be opened, and then no completion
        // listener is set, so the folder playback stops here.
        bgmPlayer = MediaPlayer.create(service, Uri.fromFile(audioFile));
        if (bgmPlayer != null) {
            AppUtils.restartIfSoundEnabled(bgmPlayer, AppUtils.isSilentMode(service));
            bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    // Each finished track chains to the next, so a folder plays in an endless loop
                    // until the player is released.
                    playNextTrack();
                }
            });
        }
    }

    /**
     * Reads the stream from the "settings" preferences once and caches it in SettingActivity for
     * later calls; without a service, or with nothing stored, STREAM_MUSIC is used.
     */
    public final int streamType() {
        if (service == null) {
            return AudioManager.STREAM_MUSIC;
        }
        // Integer.MAX_VALUE marks a stream type that was not read from the settings yet
        if (SettingActivity.soundStreamType == Integer.MAX_VALUE) {
            SettingActivity.soundStreamType = service.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("audio_stream_sound", AudioManager.STREAM_MUSIC);
        }
        return SettingActivity.soundStreamType;
    }

    public BgmPlayer(TimerService service) {
        this.service = service;
        TimerSpec current = service.getCurrentTask();
        updatePath(current);

        // A missing "bgm_on" preference counts as 1, so music is on by default.
        bgmEnabled = AppUtils.isPositive(service.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("bgm_on", 1));

        // Runs after the alert's remaining time, as scheduled by onResumed: it loads the music if
        // enabled, marks the music as active and then frees the finished alert.
        fadeTimer = new DelayedRunnable(new Runnable() {
            @Override
            public void run() {
                if (bgmEnabled) loadBgm();
                bgmActive = true;
                noop();
                releaseAlert();
            }
        });
    }

    @Override
    public void onNewRound(TimerSequence timerState) {
        // A blank note plays the default start alert; otherwise the note itself is played as the
        // alert.
        noop();
        TimerSpec current = timerState.currentTimer();
        updatePath(current);
        if (current.note == null || current.note.equals("")) {
            playStartAlert();
        } else {
            releaseAlert();
            alertPlayer = createPlayer(current.note, preparedListenerProvider());
        }
    }

    public final MediaPlayer createPlayer(String note, MediaPlayer.OnPreparedListener preparedListener) {
        MediaPlayer player = null;
        if (service != null) {
            player = AppUtils.createPlayer(service, note, streamType(), preparedListener, null);
        }
        return player;
    }

    @Override
    public void onNextTimer(TimerSequence timerState) {
        noop();
        TimerSpec current = timerState.currentTimer();
        updatePath(current);
        String note = current.note;
        if (note == null || note.equals("")) {
            // Right after onListStarted the default alert is skipped, because onListStarted
            // already played the start alert; a note still plays.
            if (!muted) {
                // Index 0 is the first run of this timer and gets the start alert; a later run
                // gets the next-loop sound.
                if (current.index == 0) {
                    playStartAlert();
                } else {
                    releaseAlert();
                    alertPlayer = createAlert(service, SettingActivity.soundStartList, R.raw.task_start_next_loop, preparedListenerProvider());
                }
            }
        } else {
            releaseAlert();
            alertPlayer = createPlayer(note, preparedListenerProvider());
        }
        muted = false;
    }

    @Override
    public void onIdle(TimerSequence timerState) {
        noop();
        releaseAlert();
        // The finish alert plays and the music stops for good; the player is released, not paused.
        alertPlayer = createAlert(service, SettingActivity.soundFinishList, R.raw.list_finish, preparedListenerProvider());
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    @Override
    public void onStop(TimerSequence timerState) {
        noop();
        // "NO BGM" is the value meaning no music; onListStarted sets it.
        if (bgmPlayer != null && bgmPlayer.isPlaying() && !"NO BGM".equals(bgmPath)) {
            AppUtils.pauseOrReset(bgmPlayer);
        }
        AppUtils.pauseOrReset(alertPlayer);
    }

    @Override
    public void onListStarted(TimerSequence timerState) {

        // Clears every player and sets bgmPath to "NO BGM" with lastPlayedPath null, so music only
        // comes back once a later callback copies a real path from the current TimerSpec.
        releaseBgm();
        muted = true;
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }

        TimerSpec current = timerState.currentTimer();
        String note = current.note;
        if (note == null || note.equals("")) {
            playStartAlert();
        }
        lastPlayedPath = null;
        bgmPath = "NO BGM";
    }


    @Override
    public void onPaused(long remainingTime, TimerSequence timerState) {
        // Cancels a pending music start so music cannot begin while paused.
        fadeTimer.handler.removeCallbacks(fadeTimer);
        AppUtils.pauseOrReset(alertPlayer);
        AppUtils.pauseOrReset(bgmPlayer);
    }


    @Override
    public void onResumed(long remainingTime, TimerSequence timerState) {
        noop();
        // Without music only a paused alert is restarted.
        if (!bgmEnabled && bgmActive) {
            return;
        }

        if (!bgmActive) {
            try {
                // Restarting a released or broken alert can throw, and in that case a fresh start
                // alert is created instead.
                restartPlayer(alertPlayer);
            } catch (Exception e) {
                playStartAlert();
            }
            // start the background music once the alert has played out
            MediaPlayer alert = alertPlayer;
            if (alert != null) {
                // The music waits for what is left of the alert: a 1500 ms alert at position 400
                // delays it 1100 ms. With no alert, or one that has already ended, nothing is
                // scheduled here.
                long remaining = alert.getDuration() - alert.getCurrentPosition();
                if (remaining > 0) {
                    fadeTimer.handler.postDelayed(fadeTimer, remaining);
                }
            }
        } else {
            restartPlayer(bgmPlayer);
        }
    }


    @Override
    public void onTeardown(TimerSequence timerState) {

        releaseBgm();

        // Stores the music switch as an int, matching how the constructor reads "bgm_on".
        SettingsStore.getInstance().saveSetting(service, "bgm_on", AppUtils.booleanToInt(bgmEnabled));
    }

    @Override
    public void onReset(TimerSequence timerState) {
        releaseBgm();
        fadeTimer.handler.removeCallbacks(fadeTimer);
    }

    /**
     * Frees both the alert and the music player; both fields end up null even if they were null
     * already.
     */
    public final void releaseBgm() {
        noop();
        releaseAlert();
        if (bgmPlayer != null) bgmPlayer.release();
        bgmPlayer = null;
    }

    public final void noop() {

    }

    public final void releaseAlert() {
        // Removing the pending fadeTimer here means that replacing or freeing an alert also
        // cancels the music that was waiting for it to end.
        fadeTimer.handler.removeCallbacks(fadeTimer);
        if (alertPlayer!= null) alertPlayer.release();
        alertPlayer= null;
    }

    public final void playStartAlert() {
        releaseAlert();
        alertPlayer = createAlert(service, SettingActivity.soundStartTimer, R.raw.task_start, preparedListenerProvider());

    }

    public final void restartPlayer(MediaPlayer player) {
        if (player != null) {
            // Seeks to the current position before restarting, and AppUtils.restartIfSoundEnabled
            // receives the device's silent-mode flag.
            int pos = player.getCurrentPosition();
            player.seekTo(pos);
            boolean isSilent = AppUtils.isSilentMode(service);
            AppUtils.restartIfSoundEnabled(player, isSilent);
        }
    }

    public final void loadBgm() {
        // A path equal to lastPlayedPath only restarts the existing player, which keeps its
        // position.
        if (bgmPath != null && !bgmPath.equals(lastPlayedPath)) {
            if (bgmPlayer != null) {
                bgmPlayer.release();
                bgmPlayer = null;
            }
            File bgmFile = new File(bgmPath);
            // For a folder, only plain files that FileBrowser accepts as media are collected, then
            // shuffled; an empty folder leaves no player.
            if (bgmFile.isDirectory()) {
                if (bgmPlayer != null) {
                    bgmPlayer.release();
                    bgmPlayer = null;
                }
                SelectedPaths selectedPaths = SelectedPaths.getInstance();
                selectedPaths.selected.clear();
                selectedPaths.selectedCount = 0;
                File[] files = new File(bgmPath).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile() && FileBrowser.getInstance().isMediaFile(file.getName())) {
                            selectedPaths.selected.add(file.getPath());
                        }
                    }
                }
                Collections.shuffle(selectedPaths.selected);
                if(SelectedPaths.getInstance().selected.size()==0) {
                    bgmPlayer =  null;
                } else{
                    playNextTrack();
                }
            } else {
                // A single file is looked up with resolveFile and looped; a missing file shows a
                // toast unless the path is "NO BGM".
                File file = resolveFile(bgmPath);
                if (!file.exists()) {
                    bgmPlayer = null;
                    if (!"NO BGM".equals(bgmPath)) {
                        Toast.makeText(service, "bgm file does not exist", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    bgmPlayer = MediaPlayer.create(service, Uri.fromFile(file));
                    if (bgmPlayer != null) {
                        bgmPlayer.setLooping(true);
                        boolean isSilent = AppUtils.isSilentMode(service);
                        AppUtils.restartIfSoundEnabled(bgmPlayer, isSilent);
                    }
                }
            }
            // Stored even when loading failed, so a missing file is not retried, nor its toast
            // shown again, until the path changes.
            lastPlayedPath = bgmPath;
        } else {
            restartPlayer(bgmPlayer);
        }
        // the music stays paused while the timer is in state 3
        if (bgmPlayer != null && bgmPlayer.isPlaying() && TimerController.getInstance().state == 3) {
            bgmPlayer.pause();
        }
    }


    /**
     * Tries the path under external storage first, then the path as given; if neither exists it
     * returns the external-storage candidate, so callers must check exists. For "/music/a.mp3" the
     * first candidate is the storage root plus "/music/a.mp3".
     */
    public final File resolveFile(String path) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
        if (!file.exists()) {
            File fileAltResolve = new File(path);
            if (fileAltResolve.exists()) {
                file = fileAltResolve;
            }
        }
        return file;
    }


    /**
     * Creates one MediaPreparedListener on first use and shares it across all alerts.
     */
    public final MediaPlayer.OnPreparedListener preparedListenerProvider() {
        if (preparedListener == null) {
            preparedListener = new MediaPreparedListener(this);
        }
        return preparedListener;
    }

    /**
     * Creates the main-looper handler on first use; fadeInRunnable posts to it.
     */
    public final Handler handlerProvider() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Returns a new player and does not touch the alertPlayer field, which this local variable
     * shadows; callers assign the result. A null or "sound_default" name uses the bundled
     * resource. Otherwise it tries the name as a file, then passes it to createPlayer, and falls
     * back to the resource if both attempts give null.
     */
    public final MediaPlayer createAlert(Context context, String soundName, int defaultSound, MediaPlayer.OnPreparedListener listener) {
        int stream = streamType();
        MediaPlayer alertPlayer;

        if (soundName == null || soundName.equals("sound_default")) {
            alertPlayer = AppUtils.createPlayerFromResource(context, defaultSound, stream, listener, null);
        } else {
            File alertSound = resolveFile(soundName);
            if (alertSound.exists()) {
                alertPlayer = AppUtils.createPlayer(context, Uri.fromFile(alertSound).toString(), stream, listener, null);
            } else {
                alertPlayer = createPlayer(soundName, listener);
            }
            if (alertPlayer == null) {
                alertPlayer = AppUtils.createPlayerFromResource(context, defaultSound, stream, listener, null);
            }
        }

        return alertPlayer;

    }
}
