/*
 * Shared, stateless dialog button handler that closes its dialog; INSTANCE serves as a cancel
 * action.
 */
package app.timer.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
