/*
 * OK handler for ReserveEditDialog. It reads reserveItem at click time, so the listener receives
 * the item as it stands when OK is pressed.
 */
package app.dialog;

import android.view.View;

/**
 * Hands reserveItem to the listener, then closes the dialog.
 */
final class ReserveOkListener implements View.OnClickListener {
    private final ReserveEditDialog owner;

    ReserveOkListener(ReserveEditDialog ownerInput) {
        owner = ownerInput;
    }

    @Override
    public final void onClick(View v) {
        final ReserveEditDialog diag = owner;

        // The listener is told before the dialog closes; listener must already be set or this
        // click fails.
        diag.listener.onReserveSelected(diag.reserveItem);
        diag.dialog.dismiss();
    }
}
