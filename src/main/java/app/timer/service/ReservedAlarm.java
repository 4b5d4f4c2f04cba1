/*
 * A scheduler variant with its own command and request code 1.
 */
package app.timer.service;

public class ReservedAlarm extends AlarmScheduler
{
	@Override
	public String getCommand()
	{
		return "receiveReservedAlarm";
	}

	@Override
	public int getRequestCode()
	{
		return 1;
	}
}
