/*
 * Runs the sequential timer as a bound, started and foreground Android service. onCreate prepares
 * the task database, builds the notification, speech and vibration helpers, watches screen on and
 * off, holds a partial wake lock and schedules the next reserved start. onStartCommand first (or
 * after a sticky restart with a null intent) builds a TimerSequence from the current list, wraps
 * it in a SequenceRunner, restores a running or paused timer saved in the database and attaches
 * listeners. It then acts on the intent's "operation" and "command" extras. Each state change
 * calls the current handler's callback and then swaps the runner's state field, while the
 * TimerController singleton holds the shared clock.
 */
package com.valvirel.watasiha.simplesequentialtimer.Timer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Pair;

import app.widget.util.AppUtils;
import app.timer.ui.CurrentListUpdater;
import app.timer.ui.FinishTimeUpdateTask;
import app.timer.ui.ListRenameTask;
import app.timer.ui.RefreshAfterDeleteTask;
import app.timer.ui.ReserveDeleter;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TextToSpeechHelper;
import app.timer.BgmPlayer;
import app.timer.SequenceRunner;
import app.timer.SpeechNotifier;
import app.timer.TimerController;
import app.timer.TimerListener;
import app.timer.TimerNotifierRelay;
import app.timer.TimerSequence;
import app.timer.TimerSpec;
import app.timer.TimerStateWriter;
import app.timer.VibrationNotifier;
import c.c.a.a.timer.dispatch.PlayingEventHandler;
import c.c.a.a.timer.dispatch.IdleEventHandler;
import app.timer.service.AlarmScheduler;
import app.timer.service.RemainingTimeAlarm;
import app.timer.service.ReservedAlarm;
import app.timer.service.TimerNotification;
import app.vibration.VibrationHelper;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.ReserveActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

import java.util.ArrayList;

/**
 * Clients bind through TimerBinder and call the public methods directly, so every method that
 * touches activeMachine assumes onStartCommand has already built the runner.
 */
public class TimerService extends Service {
    /**
     * The same binder is returned for every bind, and getService hands out this service instance.
     */
    public final IBinder binder = new TimerBinder();
    /**
     * machine is the runner built in onStartCommand, and activeMachine is the one that commands
     * act on; startTimer points activeMachine back at machine.
     */
    public SequenceRunner machine;
    public SequenceRunner activeMachine;
    public TimerNotification foregroundNotifier;
    public BgmPlayer bgmPlayer;
    /**
     * refreshNotification reads this to allow at most one advance per second, and a clock reset in
     * resetReservedAlarm also restarts that window.
     */
    public long lastNotifyTime = System.currentTimeMillis();
    public PowerManager.WakeLock wakeLock;
    /**
     * These are static and rebuilt on every onCreate, so they are shared by all code that reads
     * them through this class.
     */
    public static TextToSpeechHelper speaker;
    public static VibrationHelper vibrationHelper;
    /**
     * Stays null when no main activity is attached; a reserved start checks it both to refresh the
     * list info and to decide whether to launch the activity.
     */
    public MainActivity mainActivity;
    public TimerSequence timerState;
    public TimerNotifierRelay notifier;
    public ReserveActivity reserveActivity;

    /**
     * While the screen is off the notification is taken off the controller's listeners so it gets
     * no ticks, and it is put back on screen on; the receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() { // Broadcastを受け取った際に処理を実行されるクラス
        public void onReceive(Context context, Intent intent) { // Broadcastを受け取った際に実行されるメソッド
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                TimerController.getInstance().listeners.remove(foregroundNotifier);
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                TimerController.getInstance().addListener(foregroundNotifier);
            }

        }
    };

    /**
     * Returns null until the runner exists.
     */
    public TimerSpec getCurrentTask() {
        return activeMachine == null ? null : activeMachine.sequence.currentTimer();
    }

    /**
     * Counts as idle when there is no runner yet, so pre-start calls such as goNext take the start
     * path.
     */
    public boolean isIdling() {
        return activeMachine == null || activeMachine.state instanceof IdleEventHandler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Stops the service only if the timer is idle, ListActivity has no pending "start" and the
     * main activity does not ask to skip its redirect. Returning true makes the system call
     * onRebind on a later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (isIdling() &&
                !"start".equals(ListActivity.pendingAction) &&
                (mainActivity == null || !mainActivity.skipListRedirect)) {

            shutdown();
        }
        return true;
    }

