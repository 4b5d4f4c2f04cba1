/*
 * Lets the user browse external storage and pick a file, a folder or no music, handing the choice
 * to a String consumer. The constructor only builds the dialog and wires its buttons to listener
 * classes that share it. onGranted shows it once the storage read permission is given. The shown
 * folder is FileBrowser's shared currentPath, which the listeners change before calling showPaths
 * again.
 */
package app.ui.explore;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

import java.io.File;
import java.util.ArrayList;

import app.permission.PermissionRequest;
import app.util.StorageHelper;

public class ExploreDialog implements PermissionRequest {
    /**
     * Which external storage dir is in use; StorageSwitchListener steps it.
     */
    public int storageIndex = 0;

    public Activity activity;
    public Consumer<String> callback;
    public Dialog dialog;

    public ExploreDialog(Activity activity, String s, Consumer<String> callback) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.explore);
        dialog.setTitle(s);

        dialog.findViewById(R.id.back).setOnClickListener(new GoUpListener(this));
        dialog.findViewById(R.id.close).setOnClickListener(new CloseListener(this));
        dialog.findViewById(R.id.current_path).setOnClickListener(new CurrentPathListener(this));

        dialog.findViewById(R.id.changeStorage).setOnClickListener(new StorageSwitchListener(this));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.callback = callback;
    }

    /**
     * Rebuilds the list for the given entries; removing all views first keeps rows from piling up
     * on each call.
     */
    public final void showPaths(final ArrayList<String> pathList) {
        ((TextView) dialog.findViewById(R.id.current_path)).setText(FileBrowser.getInstance().currentPath);

        final LinearLayout paths = dialog.findViewById(R.id.paths);
        paths.removeAllViews();

        // The no-music and random-play rows are added only for MainActivity, above the entries.
        if (activity instanceof MainActivity) {
            final TextView noBgm = new TextView(activity);
            noBgm.setPadding(0, 20, 0, 20);
            noBgm.setText(R.string.no_bgm);
            noBgm.setOnClickListener(new NoBgmListener(this));
            ((LinearLayout) dialog.findViewById(R.id.paths)).addView(noBgm);

            final TextView randomPlay = new TextView(activity);
            randomPlay.setPadding(0, 20, 0, 20);
            randomPlay.setText(R.string.random_play_in_this_folder);
            randomPlay.setOnClickListener(new RandomPlayListener(this));
            ((LinearLayout) dialog.findViewById(R.id.paths)).addView(randomPlay);
        }

        for (final String path : pathList) {
            final TextView tv = new TextView(activity);
            tv.setPadding(0, 20, 0, 20);
            // Rows show the path relative to the current folder: "/x/Music/a.mp3" in "/x/Music"
            // reads "/a.mp3".
            tv.setText(path.replace(FileBrowser.getInstance().currentPath, ""));
            tv.setOnClickListener(new PathClickListener(this, path));
            paths.addView(tv);
        }
    }

    @Override
    public void onGranted() {
        dialog.show();
        // Lists the current folder each time the dialog opens.
        showPaths(FileBrowser.getInstance().listPlayable(FileBrowser.getInstance().currentPath));

        // The storage switch button is hidden when there is only one external dir.
        File[] paths = StorageHelper.getInstance().getExternalDirs(activity);
        ((Button) dialog.findViewById(R.id.changeStorage)).setVisibility(paths.length == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getPermission() {
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

}
