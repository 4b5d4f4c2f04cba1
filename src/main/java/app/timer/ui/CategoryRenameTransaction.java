/*
 * Renames one category inside a database transaction: execute sets the name column of the category
 * table to the stored name for the row whose categoryId matches.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.util.StringUtils;

public final class CategoryRenameTransaction implements TaskDatabase.DbTransaction {
    public final String categoryName;
    public final int categoryId;

    public CategoryRenameTransaction(String categoryName, int categoryId) {
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        String categoryName = this.categoryName;
        int categoryId = this.categoryId;
        ContentValues values = new ContentValues();
        values.put("name", categoryName);
        // The where clause is built by concatenation, so id 5 gives categoryId=5; if no row has
        // that id, nothing changes.
        database.update("category", values, StringUtils.concat("categoryId=", categoryId), null);
    }
}
