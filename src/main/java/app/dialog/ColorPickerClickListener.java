/*
 * Opens a ColorPickerDialog on the editor's activity for the task editor that owns this listener,
 * passing the editor itself as the second argument, and shows it.
 */
package app.dialog;

import android.view.View;

/** カラーピッカーを開く */
public final class ColorPickerClickListener implements View.OnClickListener
{
    public final TaskEditorDialog settings;

    public ColorPickerClickListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( View v )
    {
        TaskEditorDialog self = settings;
        new ColorPickerDialog( self.activity, self ).dialog.show();
    }
}
