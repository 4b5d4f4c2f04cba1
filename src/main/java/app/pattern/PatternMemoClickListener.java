/*
 * Clicking a pattern's memo selects it exactly like a label click: the listener gets the id and
 * name, then the list dialog closes.
 */
package app.pattern;

import android.view.View;

public final class PatternMemoClickListener implements View.OnClickListener {
    public final PatternListDialog dialog;
    public final int patternId;
    public final String patternName;

    public PatternMemoClickListener(PatternListDialog patternListDialog, int i, String str) {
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
