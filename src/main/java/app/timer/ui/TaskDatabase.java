/*
 * Keeps one shared SQLite handle to tasks.db and provides the reads and writes for timer lists,
 * their tasks, categories, reservations, widgets and settings. The handle and its path are static,
 * so setStoragePath has to run before the first ensureOpen for the file to be placed in the app's
 * files directory. Most methods call ensureOpen first, but several, such as setCurrentListId,
 * insertList, insertTask, recreateTable and hasColumn, use the handle directly and rely on an
 * earlier call having opened it. Multi-step writes are wrapped in DbTransaction objects that
 * receive this instance and run through runTransaction. Older files are brought forward
 * additively: upgradeSchema adds missing columns, loadSettings rebuilds the settings when they
 * cannot be read, and a failed transaction triggers migrateReadOutLoudPattern.
 */
package app.timer.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import app.timer.TimerSpec;
import app.pattern.PatternRepository;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.NewAppWidget;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * getInstance builds one instance lazily, but the database handle and path are static, so every
 * instance works on the same connection.
 */
public class TaskDatabase {
    /**
     * Null until ensureOpen first runs; reopenDatabase closes it and sets it back to null before
     * opening it again.
     */
    public static SQLiteDatabase database;
    /**
     * Joined directly to "tasks.db", so it must end with a separator; setStoragePath supplies the
     * files directory with a trailing slash.
     */
    public static String databasePath = "";
    public static TaskDatabase instance;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one (Sunday is 1, so "sun" is index 0); the same
     * strings name the weekday flag columns of the reserve table.
     */
    public static final String[] weekDays = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    /**
     * Column definitions in the order that insertTask binds its thirteen parameters; a new column
     * must be added here and to that array at the same position.
     */
    public static final String[] taskColumns = {
            "listId integer",
            "name text",
            "hour integer",
            "minute integer",
            "second integer",
            "loop integer",
            "position integer",
            "bgm text",
            "bgcolor text",
            "pause text",
            "vibPatternId integer",
            "ringtone_uri_string text",
            "read_out_loud_remaining_time_pattern_id integer"
    };

    /**
     * Same order as the six values that insertList binds.
     */
    public static final String[] taskListColumns = {
            "listId integer",
            "name text",
            "loop integer",
            "readOutPatternId integer",
            "position integer",
            "categoryId integer"
    };

    public static final String[] listIdColumns = new String[]{"listId integer"};
    public static final String[] categoryIdColumns = new String[]{"categoryId integer"};

    public static final String[] executionLogColumns = {
            "time integer",
            "remaining_time integer",
            "list_name text",
            "task_name text",
            "event text"
    };

    public static final String[] readOutPatternColumns = {
            "readOutPatternId integer",
            "name text",
            "startTaskPattern text",
            "repeatTaskPattern text",
            "repeatListPattern text",
            "listFinishedPattern text"
    };

    /**
     * getRunningState reads these column names back by name.
     */
    public static final String[] runningStateColumns = {
            "state text", "idx integer", "list_repeated integer",
            "timerRepeated integer", "start_time integer", "finish_time integer", "pause_time integer"
    };

    public static final String[] stepColumns = {"idx integer", "time integer", "loop integer", "pause text"};

    /**
     * The seven weekday flag columns are built from weekDays, so dayClause and buildWeekdayFilter
     * can name them from the same array.
     */
    public static final String[] reserveColumns = new String[]{
            "enable integer",
            "start_time integer",
            "listId integer",
            weekDays[0] + " integer",
            weekDays[1] + " integer",
            weekDays[2] + " integer",
            weekDays[3] + " integer",
            weekDays[4] + " integer",
            weekDays[5] + " integer",
            weekDays[6] + " integer",
    };

    /**
     * Positional partner of defaultSettingValues: both have fourteen entries, and the nth value
     * belongs to the nth column.
     */
    public static final String[] settingColumns = {
            "vibration integer",
            "sound integer",
            "keep_screen_on integer",
            "font_size_of_remaining_time integer",
            "text_to_speech integer",
            "sound_start_list text",
            "sound_start_timer text",
            "sound_start_timer_next_loop text",
            "sound_start_list_next_loop text",
            "sound_finish_list text",
            "sound_auto_pause text",
            "countdown_duration_sec integer",
            "is_read_out_loud_remaining_time integer",
            "read_out_loud_remaining_time_pattern_id integer"
    };

    public static final String[] vibPatternColumns = {"vibPatternId integer", "name text", "vibPattern text"};

    public static final String[] widgetColumns = {"widgetId integer", "listId integer"};

    public static final String[] categoryColumns = {"categoryId integer", "name text", "position integer"};

