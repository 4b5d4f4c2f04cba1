/*
 * Drives the settings screen and the task editor through Robolectric, then checks the rows they
 * show, the values they store in the task database and shared preferences, and what the timer
 * service does with those values. Each test starts from AppHost.freshStart() and reaches its
 * screen the way a user would: through the main or list screen's buttons, then dialogs found with
 * ShadowDialog and ShadowAlertDialog. Helpers read the stored result back with TaskDatabase
 * queries, and they find rows by id or by visible text. Sound choices are checked by the data
 * source the service's alert player ends up holding after a timer starts or a list finishes.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;


import app.pattern.PatternModel;
import app.timer.TimerSpec;
import app.timer.ui.ReadOutLoudPatternUpdater;
import app.timer.ui.TaskDatabase;
import app.ui.explore.FileBrowser;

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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen as the main screen opens it, its pattern dialogs, and the task editor's
 * read-out and vibration rows as the main screen's add button opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The application context, used for resources, preferences, system services and resource URIs.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings to the screen the settings button started; tests that open the task
     * editor never set it.
     */
    private SettingActivity settings;

    /** The device's media store: every ringtone it is asked about is "Bell". */
    public static class MediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The columns "_id" and "title" are what a ringtone title lookup reads, so any query
            // answers with one row titled "Bell" under id 7.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title"});
            cursor.addRow(new Object[] {7, "Bell"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Runs before every test so that each one begins from the same seeded database and service
        // state.
        AppHost.freshStart();
    }

    /** The main screen, as the list screen opens it. */
    private static MainActivity openMain() {
        // Set before the main screen is launched, the same way the list screen would set it when
        // opening a list.
        ListActivity.pendingAction = "open";
        return AppHost.launch(MainActivity.class, new Intent());
    }

    /**
     * The settings screen opened from the main screen's settings button, with its sound rows set
     * up as they are 1200 ms after it opens.
     */
    private void openSettings() throws Exception {
        openSettings(openMain());
    }

    /** The settings screen opened from the settings button of the main or the list screen. */
    private void openSettings(Activity screen) throws Exception {
        screen.findViewById(R.id.settings).performClick();
        // AppHost.follow returns the activity that the click started, which here must be the
        // settings screen.
        settings = (SettingActivity) AppHost.follow(screen);
        // Advances the clock 1200 ms so that anything the screen sets up after a delay is in place
        // before the test reads its rows.
        AppHost.pass(1200);
    }

    /** The task editor, opened from the main screen's add button with its options shown. */
    private Dialog openTaskEditor() {
        MainActivity main = openMain();
        main.findViewById(R.id.addTimer).performClick();
        AppHost.idle();
        // The add button's dialog is the latest one shown; its options stay hidden until
        // show_options is clicked.
        Dialog editor = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.show_options).performClick();
        return editor;
    }

    private static String setting(String column) {
        // The where clause 1=1 matches every row, so this reads the column from the settings table
        // with no filter.
        return TaskDatabase.getInstance().queryString("settings", column, " 1=1 ");
    }

    private static String pattern(String column, String where) {
        return TaskDatabase.getInstance().queryString("readOutLoudPattern", column, where);
    }

    /** A settings row of the screen or dialog. */
    private static View row(Object screen, int row) {
        // Both activities and dialogs are searched through their window's decor view. Any screen
        // that is not an Activity is cast to Dialog.
        return (screen instanceof Activity ? ((Activity) screen).getWindow() : ((Dialog) screen).getWindow())
                .getDecorView().findViewById(row);
    }

    private static String shown(Object screen, int row) {
        // Reads the value text of a SettingItemView, such as a sound name, a pattern name or the
        // default label.
        return ((SettingItemView) row(screen, row)).getValue();
    }

    private static void tap(Object screen, int row) {
        // The tap goes to the row's inner R.id.item view rather than the row itself, and the idle
        // afterwards lets any dialog or picker it opens appear.
        row(screen, row).findViewById(R.id.item).performClick();
        AppHost.idle();
    }

    /** The row's clear button, and the default button of the dialog it asks with. */
    private static void clear(Object screen, int row) {
        // The clear button asks before clearing, so confirm() accepts the latest alert dialog.
        row(screen, row).findViewById(R.id.clearButton).performClick();
        confirm();
    }

    private static void confirm() {
        // Always uses the positive button of the most recent alert dialog, so it must follow the
        // action that opened that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    private static TextView find(View root, String text) {
        // Depth-first search that compares the whole text exactly. Example: "every minute" does
        // not match "every minute copy".
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // The instanceof check in the condition lets a leaf view end the loop at once. The first
        // match in child order is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks an item of the menu that the given list row's menu button opens. */
    private static void rowMenu(Dialog list, String row, int item) {
        // Rows are found by their visible text, then the search climbs from that text view to the
        // nearest ancestor that holds a menu button.
        View view = find(list.getWindow().getDecorView(), row);
        while (view.findViewById(R.id.menu) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the chosen item, and the idle
        // afterwards lets any dialog that the item opens appear.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        AppHost.idle();
    }

    /** Sets a from / to / interval button of a pattern row through the time picker it opens. */
    private static void pickTime(View rangeRow, int button, long millis) {
        // Each range button opens its own picker dialog. The value is set on the picker, and its
        // OK button writes it back to the row.
        rangeRow.findViewById(button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TimePickerView) picker.findViewById(R.id.timePicker)).set(millis);
        picker.findViewById(R.id.ok).performClick();
    }

    private DataSource playing() {
        // The source of the service's alert player shows which sound was last played, whether
        // ringtone, file or raw resource.
        return shadowOf(AppHost.service().bgmPlayer.alertPlayer).getDataSource();
    }

    private DataSource raw(String name) {
        // Builds the data source for a raw resource in the same android.resource form that the
        // player receives for default sounds.
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + name));
    }

    @Test
    public void togglesAreStoredAndTheDarkThemeAppliesToTheNextScreen() throws Exception {
        openSettings();
        TimerService service = AppHost.service();
        // The four stored toggles, vibration, sound, text to speech and read-out remaining time,
        // all start at "1" in the seeded settings.
        assertEquals("1 1 1 1", toggles());
        assertTrue(service.machine.listeners.contains(service.getNotifier()));
        for (int box : new int[] {R.id.vibration, R.id.sound, R.id.text_to_speech, R.id.readOutLoudRemainingTime, R.id.darkTheme}) {
            // Clicking flips each box once: the first four go from on to off and the dark theme
            // goes from off to on.
            settings.findViewById(box).performClick();
        }
        assertEquals("0 0 0 0", toggles());
        // The dark theme is stored in the "settings" shared preferences rather than in the
        // database table that toggles() reads.
        assertEquals(1, app.getSharedPreferences("settings", 0).getInt("is_dark_theme", 0));
        // With the toggles off, the service's notifier is no longer registered among the state
        // machine's listeners.
        assertFalse(service.machine.listeners.contains(service.getNotifier()));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        // The home button leads back to a screen that must already use AppTheme2, the dark theme,
        // since the change was stored.
        assertEquals(R.style.AppTheme2, ((AdActivity) AppHost.follow(settings)).getThemeResId());
        openSettings();
        for (int box : new int[] {R.id.vibration, R.id.sound, R.id.text_to_speech, R.id.readOutLoudRemainingTime}) {
            assertFalse(((CheckBox) settings.findViewById(box)).isChecked());
        }
        // After reopening, only the dark theme box is checked, which shows that every box is read
        // back from storage.
        assertTrue(((CheckBox) settings.findViewById(R.id.darkTheme)).isChecked());
    }

    private static String toggles() {
        // Joins the four stored values with spaces, so the all-on state reads "1 1 1 1".
        return setting("vibration") + " " + setting("sound") + " " + setting("text_to_speech") + " "
                + setting("is_read_out_loud_remaining_time");
    }

    @Test
    public void aTappedSoundRowTakesTheRingtonePickedAndTheNextTimerStartPlaysIt() throws Exception {
        Robolectric.setupContentProvider(MediaStore.class, "media");
        openSettings();
        tap(settings, R.id.sound_start_timer);

        // A short tap launches the system ringtone picker for a result. The test answers that
        // request itself with the picked URI.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri bell = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));

        assertEquals("Bell", shown(settings, R.id.sound_start_timer));
        // The database keeps the URI string, while the row shows the title that the provider
        // returned.
        assertEquals(bell.toString(), setting("sound_start_timer"));
        AppHost.service().startTimer();
        AppHost.idle();
        // Starting a timer plays the start sound stored in the settings.
        assertEquals(DataSource.toDataSource(app, bell), playing());
    }

    @Test
    public void aLongPressedSoundRowTakesTheFileChosenInTheBrowserOnceStorageMayBeRead() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        File chime = new File(music, "chime.mp3");
        chime.createNewFile();
        // FileBrowser.instance is static, so it is cleared before the screen opens and the browser
        // is built anew for this test.
        FileBrowser.instance = null;
        openSettings();

        settings.findViewById(R.id.sound_finish_list).findViewById(R.id.item).performLongClick();
        // The long press shows no browser until read access is granted. Instead it requests
        // READ_EXTERNAL_STORAGE.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Grants the permission in the shadow, then reports the grant back with the same request
        // code, as the system would.
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        AppHost.idle();
        Dialog browser = ShadowDialog.getLatestDialog();
        // The browser lists entries under their paths relative to the Music folder, so the file
        // appears as "/chime.mp3".
        find(browser.findViewById(R.id.paths), "/chime.mp3").performClick();

        assertFalse(browser.isShowing());
        // Picking a file closes the browser. Both the row and the stored value take the path
        // relative to the external storage root.
        assertEquals("/Music/chime.mp3", shown(settings, R.id.sound_finish_list));
        assertEquals("/Music/chime.mp3", setting("sound_finish_list"));
        TimerService service = AppHost.service();
        service.startTimer();
        // The finish-list sound plays only when the whole list ends, so the clock runs out timer
        // after timer, at most nine times, until the service is idle.
        for (int i = 0; i < 9 && !service.isIdling(); i++) {
            AppHost.runOut();
        }
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(chime)), playing());
    }

    @Test
    public void aClearedSoundRowStaysDefaultWhenSettingsReopensAndTheNextRunPlaysTheDefault() throws Exception {
        // Settings is opened from the list screen here, and the same list screen reopens it after
        // the back press.
        ListActivity lists = AppHost.launch(ListActivity.class, new Intent(app, ListActivity.class));
        openSettings(lists);
        tap(settings, R.id.sound_start_timer);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));

        // Clearing replaces the picked ringtone with the stored marker "sound_default".
        clear(settings, R.id.sound_start_timer);
        assertEquals("sound_default", setting("sound_start_timer"));
        settings.onBackPressed();
        openSettings(lists);

        // On reopening, the row shows the default label, not the earlier ringtone title.
        assertEquals(app.getString(R.string.deforuto), shown(settings, R.id.sound_start_timer));
        AppHost.service().startTimer();
        AppHost.idle();
        // With the default marker stored, the start sound falls back to the raw task_start
        // resource.
        assertEquals(raw("task_start"), playing());
    }

    @Test
    public void theGlobalReadOutPatternIsChosenFromTheListAndReset() throws Exception {
        openSettings();
        // The seeded global read-out pattern shows as "Sample".
        assertEquals("Sample", shown(settings, R.id.read_out_loud_pattern_name_button));

        tap(settings, R.id.read_out_loud_pattern_name_button);
        Dialog list = ShadowDialog.getLatestDialog();
        find(list.findViewById(R.id.patterns), "every minute").performClick();
        assertFalse(list.isShowing());
        assertEquals("every minute", shown(settings, R.id.read_out_loud_pattern_name_button));
        // Choosing a pattern from the list closes the list and stores its id: "every minute" has
        // id 2.
        assertEquals("2", setting("read_out_loud_remaining_time_pattern_id"));

        clear(settings, R.id.read_out_loud_pattern_name_button);
        assertEquals("-1", setting("read_out_loud_remaining_time_pattern_id"));
        // A cleared pattern stores -1, and the row shows whatever name the view model gives for
        // -1.
        assertEquals(TaskDatabase.getInstance().getViewModel().getName(-1), shown(settings, R.id.read_out_loud_pattern_name_button));
    }

    @Test
    public void aNewPatternIsSavedFromItsRangeRowsAndItsHelpExplainsThem() throws Exception {
        openSettings();
        tap(settings, R.id.read_out_loud_pattern_name_button);
        // The list's create button opens the pattern editor as the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.create).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();

        editor.findViewById(R.id.help).performClick();
        assertEquals(app.getString(R.string.read_out_pattern_help),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The help alert must be dismissed before the editor's own fields are used.
        confirm();

        ((TextView) editor.findViewById(R.id.pattern_label)).setText("last minute");
        editor.findViewById(R.id.addCondition).performClick();
        View range = ((ViewGroup) editor.findViewById(R.id.conditions)).getChildAt(0);
        // The to bound is set before from. The stored code still lists from first, then to, then
        // interval.
        pickTime(range, R.id.to, 60000);
        pickTime(range, R.id.from, 10000);
        pickTime(range, R.id.interval, 10000);
        editor.findViewById(R.id.ok).performClick();

        assertFalse(editor.isShowing());
        // The code is written in milliseconds: from 10000 (>=), to 60000 (<=) and every 10000 (%),
        // with the three conditions joined by " & ".
        assertEquals(">=,10000,-1 & <=,60000,-1 & %,10000,-1", pattern("code", "name='last minute'"));
        // The new pattern takes id 5, the next one after the seeded patterns.
        assertEquals("5", pattern("id", "name='last minute'"));
    }

    @Test
    public void anEditedPatternOpensWithItsRowsAndSavesTheChanges() throws Exception {
        openSettings();
        tap(settings, R.id.read_out_loud_pattern_name_button);
        // "every 5 minutes" is the seeded pattern with id 3. Its edit item opens the editor loaded
        // with its conditions.
        rowMenu(ShadowDialog.getLatestDialog(), "every 5 minutes", R.id.edit);
        Dialog editor = ShadowDialog.getLatestDialog();
        ViewGroup rows = editor.findViewById(R.id.conditions);
        assertEquals(1, rows.getChildCount());
        // The seeded range is a single row running from 0 to 9:59:59, which is 35999000 ms, with a
        // 5-minute interval.
        assertEquals("9:59:59", ((TextView) rows.getChildAt(0).findViewById(R.id.to)).getText().toString());
        assertEquals("0:05:00", ((TextView) rows.getChildAt(0).findViewById(R.id.interval)).getText().toString());

        ((TextView) editor.findViewById(R.id.pattern_label)).setText("every 2 minutes");
        ((TextView) editor.findViewById(R.id.memo)).setText("short");
        pickTime(rows.getChildAt(0), R.id.interval, 120000);
        editor.findViewById(R.id.ok).performClick();

        assertEquals("every 2 minutes", pattern("name", "id=3"));
        assertEquals("short", pattern("memo", "id=3"));
        // Only the interval changed: 2 minutes is 120000 ms, while the from and to values are
        // written back as they were.
        assertEquals(">=,0,-1 & <=,35999000,-1 & %,120000,-1", pattern("code", "id=3"));
    }

    @Test
    public void aCopiedPatternAppearsInTheListAndADeletedOneLeavesIt() throws Exception {
        openSettings();
        tap(settings, R.id.read_out_loud_pattern_name_button);
        Dialog list = ShadowDialog.getLatestDialog();

        rowMenu(list, "every minute", R.id.copy);
        // A copy takes its source's name with " copy" added and carries the same code as id 2.
        assertEquals(pattern("code", "id=2"), pattern("code", "name='every minute copy'"));
        rowMenu(list, "every minute copy", R.id.delete);
        confirm();

        // The like pattern 'every minute%copy' counts any copy of that name, so zero means none is
        // left.
        assertEquals(0, TaskDatabase.getInstance().countRows("readOutLoudPattern", " where name like 'every minute%copy'"));
        assertNull(find(list.findViewById(R.id.patterns), "every minute copy"));
        // Deleting a row refreshes the list in place. The list dialog stays open.
        assertTrue(list.isShowing());
    }

    @Test
    public void theTaskEditorChoosesAReadOutPatternFromTheSameList() {
        Dialog editor = openTaskEditor();
        // The editor's read-out row opens the same pattern list that the settings screen uses.
        tap(editor, R.id.readOutLoudRemainingTime);
        find(ShadowDialog.getLatestDialog().findViewById(R.id.patterns), "every 5 minutes").performClick();
        assertEquals("every 5 minutes", shown(editor, R.id.readOutLoudRemainingTime));

        ((TextView) editor.findViewById(R.id.name)).setText("tea");
        ((TimePickerView) editor.findViewById(R.id.timePicker)).set(180000);
        editor.findViewById(R.id.ok).performClick();
        AppHost.idle();

        // Saving the task stores the chosen pattern's id, 3, in its tasks row.
        assertEquals("3", TaskDatabase.getInstance().queryString("tasks", "read_out_loud_remaining_time_pattern_id", "name='tea'"));
    }

    @Test
    public void vibrationPatternsAreChosenCreatedEditedTestedAndDeletedFromTheTaskEditor() {
        Dialog editor = openTaskEditor();
        // A new task starts with the default vibration label.
        assertEquals(app.getString(R.string.deforuto), shown(editor, R.id.vibration));
        tap(editor, R.id.vibration);
        Dialog patterns = ShadowDialog.getLatestDialog();
        find(patterns.findViewById(R.id.lists), "sample1").performClick();
        assertFalse(patterns.isShowing());
        assertEquals("sample1", shown(editor, R.id.vibration));

        tap(editor, R.id.vibration);
        patterns = ShadowDialog.getLatestDialog();
        patterns.findViewById(R.id.create).performClick();
        // Create adds a vibration pattern with id 2, the next after sample0 and sample1, holding
        // "0,100". It is listed as "pattern 2".
        assertEquals("0,100", TaskDatabase.getInstance().getVibPatternColumn(2, "vibPattern"));
        rowMenu(patterns, "pattern 2", R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("0,100", ((TextView) edit.findViewById(R.id.pattern)).getText().toString());
        ((TextView) edit.findViewById(R.id.label)).setText("short");
        ((TextView) edit.findViewById(R.id.pattern)).setText("0 300, 100 300");
        edit.findViewById(R.id.test).performClick();
        assertEquals(Arrays.toString(new long[] {0, 300, 100, 300}),
                Arrays.toString(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));
        edit.findViewById(R.id.ok).performClick();
        assertEquals("short", TaskDatabase.getInstance().getVibPatternColumn(2, "name"));
        // The saved pattern is stored comma-separated: "0 300, 100 300" becomes "0,300,100,300".
        assertEquals("0,300,100,300", TaskDatabase.getInstance().getVibPatternColumn(2, "vibPattern"));

        tap(editor, R.id.vibration);
        rowMenu(ShadowDialog.getLatestDialog(), "sample1", R.id.delete);
        confirm();
        // Deleting sample1, id 1, removes its row from the database.
        assertNull(TaskDatabase.getInstance().getVibPatternColumn(1, "name"));
        // The task editor had sample1 selected, so after the delete it falls back to the default.
        assertEquals(app.getString(R.string.deforuto), shown(editor, R.id.vibration));
        assertNull(find(ShadowDialog.getLatestDialog().findViewById(R.id.lists), "sample1"));
    }

    @Test
    public void rateTheAppOpensTheStorePageFromEveryScreen() throws Exception {
        openSettings();
        settings.findViewById(R.id.write_review_button).performClick();
        assertStorePage();
        // SettingActivity is also launched directly here, besides the settings screen reached
        // through the main screen above.
        List<Class<? extends Activity>> screens = Arrays.asList(SettingActivity.class, MainActivity.class,
                ListActivity.class, ReserveActivity.class, ManualActivity.class);
        for (Class<? extends Activity> screen : screens) {
            // Set before every launch, as openMain does before opening the main screen.
            ListActivity.pendingAction = "open";
            AppHost.launch(screen, new Intent()).findViewById(R.id.write_review).performClick();
            assertStorePage();
        }
    }

    private void assertStorePage() {
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Every rate button sends a view intent for the store page whose id is this app's package
        // name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void seededPatternCodesReadBackAndSaveUnchanged() {
        TaskDatabase db = TaskDatabase.getInstance();
        // Pattern ids 0, 2, 3 and 4 are the seeded patterns. Each is loaded into a PatternModel
        // and written back through ReadOutLoudPatternUpdater, and its stored code must come back
        // unchanged.
        for (int id : new int[] {0, 2, 3, 4}) {
            String code = pattern("code", "id=" + id);
            PatternModel model = new PatternModel();
            model.loadPattern(id);
            db.runTransaction(new ReadOutLoudPatternUpdater(db, model));
            assertEquals(code, pattern("code", "id=" + id));
        }
        PatternModel sample = new PatternModel();
        sample.loadPattern(0);
        assertEquals(8, sample.conditionGroups.size());
        // The sample pattern, id 0, parses into eight condition groups. Group 1 prints as shown,
        // using rt for the remaining time.
        assertEquals("( rt <= 0:00:30 ) & ( 0:00:05 | rt )", sample.conditionGroups.get(1).toString());
    }

    @Test
    public void aVibrationPatternWithTooManyOrTooLargeNumbersIsRefused() {
        Dialog editor = openTaskEditor();
        tap(editor, R.id.vibration);
        rowMenu(ShadowDialog.getLatestDialog(), "sample0", R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        TextView numbers = edit.findViewById(R.id.pattern);

        // Gives "100" followed by fifty ",100", so 51 numbers in all, and saving is refused as too
        // many numbers.
        numbers.setText("100" + new String(new char[50]).replace("\0", ",100"));
        edit.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.invalid_pattern_too_many_numbers), ShadowToast.getTextOfLatestToast());
        numbers.setText("0,500,10000");
        edit.findViewById(R.id.ok).performClick();
        // 10000 is refused as too large, while 9999 is accepted further below.
        assertEquals(app.getString(R.string.invalid_pattern_contain_large_value), ShadowToast.getTextOfLatestToast());

        assertTrue(edit.isShowing());
        // Both refused saves keep the editor open and leave sample0, id 0, with its seeded
        // pattern.
        assertEquals("0,500,200,500,200,500,200", TaskDatabase.getInstance().getVibPatternColumn(0, "vibPattern"));
        numbers.setText("0,500,9999");
        edit.findViewById(R.id.ok).performClick();
        assertEquals("0,500,9999", TaskDatabase.getInstance().getVibPatternColumn(0, "vibPattern"));
    }

    @Test
    public void deletingAPatternThatTheSettingsAndATimerUseFallsBackToNone() throws Exception {
        TaskDatabase db = TaskDatabase.getInstance();
        db.ensureOpen();
        // Points every task of list 0 at pattern 2 directly in SQL, before the service loads that
        // list when settings opens.
        TaskDatabase.database.execSQL("update tasks set read_out_loud_remaining_time_pattern_id=2 where listId=0");
        openSettings();
        // The loaded timer's position field carries the read-out pattern id set by the SQL above.
        assertEquals(2, AppHost.service().timerState.timers.get(1).position);
        tap(settings, R.id.read_out_loud_pattern_name_button);
        // Also makes pattern 2 the global read-out pattern, so that both the settings and the
        // tasks refer to it.
        find(ShadowDialog.getLatestDialog().findViewById(R.id.patterns), "every minute").performClick();

        tap(settings, R.id.read_out_loud_pattern_name_button);
        rowMenu(ShadowDialog.getLatestDialog(), "every minute", R.id.delete);
        confirm();

        // Deleting the pattern resets the global setting to -1.
        assertEquals("-1", setting("read_out_loud_remaining_time_pattern_id"));
        assertEquals(db.getViewModel().getName(-1), shown(settings, R.id.read_out_loud_pattern_name_button));
        assertEquals(0, db.countRows("tasks", " where read_out_loud_remaining_time_pattern_id=2"));
        for (TimerSpec timer : AppHost.service().timerState.timers) {
            // The stored tasks and the service's loaded timers both drop the deleted id and fall
            // back to -1.
            assertEquals(-1, timer.position);
        }
    }

    @Test
    public void theSettingsScreenReopenedInANewProcessUsesTheAppsDatabase() {
        // Closes the database and clears its static handles, its path and the stored pattern id,
        // as a new process would find them.
        TaskDatabase.database.close();
        TaskDatabase.database = null;
        TaskDatabase.instance = null;
        TaskDatabase.databasePath = "";
        SettingActivity.readOutLoudPatternId = 0;

        settings = AppHost.launch(SettingActivity.class, new Intent());

        // Launching settings on its own opens the app's database file, tasks.db in the files
        // directory, again.
        assertEquals(new File(app.getFilesDir(), "tasks.db").getPath(), TaskDatabase.database.getPath());
        // The global read-out pattern is read back from that database instead of the cleared
        // static value.
        assertEquals("Sample", shown(settings, R.id.read_out_loud_pattern_name_button));
    }
}
