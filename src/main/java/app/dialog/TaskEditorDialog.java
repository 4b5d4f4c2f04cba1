/*
 * Builds the non-cancelable dialog used to enter or edit a timer. It holds a name field, an
 * hour-minute-second picker and collapsible option rows for ringtone, spoken remaining time,
 * vibration, colour and background music. Each option row gets a picker handler on its inner item
 * view and a second handler in its clickListener field; for the spoken-time row that handler is
 * resetReadOutLoud. The setters keep each public field and its row label in step. reset clears the
 * form for a new timer, and showTask fills it from an existing TimerSpec before showing it.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.timer.TimerSpec;
import app.timer.ui.SubInfoMenu;
import app.timer.ui.TaskDatabase;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;
import com.valvirel.watasiha.simplesequentialtimer.TimePickerView;

public class TaskEditorDialog implements PatternSelectDialog.PatternCallback, ColorPickerDialog.ColorSelectListener {

    public Dialog dialog;

    public MainActivity activity;

    public EditText nameEdit;

    public TimePickerView timePicker;

    public Button okButton;
    public Button closeButton;

    /**
     * Hex colour string later passed to Color.parseColor; it changes through setColor or direct
     * assignment.
     */
    public String color = "#FFFFFF";

    /**
     * -1 means no stored pattern; for -1, VibrationHelper.vibrateById plays the caller's default
     * pattern.
     */
    public int vibrationId = -1;

    /**
     * -1 goes with the global_value label that resetReadOutLoud shows.
     */
    public int readOutLoud = -1;

    /**
     * Set only by showTask with a non-null task; reset leaves it unchanged.
     */
    public TimerSpec task;

    public String ringtoneUri;
    public String bgmPath;

    public OnTaskSelectedListener listener;

    public TaskEditorDialog(MainActivity ctx, OnTaskSelectedListener listener){
        this.activity = ctx;
        this.listener = listener;
        dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.dialog_task_editor);
        dialog.setTitle(R.string.add_timer);
        // Back presses and outside taps cannot close the dialog, so it closes only through a
        // dismiss call, such as one from a button handler.
        dialog.setCancelable(false);
        nameEdit = dialog.findViewById(R.id.name);
        timePicker = dialog.findViewById(R.id.timePicker);
        okButton = dialog.findViewById(R.id.ok);
        closeButton = dialog.findViewById(R.id.close);

        // Runs after the views above are found, because every setter looks up its row in the
        // dialog.
        reset();

        okButton.setOnClickListener(new CreateTimerClickListener(this));

        closeButton.setOnClickListener(new RefreshDismissListener(this));

        dialog.findViewById(R.id.show_options).setOnClickListener(new ShowOptionsListener(this));

        SettingItemView item;

        item = dialog.findViewById(R.id.ringtone);
        item.findViewById(R.id.item).setOnClickListener(new RingtonePickerListener(this));
        item.clickListener = new ClearSettingListener(this);

        item = dialog.findViewById(R.id.readOutLoudRemainingTime);
        item.findViewById(R.id.item).setOnClickListener(new ReadOutPatternClickListener(this));
        item.clickListener = this::resetReadOutLoud;

        item = dialog.findViewById(R.id.vibration);
        item.findViewById(R.id.item).setOnClickListener(new VibPatternPickerListener(this));
        item.clickListener = new ResetVibrationListener(this);

        item = dialog.findViewById(R.id.color);
        item.findViewById(R.id.item).setOnClickListener(new ColorPickerClickListener(this));
        item.clickListener = new ColorSettingListener(this);

        item = dialog.findViewById(R.id.bgm_path_tv);
        item.findViewById(R.id.item).setOnClickListener(new BgmPickerListener(this));
        item.clickListener = new NoBgmSettingListener(this);

        dialog.setOnDismissListener(new DialogDismissListener(this));

        AppUtils.setDialogWidthRatio(dialog, 1);
        // The dialog starts with options collapsed and the show_options button visible.
        setOptionsVisible(View.GONE);
    }

    public final void reset(){
        nameEdit.setText("");
        timePicker.set(0);
        // The label text itself becomes bgmPath, so the no-music state is stored as that localised
        // string.
        setBgmPath(activity.getString(R.string.no_bgm));

        setVibration(-1);
        // An empty string stands for no ringtone; setRingtone also turns null into it.
        setRingtone("");

        resetReadOutLoud();
    }

    public void setColor(String color){
        this.color = color;
        SettingItemView item = dialog.findViewById(R.id.color);
        item.setValue(color);
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as
        // "FFFFFF" without the leading '#', before the row background changes.
        item.setBackgroundColor(Color.parseColor(color));
        // The label colour is derived from the same string by ColorPickerDialog.textColorFor.
        item.setTextColor(ColorPickerDialog.textColorFor(color));
    }

    public void setBgmPath(String bgm){
        this.bgmPath = bgm;
        SettingItemView item  = dialog.findViewById(R.id.bgm_path_tv);
        item.setValue(bgmPath);
    }

    public void setRingtone(String uri){
        if(uri == null){
            uri = "";
        }
        ringtoneUri = uri;
        SettingItemView item = dialog.findViewById(R.id.ringtone);
        item.setValue(SubInfoMenu.getInstance().resolveName(activity, ringtoneUri));
    }

    public void setReadOutLoud(int id, String value){
        readOutLoud = id;
        SettingItemView item = dialog.findViewById(R.id.readOutLoudRemainingTime);
        // The row shows the description resolved from the id and value, not the raw id.
        item.setValue(SubInfoMenu.getInstance().resolveSubInfo(activity, id, value));
    }

    public void resetReadOutLoud(){
        readOutLoud = -1;
        SettingItemView item = dialog.findViewById(R.id.readOutLoudRemainingTime);
        item.setValue(dialog.getContext().getString(R.string.global_value));
    }

    public void setVibration(int id){
        vibrationId = id;
        SettingItemView item = dialog.findViewById(R.id.vibration);
        // The label is the database name for the id, and that lookup is made for -1 as well.
        item.setValue(TaskDatabase.getInstance().getVibPatternName(activity, id));
    }

    public final void setOptionsVisible(int visible){
        dialog.findViewById(R.id.options).setVisibility(visible);
        // Options and the show_options button are mutually exclusive: GONE hides the options and
        // shows the button, while any other value, such as VISIBLE, shows the options and hides
        // the button.
        dialog.findViewById(R.id.show_options).setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
    }

    public final String getName(){
        return nameEdit.getText().toString();
    }

    public final int getHour(){
        return timePicker.getHour();
    }
    public final int getMinute(){
        return timePicker.getMinute();
    }
    public final int getSecond(){
        return timePicker.getSecond();
    }

    public void showTask(TimerSpec task){
        // Set on every call, before the null check, so the activity sees it even when an empty
        // form opens.
        activity.skipListRedirect = true;
        // A null task opens the form with its current contents, such as the cleared state after
        // reset.
        if(task != null){
            this.task = task;

            final String tname = task.name;
            nameEdit.setText(tname);

            long millis = task.durationMs;
            // The duration is split into three parts, and each part is set on the picker
            // separately.
            long hour = AppUtils.getHoursFromMillis(millis);
            timePicker.setHour(hour);
            long minute = AppUtils.getMinutesFromMillis(millis);
            timePicker.setMinute(minute);
            long second = AppUtils.getSecondsFromMillis(millis);
            timePicker.setSecond(second);

            setBgmPath(task.bgm);
            setColor(task.displayColor());
            setVibration(task.order);
            setRingtone(task.note);
            setReadOutLoud(task.position, null);
        }
        // The dialog is shown in both cases.
        dialog.show();
    }

    public interface OnTaskSelectedListener {
        void onTaskSelected(TimerSpec task);
    }
}
