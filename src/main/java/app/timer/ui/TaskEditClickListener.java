/*
 * Click handler for a task row. It opens a new TaskEditorDialog on MainActivity showing this row's
 * TimerSpec, with a TaskTimeChangeListener built from the adapter and the row's view holder to
 * receive the edit.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

import app.dialog.TaskEditorDialog;
import app.timer.TimerSpec;
import app.timer.ui.TaskListAdapter.TaskViewHolder;

/**
 * Opens the task editor on this task, reporting to TaskTimeChangeListener.
 */
public final class TaskEditClickListener implements View.OnClickListener {
    public final TaskListAdapter presenter;
    /**
     * The row's TaskViewHolder, which is passed on to TaskTimeChangeListener together with the
     * adapter.
     */
    public final TaskViewHolder listener;
    public final TimerSpec task;

    public TaskEditClickListener(TaskListAdapter presenter, TaskViewHolder listener, TimerSpec task) {
        this.presenter = presenter;
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter presenter = this.presenter;
        TaskViewHolder listener = this.listener;
        TimerSpec task = this.task;
        MainActivity mainActivity = presenter.activity;
        // Nothing happens while the timer service is not bound.
        if (mainActivity.timerService != null) {
            // A new editor is created on every click, and showTask is called on it directly.
            new TaskEditorDialog(mainActivity, new TaskTimeChangeListener(presenter, listener)).showTask(task);
        }
    }
}