    public class TimerBinder extends Binder {
        public TimerService getService() {
            return TimerService.this;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The storage path must be set before any getInstance call below can open the database.
        TaskDatabase.setStoragePath(this);
        // With no lists at all, the read-out pattern is migrated and one list is created with the
        // localized default name.
        if (TaskDatabase.getInstance().countRows("taskLists", "") == 0) {
            TaskDatabase.getInstance().migrateReadOutLoudPattern();
            TaskDatabase.getInstance().addList(getString(R.string.new_timer_name));
        } else {
            // Give every list without tasks one default task.
            TaskDatabase db = TaskDatabase.getInstance();
            ArrayList<Integer> listIds = new ArrayList<>();
            db.ensureOpen();
            // All list ids are read and the cursor is closed before any inserts are made.
            Cursor cursor = TaskDatabase.database.rawQuery("select listId from taskLists;", null);
            while (cursor.moveToNext()) {
                listIds.add(cursor.getInt(0));
            }
            cursor.close();
            ArrayList<TimerSpec> defaultTasks = new ArrayList<>();
            defaultTasks.add(new TimerSpec());
            for (Integer listId : listIds) {
                // The single-entry list is reused for each list that has no tasks, so each such
                // list gets one default TimerSpec.
                if (db.countRows("tasks", " where listId=" + listId.intValue()) == 0) {
                    db.ensureOpen();
                    db.insertTasks(defaultTasks, listId);
                }
            }
        }

        // If the saved current list id no longer exists, the current list switches to the highest
        // list id. For example, with lists 1 and 3 and a current id of 2, the current id becomes
        // 3.
        if ( TaskDatabase.getInstance().countRows("taskLists", "") > 0 &&
                TaskDatabase.getInstance().countRows("taskLists", " where listId=" + TaskDatabase.getInstance().getCurrentListId()) <= 0) {
            int maxListId =  TaskDatabase.getInstance().getMaxListId();
            TaskDatabase.getInstance().runTransaction(new CurrentListUpdater(maxListId));
        }

        TaskDatabase.getInstance().loadSettings();

        foregroundNotifier = new TimerNotification(this);
        speaker = new TextToSpeechHelper(this);
        vibrationHelper = new VibrationHelper(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);

        // Clears notification id 0; the foreground notification in onStartCommand uses id 1.
        foregroundNotifier.notificationManager.cancel(0);

        /*
         * Create a partial wake lock
         */
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is acquired without a timeout and held until onDestroy releases it, keeping the
        // CPU running for the timer while the service lives.
        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.valvirel.watasiha.simplesequentialtimer:PartialWakelock");
        }

        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // onStartCommand reaches startForeground and the operation dispatch through this field, so
        // it has to be set here, before any start command arrives.
        foregroundNotifier.service = this;
        scheduleReservedAlarm();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A live runner gets its teardown callback and is left idle.
        if (machine != null) {
            machine.state.onTeardown(machine.sequence, machine.listeners);
            machine.state = machine.idleState;
        }
        speaker.shutdown();

        wakeLock.release();

        unregisterReceiver(screenReceiver);
        TaskDatabase.getInstance();
        TaskDatabase.database.close();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground on every start command, including a sticky restart, using the
        // notification the notifier currently holds.
        foregroundNotifier.service.startForeground(1, foregroundNotifier.currentNotification.build());

