/*
 * Inserts a task at a given position in a list. It first moves that position and every later one
 * in the list up by one, then writes the task into the freed slot.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.timer.TimerSpec;

public final class TaskInsertShiftTransaction implements TaskDatabase.DbTransaction {
    public final TaskDatabase db;
    public final int position;
    public final int listId;
    public final TimerSpec task;

    public TaskInsertShiftTransaction(TaskDatabase db, int position, int listId, TimerSpec task) {
        this.db = db;
        this.position = position;
        this.listId = listId;
        this.task = task;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        TaskDatabase db = this.db;
        int position = this.position;
        int listId = this.listId;
        TimerSpec task = this.task;
        db.getClass();
        // Inserting at 1 into positions 0..3 first moves 1..3 to 2..4, then insertTask fills
        // position 1.
        database.execSQL("update tasks set position=position+1 where position>=" + position + " and listId=" + listId + ";");
        db.insertTask(listId, position, task);
    }
}
