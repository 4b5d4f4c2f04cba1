package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the read-out pattern with the given id.
 */
public final class DeletePatternTask implements TaskDatabase.DbTransaction {
	
	public final TaskDatabase manager;
	public final int listId;
	
	public DeletePatternTask(TaskDatabase manager, int listId) {
		this.manager = manager;
		this.listId = listId;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		TaskDatabase manager = this.manager;
		int listId = this.listId;
		// Delete the read out pattern with this id.
		String whereClause = manager.getViewModel().idClause(listId);
		// ensureOpen runs first because the deletion goes through the shared static database, not
		// the db argument.
		TaskDatabase.getInstance().ensureOpen();
		TaskDatabase.database.delete("readOutLoudPattern", whereClause, null);
	}
}
