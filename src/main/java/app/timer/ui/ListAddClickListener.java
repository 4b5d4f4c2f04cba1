package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

/**
 * Creates a new list and opens it, first asking to stop a running timer.
 */
public final class ListAddClickListener implements View.OnClickListener {
   public final ListActivity activity;

   public ListAddClickListener(ListActivity act) {
      this.activity = act;
   }

   @Override
   public final void onClick(View v) {
      ListActivity act = this.activity;
      act.stopThenRun(new NewListCallback(act));
   }
}
