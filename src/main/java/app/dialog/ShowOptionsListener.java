/*
 * Click handler that reveals the task editor's optional settings by passing View.VISIBLE to
 * setOptionsVisible on the editor it holds.
 */
package app.dialog;

import android.view.View;

/** 対応するオプションを表示 */
public final class ShowOptionsListener implements View.OnClickListener
{
    public final TaskEditorDialog settings;

    public ShowOptionsListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( View v )
    {
        // Only shows the options; this listener never hides them again.
        settings.setOptionsVisible( View.VISIBLE );
    }
}
