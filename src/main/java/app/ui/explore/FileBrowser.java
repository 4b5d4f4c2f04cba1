/*
 * Singleton holding the folder being browsed, starting at the Music folder of external storage, or
 * at its root when that folder does not exist. It also lists the entries of a folder that can be
 * picked.
 */
package app.ui.explore;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowser {

    public static FileBrowser instance;
    public String currentPath = Environment.getExternalStorageDirectory().getPath() + "/Music";

    public FileBrowser() {
        if (!new File(currentPath).exists()) {
            currentPath = Environment.getExternalStorageDirectory().getPath();
        }
    }

    public static FileBrowser getInstance() {
        if (instance == null) {
            instance = new FileBrowser();
        }
        return instance;
    }

    public boolean isMediaFile(String path) {
        String[] extensions = new String[]{"mp3", "3gp", "mp4", "m4a", "aac", "flac", "gsm", "mid", "ota", "imy", "mkv", "wav", "ogg"};
        for (String ext : extensions) {
            // The suffix match is case-sensitive: "a.mp3" passes and "a.MP3" does not.
            if (path.endsWith("." + ext)) return true;
        }

        return false;
    }

    public ArrayList<String> listPlayable(String path) {
        ArrayList<String> paths = new ArrayList<>();
        final File[] files = new File(path).listFiles();
        // listFiles gives null for a missing or unreadable folder, which yields an empty list.
        if (files != null) {
            for (final File f : files) {
                if (f.isDirectory() || f.isFile() && isMediaFile(f.getName())) {
                    paths.add(f.getPath());
                }
            }
        }

        // Sorted by full path as plain strings.
        Collections.sort(paths);

        return paths;
    }


}
