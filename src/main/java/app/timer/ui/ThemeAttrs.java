/*
 * Exposes the SettingItemView styleable attribute array for reading that view's theme attributes.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class ThemeAttrs {
    public static final int[] attrs = R.styleable.SettingItemView;
}
