/*
 * Receives the task chosen in the task editor dialog and passes it to the main activity's addTask.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

import app.dialog.TaskEditorDialog;
import app.timer.TimerSpec;

public final class TaskSelectListener implements TaskEditorDialog.OnTaskSelectedListener {
    public final MainActivity mainActivity;

    public TaskSelectListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onTaskSelected(TimerSpec timerSpec) {
        MainActivity mainActivity = this.mainActivity;
        int i = MainActivity.INITIAL_STATE;
        mainActivity.addTask(timerSpec);
    }
}
