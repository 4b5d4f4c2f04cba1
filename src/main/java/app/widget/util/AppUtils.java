package app.widget.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;


import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class AppUtils {
    public static int booleanToInt(boolean b) {
        if (b) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Returns the minute of day from the current time
     * @return minute of day (0-1439)
     */
    public static int getMinuteOfDay() {
        // This uses the default time zone, so 13:45 gives 825.
        long currentMillis = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        int totalMinutes = hour * 60 + minute;
        return totalMinutes;
    }

    /**
     * Converts hours, minutes and seconds to total milliseconds
     * @param hours number of hours
     * @param minutes number of minutes
     * @param seconds number of seconds
     * @return total milliseconds
     */
    public static long toMillis(int hours, int minutes, int seconds) {
        // The 0L makes the running sum a long, so the × 1000 is done in long. For example, (1, 2,
        // 5) gives 3725 s, which is 3725000 ms.
        long totalSeconds = (hours * 3600) + 0L + (minutes * 60) + seconds;
        return totalSeconds * 1000L;
    }

    /**
     * Formats minutes and seconds as MM:SS
     * @param totalSeconds total seconds to format
     * @return formatted time string
     */
    public static String formatMinutesSeconds(int totalSeconds) {
        // Minutes are not capped at 59, so 3725 gives "62:05".
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    /**
     * Formats milliseconds as H:MM:SS for display
     * @param milliseconds duration in milliseconds
     * @return formatted duration string
     */
    public static String formatDuration(long milliseconds) {
        // Hours are not capped at 24 and get no padding, while minutes and seconds always get two
        // digits. For example, 3725000 ms gives "1:02:05" and 90000000 ms gives "25:00:00".
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long totalMinutes = totalSeconds - seconds;
        long minutes = (totalMinutes % 3600) / 60;
        totalMinutes -= minutes * 60;
        long hours = totalMinutes / 3600;

        String secondsString = "" + seconds;
        String minutesString = "" + minutes;

        if (seconds < 10) {
            secondsString = "0" + secondsString;
        }
        if (minutes < 10) {
            minutesString = "0" + minutesString;
        }

        String result = hours + ":" + minutesString + ":" + secondsString;
        return result;
    }

    /**
     * Formats a date/time array as YYYY-MM-DD HH:MM:SS
     * @param dateTime 6-element array: [year, month, day, hour, minute, second]
     * @return formatted date/time string
     */
    public static String formatDateTime(int[] dateTime) {
        // dateTime needs at least 6 entries. The year is written as it is, and the other fields
        // get at least two digits.
        String result = dateTime[0] + "-" +
                        padTwoDigits(dateTime[1]) + "-" +
                        padTwoDigits(dateTime[2]) + " " +
                        padTwoDigits(dateTime[3]) + ":" +
                        padTwoDigits(dateTime[4]) + ":" +
                        padTwoDigits(dateTime[5]);
        return result;
    }

    /**
     * Builds a "values(?,...)" placeholder string
     * @param count number of placeholders to generate
     * @return string with placeholders
     */
    public static String buildValuesQuery(int count) {
        // A count of 3 gives "values(?,?,?)", 0 gives "values()", and a negative count throws
        // NegativeArraySizeException.
        String[] placeholders = new String[count];
        for (int i = 0; i < count; i++) {
            placeholders[i] = "?";
        }
        String content = toParenthesizedList(placeholders);
        String result = "values" + content;
        return result;
    }

    /**
     * Converts an array of strings to a parenthesized comma-separated list
     * Example: ["a", "b", "c"] becomes "(a,b,c)"
     * @param items string array to convert
     * @return parenthesized comma-separated string
     */
    public static String toParenthesizedList(String[] items) {
        // An empty array gives "()", and null elements are written as "null".
        StringBuilder builder = new StringBuilder("(");
        for (int index = 0; index < items.length; index++) {
            builder.append(items[index]);
            boolean isNotLast = (index != items.length - 1);
            if (isNotLast) {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Returns the whole hours contained in a duration.
     *
     * @param time duration in milliseconds
     * @return whole hours
     */
    public static long getHoursFromMillis(long time) {
        // Get seconds.
        long hours = time / 1000;
        // Remove seconds.
        hours -= hours % 60;
        // Remove the minutes part and convert to hours.
        return (hours - hours % 3600 / 60 * 60) / 3600;
    }

    /**
     * These are the whole minutes left once the hours are taken out, so 3725000 ms (1 h 2 min 5 s)
     * gives 2.
     */
    public static long getMinutesFromMillis(long time) {
        // Get seconds.
        long minutes = time / 1000;
        // Remove seconds.
        minutes -= minutes % 60;
        // Minutes left over after whole hours.
        return (minutes % 3600) / 60;
    }

    /**
     * The same 3725000 ms gives 5.
     */
    public static long getSecondsFromMillis(long time) {
        // Get seconds.
        long seconds = time / 1000;
        // Seconds left over after whole minutes.
        return (seconds % 60);
    }

    /**
     * Only one-character results get a leading zero: 7 gives "07", 123 stays "123" and -5 stays
     * "-5".
     */
    public static String padTwoDigits(int value) {
        String result = "" + value;
        if (result.length() == 1) {
            result = "0" + value;
        }
        return result;
    }

    /**
     * Converts drawable tint mode ID to PorterDuff.Mode
     * @param tintMode integer representing tint mode
     * @param defaultMode fallback mode if ID not recognized
     * @return corresponding PorterDuff.Mode
     */
    public static PorterDuff.Mode toPorterDuffMode(int tintMode, PorterDuff.Mode defaultMode) {
        // Ids not listed, including 0, return defaultMode.
        switch (tintMode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Creates a color filter for tinting drawables
     * @param drawableState drawable whose current state picks the color
     * @param tintList color state list
     * @param tintMode Porter-Duff blend mode
     * @return configured color filter or null
     */
    public static PorterDuffColorFilter createTintFilter(Drawable drawableState,
                                                         ColorStateList tintList,
                                                         PorterDuff.Mode tintMode) {
        // Both a tint list and a mode are needed, otherwise the result is null. Only then is
        // drawableState read, and a state the list doesn't cover gets Color.TRANSPARENT.
        if (tintList != null && tintMode != null) {
            int color = tintList.getColorForState(drawableState.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }

    /**
     * Adds a dummy animator that lasts as long as the longest animation and plays all together.
     *
     * @param aSet     set that plays the animations.
     * @param animList animations to play; the dummy animator is inserted at its start.
     */
    public static void playAnimationsTogether(AnimatorSet aSet, List<Animator> animList) {
        // The dummy is inserted at index 0 of the caller's list, so animList must allow add(). A
        // fixed-size or unmodifiable list throws UnsupportedOperationException, and each call on
        // the same list adds one more dummy.
        // longest start delay plus duration
        long totalDuration = 0L;

        for (int i = 0, len = animList.size(); i < len; i++) {
            Animator anim = animList.get(i);
            long delay = anim.getStartDelay();

            // For example, (delay 100, duration 300) and (delay 0, duration 350) give 400 ms. An
            // empty list gives a 0 ms dummy.
            totalDuration = Math.max(totalDuration, delay + anim.getDuration());
        }
        // To keep the animatorSet alive until all other animations end : dummy Animator
        Animator mDummy = ValueAnimator.ofInt(0, 0);
        mDummy.setDuration(totalDuration);
        animList.add(0, mDummy);

        aSet.playTogether(animList);
    }

    public static float lerpFloat(float from, float to, float value) {
        // value is not clamped: 0 gives from and 1 gives to. Between 10 and 20, 0.25 gives 12.5
        // and 2 gives 30.
        return (from * (1.0F - value) + to * value);
    }

    public static float distanceBetween(float x1, float y1, float x2, float y2) {
        double changeInX = (x2 - x1);
        double changeInY = (y2 - y1);
        // hypot ignores the order and sign of the two differences, so (0,0) to (3,4) gives 5.
        return (float) Math.hypot(changeInX, changeInY);
    }

    public static boolean isJapaneseLocale() {
        // Only the language is compared, so Japanese in any region matches. The default locale is
        // read on each call.
        return Locale.getDefault().getLanguage().equals("ja");
    }

    public static boolean isSilentMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();

        // Vibrate counts as silent, and only RINGER_MODE_NORMAL returns false.
        boolean isVibrateOrMute = (ringerMode == AudioManager.RINGER_MODE_SILENT ||
                ringerMode == AudioManager.RINGER_MODE_VIBRATE);

        if (isVibrateOrMute) {
            return true;
        } else {
            return false;
        }
    }

    public static void pauseOrReset(MediaPlayer mediaPlayer) {
        // A null player is skipped by the check, so the catch only runs for a non-null player
        // whose isPlaying() or pause() threw. After reset() it needs setDataSource() and prepare()
        // again before it can play.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
            mediaPlayer.reset(); // set player to Idle state instead destroying it
        }
    }

    public static MediaPlayer createPlayerFromResource(Context context, int soundId,
                                                       int streamType, MediaPlayer.OnPreparedListener listener, MediaPlayer.OnCompletionListener completionListener) {

        String alarmResource = (ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + context.getResources().getResourcePackageName(soundId)
                + '/' + context.getResources().getResourceTypeName(soundId)
                + '/' + context.getResources().getResourceEntryName(soundId));


        Uri uri = Uri.parse(alarmResource);
        // createPlayer() takes a string, so the Uri is turned back into text and parsed again
        // there.
        String path = uri.toString();

        MediaPlayer mp = createPlayer(context, path, streamType, listener, completionListener);

        return mp;
    }

    public static MediaPlayer createPlayer(Context context, String path, int streamType,
                                           MediaPlayer.OnPreparedListener listener, MediaPlayer.OnCompletionListener completionListener) {

        MediaPlayer mediaPlayer = null;

        // A null path, or a player that fails to prepare, gives a null player; the failed player is
        // released first.
        if (path != null) {

            final Uri alarmUri = Uri.parse(path);
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setOnPreparedListener(listener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setDataSource(context, alarmUri);
                // setAudioStreamType() has to run before prepare() to take effect.
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();

            } catch (IllegalStateException ise) {
                // Other exceptions from setDataSource() propagate to the caller.
                ise.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;

            } catch (IOException ioe) {
                ioe.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        return mediaPlayer;
    }

    public static void startActivityClearTop(Context appContext, Class destinationClass) {
        Intent intent = new Intent(appContext, destinationClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // don't put twice same activity in a task
        appContext.startActivity(intent);
    }

    public static boolean isPositive(int number) {
        // Zero returns false.
        if (number > 0) {
            return true;
        }
        return false;
    }

    public static TextView findTitleTextView(Toolbar toolbar, CharSequence title) {
        TextView titleTextView = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                titleTextView = (TextView) child;
                // The first TextView child whose text equals title is returned. Other TextViews
                // are skipped, and null comes back when none matches.
                if (TextUtils.equals(titleTextView.getText(), title)) {
                    return titleTextView;
                }
            }
        }
        return null;
    }

    public static StringBuilder sharedBuilder = null;

    /**
     * One static builder is shared by every caller and is emptied on each call, so text still held
     * from an earlier call is wiped. Finish with it before calling again, and call it from one
     * thread.
     */
    public static StringBuilder getSharedBuilder() {
        // avoiding object reallocations this way.
        if (sharedBuilder == null) {
            sharedBuilder = new StringBuilder();
        }
        sharedBuilder.setLength(0);// empty the string-Builder.
        return sharedBuilder;
    }

    public static String[] getWeekdayNames(Context context) {
        // Index 0 is Sunday, so a Calendar.DAY_OF_WEEK value minus 1 gives its index.
        String[] days = new String[]{context.getString(R.string.sun),
                context.getString(R.string.mon), context.getString(R.string.tue),
                context.getString(R.string.wed), context.getString(R.string.thu),
                context.getString(R.string.fri), context.getString(R.string.sat)};
        return days;
    }


    public static long getStartOfDay(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        // This subtracts the time elapsed since local midnight in the default time zone. For
        // 13:45:30.250 it removes 46800000 + 2700000 + 30000 + 250 = 49530250 ms. The int products
        // fit, since 23 × 3600000 is below 2^31.
        long hoursToMillis = calendar.get(Calendar.HOUR_OF_DAY) * 3600000;
        long minutesToMillis = calendar.get(Calendar.MINUTE) * 60000;
        long secondsToMillis = calendar.get(Calendar.SECOND) * 1000;
        long millis = timeInMillis % 1000L;
        long startOfDay = (timeInMillis - hoursToMillis - minutesToMillis
                - secondsToMillis - millis);
        return startOfDay;
    }

    /**
     * Splits a time into its calendar fields
     * @param timeInMillis time in milliseconds
     * @return 6-element array: [year, month (1-12), day, hour, minute, second]
     */
    public static int[] toDateTimeArray(long timeInMillis) {
        // Fields are read in the default time zone, in the layout that formatDateTime() expects.
        int[] dateTime = new int[6];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        dateTime[0] = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1.
        dateTime[1] = calendar.get(Calendar.MONTH) + 1;
        dateTime[2] = calendar.get(Calendar.DAY_OF_MONTH);
        dateTime[3] = calendar.get(Calendar.HOUR_OF_DAY);
        dateTime[4] = calendar.get(Calendar.MINUTE);
        dateTime[5] = calendar.get(Calendar.SECOND);
        return dateTime;
    }

    public static int getViewThemeAttr(View view, int attrId) {
        // getCanonicalName() only feeds the error message, and it is null for anonymous and local
        // classes.
        return getThemeAttrOrThrow(view.getContext(), attrId, view.getClass().getCanonicalName());
    }

    public static int getThemeAttrOrDefault(Context context, int attrId, int defValue) {
        TypedValue tv = resolveThemeValue(context, attrId);
        // tv.data is returned whatever the resolved value's type is.
        return tv != null ? tv.data : defValue;
    }

    public static int getThemeAttrOrThrow(Context context, int attrId, String viewName) {
        TypedValue tv = resolveThemeValue(context, attrId);

        if (tv == null) {
            // %1$s takes the view name and %2$s the attribute's full resource name.
            throw new IllegalArgumentException(String.format(mLabels, viewName,
                    context.getResources().getResourceName(attrId)));
        }

        return tv.data;
    }

    public static TypedValue resolveThemeValue(Context context, int attrId) {
        TypedValue tv = new TypedValue();

        // resolveRefs is true, so a reference in the theme is followed to its final value. A null
        // result means the theme doesn't define the attribute.
        boolean resolved = context.getTheme().resolveAttribute(attrId, tv, true);
        return resolved ? tv : null;
    }

    public static boolean resolveThemeBoolean(Context context, int attrId, boolean defValue) {
        TypedValue tv = resolveThemeValue(context, attrId);

        // A value of any other type leaves defValue as it is.
        if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            int boolValue = tv.data;
            defValue = boolValue != 0;
        }
        return defValue;
    }

    public static boolean isRtlLayout(View view) {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLargeFontScale(Context context) {
        // The threshold is inclusive, so a scale of exactly 1.3 counts as large.
        return context.getResources().getConfiguration().fontScale >= mFontScale;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        // The threshold is inclusive, so exactly 2.0 counts.
        return context.getResources().getConfiguration().fontScale >= mExtraFontScale;
    }

    private static final String mLabels = "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).";

    public static final float mFontScale = 1.3F;

    public static final float mExtraFontScale = 2.0F;

    public static int compositeColorWithAlpha(int foregroundColor, int backgroundColor,
                                              float alpha) {
        // alpha scales backgroundColor's own alpha: 0.5 on an opaque color gives Math.round(127.5)
        // = 128. An alpha below 0 or above 1 on an opaque color leaves 0–255, and
        // setAlphaComponent throws.
        alpha *= Color.alpha(backgroundColor);

        int backgroundColorWithEffectiveAlpha = ColorUtils.setAlphaComponent(backgroundColor, Math.round(alpha));
        // backgroundColor, carrying that alpha, is laid over foregroundColor.
        int opaqueOverlayColor = ColorUtils.compositeColors(backgroundColorWithEffectiveAlpha, foregroundColor);

        return opaqueOverlayColor;
    }

    public static ColorStateList resolveTintedColorList(Context context, TintTypedArray attributes, int index) {
        // With no value set, the plain getter's null is returned.
        boolean hasValue = attributes.hasValue(index);
        if (!hasValue)
            return attributes.getColorStateList(index);

        // Resource ids go through AppCompatResources first. An inline color has id 0 and falls
        // through to the plain getter.
        int resourceId = attributes.getResourceId(index, 0);
        if (resourceId != 0) {
            ColorStateList val = AppCompatResources.getColorStateList(context, resourceId);
            if (val != null) {
                return val;
            }
        }
        return attributes.getColorStateList(index);
    }

    public static ColorStateList resolveColorStateList(Context context, TypedArray attributes, int index) {
        boolean hasValue = attributes.hasValue(index);
        if (!hasValue)
            return attributes.getColorStateList(index);

        // This follows the same order as resolveTintedColorList(), for a plain TypedArray.
        int resourceId = attributes.getResourceId(index, 0);
        if (resourceId != 0) {
            ColorStateList val = AppCompatResources.getColorStateList(context, resourceId);
            if (val != null) {
                return val;
            }
        }
        return attributes.getColorStateList(index);
    }

    public static Drawable getTintedDrawable(Context context, TypedArray attributes, int index) {
        boolean hasValue = attributes.hasValue(index);
        if (!hasValue)
            return attributes.getDrawable(index);

        // Resource ids go through AppCompatResources first. An inline value has id 0 and falls
        // through to attributes.getDrawable().
        int resourceId = attributes.getResourceId(index, 0);
        if (resourceId != 0) {
            Drawable val = AppCompatResources.getDrawable(context, resourceId);
            if (val != null) {
                return val;
            }
        }
        return attributes.getDrawable(index);
    }

    /**
     * Resumes the player at its current position when sound is enabled in the settings
     * and allowasked is false
     * @param mRingtonePlayer MediaPlayer instance
     * @param allowasked no restart when true
     */
    public static void restartIfSoundEnabled(MediaPlayer mRingtonePlayer,
                                             boolean allowasked) {
        // The setting is read at call time from SettingActivity's static field.
        boolean soundEnabled = SettingActivity.soundEnabled && !allowasked;

        // A null player or disabled sound leaves the player untouched.
        if (soundEnabled && (mRingtonePlayer != null)) {
            int currentPosition = mRingtonePlayer.getCurrentPosition();
            mRingtonePlayer.seekTo(currentPosition);
            mRingtonePlayer.start();
        }
    }

    /**
     * Sets the dialog window's width to a ratio of the screen width
     * @param dialog Current dialog instance
     * @param widthRatio Ratio of the screen width
     */
    public static void setDialogWidthRatio(Dialog dialog, final double widthRatio) {
        int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        // A 1080 px wide screen with a ratio of 0.9 gives 972 px, and the cast truncates any
        // fraction.
        int dialogWindowWidth = (int) (screenWidth * widthRatio);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        if(layoutParams != null){
            layoutParams.width = dialogWindowWidth;

            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
