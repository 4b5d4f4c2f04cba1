/*
 * Deletes one row of the reserve table inside a TaskDatabase transaction, choosing the row by
 * rowid, which is taken from the entry's count field.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.util.StringUtils;

public final class DeleteReserveTask implements TaskDatabase.DbTransaction {
  public final ReserveEntry reserve;

  public DeleteReserveTask(ReserveEntry reserve) {
    this.reserve = reserve;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    db.execSQL(StringUtils.newBuilder("delete from reserve where rowid=")
        .append(reserve.count).append(";").toString());
  }
}
