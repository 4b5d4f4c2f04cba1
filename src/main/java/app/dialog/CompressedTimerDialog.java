/*
 * Shows a dialog for starting a list at a reduced length, given either as a percentage or as a
 * target duration. The constructor sums one round of the list's tasks and multiplies it by the
 * second value of getListInfo for the overall total, then prints both under the explanation.
 * calcPercent turns the current input into a ratio, readPickers supplies the picked duration, and
 * updateVisibility swaps the percent and time panes. OkButtonListener, CancelButtonListener and
 * PercentOrTimeListener call back into these.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.StringUtils;
import app.timer.TimerSpec;
import app.timer.ui.TaskDatabase;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.ArrayList;

public class CompressedTimerDialog
{
    public Dialog         dialog;
    public NumberPicker   hourPicker;
    public NumberPicker   minute1Picker;
    public NumberPicker   minute10Picker;
    public NumberPicker   second1Picker;
    public NumberPicker   second10Picker;
    public            String title;
    /**
     * Round time multiplied by the second value from getListInfo; used as the base when the total
     * radio button is checked.
     */
    public            long   totalTime;
    /**
     * Sum of durationMs times count over the list's tasks for a single round.
     */
    public            long   roundTotal;

    public CompressedListener listener;

    public CompressedTimerDialog( final Activity parent,
                                  int listId,
                                  final CompressedListener listener )
    {
        dialog = new Dialog( parent );
        dialog.setContentView( R.layout.dialog_make_compressed );

        Pair<String, Integer> tcp = null;
        long taskGroupTime = 0;
        {
            this.listener = listener;

            hourPicker = dialog.findViewById( R.id.hour );
            minute10Picker = dialog.findViewById( R.id.minute10 );
            minute1Picker = dialog.findViewById( R.id.minute1 );
            second10Picker = dialog.findViewById( R.id.second10 );
            second1Picker = dialog.findViewById( R.id.second1 );

            RadioGroup percentOrTime = dialog.findViewById( R.id.percent_or_time );
            percentOrTime.setOnCheckedChangeListener( new PercentOrTimeListener( this ) );

            dialog.findViewById( R.id.ok ).setOnClickListener( new OkButtonListener( this ) );
            dialog.findViewById( R.id.cancel ).setOnClickListener( new CancelButtonListener( this ) );

            // Each picker holds one digit; the tens of minutes and seconds stop at 5, so the time
            // input spans 0:00:00 to 9:59:59.
            hourPicker.setMaxValue( 9 );
            hourPicker.setMinValue( 0 );
            minute10Picker.setMaxValue( 5 );
            minute10Picker.setMinValue( 0 );
            minute1Picker.setMaxValue( 9 );
            minute1Picker.setMinValue( 0 );
            second10Picker.setMaxValue( 5 );
            second10Picker.setMinValue( 0 );
            second1Picker.setMaxValue( 9 );
            second1Picker.setMinValue( 0 );
            ((NumberPicker)dialog.findViewById( R.id.percent0 )).setMaxValue( 9 );
            ((NumberPicker)dialog.findViewById( R.id.percent0 )).setMinValue( 0 );
            ((NumberPicker)dialog.findViewById( R.id.percent1 )).setMaxValue( 9 );
            ((NumberPicker)dialog.findViewById( R.id.percent1 )).setMinValue( 0 );

            {
                // ダイアログの幅を画面の幅に変更
                int w = parent.getResources().getDisplayMetrics().widthPixels;
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = w;
                dialog.getWindow().setAttributes( lp );
            }

            tcp = TaskDatabase.getInstance().getListInfo( listId );
            ArrayList<TimerSpec> tasks = TaskDatabase.getInstance().getTasks( listId );
            for( TimerSpec e : tasks )
            {
                // For example, a task of 30000 ms run twice and one of 60000 ms run once add up to
                // 120000 ms per round.
                taskGroupTime += e.durationMs * e.count;
            }
        }

        roundTotal = taskGroupTime;

        this.title = tcp.first;
        this.totalTime = taskGroupTime * tcp.second;
        ((TextView)dialog.findViewById( R.id.message )).setText( StringUtils.ensureSuffix( dialog.getContext().getString( R.string.compress_explanation ), "\n\n" ).append( title ).append( "\n" ).append( "total:" ).append( AppUtils.formatDuration( totalTime ) ).append( "  " ).append( "round:" ).append( AppUtils.formatDuration( roundTotal ) ).toString() );

        // Called after the pickers and radio group are bound, so the pane matching the initially
        // checked radio button is shown.
        updateVisibility();

        // Default
        {
            ((NumberPicker)dialog.findViewById( R.id.percent1 )).setValue( 5 );
        }
    }

    /**
     * 入力内容から圧縮率を算出する
     */
    public static double calcPercent( CompressedTimerDialog w )
    {
        double r;
        // Time mode divides the picked duration by the total or the round time, chosen by the
        // second radio group; percent mode joins two digit pickers. With a 120000 ms round and one
        // minute picked, the ratio is 60000 / 120000 = 0.5, while tens 5 and units 0 give 0.50.
        int checkedTimeRbId = ((RadioGroup)w.dialog.findViewById( R.id.percent_or_time )).getCheckedRadioButtonId();
        if( checkedTimeRbId == R.id.time_rb )
        {
            long base = (((RadioGroup)w.dialog.findViewById( R.id.total_or_round )).getCheckedRadioButtonId() == R.id.total) ? w.totalTime : w.roundTotal;
            r = w.readPickers() / (double)base;
        }
        else
        {
            NumberPicker tensPicker = w.dialog.findViewById( R.id.percent1 );
            NumberPicker unitsPicker = w.dialog.findViewById( R.id.percent0 );
            r = (10 * tensPicker.getValue() + unitsPicker.getValue()) / 100.0;
        }
        return r;
    }

    public final double readPickers()
    {
        // Minutes and seconds are rebuilt from their digit pickers before AppUtils.toMillis
        // combines them with the hours; for example, tens 1 and units 5 give 15.
        return AppUtils.toMillis(
                hourPicker.getValue(),
                10 * minute10Picker.getValue() + minute1Picker.getValue(),
                10 * second10Picker.getValue() + second1Picker.getValue() );
    }

    public final void updateVisibility()
    {
        RadioGroup group = dialog.findViewById( R.id.percent_or_time );
        // Exactly one of the time and percent panes is visible; any checked id other than time_rb
        // shows the percent pane.
        if( group.getCheckedRadioButtonId() == R.id.time_rb )
        {
            dialog.findViewById( R.id.time_layout ).setVisibility( View.VISIBLE );
            dialog.findViewById( R.id.percent_layout ).setVisibility( View.GONE );
        }
        else
        {
            dialog.findViewById( R.id.time_layout ).setVisibility( View.GONE );
            dialog.findViewById( R.id.percent_layout ).setVisibility( View.VISIBLE );
        }
    }

    public interface CompressedListener
    {

    }
}
