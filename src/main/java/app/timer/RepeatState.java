/*
 * Shared position and size: index is the current step and count is the number of steps.
 */
package app.timer;

public abstract class RepeatState {
    public int index;
    public int count;
}
