/*
 * Positive-button handler for the pattern delete confirmation: runs DeletePatternTask in a
 * database transaction, rebuilds the list, tells the owner which id was removed, then closes the
 * alert.
 */
package app.pattern;

import android.content.DialogInterface;

import app.timer.ui.DeletePatternTask;
import app.timer.ui.TaskDatabase;

public final class DeletePatternListener implements android.content.DialogInterface.OnClickListener {
    public final PatternListDialog dialog;
    public final int patternId;

    public DeletePatternListener(PatternListDialog patternListDialog, int i) {
        this.dialog = patternListDialog;
        this.patternId = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        TaskDatabase instance = TaskDatabase.getInstance();
        instance.runTransaction(new DeletePatternTask(instance, this.patternId));
        this.dialog.refreshPatterns();
        this.dialog.listener.onPatternDeleted(this.patternId);
        // Dismisses only the confirmation alert; the pattern list dialog stays open with its
        // refreshed rows.
        dialogInterface.dismiss();
    }
}
