/*
 * Overwrites the stored task row at one list position with the task's current values in one
 * transaction, splitting its duration into hour, minute and second columns.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.timer.TimerSpec;
import app.widget.util.AppUtils;

public final class TaskUpdateTransaction implements TaskDatabase.DbTransaction {
    public final TimerSpec task;
    public final int listId;
    public final int position;

    public TaskUpdateTransaction(TimerSpec task, int listId, int position) {
        this.task = task;
        this.listId = listId;
        this.position = position;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        TimerSpec task = this.task;
        int listId = this.listId;
        int position = this.position;
        ContentValues values = new ContentValues();
        values.put("name", task.name);
        // All three time columns are derived from the same durationMs, so they must be read back
        // together to rebuild the duration.
        values.put("hour", AppUtils.getHoursFromMillis(task.durationMs));
        values.put("minute", AppUtils.getMinutesFromMillis(task.durationMs));
        values.put("second", AppUtils.getSecondsFromMillis(task.durationMs));
        values.put("bgm", task.bgm);
        // bgcolor takes displayColor() rather than a raw field; order, note and position are
        // stored in vibPatternId, ringtone_uri_string and the read-out pattern column.
        values.put("bgcolor", task.displayColor());
        values.put("vibPatternId", task.order);
        values.put("ringtone_uri_string", task.note);
        values.put("read_out_loud_remaining_time_pattern_id", task.position);
        database.update("tasks", values, "listId=" + listId + " and position=" + position, null);
    }
}
