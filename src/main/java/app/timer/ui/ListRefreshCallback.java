/*
 * After a category change on the list screen, clears the current selection and then reloads the
 * lists.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

public final class ListRefreshCallback implements ChangeCategoryPresenter.CategoryChangeListener {
    public final ListActivity activity;

    public ListRefreshCallback(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged() {
        ListActivity activity = this.activity;
        activity.selectionManager.clearSelection();
        activity.refreshLists();
    }
}
