/*
 * Copies one weekday check box into the reserve entry being edited, writing its state to the
 * weekdays slot for the index given at construction.
 */
package app.dialog;

import android.widget.CompoundButton;

import app.timer.ui.ReserveEntry;

final class DayCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ReserveEditDialog owner;
    private final int dayIndex;

    DayCheckListener(ReserveEditDialog ownerInput, int dayIndexInput) {
        owner = ownerInput;
        dayIndex = dayIndexInput;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        final int d = dayIndex;
        final ReserveEditDialog diag = owner;

        ReserveEntry entry = diag.reserveItem;
        // Indexes outside 0 to 6 are ignored, so a check box built with 7 changes nothing.
        if (d >= 0 && d < 7) entry.weekdays[d] = isChecked;
    }
}
