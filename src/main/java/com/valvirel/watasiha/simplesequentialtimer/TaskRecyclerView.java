package com.valvirel.watasiha.simplesequentialtimer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.timer.ui.TaskListAdapter;
import app.timer.TimerSpec;

import java.util.List;

/**
 * set() requires adapter to be assigned first; it replaces the whole list and refreshes every row.
 */
public class TaskRecyclerView extends RecyclerView
{
    public TaskListAdapter adapter;

    public b.q.c.n itemTouchHelper;

    public void set(List<TimerSpec> tasks)
    {
        adapter.tasks = tasks;
        adapter.notifyDataSetChanged();
    }

    public TaskRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
