/*
 * Database step that renames a vibration pattern and replaces its stored pattern string in the
 * vibPattern row whose vibPatternId equals the captured id.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class VibPatternUpdater implements TaskDatabase.DbTransaction {
   public final String name;
   public final String pattern;
   public final int id;

   public VibPatternUpdater(String n, String p, int i) {
      this.name = n;
      this.pattern = p;
      this.id = i;
   }

   @Override
   public void execute(SQLiteDatabase db) {
      String n = this.name;
      String p = this.pattern;
      int i = this.id;
      ContentValues values = new ContentValues();
      values.put("name", n);
      values.put("vibPattern", p);
      // The id goes directly into the where clause, so no arguments are bound.
      db.update("vibPattern", values, "vibPatternId=" + i, null);
   }
}
