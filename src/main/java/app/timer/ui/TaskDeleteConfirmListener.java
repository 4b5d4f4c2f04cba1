/*
 * Positive-button handler for deleting one timer from the current list. It works on the bound
 * TimerService's TimerSequence: a running timer is advanced past first, then the row is deleted in
 * the database through TaskDeleteTransaction. Only if that succeeds are the in-memory list, its
 * current index and the adapter updated, after which MainActivity's total time and BGM visibility
 * are refreshed.
 */
package app.timer.ui;

import android.content.DialogInterface;

import app.timer.TimerSequence;
import app.timer.TimerSpec;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

/**
 * Deletes a timer from the running sequence after the user confirms in the dialog.
 */
public final class TaskDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final TimerSpec task;
    public final TaskListAdapter dialogOwner;

    public TaskDeleteConfirmListener(TaskListAdapter dialogOwner, TimerSpec task) {
      this.dialogOwner = dialogOwner;
      this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      TaskListAdapter dialogOwner = this.dialogOwner;
      TimerSpec task = this.task;

      MainActivity activity = dialogOwner.activity;
      TimerService timerService = activity.timerService;

      if (timerService != null) {
        // If the timer being deleted is the running one, the sequence moves on to the next timer
        // first.
        if (timerService.timerState.currentTimer() == task && !timerService.isIdling()) {
          // goNext runs before any index is read, so the adjustment below works from whatever
          // index goNext left; the check above matches the running timer by identity.
          activity.timerService.goNext();
        }
      } else {
        // Without a bound service there is no sequence to delete the timer from.
        return;
      }

      // The row position is read before removal so the adapter can be told which row went away.
      int position = activity.timerService.timerState.timers.indexOf(task);
      TimerSequence sequence = activity.timerService.timerState;
      TaskDatabase db = TaskDatabase.getInstance();
      int listId = sequence.listId;
      // Same value as position; it tells TaskDeleteTransaction which entry of listId to remove.
      int index = sequence.timers.indexOf(task);
      boolean deleted;
      // If the transaction reports failure, the sequence and the adapter are left untouched, so
      // they still match the database.
      if (db.runTransaction(new TaskDeleteTransaction(db, listId, index))) {
        /* keep the current timer pointing at the same entry */
        int currentIndex = sequence.index;
        // This compares against the index before removal. A current index above the deleted one
        // drops by one, e.g. 4 becomes 3 when index 2 is deleted.
        if (currentIndex > sequence.timers.indexOf(task)) {
          sequence.setIndex(currentIndex - 1);
        }
        // Removes the first element equal to task; count is then reset from the new size.
        sequence.timers.remove(task);
        sequence.count = sequence.timers.size();
        deleted = true;
      } else {
        deleted = false;
      }

      if (deleted) {
        activity.taskList.taskAdapter.notifyItemRangeRemoved(position, 1);
        // The list is never left empty; a default timer replaces the last one deleted.
        if (activity.taskList.taskAdapter.getItemCount() == 0) {
          activity.addTask(new TimerSpec());
        }
        activity.updateTotalTime();
        activity.updateBgmVisibility();
      }
    }
  }
