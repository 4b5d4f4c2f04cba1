/*
 * Closes the dialog owned by a SimpleDialogHolder when its cancel view is clicked, reading the
 * holder's dialog at click time.
 */
package app.pattern;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final SimpleDialogHolder holder;

    public CancelClickListener(SimpleDialogHolder simpleDialogHolder) {
        this.holder = simpleDialogHolder;
    }

    @Override
    public void onClick(View view) {
        this.holder.dialog.dismiss();
    }
}
