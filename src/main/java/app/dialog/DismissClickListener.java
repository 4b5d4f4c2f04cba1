/*
 * Closes the ReserveEditDialog's dialog when the bound view is tapped; any dismiss listener
 * registered on that dialog then runs.
 */
package app.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final ReserveEditDialog owner;

    DismissClickListener(ReserveEditDialog ownerInput) {
        owner = ownerInput;
    }

    @Override
    public final void onClick(View v) {
        final ReserveEditDialog diag = owner;

        diag.dialog.dismiss();
    }
}
