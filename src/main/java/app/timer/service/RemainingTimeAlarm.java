/*
 * Finds the next remaining time, stepping down one second at a time, at which a condition group of
 * the loaded pattern matches. It then sets a wake-up alarm for that moment under its own command
 * and request code 3. setAlarmTarget loads the pattern into alarmSchedule. scheduleRemaining reads
 * the remaining time and total duration from TimerController and turns the first later match into
 * a wall-clock time.
 */
package app.timer.service;

import app.pattern.Condition;
import app.pattern.ConditionGroup;
import app.pattern.ModelHolder;
import app.pattern.PatternModel;
import app.timer.TimerController;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

import java.util.Iterator;

public class RemainingTimeAlarm extends AlarmScheduler
{
	public final ModelHolder alarmSchedule = new ModelHolder();

	/**
	 * An offset of -1, or one the database does not know, falls back to readOutLoudPatternId. The
	 * model is created once and reloaded on every call.
	 */
	public void setAlarmTarget(int group_offset)
	{
		if (group_offset != -1)
		{
			TaskDatabase db = TaskDatabase.getInstance();
			db.ensureOpen();
			if (!db.getViewModel().exists(group_offset))
			{
				group_offset = SettingActivity.readOutLoudPatternId;
			}
		}
		else
		{
			group_offset = SettingActivity.readOutLoudPatternId;
		}
		if (alarmSchedule.model == null)
		{
			alarmSchedule.model = new PatternModel();
		}
		alarmSchedule.model.loadPattern(group_offset);
	}

	public void scheduleRemaining()
	{
		// Cancelling first means a scan that finds no match leaves no alarm set.
		cancel();
		long remainingMs = TimerController.getInstance().remainingTime();
		ModelHolder holder = alarmSchedule;
		// Step back one second at a time to the next remaining time at which any condition group matches
		long timeAt = remainingMs;
		// This stays Long.MIN_VALUE unless a group matches at the starting time itself, and it is
		// used only when the scan reaches zero.
		long currentMatch = Long.MIN_VALUE;
		while (true)
		{
			if (timeAt <= 0L)
			{
				timeAt = currentMatch;
				break;
			}
			if (holder.model == null)
			{
				holder.model = new PatternModel();
			}
			PatternModel model = holder.model;
			long totalMs = TimerController.getInstance().duration;
			Iterator<ConditionGroup> groupIterator = model.conditionGroups.iterator();
			boolean groupMatched = false;
			while (groupIterator.hasNext())
			{
				Iterator<Condition> conditionIterator = groupIterator.next().conditions.iterator();
				boolean allMet = true;
				while (conditionIterator.hasNext())
				{
					Condition condition = conditionIterator.next();
					boolean met = false;
					if (condition.amount > 0L)
					{
						// Absolute amounts use these operators: 1 equal, 2 greater, 3 less, 7 at
						// least, 6 at most, 4 a multiple of the amount. Example: with remainingMs
						// 10000, amount 3000 and operator 4, the test fails at 10000 and matches
						// at 9000.
						met = condition.operator == 1 ? timeAt == condition.amount
								: condition.operator == 2 ? timeAt > condition.amount
								: condition.operator == 3 ? timeAt < condition.amount
								: condition.operator == 7 ? timeAt >= condition.amount
								: condition.operator == 6 ? timeAt <= condition.amount
								: condition.operator == 4 && timeAt % condition.amount == 0L;
					}
					else
					{
						// threshold is a percentage of the total time
						long threshold = condition.percentage * totalMs / 100L;
						// Example: percentage 25 of totalMs 60000 gives a threshold of 15000.
						// Operator 1 fires once and sets enabled. Both that flag and the maxRepeat
						// decrement below change the condition while the scan is still running.
						if (condition.operator == 1)
						{
							if (timeAt <= threshold && !condition.enabled)
							{
								condition.enabled = true;
								met = true;
							}
						}
						else if (condition.operator == 2)
						{
							met = timeAt > threshold;
						}
						else if (condition.operator == 3)
						{
							met = timeAt < threshold;
						}
						else if (condition.operator == 7)
						{
							met = timeAt >= threshold;
						}
						else if (condition.operator == 6)
						{
							met = timeAt <= threshold;
						}
						else if (condition.operator == 4)
						{
							int remainingRepeats = condition.maxRepeat;
							if (timeAt <= remainingRepeats * threshold)
							{
								remainingRepeats--;
								condition.maxRepeat = remainingRepeats;
								met = true;
							}
						}
					}
					if (!met)
					{
						allMet = false;
						break;
					}
				}
				if (allMet)
				{
					groupMatched = true;
					break;
				}
			}
			if (groupMatched)
			{
				// A match at the starting time would be due now, so the scan records it and keeps
				// going.
				if (timeAt != remainingMs)
				{
					break;
				}
				currentMatch = timeAt;
			}
			timeAt -= 1000L;
		}
		// The alarm is due after the gap between the starting remaining time and the match. For
		// example, 10000 minus 9000 puts it 1000 ms ahead. A match only at the start gives no
		// future time, so no alarm is set.
		long clockTime = timeAt != Long.MIN_VALUE ? System.currentTimeMillis()
				+ (remainingMs - timeAt) : Long.MIN_VALUE;
		if (clockTime != Long.MIN_VALUE && clockTime > System.currentTimeMillis())
		{
			setAlarm(clockTime);
		}
	}

	@Override
	public String getCommand()
	{
		return "readOutRemainingTimeAlarm";
	}

	@Override
	public int getRequestCode()
	{
		return 3;
	}
}
