/*
 * Opens a duration picker titled with the from string and seeded with the range's current start;
 * the chosen value goes through setFrom, which caps it at the current end.
 */
package app.pattern;

import android.content.Context;
import android.view.View;

import app.dialog.DurationPickerDialog;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class FromClickListener implements View.OnClickListener {
    public final RangeIntervalView rangeView;
    public final Context context;

    public FromClickListener(RangeIntervalView rangeIntervalView, Context context) {
        this.rangeView = rangeIntervalView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        RangeIntervalView rangeIntervalView = this.rangeView;
        // The picker is built on the context passed in, while the title string comes from the
        // range view's own context.
        new DurationPickerDialog(this.context, rangeIntervalView.getContext().getString(R.string.from), rangeIntervalView.fromValue, value -> rangeIntervalView.setFrom(value)).dialog.show();
    }
}
