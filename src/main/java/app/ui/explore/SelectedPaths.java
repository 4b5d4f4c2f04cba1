/*
 * Lazily created singleton holding a list of path strings and a count kept as its own field, not
 * read from the list.
 */
package app.ui.explore;

import java.util.ArrayList;

public class SelectedPaths {

    public static SelectedPaths instance;

    public ArrayList<String> selected = new ArrayList<>();
    public int selectedCount = 0;

    public static SelectedPaths getInstance() {
        if (instance == null) {
            instance = new SelectedPaths();
        }
        return instance;
    }

}
