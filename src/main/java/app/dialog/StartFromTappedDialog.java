/*
 * Builds the full-width dialog shown when a timer is tapped. It has a title in the timer's color,
 * start and cancel buttons, and edit, copy and delete icons. Start goes to StartTimerListener with
 * the tapped TimerSpec, and cancel only dismisses. The caller supplies the edit, copy and delete
 * listeners, which are wrapped in ClickAndDismissListener so the dialog closes after each. The
 * service and its round are read from activity.timerService at construction, so that field must
 * already be set.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import app.timer.TimerSpec;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class StartFromTappedDialog {

    public Dialog dialog;
    public MainActivity activity;
    public TimerService timerService;
    public int selectedIndex;

    public StartFromTappedDialog(final MainActivity activity, String timerName, TimerSpec timer, View.OnClickListener listenerEdit, View.OnClickListener listenerCopy, View.OnClickListener listenerDelete) {
        this.activity = activity;
        timerService = activity.timerService;

        dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_start_from_tapped2);

        AppUtils.setDialogWidthRatio(dialog, 1.0);

        final TextView timerNameView = dialog.findViewById(R.id.title);
        timerNameView.setText(timerName);
        // Both the background and the contrasting text color come from the same displayColor
        // value. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        timerNameView.setBackgroundColor(Color.parseColor(timer.displayColor()));
        timerNameView.setTextColor(ColorPickerDialog.textColorFor(timer.displayColor()));

        // The round is captured when the dialog opens. Start uses this value, not the one current
        // at tap time.
        selectedIndex = timerService.timerState.round;

        dialog.findViewById(R.id.cancel).setOnClickListener(new StartDialogDismissListener(StartFromTappedDialog.this));
        dialog.findViewById(R.id.start).setOnClickListener(new StartTimerListener(StartFromTappedDialog.this, timer));

        final ImageButton edit = dialog.findViewById(R.id.edit);
        final ImageButton copy = dialog.findViewById(R.id.copy);
        final ImageButton delete = dialog.findViewById(R.id.delete);

        edit.setColorFilter(Color.GRAY);
        copy.setColorFilter(Color.GRAY);
        delete.setColorFilter(Color.GRAY);

        edit.setOnClickListener(new ClickAndDismissListener(this, listenerEdit));
        copy.setOnClickListener(new ClickAndDismissListener(this, listenerCopy));
        delete.setOnClickListener(new ClickAndDismissListener(this, listenerDelete));
    }
}
