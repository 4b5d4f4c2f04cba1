/*
 * Drives the main timer screen under Robolectric by clicking its views and dialogs, then checks
 * each effect in three places: the on-screen texts, the running service's TimerSequence and
 * TimerController, and the rows of the tasks table. Each test starts from setUp, which resets the
 * app through AppHost, marks the launch as a return from the list screen, and keeps the activity
 * and its TimerService in fields. The click helpers idle the looper after every click, so posted
 * work and opened dialogs exist before the next step reads state. Expected times follow from the
 * seeded 3 s and 5 s timers over 3 rounds.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.timer.TimerController;
import app.timer.TimerSequence;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TaskDragCallback;

import c.c.a.a.timer.dispatch.PausedEventHandler;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen as the list screen opens it on the seeded list "sample" (3 s and 5 s, 3 rounds).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Tests read the timer state and the bgm player through this field rather than through the
     * screen.
     */
    private TimerService service;

    @Before
    public void setUp() {
        AppHost.freshStart();
        // What the list screen sets before it returns to the main screen with a list to show.
        ListActivity.pendingAction = "open";
        main = AppHost.launch(MainActivity.class, new Intent(app, MainActivity.class));
        // Read once right after launch; the dark-theme test relaunches the activity but does not
        // reassign this field.
        service = main.timerService;
    }

    /**
     * The id must name a TextView or a subclass of it, such as the timer button, or the cast
     * fails.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets listeners that post work or open dialogs finish before the
     * caller asserts.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        AppHost.idle();
    }

    private void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, so the caller must have just
     * triggered a confirmation.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /**
     * A RecyclerView binds rows only during layout, so a measure and layout at a fixed 1080x1920
     * size come first. Without them findViewHolderForAdapterPosition returns null and callers that
     * use itemView throw.
     */
    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = main.taskList;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Numbers are unpadded, so a 150 s timer named tea reads "tea 0:2:30" and an unnamed 3 s timer
     * reads " 0:0:3".
     */
    private List<String> storedTasks() {
        List<String> names = new ArrayList<>();
        Cursor cursor = TaskDatabase.database.rawQuery(
                "select name, hour, minute, second from tasks where listId=0 order by position", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0) + " " + cursor.getInt(1) + ":" + cursor.getInt(2) + ":" + cursor.getInt(3));
        }
        cursor.close();
        return names;
    }

    private TimerSequence sequence() {
        return service.timerState;
    }

    @Test
    public void theLauncherGoesOnToTheListScreenWhenIdleAndTheListScreenOpensTheCurrentList() {
        // Cleared so that this launch, with the launcher intent, does not look like a return from
        // the list screen.
        ListActivity.pendingAction = null;
        MainActivity launched = AppHost.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The launched activity finishes and hands over to ListActivity; the checks that follow
        // read the activity opened in setUp, not this one.
        assertTrue(launched.isFinishing());
        assertEquals(ListActivity.class.getName(),
                shadowOf(launched).getNextStartedActivity().getComponent().getClassName());

        assertEquals("sample", text(R.id.lists_name));
        assertEquals("1/3", text(R.id.list_progress));
        // The round is 3 s + 5 s = 8 s, and three rounds give 24 s.
        assertEquals("Total 0:00:24   Round 0:00:08", text(R.id.total_time));
        assertEquals("0:00:00", text(R.id.show_remaining_time));
        assertEquals(app.getString(R.string.start), text(R.id.timer_button));
        assertEquals(2, main.taskList.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.bgm_button).getVisibility());
    }

    @Test
    public void theTimerButtonStartsPausesAndResumesAndStopAsksFirst() {
        click(R.id.timer_button);
        assertFalse(service.isIdling());
        assertEquals(app.getString(R.string.pause), text(R.id.timer_button));
        assertEquals("0:00:03", text(R.id.show_remaining_time));

        // One second runs, leaving 2000 ms. The pause then holds that value through the following
        // 5000 ms, so after resuming the controller still reports 2000.
        AppHost.pass(1000);
        click(R.id.timer_button);
        assertTrue(service.activeMachine.state instanceof PausedEventHandler);
        assertEquals(app.getString(R.string.resume), text(R.id.timer_button));
        AppHost.pass(5000);
        click(R.id.timer_button);
        assertEquals(app.getString(R.string.pause), text(R.id.timer_button));
        assertEquals(2000, TimerController.getInstance().remainingTime());

        // While running, stop only opens a confirmation; the service stays busy until the positive
        // button is pressed.
        click(R.id.stop);
        assertFalse(service.isIdling());
        confirm();
        assertTrue(service.isIdling());
        assertEquals(app.getString(R.string.start), text(R.id.timer_button));
        // The stop is also written to the running state record in the database as "idling".
        assertEquals("idling", TaskDatabase.getInstance().getRunningState().getAsString("state"));

        // idle, the stop button resets at once
        click(R.id.stop);
        assertTrue(service.isIdling());
        assertEquals(0, sequence().index);
    }

    @Test
    public void inTheDarkThemeAStoppedListLeavesTheScreenDark() {
        // Committed before the relaunch so the new activity reads the dark theme when it is
        // created. pendingAction is set again so that this launch opens the list, as the launch in
        // setUp did.
        app.getSharedPreferences("settings", 0).edit().putInt("is_dark_theme", 1).commit();
        ListActivity.pendingAction = "open";
        main = AppHost.launch(MainActivity.class, new Intent(app, MainActivity.class));
        click(R.id.timer_button);
        click(R.id.stop);
        confirm();

        assertEquals(Color.BLACK, ((ColorDrawable) main.findViewById(R.id.activity_main).getBackground()).getColor());
        assertEquals(Color.LTGRAY, ((TextView) main.findViewById(R.id.lists_name)).getCurrentTextColor());
    }

    @Test
    public void theListNameRenamesTheList() {
        click(R.id.lists_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("morning");
        clickIn(dialog, R.id.ok);

        // The new name must reach the header, the live sequence and list 0's stored info; checking
        // all three catches an update that skips one.
        assertEquals("morning", text(R.id.lists_name));
        assertEquals("morning", sequence().title);
        assertEquals("morning", TaskDatabase.getInstance().getListInfo(0).first);
    }

    @Test
    public void theRoundLabelSetsTheNumberOfRounds() {
        click(R.id.list_progress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(4);
        clickIn(dialog, R.id.ok);

        assertEquals("1/4", text(R.id.list_progress));
        // Four rounds of the unchanged 8 s round make 32 s in total.
        assertEquals("Total 0:00:32   Round 0:00:08", text(R.id.total_time));
        assertEquals(4, (int) TaskDatabase.getInstance().getListInfo(0).second);
        assertEquals(4, sequence().roundCount);
    }

    @Test
    public void theRemainingTimeChangesTheRunningTimerAndIsAtLeastOneSecond() {
        click(R.id.timer_button);
        // Tapping the remaining time while a timer runs opens a picker whose value replaces that
        // timer's remaining time.
        click(R.id.show_remaining_time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePickerView) dialog.findViewById(R.id.timePicker)).set(90000);
        clickIn(dialog, R.id.ok);
        assertEquals(90000, TimerController.getInstance().remainingTime());
        // The new end time is stored as well, so the database's running state agrees with the
        // controller.
        assertEquals(TimerController.getInstance().endTime,
                (long) TaskDatabase.getInstance().getRunningState().getAsLong("finish_time"));

        click(R.id.show_remaining_time);
        dialog = ShadowDialog.getLatestDialog();
        ((TimePickerView) dialog.findViewById(R.id.timePicker)).set(0);
        clickIn(dialog, R.id.ok);
        assertEquals(1000, TimerController.getInstance().remainingTime());
    }

    @Test
    public void addTimerAddsATimerWithItsOptionsAndRefusesOneUnderASecond() {
        click(R.id.addTimer);
        Dialog editor = ShadowDialog.getLatestDialog();
        // With no time set, OK shows a toast and leaves the editor open, so no timer is added.
        clickIn(editor, R.id.ok);
        assertEquals(app.getString(R.string.requirement_time_to_create_timer), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());

        ((EditText) editor.findViewById(R.id.name)).setText("tea");
        ((TimePickerView) editor.findViewById(R.id.timePicker)).set(150000);
        clickIn(editor, R.id.show_options);
        // The color option opens a palette dialog, and the second button of its first row is
        // picked. The only check on the choice is that the stored bgcolor equals the new timer's
        // colorHex.
        editor.findViewById(R.id.color).findViewById(R.id.item).performClick();
        AppHost.idle();
        Dialog colors = ShadowDialog.getLatestDialog();
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) colors.findViewById(R.id.colors)).getChildAt(0);
        Button red = (Button) firstRow.getChildAt(1);
        red.performClick();
        AppHost.idle();
        List<Integer> inserted = new ArrayList<>();
        // Registered just before OK so only this add is recorded. "[2]" shows the new row was
        // inserted after the two seeded ones; a full reload would not report an inserted range at
        // all.
        main.taskList.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        clickIn(editor, R.id.ok);

        assertFalse(editor.isShowing());
        assertEquals(3, main.taskList.getAdapter().getItemCount());
        assertEquals("[2]", inserted.toString());
        // The row shows the padded "0:02:30 tea", while the table stores "tea 0:2:30".
        assertEquals("0:02:30 tea", ((TextView) row(2).itemView.findViewById(R.id.name_time_view)).getText().toString());
        assertEquals("tea 0:2:30", storedTasks().get(2));
        assertEquals(sequence().timers.get(2).colorHex, TaskDatabase.database.compileStatement(
                "select bgcolor from tasks where listId=0 and position=2").simpleQueryForString());
        // The round is 3 + 5 + 150 = 158 s, shown as 0:02:38; three rounds give 474 s, shown as
        // 0:07:54.
        assertEquals("Total 0:07:54   Round 0:02:38", text(R.id.total_time));
        assertEquals(View.GONE, main.findViewById(R.id.bgm_button).getVisibility());
    }

    @Test
    public void aTappedTimerStartsEditsDuplicatesAndDeletes() {
        // start from the second timer in the second round
        click(R.id.timer_button);
        // The round assertion that follows shows that the two runOut calls finished both timers of
        // round 0.
        AppHost.runOut();
        AppHost.runOut();
        assertEquals(1, sequence().round);
        row(1).itemView.performClick();
        AppHost.idle();
        // Starting from a tapped row jumps to that timer within the current round, so the round
        // stays 1.
        clickIn(ShadowDialog.getLatestDialog(), R.id.start);
        assertEquals(1, sequence().round);
        assertEquals(1, sequence().index);
        click(R.id.stop);
        confirm();

        // edit
        row(0).itemView.performClick();
        AppHost.idle();
        clickIn(ShadowDialog.getLatestDialog(), R.id.edit);
        Dialog editor = ShadowDialog.getLatestDialog();
        // The editor opens with the timer's 3000 ms. Set to 7 s, the unnamed timer is stored as "
        // 0:0:7".
        assertEquals(3000, ((TimePickerView) editor.findViewById(R.id.timePicker)).getPickedTime());
        ((TimePickerView) editor.findViewById(R.id.timePicker)).set(7000);
        clickIn(editor, R.id.ok);
        assertEquals(" 0:0:7", storedTasks().get(0));

        // duplicate
        row(1).itemView.performClick();
        AppHost.idle();
        clickIn(ShadowDialog.getLatestDialog(), R.id.copy);
        assertEquals(3, sequence().timers.size());
        assertEquals(3, storedTasks().size());
        // Copying row 1 adds a second 5 s timer: 7 + 5 + 5 = 17 s per round, and 51 s over three
        // rounds.
        assertEquals("Total 0:00:51   Round 0:00:17", text(R.id.total_time));

        // delete the current timer of the idle list: it stays idle
        row(0).itemView.performClick();
        AppHost.idle();
        clickIn(ShadowDialog.getLatestDialog(), R.id.delete);
        confirm();
        assertTrue(service.isIdling());
        assertEquals(2, main.taskList.getAdapter().getItemCount());
        assertEquals(2, storedTasks().size());
        // Without the 7 s timer the round is 5 + 5 = 10 s and the total is 30 s.
        assertEquals("Total 0:00:30   Round 0:00:10", text(R.id.total_time));
    }

    @Test
    public void deletingTheLastTimerLeavesADefaultOne() {
        // Two deletes of row 0 remove both seeded timers. The list is then not left empty but
        // holds one timer named timer of 10 s.
        for (int i = 0; i < 2; i++) {
            row(0).itemView.performClick();
            AppHost.idle();
            clickIn(ShadowDialog.getLatestDialog(), R.id.delete);
            confirm();
        }
        assertEquals(1, main.taskList.getAdapter().getItemCount());
        assertEquals(1, storedTasks().size());
        assertEquals("timer 0:0:10", storedTasks().get(0));
    }

    @Test
    public void draggingMovesATimerAndSwipingAsksToDeleteIt() {
        click(R.id.timer_button);
        // onMove and onSwiped are called by hand instead of through touch events. The list is
        // started first, so the running index has to follow the move.
        TaskDragCallback callback = new TaskDragCallback(main.taskList, ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT);
        assertTrue(callback.onMove(main.taskList, row(0), row(1)));

        assertEquals(5000, sequence().timers.get(0).durationMs);
        // The running 3 s timer moved from position 0 to 1, and index follows it to 1. The 5 s
        // timer now sits at 0, both in memory and in the table.
        assertEquals(1, sequence().index);
        assertEquals(" 0:0:5", storedTasks().get(0));
        assertEquals(" 0:0:3", storedTasks().get(1));

        callback.onSwiped(row(0), ItemTouchHelper.LEFT);
        AppHost.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the padded time followed by the empty name, hence the trailing space.
        assertEquals("0:00:05 ", shadowOf(dialog).getMessage().toString());
        confirm();
        assertEquals(1, storedTasks().size());
    }

    @Test
    public void theSubInfoMenuSwitchesWhatTheRowsShow() {
        // row(0) is called first so the rows are laid out and bound before the display mode
        // changes.
        row(0);
        click(R.id.switchTimersInfo);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with each item. hide blanks the row's sub-info
        // text, and vibration shows "V : " followed by the default label.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.hide));
        assertEquals("", ((TextView) row(0).itemView.findViewById(R.id.bgm_view)).getText().toString());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.vibration));
        assertEquals("V : " + app.getString(R.string.deforuto),
                ((TextView) row(0).itemView.findViewById(R.id.bgm_view)).getText().toString());
    }

    @Test
    public void theBgmButtonShowsOnceATimerHasMusicAndTogglesIt() throws Exception {
        // The read permission and a file under Music are set up first so that the path picker has
        // an entry to choose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        new File(music, "song.mp3").createNewFile();

        row(0).itemView.performClick();
        AppHost.idle();
        clickIn(ShadowDialog.getLatestDialog(), R.id.edit);
        Dialog editor = ShadowDialog.getLatestDialog();
        clickIn(editor, R.id.show_options);
        editor.findViewById(R.id.bgm_path_tv).findViewById(R.id.item).performClick();
        AppHost.idle();
        LinearLayout paths = ShadowDialog.getLatestDialog().findViewById(R.id.paths);
        // The third child of the path list is chosen; the assertion below shows it is stored as
        // "/Music/song.mp3".
        paths.getChildAt(2).performClick();
        clickIn(editor, R.id.ok);

        assertEquals("/Music/song.mp3", sequence().timers.get(0).bgm);
        // The BGM button, hidden while no timer has music, appears once a timer has a bgm path.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bgm_button).getVisibility());
        // Each click flips bgmEnabled on the player and switches the label, "BGM >" when off and
        // "BGM ||" when on.
        click(R.id.bgm_button);
        assertEquals("BGM >", text(R.id.bgm_button));
        assertFalse(service.bgmPlayer.bgmEnabled);
        click(R.id.bgm_button);
        assertEquals("BGM ||", text(R.id.bgm_button));
        assertTrue(service.bgmPlayer.bgmEnabled);
    }

    @Test
    public void theButtonsOpenTheListScreenAndTheSettings() {
        click(R.id.settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.load_list);
        assertEquals(ListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the list screen also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void rotatingMovesTheTimerListBesideTheClockAndBack() {
        View content = main.findViewById(R.id.content);
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The orientation is set both on the live resources configuration and on the copy passed
        // in, so whichever one the activity reads agrees.
        main.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        main.onConfigurationChanged(config);
        assertSame(main.findViewById(R.id.ll_for_land), content.getParent());
        // A second landscape change must leave the content inside the landscape container.
        main.onConfigurationChanged(config);
        assertSame(main.findViewById(R.id.ll_for_land), content.getParent());

        main.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        main.onConfigurationChanged(config);
        LinearLayout root = main.findViewById(R.id.activity_main);
        // Back in portrait, the content returns as the root's third child and the task list is no
        // longer inside the landscape container.
        assertSame(content, root.getChildAt(2));
        assertNull(main.findViewById(R.id.ll_for_land).findViewById(R.id.tasksRv));
    }
}
