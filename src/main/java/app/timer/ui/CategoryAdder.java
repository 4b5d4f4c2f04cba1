package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.timer.TimerSpec;

import java.util.ArrayList;

public final class CategoryAdder implements TaskDatabase.DbTransaction {
    public final TaskDatabase timerService;
    public final int listId;
    public final int loopCount;
    public final String listName;
    public final int sortOrder;

    public CategoryAdder(TaskDatabase taskDatabase, int listId, int loopCount, int sortOrder, String listName) {
        this.timerService = taskDatabase;
        this.listId = listId;
        this.loopCount = loopCount;
        this.sortOrder = sortOrder;
        this.listName = listName;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        TaskDatabase timerDb = timerService;
        int i = listId;
        int i2 = loopCount;
        int i3 = sortOrder;
        String str = listName;
        // The list row always gets the fixed name "list". The passed name goes to its single
        // initial task.
        timerDb.insertList(i, "list", 1, -1, i2, i3);
        ArrayList<TimerSpec> tasks = new ArrayList<>();
        TimerSpec timerSpec = new TimerSpec();
        timerSpec.name = str;
        tasks.add(timerSpec);
        // The new list starts with exactly one task, which has default values apart from its name.
        timerDb.insertTasks(tasks, i);
        // The new list becomes the current one.
        timerDb.setCurrentListId(i);
    }
}
