/*
 * Resets the edited task's color to a theme-dependent value when its setting item is clicked. It
 * uses black while SettingActivity's dark theme flag is on and white otherwise, reading the flag
 * at click time.
 */
package app.dialog;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class ColorSettingListener implements SettingItemView.ItemClickListener {
    public final TaskEditorDialog owner;

    public ColorSettingListener(TaskEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick() {
        TaskEditorDialog owner = this.owner;
        owner.setColor(SettingActivity.darkThemeEnabled ? "#000000" : "#FFFFFF");
    }
}
