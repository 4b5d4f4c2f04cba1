/*
 * Mutable reservation record edited through the reserve dialogs. It starts enabled, with
 * selectedIndex -1, count and offset 0, and no weekday set.
 */
package app.timer.ui;

public class ReserveEntry {
    public int count = 0;
    public boolean enabled = true;
    public int selectedIndex = -1;
    public int offset = 0;
    public boolean[] weekdays;

    public ReserveEntry() {
        // Seven flags, one per weekday, all starting false.
        boolean[] newArray = new boolean[7];
        newArray[0] = false;
        newArray[1] = false;
        newArray[2] = false;
        newArray[3] = false;
        newArray[4] = false;
        newArray[5] = false;
        newArray[6] = false;
        this.weekdays = newArray;
    }

}
