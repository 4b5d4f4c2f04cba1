package app.timer.ui;

import android.app.AlertDialog;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

/**
 * Loads at once when the timer is idle or absent; otherwise it first asks to stop through
 * StopTimerDialogListener.
 */
public final class ToggleServiceClickListener implements View.OnClickListener {
	
	public final MainActivity activity;
	
	public ToggleServiceClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final MainActivity activity = this.activity;
		final TimerService service = activity.timerService;
		// a running timer has to be stopped before loading
		if (service != null && !service.isIdling()) {
			new AlertDialog.Builder(activity).setTitle(R.string.stop_progress_dialog_title)
					.setMessage(activity.getString(R.string.message_for_stop_to_start_loading))
					.setPositiveButton("Yes", new StopTimerDialogListener(activity))
					.setNegativeButton("No", DismissDialogListener.INSTANCE).show();
		} else {
			// Read again from the activity; when it is null, the click does nothing.
			final TimerService current = activity.timerService;
			if (current != null)
				current.resetTimer();
		}
	}
}
