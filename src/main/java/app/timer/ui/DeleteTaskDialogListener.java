/*
 * Shows a confirmation dialog when a task's delete control is clicked. The message is the
 * adapter's label for the task, the positive button passes the task to TaskDeleteConfirmListener,
 * and the negative button only dismisses the dialog.
 */
package app.timer.ui;

import android.app.AlertDialog;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.R;

import app.timer.TimerSpec;

public final class DeleteTaskDialogListener implements View.OnClickListener {
    public final TaskListAdapter activity;
    public final TimerSpec task;

    public DeleteTaskDialogListener(TaskListAdapter activity, TimerSpec task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter activity = this.activity;
        TimerSpec task = this.task;
        activity.getClass();
        // The dialog is built on the adapter's activity, so the adapter must already hold one when
        // the click arrives.
        new AlertDialog.Builder(activity.activity).setTitle(activity.activity.getString(R.string.delete))
                .setMessage(activity.formatTaskLabel(task))
                .setPositiveButton(R.string.delete, new TaskDeleteConfirmListener(activity, task))
                .setNegativeButton(R.string.cancel, DismissClickListener.INSTANCE).show();
    }
}
