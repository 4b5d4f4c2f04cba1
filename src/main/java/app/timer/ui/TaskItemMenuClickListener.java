/*
 * Opens the per-task action dialog from a task row's menu button. The dialog is titled with the
 * task label and wired to edit, duplicate and delete handlers for the same task.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

import app.dialog.StartFromTappedDialog;
import app.timer.TimerSpec;
import app.timer.ui.TaskListAdapter.TaskViewHolder;

public final class TaskItemMenuClickListener implements View.OnClickListener {
    public final TaskListAdapter presenter;
    public final TimerSpec task;
    public final TaskViewHolder listener;

    public TaskItemMenuClickListener(TaskListAdapter presenter, TimerSpec task, TaskViewHolder listener) {
        this.presenter = presenter;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter presenter = this.presenter;
        TimerSpec task = this.task;
        TaskViewHolder listener = this.listener;
        MainActivity mainActivity = presenter.activity;
        // Without a bound timer service the click does nothing.
        if (mainActivity.timerService != null) {
            // The edit handler also receives the row's view holder; the duplicate and delete
            // handlers need only the adapter and the task.
            new StartFromTappedDialog(mainActivity, presenter.formatTaskLabel(task), task,
                    new TaskEditClickListener(presenter, listener, task),
                    new DuplicateTaskClickListener(presenter, task),
                    new DeleteTaskDialogListener(presenter, task)).dialog.show();
        }
    }
}
