/*
 * Database step that inserts one reserve row built from a ReserveEntry, storing its booleans as
 * ints.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.widget.util.AppUtils;

public final class ReserveInserter implements TaskDatabase.DbTransaction {
   public final ReserveEntry reserve;

   public ReserveInserter(ReserveEntry e) {
      this.reserve = e;
   }

   @Override
   public void execute(SQLiteDatabase db) {
      ReserveEntry e = this.reserve;
      StringBuilder builder = new StringBuilder("insert into reserve ");
      String values = AppUtils.buildValuesQuery(TaskDatabase.reserveColumns.length);
      // Ten values are bound in column order: enabled, offset, selected index, then the seven
      // weekday flags. reserveColumns must have the same length so the placeholders match.
      db.execSQL(builder.append(values).toString(), new Object[]{AppUtils.booleanToInt(e.enabled), e.offset, e.selectedIndex, AppUtils.booleanToInt(e.weekdays[0]), AppUtils.booleanToInt(e.weekdays[1]), AppUtils.booleanToInt(e.weekdays[2]), AppUtils.booleanToInt(e.weekdays[3]), AppUtils.booleanToInt(e.weekdays[4]), AppUtils.booleanToInt(e.weekdays[5]), AppUtils.booleanToInt(e.weekdays[6])});
   }
}
