/*
 * Opens the task editor from the main screen with no task given. The chosen task goes through
 * TaskSelectListener, which hands it to the main activity.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

import app.dialog.TaskEditorDialog;

public final class MainAddClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainAddClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        mainActivity.getClass();
        new TaskEditorDialog(mainActivity, new TaskSelectListener(mainActivity)).showTask(null);
    }
}
