/*
 * Toggles background music for the running timer and relabels the clicked button to match. The
 * listener does nothing until MainActivity has a timerService.
 */
package app.timer.ui;

import android.view.View;
import android.widget.Button;

import app.timer.BgmPlayer;
import app.widget.util.AppUtils;
import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public final class BgmToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public BgmToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = activity;
        TimerService timerService = mainActivity.timerService;
        if (timerService != null) {
            BgmPlayer bgmPlayer = timerService.bgmPlayer;
            // Flips the flag first, so the branch below acts on the new state: on loads the music,
            // off pauses or resets the player.
            bgmPlayer.bgmEnabled = !bgmPlayer.bgmEnabled;
            if (bgmPlayer.bgmEnabled) {
                bgmPlayer.loadBgm();
            } else {
                AppUtils.pauseOrReset(bgmPlayer.bgmPlayer);
            }
            Button button = (Button) view;
            // The label shows the action on offer: "BGM ||" while music is enabled, "BGM >" while
            // it is off.
            button.setText(mainActivity.timerService.bgmPlayer.bgmEnabled ? "BGM ||" : "BGM >");
        }
    }
}
