/*
 * Binds the list of timer specs to RecyclerView rows that show duration, name, background music
 * and colours. The row whose spec is the timer service's current timer is highlighted, and the
 * main screen is recoloured to match it. Each bind registers a fresh display-mode listener on the
 * shared SubInfoMenu, and recycling removes it again. Bind and recycle must stay paired, or that
 * list keeps growing. Row clicks open a per-task menu through TaskItemMenuClickListener.
 */
package app.timer.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ColorPickerDialog;
import app.timer.TimerSpec;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the recyclerview that shows timer tasks
 */
public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * The main activity
   */
  public MainActivity activity;

  /**
   * List of tasks
   */
  public List<TimerSpec> tasks;

  /**
   * task view holder that represents each task node in recycler view
   */
  public static class TaskViewHolder extends RecyclerView.ViewHolder {

    /**
     * This is the only view type: getItemViewType is not overridden, and its default of 0 matches
     * this value.
     */
    public static final int TYPE_TASK = 0;

    public LinearLayout rootLayout;

    public TextView nameTimeView;

    public TextView bgmView;

    public LinearLayout backgroundLayout;

    public TimerInfoFormatter progressPresenter;

    public View itemView;

    public SubInfoMenu.SubInfoMenuItemListener soundListener;

    /**
     * Set on every bind; getBgmName and the row's listeners read the spec through it.
     */
    public TimerSpec task;

    public TaskViewHolder(View v) {
      super(v);
      this.itemView = v;
      this.rootLayout = v.findViewById(R.id.root);
      this.backgroundLayout = v.findViewById(R.id.background_view);
      this.nameTimeView = v.findViewById(R.id.name_time_view);
      this.bgmView = v.findViewById(R.id.bgm_view);
    }

    public final String getBgmName() {
      String bgm = task.bgm;
      // Null and the two no-music markers show as empty text.
      if (bgm == null || bgm.equals("NO BGM") || bgm.equals("none")) {
        return "";
      }
      // Keeps only the last path segment, so "music/rain.mp3" shows as "rain.mp3".
      String[] tokens = bgm.split("/");
      return tokens[tokens.length - 1];
    }
  }

  public TaskListAdapter(MainActivity activity, List<TimerSpec> tasks) {
    this.activity = activity;
    this.tasks = tasks;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.task, parent, false);
    // Width fills the parent and height wraps the content; these params replace the inflated
    // root's own, since inflate was called without attaching.
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    v.setLayoutParams(lp);
    return new TaskViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    TaskViewHolder viewHolder = ((TaskViewHolder) holder);
    TimerSpec task = tasks.get(position);
    MainActivity activity = this.activity;

    viewHolder.task = task;
    viewHolder.nameTimeView
        .setText(String.format("%s %s", AppUtils.formatDuration(task.durationMs), viewHolder.task.name));
    viewHolder.bgmView.setText(viewHolder.getBgmName());
    /* frame colour: text colour for black tasks, black otherwise */
    if (viewHolder.task.displayColor().equals("#000000")) {
      viewHolder.rootLayout
          .setBackgroundColor(ColorPickerDialog.textColorFor(viewHolder.task.displayColor()));
    } else {
      viewHolder.rootLayout.setBackgroundColor(Color.BLACK);
    }
    viewHolder.nameTimeView
        .setTextColor(ColorPickerDialog.textColorFor(viewHolder.task.displayColor()));
    viewHolder.backgroundLayout
        .setBackgroundColor(Color.parseColor(viewHolder.task.displayColor()));
    // Each bind creates a new presenter and listener for this holder, replacing the ones left from
    // its previous position.
    viewHolder.progressPresenter =
        new TimerInfoFormatter(viewHolder.bgmView, new TaskProgressBinder(viewHolder, task));

    viewHolder.soundListener = new DisplayModeListener(viewHolder);
    SubInfoMenu subInfoMenu = SubInfoMenu.getInstance();
    SubInfoMenu.SubInfoMenuItemListener listener = viewHolder.soundListener;
    // The shared listener list is created lazily, both here and in onViewRecycled.
    if (subInfoMenu.menuListeners == null) {
      subInfoMenu.menuListeners = new LinkedList<>();
    }
    subInfoMenu.menuListeners.add(listener);

    /* highlight current timer on UI */
    TimerSpec current = viewHolder.task;
    TimerService timerService = activity.timerService;
    // The comparison is by reference, so only the very spec object held by the sequence counts as
    // current.
    if (timerService != null && timerService.timerState.currentTimer() == current) {
      activity.setCurrentTaskName(viewHolder.task.name);
      String timerCount = viewHolder.task.repeatLabel();
      TextView timesView = activity.findViewById(R.id.task_progress);
      timesView.setText(timerCount);
      activity.setTextColorAll(ColorPickerDialog.textColorFor(viewHolder.task.displayColor()));
      activity.findViewById(R.id.activity_main)
          .setBackgroundColor(Color.parseColor(viewHolder.task.displayColor()));
      // Padding is reset in the else branch because holders are reused; without that reset a
      // recycled row would keep the highlight inset.
      viewHolder.rootLayout.setPadding(20, 20, 20, 20);
    } else {
      viewHolder.rootLayout.setPadding(0, 0, 0, 0);
    }

    viewHolder.itemView.setOnClickListener(new TaskItemMenuClickListener(this, task, viewHolder));
  }

  @Override
  public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
    SubInfoMenu subInfoMenu = SubInfoMenu.getInstance();
    SubInfoMenu.SubInfoMenuItemListener listener = ((TaskViewHolder) viewHolder).soundListener;
    if (subInfoMenu.menuListeners == null) {
      subInfoMenu.menuListeners = new LinkedList<>();
    }
    subInfoMenu.menuListeners.remove(listener);
  }

  /**
   * Get size of timers
   */
  @Override
  public int getItemCount() {
    return tasks.size();
  }

  /**
   * Builds the same duration-then-name text the row shows, joined by a single space.
   */
  public final String formatTaskLabel(TimerSpec task) {
    return AppUtils.formatDuration(task.durationMs) + " " + task.name;
  }
}
