/*
 * Reads and creates rows of the readOutLoudPattern table. Each getter first rejects id -1 and ids
 * with no row, returning a fallback value instead; inserts take the next id after the current
 * maximum.
 */
package app.pattern;

import android.content.ContentValues;
import android.database.Cursor;

import app.timer.ui.TaskDatabase;

public class PatternRepository {
    /**
     * Builds the where clause, e.g. 7 gives "id=7"; the int argument keeps the clause numeric.
     */
    public final String idClause(int i) {
        StringBuilder sb = new StringBuilder("id=");
        sb.append(i);
        return sb.toString();
    }

    public String getCode(int i) {
        if (i == -1 || !exists(i)) {
            return "";
        }
        return TaskDatabase.getInstance().queryString("readOutLoudPattern", "code", idClause(i));
    }

    public String getName(int i) {
        if (i == -1 || !exists(i)) {
            // A -1 or missing id gets a fixed label meaning the pattern is not read out loud.
            return "Not read out loud (\u8aad\u307f\u4e0a\u3052\u306a\u3044)";
        }
        return TaskDatabase.getInstance().queryString("readOutLoudPattern", "name", idClause(i));
    }

    public String getMemo(int i) {
        return (i == -1 || !exists(i)) ? "" : TaskDatabase.getInstance().queryString("readOutLoudPattern", "memo", idClause(i));
    }

    public boolean exists(int i) {
        boolean z = false;
        String query = "select id from readOutLoudPattern where " + idClause(i);
        TaskDatabase.getInstance().ensureOpen();
        Cursor rawQuery = TaskDatabase.database.rawQuery(query, null);
        // Any matching row counts; no column values are read.
        if (rawQuery.getCount() > 0) {
            z = true;
        }
        rawQuery.close();
        return z;
    }

    public int insertNewPattern() {
        // The next id is the current maximum plus one, e.g. ids 1 and 4 give 5; the 1=1 clause
        // spans the whole table.
        int queryMax = TaskDatabase.getInstance().queryMax("id", "readOutLoudPattern", " 1=1 ") + 1;
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(queryMax));
        // New rows start with empty code and memo and a generated name such as pattern5.
        contentValues.put("name", "pattern" + queryMax);
        contentValues.put("code", "");
        contentValues.put("memo", "");
        TaskDatabase.getInstance().ensureOpen();
        TaskDatabase.database.insert("readOutLoudPattern", null, contentValues);
        return queryMax;
    }
}
