/*
 * Opens a duration picker for the range's step, seeded with the current interval. The pick goes
 * through setInterval, which raises anything below 1000 to 1000, so choosing 500 stores 1000.
 */
package app.pattern;

import android.content.Context;
import android.view.View;

import app.dialog.DurationPickerDialog;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class IntervalClickListener implements View.OnClickListener {
    public final RangeIntervalView rangeView;
    public final Context context;

    public IntervalClickListener(RangeIntervalView rangeIntervalView, Context context) {
        this.rangeView = rangeIntervalView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        RangeIntervalView rangeIntervalView = this.rangeView;
        new DurationPickerDialog(this.context, rangeIntervalView.getContext().getString(R.string.interval), rangeIntervalView.intervalValue, value -> rangeIntervalView.setInterval(value)).dialog.show();
    }
}
