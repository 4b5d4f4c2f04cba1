/*
 * Transaction step that stores listId as the current list by updating every row of currentListId.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class CurrentListUpdater implements TaskDatabase.DbTransaction {
    public final int listId;

    public CurrentListUpdater(int listId) {
        this.listId = listId;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        db.execSQL("update currentListId set listId="+ this.listId + ";");
    }
}
