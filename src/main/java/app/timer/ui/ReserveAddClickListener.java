/*
 * Creates a new reservation from the reserve screen. It opens an edit dialog on a fresh
 * ReserveEntry. When the dialog returns the entry, a ReserveInserter transaction stores it, the
 * entry is added to the screen and the next reservation is refreshed.
 */
package app.timer.ui;

import android.view.View;
import android.widget.Toast;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.ReserveActivity;

import app.dialog.ReserveEditDialog;

public class ReserveAddClickListener implements View.OnClickListener {
    public final ReserveActivity reserveActivity;

    public ReserveAddClickListener(ReserveActivity reserveActivity) {
        this.reserveActivity = reserveActivity;
    }

    @Override
    public void onClick(View v) {
        ReserveEntry newEntry = new ReserveEntry();
        ReserveEditDialog dialog = new ReserveEditDialog(reserveActivity, newEntry,
                new ReserveEditDialog.ReserveSelectListener() {

            @Override
            public void onReserveSelected(ReserveEntry entry) {
                TaskDatabase database = TaskDatabase.getInstance();
                boolean success = database.runTransaction(new ReserveInserter(entry));

                if (success) {
                    // After a successful insert, the entry's count is set to the largest rowid in
                    // the reserve table, read as the new row's id.
                    entry.count = database.queryMax("rowid",
                            "reserve", " 1=1 ");
                }

                if (success) {
                    reserveActivity.addReserveItem(entry);
                    ReserveActivity.refreshNextReservation(reserveActivity);
                } else {
                    // A failed transaction adds nothing to the screen and only shows a failure
                    // toast.
                    Toast.makeText(reserveActivity, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.refreshStartTime();
        dialog.dialog.show();
    }


}
