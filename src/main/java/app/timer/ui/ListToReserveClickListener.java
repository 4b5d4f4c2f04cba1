/*
 * Opens the reservation screen from the list screen by starting ReserveActivity with an explicit
 * intent. Unlike the main-to-list switch, it does not finish the current activity, so the list
 * screen stays beneath it.
 */
package app.timer.ui;

import android.content.Intent;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.ReserveActivity;

public final class ListToReserveClickListener implements View.OnClickListener {
    public final ListActivity listActivity;

    public ListToReserveClickListener(ListActivity listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(listActivity, ReserveActivity.class);
        listActivity.getClass();
        listActivity.startActivity(intent);
    }
}