    /**
     * Created on first use by getViewModel; migrateReadOutLoudPattern makes sure it exists before
     * seeding.
     */
    public PatternRepository viewModel;

    /**
     * Lazily creates the single instance on first call and returns the same one afterwards.
     */
    public static TaskDatabase getInstance() {
        if (instance == null) {
            instance = new TaskDatabase();
        }
        return instance;
    }

    /**
     * Reopens whenever the handle is null or was closed elsewhere. Write-ahead logging is turned
     * off on each open, so SQLite keeps its data in the main file with a rollback journal rather
     * than a separate WAL file.
     */
    public final void ensureOpen() {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openOrCreateDatabase(databasePath + "tasks.db", null);
            database.disableWriteAheadLogging();
        }
    }

    /**
     * A restored backup replaces the file underneath the open handle, so the handle is closed and
     * the restored file opened in its place.
     */
    public final void reopenDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Clearing the field makes ensureOpen take its open path even if the handle was already
        // closed.
        database = null;
        ensureOpen();
    }

    /**
     * Reads only the first row. If running_list_state is empty, moveToFirst fails and the getters
     * throw instead of returning empty values.
     */
    public ContentValues getRunningState() {
        ensureOpen();
        String query = "select * from running_list_state;";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("state", cursor.getString(cursor.getColumnIndex("state")));
        values.put("idx", cursor.getInt(cursor.getColumnIndex("idx")));
        values.put("list_repeated", cursor.getInt(cursor.getColumnIndex("list_repeated")));
        values.put("timerRepeated", cursor.getInt(cursor.getColumnIndex("timerRepeated")));
        values.put("start_time", cursor.getLong(cursor.getColumnIndex("start_time")));
        values.put("finish_time", cursor.getLong(cursor.getColumnIndex("finish_time")));
        values.put("pause_time", cursor.getLong(cursor.getColumnIndex("pause_time")));
        cursor.close();
        return values;
    }

    /**
     * Returns "" when the cursor lacks the ringtone column, so cursors over tables created before
     * that column existed can still be read.
     */
    public final String readRingtone(Cursor cursor) {
        return cursor.getColumnIndex("ringtone_uri_string") == -1 ? "" : cursor.getString(cursor.getColumnIndex(
                "ringtone_uri_string"));
    }



    /**
     * Has no where clause, so every row of currentListId is set. It does not call ensureOpen.
     */
    public final void setCurrentListId(int listId) {

        String query = "update currentListId set listId=" + listId + ";";

        database.execSQL(query);
    }


    /**
     * Removes every row of temporary_state.
     */
    public final void clearTemporaryState() {
        database.execSQL("delete from temporary_state;");
    }

    /**
     * Callback run by runTransaction; it receives the open handle and signals failure by throwing.
     */
    public interface DbTransaction {


        void execute(SQLiteDatabase database);
    }

    /**
     * Commits only if execute returns normally and then returns true. Any Exception ends the
     * transaction without marking it successful, which rolls it back, and returns false. Errors
     * and other Throwables are rolled back the same way but rethrown.
     */
    public final boolean runTransaction(DbTransaction transaction) {
        ensureOpen();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            database.endTransaction();
            // after a failure, make sure the read-out pattern schema is in place
            migrateReadOutLoudPattern();
            return false;
        } catch (Throwable t) {
            database.endTransaction();
            throw t;
        }
        database.endTransaction();
        return true;
    }

    /**
     * All values are read before the transaction starts. The new listId is the current maximum
     * plus one (ids 3 and 7 give 8), the list goes into the category with the smallest id, and it
     * is placed after the last list there.
     */
    public void addList(String taskName) {
        int listId = getMaxListId() + 1;
        int categoryId = queryMin("categoryId", "category");
        int position = nextListPosition(categoryId);

        runTransaction(new ListAdder(this, listId, position, categoryId, taskName));
    }

    /**
     * Removes the widget's row; any list it pointed at stays.
     */
    public void deleteWidget(int widgetId) {
        ensureOpen();

        String query = "delete from widget where widgetId=" + widgetId;
        database.execSQL(query);
    }

    /**
     * Position and category are read before the transaction, because the list row is deleted
     * inside it. The list's tasks and reservations are removed in the same transaction, so a
     * failure leaves all four tables unchanged.
     */
    public boolean deleteList(int listId, TimerService service) {
        int position = getListPosition(listId);
        String categoryFilter = " and categoryId=" + getCategoryIdOfList(listId);
        ensureOpen();
        database.beginTransaction();
        boolean deleted;
        try {
            // close the gap the removed list leaves in its category
            String query = "update taskLists set position=position-1 where position>" + position + categoryFilter + ";";
            database.execSQL(query);
            query = "delete from taskLists where listId=" + listId + ";";
            database.execSQL(query);
            query = "delete from tasks where listId=" + listId + ";";
            database.execSQL(query);
            query = "delete from reserve where listId=" + listId + ";";
            database.execSQL(query);
            database.setTransactionSuccessful();
            deleted = true;
        } catch (Exception e) {
            deleted = false;
        } finally {
            database.endTransaction();
        }

        // The reservation alarm is rescheduled whether or not the delete succeeded, because
        // reserve rows may have been removed. Widgets are refreshed only after a committed delete.
        if (service != null) {
            service.scheduleReservedAlarm();
            if (deleted) {
                refreshWidgetsForList(service, listId);
            }
        }
        return deleted;
    }

    /**
     * Each step is skipped when its column already exists, so the method can run on every start.
     * Text columns are filled by an update and integer columns by a default clause. It does not
     * call ensureOpen.
     */
    public final void upgradeSchema() {
        addTextColumn("bgm", "tasks", "NO BGM");
        addTextColumn("bgcolor", "tasks", "#FFFFFF");
        addTextColumn("pause", "tasks", "false");
        addIntColumn("vibPatternId", "tasks", -1);
        addTextColumn("ringtone_uri_string", "tasks", "");

        addIntColumn("readOutPatternId", "taskLists", -1);

        // Lists that predate ordering are numbered by name: names "b", "a", "c" get positions 1,
        // 0, 2.
        if (!hasColumn("position", "taskLists")) {
            database.execSQL("alter table taskLists add column position integer;");
            database.execSQL("update taskLists set position=0;");

            ArrayList<Integer> listIds = new ArrayList<>();

            Cursor cursor = database.rawQuery("select listId from taskLists order by name asc;", null);

            while (cursor.moveToNext()) {
                listIds.add(cursor.getInt(cursor.getColumnIndex("listId")));
            }

            cursor.close();

            for (int i = 0; i < listIds.size(); i++) {
                String query = "update taskLists set position=" + i + " where listId=" + listIds.get(i) + ";";
                database.execSQL(query);
            }
        }

        addIntColumn("categoryId", "taskLists", 0);

        // The default is whatever SettingActivity.remainingTimeFontSize holds when the upgrade
        // runs.
        addIntColumn("font_size_of_remaining_time", "settings", SettingActivity.remainingTimeFontSize);
        addIntColumn("text_to_speech", "settings", 0);
        addTextColumn("sound_start_list", "settings", "sound_default");
        addTextColumn("sound_start_timer", "settings", "sound_default");
        addTextColumn("sound_start_timer_next_loop", "settings", "sound_default");
        addTextColumn("sound_start_list_next_loop", "settings", "sound_default");
        addTextColumn("sound_finish_list", "settings", "sound_default");
        addTextColumn("sound_auto_pause", "settings", "sound_default");

        addIntColumn("countdown_duration_sec", "settings", 0);
        addIntColumn("is_read_out_loud_remaining_time", "settings", 0);
        addIntColumn("read_out_loud_remaining_time_pattern_id", "settings", 0);

        addIntColumn("read_out_loud_remaining_time_pattern_id", "tasks", -1);

    }

    /**
     * True when at least one taskLists row has this id.
     */
    public boolean listExists(int listId) {
        String query = "select position from taskLists where listId=" + listId + ";";
        ensureOpen();
        Cursor cursor = database.rawQuery(query, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * The always-true filter fills the where clause that queryMax always appends. An empty
     * taskLists table gives 0, so the first list id is 1.
     */
    public int getMaxListId() {
        return queryMax("listId", "taskLists", " 1=1 ");
    }

    /**
     * The values are bound as parameters, so quotes in the name need no escaping. The argument
     * order must match taskListColumns.
     */
    public final void insertList(int listId, String listName, int loop, int readOutPatternId, int position, int categoryId) {
        String query = "insert into taskLists " + AppUtils.buildValuesQuery(taskListColumns.length);
        database.execSQL(query, new Object[]{listId, listName, loop, readOutPatternId, position, categoryId});
    }

    /**
     * Does nothing once the readOutLoudPattern table and the tasks pattern column both exist;
     * otherwise DatabaseSeeder runs in a transaction. getViewModel is called only so that
     * viewModel exists before seeding.
     */
    public void migrateReadOutLoudPattern() {
        ensureOpen();
        getViewModel();

        if (tableExists("readOutLoudPattern") && hasColumn("read_out_loud_remaining_time_pattern_id", "tasks")) {
            return;
        }

        runTransaction(new DatabaseSeeder(this));
    }

    /**
     * Widget ids are collected and the cursor closed before any widget updates, so those updates
     * can query the database again without an open cursor.
     */
    public final void refreshWidgetsForList(Context context, int listId) {
        ensureOpen();
        ArrayList<Integer> widgetIds = new ArrayList<>();
        String query = "select widgetId from widget where listId=" + listId;
        Cursor cursor = database.rawQuery(query, null);
        while (cursor.moveToNext()) {
            widgetIds.add(cursor.getInt(0));
        }
        cursor.close();

        for (int widgetId : widgetIds) {
            NewAppWidget.updateWidget(context, widgetId);
        }
    }

    /**
     * Must run before the first ensureOpen, otherwise the file is opened under the previous
     * databasePath.
     */
    public static void setStoragePath(Context context) {
        databasePath = context.getFilesDir().getPath() + "/";
    }

    /**
     * Lists in one category, ordered by position, as (listId, name) pairs.
     */
    public ArrayList<Pair<Integer, String>> getListsOfCategory(int categoryId) {
        ArrayList<Pair<Integer, String>> result = new ArrayList<>();
        ensureOpen();
        String query = "select listId,name from taskLists where categoryId=" + categoryId + " order by position asc;";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int listId = cursor.getInt(cursor.getColumnIndex("listId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            // The anonymous subclass overrides toString so that anything rendering the pair as
            // text shows only the list name.
            result.add(new Pair<Integer, String>(listId, name) {
                @Override
                public String toString() {
                    return name;
                }
            });
        }
        cursor.close();
        return result;
    }

    /**
     * Copies an existing list into a new list with the next free id, placed at the end of the
     * original's category. The list info and tasks are read before the transaction. It returns the
     * result of runTransaction.
     */
    public boolean startList(int listId) {

        Pair<String, Integer> runningListInfo = getListInfo(listId);
        ArrayList<TimerSpec> tasks = getTasks(listId);
        int nextRunningList = getMaxListId() + 1;
        int categoryId = getCategoryIdOfList(listId);
        int nextPosition = nextListPosition(categoryId);

        return runTransaction(new ListInsertTransaction(this, nextRunningList, runningListInfo, -1, nextPosition, categoryId, tasks));
    }

    /**
     * Like startList, but every duration is multiplied by scale before the copy. The specs come
     * fresh from getTasks, so scaling them does not touch the stored source list.
     */
    public boolean startListScaled(int listId, double scale) {
        Pair<String, Integer> runningListInfo = getListInfo(listId);
        ArrayList<TimerSpec> tasks = getTasks(listId);
        int nextRunningList = getMaxListId() + 1;
        int categoryId = getCategoryIdOfList(listId);
        int nextPosition = nextListPosition(categoryId);

        for (TimerSpec spec : tasks) {
            // The cast truncates toward zero, and anything under one second is raised to 1000 ms:
            // 60000 ms times 1.5 gives 90000, while 90000 ms times 0.005 gives 450 and is stored
            // as 1000.
            long scaledTime = (long) ((double) spec.durationMs * scale);
            spec.durationMs = scaledTime < 1000 ? (long) 1000 : scaledTime;
        }

        return runTransaction(new ScaledListCopyTask(this, scale, nextRunningList, runningListInfo, -1, nextPosition,
                categoryId, tasks));
    }



    /**
     * Has no where clause, so every row of the table is set. Single quotes are doubled for the SQL
     * literal ("it's" becomes 'it''s'). A null value is concatenated as the text null inside the
     * quotes.
     */
    public void updateColumn(String tableName, String columnName, String value) {
        String query = "update " + tableName + " set " + columnName + "='" + (value == null
                ?
                null :
                value.replaceAll("'",
                        "''")) + "';";
        ensureOpen();
        database.execSQL(query);
    }

    /**
     * Copies each settings row into SettingActivity's static fields. getColumnIndex returns -1 for
     * an absent column, and reading index -1 throws, so a missing table or column leads to the
     * rebuild at the end.
     */
    public void loadSettings() {

        ensureOpen();
        try {
            Cursor cursor = database.rawQuery("select * from settings;", null);

            try {
                while (cursor.moveToNext()) {
                    SettingActivity.vibrationEnabled = AppUtils.isPositive(cursor.getInt(cursor.getColumnIndex(
                            "vibration")));
                    SettingActivity.soundEnabled = AppUtils.isPositive(cursor.getInt(cursor.getColumnIndex("sound")));
                    SettingActivity.textToSpeechEnabled = AppUtils.isPositive(cursor.getInt(cursor.getColumnIndex(
                            "text_to_speech")));
                    SettingActivity.keepScreenOn = AppUtils.isPositive(cursor.getInt(cursor.getColumnIndex(
                            "keep_screen_on")));
                    SettingActivity.remainingTimeFontSize = cursor.getInt(cursor.getColumnIndex("font_size_of_remaining_time"));
                    // values read but not kept; a missing column makes the read fail
                    cursor.getString(cursor.getColumnIndex("sound_start_list"));

                    SettingActivity.soundStartTimer = cursor.getString(cursor.getColumnIndex("sound_start_timer"));
                    SettingActivity.soundStartList = cursor.getString(cursor.getColumnIndex("sound_start_timer_next_loop"));
                    cursor.getString(cursor.getColumnIndex("sound_start_list_next_loop"));
                    SettingActivity.soundFinishList = cursor.getString(cursor.getColumnIndex("sound_finish_list"));
                    cursor.getString(cursor.getColumnIndex("sound_auto_pause"));
                    cursor.getInt(cursor.getColumnIndex("countdown_duration_sec"));


                    // The two newest columns are checked explicitly, so a table without them keeps
                    // working with false and 0 instead of being rebuilt.
                    if (cursor.getColumnIndex("is_read_out_loud_remaining_time") == -1) {
                        SettingActivity.readOutLoudRemainingTime = false;
                    } else {
                        SettingActivity.readOutLoudRemainingTime = cursor.getInt(cursor.getColumnIndex("is_read_out_loud_remaining_time")) == 1;
                    }

                    if (cursor.getColumnIndex("read_out_loud_remaining_time_pattern_id") == -1) {
                        SettingActivity.readOutLoudPatternId = 0;
                    } else {
                        SettingActivity.readOutLoudPatternId = cursor.getInt(cursor.getColumnIndex("read_out_loud_remaining_time_pattern_id"));
                    }
                }
            } finally {
                cursor.close();
            }
            // A successful read skips the rebuild.
            return;
        } catch (Exception e) {
            // settings could not be read: rebuild them below
        }
        runTransaction(new SettingsReloader(this));
    }

    /**
     * Uses CREATE TABLE without IF NOT EXISTS, so the table must not exist yet. Each Object[] is
     * bound to one insert and must have columns.length entries.
     */
    public final void recreateTable(String tableName, String[] columns, ArrayList<Object[]> values) {
        String query = "CREATE TABLE " + tableName + "" + AppUtils.toParenthesizedList(columns) + ";";
        database.execSQL(query);
        query = "insert into " + tableName + " " + AppUtils.buildValuesQuery(columns.length);

        for (Object[] value : values) {
            database.execSQL(query, value);
        }
    }

    /**
     * Aligned with settingColumns: for example, the fourth value 80 is
     * font_size_of_remaining_time, and the last three are a countdown of 0 seconds, read aloud on
     * (1) and pattern id 0.
     */
    public final Object[] defaultSettingValues() {
        return new Object[]{
                1,
                1,
                1,
                80,
                1,
                "sound_default",
                "sound_default",
                "sound_default",
                "sound_default",
                "sound_default",
                "sound_default",
                0,
                1,
                0
        };
    }

    /**
     * Tasks of one list in position order. Hour, minute and second columns are combined into one
     * millisecond duration, and the pause text is parsed with Boolean.parseBoolean, so anything
     * other than "true" reads as false.
     */
    public final ArrayList<TimerSpec> getTasks(int listId) {
        ensureOpen();
        String query = "select * from tasks where listId=" + listId + " order by position asc;";
        Cursor cursor = database.rawQuery(query, null);
        ArrayList<TimerSpec> tasks = new ArrayList<TimerSpec>();
        while (cursor.moveToNext()) {
            long durationMillis = AppUtils.toMillis(cursor.getInt(cursor.getColumnIndex("hour")),
                    cursor.getInt(cursor.getColumnIndex("minute")),
                    cursor.getInt(cursor.getColumnIndex("second")));
            tasks.add(new TimerSpec(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("loop")),
                    durationMillis,
                    cursor.getString(cursor.getColumnIndex("bgm")),
                    cursor.getString(cursor.getColumnIndex("bgcolor")),
                    Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("pause"))),
                    cursor.getInt(cursor.getColumnIndex("vibPatternId")),
                    readRingtone(cursor),
                    cursor.getInt(cursor.getColumnIndex("read_out_loud_remaining_time_pattern_id"))));
        }
        cursor.close();
        return tasks;
    }

    /**
     * Positions are renumbered 0, 1, 2 in list order, whatever positions the tasks had in their
     * source list.
     */
    public final void insertTasks(ArrayList<TimerSpec> tasks, int listId) {
        int position = 0;

        for (TimerSpec i : tasks) {
            insertTask(listId, position, i);
            ++position;
        }
    }

    /**
     * Reads the first row only; an empty currentCategory table makes getInt throw.
     */
    public int getCurrentCategoryId() {
        ensureOpen();
        Cursor cursor = database.rawQuery("select categoryId from currentCategory;", null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Returns -1 when the current category id has no row in category.
     */
    public int getCategoryPosition() {
        return queryInt("category", "position", "categoryId=" + getCurrentCategoryId());
    }

    /**
     * Column 0 is listId, the only column in listIdColumns.
     */
    public int getCurrentListId() {
        ensureOpen();
        Cursor cursor = database.rawQuery("select * from currentListId;", null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * Returns -1 when the list does not exist.
     */
    public final int getCategoryIdOfList(int listId) {
        return queryInt("taskLists", "categoryId", "listId=" + listId);
    }

    /**
     * If several categories share a position, the last row read wins. Returns null when none
     * matches.
     */
    public Pair<Integer, String> getCategoryByPosition(int position) {
        ensureOpen();

        String query = "select * from category where position=" + position;
        Cursor cursor = database.rawQuery(query, null);
        Pair<Integer, String> result = null;

        while (cursor.moveToNext()) {
            Integer categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));

            result = new Pair<>(categoryId, name);
        }

        cursor.close();
        return result;
    }

    public String getCategoryName(int position) {
        return queryString("category", "name", "position=" + position);
    }


    /**
     * Id -1 stands for the default pattern and shows the localized string resource. Any other id
     * returns the stored name, or null if the pattern row is gone.
     */
    public String getVibPatternName(Context context, int id) {
        if (id == -1) {
            return context.getString(R.string.deforuto);
        }

        return getVibPatternColumn(id, "name");
    }

    public ArrayList<Integer> getWidgetIds() {
        ensureOpen();
        ArrayList<Integer> result = new ArrayList<>();

        Cursor cursor = database.rawQuery("select widgetId from widget", null);

        while (cursor.moveToNext()) {
            result.add(cursor.getInt(0));
        }

        cursor.close();

        return result;
    }

    /**
     * The thirteen values follow taskColumns order. The duration is split back into hour, minute
     * and second columns, and silent is stored as "true" or "false" text for getTasks to parse.
     */
    public final void insertTask(int listId, int position, TimerSpec spec) {

        Object[] params = {
                listId,
                spec.name,
                AppUtils.getHoursFromMillis(spec.durationMs),
                AppUtils.getMinutesFromMillis(spec.durationMs),
                AppUtils.getSecondsFromMillis(spec.durationMs),
                spec.count,
                position,
                spec.bgm,
                spec.displayColor(),
                Boolean.toString(spec.silent),
                spec.order,
                spec.note,
                spec.position,
        };

        database.execSQL("insert into tasks values(?,?,?,?,?,?,?,?,?,?,?,?,?)", params);
    }

    /**
     * The default clause also fills rows that already exist. Locale.ENGLISH keeps the %d digits
     * ASCII on any device locale.
     */
    public final void addIntColumn(String newColumn, String tableName, int defaultValue) {
        if (!hasColumn(newColumn, tableName)) {
            String query = String.format(Locale.ENGLISH, "alter table %s add column %s integer default %d;", tableName, newColumn,
                    defaultValue);
            database.execSQL(query);
        }
    }

    /**
     * The column is added without a default and existing rows are then set by an update. Rows
     * inserted later without a value get NULL.
     */
    public final void addTextColumn(String newColumn, String tableName, String defaultValue) {
        if (!hasColumn(newColumn, tableName)) {
            database.execSQL("alter table " + tableName + " add column " + newColumn + "  text;");
            database.execSQL("update " + tableName + " set " + newColumn + "='" + defaultValue + "';");
        }
    }

    /**
     * Returns the column value as text from the last matching row, or null if the id is unknown.
     */
    public final String getVibPatternColumn(int id, String columnName) {
        ensureOpen();
        String query = "select " + columnName + " from vibPattern where vibPatternId=" + id;
        Cursor cursor = database.rawQuery(query, null);
        String result = null;

        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex(columnName));
        }

        cursor.close();
        return result;
    }

    /**
     * A null name becomes a localized word followed by the id, e.g. "category3" for id 3 in a
     * non-Japanese locale.
     */
    public final void insertCategory(int id, int position, String name) {
        if (name == null) {
            name = (AppUtils.isJapaneseLocale() ? "カテゴリー" : "category") + id;
        }
        ContentValues values = new ContentValues();
        values.put("categoryId", id);
        values.put("name", name);
        values.put("position", position);
        database.insert("category", null, values);
    }

    /**
     * Returns a filter for the weekday that is dayOffset days from now. Example: if that day is a
     * Wednesday, DAY_OF_WEEK is 4, the index is 3, and the result starts "wed=". The offset is
     * computed in int milliseconds, which stays in range for the offsets 0 to 7 used here.
     */
    public final String dayClause(int dayOffset) {
        long millis = System.currentTimeMillis() + dayOffset * 24 * 60 * 60 * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1] + "=" + AppUtils.booleanToInt(true);
    }

    /**
     * Matches reservations whose seven day flags all equal booleanToInt(false); findReserve and
     * getNextReserve look for these alongside the weekday-specific ones.
     */
    public final String buildWeekdayFilter() {
        StringBuilder weekdayQuery = new StringBuilder();

        for (int i = 0; i < weekDays.length; i++) {
            weekdayQuery.append(weekDays[i]).append("=").append(AppUtils.booleanToInt(false));
            if (i < weekDays.length - 1) {
                weekdayQuery.append(" and ");
            }
        }

        return weekdayQuery.toString();
    }

    /**
     * Returns the pair with the smaller second value, i.e. the earlier start, and the first pair
     * on a tie: (5,600) and (2,540) give (2,540). A null on either side yields the other.
     */
    public final Pair<Integer, Integer> maxPair(Pair<Integer, Integer> first, Pair<Integer, Integer> second) {
        if (first == null && second == null) {
            return null;
        }
        if (first == null) {
            return second;
        }

        if (second == null) {
            return first;
        }

        return first.second <= second.second ? first : second;
    }

    /**
     * Returns (listId, start_time) for the enabled reservation with the lowest start_time that
     * passes dayFilter and compares with operator against the current minute of day, or against 0
     * when fromNow is false. Returns null when nothing matches.
     */
    public final Pair<Integer, Integer> findNextReserve(String dayFilter, String operator, boolean fromNow) {
        ensureOpen();
        int currentMinute = AppUtils.getMinuteOfDay();
        String query = "select * from reserve where enable=1 and " + dayFilter + " and " + "start_time" + operator
                + (!fromNow ? 0 : currentMinute) + " order by " + "start_time" + " asc;";
        Pair<Integer, Integer> result = null;
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = new Pair<>(cursor.getInt(cursor.getColumnIndex("listId")),
                    cursor.getInt(cursor.getColumnIndex("start_time")));
        }

        cursor.close();
        return result;
    }

    /**
     * Earliest reservation today, considering both today's weekday flag and reservations with no
     * weekday set.
     */
    public final Pair<Integer, Integer> findReserve(String operator) {
        Pair<Integer, Integer> current = maxPair(findNextReserve(dayClause(0), operator, true),
                findNextReserve(buildWeekdayFilter(),
                        operator, true));
        return current;
    }

    /**
     * Returns the list id and start time in minutes counted from the start of today. Example: on
     * Tuesday at 22:00 with nothing left today and a Wednesday reservation at 07:30 (minute 450),
     * i is 1 and the result is 1440 + 450 = 1890.
     */
    public Pair<Integer, Integer> getNextReserve() {
        Pair<Integer, Integer> current = findReserve(" > ");
        if (current != null) {
            return current;
        }

        // look ahead day by day for up to a week; the offset is added in minutes
        for (int i = 1; i <= 7; i++) {
            current = findNextReserve(dayClause(i), " >= ", false);

            // Reservations with no weekday set are checked only for tomorrow; by then they would
            // already have matched a nearer day.
            if (i == 1) {
                current = maxPair(current, findNextReserve(buildWeekdayFilter(), " >= ", false));
            }

            if (current != null) {
                return new Pair<>(current.first, i * 24 * 60 + current.second);
            }
        }

        return null;
    }

    /**
     * The query text follows the table name directly, so it must begin with a space, as in " where
     * categoryId=2".
     */
    public final int countRows(String tableName, String query) {
        ensureOpen();
        String sql = "select count(*) from " + tableName + query + ";";
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        int result = cursor.getInt(0);
        cursor.close();
        return result;
    }

    /**
     * An empty category starts at 0; otherwise the list goes after the highest position (positions
     * 0 to 4 give 5). Math.max keeps the result from going below 0.
     */
    public final int nextListPosition(int categoryId) {
        return countRows("taskLists", " where categoryId=" + categoryId) == 0 ? 0
                : Math.max(0, queryMax("position", "taskLists", "categoryId=" + categoryId) + 1);
    }

    /**
     * Returns -1 when the list does not exist.
     */
    public final int getListPosition(int listId) {
        return queryInt("taskLists", "position", "listId=" + listId);
    }

    /**
     * Integer.MIN_VALUE signals that the widget has no stored row.
     */
    public Integer getWidgetListId(int widgetId) {
        ensureOpen();

        String query = "select * from widget where widgetId=" + widgetId;
        Cursor cursor = database.rawQuery(query, null);
        int listId = Integer.MIN_VALUE;

        while (cursor.moveToNext()) {
            listId = cursor.getInt(cursor.getColumnIndex("listId"));
        }

        cursor.close();
        return listId;
    }

    /**
     * Shows nothing for an empty set. Otherwise each list name goes on its own line, and an
     * unknown id adds the text null.
     */
    public void showListNames(Context context, String title, Set<Integer> listIds) {

        if (listIds.size() > 0) {
            StringBuilder allListNames = new StringBuilder();

            for (int listId : listIds) {
                String name = queryString("taskLists", "name", "listId=" + listId);
                allListNames.append(name).append("\n");
            }

            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(allListNames).create();
            dialog.show();
        }
    }

    /**
     * Returns (name, loop) for the list, or null when it does not exist; startList passes it
     * straight to the copy transaction.
     */
    public Pair<String, Integer> getListInfo(int listId) {
        Pair<String, Integer> result = null;
        ensureOpen();
        String query = "select * from taskLists where listId=" + listId + ";";
        Cursor cursor = database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            result = new Pair<>(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getInt(cursor.getColumnIndex("loop")));
        }
        cursor.close();
        return result;
    }




    /**
     * ensureOpen acts on the static handle, while the query runs on the handle passed in.
     */
    public final Set<String> getTableNames(SQLiteDatabase database) {
        HashSet<String> tableNames = new HashSet<String>();

        ensureOpen();

        Cursor cursor = database.rawQuery("select * from sqlite_master where type='table';", null);

        while (cursor.moveToNext()) {
            tableNames.add(cursor.getString(cursor.getColumnIndex("name")));
        }

        cursor.close();

        return tableNames;
    }

    /**
     * Reads the column names from a select * cursor without stepping through its rows. The table
     * must exist or rawQuery throws. Names are compared case-sensitively.
     */
    public final boolean hasColumn(String columnName, String tableName) {
        Cursor cursor = database.rawQuery("select * from " + tableName + ";", null);
        String[] columnNames = cursor.getColumnNames();
        cursor.close();
        boolean found = false;
        for (String name : columnNames) {
            if (name.equals(columnName)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * The count is read as text and compared with "1".
     */
    public final boolean tableExists(String tableName) {
        String query = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        boolean exists = cursor.getString(0).equals("1");
        cursor.close();
        return exists;
    }

    /**
     * The aggregate always yields one row, so -1 is kept only if no row comes back. For an empty
     * table the row holds NULL, which getInt reads as 0.
     */
    public final int queryMax(String queryColumn, String tableName, String filter) {
        ensureOpen();
        String sql = "select max(" + queryColumn + ") from " + tableName + " where " + filter + ";";
        Cursor cursor = database.rawQuery(sql, null);
        int result = -1;

        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }

        cursor.close();
        return result;
    }

    /**
     * Integer.MAX_VALUE survives only if no row comes back. An empty table yields NULL, which
     * getInt reads as 0.
     */
    public final int queryMin(String queryColumn, String tableName) {
        ensureOpen();
        String sql = "select min(" + queryColumn + ") from " + tableName + ";";
        Cursor cursor = database.rawQuery(sql, null);
        int result = Integer.MAX_VALUE;

        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the value from the last matching row, or null when nothing matches.
     */
    public String queryString(String tableName, String queryColumn, String filter) {
        String sql = "select " + queryColumn + " from " + tableName + " where " + filter + ";";
        ensureOpen();
        Cursor cursor = database.rawQuery(sql, null);
        String result = null;

        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex(queryColumn));
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the value from the last matching row, or -1 when nothing matches.
     */
    public final int queryInt(String tableName, String queryColumn, String filter) {
        String sql = "select " + queryColumn + " from " + tableName + " where " + filter + ";";
        ensureOpen();
        Cursor cursor = database.rawQuery(sql, null);
        int result = -1;

        while (cursor.moveToNext()) {
            result = cursor.getInt(cursor.getColumnIndex(queryColumn));
        }

        cursor.close();
        return result;
    }

    /**
     * Returns (id, name) pairs of any table with a name column, ordered ascending by orderColumn;
     * toString shows only the name, as in getListsOfCategory.
     */
    public final ArrayList<Pair<Integer, String>> queryIdNamePairs(String idColumn, String tableName, String orderColumn) {
        ArrayList<Pair<Integer, String>> result = new ArrayList<>();
        ensureOpen();
        String sql = "select " + idColumn + "," + "name" + " from " + tableName + " order by " + orderColumn + " asc;";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            int categoryId = cursor.getInt(cursor.getColumnIndex(idColumn));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            result.add(new Pair<Integer, String>(categoryId, name) {
                @Override
                public String toString() {
                    return name;
                }
            });
        }

        cursor.close();
        return result;
    }


    /**
     * Creates the repository on first call and returns the same one afterwards.
     */
    public PatternRepository getViewModel() {
        if (viewModel == null) {
            viewModel = new PatternRepository();
        }
        return viewModel;
    }
}
