/*
 * A row of three buttons editing a time range (from, to) and its step (interval), plus a delete
 * button that removes the row from the container given at construction. Each setter clamps its
 * value, stores it and shows the formatted duration on its button; the picker listeners call these
 * setters.
 */
package app.pattern;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class RangeIntervalView extends LinearLayout {
    public long fromValue;
    public long intervalValue;
    public long toValue;

    public RangeIntervalView(Context context, LinearLayout linearLayout, long from, long to, long interval) {
        super(context);
        inflate(context, R.layout.range_interval, this);
        // Both ends are stored before the setters run because setFrom clamps to toValue and setTo
        // clamps to fromValue; from 5000 and to 2000 ends as 2000 and 2000.
        this.fromValue = Math.max(0, from);
        this.toValue = Math.max(0, to);
        setFrom(from);
        setTo(to);
        setInterval(interval);
        findViewById(R.id.from).setOnClickListener(new FromClickListener(this, context));
        findViewById(R.id.to).setOnClickListener(new ToClickListener(this, context));
        findViewById(R.id.interval).setOnClickListener(new IntervalClickListener(this, context));
        findViewById(R.id.delete).setOnClickListener(new DeleteIntervalClickListener(this, linearLayout));
    }

    public final void setFrom(long from) {
        // The start is capped at the current end.
        this.fromValue = Math.min(from, this.toValue);
        ((Button) findViewById(R.id.from)).setText(AppUtils.formatDuration(this.fromValue));
    }

    public final void setInterval(long interval) {
        // The interval is at least 1000, e.g. 0 becomes 1000.
        this.intervalValue = Math.max(1000, interval);
        ((Button) findViewById(R.id.interval)).setText(AppUtils.formatDuration(this.intervalValue));
    }

    public final void setTo(long to) {
        // The end never falls below the current start.
        this.toValue = Math.max(to, this.fromValue);
        ((Button) findViewById(R.id.to)).setText(AppUtils.formatDuration(this.toValue));
    }

    public long getFrom() {
        return this.fromValue;
    }

    public long getInterval() {
        return this.intervalValue;
    }

    public long getTo() {
        return this.toValue;
    }

    @Override
    public String toString() {
        // Serves as the delete confirmation message, e.g. start⇒end followed by the interval label
        // and step.
        return AppUtils.formatDuration(this.fromValue) + "⇒" + AppUtils.formatDuration(this.toValue) + " " + getContext().getString(R.string.interval) + " " + AppUtils.formatDuration(this.intervalValue);
    }
}
