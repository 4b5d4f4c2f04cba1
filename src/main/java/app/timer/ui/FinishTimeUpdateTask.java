/*
 * A database step that writes the given values into running_list_state.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class FinishTimeUpdateTask implements TaskDatabase.DbTransaction {
    public final ContentValues values;

    public FinishTimeUpdateTask(ContentValues values) {
        this.values = values;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // The null where clause applies the values to every row of the table.
        db.update("running_list_state", values, null, null);
    }
}
