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
  public final double volume;
  public final int selectedIndex;
  public final Pair soundPair;
  public final int fadeIn;
  public final int loopLimit;
  public final int position;
  public final ArrayList reserveIds;

  public ScaledListCopyTask(TaskDatabase dbHelper,
      double volume,
      int selectedIndex,
      Pair soundPair,
      int fadeIn,
      int loopLimit,
      int position,
      ArrayList reserveIds) {
    this.dbHelper = dbHelper;
    this.volume = volume;
    this.selectedIndex = selectedIndex;
    this.soundPair = soundPair;
    this.fadeIn = fadeIn;
    this.loopLimit = loopLimit;
    this.position = position;
    this.reserveIds = reserveIds;
  }

  @Override
  public final void execute(SQLiteDatabase db) {
    TaskDatabase dbHelper = this.dbHelper;
    double volume = this.volume;
    int selectedIndex = this.selectedIndex;
    Pair soundPair = this.soundPair;
    int fadeIn = this.fadeIn;
    int loopLimit = this.loopLimit;
    int position = this.position;
    ArrayList reserveIds = this.reserveIds;

    // Rounded to hundredths of a percent first, so 0.57 gives " 57%"; the cast then drops the
    // fraction, e.g. 0.755 becomes " 75%".
    String percent = StringUtils.concat(new StringBuilder().append(" "), (int) (Math.round(volume * 10000.0) / 100.0), "%");
    // The label is the first pair element followed by the percentage, e.g. "Bell 75%". The second
    // pair element must be an Integer or the cast throws.
    dbHelper.insertList(selectedIndex,
        StringUtils.concat(new StringBuilder(), (String) soundPair.first, percent),
        (Integer) soundPair.second, fadeIn, loopLimit, position);
    // Runs after the list insert, inside the same transaction.
    dbHelper.insertTasks(reserveIds, selectedIndex);
  }
}