        // Runs when no sequence exists yet or the intent is null, so a sticky restart rebuilds the
        // sequence, the runner and the listeners from the database.
        if (!(timerState != null && intent != null)) {

            if (TimerStateWriter.instance == null) {
                TimerStateWriter.instance = new TimerStateWriter();
            }
            TimerStateWriter stateWriter = TimerStateWriter.instance;
            TimerController timerController = TimerController.getInstance();
            timerController.service = this;
            timerController.notifier.setup(this, "com.valvirel.watasiha.simplesequentialtimer.Timer.finish");

            timerState = new TimerSequence();
            loadTaskList(TaskDatabase.getInstance().getCurrentListId());

            TimerController.getInstance().addListener(this.foregroundNotifier);

            // Both fields point at the same new runner, so any earlier runner is dropped.
            activeMachine = machine = new SequenceRunner(timerState);

            // Restore a timer that was running or paused before the service was recreated.
            TimerSequence restored = timerState;
            // The stored state name decides the restore: "idling" means nothing to restore;
            // otherwise the runner replays from the saved round, timer index and repeat count.
            ContentValues values = TaskDatabase.getInstance().getRunningState();
            String stateName = values.getAsString("state");
            if (!stateName.equals("idling")) {
                int idx = values.getAsInteger("idx");
                int listRepeated = values.getAsInteger("list_repeated");
                int timerRepeated = values.getAsInteger("timerRepeated");
                (activeMachine = machine).restoreAndPlay(listRepeated, idx, timerRepeated);
                long finishTime = values.getAsLong("finish_time");
                // A silent timer whose finish time has passed is skipped, and the next timer is
                // stored as autoPausing with its full length. For example, with a 60000 ms
                // duration at time T, pause_time is T and finish_time is T+60000. Otherwise the
                // clock restarts with the wall-clock time that is left.
                if (stateName.equals("counting")) {
                    if (restored.currentTimer().silent && System.currentTimeMillis() > finishTime) {
                        goNext();
                        TimerSpec current = restored.currentTimer();
                        long now = System.currentTimeMillis();
                        ContentValues pausedValues = TaskDatabase.getInstance().getRunningState();
                        pausedValues.put("state", "autoPausing");
                        pausedValues.put("pause_time", Long.valueOf(now));
                        pausedValues.put("finish_time", Long.valueOf(now + current.durationMs));
                        TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(pausedValues));
                    } else {
                        TimerController.getInstance().restoreClock();
                        TimerController.getInstance().start(finishTime - System.currentTimeMillis());
                    }
                }
                // stateName is read only once, so a silent timer moved to autoPausing above does
                // not enter this branch in the same call. A paused timer either keeps the restored
                // clock's end time or restarts with the frozen remainder; for example, finish
                // 100000 and pause 70000 give 30000 ms. pauseCounting then stops it.
                if (stateName.equals("pausing") || stateName.equals("autoPausing")) {
                    if (TimerController.getInstance().restoreClock() && intent != null) {
                        TimerController.getInstance().endTime = finishTime;
                    } else {
                        TimerController.getInstance().start(finishTime - values.getAsLong("pause_time"));
                    }
                    pauseCounting();
                }
            }

            // These listeners are attached only after the restore above, so the restore calls run
            // before they are registered.
            bgmPlayer = new BgmPlayer(this);
            machine.addListener(this.foregroundNotifier);
            machine.addListener(new VibrationNotifier(vibrationHelper));

            machine.addListener(new SpeechNotifier(timerState, speaker));

            machine.addListener(bgmPlayer);
            machine.addListener(stateWriter);
            // The remaining-time relay is added or removed according to the read-out setting.
            setListenerEnabled(SettingActivity.readOutLoudRemainingTime);
            foregroundNotifier.state = timerState;
        }

