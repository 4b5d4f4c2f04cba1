/*
 * Reorders the rows of a LinearLayout while one is dragged. On each row's drag events it swaps the
 * dragged row with the row entered and tracks the dragged row's current index in the shared
 * DragState. When the drag ends it reports the move once through the state's callback.
 */
package app.timer.ui;

import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class DragReorderListener implements View.OnDragListener {
   public final DragState state;
   public final View target;

   public DragReorderListener(DragState s, View v) {
      this.state = s;
      this.target = v;
   }

   @Override
   public boolean onDrag(View v, DragEvent event) {
      switch(event.getAction()) {
      default:
         break;
      // targetIndex is set once, from the fromIndex at drag start.
      case DragEvent.ACTION_DRAG_STARTED:
         if (this.state.targetIndex == -1) {
            this.state.targetIndex = this.state.fromIndex;
         }
         break;
      // Every row's listener receives ACTION_DRAG_ENDED. Resetting to -1 lets only the first one
      // call onDrop.
      case DragEvent.ACTION_DRAG_ENDED:
         int targetIdx = this.state.targetIndex;
         if (targetIdx != -1) {
            // targetIndex still holds the start index and fromIndex the final one: dragging row 1
            // down past rows 2 and 3 calls onDrop(id, 1, 3).
            boolean ok = this.state.callback.onDrop(this.state.draggedId, targetIdx, this.state.fromIndex);
            this.state.targetIndex = -1;
            this.state.draggedId = -1;
            if (!ok) {
               this.state.callback.onDragEnd();
               Toast.makeText(this.target.getContext(), "failed sorting", Toast.LENGTH_LONG).show();
            }
         }
         break;
      // Entering the row being dragged changes nothing.
      case DragEvent.ACTION_DRAG_ENTERED:
         if (this.state.fromIndex == this.state.container.indexOfChild(this.target)) {
            break;
         }

         // swap the dragged view with the view under it
         View targetView = this.target;
         LinearLayout layout = this.state.container;
         View moveView = layout.getChildAt(this.state.fromIndex);
         int moveIndex = layout.indexOfChild(moveView);
         int targetIndex = layout.indexOfChild(targetView);
         layout.removeView(moveView);
         layout.removeView(targetView);
         // Inserting at the lower index first keeps the higher index within the reduced child
         // count; adding at index 3 first to a layout left with two children would throw.
         if (moveIndex < targetIndex) {
            layout.addView(targetView, moveIndex);
            layout.addView(moveView, targetIndex);
         } else {
            layout.addView(moveView, targetIndex);
            layout.addView(targetView, moveIndex);
         }

         // The next ENTERED swap starts from this updated index.
         this.state.fromIndex = layout.indexOfChild(moveView);
      }

      // Returning true, including on DRAG_STARTED, keeps this view receiving the later events of
      // the drag.
      return true;
   }
}
