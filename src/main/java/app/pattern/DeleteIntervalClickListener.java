/*
 * Asks for confirmation before removing a RangeIntervalView from its container: the message is the
 * range's text, Delete hands off to RemoveIntervalListener, and Cancel just dismisses the alert.
 */
package app.pattern;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class DeleteIntervalClickListener implements View.OnClickListener {
    public final RangeIntervalView rangeView;
    public final LinearLayout container;

    public DeleteIntervalClickListener(RangeIntervalView rangeIntervalView, LinearLayout linearLayout) {
        this.rangeView = rangeIntervalView;
        this.container = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        RangeIntervalView rangeIntervalView = this.rangeView;
        LinearLayout linearLayout = this.container;
        AlertDialog.Builder builder = new AlertDialog.Builder(rangeIntervalView.getContext());
        // toString gives from⇒to plus the interval, so the user sees exactly which range would be
        // removed.
        builder.setMessage(rangeIntervalView.toString());
        builder.setPositiveButton(R.string.delete, new RemoveIntervalListener(rangeIntervalView, linearLayout));
        builder.setNegativeButton(R.string.cancel, NoOpDialogListener.INSTANCE);
        builder.show();
    }
}
