package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

/**
 * Only stores the holder; the class body adds no methods.
 */
public class ListActivityCallbackAdapter implements ListController.ListCallback {
   public final ListActivity.ActivityHolder callback;

   public ListActivityCallbackAdapter(ListActivity.ActivityHolder c) {
      this.callback = c;
   }
}
