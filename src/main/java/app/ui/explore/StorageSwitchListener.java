/*
 * Steps to the next external storage dir, wrapping round, and lists it; with only one dir nothing
 * changes.
 */
package app.ui.explore;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.util.StorageHelper;

public class StorageSwitchListener implements View.OnClickListener {
    public final ExploreDialog explore;


    public StorageSwitchListener(ExploreDialog exploreDialog) {
        explore = exploreDialog;
    }

    @Override
    public void onClick(View v) {
        FileBrowser.getInstance();
        final File[] paths = StorageHelper.getInstance().getExternalDirs(explore.activity);

        explore.storageIndex++;
        // With three dirs the index runs 1, 2, 0; with one it stays 0.
        explore.storageIndex %= paths.length;

        if (paths.length > 1) {
            FileBrowser.getInstance();

            if (paths[explore.storageIndex] != null) {
                String path = paths[explore.storageIndex].getAbsolutePath();
                // Keeps the text before the first place the package name appears, so
                // "/s/x/<package>/files" gives "/s/x/".
                path = path.split(explore.activity.getPackageName())[0];

                FileBrowser.getInstance().currentPath = path;

                explore.showPaths(FileBrowser.getInstance().listPlayable(path));
                return;
            }
            // A null dir at the new index shows a toast and keeps the current folder.
            Toast.makeText(explore.activity, "no other storage", Toast.LENGTH_SHORT).show();
        }
    }
}
