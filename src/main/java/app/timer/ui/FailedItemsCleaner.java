/*
 * For each selected id, calls TaskDatabase.startList and collects the ids for which it returns
 * false. Those are shown under the "failed" label, then the lists are refreshed and the selection
 * cleared.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.HashSet;
import java.util.Iterator;

public class FailedItemsCleaner implements View.OnClickListener {
    public final ListSelectionManager holder;

    public FailedItemsCleaner(ListSelectionManager holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ListSelectionManager listSelectionManager = this.holder;
        listSelectionManager.getClass();
        HashSet<Integer> failedIds = new HashSet<>();
        Iterator<Integer> it = listSelectionManager.selectedPositions.iterator();
        while (it.hasNext()) {
            Integer id = it.next();
            // An id whose startList returns false is reported by name below. The rest need no
            // further handling here.
            if (!TaskDatabase.getInstance().startList(id)) {
                failedIds.add(id);
            }
        }
        TaskDatabase.getInstance().showListNames(listSelectionManager.activity, listSelectionManager.activity.getString(R.string.failed), failedIds);
        listSelectionManager.activity.refreshLists();
        this.holder.clearSelection();
    }
}
