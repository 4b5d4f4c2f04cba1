/*
 * Builds the short labelled lines shown for a task. Each method starts with a one-letter prefix
 * and appends a name looked up for the bound task. Every method casts source to
 * TaskProgressBinder, so any other TimerInfoSource makes them throw ClassCastException. The view
 * supplies the Context for the lookups.
 */
package app.timer.ui;

import android.widget.TextView;

public class TimerInfoFormatter {
    public final TimerInfoSource source;
    public final TextView view;

    public TimerInfoFormatter(TextView view, TimerInfoSource source) {
        this.view = view;
        this.source = source;
    }

    public final String formatBreakText() {
        StringBuilder text = new StringBuilder("B : ");
        text.append(((TaskProgressBinder) source).holder.getBgmName());
        return text.toString();
    }

    public final String formatSpeedText() {
        StringBuilder text = new StringBuilder("S : ");
        text.append(SubInfoMenu.getInstance().resolveName(view.getContext(),
                ((TaskProgressBinder) source).task.note));
        return text.toString();
    }

    public final String formatRepeatText() {
        StringBuilder text = new StringBuilder("R : ");
        text.append(SubInfoMenu.getInstance().resolveSubInfo(view.getContext(),
                ((TaskProgressBinder) source).task.position, null));

        return text.toString();
    }

    public final String formatVolumeText() {
        StringBuilder text = new StringBuilder("V : ");
        text.append(TaskDatabase.getInstance().getVibPatternName(view.getContext(),
                ((TaskProgressBinder) source).task.order));

        return text.toString();
    }

    /**
     * Empty marker type; the methods above read only TaskProgressBinder's fields.
     */
    public interface TimerInfoSource {
    }
}
