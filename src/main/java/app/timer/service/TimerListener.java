/*
 * Callbacks for each timer tick and for redrawing the hint.
 */
package app.timer.service;

public interface TimerListener
{
	void onTick(long elapsedTime);

	void refreshHint();
}
