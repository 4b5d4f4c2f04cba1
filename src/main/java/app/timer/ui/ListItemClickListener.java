/*
 * Click handler for one row on the list screen, holding that row's list id, its checked flag and
 * its layout. The selection manager's count of selected positions decides whether the tap opens a
 * list or toggles selection.
 */
package app.timer.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.ListLoader;

/**
 * A tap when no list is selected returns to main for the started list, or stops and loads
 * another; otherwise only a checked item toggles its selection.
 */
public final class ListItemClickListener implements View.OnClickListener {
    public final ListActivity listActivity;
    public final int listId;
    public final boolean checked;
    public final LinearLayout container;

    public ListItemClickListener(ListActivity listActivity, int listId, boolean checked, LinearLayout container) {
        this.listActivity = listActivity;
        this.listId = listId;
        this.checked = checked;
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        ListActivity listActivity = this.listActivity;
        ListLoader loader = listActivity;
        int listId = this.listId;
        boolean checked = this.checked;
        LinearLayout container = this.container;
        // With nothing selected, the tap navigates instead of changing the selection; unchecked
        // rows ignore taps while a selection exists.
        if (listActivity.selectionManager.getSelectedPositions().size() == 0) {
            if (listActivity.isStartedList(listId)) {
                listActivity.returnToMain();
            } else {
                // loadList runs only after stopThenRun has stopped the current run; the lambda
                // uses the activity as its ListLoader and passes true.
                listActivity.stopThenRun(() -> loader.loadList(listId, true));
            }
        } else if (checked) {
            listActivity.selectionManager.toggleSelection(listId, container);
        }
    }
}
