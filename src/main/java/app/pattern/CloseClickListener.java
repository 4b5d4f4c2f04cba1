/*
 * Dismisses the pattern list dialog when its close view is clicked, reaching the Dialog through
 * the PatternListDialog it was given.
 */
package app.pattern;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final PatternListDialog dialog;

    public CloseClickListener(PatternListDialog patternListDialog) {
        this.dialog = patternListDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dialog.dismiss();
    }
}
