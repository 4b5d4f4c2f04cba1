/*
 * Database step that makes listId the current list and then calls clearTemporaryState. The db
 * argument is not used; both calls go through dbHelper.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class ListSelector implements TaskDatabase.DbTransaction {
    public final TaskDatabase dbHelper;
    public final int listId;

    public ListSelector(TaskDatabase dbHelper, int listId) {
        this.dbHelper = dbHelper;
        this.listId = listId;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // Sets this id as current, then clears temporary state, both inside one
        // DatabaseTransaction.
        dbHelper.setCurrentListId(this.listId);
        dbHelper.clearTemporaryState();
    }
}
