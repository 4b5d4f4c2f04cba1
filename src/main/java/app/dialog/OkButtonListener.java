/*
 * Handles OK in the compressed-timer dialog by validating the ratio from calcPercent and starting
 * the list scaled by it.
 */
package app.dialog;

import android.view.View;
import android.widget.Toast;

import app.timer.ui.ListItemAction;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

public class OkButtonListener implements View.OnClickListener
{
    public final CompressedTimerDialog owner;

    public OkButtonListener( CompressedTimerDialog w )
    {
        this.owner = w;
    }

    @Override
    public void onClick( View v )
    {
        double percent = CompressedTimerDialog.calcPercent( this.owner );
        // Accepted ratios are above 0 and at most 1: 0.5 passes, while 0 or 1.2 shows a long toast
        // and leaves the dialog open.
        if( percent == 0 || percent > 1 )
        {
            Toast.makeText( this.owner.dialog.getContext(), R.string.invalid_input_compressed, Toast.LENGTH_LONG ).show();
        }
        else
        {
            CompressedTimerDialog.CompressedListener listener = this.owner.listener;
            double r = CompressedTimerDialog.calcPercent( this.owner );
            ListItemAction action = (ListItemAction)listener;
            ListActivity listActivity = action.activity;
            int listId = action.position;
            // The lists are refreshed only when the scaled start succeeds; the dialog closes
            // either way.
            if( TaskDatabase.getInstance().startListScaled( listId, r ) )
            {
                listActivity.refreshLists();
            }
            this.owner.dialog.dismiss();
        }
    }
}
