/*
 * Opens a 24-hour time picker preset from the reserve entry's offset, read as minutes since
 * midnight, and hands the picked time to a TimeSetListener.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ReserveActivity;

final class TimePickerClickListener implements View.OnClickListener {
    private final ReserveEditDialog owner;
    private final ReserveActivity activity;

    TimePickerClickListener(ReserveEditDialog ownerInput, ReserveActivity activityInput) {
        owner = ownerInput;
        activity = activityInput;
    }

    @Override
    public final void onClick(View v) {
        final ReserveEditDialog diag = owner;
        final ReserveActivity a = activity;

        // An offset of 605 presets 10:05, because 605 / 60 is 10 and 605 % 60 is 5.
        new TimePickerDialog(a, new TimeSetListener(diag),
                diag.reserveItem.offset / 60, diag.reserveItem.offset % 60, true)
                .show();
    }
}
