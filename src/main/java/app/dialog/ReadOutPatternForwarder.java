/*
 * Adapts PatternListDialog.Listener to TaskEditorDialog. A selection passes the pattern id and
 * name to setReadOutLoud. A deletion is compared with the editor's current readOutLoud id.
 */
package app.dialog;

import app.pattern.PatternListDialog;

/**
 * Passes pattern list events on to the task editor.
 */
public class ReadOutPatternForwarder implements PatternListDialog.Listener {

    public final TaskEditorDialog editor;

    public ReadOutPatternForwarder(TaskEditorDialog editor) {
        this.editor = editor;
    }

    @Override
    public void onPatternSelected(int patternId, String name) {
        editor.setReadOutLoud(patternId, name);
    }

    @Override
    public void onPatternDeleted(int patternId) {
        // The read-out choice is cleared only when the deleted pattern is the one selected.
        if (patternId == editor.readOutLoud) {
            editor.resetReadOutLoud();
        }
    }
}
