/*
 * Opens a duration picker for the range's end, seeded with the current end; setTo raises a pick
 * below the start up to it, e.g. 1000 with start 3000 stores 3000.
 */
package app.pattern;

import android.content.Context;
import android.view.View;

import app.dialog.DurationPickerDialog;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class ToClickListener implements View.OnClickListener {
    public final RangeIntervalView rangeView;
    public final Context context;

    public ToClickListener(RangeIntervalView rangeIntervalView, Context context) {
        this.rangeView = rangeIntervalView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        RangeIntervalView rangeIntervalView = this.rangeView;
        new DurationPickerDialog(this.context, rangeIntervalView.getContext().getString(R.string.to), rangeIntervalView.toValue, value -> rangeIntervalView.setTo(value)).dialog.show();
    }
}
