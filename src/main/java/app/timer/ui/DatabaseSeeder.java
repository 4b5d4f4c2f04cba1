/*
 * Creates each missing table the timer app needs, fills it with starter rows, then upgrades the
 * schema and installs a delete trigger. It runs as a TaskDatabase transaction. Each table is
 * checked with tableExists, and only if it is absent is it built through recreateTable, using the
 * column list kept on TaskDatabase and rows gathered in one shared list. Tables that already exist
 * keep their rows untouched. Labels for some seeded rows follow the device locale, Japanese or
 * English.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.widget.util.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class DatabaseSeeder implements TaskDatabase.DbTransaction {
    public final TaskDatabase dbHelper;

    public DatabaseSeeder(TaskDatabase dbHelper) {
        this.dbHelper = dbHelper;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // One list is reused for every table, so each later block clears it before adding rows;
        // the first block can skip that because the list starts empty.
        ArrayList<Object[]> rowValues = new ArrayList<>();
        if (!dbHelper.tableExists("currentListId")) {
            // A single row with id 0 points at list 0, the sample list seeded below.
            rowValues.add(new Object[]{0});
            dbHelper.recreateTable("currentListId", TaskDatabase.listIdColumns, rowValues);
        }
        if (!dbHelper.tableExists("taskLists")) {
            rowValues.clear();
            String sample;
            String pomodoro;
            if (AppUtils.isJapaneseLocale()) {
                sample = "サンプル";
                pomodoro = "ポモドーロ";
            } else {
                sample = "sample";
                pomodoro = "pomodoro";
            }
            // The last value is a category id seeded further down: 0 for these two rows, then 1, 2
            // and 3 for the hour, minute and second groups. The fifth value counts from 0 within
            // each group.
            rowValues.add(new Object[]{0, sample, 3, -1, 0, 0});
            rowValues.add(new Object[]{1, pomodoro, 3, -1, 1, 0});
            // Ids continue from 2 across all three groups: hours take 2 to 10, minutes take 11 to
            // 25, and seconds take 26 to 31.
            int listId = 2;
            // i + 1 labels the nine lists 1h to 9h, while i is their index within the group.
            for (int i = 0; i < 9; i++, listId++) {
                rowValues.add(new Object[]{listId, (i + 1) + "h", 1, -1, i, 1});
            }
            int[] mins = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60};
            for (int i = 0; i < mins.length; i++) {
                rowValues.add(new Object[]{listId++, mins[i] + "m", 1, -1, i, 2});
            }
            int[] secs = {5, 10, 30, 40, 50, 60};
            for (int i = 0; i < secs.length; i++) {
                rowValues.add(new Object[]{listId++, secs[i] + "s", 1, -1, i, 3});
            }
            dbHelper.recreateTable("taskLists", TaskDatabase.taskListColumns, rowValues);
        }
        if (!dbHelper.tableExists("tasks")) {
            rowValues.clear();
            // Two tasks belong to list 0 and six to list 1. The seventh value gives their order
            // within the list: 0 and 1 for the sample, 0 to 5 for the pomodoro.
            rowValues.add(new Object[]{0, "", 0, 0, 3, 1, 0, "NO BGM", "#FFFFFF",
                    "false", -1, "", -1});
            rowValues.add(new Object[]{0, "", 0, 0, 5, 1, 1, "NO BGM", "#FFFFFF",
                    "false", -1, "", -1});
            rowValues.add(new Object[]{1, "work1", 0, 25, 0, 1, 0, "NO BGM", "#FFFFFF",
                    "false", -1, "", 3});
            rowValues.add(new Object[]{1, "break1", 0, 5, 0, 1, 1, "NO BGM", "#FFFFFF",
                    "false", -1, "", 2});
            rowValues.add(new Object[]{1, "work2", 0, 25, 0, 1, 2, "NO BGM", "#FFFFFF",
                    "false", -1, "", 3});
            rowValues.add(new Object[]{1, "break2", 0, 5, 0, 1, 3, "NO BGM", "#FFFFFF",
                    "false", -1, "", 2});
            rowValues.add(new Object[]{1, "work3", 0, 25, 0, 1, 4, "NO BGM", "#FFFFFF",
                    "false", -1, "", 3});
            rowValues.add(new Object[]{1, "long break", 0, 30, 0, 1, 5, "NO BGM", "#FFFFFF",
                    "false", -1, "", 3});
            // The same id sequence as the taskLists block gives each single-timer list exactly one
            // task. For example, list 2 (1h) gets 1 in the third value, list 11 (1m) gets 1 in the
            // fourth, and list 26 (5s) gets 5 in the fifth.
            int listId = 2;
            for (int i = 0; i < 9; i++, listId++) {
                rowValues.add(new Object[]{listId, "", i + 1, 0, 0, 1, 0, "NO BGM", "#FFFFFF",
                        "false", -1, "", -1});
            }
            int[] mins = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 40, 50, 60};
            for (int i = 0; i < mins.length; i++) {
                rowValues.add(new Object[]{listId++, "", 0, mins[i], 0, 1, 0, "NO BGM", "#FFFFFF",
                        "false", -1, "", -1});
            }
            int[] secs = {5, 10, 30, 40, 50, 60};
            for (int i = 0; i < secs.length; i++) {
                rowValues.add(new Object[]{listId++, "", 0, 0, secs[i], 1, 0, "NO BGM", "#FFFFFF",
                        "false", -1, "", -1});
            }
            dbHelper.recreateTable("tasks", TaskDatabase.taskColumns, rowValues);
        }
        if (!dbHelper.tableExists("settings")) {
            rowValues.clear();
            // Settings hold one row, built by defaultSettingValues.
            rowValues.add(dbHelper.defaultSettingValues());
            dbHelper.recreateTable("settings", TaskDatabase.settingColumns, rowValues);
        }
        // history, temporary_state, reserve and widget start empty; for these only the schema is
        // created.
        if (!dbHelper.tableExists("history")) {
            rowValues.clear();
            dbHelper.recreateTable("history", TaskDatabase.executionLogColumns, rowValues);
        }
        if (!dbHelper.tableExists("customReadOutPattern")) {
            rowValues.clear();
            String simpleName;
            String timeSignalName;
            String remainingTimeName;
            if (AppUtils.isJapaneseLocale()) {
                simpleName = "シンプル";
                timeSignalName = "現在時刻";
                remainingTimeName = "残り時間";
            } else {
                simpleName = "sample";
                timeSignalName = "time signal";
                remainingTimeName = "remaining time";
            }
            // Names come from the locale branch above, while the pattern strings are the same in
            // both languages.
            rowValues.add(new Object[]{0, simpleName, "#nm,#dr", "#nm,#dr", "#nm,#dr",
                    "finish #lnm, #ct,finish #lnm, #ct"});
            rowValues.add(new Object[]{1, timeSignalName, "#ct", "#ct", "#ct",
                    "#ct,finish reporting.#ct,finish reporting"});
            rowValues.add(new Object[]{2, remainingTimeName, "#nm,#rt left", "#nm,#rt left",
                    "round #lrp,#nm,#rt left", "finish"});
            dbHelper.recreateTable("customReadOutPattern", TaskDatabase.readOutPatternColumns, rowValues);
        }
        if (!dbHelper.tableExists("running_list_state")) {
            rowValues.clear();
            // The running state starts as idling with all six numeric values at 0.
            rowValues.add(new Object[]{"idling", 0, 0, 0, 0, 0, 0});
            dbHelper.recreateTable("running_list_state", TaskDatabase.runningStateColumns, rowValues);
        }
        if (!dbHelper.tableExists("temporary_state")) {
            rowValues.clear();
            dbHelper.recreateTable("temporary_state", TaskDatabase.stepColumns, rowValues);
        }
        if (!dbHelper.tableExists("reserve")) {
            rowValues.clear();
            dbHelper.recreateTable("reserve", TaskDatabase.reserveColumns, rowValues);
        }
        if (!dbHelper.tableExists("vibPattern")) {
            rowValues.clear();
            // Each pattern is stored as one comma-separated text value.
            rowValues.add(new Object[]{0, "sample0", "0,500,200,500,200,500,200"});
            rowValues.add(new Object[]{1, "sample1", "0,1000,200,200,200,200,200"});
            dbHelper.recreateTable("vibPattern", TaskDatabase.vibPatternColumns, rowValues);
        }
        if (!dbHelper.tableExists("widget")) {
            rowValues.clear();
            dbHelper.recreateTable("widget", TaskDatabase.widgetColumns, rowValues);
        }
        if (!dbHelper.tableExists("category")) {
            rowValues.clear();
            String name;
            if (AppUtils.isJapaneseLocale()) {
                name = "カテゴリー";
            } else {
                name = "category";
            }
            // Only the first category's name is localised, and it gets a 0 suffix, as in
            // category0.
            rowValues.add(new Object[]{0, name + "0", 0});
            rowValues.add(new Object[]{1, "Single Timers (hour)", 1});
            rowValues.add(new Object[]{2, "Single Timers (minute)", 2});
            rowValues.add(new Object[]{3, "Single Timers (second)", 3});
            dbHelper.recreateTable("category", TaskDatabase.categoryColumns, rowValues);
        }
        if (!dbHelper.tableExists("currentCategory")) {
            rowValues.clear();
            // The current category starts at 0, the one that holds the sample and pomodoro lists;
            // ChangeCategoryPresenter reads this row when it attaches.
            rowValues.add(new Object[]{0});
            dbHelper.recreateTable("currentCategory", TaskDatabase.categoryIdColumns, rowValues);
        }
        dbHelper.getViewModel();
        if (!dbHelper.tableExists("readOutLoudPattern")) {
            rowValues.clear();
            dbHelper.getViewModel();
            dbHelper.getViewModel();
            // This table's columns are given inline rather than taken from a TaskDatabase array.
            dbHelper.recreateTable("readOutLoudPattern",
                    new String[]{"id integer", "name text", "code text", "memo text"}, rowValues);
            dbHelper.getViewModel();
            // The upper bound used in every rule below comes from AppUtils.toMillis(9, 59, 59),
            // turned into a string by concatenation.
            String sampleMilis = "" + AppUtils.toMillis(9, 59, 59);
            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("name", "Sample");
            values.put("code",
                    "<=,10000,-1 or <=,30000,-1 & %,5000,-1 or <=,60000,-1 & %,10000,-1 or <=,300000,-1 & %,30000,-1 or <=,600000,-1 & %,60000,-1 or <=,1800000,-1 & %,300000,-1 or <=,3600000,-1 & %,600000,-1 or <=,"
                    + sampleMilis + ",-1 & %,1800000,-1");
            values.put("memo", "");
            // ensureOpen runs before each insert because the inserts use the static
            // TaskDatabase.database, not the db passed in.
            TaskDatabase.getInstance().ensureOpen();
            TaskDatabase.database.insert("readOutLoudPattern", null, values);
            values.clear();
            values.put("id", 2);
            values.put("name", "every minute");
            values.put("code", "<=," + sampleMilis + ",-1 & %,60000,-1");
            values.put("memo", "");
            TaskDatabase.getInstance().ensureOpen();
            TaskDatabase.database.insert("readOutLoudPattern", null, values);
            values.clear();
            values.put("id", 3);
            values.put("name", "every 5 minutes");
            values.put("code", "<=," + sampleMilis + ",-1 & %,300000,-1");
            values.put("memo", "");
            TaskDatabase.getInstance().ensureOpen();
            TaskDatabase.database.insert("readOutLoudPattern", null, values);
            // values is not cleared before this row, but all four keys are put again, so nothing
            // from id 3 carries over.
            values.put("id", 4);
            values.put("name", "None");
            values.put("code", "");
            values.put("memo", "");
            TaskDatabase.getInstance().ensureOpen();
            TaskDatabase.database.insert("readOutLoudPattern", null, values);
        }
        // upgradeSchema runs after every table exists, whether or not the table was just created.
        dbHelper.upgradeSchema();
        dbHelper.getViewModel();
        // Locale.ENGLISH keeps String.format from writing -1 with locale-specific digits.
        Locale locale = Locale.ENGLISH;
        // Deleting a read-out pattern resets every reference to it to -1
        String trigger = "CREATE TRIGGER if not exists deleteReadOutLoudRemainingTimePatternId DELETE ON readOutLoudPattern BEGIN "
                + String.format(locale, "  update %s set %s = %d where %s=%s;", "tasks",
                "read_out_loud_remaining_time_pattern_id", -1,
                "read_out_loud_remaining_time_pattern_id", "OLD.id")
                + String.format(locale, "  update %s set %s = %d where %s=%s;", "settings",
                "read_out_loud_remaining_time_pattern_id", -1,
                "read_out_loud_remaining_time_pattern_id", "OLD.id")
                + " END;";
        // The trigger is run on the static handle; "if not exists" lets this statement run on
        // every seeding without failing once the trigger is present.
        TaskDatabase.database.execSQL(trigger);
    }
}
