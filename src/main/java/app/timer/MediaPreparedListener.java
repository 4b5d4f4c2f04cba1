/*
 * When an alert clip finishes preparing, this pauses the background music and makes the clip the
 * player's alert player. It starts the clip unless silent mode says otherwise, then reschedules
 * the player's fade timer to fire after the clip's length.
 */
package app.timer;

import android.media.MediaPlayer;

import app.widget.util.AppUtils;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    public final BgmPlayer player;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (this.player.bgmPlayer != null && this.player.bgmPlayer.isPlaying()) {
            this.player.bgmPlayer.pause();
        }

        if (mediaPlayer != null) {
            this.player.bgmActive = false;
            this.player.alertPlayer = mediaPlayer;
            AppUtils.restartIfSoundEnabled(mediaPlayer, AppUtils.isSilentMode(player.service));
        }

        DelayedRunnable fadeTimer = this.player.fadeTimer;
        if (mediaPlayer != null) {
            // Removing the pending post first keeps only one fade timer queued.
            fadeTimer.handler.removeCallbacks(fadeTimer);
            long ms = mediaPlayer.getDuration();
            fadeTimer.handler.postDelayed(fadeTimer, ms);
        }
    }

    public MediaPreparedListener(BgmPlayer player) {
        this.player = player;
    }
}
