/*
 * Click handler that opens the vibration pattern chooser. It builds a PatternSelectDialog on the
 * editor's activity with the editor as its second argument, fills the list and shows it.
 */
package app.dialog;

import android.view.View;

/** バイブレーションパターンの選択ダイアログを開く */
public final class VibPatternPickerListener implements View.OnClickListener
{
    public final TaskEditorDialog settings;

    public VibPatternPickerListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onClick( View v )
    {
        TaskEditorDialog self = settings;
        // The editor itself goes in as the second argument alongside its activity.
        PatternSelectDialog patternDialog = new PatternSelectDialog( self.activity, self );
        // Filled before showing, so the list is complete on first display; each click builds a
        // fresh dialog.
        patternDialog.populateList();
        patternDialog.dialog.show();
    }
}
