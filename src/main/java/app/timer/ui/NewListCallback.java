package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.ListLoader;
import com.valvirel.watasiha.simplesequentialtimer.R;

/**
 * Adds a new list named with {@code R.string.new_timer_name} and passes the newest list id
 * to the activity.
 */
public final class NewListCallback implements ListLoader.ConfirmAction {
	
	public final ListActivity activity;
	
	public NewListCallback(ListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		ListActivity activity = this.activity;
		TaskDatabase.getInstance().addList(activity.getString(R.string.new_timer_name));
		// Relies on the list just added having the largest id, so that loadList opens it.
		activity.loadList(TaskDatabase.getInstance().getMaxListId(), false);
	}
}
