/*
 * Closes the ColorPickerDialog it was built for by dismissing its inner Dialog, with no other
 * effect.
 */
package app.dialog;

import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final ColorPickerDialog dialog;

    public DismissListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
