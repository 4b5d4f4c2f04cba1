/*
 * Opens a rename dialog prefilled with the current timer sequence title and hands the entered name
 * to ListNameListener for the main activity.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

import app.dialog.RenameDialog;

public final class MainMenuClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainMenuClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        // Requires a bound timer service, since the title is read from its timerState.
        new RenameDialog(mainActivity, mainActivity.timerService.timerState.title, new ListNameListener(mainActivity)).dialog.show();
    }
}
