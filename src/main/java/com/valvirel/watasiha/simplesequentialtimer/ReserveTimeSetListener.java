package com.valvirel.watasiha.simplesequentialtimer;

import app.timer.ui.ReserveEntry;
import app.timer.ui.TaskDatabase;
import app.timer.ui.UpdateReserveTask;
import app.dialog.ReserveEditDialog;

/**
 * Called when the selected items of reserve dialog changed
 */

public class ReserveTimeSetListener implements ReserveEditDialog.ReserveSelectListener
{

    public final ReserveItemClickListener itemClickListener;

    @Override
    public void onReserveSelected(ReserveEntry edited)
    {
        // The dialog edited a copy; its values reach the row's entry only here.
        ReserveEntry reserve = itemClickListener.reserve;
        reserve.selectedIndex = edited.selectedIndex;
        reserve.offset = edited.offset;
        reserve.weekdays = edited.weekdays;
        // The title is rebound first, then the change is stored. The refresh runs last because it
        // reads the next reservation back from the database.
        itemClickListener.activity.bindReserveItem(reserve, itemClickListener.titleView);
        TaskDatabase.getInstance().runTransaction(new UpdateReserveTask(reserve));
        ReserveActivity.refreshNextReservation(itemClickListener.activity);
    }

    public ReserveTimeSetListener(ReserveItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }
}
