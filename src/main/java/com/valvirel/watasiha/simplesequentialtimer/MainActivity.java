/*
 * Main timer screen that shows the current list's title, round label, current task, remaining time
 * and task rows, driven by callbacks from the bound timer service. onResume registers with
 * TimerController, may redirect to ListActivity when the stored running state is idling, and
 * starts and binds the timer service. onServiceConnected then registers with the service's state
 * machine, applies pending ListActivity or widget commands, installs the drag-and-swipe task
 * adapter and refreshes every control. The listener callbacks update the button, remaining time
 * and task rows as the run pauses, resumes, ticks, moves on or goes idle. onPause undoes the
 * registration, unbinds and clears timerService, and many methods read timerService without a
 * check, so they depend on being called while bound.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timer.ui.BgmToggleListener;
import app.timer.ui.LoopCountClickListener;
import app.timer.ui.MainAddClickListener;
import app.timer.ui.MainMenuClickListener;
import app.timer.ui.MainToListClickListener;
import app.timer.ui.ServiceToggleClickListener;
import app.timer.ui.OpenSettingsListener;
import app.timer.ui.SharedInstanceHolder;
import app.timer.ui.ShowTaskDialogListener;
import app.timer.ui.SubInfoMenu;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TaskDragCallback;
import app.timer.ui.TaskInsertShiftTransaction;
import app.timer.ui.TaskListAdapter;
import app.timer.ui.ToggleServiceClickListener;
import app.dialog.ColorPickerDialog;
import app.permission.PermissionHelper;
import app.timer.TimerController;
import app.timer.TimerListener;
import app.timer.TimerSequence;
import app.timer.TimerSpec;
import c.c.a.a.timer.dispatch.EventHandler;
import c.c.a.a.timer.dispatch.PausedEventHandler;
import c.c.a.a.timer.dispatch.IdleEventHandler;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.io.File;
import java.util.ArrayList;

/**
 * メイン画面
 */
public class MainActivity extends ListLoader implements app.timer.service.TimerListener, TimerListener {

    public static final int INITIAL_STATE = 0;

    /**
     * Assigned at the end of onCreate; onServiceConnected installs its layout manager, touch
     * helper and adapter.
     */
    public TaskRecyclerView taskList;

    /**
     * When true, onResume does not redirect to ListActivity even if the stored state is idling.
     */
    public boolean skipListRedirect = false;

    /**
     * Timerサービスを起動するIntent
     */
    public Intent serviceIntent;

    /**
     * Timerサービスとの接続インスタンス
     */
    public ServiceConnection serviceConnection;

