/*
 * Schedules one wake-up alarm that starts TimerService with the given action and a "command"
 * extra. setup must run first, because it fills the alarmManager and pendingIntent fields that
 * cancel and setAlarm use. Subclasses override getCommand and getRequestCode, so each subclass
 * gets its own PendingIntent and can be cancelled separately.
 */
package app.timer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class AlarmScheduler
{
	public AlarmManager alarmManager;
	public PendingIntent pendingIntent;

	/**
	 * The request code from getRequestCode, together with the intent's action and target class,
	 * identifies which PendingIntent the alarm fires.
	 */
	public void setup(Service service, String command)
	{
		Intent intent = new Intent(service, TimerService.class);
		intent.putExtra("command", getCommand());
		intent.setAction(command);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			pendingIntent = PendingIntent.getForegroundService(service, getRequestCode(), intent, 0);
		}
		else
		{
			pendingIntent = PendingIntent.getService(service, getRequestCode(), intent, 0);
		}
		alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
	}

	public void cancel()
	{
		// cancel
		alarmManager.cancel(pendingIntent);
	}

	public String getCommand()
	{
		return "receiveAlarm";
	}

	public int getRequestCode()
	{
		return 0;
	}

	/**
	 * clockTime is wall-clock milliseconds (RTC). API 23 and later get an alarm-clock alarm, API
	 * 19 to 22 an exact wake-up alarm, and older systems an inexact one.
	 */
	public void setAlarm(long clockTime)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(clockTime, null);
			alarmManager.setAlarmClock(info, pendingIntent);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, clockTime, pendingIntent);
		}
		else
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, clockTime, pendingIntent);
		}
	}
}
