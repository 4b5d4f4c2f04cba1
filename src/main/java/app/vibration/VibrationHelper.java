/*
 * Plays vibration patterns through the system Vibrator, either stored in the vibPattern table as
 * comma-separated millisecond lists or supplied by the caller as a default. Nothing plays while
 * the app-wide vibration setting is off.
 */
package app.vibration;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public class VibrationHelper {

    public Vibrator vibrator;

    public VibrationHelper(Context activity){
        vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrateById(int vibrationPatternId, long[] defaultPattern){
        if(!SettingActivity.vibrationEnabled){
            return;
        }
        // A missing row falls back to defaultPattern, but a blank stored pattern loads as an empty
        // array, which plays nothing.
        long[] pattern = vibrationPatternId != -1 && loadPattern(vibrationPatternId) != null ? loadPattern(vibrationPatternId) : defaultPattern;
        vibrate(pattern);
    }

    public void vibrate(long[] pattern){
        // Cancelling first stops any running pattern, so even a silent pattern ends the previous
        // one.
        vibrator.cancel();
        if(isSilent(pattern)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A repeat index of -1 plays the waveform once.
            VibrationEffect vibe = VibrationEffect.createWaveform(pattern, -1);
            vibrator.vibrate(vibe);
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    public final long[] loadPattern(int id){
        TaskDatabase.getInstance().ensureOpen();

        String query = "select vibPattern from vibPattern where vibPatternId=" + id;
        Cursor c = TaskDatabase.database.rawQuery(query, null);
        String pat = null;
        // If several rows match, the last one read wins.
        while(c.moveToNext()){
            pat = c.getString(c.getColumnIndex("vibPattern"));
        }
        c.close();

        if(pat == null || pat.trim().length() == 0){
            return pat == null ? null : new long[] {};
        }
        // "0,500,200,500" parses to {0, 500, 200, 500}; a piece with spaces, such as " 500", makes
        // parseLong throw NumberFormatException.
        String[] strs = pat.split(",");
        long[] longs = new long[strs.length];

        for(int i=0; i<strs.length; i++){
            longs[i] = Long.parseLong(strs[i]);
        }
        return longs;
    }

    public boolean isSilent(long[] pat){
        // An empty array, or one holding only zeros, counts as silent.
        for(long i : pat){
            if(i != 0){
                return false;
            }
        }
        return true;
    }
}
