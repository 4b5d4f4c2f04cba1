/*
 * Lazily creates a single shared instance and writes int settings into the app's private
 * "settings" SharedPreferences.
 */
package app.timer.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    public static SettingsStore instance;

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public final void saveSetting(Context context, String key, int value) {
        SharedPreferences settingsFile = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsFile.edit();
        editor.putInt(key, value);
        // apply writes to disk asynchronously, so the call returns before the value is persisted.
        editor.apply();
    }
}
