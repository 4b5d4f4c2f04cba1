package app.timer.ui;

import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.TaskRecyclerView;

import app.timer.TimerSequence;
import app.timer.TimerSpec;

public class TaskDragCallback extends ItemTouchHelper.SimpleCallback {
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
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;

        if (Build.VERSION.SDK_INT >= 21) {
            // restore the elevation saved while the item was dragged
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }

            // The tag is cleared even when it held no Float.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        // With no adapter attached, only the view itself is reset.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the dragged task in the database, then in the running list, keeping the current timer
     * on the same task. If the database move fails nothing moves and false is returned.
     */
    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        TaskListAdapter adapter = this.recyclerView.taskAdapter;
        TimerSequence timerState = adapter.activity.timerService.timerState;
        TimerSpec spec = timerState.timers.get(from);
        TimerSpec current = timerState.currentTimer();
        TaskDatabase db = TaskDatabase.getInstance();
        int listId = timerState.listId;
        // Delete and re-insert run in one transaction, so a failure leaves the stored order as it
        // was.
        if (db.runTransaction(database -> {
            new TaskDeleteTransaction(db, listId, from).execute(database);
            new TaskInsertShiftTransaction(db, to, listId, spec).execute(database);
        })) {
            timerState.timers.remove(from);
            timerState.timers.add(to, spec);
            int currentIndex = timerState.timers.indexOf(current);
            if (currentIndex != timerState.index) {
                timerState.setIndex(currentIndex);
            }
            adapter.notifyItemMoved(from, to);
            return true;
        }
        return false;
    }

    /**
     * Puts the swiped row back, then asks before deleting its task, as the row's delete action
     * does.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        TaskListAdapter adapter = this.recyclerView.taskAdapter;
        adapter.notifyItemChanged(position);
        new DeleteTaskDialogListener(adapter, adapter.tasks.get(position)).onClick(viewHolder.itemView);
    }
}
