/*
 * Long-press handler for a list row: when enabled, it toggles the selection of its captured
 * position through the activity's selection manager, passing the row container.
 */
package app.timer.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

public final class ListItemLongClickListener implements View.OnLongClickListener {
   public final ListActivity activity;
   public final LinearLayout container;
   public final boolean enabled;
   public final int position;

   public ListItemLongClickListener(ListActivity act, boolean e, int p, LinearLayout c) {
      this.activity = act;
      this.enabled = e;
      this.position = p;
      this.container = c;
   }

   @Override
   public final boolean onLongClick(View v) {
      ListActivity act = this.activity;
      boolean e = this.enabled;
      int p = this.position;
      LinearLayout c = this.container;
      if (e) {
         act.selectionManager.toggleSelection(p, c);
      }

      // True is returned even when disabled, so the long press is always reported as consumed.
      return true;
   }
}
