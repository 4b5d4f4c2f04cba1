package app.timer.ui;

import android.content.ClipData;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a drag on any touch event and returns false, so the view still receives the touch.
 */
public class ItemDragStarter implements View.OnTouchListener {
   public final DragState dragState;
   public final View source;
   public final int index;

   public ItemDragStarter(DragState s, View v, int i) {
      this.dragState = s;
      this.source = v;
      this.index = i;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      View.DragShadowBuilder shadow = new View.DragShadowBuilder(this.source) {
         @Override
         public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            int h = ItemDragStarter.this.source.getHeight();
            outShadowSize.set(ItemDragStarter.this.source.getWidth(), h);
            // The touch point uses the event's raw screen x and the row's vertical middle.
            outShadowTouchPoint.set((int)event.getRawX(), h / 2);
         }
      };
      ClipData clipData = ClipData.newPlainText("position", "");
      // startDragAndDrop exists from API 24. Older versions use startDrag.
      if (Build.VERSION.SDK_INT >= 24) {
         this.source.startDragAndDrop(clipData, shadow, null, 0);
      } else {
         this.source.startDrag(clipData, shadow, null, 0);
      }

      DragState state = this.dragState;
      // The source's current child index can differ from index once rows have been swapped.
      state.fromIndex = DragState.indexOfView(state, this.source);
      // 0 is ACTION_DOWN, and only then is pendingIndex recorded.
      if (event.getAction() == 0) {
         this.dragState.pendingIndex = this.index;
      }

      return false;
   }
}
