/*
 * Creates a list and its tasks in one database transaction. execute inserts the list row from the
 * list id, the name and second value carried in pair, the read-out pattern, the position and the
 * category, then inserts the tasks under the same list id.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

public final class ListInsertTransaction implements TaskDatabase.DbTransaction {
    public final TaskDatabase db;
    public final int listId;
    public final Pair pair;
    public final int readOutPatternId;
    public final int position;
    public final int categoryId;
    public final ArrayList tasks;

    public ListInsertTransaction(TaskDatabase db, int listId, Pair pair, int readOutPatternId, int position, int categoryId, ArrayList tasks) {
        this.db = db;
        this.listId = listId;
        this.pair = pair;
        this.readOutPatternId = readOutPatternId;
        this.position = position;
        this.categoryId = categoryId;
        this.tasks = tasks;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        TaskDatabase db = this.db;
        int listId = this.listId;
        Pair pair = this.pair;
        int readOutPatternId = this.readOutPatternId;
        int position = this.position;
        int categoryId = this.categoryId;
        ArrayList tasks = this.tasks;
        db.getClass();
        // The list row is written before its tasks so that the tasks land under an existing
        // listId; pair must hold a String first and an Integer second, or the casts throw.
        db.insertList(listId, (String) pair.first, (Integer) pair.second, readOutPatternId, position, categoryId);
        db.insertTasks(tasks, listId);
    }
}
