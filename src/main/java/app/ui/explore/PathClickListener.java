/*
 * A tap on a file returns its path without the external storage root and closes the dialog; a tap
 * on a folder opens it in place.
 */
package app.ui.explore;

import android.os.Environment;
import android.view.View;

import java.io.File;

public class PathClickListener implements View.OnClickListener {
    public final ExploreDialog explore;
    public final String path;


    public PathClickListener(ExploreDialog exploreDialog, String p) {
        explore = exploreDialog;
        path = p;
    }

    @Override
    public void onClick(View v) {
        final File pathFile = new File(path);
        if (pathFile.isFile()) {
            // "<root>/Music/a.mp3" returns "/Music/a.mp3", keeping the leading slash.
            String filename = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
            explore.callback.accept(filename);
            explore.dialog.dismiss();
        } else {
            FileBrowser.getInstance().currentPath = path;

            explore.showPaths(FileBrowser.getInstance().listPlayable(path));
        }
    }
}
