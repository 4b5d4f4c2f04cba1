/*
 * Runs inside a TaskDatabase transaction: the caller supplies a where clause used on both category
 * and taskLists, the removed category's position, the affected list ids and a reset flag.
 */
package app.timer.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;

/**
 * Deletes the categories and lists matching a where clause, together with the tasks and
 * reserve rows of the given lists.
 */
public final class DeleteListTask implements TaskDatabase.DbTransaction {
	
	public final TaskDatabase repository;
	public final String whereClause;
	public final int position;
	public final ArrayList listIds;
	public final int resetFlag;
	
	public DeleteListTask(TaskDatabase repository,
			String whereClause, 
			int position, 
			ArrayList listIds, 
			int resetFlag) {
		this.repository = repository;
		this.whereClause = whereClause;
		this.position = position;
		this.listIds = listIds;
		this.resetFlag = resetFlag;
	}
	
	@Override
	public final void execute(SQLiteDatabase db) {
		final TaskDatabase repository = this.repository;
		final String whereClause = this.whereClause;
		final int position = this.position;
		final ArrayList listIds
			= this.listIds;
		final int resetFlag = this.resetFlag;
			
		db.execSQL("delete from category where "+ whereClause+ ";");
		db.execSQL("delete from taskLists where "+ whereClause+ ";");
		// Closes the gap left by the removed category; e.g. deleting position 2 of 0..4 shifts 3
		// and 4 down to 2 and 3.
		db.execSQL("update category set position=position-1 where position>"+ position+ ";");
		// Each element must be a Pair whose first is an Integer list id; any other type fails the
		// cast.
		for (Pair readOut : (ArrayList<Pair>) listIds) {
			final int listId = (Integer) readOut.first;
			db.execSQL("delete from tasks where listId="+ listId+ ";");
			db.execSQL("delete from reserve where listId="+ listId+ ";");
		}
		// With resetFlag at most 1, insertCategory(0, 0, null) runs after the deletes.
		if (resetFlag <= 1)
			repository.insertCategory(0, 0, null);
	}
}
