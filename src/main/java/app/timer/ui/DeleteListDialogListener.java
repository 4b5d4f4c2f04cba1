/*
 * Asks for confirmation before deleting the selected lists, giving the count in the dialog
 * message. On Yes, each selected id is deleted through TaskDatabase with the timer service. The
 * one exception is the list the timer is currently on, which is skipped unless the service is
 * idle. Lists that were skipped or failed to delete are reported by name. The list view is then
 * refreshed and the selection cleared.
 */
package app.timer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.HashSet;
import java.util.Iterator;

public class DeleteListDialogListener implements View.OnClickListener {
    public final ListSelectionManager holder;

    public DeleteListDialogListener(ListSelectionManager holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(holder.activity).setTitle(R.string.delete_list_dialog_title).setMessage(holder.selectedPositions.size() + " items ok?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TimerService service = DeleteListDialogListener.this.holder.activity.timerService;
                if (service != null) {
                    // Collects ids that were skipped or whose deleteList returned false, so they
                    // can be named to the user afterwards.
                    HashSet<Integer> failedIds = new HashSet<>();
                    int currentListId = TaskDatabase.getInstance().getCurrentListId();
                    Iterator it = DeleteListDialogListener.this.holder.selectedPositions.iterator();
                    while (it.hasNext()) {
                        Integer id = (Integer) it.next();
                        // Only the current list is protected, and only while the service is not
                        // idle. For example, with current list 4 and the timer running, id 4 gets
                        // a toast and counts as failed, while id 7 is deleted.
                        if (id.intValue() != currentListId || service.isIdling()) {
                            if (!TaskDatabase.getInstance().deleteList(id, DeleteListDialogListener.this.holder.activity.timerService)) {
                                failedIds.add(id);
                            }
                        } else {
                            Toast.makeText(DeleteListDialogListener.this.holder.activity, R.string.running_timer_was_not_deleted, Toast.LENGTH_LONG).show();
                            failedIds.add(id);
                        }
                    }
                    TaskDatabase.getInstance().showListNames(DeleteListDialogListener.this.holder.activity, DeleteListDialogListener.this.holder.activity.getString(R.string.failed), failedIds);
                    DeleteListDialogListener.this.holder.activity.refreshLists();
                }
                // Runs on Yes even when the service is null, so the selection is dropped without
                // deleting anything. No leaves the selection as it is.
                DeleteListDialogListener.this.holder.clearSelection();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
