/*
 * Settings screen. The static fields hold the current setting values with their defaults. onCreate
 * shows them in check boxes and SettingItemView rows, and attaches listeners that save changes to
 * the settings table through updateSettingInt, saveSoundSetting or the helper listener classes.
 * Ringtone picking comes from RingtoneActivity. The TimerService is bound from onResume to
 * onPause, and the sound rows are set up on a delayed Handler post.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import app.timer.ui.DarkThemeToggleListener;
import app.timer.ui.RateAppClickListener;
import app.timer.ui.ResetRemainingTimePattern;
import app.timer.ui.RingtoneTitleResolver;
import app.timer.ui.RingtonePickerClickListener;
import app.timer.ui.SettingLongClickListener;
import app.timer.ui.SettingResetCallback;
import app.timer.ui.SettingSwitchListener;
import app.timer.ui.SettingsDialogClickListener;
import app.timer.ui.SettingsStore;
import app.timer.ui.SoundSettingsInitializer;
import app.timer.ui.TaskDatabase;
import app.permission.PermissionHelper;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class SettingActivity extends RingtoneActivity
{
    public static int soundStreamType = Integer.MAX_VALUE;

    /**
     * Each sound field holds a ringtone URI string or the marker "sound_default", which
     * getSoundName shows as the default label.
     */
    public static String soundStartTimer = "sound_default";
    public static String soundStartList = "sound_default";
    public static String soundFinishList = "sound_default";
    public static boolean darkThemeEnabled = false;
    public static boolean vibrationEnabled = false;
    public static boolean soundEnabled = true;
    public static boolean textToSpeechEnabled = true;
    public static boolean keepScreenOn = true;
    public static int remainingTimeFontSize = 40;
    public static boolean readOutLoudRemainingTime = false;
    public static int readOutLoudPatternId = 0;

    public CheckBox vibrationCheckBox;
    public CheckBox soundCheckBox;
    public CheckBox textToSpeechCheckBox;

    public SettingsStore settingsHelper;
    public TimerService timerService;

    /**
     * Uses the ringtone's title from the shared RingtoneTitleResolver, which is created on first
     * use. If the title is empty or "None", the raw string is used instead. The result then maps
     * empty, "None", "null" or "sound_default" to the default label. For example, with no title
     * found, "sound_default" falls back to itself and shows R.string.deforuto.
     */
    public final String getSoundName(String stringUri)
    {
        if (ringtoneStore == null)
        {
            ringtoneStore = RingtoneTitleResolver.getInstance();
        }
        String soundName = ringtoneStore.getRingtoneTitle(this, stringUri);
        if (soundName == null || soundName.isEmpty() || "None".equals(soundName))
        {
            soundName = stringUri;
        }
        if (soundName == null ||
                soundName.isEmpty() ||
                "None".equals(soundName) ||
                "null".equals(soundName) ||
                "sound_default".equals(soundName))
        {
            return getString(R.string.deforuto);
        }
        return soundName;
    }

    /**
     * A tap on the inner item goes to RingtonePickerClickListener, and the reset callback is
     * kept on the view as its clickListener. A long press reaches the inner item through the
     * overridden setOnLongClickListener.
     */
    public final void setupSoundItem(final int clickItemId, String soundValue)
    {
        final SettingItemView si = findViewById(clickItemId);
        final RingtonePickerClickListener itemClickListener = new RingtonePickerClickListener(this, si, clickItemId);
        final SettingResetCallback resetCallback = new SettingResetCallback(this, soundValue, si);
        si.findViewById(R.id.item).setOnClickListener(itemClickListener);
        si.clickListener = resetCallback;
        si.setOnLongClickListener(new SettingLongClickListener(this, si, clickItemId));
    }

    /**
     * Shows on the pattern row the name that the database's view model gives for
     * readOutLoudPatternId.
     */
    public final void showPatternName()
    {
        TaskDatabase db = TaskDatabase.getInstance();
        String patternName = db.getViewModel().getName(readOutLoudPatternId);
        SettingItemView button = findViewById(R.id.read_out_loud_pattern_name_button);
        button.setValue(patternName);
    }

    /**
     * The statement has no WHERE clause, so the value is written to that column in every row of
     * the settings table.
     */
    public final void updateSettingInt(String column, int integer)
    {
        TaskDatabase db = TaskDatabase.getInstance();
        String sql = "update settings set " + column + '=' + integer + ';';
        db.ensureOpen();
        TaskDatabase.database.execSQL(sql);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The storage path must be set before SettingsStore or TaskDatabase is used below.
        TaskDatabase.setStoragePath(this);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vibrationCheckBox = findViewById(R.id.vibration);
        soundCheckBox = findViewById(R.id.sound);
        textToSpeechCheckBox = findViewById(R.id.text_to_speech);

        settingsHelper = SettingsStore.getInstance();

        // Sets up the two sound rows 1200 ms after creation, on the main thread's Handler.
        new Handler().postDelayed(new SoundSettingsInitializer(this), 1200L);

        // These listeners are attached before the initial setChecked calls further down. Any of
        // those calls that changes a box's state also reaches its listener.
        vibrationCheckBox.setOnCheckedChangeListener(new SettingSwitchListener(this, "vibration"));
        soundCheckBox.setOnCheckedChangeListener(new SettingSwitchListener(this, "sound"));
        textToSpeechCheckBox.setOnCheckedChangeListener(new SettingSwitchListener(this, "text_to_speech"));
        CheckBox readOutLoudRemainingTimeCheckBox = findViewById(R.id.readOutLoudRemainingTime);
        readOutLoudRemainingTimeCheckBox.setOnCheckedChangeListener(new SettingSwitchListener(this, "is_read_out_loud_remaining_time"));
        CheckBox darkThemeCheckBox = findViewById(R.id.darkTheme);
        darkThemeCheckBox.setOnCheckedChangeListener(new DarkThemeToggleListener(this));
        SettingItemView selectPatternButton = findViewById(R.id.read_out_loud_pattern_name_button);
        SettingsDialogClickListener selectPatternButtonClickListener = new SettingsDialogClickListener(this);
        ResetRemainingTimePattern selectPatternResetRemainingTimePattern = new ResetRemainingTimePattern(this);
        // A tap on the inner item opens the pattern dialog. The reset action is kept on the row as
        // its clickListener.
        selectPatternButton.findViewById(R.id.item).setOnClickListener(selectPatternButtonClickListener);
        selectPatternButton.clickListener = selectPatternResetRemainingTimePattern;

        View reviewButton = findViewById(R.id.write_review_button);
        reviewButton.setOnClickListener(new RateAppClickListener(this));

        // The boxes start from the static values, except dark theme, which is set last from shared
        // preferences.
        vibrationCheckBox.setChecked(vibrationEnabled);
        soundCheckBox.setChecked(soundEnabled);
        textToSpeechCheckBox.setChecked(textToSpeechEnabled);
        {
            SettingItemView itemView = findViewById(R.id.sound_start_timer);
            itemView.setValue(getSoundName(soundStartTimer));
        }
        {
            SettingItemView itemView = findViewById(R.id.sound_finish_list);
            itemView.setValue(getSoundName(soundFinishList));
        }
        readOutLoudRemainingTimeCheckBox.setChecked(readOutLoudRemainingTime);
        showPatternName();

        // Reads the dark-theme state from the private "settings" shared preferences as
        // an int 0/1, not from darkThemeEnabled. This is the same view as darkThemeCheckBox.
        CheckBox darkTheme = findViewById(R.id.darkTheme);
        darkTheme.setChecked(AppUtils.isPositive(getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("is_dark_theme", 0)));
    }

    public final void saveSoundSetting(int itemId, String soundValue)
    {
        String column = null;
        if (itemId == R.id.sound_start_timer)
        {
            column = "sound_start_timer";
            soundStartTimer = soundValue;
        }
        else if (itemId == R.id.sound_finish_list)
        {
            column = "sound_finish_list";
            soundFinishList = soundValue;
        }
        else
        {
            column = "sound_start_list";
        }
        TaskDatabase.getInstance().updateColumn("settings", column, soundValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu, so the action bar shows only the Up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            AppUtils.startActivityClearTop(this, MainActivity.class);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Undoes the bind made in onResume.
        unbindService(serviceConnection);
    }

    /**
     * Only stores the service. Unlike the reservation screen, no back-reference is given to it.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder)
        {
            TimerService.TimerBinder binder = (TimerService.TimerBinder) iBinder;
            timerService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName)
        {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper permissionHelper = PermissionHelper.getInstance();
        // Permission results go to the shared PermissionHelper together with this activity.
        permissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Intent intent = new Intent(this, TimerService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
