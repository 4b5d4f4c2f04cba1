package com.valvirel.watasiha.simplesequentialtimer;

import android.view.View;
import android.widget.TextView;

import app.timer.ui.ReserveEntry;
import app.dialog.ReserveEditDialog;

/**
 * Opens the edit dialog for one reservation row. The dialog works on a copy of the row's entry, so
 * Cancel leaves the entry as it was; ReserveTimeSetListener copies the edits back on OK.
 */
public class ReserveItemClickListener implements View.OnClickListener
{

    public final ReserveActivity activity;
    public final ReserveEntry reserve;
    public final TextView titleView;

    @Override
    public void onClick(View view)
    {
        // The time-set listener wraps this click listener so that it can reach the activity and
        // the row's title view.
        ReserveEntry copy = new ReserveEntry();
        copy.selectedIndex = reserve.selectedIndex;
        copy.offset = reserve.offset;
        copy.weekdays = reserve.weekdays.clone();
        final ReserveEditDialog dialog = new ReserveEditDialog(activity, copy, new ReserveTimeSetListener(this));
        dialog.refreshStartTime();
        dialog.dialog.show();
    }

    public ReserveItemClickListener(ReserveActivity activity, ReserveEntry reserve, TextView titleView)
    {
        this.activity = activity;
        this.reserve = reserve;
        this.titleView = titleView;
    }

}
