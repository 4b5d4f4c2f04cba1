/*
 * Restores the timer database from a backup reached through a content URI. restoreBackup copies
 * the backup into a temp file beside the live database and opens that copy with SQLite to check
 * that its tables are a subset of the live ones. It then overwrites the live file with the copy.
 * Whether or not that worked, it deletes every other file in the database folder. On success it
 * stops TimerService, restarts the list screen, reopens the database, prunes widget rows for
 * widgets that no longer exist and redraws the rest. Each outcome is shown in a toast.
 */
package app.timer.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import app.util.StorageHelper;
import app.util.StringUtils;
import app.widget.util.AppUtils;
import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.NewAppWidget;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BackupRestorer {
    /**
     * Reads the path from the static TaskDatabase.database, not from the timerDb argument, so that
     * static handle must already be set.
     */
    public final String getDatabasePath(TaskDatabase timerDb) {
        timerDb.getClass();
        return TaskDatabase.database.getPath();
    }

    /**
     * Appends "temp" to the database path, so a database at /a/databases/timer gives
     * /a/databases/timertemp in the same folder.
     */
    public final String getTempPath(TaskDatabase timerDb) {
        return getDatabasePath(timerDb) + "temp";
    }

    /**
     * The callback must be a ListActivityCallbackAdapter, because its activity shows the final
     * toast and is restarted. Any failure ends in the same cleanup and a "failed" toast.
     */
    public void restoreBackup(Context context, Uri file, TaskDatabase timerDb, RestoreCallback callback) {
        boolean copied;
        boolean restoreSuccess = true;
        StorageHelper instance = StorageHelper.getInstance();
        String tempPath = getTempPath(timerDb);
        instance.getClass();
        // Copy the chosen backup into a temporary file next to the database
        try {
            // Only content URIs are copied. Any other scheme shows a toast and falls through as a
            // failed copy. A null scheme throws and is caught below.
            if (file.getScheme().equals("content")) {
                InputStream source = context.getContentResolver().openInputStream(file);
                // Both streams are closed on success and on error.
                try (InputStream in = new BufferedInputStream(source);
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(tempPath)))) {
                    // Copies in 4096-byte chunks until read returns -1. A short last read writes
                    // only its count, so 10000 bytes go out as 4096, 4096 and 1808.
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = in.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
                copied = true;
            } else {
                Toast.makeText(context, "Unknown scheme", Toast.LENGTH_LONG).show();
                copied = false;
            }
        } catch (Exception e) {
            Toast.makeText(context, StringUtils.newBuilder("Cannot write the file:").append(e.toString()).toString(), Toast.LENGTH_LONG).show();
            copied = false;
        }
        if (copied) {
            // Opens the temp copy as its own SQLite database, only to list its tables.
            SQLiteDatabase srcDb = SQLiteDatabase.openOrCreateDatabase(getTempPath(timerDb), null);
            // Called before TaskDatabase.database is queried for its table names.
            timerDb.ensureOpen();
            // Only accept a backup whose tables all exist in the current database
            if (timerDb.getTableNames(TaskDatabase.database).containsAll(timerDb.getTableNames(srcDb))) {
                // The temp database is closed before its file is read as raw bytes. The reject
                // branch below closes it too.
                srcDb.close();
                StorageHelper instance2 = StorageHelper.getInstance();
                String sourcePath = getTempPath(timerDb);
                String targetPath = getDatabasePath(timerDb);
                instance2.getClass();
                File sourceFile = new File(sourcePath);
                File targetFile = new File(targetPath);
                boolean replaced;
                if (sourceFile.exists()) {
                    if (!targetFile.exists()) {
                        // Creates the parent folder when the live file is absent, so the
                        // FileOutputStream below can open its target.
                        targetFile.getParentFile().mkdirs();
                    }
                    try {
                        // From here the live database file is overwritten byte for byte. Its old
                        // contents are not kept anywhere. Both streams are closed on success and
                        // on error.
                        try (InputStream in = new BufferedInputStream(new FileInputStream(sourceFile));
                             OutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = in.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                out.write(buffer, 0, read);
                            }
                            out.flush();
                        }
                        replaced = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, StringUtils.newBuilder("Cannot write the file:").append(e.toString()).toString(), Toast.LENGTH_LONG).show();
                        replaced = false;
                    }
                } else {
                    replaced = true;
                }
                if (!replaced) {
                    restoreSuccess = false;
                }
            } else {
                srcDb.close();
                restoreSuccess = false;
            }
        } else {
            restoreSuccess = false;
        }
        // Remove every file in the database folder except the database itself
        StorageHelper instance3 = StorageHelper.getInstance();
        String str = TaskDatabase.databasePath;
        // Strips one trailing slash, so "/a/databases/" becomes "/a/databases", before the folder
        // is listed.
        String dbPathExceptTail = str.replaceAll("/$", "");
        String databasePath = getDatabasePath(timerDb);
        instance3.getClass();
        File dbDir = new File(dbPathExceptTail);
        if (dbDir.isDirectory()) {
            for (File f : dbDir.listFiles()) {
                // Compares absolute path strings with getDatabasePath. The temp file and any other
                // file in the folder are deleted on success and on failure alike.
                if (!f.getAbsolutePath().equals(databasePath)) {
                    f.delete();
                }
            }
        }
        // Any other RestoreCallback type throws ClassCastException here, after the files on disk
        // have already been changed.
        ListActivityCallbackAdapter adapter = (ListActivityCallbackAdapter) callback;
        if (restoreSuccess) {
            Toast.makeText(adapter.callback.activity, "success", Toast.LENGTH_SHORT).show();
            ListActivity activity = adapter.callback.activity;
            SettingsStore.getInstance().saveSetting(activity, "permission_granted_after_backup_loaded", 0);
            // The old screen and the timer service are shut down before the database is reopened
            // on the restored file.
            activity.finish();
            activity.stopService(new Intent(activity, TimerService.class));
            AppUtils.startActivityClearTop(activity, ListActivity.class);
            TaskDatabase.getInstance().reopenDatabase();
            TaskDatabase restoredDb = TaskDatabase.getInstance();
            // Drop stored widget data for widgets that no longer exist
            int[] appWidgetIds = AppWidgetManager.getInstance(activity)
                    .getAppWidgetIds(new ComponentName(activity.getPackageName(), NewAppWidget.class.getName()));
            // Ids stored in the restored database. Ids of widgets still placed on the home screen
            // are removed from this list below.
            ArrayList<Integer> widgetIds = restoredDb.getWidgetIds();
            for (int appWidgetId : appWidgetIds) {
                // Integer.valueOf makes remove drop the matching value, not the element at that
                // index. Example: stored [3, 5, 8] and live [5, 8] leave [3], whose row is then
                // deleted.
                widgetIds.remove(Integer.valueOf(appWidgetId));
            }
            for (Integer widgetId : widgetIds) {
                restoredDb.deleteWidget(widgetId);
            }
            // Ids are fetched again after pruning, and each live widget is redrawn from the
            // restored data.
            int[] activeWidgetIds = AppWidgetManager.getInstance(activity)
                    .getAppWidgetIds(new ComponentName(activity.getPackageName(), NewAppWidget.class.getName()));
            for (int activeWidgetId : activeWidgetIds) {
                NewAppWidget.updateWidget(activity, activeWidgetId);
            }
        } else {
            Toast.makeText(adapter.callback.activity, "failed", Toast.LENGTH_SHORT).show();
        }
    }

    public interface RestoreCallback {
    }
}
