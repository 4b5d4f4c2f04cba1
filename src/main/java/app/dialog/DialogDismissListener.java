/*
 * Clears the activity's skipListRedirect flag whenever the task editor dialog is dismissed,
 * whichever way it was closed.
 */
package app.dialog;

import android.content.DialogInterface;

/** エディターを閉じた際 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener
{
    public final TaskEditorDialog settings;

    public DialogDismissListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onDismiss( DialogInterface arg0 )
    {
        settings.activity.skipListRedirect = false;
    }
}
