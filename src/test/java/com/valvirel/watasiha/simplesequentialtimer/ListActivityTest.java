/*
 * Drives ListActivity under Robolectric the way a user would, then checks both the rows on screen
 * and what TaskDatabase has stored. Each test starts from AppHost.freshStart, opens the screen
 * with open(), and acts through views, popup menus, dialogs, synthetic touch and drag events, and
 * a document provider that serves files from the cache folder. After each action, AppHost.idle
 * runs the main-thread work it posted, and only then do the assertions read state. The helpers
 * share the screen field and the TaskDatabase and TimerController singletons. The expected ids,
 * positions and durations hold only because the seeded data is reset before every test.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.util.Pair;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.timer.TickTask;
import app.timer.TimerController;
import app.timer.TimerSpec;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list screen as MainActivity opens it, on the seeded data: category0 holds "sample" (3 s,
 * 5 s) and "pomodoro" (25/5/25/5/25/30 min, 3 rounds); categories 1-3 hold single timers.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); each call replaces it with a new activity instance, so older references go
     * stale.
     */
    private ListActivity screen;

    @Before
    public void setUp() {
        // Resets the seeded database and the app's running state so that list ids such as 32 and
        // the positions asserted below start the same in every test.
        AppHost.freshStart();
    }

    private void open() {
        screen = AppHost.launch(ListActivity.class, new Intent(app, ListActivity.class));
    }

    /**
     * Reads the label under labelId from every child in child order; it throws ClassCastException
     * if that view is not a TextView.
     */
    private static List<String> labels(ViewGroup rows, int labelId) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            labels.add(((TextView) rows.getChildAt(i).findViewById(labelId)).getText().toString());
        }
        return labels;
    }

    private List<String> rows() {
        return labels(screen.findViewById(R.id.lists), R.id.list_label);
    }

    /**
     * When two lists share a name, this finds the first row; for a missing name, indexOf gives -1
     * and getChildAt returns null, so the caller fails with a NullPointerException.
     */
    private View row(String name) {
        ViewGroup rows = screen.findViewById(R.id.lists);
        return rows.getChildAt(rows().indexOf(name));
    }

    private String latest() {
        // Reads only the first label in the startedLatest container, which shows either the
        // running time or "Last started: ..." as the tests below assert.
        return labels(screen.findViewById(R.id.startedLatest), R.id.list_label).get(0);
    }

    /** The lists of a category as stored, "name@position" in position order. */
    private static List<String> stored(int categoryId) {
        TaskDatabase db = TaskDatabase.getInstance();
        List<String> lists = new ArrayList<>();
        for (Pair<Integer, String> list : db.getListsOfCategory(categoryId)) {
            // The position column is read per list rather than taken from the list's order, so
            // these tests also check that positions were renumbered after a move or delete.
            lists.add(list.second + "@" + db.getListPosition(list.first));
        }
        return lists;
    }

    private static List<Long> durations(int listId) {
        List<Long> durations = new ArrayList<>();
        for (TimerSpec spec : TaskDatabase.getInstance().getTasks(listId)) {
            durations.add(spec.durationMs);
        }
        return durations;
    }

    /** The categories as stored, "name@position" in position order, then the current one's id. */
    private static String categories() {
        TaskDatabase db = TaskDatabase.getInstance();
        StringBuilder all = new StringBuilder();
        // Rows come back ordered by the position column, and each position is read again from the
        // table, so a gap or duplicate in positions shows up in the string.
        for (Pair<Integer, String> category : db.queryIdNamePairs("categoryId", "category", "position")) {
            all.append(category.second).append('@').append(db.queryInt("category", "position", "categoryId=" + category.first)).append(", ");
        }
        return all.append("current ").append(db.getCurrentCategoryId()).toString();
    }

    /**
     * The anchor's click builds and shows a PopupMenu. The test takes Robolectric's latest popup
     * and calls its listener directly with the chosen item, because the menu is never really shown
     * on screen.
     */
    private static void popup(View anchor, int item) {
        anchor.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        AppHost.idle();
    }

    private void rowMenu(String name, int item) {
        popup(row(name).findViewById(R.id.menu), item);
    }

    private static void answer(int button) {
        // Acts on whichever AlertDialog was shown last, so it must be called right after the
        // action that opened the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppHost.idle();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppHost.idle();
    }

    private static View categoryRow(Dialog dialog, String name) {
        ViewGroup rows = dialog.findViewById(R.id.lists);
        return rows.getChildAt(labels(rows, R.id.name).indexOf(name));
    }

    private Dialog categoryBar() {
        // The action bar's custom view is the category bar while no rows are selected; clicking it
        // opens the category dialog.
        screen.getSupportActionBar().getCustomView().performClick();
        AppHost.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void rename(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name)).setText(name);
        tap(dialog, R.id.ok);
    }

    private void select(String... names) {
        for (String name : names) {
            // A long click on a row's label adds that row to the multi-selection, and the action
            // bar then swaps to the selection bar.
            row(name).findViewById(R.id.list_label).performLongClick();
        }
    }

    private View selectionBar(int button) {
        return screen.getSupportActionBar().getCustomView().findViewById(button);
    }

    /**
     * Values are paired with ids by index, so values must have at least ids.length entries or this
     * throws.
     */
    private static void pickers(Dialog dialog, int[] ids, int... values) {
        for (int i = 0; i < ids.length; i++) {
            ((NumberPicker) dialog.findViewById(ids[i])).setValue(values[i]);
        }
    }

    /**
     * Digit pickers in this order: hours, tens of minutes, minutes, tens of seconds, seconds; for
     * example {1, 5, 5, 0, 1} reads 1:55:01.
     */
    private static final int[] TIME = {R.id.hour, R.id.minute10, R.id.minute1, R.id.second10, R.id.second1};
    /**
     * Tens then units of the percentage: {0, 1} reads 1% and {0, 0} reads 0%.
     */
    private static final int[] PERCENT = {R.id.percent1, R.id.percent0};

    /** A fling across the screen, 500 px in 40 ms. */
    private void fling(float fromX, float toX) {
        // All three events share downTime t and keep y at 400. Going from 700 to 200 moves 500 px
        // to the left, which the first test shows switches to the next category.
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
        AppHost.idle();
    }

    /** Touches a drag handle, then the system's drag passes over the given rows and drops. */
    private static void drag(View handle, View... over) {
        // The touch-down on the handle comes first, then the drag events go to the root view. The
        // drop happens at the centre of the last row passed over, or at the handle itself if no
        // rows are given.
        View window = handle.getRootView();
        int[] at = centre(handle);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        dragEvent(window, DragEvent.ACTION_DRAG_STARTED, at);
        for (View row : over) {
            at = centre(row);
            dragEvent(window, DragEvent.ACTION_DRAG_LOCATION, at);
        }
        dragEvent(window, DragEvent.ACTION_DROP, at);
        dragEvent(window, DragEvent.ACTION_DRAG_ENDED, at);
        AppHost.idle();
    }

    private static void dragEvent(View window, int action, int[] at) {
        // The events carry only an action and coordinates, with no clip data or local state, so
        // the screen's drag listeners must work from location alone.
        window.dispatchDragEvent(DragEvent.obtain(action, at[0], at[1], 0, 0, 0, null, null, null, null, null, false));
    }

    private static int[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the view's centre; a view at (0, 200) that is 1080x120 gives (540,
        // 260).
        return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }

    /**
     * The document picker the screen started answers with a document: the screen pauses while the
     * picker shows, gets the result, and resumes unless it finished.
     */
    private void pick(int requestCode, String action, Uri document) {
        // This fails with a NullPointerException if the screen started no activity for result,
        // which the running-timer test relies on by asserting null instead of calling pick.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A start for result is also recorded as a plain started activity; this drops that entry
        // so later follow calls don't treat the picker as the next screen.
        shadowOf(screen).getNextStartedActivity();
        assertEquals(requestCode, request.requestCode);
        // The screen may wrap the picker in a chooser, and the real request then sits in
        // EXTRA_INTENT.
        Intent picker = Intent.ACTION_CHOOSER.equals(request.intent.getAction())
                ? request.intent.getParcelableExtra(Intent.EXTRA_INTENT) : request.intent;
        assertEquals(action, picker.getAction());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, result, then resume is the order a returning picker gives, and resume is skipped
        // when the result made the screen finish, as a restored backup does.
        system.callActivityOnPause(screen);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(document));
        if (!screen.isFinishing()) {
            system.callActivityOnResume(screen);
        }
        AppHost.deliverStarts();
    }

    /** The documents the picker offers: files in the app's cache folder. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The projection argument is ignored, so there is always exactly one row holding
            // DISPLAY_NAME.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The access mode string, such as "r" or "w", is parsed into ParcelFileDescriptor
            // flags; a missing file under a read mode throws FileNotFoundException.
            return ParcelFileDescriptor.open(file(getContext(), uri), ParcelFileDescriptor.parseMode(mode));
        }

        static File file(Context context, Uri uri) {
            return new File(context.getCacheDir(), uri.getLastPathSegment());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Uri document(String name) {
        Robolectric.setupContentProvider(Documents.class, "documents");
        return Uri.parse("content://documents/" + name);
    }

    private void loadBackup(Uri document) {
        shadowOf(screen).clickMenuItem(R.id.load_backup_saf);
        AppHost.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The picker opens only after the confirmation, and the screen must use request code 6 for
        // it.
        pick(6, Intent.ACTION_OPEN_DOCUMENT, document);
    }

    @Test
    public void theScreenShowsACategorysListsAndTheRunningTimeAndAFlingOrTheBarSwitchesCategory() {
        AppHost.service().startTimer();
        open();
        assertEquals(Arrays.asList("sample", "pomodoro"), rows());
        // The first timer of "sample" is 3 s, so one second in, the tick shows 3 - 1 = 2 s as
        // 0:00:02.
        AppHost.pass(1000);
        // the controller's timer thread hands the main thread a tick
        new TickTask(TimerController.getInstance()).run();
        AppHost.idle();
        assertEquals("0:00:02", latest());

        // A leftward fling moves from category 0 to category 1, the hour timers.
        fling(700, 200);
        assertEquals(Arrays.asList("1h", "2h", "3h", "4h", "5h", "6h", "7h", "8h", "9h"), rows());
        assertEquals(1, TaskDatabase.getInstance().getCurrentCategoryId());
        assertEquals("Single Timers (hour)", screen.categoryNavigator.currentView.getText().toString());

        Dialog categories = categoryBar();
        // Tapping a name in the dialog switches to that category and closes the dialog.
        categoryRow(categories, "Single Timers (second)").findViewById(R.id.name).performClick();
        AppHost.idle();
        assertFalse(categories.isShowing());
        assertEquals(Arrays.asList("5s", "10s", "30s", "40s", "50s", "60s"), rows());
        assertEquals(3, TaskDatabase.getInstance().getCurrentCategoryId());
        assertEquals("Single Timers (second)", screen.categoryNavigator.currentView.getText().toString());
    }

    @Test
    public void aTappedListStartsTheRunningOneOnlyGoesBackAndEditAsksToStopItFirst() throws Exception {
        open();
        // The pomodoro list has id 1, and tapping it starts it, sends the user back to
        // MainActivity and stores the state as counting.
        row("pomodoro").findViewById(R.id.list_label).performClick();
        assertTrue(AppHost.follow(screen) instanceof MainActivity);
        TimerService service = AppHost.service();
        assertEquals(1, service.timerState.listId);
        assertEquals(1, TaskDatabase.getInstance().getCurrentListId());
        assertEquals("counting", TaskDatabase.getInstance().getRunningState().getAsString("state"));

        AppHost.pass(60000);
        open();
        row("pomodoro").findViewById(R.id.list_label).performClick();
        assertTrue(AppHost.follow(screen) instanceof MainActivity);
        // Tapping the running list again keeps its run: 25 min is 1500000 ms, minus the 60000
        // passed, leaves 1440000.
        assertEquals(1440000, TimerController.getInstance().remainingTime());

        open();
        // Editing while a timer runs first asks for confirmation; the screen stays open until the
        // answer.
        row("sample").findViewById(R.id.edit).performClick();
        assertFalse(screen.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppHost.follow(screen) instanceof MainActivity);
        // Confirming stops the run, so the service idles and list id 0 is stored as current.
        assertTrue(service.isIdling());
        assertEquals(0, service.timerState.listId);
        assertEquals(0, TaskDatabase.getInstance().getCurrentListId());
        assertEquals("idling", TaskDatabase.getInstance().getRunningState().getAsString("state"));
    }

    @Test
    public void aNewListOpensOnTheMainScreenAndDraggingReordersTheCategory() throws Exception {
        open();
        screen.findViewById(R.id.create_new_list).performClick();
        assertTrue(AppHost.follow(screen) instanceof MainActivity);
        // The new list goes after the two seeded ones at position 2, gets id 32 on the seeded
        // data, and starts with one timer.
        assertEquals(Arrays.asList("sample@0", "pomodoro@1", "list@2"), stored(0));
        assertEquals(32, TaskDatabase.getInstance().getCurrentListId());
        assertEquals(1, TaskDatabase.getInstance().getTasks(32).size());

        open();
        assertEquals("Last started: list", latest());
        // Passing over pomodoro and then sample moves "list" to the top, and the stored positions
        // are renumbered 0 to 2.
        drag(row("list").findViewById(R.id.drag_handle), row("pomodoro"), row("sample"));
        assertEquals(Arrays.asList("list", "sample", "pomodoro"), rows());
        assertEquals(Arrays.asList("list@0", "sample@1", "pomodoro@2"), stored(0));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theRowMenuCopiesCompressesRenamesMovesAndDeletesALists() {
        open();
        // The copy is added at the end with the next id, 32, and the same 3 s and 5 s timers.
        rowMenu("sample", R.id.copy);
        assertEquals(Arrays.asList("sample", "pomodoro", "sample"), rows());
        assertEquals(Arrays.asList("sample@0", "pomodoro@1", "sample@2"), stored(0));
        assertEquals(Arrays.asList(3000L, 5000L), durations(32));

        rowMenu("pomodoro", R.id.create_compressed);
        // The dialog's default of 50% halves each timer: 25 min gives 750000 ms, 5 min gives
        // 150000, and 30 min gives 900000.
        tap(ShadowDialog.getLatestDialog(), R.id.ok);
        assertEquals(Arrays.asList("sample", "pomodoro", "sample", "pomodoro 50%"), rows());
        assertEquals(Arrays.asList(750000L, 150000L, 750000L, 150000L, 750000L, 900000L), durations(33));

        // row() finds the first "sample", so only the original, id 0, is renamed, and the copy
        // keeps its name.
        rowMenu("sample", R.id.rename);
        rename("warm-up");
        assertEquals(Arrays.asList("warm-up", "pomodoro", "sample", "pomodoro 50%"), rows());
        assertEquals("warm-up", TaskDatabase.getInstance().getListInfo(0).first);

        rowMenu("warm-up", R.id.change_category);
        // The moved list goes after the six lists of the seconds category, at position 6, and
        // category 0 is renumbered.
        categoryRow(ShadowDialog.getLatestDialog(), "Single Timers (second)").findViewById(R.id.name).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("pomodoro", "sample", "pomodoro 50%"), rows());
        assertEquals(Arrays.asList("pomodoro@0", "sample@1", "pomodoro 50%@2"), stored(0));
        assertEquals("warm-up@6", stored(3).get(6));

        rowMenu("pomodoro", R.id.delete);
        // Deleting pomodoro also removes its tasks, so list id 1 has no durations left.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("sample", "pomodoro 50%"), rows());
        assertEquals(Arrays.asList("sample@0", "pomodoro 50%@1"), stored(0));
        assertTrue(durations(1).isEmpty());
    }

    @Test
    public void aMultiSelectionIsCopiedDeletedMovedOrCancelled() {
        open();
        View categoryBar = screen.getSupportActionBar().getCustomView();
        select("sample", "pomodoro");
        assertEquals("2", ((TextView) selectionBar(R.id.selectedCount)).getText().toString());
        // Copying a selection adds copies in the same order at the end and ends the selection, so
        // the category bar comes back.
        selectionBar(R.id.copy).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("sample", "pomodoro", "sample", "pomodoro"), rows());
        assertEquals(Arrays.asList("sample@0", "pomodoro@1", "sample@2", "pomodoro@3"), stored(0));
        assertSame(categoryBar, screen.getSupportActionBar().getCustomView());

        ViewGroup rows = screen.findViewById(R.id.lists);
        // Rows are taken by index because the names now repeat and row() would find only the
        // originals.
        rows.getChildAt(2).findViewById(R.id.list_label).performLongClick();
        rows.getChildAt(3).findViewById(R.id.list_label).performLongClick();
        selectionBar(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("sample", "pomodoro"), rows());
        assertEquals(Arrays.asList("sample@0", "pomodoro@1"), stored(0));

        select("pomodoro");
        selectionBar(R.id.changeCategory).performClick();
        AppHost.idle();
        // Moving a selection uses the same category picker as the row menu and appends to the
        // seconds category at position 6.
        categoryRow(ShadowDialog.getLatestDialog(), "Single Timers (second)").findViewById(R.id.name).performClick();
        AppHost.idle();
        assertEquals(Arrays.asList("sample"), rows());
        assertEquals("pomodoro@6", stored(3).get(6));

        select("sample");
        // Cancel clears the selection and brings back the category bar without changing any data.
        selectionBar(R.id.cancel).performClick();
        assertSame(categoryBar, screen.getSupportActionBar().getCustomView());
        assertTrue(screen.selectionManager.getSelectedPositions().isEmpty());
        assertEquals(Arrays.asList("sample@0"), stored(0));
    }

    @Test
    public void theCategoryDialogCreatesReordersRenamesCopiesAndDeletesCategories() {
        open();
        Dialog dialog = categoryBar();
        // A new category gets the next default name and goes last, at position 4.
        tap(dialog, R.id.create);
        assertEquals("category4", labels(dialog.findViewById(R.id.lists), R.id.name).get(4));

        // Passing over the seconds row and then the minutes row drops category4 at position 2, and
        // the two rows below it shift down.
        drag(categoryRow(dialog, "category4").findViewById(R.id.drag_handle),
                categoryRow(dialog, "Single Timers (second)"), categoryRow(dialog, "Single Timers (minute)"));
        assertEquals("category0@0, Single Timers (hour)@1, category4@2, Single Timers (minute)@3, "
                + "Single Timers (second)@4, current 0", categories());

        popup(categoryRow(dialog, "category4").findViewById(R.id.menu), R.id.edit);
        rename("Work");
        // category0 is the current category, so renaming it also changes the bar's title.
        popup(categoryRow(dialog, "category0").findViewById(R.id.menu), R.id.edit);
        rename("Home");
        assertEquals("Home", screen.categoryNavigator.currentView.getText().toString());
        // The copy is named with " copy", goes last, and gets category id 5 with copies of both
        // lists at their positions.
        popup(categoryRow(dialog, "Home").findViewById(R.id.menu), R.id.copy);
        assertEquals(Arrays.asList("Home", "Single Timers (hour)", "Work", "Single Timers (minute)",
                "Single Timers (second)", "Home copy"), labels(dialog.findViewById(R.id.lists), R.id.name));
        assertEquals(Arrays.asList("sample@0", "pomodoro@1"), stored(5));

        // Deleting the current category removes its lists and makes the new first category, id 1,
        // current, with positions renumbered from 0.
        popup(categoryRow(dialog, "Home").findViewById(R.id.menu), R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Single Timers (hour)@0, Work@1, Single Timers (minute)@2, Single Timers (second)@3, "
                + "Home copy@4, current 1", categories());
        assertTrue(stored(0).isEmpty());
        assertEquals("1h", rows().get(0));
        assertEquals("Single Timers (hour)", screen.categoryNavigator.currentView.getText().toString());
    }

    @Test
    public void aBackupMadeFromTheMenuIsRestoredAndTheScreenComesBackOnIt() throws Exception {
        Uri backup = document("backup.db");
        open();
        shadowOf(screen).clickMenuItem(R.id.create_backup_saf);
        // Creating a backup uses request code 4 and writes a non-empty file to the document.
        pick(4, Intent.ACTION_CREATE_DOCUMENT, backup);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertTrue(Documents.file(app, backup).length() > 0);

        rowMenu("pomodoro", R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("sample@0"), stored(0));

        // The restore brings back the deleted list, and the screen finishes so that it can be
        // started again on the restored data.
        loadBackup(backup);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // the app stopped the timer service; with no screen bound to it, it ends
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service is destroyed by hand and the controller reference cleared, since nothing
        // here ends it.
        AppHost.serviceController.destroy();
        AppHost.serviceController = null;

        // The screen that follow returns is the new list screen built on the restored data, with
        // pomodoro's six timers.
        screen = (ListActivity) AppHost.follow(screen);
        assertEquals(Arrays.asList("sample", "pomodoro"), rows());
        assertEquals(Arrays.asList("sample@0", "pomodoro@1"), stored(0));
        assertEquals(6, durations(1).size());
        // After a restore, the new screen asks for storage permission, and granting it records 1
        // in the settings preferences.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, app.getSharedPreferences("settings", 0).getInt("permission_granted_after_backup_loaded", 0));
    }

    @Test
    public void aFileWithOtherTablesIsNotRestored() {
        Uri other = document("other.db");
        // A database with only an unknown table stands in for a file that is not a backup of this
        // app.
        SQLiteDatabase foreign = SQLiteDatabase.openOrCreateDatabase(Documents.file(app, other), null);
        foreign.execSQL("create table notes (body text);");
        foreign.close();
        open();
        loadBackup(other);

        // The restore is refused before anything changes: the screen stays, no service is stopped,
        // the lists are unchanged, and the unknown table is not copied in.
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(Arrays.asList("sample", "pomodoro"), rows());
        assertEquals(Arrays.asList("sample@0", "pomodoro@1"), stored(0));
        assertFalse(TaskDatabase.getInstance().tableExists("notes"));
    }

    @Test
    public void theOptionsMenuAndButtonsOpenTheirScreens() throws Exception {
        open();
        shadowOf(screen).clickMenuItem(R.id.manual);
        assertTrue(AppHost.follow(screen) instanceof ManualActivity);
        // These three items open store pages through ACTION_VIEW links rather than app screens, so
        // they are read from the started-activity queue.
        for (int item : new int[] {R.id.timestamp, R.id.sequentialTimer, R.id.sequentialTimer2}) {
            shadowOf(screen).clickMenuItem(item);
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
        }
        screen.findViewById(R.id.reservation).performClick();
        assertTrue(AppHost.follow(screen) instanceof ReserveActivity);
        screen.findViewById(R.id.settings).performClick();
        assertTrue(AppHost.follow(screen) instanceof SettingActivity);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCompressedCopyTakesARatioAboveZeroUpToTheOriginalAndKeepsEachTimerASecond() {
        open();
        rowMenu("pomodoro", R.id.create_compressed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // 0% is rejected with a toast, and the dialog stays open for a new value.
        pickers(dialog, PERCENT, 0, 0);
        tap(dialog, R.id.ok);
        assertEquals(app.getString(R.string.invalid_input_compressed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // by time: one second more than a round is too long, a round exactly is the whole length
        dialog.findViewById(R.id.time_rb).performClick();
        dialog.findViewById(R.id.round).performClick();
        // A round of pomodoro is 25+5+25+5+25+30 = 115 min, which is 1:55:00, so 1:55:01 is too
        // long and nothing is stored.
        pickers(dialog, TIME, 1, 5, 5, 0, 1);
        tap(dialog, R.id.ok);
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("sample@0", "pomodoro@1"), stored(0));
        // Exactly one round is the full length, so the copy (id 32) keeps every timer unchanged.
        pickers(dialog, TIME, 1, 5, 5, 0, 0);
        tap(dialog, R.id.ok);
        assertFalse(dialog.isShowing());
        assertEquals(durations(1), durations(32));

        // half of the total of three rounds
        rowMenu("pomodoro", R.id.create_compressed);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.time_rb).performClick();
        // Three rounds make 5:45:00, and 2:52:30 is half of that, so the result matches the 50%
        // ratio.
        pickers(dialog, TIME, 2, 5, 2, 3, 0);
        tap(dialog, R.id.ok);
        assertEquals(Arrays.asList(750000L, 150000L, 750000L, 150000L, 750000L, 900000L), durations(33));

        rowMenu("sample", R.id.create_compressed);
        dialog = ShadowDialog.getLatestDialog();
        // 1% of 3 s is 30 ms and of 5 s is 50 ms, and both are raised to the one-second floor.
        pickers(dialog, PERCENT, 0, 1);
        tap(dialog, R.id.ok);
        assertEquals(Arrays.asList("sample", "pomodoro", "pomodoro 100%", "pomodoro 50%", "sample 1%"), rows());
        assertEquals(Arrays.asList(1000L, 1000L), durations(34));
    }

    @Test
    public void theRunningListAndItsCategoryAreNotDeletedNorTheDataBackedUpOrRestored() {
        AppHost.service().startTimer();
        open();
        // The running list is "sample", the first list of category 0, and deleting it alone is
        // refused with a toast.
        rowMenu("sample", R.id.delete);
        assertEquals(app.getString(R.string.try_to_delete_current_list), ShadowToast.getTextOfLatestToast());

        select("sample", "pomodoro");
        selectionBar(R.id.delete).performClick();
        // A multi-delete removes the other lists, keeps the running one, and names it in the
        // dialog's message.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.running_timer_was_not_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("sample\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(Arrays.asList("sample"), rows());

        Dialog dialog = categoryBar();
        // Its category holds the running list, so deleting the category is refused and all four
        // categories stay.
        popup(categoryRow(dialog, "category0").findViewById(R.id.menu), R.id.delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.failed_to_delete_bcs_contain_running_timer), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("sample@0"), stored(0));
        assertEquals(4, TaskDatabase.getInstance().countRows("category", ""));
        dialog.dismiss();

        // Both backup actions show the stop-first message and start no document picker while the
        // timer runs.
        for (int item : new int[] {R.id.create_backup_saf, R.id.load_backup_saf}) {
            shadowOf(screen).clickMenuItem(item);
            AppHost.idle();
            assertEquals(app.getString(R.string.execute_after_stop),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }
        assertFalse(AppHost.service().isIdling());
    }

    @Test
    public void deletingTheOnlyCategoryLeavesAnEmptyDefaultOne() {
        open();
        Dialog dialog = categoryBar();
        // The current category0 is deleted last, when it is the only one left.
        for (String name : new String[] {"Single Timers (hour)", "Single Timers (minute)", "Single Timers (second)", "category0"}) {
            popup(categoryRow(dialog, name).findViewById(R.id.menu), R.id.delete);
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        // Deleting the last category leaves an empty default category0 at position 0 as current,
        // and no lists or tasks remain.
        assertEquals(Arrays.asList("category0"), labels(dialog.findViewById(R.id.lists), R.id.name));
        assertEquals("category0@0, current 0", categories());
        assertEquals(0, TaskDatabase.getInstance().countRows("taskLists", ""));
        assertEquals(0, TaskDatabase.getInstance().countRows("tasks", ""));
        assertTrue(rows().isEmpty());
        assertEquals("category0", screen.categoryNavigator.currentView.getText().toString());
    }

    @Test
    public void aListScreenFollowingTheRunOutlivesTheServicesEnd() {
        AppHost.service().startTimer();
        open();
        // While a run is going, the open screen is registered as a listener on the controller.
        assertTrue(TimerController.getInstance().listeners.contains(screen));

        AppHost.serviceController.destroy();
        AppHost.serviceController = null;
        AppHost.idle();

        // Ending the service clears the controller singleton; a later getInstance returns a
        // controller without the screen, and the screen stays open with its rows.
        assertNull(TimerController.instance);
        assertFalse(TimerController.getInstance().listeners.contains(screen));
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList("sample", "pomodoro"), rows());
    }
}
