/*
 * Opens a category dialog for the lists currently selected in ListSelectionManager. It is wired to
 * the activity's timer service and to a ChangeCategoryListener that receives the selection and the
 * categoryNavigator.
 */
package app.timer.ui;

import android.view.View;

import app.dialog.CategoryDialog;
import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.Set;

public class ListSelectDialogListener implements View.OnClickListener {
    public final ListSelectionManager holder;

    public ListSelectDialogListener(ListSelectionManager holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ListSelectionManager listSelectionManager = this.holder;
        ListActivity activity = listSelectionManager.activity;
        // The selection set is passed on as it is, so changes made to it before the dialog closes
        // are seen by the listener.
        Set<Integer> selectedPositions = listSelectionManager.selectedPositions;
        ChangeCategoryPresenter categoryPresenter = activity.categoryNavigator;
        TimerService timerService = activity.timerService;
        categoryPresenter.getClass();
        // The dialog gets the live selection set. ChangeCategoryListener applies the chosen
        // category through categoryNavigator.
        CategoryDialog dialog = new CategoryDialog(activity, timerService, new ChangeCategoryListener(categoryPresenter, selectedPositions, activity));
        // The dialog's list is filled before it is shown.
        dialog.refreshList();
        dialog.dialog.show();
    }
}
