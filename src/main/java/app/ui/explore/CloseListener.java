/*
 * Closes the explore dialog without calling its callback, so nothing is picked.
 */
package app.ui.explore;

import android.view.View;

public class CloseListener implements View.OnClickListener {
    public final ExploreDialog explore;

    public CloseListener(ExploreDialog exploreDialog) {
        explore = exploreDialog;
    }

    @Override
    public void onClick(View v) {
        explore.dialog.dismiss();
    }
}
