package com.valvirel.watasiha.simplesequentialtimer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.timer.ui.TaskListAdapter;
import app.timer.TimerSpec;

import java.util.List;

/**
 * set() requires taskAdapter to be assigned first; it replaces the whole list and refreshes every row.
 */
public class TaskRecyclerView extends RecyclerView
{
    public TaskListAdapter taskAdapter;

    public ItemTouchHelper itemTouchHelper;

    public void set(List<TimerSpec> tasks)
    {
        taskAdapter.tasks = tasks;
        taskAdapter.notifyDataSetChanged();
    }

    public TaskRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
