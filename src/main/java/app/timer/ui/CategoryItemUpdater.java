/*
 * Deferred database step that, when run, has the held TaskDatabase helper insert a category using
 * the list id, position and name captured at construction.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class CategoryItemUpdater implements TaskDatabase.DbTransaction {
   public final TaskDatabase dbHelper;
   public final int listId;
   public final int position;
   public final String name;

   public CategoryItemUpdater(TaskDatabase h, int id, int p, String n) {
      this.dbHelper = h;
      this.listId = id;
      this.position = p;
      this.name = n;
   }

   @Override
   public void execute(SQLiteDatabase db) {
      this.dbHelper.insertCategory(this.listId, this.position, this.name);
   }
}
