/*
 * Keeps the service's foreground notification in step with the timer sequence, reacting to events
 * from both listener interfaces. Id 1 holds the ongoing notification with its previous, center and
 * next buttons, and id 0 holds the finished notice and the hint. Each state change rebuilds
 * currentNotification through showButtons, then refills the title, text and color before posting,
 * because a fresh builder carries none of them. The sequence object reaches ticks and hints only
 * after onListStarted stores it in state.
 */
package app.timer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.timer.TimerController;
import app.timer.TimerSequence;
import app.timer.TimerSpec;
import app.timer.ui.TaskDatabase;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;


public class TimerNotification implements TimerListener, app.timer.TimerListener
{
	public TaskStackBuilder stackBuilder;
	public Service service;
	public NotificationManager notificationManager;
	public NotificationCompat.Builder currentNotification;
	/**
	 * Built once in the constructor and reused for every finished notice posted under id 0.
	 */
	public NotificationCompat.Builder finishedNotification;
	/**
	 * Read only by refreshHint.
	 */
	public boolean showHint = false;
	public TimerSequence state;

	public TimerNotification(Service service)
	{
		this.service = service;
		notificationManager = (NotificationManager) service.getSystemService(service.NOTIFICATION_SERVICE);
		stackBuilder = TaskStackBuilder.create(service);
		stackBuilder.addParentStack(new ComponentName(service, MainActivity.class));
		Intent intent = new Intent(service, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		stackBuilder.addNextIntent(intent);
		finishedNotification = buildNotification();
		currentNotification = buildNotification();
		TaskDatabase db = TaskDatabase.getInstance();
		String sysState = db.getRunningState().getAsString("state");
		// The stored running state picks the center button, and any other value leaves the
		// notification without buttons. startForeground then posts it under id 1, the id that
		// every later update reuses.
		if (sysState.equals("idling"))
		{
			showButtons("start", R.drawable.ic_media_play);
		}
		else if (sysState.equals("pausing") || sysState.equals("autoPausing"))
		{
			showButtons("resume", R.drawable.ic_media_play);
		}
		else if (sysState.equals("counting"))
		{
			showPause();
		}
		this.service.startForeground(1, currentNotification.build());
	}

	/**
	 * Each button starts TimerService with its action in the "operation" extra. A distinct request
	 * code keeps the three PendingIntents apart, and FLAG_UPDATE_CURRENT replaces the extra of an
	 * existing one, so the center button follows its new action.
	 */
	public final void addAction(NotificationCompat.Builder notification, String action, int icon, int requestCode)
	{
		Intent intent = new Intent(service, TimerService.class);
		intent.putExtra("operation", action);
		PendingIntent pendingIntent = PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.addAction(icon, action, pendingIntent);
	}

	public final NotificationCompat.Builder buildNotification()
	{
		NotificationCompat.Builder notifyBuilder;
		// API 26 and later require a channel. Creating a channel with an id that already exists
		// adds no second channel, so calling this repeatedly is fine.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			String NOTIFICATION_CHANNEL_ID = "channelId";
			String channelName = "channelName";
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationChannel.setVibrationPattern(null);
			notificationChannel.setSound(null, null);
			notificationChannel.setShowBadge(true);
			NotificationManager notificationManager = service.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(notificationChannel);
			notifyBuilder = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID);
		}
		else
		{
			notifyBuilder = new NotificationCompat.Builder(service, "");
		}
		notifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notifyBuilder.setAutoCancel(true);
		// Content intent opens the back stack, starting the first activity in a new, cleared task
		notifyBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			notifyBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		}
		return notifyBuilder;
	}

	/**
	 * Replaces the whole builder, which drops the title, text and color. The "CenterAction" extra
	 * records which middle action is shown.
	 */
	public final void showButtons(String centerAction, int icon)
	{
		currentNotification = buildNotification();
		Bundle bundle = new Bundle();
		bundle.putString("CenterAction", centerAction);
		currentNotification.setExtras(bundle);
		addAction(currentNotification, "previous", R.drawable.ic_media_skip_pre, 0);
		addAction(currentNotification, centerAction, icon, 1);
		addAction(currentNotification, "next", R.drawable.ic_media_skip_next, 2);
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it cannot read.
	 */
	public final void applyColor(TimerSequence state)
	{
		TimerSpec timer = state.currentTimer();
		String color = timer.displayColor();
		currentNotification.setColorized(true);
		currentNotification.setColor(Color.parseColor(color));
	}

	/**
	 * showButtons must come first, then the text and color, because showButtons discards both.
	 */
	@Override
	public void onPaused(long remainingTime, TimerSequence state)
	{
		showButtons("resume", R.drawable.ic_media_play);
		updateNotification(state, remainingTime);
		applyColor(state);
		notificationManager.notify(1, currentNotification.build());
	}

	/**
	 * Example: title "Work", roundCount 2, index 0 and count 3 give "Work(" + roundLabel() + ") -
	 * 1/3 - ". The timer name follows, or its formatted duration when the name is empty, plus a
	 * repeat label when count is above 1.
	 */
	public final void updateText(TimerSequence state)
	{
		String titleText = state.title
				+ (state.roundCount > 1 ? "(" + state.roundLabel() + ")" : "") + " - "
				+ (state.index + 1 + "/" + state.count) + " - ";
		TimerSpec currentTimer = state.currentTimer();
		String timerText = "";
		if (currentTimer != null)
		{
			timerText = currentTimer.name;
			if (timerText.equals(""))
			{
				timerText = AppUtils.formatDuration(currentTimer.durationMs);
			}
			if (currentTimer.count > 1)
			{
				timerText = timerText + " (" + currentTimer.repeatLabel() + ")";
			}
		}
		currentNotification.setContentTitle(titleText + timerText);
	}

	public final void updateNotification(TimerSequence state, long remainingTime)
	{
		updateText(state);
		// state 3 of the controller is shown as paused
		boolean paused = TimerController.getInstance().state == 3;
		// The text is the pause or counting string, then " : ", then the formatted remaining time.
		String stateText = (paused ? service.getString(R.string.pause) : service.getString(R.string.counting)) + " : ";
		currentNotification.setContentText(stateText + AppUtils.formatDuration(remainingTime));
	}

	@Override
	public void onNextTimer(TimerSequence state)
	{
		TimerSpec currentTimer = state.currentTimer();
		showPause();
		// The full duration is passed as remaining time, so a new timer shows its whole length.
		updateNotification(state, currentTimer.durationMs);
		applyColor(state);
		notificationManager.notify(1, currentNotification.build());
	}

	@Override
	public void onIdle(TimerSequence state)
	{
		// Resets the ongoing notification to a start button showing the end time, then posts a
		// separate finished notice under id 0.
		showButtons("start", R.drawable.ic_media_play);
		currentNotification.setContentTitle(state.title);
		currentNotification.setContentText(service.getString(R.string.finish_counting) + AppUtils.formatDateTime(AppUtils.toDateTimeArray(TimerController.getInstance().endTime)));
		notificationManager.notify(1, currentNotification.build());
		// Reads the stored field, which only onListStarted assigns.
		finishedNotification.setContentTitle(this.state.title);
		finishedNotification.setContentText(service.getString(R.string.finish_counting) + AppUtils.formatDateTime(AppUtils.toDateTimeArray(TimerController.getInstance().endTime)));
		notificationManager.notify(0, finishedNotification.build());
	}

	/**
	 * A new round is shown the same way as a new timer.
	 */
	@Override
	public void onNewRound(TimerSequence state)
	{
		onNextTimer(state);
	}

	public final void showPause()
	{
		showButtons("pause", R.drawable.ic_media_pause);
	}

	@Override
	public void onTick(long remainingTime)
	{
		// state stays null until onListStarted stores it, so earlier ticks post nothing.
		if (state != null)
		{
			updateNotification(state, remainingTime);
			notificationManager.notify(1, currentNotification.build());
		}
	}

	@Override
	public void refreshHint()
	{
		if (showHint)
		{
			// Builds the hint in a builder without buttons and posts it under id 0, over the
			// finished notification; the ongoing builder with its buttons is kept for later ticks.
			NotificationCompat.Builder ongoing = currentNotification;
			currentNotification = buildNotification();
			updateText(state);
			currentNotification.setContentText("tap me to show current state");
			notificationManager.notify(0, currentNotification.build());
			currentNotification = ongoing;
		}
	}

	/**
	 * Teardown and stop leave both notifications unchanged.
	 */
	@Override
	public void onTeardown(TimerSequence state)
	{
	}

	@Override
	public void onStop(TimerSequence state)
	{
	}

	@Override
	public void onReset(TimerSequence state)
	{
		// reset notification state display
		showButtons("start", R.drawable.ic_media_play);
		// With empty title and text, only the start button stays visible.
		currentNotification.setContentTitle("");
		currentNotification.setContentText("");
		notificationManager.notify(1, currentNotification.build());
	}

	/**
	 * Same steps as onPaused, but with the pause button.
	 */
	@Override
	public void onResumed(long remainingTime, TimerSequence state)
	{
		showPause();
		updateNotification(state, remainingTime);
		applyColor(state);
		notificationManager.notify(1, currentNotification.build());
	}

	@Override
	public void onListStarted(TimerSequence state)
	{
		// The title is set before state is stored, and later ticks and hints use that stored
		// sequence.
		updateText(state);
		this.state = state;
	}
}