        if (intent != null) {
            Service boundService = foregroundNotifier.service;
            // foregroundNotifier.service was set to this service in onCreate, so the operation
            // always runs on this instance.
            if (boundService != null && boundService instanceof TimerService) {
                TimerService service = (TimerService) boundService;

                if (intent.getStringExtra("operation") != null) {

                    String operationStr = intent.getStringExtra("operation");
                    switch (operationStr) {
                        case "start":
                            service.startTimer();
                            break;

                        case "next":
                            service.goNext();
                            break;

                        case "stop":
                            service.shutdown();
                            break;

                        case "resume":
                            service.resumeCounting();
                            break;

                        case "pause":
                            service.pauseCounting();
                            break;

                        // Steps back one run. If the current timer has already repeated, its
                        // repeat count goes down by one. Otherwise the previous timer starts at
                        // its last repeat, and from the first timer of a later round it goes to
                        // the last timer of the previous round. At the very start everything stays
                        // at zero. For example, round 1, index 0, 3 timers and a last timer with
                        // count 2 give round 0, index 2, repeat 1.
                        case "previous":
                            if (service.isIdling()) break;
                            TimerController.getInstance().reset();
                            SequenceRunner machine = service.activeMachine;
                            TimerSequence state = machine.sequence;
                            int len = state.count;
                            // The defaults point at the last repeat of the previous timer; an
                            // index of 0 wraps to the last timer through count, so count has to
                            // match the loaded timers.
                            int listIndex = len - 1, repeatIndex = state.timerAt((state.index != 0 ? state.index : state.count) - 1).count - 1;
                            int roundIndex = state.round, timerIndex = state.index;
                            int repeated = state.currentTimer().index;
                            if (repeated > 0) {
                                listIndex = timerIndex;
                                repeatIndex = repeated - 1;
                            } else if (timerIndex > 0) {
                                listIndex = timerIndex - 1;
                            } else if (roundIndex > 0) {
                                listIndex = len - 1;
                                roundIndex -= 1;
                            } else {
                                roundIndex = listIndex = repeatIndex = 0;
                            }

                            state.round = roundIndex;
                            state.setIndex(listIndex);
                            state.timerAt(state.index).index = repeatIndex;

                            TimerSequence current = machine.sequence;
                            // The runner replays from the new position, since the clock was reset
                            // above.
                            machine.restoreAndPlay(current.round, current.index, current.timerAt(current.index).index);
                            break;
                    }
                }
            }

            // Re-anchors the timer after a boot or a clock change. For controller state 2, the
            // remaining time is taken from the monotonic elapsed end, and the wall-clock end, the
            // alarm and the stored finish_time are recomputed. For example, 30000 ms left at wall
            // time T gives T+30000. The reserved alarm is always rescheduled.
            if ("resetReservedAlarm".equals(intent.getStringExtra("command"))) {
                if (!isIdling()) {
                    if (intent.getBooleanExtra("bootComplete", false)) {
                        TimerController.getInstance().updateAlarm();
                    } else {
                        TimerController controller = TimerController.getInstance();
                        if (controller.state == 2) {
                            TimerService owner = controller.service;
                            owner.lastNotifyTime = System.currentTimeMillis();
                            long remaining = controller.elapsedEndTime - SystemClock.elapsedRealtime();
                            long newFinishTime = controller.endTime = System.currentTimeMillis() + remaining;
                            controller.notifier.cancel();
                            controller.notifier.setAlarm(newFinishTime);
                            ContentValues values = TaskDatabase.getInstance().getRunningState();
                            values.put("finish_time", Long.valueOf(controller.endTime));
                            TaskDatabase.getInstance().runTransaction(new FinishTimeUpdateTask(values));
                            controller.update();
                            controller.dispatch(controller.getState());
                        }
                    }
                }
                scheduleReservedAlarm();

                // Re-arms the spoken remaining-time alarm only while playing with the setting on.
                if (SettingActivity.readOutLoudRemainingTime && activeMachine != null && activeMachine.state instanceof PlayingEventHandler) {
                    getNotifier().notifier.scheduleRemaining();
                }
            }

            if ("receiveAlarm".equals(intent.getStringExtra("command"))) {
                // The tick is acted on only within 100 ms of the elapsed end, and it still goes
                // through the one-per-second throttle.
                if (TimerController.getInstance().elapsedEndTime - SystemClock.elapsedRealtime() <= 100L) {
                    refreshNotification();
                }
            }

            // The task name and the alarm are read for every intent, before the command is
            // checked.
            TextToSpeechHelper announcer = speaker;
            String taskName = getCurrentTask().name;
            RemainingTimeAlarm remainingAlarm = getNotifier().notifier;
            // Speaks only when the time left has dropped by at least 5000 ms since the last
            // read-out and is not zero. From one minute up, it reads the duration and task name,
            // with a fixed Japanese prefix or an English "left." suffix. Below a minute it reads
            // whole seconds, so 42999 ms reads 42. The alarm is rescheduled whenever time remains,
            // even when nothing was spoken.
            if ("readOutRemainingTimeAlarm".equals(intent.getStringExtra("command"))) {
                long remaining = TimerController.getInstance().remainingTime();
                if (TimerController.getInstance().lastReadRemaining - remaining >= 5000L && remaining != 0L) {
                    TimerController.getInstance().lastReadRemaining = remaining;
                    if (SettingActivity.textToSpeechEnabled) {
                        StringBuilder builder = new StringBuilder();
                        if (remaining >= 60000L) {
                            if (TextToSpeechHelper.japaneseVoice) {
                                builder.append(" \u3042\u3068\u3002");
                                announcer.appendDurationJa(builder, remaining);
                            } else {
                                announcer.appendDuration(builder, remaining);
                                builder.append(" left.");
                            }
                            builder.append(taskName);
                        } else {
                            builder.append(remaining / 1000L);
                        }
                        announcer.speak(builder.toString());
                    }
                }
                if (remainingAlarm != null && remaining != 0L) {
                    remainingAlarm.scheduleRemaining();
                }
            }

            // The first element of the matching reserve is used both to delete the reservation and
            // as the list id to load. The list starts only if the delete transaction succeeds, and
            // the next reservation is scheduled either way.
            if ("receiveReservedAlarm".equals(intent.getStringExtra("command"))) {
                Pair<Integer, Integer> nextReserve = TaskDatabase.getInstance().findReserve(" = ");

                int reserveId = nextReserve == null ? -1 : nextReserve.first;
                if (reserveId != -1) {

                    if (TaskDatabase.getInstance().runTransaction(new ReserveDeleter(TaskDatabase.getInstance(), reserveId))) {

                        resetTimer();
                        loadTaskList(reserveId);
                        startTimer();
                        TaskDatabase.getInstance().loadSettings();
                        if (mainActivity != null) mainActivity.refreshListInfo();
                        if (reserveActivity != null) reserveActivity.loadReserveItems();

                        if (mainActivity == null) {
                            Intent i = new Intent(this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // NEW_TASK is needed because the activity is started from a service
                            // context.
                            startActivity(i);
                        }
                    }
                }
                scheduleReservedAlarm();
            }


        }
        // After the system kills the service it recreates it with a null intent, and the setup
        // block above then restores the timer from the database.
        return START_STICKY;
    }


