/*
 * Transaction step that stores a new loop value for one list. It writes loopCount into the loop
 * column of the taskLists row with the given listId.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class LoopCountUpdater implements TaskDatabase.DbTransaction {
    public final int loopCount;
    public final int listId;

    public LoopCountUpdater(int loopCount, int listId) {
        this.loopCount = loopCount;
        this.listId = listId;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        db.execSQL("update taskLists set loop= "+ this.loopCount + " where listId="
                + this.listId + ";");
    }
}
