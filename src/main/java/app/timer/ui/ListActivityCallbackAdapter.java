/*
 * Restore callback that only stores a ListActivity holder; it declares no methods of its own.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

public class ListActivityCallbackAdapter implements BackupRestorer.RestoreCallback {
   public final ListActivity.ActivityHolder callback;

   public ListActivityCallbackAdapter(ListActivity.ActivityHolder c) {
      this.callback = c;
   }
}
