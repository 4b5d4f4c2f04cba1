/*
 * Dismisses the compressed-timer dialog when its cancel button is clicked, with nothing read or
 * saved.
 */
package app.dialog;

import android.view.View;

public class CancelButtonListener implements View.OnClickListener
{
    public final CompressedTimerDialog owner;

    public CancelButtonListener( CompressedTimerDialog w )
    {
        this.owner = w;
    }

    @Override
    public void onClick( View v )
    {
        this.owner.dialog.dismiss();
    }
}
