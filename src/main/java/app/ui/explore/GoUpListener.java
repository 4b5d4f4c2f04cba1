/*
 * Moves the browser one folder up and relists it, staying put at the storage root.
 */
package app.ui.explore;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

public class GoUpListener implements View.OnClickListener {
    public final ExploreDialog explore;

    public GoUpListener(ExploreDialog exploreDialog) {
        explore = exploreDialog;
    }

    @Override
    public void onClick(View v) {
        String currentPath = FileBrowser.getInstance().currentPath;

        if (!currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            // Splitting "/a/b/c" gives "", "a", "b", "c"; dropping the last part and joining gives
            // "/a/b".
            final String[] dirs = currentPath.split("/");
            final String[] parents = new String[dirs.length - 1];
            System.arraycopy(dirs, 0, parents, 0, parents.length);
            currentPath = TextUtils.join("/", parents);
        }

        FileBrowser.getInstance().currentPath = currentPath;

        // Relists even at the root, where the path is unchanged.
        explore.showPaths(FileBrowser.getInstance().listPlayable(currentPath));
    }
}
