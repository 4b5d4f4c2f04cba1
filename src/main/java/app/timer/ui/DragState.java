/*
 * Mutable state shared by the touch listener that starts a row drag and the drag listeners on
 * every row: the container, the drop callback, and the indices and id of one drag.
 */
package app.timer.ui;

import android.view.View;
import android.widget.LinearLayout;

public class DragState {
   public LinearLayout container;
   public DragSortCallback callback;
   /**
    * -1 means unset for all three fields.
    */
   public int fromIndex = -1;
   public int targetIndex = -1;
   public int draggedId = -1;

   public DragState(LinearLayout c, DragSortCallback cb) {
      this.container = c;
      this.callback = cb;
   }

   public static int indexOfView(DragState state, View v) {
      return state.container.indexOfChild(v);
   }

   public interface DragSortCallback {
      boolean onDrop(int draggedId, int targetIndex, int fromIndex);

      void onDragEnd();
   }
}
