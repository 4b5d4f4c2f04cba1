package app.dialog;

import android.view.View;

/**
 * Hands reserveItem to the listener, then closes the dialog.
 */
final class StartClickListener implements View.OnClickListener {
    private final ReserveEditDialog owner;

    StartClickListener(ReserveEditDialog ownerInput) {
        owner = ownerInput;
    }

    @Override
    public final void onClick(View v) {
        final ReserveEditDialog diag = owner;

        diag.listener.onReserveSelected(diag.reserveItem);
        diag.dialog.dismiss();
    }
}
