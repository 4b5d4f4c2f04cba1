/*
 * Lazily created single helper that returns the app's external files directories, one per mounted
 * volume on API 19 and later.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class StorageHelper {
    public static StorageHelper instance;

    /**
     * 外部ストレージ用のディレクトリを取得する。
     * 複数枚のsdcardがある場合もある。
     */
    public File[] getExternalDirs(Context context) {
        File[] mExternalDirs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mExternalDirs = context.getExternalFilesDirs(null);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mExternalDirs = context.getExternalFilesDirs(null);
            }
            else {
                // Below API 19 the result is a one-element array holding the primary directory,
                // which can be null when external storage is unavailable.
                mExternalDirs = new File[1];
                mExternalDirs[0] = context.getExternalFilesDir(null);
            }
        }
        return mExternalDirs;
    }

    public static StorageHelper getInstance() {
        if (instance == null) {
            instance = new StorageHelper();
        }
        return instance;
    }
}
