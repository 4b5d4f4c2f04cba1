/*
 * A database step that replaces the settings table with one holding only the default row. It then
 * runs the schema upgrade.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class SettingsReloader implements TaskDatabase.DbTransaction {
    public final TaskDatabase timerDb;

    public SettingsReloader(TaskDatabase timerDb) {
        this.timerDb = timerDb;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        TaskDatabase timerDb = this.timerDb;
        timerDb.getClass();
        // The table is dropped first. The rebuild below runs only if timerDb.tableExists then
        // reports settings as missing.
        db.execSQL("drop table settings;");
        ArrayList rows = new ArrayList<>();
        if (!timerDb.tableExists("settings")) {
            rows.clear();
            // The new table gets exactly one row, built by defaultSettingValues, with the columns
            // in TaskDatabase.settingColumns.
            rows.add(timerDb.defaultSettingValues());
            timerDb.recreateTable("settings", TaskDatabase.settingColumns, rows);
            timerDb.upgradeSchema();
        }
    }
}
