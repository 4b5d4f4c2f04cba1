/*
 * Setting-item click handler that resets the vibration of the editor it was created for by calling
 * setVibration with -1.
 */
package app.dialog;

import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class ResetVibrationListener implements SettingItemView.ItemClickListener {
    public final TaskEditorDialog owner;

    public ResetVibrationListener(TaskEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick() {
        // Hands -1 to the editor's setVibration.
        this.owner.setVibration(-1);
    }
}
