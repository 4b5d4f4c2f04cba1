/*
 * Shows each reservation, a scheduled start of a task list, as a row built from the reserve table,
 * with an on/off switch, a delete button and a tap that opens an edit dialog. Every change is
 * written through a TaskDatabase transaction and then passed to refreshNextReservation, which asks
 * the bound TimerService to reschedule its alarm and redraws the "next" line. The service is bound
 * in onResume and unbound in onPause, and while it is bound it holds this activity as its
 * reserveActivity. taskLists and dayNames must be loaded before any row is bound, because labels
 * are built from both.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.timer.ui.DeleteReserveTask;
import app.timer.ui.ReserveAddClickListener;
import app.timer.ui.ReserveEntry;
import app.timer.ui.TaskDatabase;
import app.timer.ui.UpdateReserveEnableTask;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class ReserveActivity extends AdActivity
{
    public static final int DEFAULT_POSITION = 0;

    /**
     * Loaded once in onCreate, so lists added elsewhere appear only after the activity is
     * recreated.
     */
    public List<Pair<Integer, String>> taskLists;
    /**
     * Null until onServiceConnected runs, so every use in this class checks it first.
     */
    public TimerService timerService;
    /**
     * Weekday labels indexed 0 to 6, the same index bindReserveItem uses for
     * ReserveEntry.weekdays.
     */
    public String[] dayNames;

    /**
     * On connection the binder yields the service, and the service is given a back-reference to
     * this activity. A disconnect leaves timerService unchanged.
     */
    public ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            TimerService.TimerBinder binder = (TimerService.TimerBinder) iBinder;
            timerService = binder.getService();
            timerService.reserveActivity = ReserveActivity.this;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
        }
    };


    /**
     * If no service is connected yet, only the displayed next reservation is refreshed here; the
     * alarm is rescheduled later when onPause runs with a bound service.
     */
    public static void refreshNextReservation(ReserveActivity activity)
    {
        if (activity.timerService != null)
        {
            activity.timerService.scheduleReservedAlarm();
        }
        activity.showNextReservation();
    }

    /**
     * Every listener on the row captures the same ReserveEntry, so the switch and the edit dialog
     * change that one object in place. The row layout is tagged with the entry and appended at the
     * end of the items container.
     */
    public final void addReserveItem(final ReserveEntry reserve)
    {
        final LinearLayout itemView = new LinearLayout(this);
        itemView.setTag(reserve);
        View.inflate(this, R.layout.reserve_item, itemView);
        TextView titleView = itemView.findViewById(R.id.tv);
        bindReserveItem(reserve, titleView);

        Switch enableSwitch = itemView.findViewById(R.id.enable);
        // The checked state is set before the change listener is attached further down, so
        // building a row does not write to the database.
        enableSwitch.setChecked(reserve.enabled);
        titleView.setOnClickListener(new ReserveItemClickListener(this, reserve, titleView));

        itemView.findViewById(R.id.delete)
                .setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The confirmation dialog uses the row's current title text as its
                        // message.
                        new AlertDialog.Builder(ReserveActivity.this).setTitle(R.string.delete)
                                .setMessage(titleView.getText())
                                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        boolean succeed = TaskDatabase.getInstance()
                                                .runTransaction(new DeleteReserveTask(reserve));
                                        // The row leaves the screen only when the delete
                                        // transaction reports success. On failure a toast is shown
                                        // and the row stays.
                                        if (succeed)
                                        {
                                            LinearLayout items = findViewById(R.id.items);
                                            items.removeView(itemView);
                                            refreshNextReservation(ReserveActivity.this);
                                        }
                                        else
                                        {
                                            Toast.makeText(ReserveActivity.this,
                                                    R.string.failed,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isOn)
            {
                // The entry is updated first because the update task is built from this same
                // object.
                reserve.enabled = isOn;
                TaskDatabase.getInstance()
                        .runTransaction(new UpdateReserveEnableTask(reserve));
                refreshNextReservation(ReserveActivity.this);
            }
        });

        LinearLayout items = findViewById(R.id.items);
        items.addView(itemView);
    }

    /**
     * Looks up the list name in taskLists, then reads the list's categoryId from the taskLists
     * table and that category's name. The result is "category:  list", for example category "Work"
     * and list "Morning" give "Work:  Morning". It returns "" when listId is not in taskLists.
     */
    public final String getTaskListName(int listId)
    {
        for (int i = 0; i < taskLists.size(); i++)
        {
            Pair<Integer, String> pair = taskLists.get(i);
            int id = pair.first;
            if (listId == id)
            {
                StringBuilder b = new StringBuilder();
                TaskDatabase.getInstance().ensureOpen();
                String sql = "select categoryId from taskLists where listId=" + listId +
                        ';';
                SQLiteDatabase db = TaskDatabase.database;
                Cursor cursor = db.rawQuery(sql, null);
                cursor.moveToFirst();
                int categoryId = cursor.getInt(0);
                cursor.close();
                sql = "select * from category where categoryId=" + categoryId;
                cursor = db.rawQuery(sql, null);
                String categoryName = null;
                // If several category rows match, the last name read wins. If none match,
                // categoryName stays null and StringBuilder appends the text "null".
                while (cursor.moveToNext())
                {
                    categoryName = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
                b.append(categoryName);
                b.append(":  ");
                b.append(taskLists.get(i).second);
                return b.toString();
            }
        }
        return "";
    }

    /**
     * Clears the container and rebuilds every row from the reserve table, ordered by start_time
     * ascending. All entries are read and the cursor is closed before any view is built, because
     * binding a row runs more queries.
     */
    public void loadReserveItems()
    {
        LinearLayout items = findViewById(R.id.items);
        items.removeAllViews();

        TaskDatabase db = TaskDatabase.getInstance();
        List<ReserveEntry> reserves = new LinkedList<>();
        db.ensureOpen();
        Cursor cursor = TaskDatabase.database.rawQuery("select rowid,* from reserve order by start_time asc;", null);
        while (cursor.moveToNext())
        {
            ReserveEntry entry = new ReserveEntry();
            // The SQLite rowid of the row is kept in count.
            entry.count = cursor.getInt(cursor.getColumnIndex("rowid"));
            entry.enabled = AppUtils.isPositive(cursor.getInt(cursor.getColumnIndex("enable")));
            entry.selectedIndex = cursor.getInt(cursor.getColumnIndex("listId"));
            entry.offset = cursor.getInt(cursor.getColumnIndex("start_time"));
            // one column per day of the week
            for (int i = 0; i < TaskDatabase.weekDays.length; i++)
            {
                boolean checked = AppUtils.isPositive(
                        cursor.getInt(cursor.getColumnIndex(TaskDatabase.weekDays[i])));
                // Only the first seven weekday columns are copied into the entry.
                if (i >= 0 && i < 7)
                {
                    entry.weekdays[i] = checked;
                }
            }
            reserves.add(entry);
        }
        cursor.close();
        for (ReserveEntry reserve : reserves)
        {
            addReserveItem(reserve);
        }
    }

    /**
     * Sets three lines on the title: the list label, offset formatted by
     * AppUtils.formatMinutesSeconds, and the names of the checked days, each followed by ", ". For
     * example, weekdays[1] and weekdays[3] set give dayNames[1] + ", " + dayNames[3] + ", ". With
     * no day checked the third line is empty.
     */
    public final void bindReserveItem(ReserveEntry reserve, TextView titleView)
    {
        String listName = getTaskListName(reserve.selectedIndex);
        String time = AppUtils.formatMinutesSeconds(reserve.offset);
        StringBuilder weekDays = new StringBuilder();
        boolean anyDaySelected = false;
        for (boolean weekday : reserve.weekdays)
        {
            anyDaySelected |= weekday;
        }
        if (anyDaySelected)
        {
            for (int i = 0; i < 7; i++)
            {
                if (reserve.weekdays[i])
                {
                    weekDays.append(dayNames[i]).append(", ");
                }
            }
        }
        String weekDaysString = weekDays.toString();
        // Clearing the text first makes a later rebind replace the old title instead of adding to
        // it.
        titleView.setText("");
        titleView.append(listName);
        titleView.append("\n");
        titleView.append(time);
        titleView.append("\n");
        titleView.append(weekDaysString);
    }

    /**
     * getNextReserve yields a listId (first) and a minute count from the start of today (second).
     * The minutes are turned into a point in time and shown with the locale's time and date
     * formats and the weekday name. For example, 1530 minutes is 25 h 30 min, which shows 01:30
     * tomorrow with tomorrow's date. When no reservation is pending, only "next" is shown.
     */
    public final void showNextReservation()
    {
        TextView nextText = findViewById(R.id.next);
        nextText.setText("next\n");
        TaskDatabase db = TaskDatabase.getInstance();
        Pair<Integer, Integer> reserve = db.getNextReserve();
        if (reserve != null)
        {
            String listName = getTaskListName(reserve.first);
            long startOfToday = AppUtils.getStartOfDay(System.currentTimeMillis());
            long next = startOfToday + reserve.second * 60000;
            nextText.append(listName);
            nextText.append("\n");
            java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(getApplicationContext());
            java.text.DateFormat tf = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(next);
            String time = tf.format(c.getTime());
            String date = df.format(c.getTime());
            String[] weekdayNames = AppUtils.getWeekdayNames(this);
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives a 0-based
            // index.
            String day = weekdayNames[c.get(Calendar.DAY_OF_WEEK) - 1];
            nextText.append(time +
                    "   " +
                    date +
                    "(" + day + ")");
        }
    }

    /**
     * The storage path is set before any database access. taskLists and dayNames are filled before
     * loadReserveItems, since binding rows reads both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TaskDatabase.setStoragePath(this);
        taskLists = TaskDatabase.getInstance().queryIdNamePairs("listId", "taskLists", "position");
        setContentView(R.layout.activity_reserve);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dayNames = AppUtils.getWeekdayNames(this);
        findViewById(R.id.addItem).setOnClickListener(new ReserveAddClickListener(this));
        loadReserveItems();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The alarm is rescheduled while the service is still bound. The back-reference is cleared
        // before unbinding so that the service keeps no link to a paused activity. The bind of
        // onResume is undone even when its connection has not arrived yet.
        if (timerService != null)
        {
            timerService.scheduleReservedAlarm();
        }
        showNextReservation();
        if (timerService != null)
        {
            timerService.reserveActivity = null;
        }
        unbindService(serviceConnection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // Up goes to MainActivity with clear-top, and this activity finishes.
        if (itemId == android.R.id.home)
        {
            AppUtils.startActivityClearTop(this, MainActivity.class);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Intent intent = new Intent(this, TimerService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        // Reads the next reservation straight from the database, without waiting for the service
        // connection.
        showNextReservation();
    }
}
