/*
 * Handles the pattern menu: edit loads the pattern and opens PatternDialog in place of the list,
 * copy duplicates it in a transaction and rebuilds the list, and delete asks for confirmation
 * first.
 */
package app.pattern;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.timer.ui.PatternCopyTransaction;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class PatternMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PatternListDialog dialog;
    public final int patternId;
    public final String patternName;

    public PatternMenuItemListener(PatternListDialog patternListDialog, int i, String str) {
        this.dialog = patternListDialog;
        this.patternId = i;
        this.patternName = str;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        PatternListDialog patternListDialog = this.dialog;
        if (menuItem.getItemId() == R.id.edit) {
            PatternModel patternModel = new PatternModel();
            // loadPattern fills the name, memo and parsed condition groups from the repository
            // before the editor sees the model.
            patternModel.loadPattern(this.patternId);
            new PatternDialog(patternListDialog.dialog.getContext(), patternModel, null).dialog.show();
            patternListDialog.dialog.dismiss();
        } else if (menuItem.getItemId() == R.id.copy) {
            TaskDatabase instance = TaskDatabase.getInstance();
            instance.runTransaction(new PatternCopyTransaction(instance, this.patternId));
            patternListDialog.refreshPatterns();
        } else if (menuItem.getItemId() == R.id.delete) {
            // The message puts the pattern name on a new line after the confirmation text; the
            // actual deletion waits for DeletePatternListener.
            new AlertDialog.Builder(patternListDialog.dialog.getContext()).setTitle(R.string.delete).setMessage(patternListDialog.dialog.getContext().getString(R.string.confirmation_message_delete) + "\n" + this.patternName).setPositiveButton(R.string.delete, new DeletePatternListener(patternListDialog, this.patternId)).setNegativeButton(R.string.cancel, NoOpClickListener.INSTANCE).show();
        }
        // Every branch, unknown items included, reports the click as not consumed.
        return false;
    }
}
