/*
 * Handles a click on one color button in the picker by passing its fixed color name to the
 * editor's setColor and then dismissing the picker's dialog.
 */
package app.dialog;

import android.view.View;

/**
 * Applies the named color to the editor, then closes the picker.
 */
public final class ColorButtonClickListener implements View.OnClickListener {
    public final ColorPickerDialog dialog;
    public final ColorPickerDialog.ColorSelectListener callback;
    public final String name;

    public ColorButtonClickListener(
            ColorPickerDialog dialog, ColorPickerDialog.ColorSelectListener callback, String name
    ) {
        this.dialog = dialog;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public final void onClick(View v) {
        ColorPickerDialog d = dialog;
        ColorPickerDialog.ColorSelectListener c = callback;
        String n = name;
        ((TaskEditorDialog) c).setColor(n);
        // Dismissal comes after setColor, so the callback must be a TaskEditorDialog; any other
        // listener fails the cast and the picker stays open.
        d.dialog.dismiss();
    }
}
