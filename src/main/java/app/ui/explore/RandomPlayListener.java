/*
 * Picks the whole folder being shown: the callback gets its path and the dialog closes.
 */
package app.ui.explore;

import android.view.View;

public class RandomPlayListener implements View.OnClickListener {
    public final ExploreDialog explore;

    public RandomPlayListener(ExploreDialog exploreDialog) {
        explore = exploreDialog;
    }

    @Override
    public void onClick(View v) {
        explore.callback.accept(FileBrowser.getInstance().currentPath);
        explore.dialog.dismiss();
    }
}
