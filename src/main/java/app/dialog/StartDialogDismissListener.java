/*
 * Closes the StartFromTappedDialog when its cancel button is clicked, dismissing the inner Dialog
 * without starting anything.
 */
package app.dialog;

import android.view.View;

public final class StartDialogDismissListener implements View.OnClickListener {
    public final StartFromTappedDialog dialog;

    public StartDialogDismissListener(StartFromTappedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
