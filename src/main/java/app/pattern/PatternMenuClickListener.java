/*
 * Opens a popup anchored at the clicked menu view, filled from the read-out-loud menu resource,
 * and routes item picks to PatternMenuItemListener carrying the same dialog, id and name.
 */
package app.pattern;

import android.view.View;
import android.widget.PopupMenu;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class PatternMenuClickListener implements View.OnClickListener {
    public final PatternListDialog dialog;
    public final int patternId;
    public final String patternName;

    public PatternMenuClickListener(PatternListDialog patternListDialog, int i, String str) {
        this.dialog = patternListDialog;
        this.patternId = i;
        this.patternName = str;
    }

    @Override
    public final void onClick(View view) {
        PatternListDialog patternListDialog = this.dialog;
        PopupMenu popupMenu = new PopupMenu(patternListDialog.dialog.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_read_out_loud, popupMenu.getMenu());
        popupMenu.show();
        // Item clicks arrive later through the UI event loop, so attaching the listener right
        // after show still catches every pick.
        popupMenu.setOnMenuItemClickListener(new PatternMenuItemListener(patternListDialog, this.patternId, this.patternName));
    }
}
