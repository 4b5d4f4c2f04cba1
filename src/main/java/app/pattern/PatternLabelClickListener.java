/*
 * Clicking a pattern's label reports its id and name to the list dialog's listener, then closes
 * the list; memo clicks behave the same way.
 */
package app.pattern;

import android.view.View;

public final class PatternLabelClickListener implements View.OnClickListener {
    public final PatternListDialog dialog;
    public final int patternId;
    public final String patternName;

    public PatternLabelClickListener(PatternListDialog patternListDialog, int i, String str) {
        this.dialog = patternListDialog;
        this.patternId = i;
        this.patternName = str;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.listener.onPatternSelected(this.patternId, this.patternName);
        this.dialog.dialog.dismiss();
    }
}
