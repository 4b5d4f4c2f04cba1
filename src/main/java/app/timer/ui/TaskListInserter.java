/*
 * Transaction step that adds a whole list. It writes the list row, then that list's tasks under
 * the same listId, so both writes run inside one TaskDatabase transaction.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

public final class TaskListInserter implements TaskDatabase.DbTransaction {
    public final TaskDatabase dbHelper;
    public final int listId;
    public final Pair<String, Integer> categoryInfo;
    public final int taskCategory;
    public final int taskDuration;
    public final int taskLoop;
    public final ArrayList tasks;

    public TaskListInserter(TaskDatabase dbHelper, int listId, Pair<String, Integer> categoryInfo,
                     int taskCategory, int taskDuration, int taskLoop,
                     ArrayList tasks) {
        this.dbHelper = dbHelper;
        this.listId = listId;
        this.categoryInfo = categoryInfo;
        this.taskCategory = taskCategory;
        this.taskDuration = taskDuration;
        this.taskLoop = taskLoop;
        this.tasks = tasks;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // The list row is written before its tasks. The pair's string and integer are passed to
        // insertList as its second and third arguments.
        dbHelper.insertList(listId, categoryInfo.first, categoryInfo.second, taskCategory,
                taskDuration, taskLoop);
        dbHelper.insertTasks(tasks, listId);
    }
}
