/*
 * Touch listener on a row that starts a system drag with a row-sized shadow. It then records in
 * the shared DragState the row's current index and, on ACTION_DOWN, its item id.
 */
package app.timer.ui;

import android.content.ClipData;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class ItemDragStarter implements View.OnTouchListener {
   public final DragState dragState;
   public final View source;
   public final int itemId;

   public ItemDragStarter(DragState s, View v, int i) {
      this.dragState = s;
      this.source = v;
      this.itemId = i;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // The shadow matches the row's size; its touch point takes the event's raw x and half the
      // row height.
      View.DragShadowBuilder shadow = new View.DragShadowBuilder(this.source) {
         @Override
         public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            int h = ItemDragStarter.this.source.getHeight();
            outShadowSize.set(ItemDragStarter.this.source.getWidth(), h);
            outShadowTouchPoint.set((int)event.getRawX(), h / 2);
         }
      };
      ClipData clipData = ClipData.newPlainText("position", "");
      // startDragAndDrop exists from API 24; older releases use startDrag with the same arguments.
      if (Build.VERSION.SDK_INT >= 24) {
         this.source.startDragAndDrop(clipData, shadow, null, 0);
      } else {
         this.source.startDrag(clipData, shadow, null, 0);
      }

      DragState state = this.dragState;
      // The source's current child index can change once rows have been swapped.
      state.fromIndex = DragState.indexOfView(state, this.source);
      // draggedId is recorded only on ACTION_DOWN.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         this.dragState.draggedId = this.itemId;
      }

      // Returning false leaves the touch unconsumed.
      return false;
   }
}
