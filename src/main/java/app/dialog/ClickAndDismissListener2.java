package app.dialog;

import android.view.View;

/**
 * Runs the wrapped action, then closes the tapped-timer dialog.
 */
public final class ClickAndDismissListener2 implements View.OnClickListener {
    public final StartFromTappedDialog dialog;
    public final View.OnClickListener listener;

    public ClickAndDismissListener2(
            StartFromTappedDialog dialog, View.OnClickListener listener
    ) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        StartFromTappedDialog d = dialog;
        View.OnClickListener l = listener;
        // The action runs while the dialog is still open.
        l.onClick(v);
        d.dialog.dismiss();
    }
}
