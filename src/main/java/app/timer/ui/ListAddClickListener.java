package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

/**
 * Opens the dialog for creating a new list.
 */
public final class ListAddClickListener implements View.OnClickListener {
   public final ListActivity activity;

   public ListAddClickListener(ListActivity act) {
      this.activity = act;
   }

   @Override
   public final void onClick(View v) {
      ListActivity act = this.activity;
      act.showDialog(new ListCreateDialog(act));
   }
}
