/*
 * Shared dialog button handler for the list screen that closes whatever dialog it is attached to.
 */
package app.timer.ui;

import android.content.DialogInterface;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

public final class ListDismissListener implements DialogInterface.OnClickListener {
    public static final ListDismissListener INSTANCE = new ListDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str = ListActivity.pendingAction;
        dialogInterface.dismiss();
    }
}
