/*
 * Database step that creates a list holding one task named by the caller and makes it the current
 * list. It runs as a TaskDatabase.DbTransaction, but all three writes go through the taskDatabase
 * helper and the db argument is not used.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.timer.TimerSpec;

import java.util.ArrayList;

public final class ListAdder implements TaskDatabase.DbTransaction {
    public final TaskDatabase taskDatabase;
    public final int listId;
    public final int position;
    public final String taskName;
    public final int categoryId;

    /**
     * listId serves as the id of the new list row, as the list its task is stored under, and as
     * the new current list id.
     */
    public ListAdder(TaskDatabase taskDatabase, int listId, int position, int categoryId, String taskName) {
        this.taskDatabase = taskDatabase;
        this.listId = listId;
        this.position = position;
        this.categoryId = categoryId;
        this.taskName = taskName;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // The list row always gets the fixed name "list". The passed name goes to its single
        // initial task.
        taskDatabase.insertList(listId, "list", 1, -1, position, categoryId);
        // The same insertList parameter positions take listInfo.second and readOutPatternId in
        // ScaledListCopyTask.
        ArrayList<TimerSpec> tasks = new ArrayList<>();
        TimerSpec timerSpec = new TimerSpec();
        timerSpec.name = taskName;
        tasks.add(timerSpec);
        // The new list starts with exactly one task, which has default values apart from its name.
        taskDatabase.insertTasks(tasks, listId);
        // The new list becomes the current one.
        taskDatabase.setCurrentListId(listId);
    }
}
