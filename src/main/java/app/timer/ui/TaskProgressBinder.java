/*
 * Pairs a row's view holder with its timer spec, as the information source handed to a
 * TimerInfoFormatter.
 */
package app.timer.ui;

import app.timer.TimerSpec;

public class TaskProgressBinder implements TimerInfoFormatter.TimerInfoSource {
  public final TaskListAdapter.TaskViewHolder holder;

  public final TimerSpec task;

  public TaskProgressBinder(TaskListAdapter.TaskViewHolder holder, TimerSpec task) {
    this.holder = holder;
    this.task = task;
  }
}