    /**
     * Does nothing before the runner exists. When enabled while playing, any pending
     * remaining-time alarm is cancelled and re-aimed at the current task's position. When
     * disabled, the relay is removed and its alarm cancelled.
     */
    public void setListenerEnabled(boolean enabled) {
        if (machine == null) return;
        if (enabled) {
            machine.addListener(getNotifier());

            if (machine.state instanceof PlayingEventHandler) {
                getNotifier().notifier.cancel();
                getNotifier().notifier.setAlarmTarget(getCurrentTask().position);
                getNotifier().notifier.scheduleRemaining();
            }
        } else {
            TimerNotifierRelay relay = getNotifier();
            ArrayList<TimerListener> listeners = machine.listeners;
            if (listeners != null) {
                listeners.remove(relay);
            }
            getNotifier().notifier.cancel();
        }
    }

    /**
     * The in-memory title changes only after the database rename succeeds, so the two stay in
     * step.
     */
    public boolean renameCurrentList(String name) {
        TimerSequence sequence = timerState;
        TaskDatabase db = TaskDatabase.getInstance();
        int listId = sequence.listId;
        if (db.runTransaction(new ListRenameTask(name, listId))) {
            sequence.title = name;
            return true;
        }
        return false;
    }


    /**
     * Rebuilds the sequence's title, round count and timers from the list's tasks, in position
     * order. Saved progress is looked up by the row's 0-based cursor index, not by its position
     * column. If several state rows match, the last one wins, and its time, loop and pause replace
     * the configured values.
     */
    public void loadTaskList(int listId) {
        TimerSequence sequence = timerState;
        Pair<String, Integer> listInfo = TaskDatabase.getInstance().getListInfo(listId);
        sequence.title = listInfo.first;
        sequence.roundCount = listInfo.second;
        sequence.listId = listId;
        TaskDatabase db = TaskDatabase.getInstance();
        ArrayList<TimerSpec> timers = sequence.timers;
        timers.clear();
        db.ensureOpen();
        Cursor cursor = TaskDatabase.database.rawQuery("select * from tasks where listId=" + listId + " order by position asc;", null);
        while (cursor.moveToNext()) {
            int position = cursor.getPosition();
            db.ensureOpen();
            Cursor stateCursor = TaskDatabase.database.rawQuery("select * from temporary_state where idx=" + position + ";", null);
            // Saved progress of this task, if any.
            ContentValues saved;
            if (stateCursor.getCount() != 0) {
                saved = new ContentValues();
                while (stateCursor.moveToNext()) {
                    saved.put("time", stateCursor.getString(stateCursor.getColumnIndex("time")));
                    saved.put("loop", Integer.valueOf(stateCursor.getInt(stateCursor.getColumnIndex("loop"))));
                    saved.put("pause", stateCursor.getString(stateCursor.getColumnIndex("pause")));
                }
                stateCursor.close();
            } else {
                stateCursor.close();
                saved = null;
            }
            // Without saved progress, the duration comes from the hour, minute and second columns.
            long time = saved != null ? saved.getAsLong("time").longValue()
                    : AppUtils.toMillis(cursor.getInt(cursor.getColumnIndex("hour")),
                    cursor.getInt(cursor.getColumnIndex("minute")), cursor.getInt(cursor.getColumnIndex("second")));
            int loop = saved != null ? saved.getAsInteger("loop").intValue()
                    : cursor.getInt(cursor.getColumnIndex("loop"));
            // parseBoolean yields false for null or any text other than "true" (ignoring case).
            boolean pause = Boolean.parseBoolean(saved != null ? saved.getAsString("pause")
                    : cursor.getString(cursor.getColumnIndex("pause")));
            // A missing vibration column gives -1, and a missing or null read-out pattern column
            // also gives -1.
            int vibPatternId = cursor.getColumnIndex("vibPatternId") == -1 ? -1
                    : cursor.getInt(cursor.getColumnIndex("vibPatternId"));
            int readOutPatternId = cursor.getColumnIndex("read_out_loud_remaining_time_pattern_id") != -1
                    && !cursor.isNull(cursor.getColumnIndex("read_out_loud_remaining_time_pattern_id"))
                    ? cursor.getInt(cursor.getColumnIndex("read_out_loud_remaining_time_pattern_id")) : -1;
            timers.add(new TimerSpec(cursor.getString(cursor.getColumnIndex("name")), loop, time,
                    cursor.getString(cursor.getColumnIndex("bgm")), cursor.getString(cursor.getColumnIndex("bgcolor")),
                    pause, vibPatternId, db.readRingtone(cursor), readOutPatternId));
        }
        cursor.close();
        // count must match timers; stepping back relies on it.
        sequence.count = sequence.timers.size();
    }


