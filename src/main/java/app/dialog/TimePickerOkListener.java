/*
 * Confirms a DurationPickerDialog by passing the picker's time to the dialog's callback, if one is
 * set, and then dismissing the dialog in either case.
 */
package app.dialog;

import android.view.View;

public final class TimePickerOkListener implements View.OnClickListener {
    public final DurationPickerDialog dialog;

    public TimePickerOkListener(DurationPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DurationPickerDialog d = this.dialog;
        DurationPickerDialog.TimePickedCallback callback = d.callback;
        if (callback != null) {
            callback.onTimePicked(d.timePicker.getPickedTime());
        }
        d.dialog.dismiss();
    }
}
