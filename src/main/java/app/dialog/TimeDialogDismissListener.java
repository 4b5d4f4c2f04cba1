package app.dialog;

import android.view.View;

/**
 * Cancel closes the picker without calling the callback.
 */
public final class TimeDialogDismissListener implements View.OnClickListener {
    public final TimePickerDialog2 dialog;

    public TimeDialogDismissListener(TimePickerDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
