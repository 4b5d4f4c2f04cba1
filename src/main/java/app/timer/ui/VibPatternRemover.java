/*
 * Removes a vibration pattern in one transaction. Tasks using the pattern are reset to -1 first,
 * then its vibPattern row is deleted, so no task is left pointing at the removed id.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class VibPatternRemover implements TaskDatabase.DbTransaction {
    public final int vibPatternId;

    public VibPatternRemover(int vibPatternId) {
        this.vibPatternId = vibPatternId;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        int id = this.vibPatternId;
        db.execSQL("update tasks set vibPatternId=-1 where vibPatternId=" + id + ";");
        db.execSQL("delete from vibPattern where vibPatternId=" + id + ";");
    }
}
