/*
 * Handles the close button of a PatternSelectDialog by reading that object's dialog field at click
 * time and dismissing it.
 */
package app.dialog;

import android.view.View;

/**
 * Clicking closes the Dialog held in the given PatternSelectDialog's dialog field.
 */
public final class PatternSelectCloseListener implements View.OnClickListener {

    /**
     * Holds the PatternSelectDialog rather than its Dialog, so the Dialog is looked up only when
     * clicked.
     */
    public final PatternSelectDialog dialog;

    @Override
    public final void onClick(View v) {
        this.dialog.dialog.dismiss();
    }

    public PatternSelectCloseListener(PatternSelectDialog dialog) {
        this.dialog = dialog;
    }
}
