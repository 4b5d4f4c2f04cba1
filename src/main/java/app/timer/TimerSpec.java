/*
 * One timer, where count is the number of repeats and index is the current repeat. Its colour is
 * stored already adjusted to the theme by toDisplayColor.
 */
package app.timer;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public class TimerSpec extends RepeatState {
    public String name;
    public long durationMs;
    public String bgm;
    public String colorHex;
    public boolean silent;
    public int order;
    public String note;
    public int position;

    public TimerSpec() {
        this("timer", 1, 10000, "NO BGM", "#FFFFFF", false, -1, "", -1);
    }

    public TimerSpec(String name, int repeat, long duration, String bgm, String color, boolean silent, int order, String note, int position) {
        this.name = name;
        this.count = repeat;
        this.durationMs = duration;
        this.bgm = bgm;
        this.position = position;
        this.colorHex = toDisplayColor(color);
        this.silent = silent;
        this.order = order;
        this.note = note;
    }

    public String repeatLabel() {
        if (count > 1) {
            // The zero-based index shows one-based: repeat 0 of 3 reads "1/3".
            return index + 1 + "/" + count;
        }

        return "";
    }

    public static String toDisplayColor(String color) {
        String result;
        if (SettingActivity.darkThemeEnabled) {
            // Only exact "#FFFFFF" or "#000000" is swapped: white becomes black under the dark
            // theme and black becomes white otherwise. Any other colour passes through.
            result = color.equals("#FFFFFF") ? "#000000" : color;
        } else {
            result = color.equals("#000000") ? "#FFFFFF" : color;
        }

        return result;
    }

    public String displayColor() {
        return toDisplayColor(colorHex);
    }
}
