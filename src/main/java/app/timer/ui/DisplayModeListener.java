/*
 * Sets a task row's info text from a sub-info menu choice. ALL stacks the speed, repeat, volume
 * and break texts on separate lines. Any other item shows just one of them on a single line,
 * truncated at the start.
 */
package app.timer.ui;

import android.text.TextUtils;

import app.timer.ui.TaskListAdapter.TaskViewHolder;
import app.timer.ui.TimerInfoFormatter;
import app.util.StringUtils;

public final class DisplayModeListener implements SubInfoMenu.SubInfoMenuItemListener {
    public final TaskViewHolder listener;

    public DisplayModeListener(TaskViewHolder listener) {
        this.listener = listener;
    }

    @Override
    public final void onMenuItemSelected(SubInfoMenu.SubInfoMenuItem subInfoMenuItem) {
        TimerInfoFormatter p = listener.progressPresenter;
        p.getClass();
        if (subInfoMenuItem == SubInfoMenu.SubInfoMenuItem.ALL) {
            String s = StringUtils.newBuilder(StringUtils.newBuilder(StringUtils.newBuilder(p.formatSpeedText() + "\n").append(p.formatRepeatText()).append("\n").toString()).append(p.formatVolumeText()).append("\n").toString()).append(p.formatBreakText()).toString();
            p.view.setSingleLine(false);
            p.view.setText(s);
        } else {
            String s = null;
            // Ordinals 0 to 3 each pick one text; ordinal 4 leaves s null and ordinal 5 sets it
            // empty, so neither shows any info text.
            switch (subInfoMenuItem.ordinal()) {
                case 0:
                    s = p.formatSpeedText();
                    break;
                case 1:
                    s = p.formatRepeatText();
                    break;
                case 2:
                    s = p.formatVolumeText();
                    break;
                case 3:
                    s = p.formatBreakText();
                    break;
                case 4:
                    break;
                case 5:
                    s = "";
                    break;
            }
            // Single-line mode with a start ellipsis keeps the end of a long text visible.
            p.view.setSingleLine();
            p.view.setEllipsize(TextUtils.TruncateAt.START);
            p.view.setText(s);
        }
    }
}
