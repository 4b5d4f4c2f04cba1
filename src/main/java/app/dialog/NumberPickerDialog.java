/*
 * Shows a titleless full-width dialog with one number picker and uses it to set the loop count of
 * the running timer sequence. OK writes the value through a LoopCountUpdater transaction. Only on
 * success does it update the sequence's roundCount and refresh the main screen's progress label
 * and total time. Cancel and OK both close the dialog.
 */
package app.dialog;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.timer.TimerSequence;
import app.timer.ui.LoopCountUpdater;
import app.timer.ui.MainCallbackAdapter;
import app.timer.ui.TaskDatabase;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

public class NumberPickerDialog
{
    public final Dialog dialog;

    /**
     * listener must be a MainCallbackAdapter, because OK reads its mainActivity to reach the timer
     * service.
     */
    public NumberPickerDialog( Context context, int titleResId, int initial, int max, int min, final NumberPickedListener listener )
    {
        dialog = new Dialog( context );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_number_picker );
        AppUtils.setDialogWidthRatio( dialog, 1.0 );

        ((TextView)dialog.findViewById( R.id.title )).setText( titleResId );
        final NumberPicker picker = dialog.findViewById( R.id.numberPicker );
        // min and max bound the picker, and initial is applied after both are set.
        picker.setMaxValue( max );
        picker.setMinValue( min );
        picker.setValue( initial );
        dialog.findViewById( R.id.cancel ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                dialog.dismiss();
            }
        } );
        dialog.findViewById( R.id.ok ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Clearing focus makes the picker commit any typed-in number before getValue reads
                // it.
                picker.clearFocus();
                int value = picker.getValue();
                MainActivity mainActivity = ((MainCallbackAdapter)listener).mainActivity;
                TimerSequence sequence = mainActivity.timerService.timerState;

                // ループ回数を保存し、成功したら画面へ反映する
                TaskDatabase store = TaskDatabase.getInstance();
                int sequenceId = sequence.listId;
                boolean updated;
                // The in-memory roundCount changes only after the database write succeeds, so
                // screen and store stay in step; a failed write closes the dialog with no message.
                if( store.runTransaction( new LoopCountUpdater( value, sequenceId ) ) )
                {
                    sequence.roundCount = value;
                    updated = true;
                }
                else
                {
                    updated = false;
                }
                if( updated )
                {
                    mainActivity.setListProgress( sequence.roundLabel() );
                    // The total depends on roundCount, so it is recomputed after the assignment.
                    mainActivity.updateTotalTime();
                }
                dialog.dismiss();
            }
        } );
    }

    public interface NumberPickedListener
    {
    }
}
