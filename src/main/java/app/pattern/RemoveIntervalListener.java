/*
 * Delete-button handler for the interval confirmation: removes the range view from its container,
 * while AlertDialog's own button handling closes the alert.
 */
package app.pattern;

import android.content.DialogInterface;
import android.widget.LinearLayout;

public final class RemoveIntervalListener implements android.content.DialogInterface.OnClickListener {
    public final RangeIntervalView rangeView;
    public final LinearLayout container;

    public RemoveIntervalListener(RangeIntervalView rangeIntervalView, LinearLayout linearLayout) {
        this.rangeView = rangeIntervalView;
        this.container = linearLayout;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.container.removeView(this.rangeView);
    }
}
