/*
 * Shows the edit popup menu for a list row when it is clicked, but only while no rows are selected
 * in the activity's selection manager. Menu choices go to a ListMenuClickListener carrying the
 * same position, label view and name.
 */
package app.timer.ui;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

public final class TaskMenuClickListener implements View.OnClickListener {
  public final ListActivity activity;
  public final int listPosition;
  public final TextView taskNameView;
  public final String taskName;

  public TaskMenuClickListener(ListActivity activity, int listPosition, TextView taskNameView,
      String taskName) {
    this.activity = activity;
    this.listPosition = listPosition;
    this.taskNameView = taskNameView;
    this.taskName = taskName;
  }

  @Override
  public final void onClick(View view) {
    ListActivity activity = this.activity;
    int listPosition = this.listPosition;
    TextView taskNameView = this.taskNameView;
    String taskName = this.taskName;
    /* only show the menu while nothing is selected */
    if (activity.selectionManager.getSelectedPositions().size() == 0) {
      PopupMenu popup = new PopupMenu(activity, view);
      popup.getMenuInflater().inflate(R.menu.menu_on_tasklistelementview_for_edit,
          popup.getMenu());
      popup.show();
      // Attaching the item listener after show still works, because the user can only pick an item
      // once the menu is visible.
      popup.setOnMenuItemClickListener(new ListMenuClickListener
          (activity, listPosition, taskNameView, taskName));
    }
  }
}
