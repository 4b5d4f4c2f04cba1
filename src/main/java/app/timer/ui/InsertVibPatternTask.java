/*
 * Adds a vibration pattern row inside a TaskDatabase transaction, using the given id, a generated
 * name and a fixed default pattern string.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class InsertVibPatternTask implements TaskDatabase.DbTransaction {
  public final int vibPatternId;

  public InsertVibPatternTask(int vibPatternId) {
    this.vibPatternId = vibPatternId;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    ContentValues values = new ContentValues();
    values.put("vibPatternId", vibPatternId);
    // For id 3 the name becomes "pattern 3".
    values.put("name", "pattern " + vibPatternId);
    values.put("vibPattern", "0,100");
    db.insert("vibPattern", null, values);
  }
}
