/*
 * Runs the timer service against the seeded lists and follows a run through the service's state:
 * the round, timer and repeat it is on, the controller's remaining time, and the running state
 * stored in the database. Time moves only through AppHost: pass advances the clock, runOut runs
 * the current countdown to its end, and fireAlarm and deliverStarts deliver what the service
 * scheduled or sent. Commands arrive either as direct service calls or as start intents with an
 * "operation" extra. Extra lists are inserted under their own ids for the repeat, pause and note
 * cases, while list 1 provides the pomodoro timers for read-out and speech.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import app.timer.TimerController;
import app.timer.TimerSequence;
import app.timer.TimerSpec;
import app.timer.service.RemainingTimeAlarm;
import app.timer.ui.LoopCountUpdater;
import app.timer.ui.TaskDatabase;
import app.timer.ui.TextToSpeechHelper;

import c.c.a.a.timer.dispatch.PausedEventHandler;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The timer service as the screens start it: the seeded list "sample" (3 s and 5 s) runs, driven
 * by the clock and the alarms the service sets.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private TimerService service;

    @Before
    public void setUp() {
        AppHost.freshStart();
        service = AppHost.service();
    }

    private String position() {
        TimerSequence seq = service.timerState;
        // Formats the run's position as round:index:repeat. Example: "0:0:1" is the second repeat
        // of the first timer in the first round.
        return seq.round + ":" + seq.index + ":" + seq.currentTimer().index;
    }

    private long remaining() {
        return TimerController.getInstance().remainingTime();
    }

    private String storedState() {
        // The running state the service stores in the database, for example "idling", "counting"
        // or "pausing".
        return TaskDatabase.getInstance().getRunningState().getAsString("state");
    }

    private void operate(String operation) {
        // Delivers the operation the way a notification or screen would, as a start command to the
        // service.
        AppHost.serviceController.withIntent(new Intent(app, TimerService.class).putExtra("operation", operation))
                .startCommand(0, 1);
        AppHost.idle();
    }

    /** A list of the given timers, made current and loaded. */
    private void loadList(int listId, int rounds, TimerSpec... timers) {
        TaskDatabase db = TaskDatabase.getInstance();
        db.ensureOpen();
        db.insertList(listId, "edges", rounds, -1, 9, 0);
        db.insertTasks(new ArrayList<>(Arrays.asList(timers)), listId);
        // The rows are written first, and only then does loadTaskList load the new list into the
        // service.
        service.loadTaskList(listId);
    }

    private DataSource sound(String raw) {
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + raw));
    }

    private static TimerSpec timer(String name, int repeats, long ms) {
        // Builds a timer from its name, repeat count and duration in milliseconds, with every
        // other field fixed.
        return new TimerSpec(name, repeats, ms, "NO BGM", "#FFFFFF", false, -1, "", -1);
    }

    @Test
    public void aListOfTwoTimersLoopedTwiceRunsToItsEndInOrder() {
        // Makes list 0 loop twice, as the four steps asserted below show.
        TaskDatabase.getInstance().runTransaction(new LoopCountUpdater(2, 0));
        service.loadTaskList(0);
        service.startTimer();
        AppHost.idle();

        List<String> steps = new ArrayList<>();
        // The nine-step cap ends the loop even if the run never reaches idle.
        while (!service.isIdling() && steps.size() < 9) {
            steps.add(position() + " " + TimerController.getInstance().duration);
            AppHost.runOut();
        }

        // Each round runs the 3000 ms timer and then the 5000 ms one.
        assertEquals(Arrays.asList("0:0:0 3000", "0:1:0 5000", "1:0:0 3000", "1:1:0 5000"), steps);
        assertEquals("idling", storedState());
        // The finish-list sound is what the alert player holds once the run ends.
        assertEquals(sound("list_finish"), shadowOf(service.bgmPlayer.alertPlayer).getDataSource());
    }

    @Test
    public void pauseThenResumeKeepsTheRemainingTime() {
        service.startTimer();
        AppHost.pass(1000);

        service.pauseCounting();
        AppHost.pass(10000);
        // One of the three seconds had passed before the pause, and the ten paused seconds are not
        // counted, leaving 2000 ms.
        assertEquals(2000, remaining());
        assertEquals("pausing", storedState());

        service.resumeCounting();
        AppHost.idle();
        assertEquals(2000, remaining());
        assertEquals("counting", storedState());
        // On resume, the end time is set 2000 ms ahead of the current clock.
        assertEquals(2000, TimerController.getInstance().elapsedEndTime - SystemClock.elapsedRealtime());
        AppHost.runOut();
        assertEquals("0:1:0", position());
    }

    @Test
    public void stopReturnsToTheFirstTimerWithNoCountdown() {
        service.startTimer();
        AppHost.runOut();
        assertEquals("0:1:0", position());

        service.resetTimer();
        AppHost.idle();

        assertTrue(service.isIdling());
        assertEquals("0:0:0", position());
        assertEquals(0, remaining());
        // After a reset no countdown alarm is pending, so none fires.
        assertFalse(AppHost.fireAlarm("receiveAlarm"));
        assertEquals("idling", storedState());

        // the stop command ends the service, and its end lets the controller go
        operate("stop");
        assertTrue(shadowOf(service).isStoppedBySelf());
        AppHost.serviceController.destroy();
        // Destroying the service clears the controller's static instance.
        assertNull(TimerController.instance);
    }

    @Test
    public void nextAndPreviousStepThroughTimersAndRounds() {
        service.startTimer();
        AppHost.pass(1000);

        operate("next");
        assertEquals("0:1:0", position());
        // Next starts the following timer from its full 5000 ms, no matter how much of the current
        // one had passed.
        assertEquals(5000, remaining());

        operate("next");
        // Next from the last timer of a round moves to the first timer of the next round.
        assertEquals("1:0:0", position());
        operate("previous");
        assertEquals("0:1:0", position());
        operate("previous");
        assertEquals("0:0:0", position());
        assertEquals(3000, remaining());
        operate("previous");
        // Previous on the very first timer stays where it is.
        assertEquals("0:0:0", position());
    }

    @Test
    public void theNotificationShowsTheRunAndItsActionsDriveIt() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TaskDatabase.getInstance().runTransaction(new LoopCountUpdater(2, 0));
        service.loadTaskList(0);
        service.startTimer();
        AppHost.idle();

        Notification running = shadowOf(manager).getNotification(1);
        // The title combines the list name with its round out of two, the timer out of two and the
        // remaining 0:00:03.
        assertEquals("sample(1/2) - 1/2 - 0:00:03", running.extras.getString(Notification.EXTRA_TITLE));
        // Action 1 toggles between pause and resume, and shows start when the run is idle.
        assertEquals("pause", running.actions[1].title);

        running.actions[1].actionIntent.send();
        // The pending intent only queues a start command. deliverStarts hands that command to the
        // service.
        AppHost.deliverStarts();
        assertTrue(service.activeMachine.state instanceof PausedEventHandler);
        Notification paused = shadowOf(manager).getNotification(1);
        assertEquals("resume", paused.actions[1].title);
        assertTrue(paused.extras.getString(Notification.EXTRA_TEXT).startsWith(app.getString(R.string.pause)));

        paused.actions[2].actionIntent.send();
        AppHost.deliverStarts();
        // Action 2 moves to the next timer.
        assertEquals("0:1:0", position());

        service.resetTimer();
        AppHost.idle();
        assertEquals("start", shadowOf(manager).getNotification(1).actions[1].title);

        shadowOf(manager).getNotification(1).actions[1].actionIntent.send();
        AppHost.deliverStarts();
        // Two rounds of two timers take four run-outs to finish.
        for (int i = 0; i < 4; i++) {
            AppHost.runOut();
        }
        assertTrue(service.isIdling());
        Notification finished = shadowOf(manager).getNotification(1);
        assertEquals("sample", finished.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("start", finished.actions[1].title);
        // A second notification, id 0, is also present once the list has finished.
        assertNotNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void soundVibrationAndSpeechFollowTheRun() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        service.startTimer();
        AppHost.idle();

        assertEquals(sound("task_start"), shadowOf(service.bgmPlayer.alertPlayer).getDataSource());
        // The start of a timer vibrates once for 1000 ms.
        assertArrayEquals(new long[] {0, 1000}, shadowOf(vibrator).getPattern());
        TextToSpeech engine = TextToSpeechHelper.tts;
        // The spoken start text includes the duration of the first timer.
        assertEquals("start .  3 seconds  .", shadowOf(engine).getLastSpokenText().trim());

        service.pauseCounting();
        AppHost.idle();
        // Pausing stops the alert sound.
        assertFalse(shadowOf(service.bgmPlayer.alertPlayer).isReallyPlaying());

        service.resumeCounting();
        // The six run-outs are a cap; the run is expected to be idle by then.
        for (int i = 0; i < 6; i++) {
            AppHost.runOut();
        }
        assertTrue(service.isIdling());
        assertTrue(shadowOf(engine).getLastSpokenText().contains("List finished"));
        assertEquals(sound("list_finish"), shadowOf(service.bgmPlayer.alertPlayer).getDataSource());
    }

    @Test
    public void aReadOutPatternSchedulesTheReadOutAlarmAndItsFiringSpeaks() {
        SettingActivity.readOutLoudRemainingTime = true;
        // Both the read-out setting and the service listener are turned on before the list loads.
        service.setListenerEnabled(true);
        // pomodoro: work1 runs 25 minutes and reads out every 5 minutes
        service.loadTaskList(1);
        service.startTimer();
        AppHost.idle();

        AppHost.pass(5 * 60000);
        // Five minutes into the 25-minute timer, the read-out alarm is due and fires.
        assertTrue(AppHost.fireAlarm("readOutRemainingTimeAlarm"));

        assertEquals("20 minutes  left.work1", shadowOf(TextToSpeechHelper.tts).getLastSpokenText().trim());
        // the same read-out again at once is not spoken twice
        shadowOf(TextToSpeechHelper.tts).clearLastSpokenText();
        AppHost.serviceController.withIntent(new Intent(app, TimerService.class)
                .putExtra("command", "readOutRemainingTimeAlarm")).startCommand(0, 1);
        // A second read-out command with no time having passed speaks nothing.
        assertNull(shadowOf(TextToSpeechHelper.tts).getLastSpokenText());
        AppHost.pass(5 * 60000);
        assertTrue(AppHost.fireAlarm("readOutRemainingTimeAlarm"));
        // Another five minutes later, the next alarm reads out 15 minutes.
        assertEquals("15 minutes  left.work1", shadowOf(TextToSpeechHelper.tts).getLastSpokenText().trim());
    }

    @Test
    public void aRestartedServiceRestoresAPausedRun() {
        service.startTimer();
        AppHost.runOut();
        // After runOut the run is on the 5000 ms timer. One more second leaves 4000 ms, which the
        // pause keeps.
        AppHost.pass(1000);
        service.pauseCounting();
        AppHost.pass(60000);

        // Starting again rebuilds the service from what was stored, so the run must come back
        // paused on the same timer.
        AppHost.freshStart();
        service = AppHost.service();

        assertEquals("0:1:0", position());
        assertTrue(service.activeMachine.state instanceof PausedEventHandler);
        assertEquals(4000, remaining());
        service.resumeCounting();
        AppHost.idle();
        // The minute spent paused is not counted, either before or after the restart.
        assertEquals(4000, remaining());
    }

    @Test
    public void repeatsComeBeforeTheNextTimerAndPreviousStepsBackOverThem() {
        loadList(50, 2, timer("a", 2, 1000), timer("b", 1, 2000));
        service.startTimer();
        AppHost.idle();

        List<String> steps = new ArrayList<>();
        while (!service.isIdling() && steps.size() < 9) {
            steps.add(position());
            AppHost.runOut();
        }
        // Timer a repeats twice before b, and the whole list runs for two rounds.
        assertEquals(Arrays.asList("0:0:0", "0:0:1", "0:1:0", "1:0:0", "1:0:1", "1:1:0"), steps);

        service.startTimer();
        operate("next");
        operate("next");
        operate("next");
        // Three nexts from the start go through 0:0:1 and 0:1:0 to 1:0:0.
        assertEquals("1:0:0", position());
        operate("previous");
        assertEquals("0:1:0", position());
        operate("previous");
        // Previous steps back through b and into a's second repeat, rather than skipping to a's
        // first run.
        assertEquals("0:0:1", position());
    }

    @Test
    public void skippingFromAPausingTimerGivesTheNextOneItsFullTime() {
        // Timer a is built with the boolean argument true, which is the pausing timer the test
        // name refers to.
        loadList(52, 1, new TimerSpec("a", 1, 1000, "NO BGM", "#FFFFFF", true, -1, "", -1), timer("b", 1, 2000));
        service.startTimer();
        operate("next");

        assertEquals("0:1:0", position());
        // After next, timer b counts from its full 2000 ms.
        assertEquals(2000, TimerController.getInstance().elapsedEndTime - SystemClock.elapsedRealtime());
    }

    @Test
    public void aListWithoutTimersGetsADefaultOneWhenTheServiceStarts() {
        TaskDatabase db = TaskDatabase.getInstance();
        db.ensureOpen();
        db.insertList(51, "empty", 1, -1, 9, 0);

        AppHost.freshStart();
        AppHost.service();

        // After a fresh start, list 51, which had no tasks, holds one task row.
        assertEquals(1, TaskDatabase.getInstance().countRows("tasks", " where listId=51"));
    }

    @Test
    public void readOutConditionsPickTheNextMatchingRemainingTime() {
        RemainingTimeAlarm alarm = service.getNotifier().notifier;
        service.loadTaskList(1);
        service.startTimer();
        AppHost.idle();
        // Restarts the current timer with 90 s left, so the scheduling below works from a known
        // remaining time.
        TimerController.getInstance().restart(90000);
        long now = AppHost.now();

        // "every minute": 90 s left gives the read-out at 60 s, 30 s from now
        alarm.setAlarmTarget(2);
        alarm.scheduleRemaining();
        // With "every minute" and 90 s left, the next read-out is at 60 s left, 30 s from now.
        assertEquals(now + 30000, nextReadOut());

        // a timer without a pattern of its own uses the one from the settings (the sample, id 0):
        // "<= 10 s" or "<= 30 s and every 5 s" or "<= 60 s and every 10 s" ...
        alarm.setAlarmTarget(-1);
        alarm.scheduleRemaining();
        // The sample's 60 s condition with 10 s steps also gives 60 s left, 30 s from now.
        assertEquals(now + 30000, nextReadOut());
        AppHost.pass(30000);
        alarm.scheduleRemaining();
        // After 30 s the remaining time is 60 s, so the next step down is 50 s left, now + 40000.
        assertEquals(now + 40000, nextReadOut());

        // an unknown pattern falls back to the one from the settings as well
        alarm.setAlarmTarget(99);
        alarm.scheduleRemaining();
        // Target 99 matches no pattern and gives the same time as the settings' sample.
        assertEquals(now + 40000, nextReadOut());
    }

    /**
     * The trigger time of the scheduled alarm whose intent carries the read-out command, or -1 if
     * none is scheduled.
     */
    private long nextReadOut() {
        android.app.AlarmManager manager = (android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if ("readOutRemainingTimeAlarm".equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("command"))) {
                return alarm.triggerAtTime;
            }
        }
        return -1;
    }

    @Test
    public void aTimerSteppedBackToAfterALongPauseKeepsItsTimeThroughTheNextPause() {
        service.startTimer();
        AppHost.pass(1000);
        service.pauseCounting();
        AppHost.pass(60000);

        // Previous restarts timer 0 from its full 3000 ms, even though the timer had been paused
        // for a minute.
        operate("previous");
        AppHost.pass(1000);
        service.pauseCounting();
        AppHost.pass(5000);
        service.resumeCounting();
        AppHost.idle();

        assertEquals("counting", storedState());
        // 3000 ms less the one counted second is 2000, and the five paused seconds are not
        // counted.
        assertEquals(2000, remaining());
        AppHost.runOut();
        assertEquals("0:1:0", position());
    }

    @Test
    public void aTimersOwnNoteReleasesTheSoundBeforeItAndIsTheOneAPauseSilences() {
        // Both timers use this raw resource as their own note.
        String note = "android.resource://" + app.getPackageName() + "/raw/task_start_next_loop";
        loadList(53, 2, new TimerSpec("a", 1, 3000, "NO BGM", "#FFFFFF", false, -1, note, -1),
                new TimerSpec("b", 1, 3000, "NO BGM", "#FFFFFF", false, -1, note, -1));
        service.startTimer();
        AppHost.idle();
        MediaPlayer first = service.bgmPlayer.alertPlayer;

        // the next timer, and the first timer of the next round, each bring their own note
        operate("next");
        MediaPlayer second = service.bgmPlayer.alertPlayer;
        operate("next");
        assertEquals("1:0:0", position());

        // The players of the first two notes are released, in state END, once the next note takes
        // over.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        MediaPlayer third = service.bgmPlayer.alertPlayer;
        // The third player belongs to the first timer of round two and is the one playing now.
        assertTrue(shadowOf(third).isReallyPlaying());
        service.pauseCounting();
        AppHost.idle();
        // Pausing silences that current player.
        assertFalse(shadowOf(third).isReallyPlaying());
    }

    @Test
    public void speechAfterAQuietMinuteReleasesTheSilentClipItReplaces() {
        // pomodoro: work1 runs 25 minutes
        service.loadTaskList(1);
        service.startTimer();
        AppHost.idle();
        // The speaker's clip player from the start of the run.
        MediaPlayer clip = TimerService.speaker.mediaPlayer;

        AppHost.pass(61000);
        operate("next");

        assertTrue(shadowOf(TextToSpeechHelper.tts).getLastSpokenText().contains("break"));
        // The clip is released once the speech that follows the minute has been spoken.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
    }
}
