package app.dialog;

import android.view.View;

/**
 * Runs the wrapped action, then closes the tapped-timer dialog.
 */
public final class ClickAndDismissListener3 implements View.OnClickListener {
    public final StartFromTappedDialog parent;
    public final View.OnClickListener listener;

    public ClickAndDismissListener3(
            StartFromTappedDialog parent, View.OnClickListener listener
    ) {
        this.parent = parent;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        StartFromTappedDialog d = parent;
        View.OnClickListener l = listener;
        // The action runs while the dialog is still open.
        l.onClick(v);
        d.dialog.dismiss();
    }
}
