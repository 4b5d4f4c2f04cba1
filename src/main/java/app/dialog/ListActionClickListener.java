package app.dialog;

import android.view.View;

/** リングトーン選択画面を開く */
public final class ListActionClickListener implements View.OnClickListener
{
    public final TaskEditorDialog settings;

    public ListActionClickListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( View v )
    {
        TaskEditorDialog self = settings;
        // The chosen ringtone is delivered to a BgmNameCallback bound to this editor.
        self.activity.pickRingtone( new BgmNameCallback( self ) );
    }
}
