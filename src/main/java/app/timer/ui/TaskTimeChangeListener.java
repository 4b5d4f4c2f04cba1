/*
 * Saves a timer spec edited in the task editor and keeps a running timer consistent with it. The
 * database update runs first. Only when it succeeds is the spec swapped into the sequence, the
 * countdown adjusted and the row refreshed. If the edited spec is the one counting, its remaining
 * time is moved by the change in duration and the countdown restarted. The new finish time is then
 * saved, and the old remaining time is restored if that write fails.
 */
package app.timer.ui;

import android.content.ContentValues;

import app.dialog.TaskEditorDialog;
import app.timer.TimerController;
import app.timer.TimerSequence;
import app.timer.TimerSpec;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import c.c.a.a.timer.dispatch.PausedEventHandler;

public class TaskTimeChangeListener implements TaskEditorDialog.OnTaskSelectedListener {

    public final TaskListAdapter adapter;

    public final TaskListAdapter.TaskViewHolder holder;

    public final long startTime;

    public TaskTimeChangeListener(TaskListAdapter adapter, TaskListAdapter.TaskViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        // The duration before editing, captured when the listener is built, so the difference can
        // be worked out on save.
        this.startTime = holder.task.durationMs;
    }

    @Override
    public void onTaskSelected(TimerSpec updated) {
        TaskListAdapter adapter = this.adapter;
        MainActivity activity = adapter.activity;
        int index = adapter.tasks.indexOf(updated);

        long startTime = this.startTime;

        TimerService service = activity.timerService;
        TimerSequence timers = service.timerState;

        TaskDatabase db = TaskDatabase.getInstance();
        int listId = timers.listId;
        boolean changed;
        if (db.runTransaction(new TaskUpdateTransaction(updated, listId, index))) {
            timers.timers.remove(index);
            timers.timers.add(index, updated);
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            // Example: old duration 60000 ms and new 45000 ms give a diff of -15000. With 30000 ms
            // left, the timer restarts at 15000 ms. With 5000 ms left, the result -10000 is raised
            // to 1000 ms.
            long diff = updated.durationMs - startTime;
            if (!service.isIdling()) {
                if (timers.currentTimer() == updated) {
                    /* shift the running timer by the change in duration */
                    long currentTime = TimerController.getInstance().remainingTime();
                    currentTime = currentTime + diff;
                    currentTime =
                        currentTime < 1000L
                            ? 1000L
                            : currentTime;
                    boolean paused = service.activeMachine.state instanceof PausedEventHandler;
                    // A paused countdown is resumed around the restart and paused again
                    // afterwards, so it still ends up paused.
                    if (paused) {
                        service.resumeCounting();
                    }
                    // The remaining time just before the reset, kept so the countdown can be
                    // restored if saving the finish time fails.
                    long prevRemaining = TimerController.getInstance().remainingTime();
                    TimerController controller = TimerController.getInstance();
                    controller.reset();
                    controller.start(Math.max(1000L, currentTime));
                    TaskDatabase database = TaskDatabase.getInstance();
                    long endTime = TimerController.getInstance().endTime;
                    ContentValues values = new ContentValues();
                    values.put("finish_time", Long.valueOf(endTime));
                    if (!database.runTransaction(new FinishTimeUpdateTask(values))) {
                        TimerController restored = TimerController.getInstance();
                        restored.reset();
                        restored.start(prevRemaining);
                    }
                    if (paused) {
                        service.pauseCounting();
                    }
                }
            }
        }
        if (changed) {
            TaskListAdapter taskAdapter = activity.taskList.taskAdapter;
            int position = taskAdapter.tasks.indexOf(updated);
            taskAdapter.notifyItemRangeChanged(position, 1);
            activity.updateBgmVisibility();
        }
    }
}
