/*
 * Writes only the enable flag of one reserve row, converted with AppUtils.booleanToInt, inside a
 * TaskDatabase transaction. The row is chosen by rowid, taken from the entry's count field.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.util.StringUtils;
import app.widget.util.AppUtils;

public final class UpdateReserveEnableTask implements TaskDatabase.DbTransaction {
  public final ReserveEntry reserve;

  public UpdateReserveEnableTask(ReserveEntry reserve) {
    this.reserve = reserve;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    String where = StringUtils.newBuilder("rowid=").append(reserve.count).toString();
    ContentValues values = new ContentValues();
    values.put("enable", AppUtils.booleanToInt(reserve.enabled));
    db.update("reserve", values, where, null);
  }
}
