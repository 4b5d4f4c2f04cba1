/*
 * Inserts a copy of a timer directly after the original and refreshes the list. The copy goes into
 * the database first and then into the running sequence. The database transaction shifts later
 * rows and must succeed before the in-memory list, current index and count change, so both stores
 * stay in step. If it fails, nothing else happens.
 */
package app.timer.ui;

import android.view.View;

import app.timer.TimerSequence;
import app.timer.TimerSpec;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public final class DuplicateTaskClickListener implements View.OnClickListener {
    public final TimerSpec task;
    public final TaskListAdapter adapter;

    public DuplicateTaskClickListener(TaskListAdapter adapter, TimerSpec task) {
      this.adapter = adapter;
      this.task = task;
    }

    @Override
    public final void onClick(View v) {
      TaskListAdapter adapter = this.adapter;
      TimerSpec task = this.task;
      MainActivity activity = adapter.activity;

      // The copy goes right after the original; if the task is not in the list, indexOf gives -1
      // and the copy goes to position 0.
      int index = activity.timerService.timerState.timers.indexOf(task) + 1;
      TimerService service = activity.timerService;

      TimerSpec copiedTimerInfo =
          new TimerSpec(task.name,
              task.count,
              task.durationMs,
              task.bgm,
              task.displayColor(),
              task.silent,
              task.order,
              task.note,
              task.position);
      TimerSequence sequence = service.timerState;
      TaskDatabase db = TaskDatabase.getInstance();
      int listId = sequence.listId;
      boolean inserted;
      if (db.runTransaction(new TaskInsertShiftTransaction(db, index, listId, copiedTimerInfo))) {
        sequence.timers.add(index, copiedTimerInfo);
        /* keep the current timer pointing at the same entry */
        int currentIndex = sequence.index;
        // Example: the current timer is at 2 and the copy is inserted at 1, so the current index
        // moves to 3 and still points at the same entry.
        if (index <= currentIndex) {
          sequence.setIndex(currentIndex + 1);
        }
        sequence.count = sequence.timers.size();
        inserted = true;
      } else {
        inserted = false;
      }
      if (inserted) {
        activity.taskList.taskAdapter.notifyItemRangeInserted(index, 1);
        activity.updateTotalTime();
        activity.updateBgmVisibility();
      }
    }
  }
