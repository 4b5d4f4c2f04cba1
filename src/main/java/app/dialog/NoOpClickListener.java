/*
 * Shared do-nothing button handler; an AlertDialog button given it simply closes the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener
{
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
    }
}
