/*
 * Adapts a ListLoader confirm action to a dialog button: a click runs the stored action whatever
 * the dialog or button index.
 */
package app.timer.ui;

import android.content.DialogInterface;

import com.valvirel.watasiha.simplesequentialtimer.ListLoader;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
   public final ListLoader.ConfirmAction callback;

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      var action = this.callback;
      action.run();
   }

   public ConfirmClickListener(ListLoader.ConfirmAction c) {
      this.callback = c;
   }
}
