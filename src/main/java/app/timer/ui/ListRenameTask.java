/*
 * Database step that sets the name column of one taskLists row. It runs as a
 * TaskDatabase.DbTransaction and writes through the db handle it is given.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs an update, so it only renames a list that already exists; an unknown listId changes no row.
 */
public final class ListRenameTask implements TaskDatabase.DbTransaction {
    public final int listId;
    public final String listName;

    /**
     * The arguments come in the order name, then id, which is the reverse of the field order.
     */
    public ListRenameTask(String listName, int listId) {
        this.listName = listName;
        this.listId = listId;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder("update ");
        sb.append("taskLists");
        sb.append(" set name= ?");
        sb.append(" where listId=");
        sb.append(listId);
        sb.append(";");
        // The name is bound as a parameter, so quotes in it need no escaping. listId is an int and
        // is concatenated.
        db.execSQL(sb.toString(), new Object[]{listName});
    }
}
