package com.valvirel.watasiha.simplesequentialtimer;

import android.view.View;
import android.widget.TextView;

import app.timer.ui.ReserveEntry;
import app.dialog.ReserveEditDialog;

/**
 * Opens the edit dialog for one reservation row. The dialog works on the same entry object the row
 * shows.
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
        final ReserveEditDialog dialog = new ReserveEditDialog(activity, reserve, new ReserveTimeSetListener(this));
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
