package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import c.c.a.a.timer.dispatch.PausedEventHandler;

public final class ServiceToggleClickListener implements View.OnClickListener {
	
	public final MainActivity activity;
	
	public ServiceToggleClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final MainActivity activity = this.activity;
		final TimerService service = activity.timerService;
		if (service != null) {
			final boolean idling = service.isIdling();
			final TimerService current = activity.timerService;
			// An idle timer starts; otherwise the PausedEventHandler state resumes and any other
			// state pauses. A null service ignores the click.
			if (idling)
				current.startTimer();
			else {
				if (current.activeMachine.state instanceof PausedEventHandler)
					current.resumeCounting();
				else 
					current.pauseCounting();
			}
		}
	}
}
