/*
 * Handles the positive button of the list delete dialog. With a bound timer service it deletes the
 * list through TaskDatabase and refreshes the list screen; with no service, or if the delete
 * fails, it shows a short failure toast.
 */
package app.timer.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

public final class ListDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final ListActivity listActivity;
    public final int listId;

    public ListDeleteConfirmListener(ListActivity listActivity, int listId) {
        this.listActivity = listActivity;
        this.listId = listId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ListActivity listActivity = this.listActivity;
        int listId = this.listId;
        // The null check comes first, so deleteList is never called without a service.
        if (listActivity.timerService != null && TaskDatabase.getInstance().deleteList(listId, listActivity.timerService)) {
            listActivity.refreshLists();
        } else {
            Toast.makeText(listActivity, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }
}
