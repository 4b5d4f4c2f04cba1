/*
 * Builds a time-picker dialog. The constructor inflates the layout, makes it full width, wires the
 * OK and cancel buttons to listeners that receive this object, sets the explanation text and
 * presets the picker. Those listeners later read timePicker and callback from this object. Showing
 * the dialog is left to the caller.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.TimePickerView;

/**
 * Full-width dialog with an explanation line and a time picker preset to a value.
 */
public class DurationPickerDialog {

    /**
     * Created in the constructor and never shown here; the caller shows it and the button
     * listeners reach it through this field.
     */
    public Dialog dialog;

    public final TimePickerView timePicker;

    public final TimePickedCallback callback;

    /**
     * Receives the picked duration in milliseconds.
     */
    public interface TimePickedCallback {
        void onTimePicked(final long durationMs);
    }

    public DurationPickerDialog(final Context context, final String explanation, final long preset, TimePickedCallback callback) {
        // callback may be null. OK then only closes the dialog.
        this.callback = callback;

        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_time_picker);

        AppUtils.setDialogWidthRatio(dialog, 1.0);

        // Both listeners get this object before timePicker is assigned below; they can only be
        // clicked once the caller shows the dialog, after the constructor has finished.
        dialog.findViewById(R.id.ok).setOnClickListener(new TimePickerOkListener(this));
        dialog.findViewById(R.id.cancel).setOnClickListener(new TimeDialogDismissListener(this));

        ((TextView) dialog.findViewById(R.id.explanation)).setText(explanation);

        timePicker = dialog.findViewById(R.id.timePicker);
        // The preset is applied after the picker is looked up, overriding the layout's default.
        timePicker.set(preset);
    }
}
