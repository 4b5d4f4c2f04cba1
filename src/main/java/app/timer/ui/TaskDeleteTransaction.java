/*
 * Deletes the task at one position in a list and, in the same transaction, moves every later task
 * in that list down by one, keeping positions contiguous.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.util.StringUtils;

public final class TaskDeleteTransaction implements TaskDatabase.DbTransaction {
    public final TaskDatabase db;
    public final int listId;
    public final int position;

    public TaskDeleteTransaction(TaskDatabase db, int listId, int position) {
        this.db = db;
        this.listId = listId;
        this.position = position;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        TaskDatabase db = this.db;
        int listId = this.listId;
        int position = this.position;
        db.getClass();
        String listClause = "listId=" + listId;
        String where = listClause + " and position=" + position;
        db.ensureOpen();
        // The delete runs before the shift so that no shifted row lands on the deleted row's
        // position while it still exists.
        TaskDatabase.database.delete("tasks", where, null);
        // Close the gap left by the deleted task
        StringBuilder builder = new StringBuilder();
        // The built statement is update tasks set position=position-1 where position>P and
        // listId=L; deleting position 2 from 0..4 moves 3 and 4 to 2 and 3.
        builder.append("update ");
        StringUtils.appendPieces(builder, "tasks", " set ", "position", "=");
        StringUtils.appendPieces(builder, "position", "-1", " where ", "position");
        builder.append(">").append(position).append(" and ").append(listClause).append(";");
        String sql = builder.toString();
        database.execSQL(sql);
    }
}
