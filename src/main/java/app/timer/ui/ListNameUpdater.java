/*
 * Applies a confirmed rename of a list, running the database rename first. Only when that succeeds
 * are the on-screen label and the timer service's current list name updated. The service is told
 * only if that list is the one it is running.
 */
package app.timer.ui;

import android.widget.TextView;

import app.dialog.RenameDialog;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

public final class ListNameUpdater implements RenameDialog.RenameCallback {
  public final ListActivity activity;
  public final int listPosition;
  public final TextView taskNameView;

  public ListNameUpdater(ListActivity activity, int listPosition, TextView taskNameView) {
    this.activity = activity;
    this.listPosition = listPosition;
    this.taskNameView = taskNameView;
  }

  @Override
  public final void onConfirm(String renamed) {
    if (TaskDatabase.getInstance().runTransaction(new ListRenameTask(renamed, listPosition))) {
      taskNameView.setText(renamed);
      if (activity.timerService != null && activity.isStartedList(listPosition)) {
        activity.timerService.renameCurrentList(renamed);
      }
    }
  }
}
