/*
 * Runs a category insert for the given selected index and position as a TaskDatabase transaction
 * step. The write goes through the helper, not the database handle passed in.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class UpdateGroupTask implements TaskDatabase.DbTransaction {
  public final TaskDatabase dbHelper;
  public final int selectedIndex;
  public final int position;

  public UpdateGroupTask(TaskDatabase dbHelper, int selectedIndex, int position) {
    this.dbHelper = dbHelper;
    this.selectedIndex = selectedIndex;
    this.position = position;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    dbHelper.insertCategory(selectedIndex, position, null);
  }
}
