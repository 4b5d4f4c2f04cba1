/*
 * Database step that saves an edited read-out-loud pattern. It flattens the condition groups into
 * one text code, then updates the code, memo and name of the row selected by the pattern id.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.pattern.PatternModel;

public final class ReadOutLoudPatternUpdater implements TaskDatabase.DbTransaction {
   public final TaskDatabase dbHelper;
   public final PatternModel pattern;

   public ReadOutLoudPatternUpdater(TaskDatabase h, PatternModel p) {
      this.dbHelper = h;
      this.pattern = p;
   }

   @Override
   public void execute(SQLiteDatabase db) {
      TaskDatabase h = this.dbHelper;
      PatternModel p = this.pattern;
      // The where clause that selects the pattern's row comes from the view model.
      String pid = h.getViewModel().idClause(p.patternId);
      ContentValues vals = new ContentValues();
      StringBuilder cStr = new StringBuilder();

      // conditions of a group are joined with " & ", groups with " or "
      for(int i = 0; i < p.conditionGroups.size(); ++i) {
         var g = p.conditionGroups.get(i);
         StringBuilder gStr = new StringBuilder();

         for(int j = 0; j < g.conditions.size(); ++j) {
            var c = g.conditions.get(j);
            gStr.append(c.toSpec());
            // The separator is skipped after the last item, so groups [a, b] and [c] give "a & b
            // or c"; a pattern with no groups gives an empty code.
            if (j != g.conditions.size() - 1) {
               gStr.append(" & ");
            }
         }

         cStr.append(gStr.toString());
         if (i != p.conditionGroups.size() - 1) {
            cStr.append(" or ");
         }
      }

      vals.put("code", cStr.toString());
      vals.put("memo", p.memo);
      vals.put("name", p.name);
      // ensureOpen comes first because the update goes through the static TaskDatabase.database, not
      // the db argument.
      TaskDatabase.getInstance().ensureOpen();
      TaskDatabase.database.update("readOutLoudPattern", vals, pid, (String[])null);
   }
}
