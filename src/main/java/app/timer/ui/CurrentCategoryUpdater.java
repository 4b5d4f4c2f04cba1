/*
 * Database step that writes the captured category id into currentCategory; the update has no where
 * clause, so every row of that table receives it.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class CurrentCategoryUpdater implements TaskDatabase.DbTransaction {
   public final int categoryId;

   public CurrentCategoryUpdater(int catId) {
      this.categoryId = catId;
   }

   @Override
   public void execute(SQLiteDatabase db) {
      int catId = this.categoryId;
      StringBuilder bld = new StringBuilder("update currentCategory set categoryId=");
      String sql = bld.append(catId).append(";").toString();
      db.execSQL(sql);
   }
}
