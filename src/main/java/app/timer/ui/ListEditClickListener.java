/*
 * Click handler for a row on the list screen. It asks ListActivity to stop any running timer and
 * then load this row's list, passing false as loadList's second argument.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.ListLoader;

/**
 * Loads the list for one row after any running timer is stopped.
 */
public final class ListEditClickListener implements View.OnClickListener {
  public final ListActivity activity;
  public final int listId;

  public ListEditClickListener(ListActivity activity, int listId) {
    this.activity = activity;
    // The list id is fixed when the listener is created.
    this.listId = listId;
  }

  @Override
  public final void onClick(View v) {
    // The activity is used through its ListLoader type; only stopThenRun and loadList are called
    // on it.
    ListLoader activity = this.activity;
    int listId = this.listId;
    activity.stopThenRun(() -> activity.loadList(listId, false));
  }
}
