package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

/**
 * pair.first must be a String and pair.second an Integer, or the casts throw ClassCastException.
 */
public final class ListInsertTransaction implements TaskDatabase.DbTransaction {
    public final TaskDatabase db;
    public final int listId;
    public final Pair pair;
    public final int value1;
    public final int value2;
    public final int value3;
    public final ArrayList taskIds;

    public ListInsertTransaction(TaskDatabase db, int listId, Pair pair, int value1, int value2, int value3, ArrayList taskIds) {
        this.db = db;
        this.listId = listId;
        this.pair = pair;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.taskIds = taskIds;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        TaskDatabase db = this.db;
        int listId = this.listId;
        Pair pair = this.pair;
        int value1 = this.value1;
        int value2 = this.value2;
        int value3 = this.value3;
        ArrayList taskIds = this.taskIds;
        db.getClass();
        // The list row goes in first, then its tasks are inserted under the same listId.
        db.insertList(listId, (String) pair.first, (Integer) pair.second, value1, value2, value3);
        db.insertTasks(taskIds, listId);
    }
}
