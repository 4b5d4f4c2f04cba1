/*
 * Closes a RemainingTimeDialog's dialog when the bound view is tapped; any dismiss listener
 * registered on that dialog then runs.
 */
package app.dialog;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final RemainingTimeDialog owner;

    CloseClickListener(RemainingTimeDialog ownerInput) {
        owner = ownerInput;
    }

    @Override
    public final void onClick(View v) {
        final RemainingTimeDialog diag = owner;

        diag.dialog.dismiss();
    }
}
