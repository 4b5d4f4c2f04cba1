package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.ListLoader;

/**
 * Loads the list for one row after any running timer is stopped.
 */
public final class ListEditClickListener implements View.OnClickListener {
  public final ListActivity activity;
  public final int position;

  public ListEditClickListener(ListActivity activity, int position) {
    this.activity = activity;
    // The position is fixed when the listener is created.
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    ListLoader activity = this.activity;
    int position = this.position;
    activity.stopThenRun(() -> activity.loadList(position, false));
  }
}
