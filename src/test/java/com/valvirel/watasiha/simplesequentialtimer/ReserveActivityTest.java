/*
 * Drives ReserveActivity through its add, edit, enable and delete controls, then checks the rows,
 * the "next" line, the reserve table and the alarm set with AlarmManager. Later tests bypass the
 * screen and fire that alarm or send system broadcasts, checking that the reserved list starts in
 * TimerService and that the alarm is scheduled again. Times are minutes of the day in the default
 * zone, which setUp fixes to UTC and tearDown restores; at, hhmm, today and days turn those
 * minutes into the wall times, labels and weekday flags the app uses. now is taken once per test,
 * and each reservation is placed a few minutes after it.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.timer.ui.ReserveEntry;
import app.timer.ui.ReserveInserter;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Reservations as the user sets them on ReserveActivity, and the alarm and the broadcasts that
 * start their lists on time. Seeded lists used: "sample" (id 0) and "pomodoro" (id 1) in
 * "category0", "1h" (id 2) in "Single Timers (hour)". The app's clock starts near midnight.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveActivityTest {
    /**
     * Category and list labels as a row's first line shows them, with two spaces after the colon.
     */
    private static final String HOUR = "Single Timers (hour):  1h";
    private static final String POMODORO = "category0:  pomodoro";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved before setUp changes the zone, so tearDown can restore it even after a test switches
     * to another zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ReserveActivity screen;
    private int now;

    @Before
    public void setUp() {
        // Set before freshStart and before now is computed, so the app and the helpers count
        // minutes in the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppHost.freshStart();
        now = minuteOfDay(AppHost.now());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /**
     * Uses the default zone, so the result shifts with TimeZone.setDefault; at 00:07 UTC it
     * returns 7.
     */
    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** The wall time of the given minute of the app's today (days later when above 1440). */
    private static long at(int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AppHost.now());
        // Midnight is taken in the current default zone, so after a zone change at measures from
        // that zone's midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() + minute * 60000L;
    }

    /** Today's weekday checkbox (0 = Sunday). */
    private static int today() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AppHost.now());
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives the index used both for the
        // checkbox and for screen.dayNames.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private static String hhmm(int minute) {
        // Zero-padded 24-hour text: 605 gives "10:05", as the rows and the start time button show
        // it.
        return String.format("%02d:%02d", minute / 60, minute % 60);
    }

    private void open() {
        screen = AppHost.launch(ReserveActivity.class, new Intent(app, ReserveActivity.class));
    }

    /**
     * Idles first so the dialog opened by the last click exists before it is fetched.
     */
    private Dialog editor() {
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The category is selected and idled before the list, since the entries of the list spinner
     * depend on the chosen category.
     */
    private void choose(Dialog editor, int category, int list) {
        ((Spinner) editor.findViewById(R.id.category)).setSelection(category);
        AppHost.idle();
        ((Spinner) editor.findViewById(R.id.list)).setSelection(list);
        AppHost.idle();
    }

    private void setTime(Dialog editor, int minute) {
        editor.findViewById(R.id.startTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Splits the minute of the day into the hour and minute the system picker takes.
        picker.updateTime(minute / 60, minute % 60);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private void tickDays(Dialog editor, int... days) {
        LinearLayout boxes = editor.findViewById(R.id.repeatButtons);
        for (int day : days) {
            // Each click toggles a box, so naming a day twice leaves it unticked.
            boxes.getChildAt(day).performClick();
        }
    }

    private void answer(Dialog editor, int button) {
        editor.findViewById(button).performClick();
        AppHost.idle();
    }

    /** Adds a reservation through the screen's add button and its dialog. */
    private void add(int category, int list, int minute, int... days) {
        screen.findViewById(R.id.addItem).performClick();
        Dialog editor = editor();
        choose(editor, category, list);
        setTime(editor, minute);
        tickDays(editor, days);
        answer(editor, R.id.ok);
    }

    private View row(int i) {
        return ((LinearLayout) screen.findViewById(R.id.items)).getChildAt(i);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        LinearLayout items = screen.findViewById(R.id.items);
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.add(((TextView) items.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        return texts;
    }

    private String next() {
        return ((TextView) screen.findViewById(R.id.next)).getText().toString();
    }

    /** The start of the "next" line for the given list at the given time. */
    private String nextLine(String list, long time) {
        // The time uses the device's time format rather than hhmm; callers compare only this
        // prefix with startsWith.
        return "next\n" + list + "\n" + android.text.format.DateFormat.getTimeFormat(app).format(new Date(time));
    }

    /** Stored reservations as "listId@minute on|off days", days as seven 0/1 from Sunday. */
    private static List<String> stored() {
        TaskDatabase.getInstance().ensureOpen();
        Cursor c = TaskDatabase.database.rawQuery(
                "select listId,start_time,enable,sun,mon,tue,wed,thu,fri,sat from reserve order by rowid", null);
        List<String> result = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder days = new StringBuilder();
            // Columns 3 to 9 are sun through sat, so a Tuesday-only reservation reads "0010000".
            for (int i = 3; i < 10; i++) {
                days.append(c.getInt(i));
            }
            result.add(c.getInt(0) + "@" + c.getInt(1) + (c.getInt(2) == 1 ? " on " : " off ") + days);
        }
        c.close();
        return result;
    }

    private static String days(int... days) {
        // Produces the same flag string as stored(); with no argument it gives all zeros, a
        // reservation that runs once.
        char[] flags = "0000000".toCharArray();
        for (int day : days) {
            flags[day] = '1';
        }
        return new String(flags);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** When the reservation alarm is set to go off, or -1 when none is set. */
    private long reservedAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Only an alarm whose PendingIntent carries the command "receiveReservedAlarm" counts;
            // other alarms are skipped, and the first match wins.
            if ("receiveReservedAlarm".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("command"))) {
                return alarm.triggerAtTime;
            }
        }
        return -1;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // AppHost.deliverStarts is called after sending so the broadcast's effects are in place
        // before the caller checks alarms or started activities.
        AppHost.deliverStarts();
    }

    @Test
    public void addedReservationsShowAsRowsWithTheEarliestAsNext() {
        open();
        // With no reservation, the next line is only its heading.
        assertEquals("next\n", next());

        // Category 0, list 1 is pomodoro (id 1), repeated today. Category 1, list 0 is 1h (id 2),
        // with no days ticked, so it runs once.
        add(0, 1, now + 10, today());
        add(1, 0, now + 5);

        String weekly = POMODORO + "\n" + hhmm(now + 10) + "\n" + screen.dayNames[today()] + ", ";
        String once = HOUR + "\n" + hhmm(now + 5) + "\n";
        // Rows keep the order they were added in; a weekly row ends with its day names, each
        // followed by ", ".
        assertEquals(Arrays.asList(weekly, once), rows());
        assertEquals(Arrays.asList("1@" + (now + 10) + " on " + days(today()), "2@" + (now + 5) + " on " + days()),
                stored());
        // the one-time reservation is due first, though the weekly one is due today too
        assertTrue(next(), next().startsWith(nextLine(HOUR, at(now + 5))));
        // The single alarm is set for whichever reservation is due first.
        assertEquals(at(now + 5), reservedAlarm());

        // the screen opened again lists them by start time
        open();
        // Reopening reads the reservations back from the table sorted by start time, so the one at
        // now + 5 moves first.
        assertEquals(Arrays.asList(once, weekly), rows());
    }

    @Test
    public void editingAReservationInAnotherCategoryKeepsItsList() {
        open();
        add(1, 0, now + 5);

        row(0).findViewById(R.id.tv).performClick();
        Dialog editor = editor();
        // The editor preselects the stored category and list, so saving after changing only the
        // time and days keeps list id 2.
        assertEquals(1, ((Spinner) editor.findViewById(R.id.category)).getSelectedItemPosition());
        assertEquals("1h", ((Spinner) editor.findViewById(R.id.list)).getSelectedItem().toString());
        setTime(editor, now + 20);
        tickDays(editor, today());
        answer(editor, R.id.ok);

        assertEquals(Collections.singletonList("2@" + (now + 20) + " on " + days(today())), stored());
        assertEquals(Collections.singletonList(HOUR + "\n" + hhmm(now + 20) + "\n" + screen.dayNames[today()] + ", "),
                rows());
        assertTrue(next(), next().startsWith(nextLine(HOUR, at(now + 20))));
        assertEquals(at(now + 20), reservedAlarm());
    }

    @Test
    public void cancellingAnEditLeavesTheReservationAsItWas() {
        open();
        add(0, 1, now + 5);
        List<String> before = rows();

        row(0).findViewById(R.id.tv).performClick();
        Dialog editor = editor();
        choose(editor, 1, 2);
        setTime(editor, now + 30);
        tickDays(editor, today());
        // Cancel discards the changed category, list, time and day.
        answer(editor, R.id.cancel);
        assertEquals(before, rows());

        // the next edit starts from the stored values and saves only its own change
        row(0).findViewById(R.id.tv).performClick();
        editor = editor();
        assertEquals(hhmm(now + 5), ((TextView) editor.findViewById(R.id.startTime)).getText().toString());
        assertEquals("pomodoro", ((Spinner) editor.findViewById(R.id.list)).getSelectedItem().toString());
        setTime(editor, now + 6);
        answer(editor, R.id.ok);
        // Only the time changed; list id 1 and the empty day flags come from the stored
        // reservation, not from the cancelled edit.
        assertEquals(Collections.singletonList("1@" + (now + 6) + " on " + days()), stored());
    }

    @Test
    public void switchingReservationsOffMovesOrClearsTheAlarm() {
        open();
        add(1, 0, now + 5);
        add(0, 1, now + 10, today());

        // Row 0 is the one-time 1h reservation at now + 5. Switching it off keeps it stored with
        // enable 0 and moves the alarm to the weekly one.
        row(0).findViewById(R.id.enable).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("2@" + (now + 5) + " off " + days(), "1@" + (now + 10) + " on " + days(today())),
                stored());
        assertTrue(next(), next().startsWith(nextLine(POMODORO, at(now + 10))));
        assertEquals(at(now + 10), reservedAlarm());

        row(1).findViewById(R.id.enable).performClick();
        AppHost.idle();
        // With both reservations off there is nothing to show and no reservation alarm left.
        assertEquals("next\n", next());
        assertEquals(-1, reservedAlarm());
    }

    @Test
    public void deletingAReservationAsksFirst() {
        open();
        add(1, 0, now + 5);
        add(0, 1, now + 10, today());

        row(0).findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation repeats the row's text; the negative button keeps both rows.
        assertEquals(rows().get(0), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(2, rows().size());

        row(0).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(Collections.singletonList(POMODORO + "\n" + hhmm(now + 10) + "\n" + screen.dayNames[today()] + ", "),
                rows());
        assertEquals(Collections.singletonList("1@" + (now + 10) + " on " + days(today())), stored());
        // After the earlier reservation is deleted, the alarm moves to the remaining one.
        assertEquals(at(now + 10), reservedAlarm());
    }

    @Test
    public void theAlarmStartsTheReservedListAndKeepsOnlyTheWeeklyReservation() {
        open();
        add(0, 1, now + 5);
        add(1, 0, now + 10, today());

        // Before its trigger time the reservation alarm does not go off.
        assertFalse(AppHost.fireAlarm("receiveReservedAlarm"));
        // The app clock is advanced exactly to the first reservation's minute.
        AppHost.pass(at(now + 5) - AppHost.now());
        assertTrue(AppHost.fireAlarm("receiveReservedAlarm"));

        TimerService service = AppHost.service();
        assertFalse(service.isIdling());
        // The reserved list, pomodoro with id 1, becomes both the running sequence and the
        // database's current list, and the main screen is started.
        assertEquals(1, service.timerState.listId);
        assertEquals(1, TaskDatabase.getInstance().getCurrentListId());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The one-time reservation is removed once it has started; the weekly one stays and is now
        // next.
        assertEquals(Collections.singletonList("2@" + (now + 10) + " on " + days(today())), stored());
        assertEquals(Collections.singletonList(HOUR + "\n" + hhmm(now + 10) + "\n" + screen.dayNames[today()] + ", "),
                rows());
        assertEquals(at(now + 10), reservedAlarm());

        // the app's process ends, the alarm stays with the system: the weekly one starts its list
        // in a new service, stays, and is next due a week later
        AppHost.freshStart();
        AppHost.pass(at(now + 10) - AppHost.now());
        assertTrue(AppHost.fireAlarm("receiveReservedAlarm"));
        assertEquals(2, AppHost.service().timerState.listId);
        assertFalse(AppHost.service().isIdling());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singletonList("2@" + (now + 10) + " on " + days(today())), stored());
        // A weekly reservation that has just run is not due again today: 7 * 1440 = 10080 minutes
        // later is the same minute next week.
        assertEquals(at(now + 10 + 7 * 1440), reservedAlarm());
    }

    @Test
    public void bootTimeZoneChangeAndAppUpdateSetTheAlarmAgain() {
        ReserveEntry entry = new ReserveEntry();
        entry.selectedIndex = 1;
        entry.offset = now + 5;
        TaskDatabase.getInstance().runTransaction(new ReserveInserter(entry));
        // Inserting straight into the table schedules nothing; only the broadcasts below set the
        // alarm.
        assertEquals(-1, reservedAlarm());

        broadcast(Intent.ACTION_BOOT_COMPLETED);
        // Boot completed reads the table and schedules the reservation for today at now + 5.
        assertEquals(at(now + 5), reservedAlarm());

        // nine hours ahead, the reservation's minute has passed today: it is due tomorrow
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
        broadcast(Intent.ACTION_TIMEZONE_CHANGED);
        // If now is 2, the clock reads 00:02 UTC and 09:02 at +09:00, so 00:07 has already passed
        // there. The alarm therefore goes to 00:07 tomorrow, which at measures from the +09:00
        // midnight.
        assertEquals(at(now + 5 + 1440), reservedAlarm());

        // an update drops the app's alarms; the update broadcast sets it again and opens the app
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Cancelling every scheduled alarm leaves the reservation with no alarm, as after an
            // update.
            manager.cancel(alarm.operation);
        }
        assertEquals(-1, reservedAlarm());
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals(at(now + 5 + 1440), reservedAlarm());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScreenOpenedInANewProcessFindsItsDatabase() {
        ReserveEntry entry = new ReserveEntry();
        entry.selectedIndex = 2;
        entry.offset = now + 5;
        TaskDatabase.getInstance().runTransaction(new ReserveInserter(entry));
        // The static database fields are closed and cleared, so the screen launched next must open
        // the database again itself.
        TaskDatabase.database.close();
        TaskDatabase.database = null;
        TaskDatabase.instance = null;
        TaskDatabase.databasePath = "";

        open();
        // List id 2, written before the reset, still shows as 1h with no days.
        assertEquals(Collections.singletonList(HOUR + "\n" + hhmm(now + 5) + "\n"), rows());
    }
}
