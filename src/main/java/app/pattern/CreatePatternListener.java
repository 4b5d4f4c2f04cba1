/*
 * On click, inserts a new pattern row, opens a PatternDialog for a model that carries only that
 * new id, then dismisses the list dialog.
 */
package app.pattern;

import android.view.View;

import app.timer.ui.TaskDatabase;

public final class CreatePatternListener implements View.OnClickListener {
    public final PatternListDialog dialog;

    public CreatePatternListener(PatternListDialog patternListDialog) {
        this.dialog = patternListDialog;
    }

    @Override
    public final void onClick(View view) {
        PatternListDialog patternListDialog = this.dialog;
        PatternModel patternModel = new PatternModel();
        // The row is created before the editor opens, so the editor works on an id that already
        // exists in the table.
        patternModel.patternId = TaskDatabase.getInstance().getViewModel().insertNewPattern();
        new PatternDialog(patternListDialog.dialog.getContext(), patternModel, null).dialog.show();
        patternListDialog.dialog.dismiss();
    }
}
