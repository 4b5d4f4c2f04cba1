/*
 * Click handler that asks the editor's activity to run its ringtone picker, handing it a fresh
 * RingtoneCallback so the result reaches the same editor that was clicked.
 */
package app.dialog;

import android.view.View;

/** リングトーン選択画面を開く */
public final class RingtonePickerListener implements View.OnClickListener
{
    public final TaskEditorDialog settings;

    public RingtonePickerListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( View v )
    {
        TaskEditorDialog self = settings;
        // The chosen ringtone is delivered to a RingtoneCallback bound to this editor.
        self.activity.pickRingtone( new RingtoneCallback( self ) );
    }
}
