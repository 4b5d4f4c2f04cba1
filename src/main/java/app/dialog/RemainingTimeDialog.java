/*
 * Holds a full-width dialog for changing the running timer's remaining time, with a TimePickerView
 * and OK and cancel buttons. OK is handled by RemainingTimeOkListener, which reads timePicker and
 * timerService from here; cancel goes to CloseClickListener.
 */
package app.dialog;

import android.app.Dialog;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.TimePickerView;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class RemainingTimeDialog {
    public Dialog dialog;
    public TimerService timerService;
    public final TimePickerView timePicker;

    public RemainingTimeDialog(MainActivity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_set_remaining_time);

        AppUtils.setDialogWidthRatio(dialog, 1.0);

        dialog.findViewById(R.id.ok).setOnClickListener(new RemainingTimeOkListener(this));
        dialog.findViewById(R.id.cancel).setOnClickListener(new CloseClickListener(this));

        // The service is read from the activity once, at construction, so a service bound later is
        // not seen unless this field is reassigned.
        timerService = activity.timerService;
        timePicker = dialog.findViewById(R.id.timePicker);

    }
}
