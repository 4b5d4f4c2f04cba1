/*
 * Cancels the task editor by dismissing its dialog and then resetting the editor.
 */
package app.dialog;

import android.view.View;

public final class RefreshDismissListener implements View.OnClickListener {
    public final TaskEditorDialog owner;

    public RefreshDismissListener(TaskEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        TaskEditorDialog owner = this.owner;
        owner.dialog.dismiss();
        owner.reset();
    }
}
