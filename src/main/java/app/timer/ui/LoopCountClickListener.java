/*
 * Opens a number picker for how many loops the list runs, passing the timer's current round count.
 * The picked value goes to MainCallbackAdapter.
 */
package app.timer.ui;

import android.view.View;

import app.dialog.NumberPickerDialog;
import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

public final class LoopCountClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public LoopCountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // Reads timerService without a null check, so it must be bound before this click.
        new NumberPickerDialog(mainActivity, R.string.the_number_of_loops_of_this_list, mainActivity.timerService.timerState.roundCount, 999, 1, new MainCallbackAdapter(mainActivity)).dialog.show();
    }
}
