/*
 * Closes a DurationPickerDialog by dismissing its inner Dialog, without passing any picked time to
 * its callback.
 */
package app.dialog;

import android.view.View;

public final class TimeDialogDismissListener implements View.OnClickListener {
    public final DurationPickerDialog dialog;

    public TimeDialogDismissListener(DurationPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
