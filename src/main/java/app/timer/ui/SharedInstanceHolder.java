/*
 * Holds one public static slot for an instance of this class.
 */
package app.timer.ui;

public class SharedInstanceHolder {
    public static SharedInstanceHolder instance;
}
