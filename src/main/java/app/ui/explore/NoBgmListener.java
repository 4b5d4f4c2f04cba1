/*
 * Picks no music: the callback gets the app's localized no_bgm string, the same text as the row,
 * and the dialog closes.
 */
package app.ui.explore;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class NoBgmListener implements View.OnClickListener {
    public final ExploreDialog explore;

    public NoBgmListener(ExploreDialog exploreDialog) {
        explore = exploreDialog;
    }

    @Override
    public void onClick(View v) {
        explore.callback.accept(explore.dialog.getContext().getString(R.string.no_bgm));
        explore.dialog.dismiss();
    }
}
