/*
 * Shows the popup menu for one category row in CategoryDialog and carries out its rename, delete
 * and copy actions. Rename opens RenameDialog with the row's current label and hands the result to
 * CategoryRenameCallback. Delete asks for confirmation and refuses while a running timer belongs
 * to one of the category's lists. It then runs DeleteListTask in a transaction, reschedules the
 * reserved alarm, refreshes widgets and the dialog, and switches the current category if that was
 * the one removed. Copy creates a new category row and duplicates each of the source category's
 * lists and their tasks into it.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import app.timer.TimerSpec;
import app.timer.ui.CategoryItemUpdater;
import app.timer.ui.CurrentCategoryUpdater;
import app.timer.ui.DeleteListTask;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TaskListInserter;

import app.util.StringUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.ArrayList;

public class CategoryMenuListener implements View.OnClickListener {

    public final CategoryDialog host;
    /**
     * Database id of this row's category, used in every where clause and list lookup below.
     */
    public final int categoryId;
    /**
     * The row's label: rename reads its initial text from here, and CategoryRenameCallback writes
     * the new name back into it.
     */
    public final TextView nameView;
    /**
     * Name captured when the row was built, used only to fill the delete confirmation message.
     */
    public final String categoryName;

    public CategoryMenuListener(
            final CategoryDialog host,
            final int categoryId,
            final TextView nameView,
            final String categoryName) {
        this.host = host;
        this.categoryId = categoryId;
        this.nameView = nameView;
        this.categoryName = categoryName;
    }

    @Override
    public void onClick(final View v) {
        final PopupMenu popup = new PopupMenu(host.activity, v);
        final Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_category, menu);
        popup.show();
        // While host.service is null the delete branch below can reach nothing but the generic
        // failure toast, so the entry is hidden.
        if (host.service == null) { // to delete timer in service, it's required.
            menu.findItem(R.id.delete).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit) {
                    new RenameDialog(
                            host.activity,
                            nameView.getText().toString(),
                            new CategoryRenameCallback(host, categoryId, nameView)
                    ).dialog.show();
                } else if (item.getItemId() == R.id.delete) {
                    new AlertDialog.Builder(host.activity)
                            .setTitle(R.string.delete)
                            .setMessage(host.activity.getString(R.string.delete_category_message, categoryName))
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    final TimerService runningService = host.service;
                                    // The guard applies only while the service exists and is not
                                    // idling. It scans the category's lists for the current list
                                    // id and returns before anything is deleted if it finds one.
                                    // For example, if the category holds lists 4 and 7, list 7 is
                                    // current and a timer is running, the delete is refused with a
                                    // toast.
                                    if (runningService != null && !runningService.isIdling()) {
                                        final ArrayList<Pair<Integer, String>> lists = TaskDatabase.getInstance().getListsOfCategory(categoryId);
                                        boolean toDelete = false;
                                        final int currentListId = TaskDatabase.getInstance().getCurrentListId();
                                        for (final Pair<Integer, String> list : lists) {
                                            if (list.first != currentListId) {
                                                continue;
                                            }
                                            toDelete = true;
                                            break;
                                        }
                                        if (toDelete) {
                                            Toast.makeText(host.activity,
                                                    R.string.failed_to_delete_bcs_contain_running_timer,
                                                    Toast.LENGTH_LONG).show();
                                            // to avoid error, escape here.
                                            return;
                                        }
                                    }
                                    // Captured before DeleteListTask runs, so the switch decision
                                    // below reflects the state before the deletion.
                                    final boolean isDeletingCurrentCategory = (categoryId == TaskDatabase.getInstance().getCurrentCategoryId());
                                    if (host.service != null) {
                                        final TaskDatabase db = TaskDatabase.getInstance();
                                        final TimerService timerService = host.service;
                                        // The list ids are read before the rows are deleted so the
                                        // widget loop afterwards still knows which lists belonged
                                        // to the category.
                                        final ArrayList<Pair<Integer, String>> lists = db.getListsOfCategory(categoryId);
                                        final String where = StringUtils.concat("categoryId=", categoryId);
                                        // categoryCount counts every category row (empty where
                                        // clause), and position is the position of the row being
                                        // deleted. Both go to DeleteListTask with the where
                                        // clause, e.g. "categoryId=3".
                                        final int categoryCount = db.countRows("category", "");
                                        final int position = db.queryInt("category", "position", where);
                                        // The boolean result decides both the per-list widget
                                        // refresh and the dialog refresh below.
                                        final boolean success = db.runTransaction(new DeleteListTask(db, where, position, lists, categoryCount));
                                        if (timerService != null) {
                                            // The reserved alarm is rescheduled even when the
                                            // transaction failed. Per-list cleanup runs only on
                                            // success.
                                            timerService.scheduleReservedAlarm();
                                            if (success) {
                                                for (final Pair<Integer, String> list : lists) {
                                                    db.refreshWidgetsForList(timerService, list.first);
                                                }
                                            }
                                        }
                                        // On success the method returns before the failure toast;
                                        // on failure control falls through to it.
                                        if (success) {
                                            host.refreshList();
                                            if (isDeletingCurrentCategory) {
                                                // The current category is gone; switch to the category with the smallest id.
                                                final TaskDatabase database = TaskDatabase.getInstance();
                                                // For example, if {1, 3, 5} existed and 1 was
                                                // deleted, id 3 is chosen. Its name is read by a raw
                                                // query in which the last matching row wins. The id
                                                // is then stored through CurrentCategoryUpdater and
                                                // reported with the name to the host callback.
                                                final int minCategoryId = database.queryMin("categoryId", "category");
                                                database.ensureOpen();
                                                final String query = "select * from category where categoryId=" + minCategoryId;
                                                final SQLiteDatabase sqLiteDatabase = TaskDatabase.database;
                                                Pair<Integer, String> info = null;
                                                final Cursor cursor = sqLiteDatabase.rawQuery(query, null);
                                                while (cursor.moveToNext()) {
                                                    final String name = cursor.getString(cursor.getColumnIndex("name"));
                                                    info = new Pair<>(minCategoryId, name);
                                                }
                                                cursor.close();
                                                final int firstCategoryId = info.first;
                                                TaskDatabase.getInstance().runTransaction(new CurrentCategoryUpdater(firstCategoryId));
                                                host.callback.onCategoryEdited(info.first, info.second);
                                            }
                                            return;
                                        }
                                    }
                                    // Reached when host.service is null or the delete transaction
                                    // failed.
                                    Toast.makeText(host.activity, R.string.failed, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                // Choosing "No" only closes the confirmation dialog.
                                public void onClick(DialogInterface dialog, int whichButton) {}
                            }).show();
                } else if (item.getItemId() == R.id.copy) {
                    final Activity activity = host.activity;
                    final TaskDatabase db = TaskDatabase.getInstance();

                    // The row's id is saved here because the local categoryId declared next
                    // shadows the field with the new category's id.
                    final int prevCategoryId = categoryId;

                    // The new id and position are each one past the current maximum over all rows
                    // (" 1=1 " matches every row). For example, a maximum id of 5 and a maximum
                    // position of 2 give id 6 at position 3.
                    final int categoryId = db.queryMax("categoryId", "category", " 1=1 ") + 1;
                    final int position = db.queryMax("position", "category", " 1=1 ") + 1;
                    final StringBuilder nameBuilder = new StringBuilder();
                    db.ensureOpen();
                    final String query = StringUtils.concat("select * from category where categoryId=", prevCategoryId);
                    final SQLiteDatabase sqLiteDatabase = TaskDatabase.database;
                    String prevName = null;
                    final Cursor cursor = sqLiteDatabase.rawQuery(query, null);
                    // If several rows match, the last name wins. If none match, prevName stays
                    // null and StringBuilder appends it as "null".
                    while (cursor.moveToNext()) {
                        prevName = cursor.getString(cursor.getColumnIndex("name"));
                    }
                    cursor.close();
                    // The copy is named after the source with " copy" appended, e.g. "Work"
                    // becomes "Work copy".
                    final String aName = nameBuilder.append(prevName).append(" copy").toString();

                    String success_message = " success ";
                    // The new category row is created first; lists are copied only if that
                    // transaction succeeded.
                    final boolean created = db.runTransaction(new CategoryItemUpdater(db, categoryId, position, aName));
                    if (!created) {
                        success_message = " failed ";
                    } else {
                        // Each list is copied in its own transaction with a fresh id one past the
                        // current maximum list id and the next position in the new category. Each
                        // copy carries the source list's info and tasks.
                        final ArrayList<Pair<Integer, String>> lists = db.getListsOfCategory(prevCategoryId);

                        int i = 0;

                        for (final Pair<Integer, String> list : lists) {
                            final int listId = list.first;
                            final Pair<String, Integer> listInfo = db.getListInfo(listId);
                            final ArrayList<TimerSpec> idNames = db.getTasks(listId);

                            final int LIST_ID_UNDEFINED = -1;
                            // LIST_ID_UNDEFINED (-1) is passed as the fourth argument of
                            // TaskListInserter.
                            final boolean isCreated = db.runTransaction(new TaskListInserter(db, db.getMaxListId() + 1, listInfo, LIST_ID_UNDEFINED, db.nextListPosition(categoryId), categoryId, idNames));

                            // A failure stops the loop and keeps the lists already copied. The
                            // message reports how many succeeded, e.g. "copied 2/5 lists ".
                            if (!isCreated) {
                                success_message = "copied " + i + "/" + lists.size() + " lists ";
                                break;
                            }
                            i++;
                        }
                    }
                    // The toast shows " success ", " failed " or the partial count, and the dialog
                    // is refreshed in every case.
                    Toast.makeText(activity,  success_message, Toast.LENGTH_LONG).show();
                    host.refreshList();
                }
                // Every menu item returns false, reporting the click as not consumed.
                return false;
            }
        });
    }
}
