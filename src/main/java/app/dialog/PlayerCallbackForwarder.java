package app.dialog;

import app.pattern.PatternListDialog;

/**
 * Passes pattern list events on to the task editor.
 */
public class PlayerCallbackForwarder implements PatternListDialog.Listener {

    public final TaskEditorDialog player;

    public PlayerCallbackForwarder(TaskEditorDialog player) {
        this.player = player;
    }

    @Override
    public void onPatternSelected(int position, String name) {
        player.setReadOutLoud(position, name);
    }

    @Override
    public void onPatternDeleted(int position) {
        // The read-out choice is cleared only when the deleted position is the one selected.
        if (position == player.readOutLoud) {
            player.resetReadOutLoud();
        }
    }
}
