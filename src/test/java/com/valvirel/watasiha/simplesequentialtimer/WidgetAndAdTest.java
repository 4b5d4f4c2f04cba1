/*
 * Each test starts from AppHost.freshStart and adds a widget through Robolectric's
 * AppWidgetManager shadow, the way a launcher would. It then drives the screens with the helpers
 * below and checks three things: the widget view the shadow renders, the rows TaskDatabase keeps,
 * and the activity result. tap, rowMenu, confirm and swipeLeft call AppHost.idle after acting, so
 * the asserts that follow see the results. tapWidget fires a widget view's PendingIntent, checks
 * which activity it started and launches that activity with the same intent. The ad tests move the
 * clock with AppHost.pass to cross the banner's fifteen-minute away window.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.timer.ui.TaskDatabase;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The home-screen widget as the launcher adds, draws and taps it, the manual screen, and the ad
 * banner of every AdActivity. Seeded lists: "sample" (id 0, current) and "pomodoro" (id 1) in the
 * first category, then one category each of hour, minute and second timers.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppWidgetManager widgets;

    @Before
    public void setUp() {
        // The fixed ids asserted below (1 for pomodoro, 26 for 5s, 4 for 3h) assume the state this
        // leaves.
        AppHost.freshStart();
        widgets = AppWidgetManager.getInstance(app);
    }

    /** The launcher places a widget and opens its configuration screen. */
    private WidgetConfig addWidget() {
        // The shadow hands out a new widget id bound to NewAppWidget with the widget layout, and
        // widgetView later reads that widget's view.
        int widgetId = shadowOf(widgets).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // This is the intent a launcher sends; the id in EXTRA_APPWIDGET_ID is the one the test
        // reads back as config.appWidgetId.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(app, WidgetConfig.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return AppHost.launch(WidgetConfig.class, configure);
    }

    /** Taps the child of the container whose text (or whose view `textId`'s text) is `text`. */
    private static void tap(ViewGroup container, int textId, String text) {
        // Only the first child whose text matches is clicked; if none matches, the helper throws
        // instead of passing silently.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // A textId of 0 means the children are TextViews themselves, so any other child type
            // would fail the cast; otherwise the label is looked up inside each child.
            TextView label = textId == 0 ? (TextView) child : child.findViewById(textId);
            // contentEquals compares characters, so a styled CharSequence still matches a plain
            // String.
            if (text.contentEquals(label.getText())) {
                label.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("nothing named " + text);
    }

    /** Taps the list's button on the configuration screen. */
    private static void pick(WidgetConfig config, String listName) {
        // Buttons in timer_lists carry their own text, hence textId 0.
        tap(config.findViewById(R.id.timer_lists), 0, listName);
    }

    private View widgetView(int widgetId, int id) {
        // The view is fetched again on every call, so each assert sees what the widget shows at
        // that moment.
        return shadowOf(widgets).getViewFor(widgetId).findViewById(id);
    }

    private TextView widgetButton(int widgetId) {
        return (TextView) widgetView(widgetId, R.id.wButton);
    }

    /** Taps a view of the widget and opens the activity its PendingIntent starts. */
    private <T extends Activity> T tapWidget(int widgetId, int id, Class<T> type) {
        widgetView(widgetId, id).performClick();
        // Robolectric records the activity the PendingIntent started; if nothing was started this
        // is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Launching with the recorded intent keeps its extras, such as the widget id, for the
        // opened screen.
        return AppHost.launch(type, started);
    }

    private static void swipeLeft(Activity activity) {
        long t = SystemClock.uptimeMillis();
        // The finger goes from x=900 to x=100 at the same y=500 within 20 ms, an 800-pixel
        // leftward move meant to read as a swipe to the next category.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 500, 500, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 500, 0));
        AppHost.idle();
    }

    private static void confirm() {
        // This assumes an alert dialog is showing; the latest one is the confirmation just raised.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /** Picks an item of a list row's menu on the list screen. */
    private static void rowMenu(ListActivity lists, String listName, int item) {
        ViewGroup rows = lists.findViewById(R.id.lists);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (listName.contentEquals(((TextView) row.findViewById(R.id.list_label)).getText())) {
                row.findViewById(R.id.menu).performClick();
                // The row's menu button has just shown this popup, and its listener is called
                // directly with the chosen item.
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no row " + listName);
    }

    private static View banner(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        // Null means no banner was added at all, which the ad tests tell apart from a banner that
        // is only hidden.
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    @Test
    public void aNewWidgetShowsTheListChosenFromACategoryAndStoresIt() {
        WidgetConfig config = addWidget();
        int widgetId = config.appWidgetId;

        // This opens the category dialog; the seconds category holds the "5s" list.
        config.categoryNavigator.container.performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lists), R.id.name, "Single Timers (second)");
        pick(config, "5s");

        assertEquals("5s", widgetButton(widgetId).getText().toString());
        // White marks a list that exists; compare red for a deleted list in
        // deletingTheListRedrawsItsWidget.
        assertEquals(Color.WHITE, widgetButton(widgetId).getCurrentTextColor());
        assertEquals(26, (int) TaskDatabase.getInstance().getWidgetListId(widgetId));
        assertTrue(config.isFinishing());
        // The result must be RESULT_OK and carry the same widget id, or the launcher would not
        // keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(widgetId, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void aWidgetAddedBeforeTheAppWasEverOpenedShowsTheListPicked() {
        // The process restarts and tasks.db is removed, and the assertions still expect pomodoro
        // at id 1.
        AppHost.newProcess();
        app.deleteFile("tasks.db");

        WidgetConfig config = addWidget();
        pick(config, "pomodoro");

        assertEquals("pomodoro", widgetButton(config.appWidgetId).getText().toString());
        assertEquals(1, (int) TaskDatabase.getInstance().getWidgetListId(config.appWidgetId));
    }

    @Test
    public void theWidgetButtonStartsItsListOnTheMainScreen() {
        WidgetConfig config = addWidget();
        pick(config, "pomodoro");

        MainActivity main = tapWidget(config.appWidgetId, R.id.wButton, MainActivity.class);

        // The tap makes list 1 current and starts it, and the stored running state reads
        // "counting".
        assertEquals(1, main.timerService.timerState.listId);
        assertEquals(1, TaskDatabase.getInstance().getCurrentListId());
        assertFalse(main.timerService.isIdling());
        assertEquals("counting", TaskDatabase.getInstance().getRunningState().getAsString("state"));
    }

    @Test
    public void aTapWhileAnotherListRunsStopsItOnlyAfterConfirmation() {
        WidgetConfig config = addWidget();
        pick(config, "pomodoro");
        // This starts the current list (sample, id 0), so the widget's list is a different one.
        AppHost.service().startTimer();
        AppHost.idle();

        MainActivity main = tapWidget(config.appWidgetId, R.id.wButton, MainActivity.class);
        // Before confirmation the sample list keeps running; only the positive button switches to
        // list 1.
        assertEquals(0, main.timerService.timerState.listId);
        confirm();

        assertEquals(1, main.timerService.timerState.listId);
        assertFalse(main.timerService.isIdling());
    }

    @Test
    public void changeListRelinksTheWidgetToAListOfTheSwipedToCategory() {
        WidgetConfig config = addWidget();
        int widgetId = config.appWidgetId;
        pick(config, "pomodoro");

        // update_link reopens configuration for the same widget; one left swipe moves from the
        // first category to the hour timers.
        WidgetConfig again = tapWidget(widgetId, R.id.update_link, WidgetConfig.class);
        swipeLeft(again);
        pick(again, "3h");

        assertTrue(again.isFinishing());
        assertEquals("3h", widgetButton(widgetId).getText().toString());
        assertEquals(4, (int) TaskDatabase.getInstance().getWidgetListId(widgetId));
        // A single widget row shows that the relink replaced the old link and did not add one.
        assertEquals(1, TaskDatabase.getInstance().getWidgetIds().size());
    }

    @Test
    public void removingTheWidgetDeletesItsRow() {
        WidgetConfig config = addWidget();
        pick(config, "pomodoro");

        // The explicit component routes the broadcast to NewAppWidget as a launcher's removal
        // would.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, NewAppWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.appWidgetId));
        AppHost.idle();

        assertTrue(TaskDatabase.getInstance().getWidgetIds().isEmpty());
    }

    @Test
    public void deletingTheListRedrawsItsWidget() {
        WidgetConfig config = addWidget();
        int widgetId = config.appWidgetId;
        pick(config, "pomodoro");
        ListActivity lists = AppHost.launch(ListActivity.class, new Intent(app, ListActivity.class));

        rowMenu(lists, "pomodoro", R.id.delete);
        confirm();
        // The widget keeps its row but shows "deleted" in red after its list goes.
        assertEquals("deleted", widgetButton(widgetId).getText().toString());
        assertEquals(Color.RED, widgetButton(widgetId).getCurrentTextColor());

        MainActivity main = tapWidget(widgetId, R.id.wButton, MainActivity.class);
        // Tapping a widget whose list is gone still opens the main screen, but it only shows the
        // not_exist toast and starts nothing.
        assertEquals(app.getString(R.string.not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(main.timerService.isIdling());
    }

    @Test
    public void theManualMenuItemOpensTheManualPage() throws Exception {
        ListActivity lists = AppHost.launch(ListActivity.class, new Intent(app, ListActivity.class));

        shadowOf(lists).clickMenuItem(R.id.manual);
        // follow opens the activity the menu item started.
        ManualActivity manual = (ManualActivity) AppHost.follow(lists);

        WebView page = manual.findViewById(R.id.webView);
        assertEquals("file:///android_asset/manual.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aClickedBannerGoesAndStaysAwayOnTheNextScreenForFifteenMinutes() throws Exception {
        ListActivity lists = AppHost.launch(ListActivity.class, new Intent(app, ListActivity.class));
        View ad = banner(lists);
        assertTrue(ad instanceof AdView);
        assertEquals(View.VISIBLE, ad.getVisibility());

        ad.performClick();
        // The click hides the banner at once.
        assertEquals(View.GONE, ad.getVisibility());

        shadowOf(lists).clickMenuItem(R.id.manual);
        ManualActivity manual = (ManualActivity) AppHost.follow(lists);
        // At 14 minutes after the click the new screen has added no banner; one more minute
        // reaches 15, when a visible banner appears.
        AppHost.pass(14 * 60000);
        assertNull(banner(manual));
        AppHost.pass(60000);
        assertEquals(View.VISIBLE, banner(manual).getVisibility());
    }

    @Test
    public void aScreenLeftWhileItsBannerIsAwayGetsItOnlyWhenItComesBack() throws Exception {
        ListActivity lists = AppHost.launch(ListActivity.class, new Intent(app, ListActivity.class));
        banner(lists).performClick();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // the user opens the manual, comes back a minute later and opens it again
        shadowOf(lists).clickMenuItem(R.id.manual);
        AppHost.follow(lists);
        system.callActivityOnPause(lists);
        // The list screen is paused both times the manual opens, so one minute passes with it in
        // the background.
        AppHost.pass(60000);
        system.callActivityOnResume(lists);
        shadowOf(lists).clickMenuItem(R.id.manual);
        AppHost.follow(lists);
        system.callActivityOnPause(lists);

        // The click was at 0, so this reaches 16 minutes and passes the 15-minute mark while the
        // screen is paused.
        AppHost.pass(15 * 60000);
        ViewGroup container = lists.findViewById(R.id.ad_view_container);
        // While paused, the screen still holds only the old hidden banner.
        assertEquals(1, container.getChildCount());
        system.callActivityOnResume(lists);
        AppHost.idle();
        // On resume a new banner is added next to the hidden one, so the visible one is at index
        // 1.
        assertEquals(2, container.getChildCount());
        assertEquals(View.VISIBLE, container.getChildAt(1).getVisibility());
    }
}
