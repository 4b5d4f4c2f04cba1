/*
 * Static helpers that build strings with StringBuilder; none of them inserts separators between
 * the pieces.
 */
package app.util;

/**
 * String building shared by the database statements and the labels.
 */
public final class StringUtils {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * A builder holding the text, followed by the suffix unless the text already ends with it.
     */
    public static StringBuilder ensureSuffix(String text, String suffix) {
        StringBuilder builder = new StringBuilder(text);
        // An empty suffix always matches endsWith, so the text comes back unchanged.
        if (!text.endsWith(suffix)) {
            builder.append(suffix);
        }
        return builder;
    }

    /**
     * Appends each piece in order to the caller's builder and returns nothing.
     */
    public static void appendPieces(StringBuilder builder, String... pieces) {
        for (String piece : pieces) {
            builder.append(piece);
        }
    }

    /**
     * Each part goes through StringBuilder.append(Object), so null becomes "null" and a
     * StringBuilder part contributes its current text; e.g. concat(new StringBuilder().append("
     * "), 75, "%") gives " 75%".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
