package app.timer.ui;

public final class ThemeAttrs {
    /**
     * Public single-entry array; any caller can change its element, so treat it as read-only.
     */
    public static final int[] attrs = {2130903471};
}
