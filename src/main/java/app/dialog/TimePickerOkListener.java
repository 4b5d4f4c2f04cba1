package app.dialog;

import android.view.View;

public final class TimePickerOkListener implements View.OnClickListener {
    public final TimePickerDialog2 dialog;

    public TimePickerOkListener(TimePickerDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        TimePickerDialog2 d = this.dialog;
        TimePickerDialog2.TimePickedCallback callback = d.callback;
        // A null callback is allowed, and the dialog still closes.
        if (callback != null) {
            callback.onTimePicked(d.timePicker.getPickedTime());
        }
        d.dialog.dismiss();
    }
}
