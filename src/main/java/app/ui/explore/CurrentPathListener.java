/*
 * Tapping the current-path header picks the folder being shown, but only when the dialog belongs
 * to MainActivity; elsewhere the tap does nothing.
 */
package app.ui.explore;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

public class CurrentPathListener implements View.OnClickListener {
    public final ExploreDialog explore;

    public CurrentPathListener(ExploreDialog exploreDialog) {
        explore = exploreDialog;
    }

    @Override
    public void onClick(View v) {
        if (explore.activity instanceof MainActivity) {
            explore.callback.accept(FileBrowser.getInstance().currentPath);
            explore.dialog.dismiss();
        }
    }
}
