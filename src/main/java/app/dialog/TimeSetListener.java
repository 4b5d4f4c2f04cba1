/*
 * Stores a picked time back into the reserve entry as minutes, so 10:05 becomes 605, then asks the
 * dialog to redraw its start time.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final ReserveEditDialog owner;
TimeSetListener(ReserveEditDialog ownerInput){owner = ownerInput;}
    @Override
    public final void onTimeSet(TimePicker v, int hour, int minute){
        final ReserveEditDialog diag = owner;

        diag.reserveItem.offset = (hour * 60 + minute);
        diag.refreshStartTime();
    }
}
