/*
 * Duplicates a read-out-loud pattern in one transaction. It inserts a new pattern row, then copies
 * the source's name with a " copy" suffix, its memo and its code into that new row.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.pattern.PatternRepository;

public final class PatternCopyTransaction implements TaskDatabase.DbTransaction {
    public final TaskDatabase db;
    public final int patternId;

    public PatternCopyTransaction(TaskDatabase db, int patternId) {
        this.db = db;
        this.patternId = patternId;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        TaskDatabase db = this.db;
        int patternId = this.patternId;
        PatternRepository repository = db.getViewModel();
        // The new row is created first so that its id clause can target the update; for example, a
        // pattern named Alarm yields Alarm copy.
        String idClause = repository.idClause(repository.insertNewPattern());

        ContentValues values = new ContentValues();
        values.put("name", repository.getName(patternId) + " copy");
        values.put("memo", repository.getMemo(patternId));
        values.put("code", repository.getCode(patternId));

        TaskDatabase instance = TaskDatabase.getInstance();
        instance.ensureOpen();
        TaskDatabase.database.update("readOutLoudPattern", values, idClause, null);
    }
}
