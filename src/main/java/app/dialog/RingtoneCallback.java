/*
 * Bridges PendingUriChoice's value callback to the task editor's setRingtone;
 * RingtonePickerListener creates one instance for each pick.
 */
package app.dialog;

import app.timer.ui.PendingUriChoice;

/**
 * Forwards a chosen value to the editor's ringtone.
 */
public final class RingtoneCallback implements PendingUriChoice.ValueListener {
    public final TaskEditorDialog owner;

    public RingtoneCallback(TaskEditorDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onValueSet(String value) {
        // A null value becomes an empty string.
        owner.setRingtone(value == null ? "" : value);
    }
}
