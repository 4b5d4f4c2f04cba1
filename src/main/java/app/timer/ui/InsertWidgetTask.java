/*
 * Binds a widget id to a list id by writing a row with both values into the widget table.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class InsertWidgetTask implements TaskDatabase.DbTransaction {
	
	public final TaskDatabase manager;
	public final int widgetId;
	public final int listId;
	
	public InsertWidgetTask(TaskDatabase manager, int widgetId, int listId) {
		this.manager = manager;
		this.widgetId = widgetId;
		this.listId = listId;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		final int widgetId = this.widgetId;
		final int listId = this.listId;
		// Deleting first means a repeated call for the same widget replaces its list instead of
		// adding a second row.
		String statement = "delete from widget where widgetId=" + widgetId;
		TaskDatabase.database.execSQL(statement);
		ContentValues values = new ContentValues();
		values.put("listId", Integer.valueOf(listId));
		values.put("widgetId", Integer.valueOf(widgetId));
		db.insert("widget", null, values);
	}
}
