/*
 * Database step that writes a new list named after the source list plus a whole percentage taken
 * from scale, then inserts the given tasks under the new id. The tasks arrive ready-made; nothing
 * here scales them, because scale is used only for the label. The db argument is not used and both
 * writes go through dbHelper.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

import app.util.StringUtils;

/**
 * Stores a copy of a list, its name tagged with the scale as a percentage, then its tasks, in one
 * transaction.
 */
public final class ScaledListCopyTask implements TaskDatabase.DbTransaction {
  public final TaskDatabase dbHelper;
  /**
   * A fraction where 1.0 means 100%; e.g. 1.5 gives 15000 after multiplying, then 150.0, then the
   * suffix " 150%".
   */
  public final double scale;
  public final int listId;
  /**
   * Raw Pair: first must be the source list name as a String, and second an Integer that goes to
   * insertList right after the name.
   */
  public final Pair listInfo;
  public final int readOutPatternId;
  public final int position;
  public final int categoryId;
  /**
   * Raw list handed unchanged to insertTasks; its elements are not checked here.
   */
  public final ArrayList tasks;

  public ScaledListCopyTask(TaskDatabase dbHelper,
      double scale,
      int listId,
      Pair listInfo,
      int readOutPatternId,
      int position,
      int categoryId,
      ArrayList tasks) {
    this.dbHelper = dbHelper;
    this.scale = scale;
    this.listId = listId;
    this.listInfo = listInfo;
    this.readOutPatternId = readOutPatternId;
    this.position = position;
    this.categoryId = categoryId;
    this.tasks = tasks;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    TaskDatabase dbHelper = this.dbHelper;
    double scale = this.scale;
    int listId = this.listId;
    Pair listInfo = this.listInfo;
    int readOutPatternId = this.readOutPatternId;
    int position = this.position;
    int categoryId = this.categoryId;
    ArrayList tasks = this.tasks;

    // Rounded to hundredths of a percent first, so 0.57 gives " 57%"; the cast then drops the
    // fraction, e.g. 0.755 becomes " 75%".
    String percent = StringUtils.concat(new StringBuilder().append(" "), (int) (Math.round(scale * 10000.0) / 100.0), "%");
    // The label is the first pair element followed by the percentage, e.g. "Bell 75%". The second
    // pair element must be an Integer or the cast throws.
    dbHelper.insertList(listId,
        StringUtils.concat(new StringBuilder(), (String) listInfo.first, percent),
        (Integer) listInfo.second, readOutPatternId, position, categoryId);
    // Runs after the list insert, inside the same transaction.
    dbHelper.insertTasks(tasks, listId);
  }
}
