/*
 * Transaction step that ignores the passed database and only calls clearTemporaryState on the
 * captured TaskDatabase.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;

public final class RefreshAfterDeleteTask implements TaskDatabase.DbTransaction {
	
	public final TaskDatabase manager;
	
	public RefreshAfterDeleteTask(TaskDatabase manager) {
		this.manager = manager;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		manager.clearTemporaryState();
	}
}
