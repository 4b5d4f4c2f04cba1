/*
 * Rewrites one reserve row in a single update: its enable flag, start time, list id and seven
 * weekday columns. The row is chosen by rowid, taken from the entry's count field.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.util.StringUtils;
import app.widget.util.AppUtils;

public final class UpdateReserveTask implements TaskDatabase.DbTransaction {
  public final ReserveEntry reserve;

  public UpdateReserveTask(ReserveEntry reserve) {
    this.reserve = reserve;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    String where = StringUtils.newBuilder("rowid=").append(reserve.count).toString();
    ContentValues values = new ContentValues();
    values.put("enable", AppUtils.booleanToInt(reserve.enabled));
    values.put("start_time", reserve.offset);
    values.put("listId", reserve.selectedIndex);
    // Weekday flags are matched to column names by index in TaskDatabase.weekDays, so weekdays[i]
    // must follow the same order.
    for (int i = 0; i < 7; i++) {
      String day = TaskDatabase.weekDays[i];
      values.put(day, AppUtils.booleanToInt(reserve.weekdays[i]));
    }
    db.update("reserve", values, where, null);
  }
}
