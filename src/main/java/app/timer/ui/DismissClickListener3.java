/*
 * Dialog button listener that only dismisses its dialog; since it holds no state, its one static
 * instance can be shared.
 */
package app.timer.ui;

import android.content.DialogInterface;

public final class DismissClickListener3 implements DialogInterface.OnClickListener {
   public static final DismissClickListener3 instance = new DismissClickListener3();

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
