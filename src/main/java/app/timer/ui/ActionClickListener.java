/*
 * Clears the list selection held by ListSelectionManager on click, whichever view was clicked.
 */
package app.timer.ui;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ListSelectionManager handler;

    public ActionClickListener(ListSelectionManager handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.clearSelection();
    }
}
