package app.timer.ui;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.TaskRecyclerView;

public class TaskDragCallback extends b.q.c.n.g {
    public final TaskRecyclerView recyclerView;

    public TaskDragCallback(TaskRecyclerView rv, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.recyclerView = rv;
    }

    /**
     * Resets a dragged item's view: restores its saved elevation, clears translation, then
     * notifies through the adapter if one is attached.
     */
    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        View view = viewHolder.b_4;

        if (Build.VERSION.SDK_INT >= 21) {
            // restore the elevation saved while the item was dragged
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                b.i.j.r.I(view, (Float) tag);
            }

            // The tag is cleared even when it held no Float.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        RecyclerView.e adapter = this.recyclerView.L0;
        // With no adapter attached, only the view itself is reset.
        if (adapter != null) {
            adapter.a.b();
        }
    }
}
