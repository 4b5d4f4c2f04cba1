/*
 * Opens the read-out pattern list from the task editor. Each click creates a new PatternListDialog
 * whose events go to a ReadOutPatternForwarder bound to the same editor, which then sets or clears
 * the editor's read-out choice.
 */
package app.dialog;

import android.view.View;

import app.pattern.PatternListDialog;

public final class ReadOutPatternClickListener implements View.OnClickListener {
    public final TaskEditorDialog owner;

    public ReadOutPatternClickListener(TaskEditorDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        TaskEditorDialog owner = this.owner;
        // Opens PatternListDialog on the editor's context, forwarding its callback to the editor.
        new PatternListDialog(
                /* context = */ owner.dialog.getContext(),
                /* callback = */ new ReadOutPatternForwarder(owner)
        ).dialog.show();
    }
}
