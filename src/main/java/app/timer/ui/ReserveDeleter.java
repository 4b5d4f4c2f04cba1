/*
 * Database step that makes a list current, then deletes the enabled reserve rows that match the
 * helper's weekday filter and the start time from AppUtils.getMinuteOfDay().
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

import app.widget.util.AppUtils;

public final class ReserveDeleter implements TaskDatabase.DbTransaction {
   public final TaskDatabase dbHelper;
   public final int listId;

   public ReserveDeleter(TaskDatabase h, int id) {
      this.dbHelper = h;
      this.listId = id;
   }

   @Override
   public void execute(SQLiteDatabase db) {
      TaskDatabase h = this.dbHelper;
      int id = this.listId;
      // Temporary state is cleared before the list id is set.
      h.clearTemporaryState();
      h.setCurrentListId(id);
      String sql = "delete from reserve where enable=1 and " + h.buildWeekdayFilter() + " and start_time= " + AppUtils.getMinuteOfDay() + ";";
      TaskDatabase.database.execSQL(sql);
   }
}