    /////////////////////////////////////////////////////////////////////


    public void resumeCounting() {
        // Each transition calls the current handler's callback before swapping the state field, so
        // the callback runs for the state being left.
        SequenceRunner runner = activeMachine;
        runner.state.onResume(runner.sequence, runner.listeners);
        runner.state = runner.playingState;
    }

    public void pauseCounting() {
        SequenceRunner runner = activeMachine;
        runner.state.onPause(runner.sequence, runner.listeners);
        runner.state = runner.pausedState;
    }

    /**
     * Finishes any MainActivity registered as a runner listener, runs the refresh transaction and
     * hides the hint. stopSelf then leads to onDestroy, which tears down the runner.
     */
    public void shutdown() {
        if (machine != null && machine.listeners != null) {
            for (TimerListener listener : machine.listeners) {
                if (listener instanceof MainActivity) {
                    ((MainActivity) listener).finish();
                }
            }
        }

        TaskDatabase.getInstance().runTransaction(new RefreshAfterDeleteTask(TaskDatabase.getInstance()));
        foregroundNotifier.showHint = false;
        stopSelf();
    }

    /**
     * From idle this starts the list from the beginning; otherwise it resumes, resets the clock
     * and moves to the next run.
     */
    public void goNext() {
        if (isIdling()) {
            startTimer();
            return;
        }

        SequenceRunner runner = activeMachine;
        runner.state.onResume(runner.sequence, runner.listeners);
        runner.state = runner.playingState;
        TimerController.getInstance().reset();
        activeMachine.advance();
    }

    /**
     * The sequence is rewound to round, timer and repeat zero before the reset callback runs.
     */
    public void resetTimer() {
        SequenceRunner runner = activeMachine;
        runner.sequence.restore(0, 0, 0);
        runner.state.onReset(runner.sequence, runner.listeners);
        runner.state = runner.idleState;
    }

    public void startTimer() {
        activeMachine = machine;
        machine.restoreAndPlay(0, 0, 0);
    }

    ///////////// DB access delegation code

    public void scheduleReservedAlarm() {
        AlarmScheduler scheduler = new ReservedAlarm();

        Pair<Integer, Integer> nextReserve = TaskDatabase.getInstance().getNextReserve();
        if (nextReserve == null) {
            scheduler.setup(this, "a");
            scheduler.cancel();
        } else {
            long startOfDay = AppUtils.getStartOfDay(System.currentTimeMillis());

            long alarmTarget = startOfDay + nextReserve.second * 1000 * 60;

            scheduler.setup(this, "a");
            scheduler.setAlarm(alarmTarget);
        }
    }


    /**
     * Created lazily on first use and reused afterwards, so adding and removing it always deals
     * with the same object.
     */
    public final TimerNotifierRelay getNotifier() {
        if (notifier == null) {
            notifier = new TimerNotifierRelay(this);
        }
        return notifier;
    }

    // Advances at most once per second.
    public synchronized void refreshNotification() {
        if (System.currentTimeMillis() - lastNotifyTime >= 1000) {
            lastNotifyTime = System.currentTimeMillis();
            activeMachine.advance();
        }
    }

}