    {

        // Created in the instance initializer, so the same connection object goes to every
        // bindService and unbindService call of this activity.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                TimerService.TimerBinder binder = (TimerService.TimerBinder) service;
                timerService = binder.getService();
                // Registers this activity for state-machine and TimerController callbacks and
                // gives the service a back reference; onPause undoes all three.
                timerService.machine.addListener(MainActivity.this);
                timerService.mainActivity = MainActivity.this;
                TimerController.getInstance().addListener(MainActivity.this);

                // A start command left by ListActivity starts the timer once; clearing it
                // afterwards keeps a later reconnect from starting it again.
                if ("start".equals(ListActivity.pendingAction)) {
                    timerService.startTimer();
                }
                ListActivity.pendingAction = null;

                // Runs before the list view is set up below, so a widget load that refreshes the
                // screen can reach refreshTaskList while the adapter is still absent on a first
                // connection, which its null check allows.
                handleWidgetClick();

                // タスクリストの初期化（並べ替え・スワイプとアダプタの設定）
                TaskRecyclerView view = taskList;
                ArrayList<TimerSpec> timers = timerService.timerState.timers;
                view.setLayoutManager(new LinearLayoutManager(
                        view.getContext(), LinearLayoutManager.VERTICAL, false));
                // The touch helper is built once per view and reused across reconnects;
                // TaskDragCallback receives up and down drags and left swipes.
                if (view.itemTouchHelper == null) {
                    view.itemTouchHelper = new ItemTouchHelper(new TaskDragCallback(
                            view, ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT));
                }
                view.itemTouchHelper.attachToRecyclerView(view);
                // A new adapter is made on each connection over the timers list of the service
                // just bound.
                view.taskAdapter = new TaskListAdapter(MainActivity.this, timers);
                view.setAdapter(view.taskAdapter);

                // Refresh order matters: refreshListInfo first resets the screen to the start
                // state with zero time and no task name, then refreshTimerControls sets the real
                // button, remaining time and current task.
                MainActivity.this.refreshListInfo();

                MainActivity.this.refreshTimerControls();

                updateBgmVisibility();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    @Override
    public void refreshUi(boolean needUpdate) {
        // Only a load that asks for an update redraws the screen and starts the timer; with false
        // the loaded list is not started and the screen is not redrawn.
        if (needUpdate) {
            refreshListInfo();
            refreshTimerControls();
            updateBgmVisibility();
            timerService.startTimer();
        }
    }

    @Override
    public void onWidgetClicked(int widgetId, int listId) {
        // Acts when the service is idle or the widget's list is not the current one. For example,
        // tapping the widget for list 3 while list 3 runs does nothing, while tapping it with list
        // 5 running asks to stop list 5 first.
        if (timerService.isIdling() || TaskDatabase.getInstance().getCurrentListId() != listId) {
            if (TaskDatabase.getInstance().listExists(listId)) {
                // Only the start command from the widget button loads the list; any other command
                // is ignored here.
                if ("start".equals(getIntent().getStringExtra("commandWidget"))) {
                    stopThenRun(() -> loadList(listId, true));
                }
            } else {
                Toast.makeText(this, R.string.not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must be called while the service is bound, because timerService and its state are read
     * without a null check.
     */
    public final void addTask(TimerSpec timerSpec) {
        TimerSequence timerSequence = timerService.timerState;
        TaskDatabase database = TaskDatabase.getInstance();
        int listId = timerSequence.listId;
        // New tasks always go to the end: the database shift insert comes first, and the in-memory
        // list changes only if that transaction succeeds, with count kept equal to the list
        // size.
        int insertPosition = timerSequence.timers.size();
        boolean added;
        if (database.runTransaction(
                new TaskInsertShiftTransaction(database, insertPosition, listId, timerSpec))) {
            timerSequence.timers.add(timerSpec);
            timerSequence.count = timerSequence.timers.size();
            added = true;
        } else {
            added = false;
        }
        if (added) {
            TaskListAdapter adapter = taskList.taskAdapter;
            // The new row is the last one, so its position is the adapter's count minus one after
            // the append above.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
            // Scrolls to the new entry, then rechecks BGM visibility, since the new task may carry
            // BGM.
            taskList.scrollToPosition(timerService.timerState.timers.indexOf(timerSpec));
            updateBgmVisibility();
        }
    }

    @Override
    public void onPaused(long pauseTime, TimerSequence timerSequence) {
        showResumeButton();
        setRemainingTime(pauseTime);
    }

    @Override
    public void onNewRound(TimerSequence timerSequence) {
        refreshTaskList();
        setListProgress(timerSequence.roundLabel());
    }

    @Override
    public void onResumed(long restTime, TimerSequence timerSequence) {
        showPauseButton();
        setRemainingTime(restTime);
    }

    @Override
    public void onTick(long restTime) {
        setRemainingTime(restTime);
    }

    @Override
    public void onIdle(TimerSequence timerSequence) {
        // endTime above zero means an end time is known. Elements 3, 4 and 5 of the converted
        // array are padded, joined with colons and put on a new line under the finish text. The
        // text is also fixed at 20 sp, which updateRemainingTimeSize replaces with the width-based
        // size when a list starts.
        long nextTime = TimerController.getInstance().endTime;
        String next;
        if (nextTime > 0) {
            int[] fields = AppUtils.toDateTimeArray(nextTime);
            String hour = AppUtils.padTwoDigits(fields[3]);
            String minute = AppUtils.padTwoDigits(fields[4]);
            String second = AppUtils.padTwoDigits(fields[5]);
            next = "\n" + hour + ":" + minute + ":" + second;
        } else {
            next = "";
        }
        ((TextView) findViewById(R.id.show_remaining_time)).setTextSize(20);
        ((TextView) (findViewById(R.id.show_remaining_time))).setText(
                getString(R.string.finish_counting) + next);
        showStartButton();
    }

    @Override
    public void onNextTimer(TimerSequence timerSequence) {
        refreshTaskList();
        setListProgress(timerSequence.roundLabel());
    }

    @Override
    public void onStop(TimerSequence timerSequence) {

    }

    @Override
    public void onTeardown(TimerSequence timerSequence) {

    }

    @Override
    public void onReset(TimerSequence timerSequence) {
        refreshListInfo();
    }

    /**
     * Restores the width-based remaining-time size that onIdle replaced with 20 sp, then resets
     * the header and shows the pause button.
     */
    @Override
    public void onListStarted(TimerSequence timerSequence) {
        updateRemainingTimeSize();
        refreshListInfo();
        showPauseButton();
    }

    @Override
    public void refreshHint() {

    }

    public final void refreshTimerControls() {
        // Remaining time comes from TimerController rather than the service; the BGM label shows
        // whether the service's BGM player is enabled.
        setRemainingTime(TimerController.getInstance().remainingTime());
        ((Button) (findViewById(R.id.bgm_button))).setText(
                timerService.bgmPlayer.bgmEnabled ? "BGM ||" : "BGM >");
        TimerService service = timerService;
        // The button label follows the active handler type: IdleEventHandler gives start,
        // PausedEventHandler gives resume, anything else gives pause.
        EventHandler handler = service.activeMachine.state;
        String label = service.getString(handler instanceof IdleEventHandler ? R.string.start
                : handler instanceof PausedEventHandler ? R.string.resume : R.string.pause);

        // The button is chosen by comparing the resolved label with this activity's strings, so
        // start, resume and pause must resolve to different texts for each case to be reached.
        if (getString(R.string.start).equals(label)) {
            showStartButton();
        } else if (getString(R.string.resume).equals(label)) {
            showResumeButton();
        } else {
            showPauseButton();
        }
        // getCurrentTask must return non-null here, because its name is read directly.
        setCurrentTaskName(timerService.getCurrentTask().name);
        refreshTaskList();
    }

    /**
     * Puts the screen in its not-running state: empty task name and progress, zero remaining time,
     * the theme's plain background (white, or black in the dark theme), start button.
     */
    public final void refreshListInfo() {
        // Also writes the list title, round label and total time from the service's current
        // sequence.
        String listName = timerService.timerState.title;
        ((TextView) findViewById(R.id.lists_name)).setText(listName);
        setListProgress(timerService.timerState.roundLabel());
        ((TextView) findViewById(R.id.task_progress)).setText("");
        setCurrentTaskName("");
        setRemainingTime(0);
        updateTotalTime();
        // The text color is derived from the same display color as the background, so the two
        // change together.
        setTextColorAll(ColorPickerDialog.textColorFor(TimerSpec.toDisplayColor("#FFFFFF")));
        findViewById(R.id.activity_main).setBackgroundColor(Color.parseColor(TimerSpec.toDisplayColor("#FFFFFF")));
        showStartButton();
    }

    public void updateTotalTime() {
        TextView totalTimeView = findViewById(R.id.total_time);
        TimerService service = timerService;
        TimerSequence sequence = service.timerState;
        // roundTimeStr is one pass multiplied by roundCount, which is the whole run, and
        // listTimeStr is one pass. For example, tasks summing 90 s with roundCount 3 show Total as
        // 270 s and Round as 90 s. With roundCount 1 the strings are equal and only Total is
        // shown.
        String roundTimeStr = AppUtils.formatDuration(sequence.totalDurationMs() * sequence.roundCount);
        String listTimeStr = AppUtils.formatDuration(service.timerState.totalDurationMs());
        String displayStr;
        if (roundTimeStr.equals(listTimeStr)) {
            displayStr = "Total " + roundTimeStr;
        } else {
            displayStr = "Total " + roundTimeStr + "   Round " + listTimeStr;
        }
        totalTimeView.setText(displayStr);
    }

    /**
     * タスクリストの表示を更新します。
     */
    public final void refreshTaskList() {
        RecyclerView.Adapter<?> adapter = taskList.taskAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The adapter stays null until onServiceConnected installs it; the scroll still runs and
        // keeps the task at timerState.index in view.
        taskList.scrollToPosition(timerService.timerState.index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The storage path is set before any other TaskDatabase call in this method.
        TaskDatabase.setStoragePath(this);
        TaskDatabase.getInstance().migrateReadOutLoudPattern();

        // Created once per process; later activity creations keep the existing instance.
        if (SharedInstanceHolder.instance == null) {
            SharedInstanceHolder.instance = new SharedInstanceHolder();
        }

        // Builds external storage plus /Android/data/<package>/files/backup/ with a trailing
        // slash, which the substring below drops before the folder is created.
        String filePrefix = "/Android/data/" + getPackageName() + "/files/backup/";
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + filePrefix;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, asking for the external files directories makes the platform
            // create the app's own directories.
            getExternalFilesDirs(null);
        }

        // Creates the folder, with any missing parents, only when it is absent.
        File file = new File(filePath.substring(0, filePath.length() - 1));
        //フォルダ作成
        if (!file.exists()) {
            file.mkdirs();
        }

        TaskDatabase.getInstance().loadSettings();

        findViewById(R.id.stop).setOnClickListener(new ToggleServiceClickListener(this));
        findViewById(R.id.load_list).setOnClickListener(new MainToListClickListener(this));
        findViewById(R.id.timer_button).setOnClickListener(new ServiceToggleClickListener(this));
        findViewById(R.id.bgm_button).setOnClickListener(new BgmToggleListener(this));
        findViewById(R.id.show_remaining_time).setOnClickListener(new ShowTaskDialogListener(this));
        findViewById(R.id.addTimer).setOnClickListener(new MainAddClickListener(this));
        findViewById(R.id.settings).setOnClickListener(new OpenSettingsListener(this));
        findViewById(R.id.lists_name).setOnClickListener(new MainMenuClickListener(this));
        findViewById(R.id.list_progress).setOnClickListener(new LoopCountClickListener(this));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Places the content view for the current orientation.
        updateLayoutForOrientation();
        findViewById(R.id.switchTimersInfo).setOnClickListener(SubInfoMenu.getInstance());

        // Must be set before onServiceConnected configures this view; the Activity lifecycle runs
        // onCreate before onResume binds the service.
        taskList = findViewById(R.id.tasksRv);
    }

    /**
     * BGMが設定されたタイマーが無ければBGMボタンを隠す。
     */
    public final void updateBgmVisibility() {
        // The button stays hidden unless at least one timer has a BGM value that is neither null
        // nor NO BGM. For example, timers with null and NO BGM hide it, and adding one with any
        // other value shows it.
        boolean empty = true;
        for (TimerSpec specification: timerService.timerState.timers) {
            if (specification == null || specification.bgm== null) continue;
            if (!"NO BGM".equals(specification.bgm)) {
                empty = false;
                break;
            }
        }
        View bgmButton = findViewById(R.id.bgm_button);
        if (empty) {
            bgmButton.setVisibility(View.GONE);
        } else {
            bgmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each registration made in onResume and onServiceConnected is removed here, so a paused
        // activity receives no timer callbacks.
        TimerController.getInstance().listeners.remove(this);

        if (timerService != null) {
            ArrayList<TimerListener> listeners = timerService.machine.listeners;
            if (listeners != null) {
                listeners.remove(this);
            }
            timerService.mainActivity = null;
        }
        // Unbinding runs without a check because onResume always binds with this connection before
        // a pause.
        unbindService(serviceConnection);

        // With the reference cleared, loadList returns early and stopThenRun runs its action
        // directly until the next connection.
        timerService = null;
    }

    @Override
    public void onResume() {
         super.onResume();

        TimerController controller = TimerController.getInstance();
        // The contains check keeps repeated resumes from adding this activity twice.
        if (!controller.listeners.contains(this)) {
            controller.listeners.add(this);
        }

        // Redirects to ListActivity only for a plain launch: not from the widget, no pending open
        // or start from ListActivity, no skip flag, and a stored running state of idling.
        if (!isLaunchedFromWidget()
                && !"open".equals(ListActivity.pendingAction)
                && !"start".equals(ListActivity.pendingAction)
                && !skipListRedirect) {
            TaskDatabase database = TaskDatabase.getInstance();
            ContentValues runningState = database.getRunningState();
            String oldState = runningState.getAsString("state");
            if ("idling".equals(oldState)) {
                Intent intent = new Intent(this, ListActivity.class);
                startActivity(intent);
                // finish closes this screen, but the rest of onResume still runs and binds the
                // service.
                finish();
            }
        }

        // timerService is null on the first resume and after every onPause, so in those cases the
        // service is started and bound here.
        if (null == timerService) {
            //メインActivityからタイマーサービス起動
            serviceIntent = new Intent(this, TimerService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(serviceIntent);
            } else {
                // From Android O the service is started with startForegroundService, which
                // requires the service to enter the foreground shortly after it starts.
                startForegroundService(serviceIntent);
            }
            bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            bindService(serviceIntent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
        TaskDatabase db = TaskDatabase.getInstance();
        // Settings are reloaded on each resume, so the flag and font size below use current
        // values.
        db.loadSettings();

        if (SettingActivity.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        TextView timerView = findViewById(R.id.show_remaining_time);
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingActivity.remainingTimeFontSize);
        // The width-based size set here replaces the configured font size applied just above,
        // because the later call wins.
        updateRemainingTimeSize();
    }

    public void setCurrentTaskName(String taskName) {
        ((TextView) findViewById(R.id.currentTaskName)).setText(taskName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the size from the new width and moves the content view for the new
        // orientation.
        updateRemainingTimeSize();
        updateLayoutForOrientation();
    }

    public final void updateLayoutForOrientation() {
        Configuration config = getResources().getConfiguration();
        LinearLayout root = findViewById(R.id.activity_main);
        ScrollView vertScroller = findViewById(R.id.sv_for_land);
        LinearLayout landContainer = findViewById(R.id.ll_for_land);
        LinearLayout content = findViewById(R.id.content);
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            vertScroller.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // content is removed from both possible parents first, because addView fails for a
            // view that still has a parent and removeView on a non-child does nothing.
            root.removeView(content);
            landContainer.removeView(content);
            // Portrait puts content back into the root at child index 2. Landscape appends it to
            // the side container and gives the scroller weight 1. Any other orientation leaves the
            // layout unchanged.
            root.addView(content, 2);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            vertScroller.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            root.removeView(content);
            landContainer.removeView(content);
            landContainer.addView(content);
        }
    }

    public void setListProgress(String text) {
        ((TextView) findViewById(R.id.list_progress)).setText(text);
    }

    public final void updateRemainingTimeSize() {
        TextView remainingTimeView = findViewById(R.id.show_remaining_time);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The text size is the display width in pixels divided by 3.5; for example, a width of
        // 1080 px gives about 308.6 px.
        remainingTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.widthPixels / 3.5f);
    }

    /**
     * Applies one color to all six text views of the header and timer area.
     */
    public void setTextColorAll(int textColor) {
        ((TextView) findViewById(R.id.lists_name)).setTextColor(textColor);
        ((TextView) findViewById(R.id.list_progress)).setTextColor(textColor);
        ((TextView) findViewById(R.id.currentTaskName)).setTextColor(textColor);
        ((TextView) findViewById(R.id.task_progress)).setTextColor(textColor);
        ((TextView) findViewById(R.id.show_remaining_time)).setTextColor(textColor);
        ((TextView) findViewById(R.id.total_time)).setTextColor(textColor);
    }

    public final void showPauseButton() {
        ((Button) findViewById(R.id.timer_button)).setText(R.string.pause);
        ((Button) findViewById(R.id.timer_button))
                .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pause_black_24dp, 0, 0);
    }

    /**
     * Resume and start share the play icon and differ only in their label text.
     */
    public final void showResumeButton() {
        ((Button) findViewById(R.id.timer_button)).setText(R.string.resume);
        ((Button) findViewById(R.id.timer_button))
                .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow_black_24dp, 0, 0);
    }

    public final void showStartButton() {
        ((Button) findViewById(R.id.timer_button)).setText(R.string.start);
        ((Button) findViewById(R.id.timer_button))
                .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_play_arrow_black_24dp, 0, 0);
    }

    /**
     * コントロールにおける、残り時間表示フィールドを設定します。
     *
     * @param remainingTime 残り時間
     */
    public void setRemainingTime(long remainingTime) {
        ((TextView) findViewById(R.id.show_remaining_time))
                .setText(AppUtils.formatDuration(remainingTime));
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionHelper together with this activity, the request code
        // and the grant results.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
