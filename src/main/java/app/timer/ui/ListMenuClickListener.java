/*
 * Handles the per-list popup menu. Each item id leads to one action on the list whose id, name and
 * name view were captured when the menu was built. The copy item calls startList and refreshes the
 * lists when it succeeds. Compress, rename and category change open dialogs whose callbacks are
 * bound to this list. Delete asks for confirmation unless the list is the started one.
 */
package app.timer.ui;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CategoryDialog;
import app.dialog.CompressedTimerDialog;
import app.dialog.RenameDialog;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.HashSet;

public final class ListMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    public final ListActivity activity;
    public final int listId;
    public final String listName;
    public final TextView nameView;

    public ListMenuClickListener(ListActivity activity, int listId,
                          TextView nameView, String listName) {
        this.activity = activity;
        this.listId = listId;
        this.nameView = nameView;
        this.listName = listName;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        ListActivity a = this.activity;
        int listId = this.listId;
        TextView nameView = this.nameView;
        String listName = this.listName;
        if (item.getItemId() == R.id.copy) {
            // The list view is refreshed only when startList reports success.
            if (TaskDatabase.getInstance().startList(listId)) {
                a.refreshLists();
            }
        } else if (item.getItemId() == R.id.create_compressed) {
            new CompressedTimerDialog(a, listId, new ListItemAction(a, listId)).dialog.show();
        } else if (item.getItemId() == R.id.rename) {
            new RenameDialog(a, nameView.getText().toString(),
                    new ListNameUpdater(a, listId, nameView)).dialog.show();
        } else if (item.getItemId() == R.id.change_category) {
            ChangeCategoryPresenter presenter = a.categoryNavigator;
            TimerService timerService = a.timerService;
            // The category dialog works on a set of list ids; here the set holds just this one.
            HashSet<Integer> listIds = new HashSet<>();
            listIds.add(listId);
            CategoryDialog categoryDialog = new CategoryDialog(a, timerService,
                    new ChangeCategoryListener(presenter, listIds, a));
            categoryDialog.refreshList();
            categoryDialog.dialog.show();
        } else if (item.getItemId() == R.id.delete) {
            // A started list cannot be deleted, so the user gets a toast instead of the
            // confirmation dialog.
            if (a.isStartedList(listId)) {
                Toast.makeText(a, R.string.try_to_delete_current_list, Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(a).setTitle(R.string.delete_list_dialog_title)
                        .setMessage(listName + " ok?")
                        .setPositiveButton("Yes", new ListDeleteConfirmListener(a, listId))
                        .setNegativeButton("No", NoOpClickListener.instance).show();
            }
        }
        // Returns false for every item, including the ones it handled.
        return false;
    }
}
