/*
 * Clears the edited task's background music by setting its path to the localized "no BGM" string
 * resource. The stored path therefore holds that display string rather than a file path.
 */
package app.dialog;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class NoBgmSettingListener implements SettingItemView.ItemClickListener {
    public final TaskEditorDialog owner;

    public NoBgmSettingListener(TaskEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick() {
        TaskEditorDialog owner = this.owner;
        owner.setBgmPath(owner.activity.getString(R.string.no_bgm));
    }
}
