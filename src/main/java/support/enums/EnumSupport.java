/*
 * Maps operator codes to tokens by array position: code n reads operatorNames[n - 1], so 3 gives
 * "<" and 7 gives ">=".
 */
package support.enums;

/**
 * Operator codes 1 to 8 of a read-out pattern's conditions and the tokens that stand for them in a
 * pattern's code (stored in the database and in backups, so the tokens never change). The timer
 * tests 1 to 4, 6 and 7; 5 and 8 are never created.
 */
public final class EnumSupport {
    public static final String[] operatorNames = {"==", ">", "<", "%", "!=", "<=", ">=", "~"};

    /**
     * A new array is built on each call, so a caller's changes to it are not seen by other
     * callers.
     */
    public static int[] operatorValues() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    public static String operatorName(int operator) {
        // Codes outside 1 to 8 throw ArrayIndexOutOfBoundsException; e.g. 0 reads index -1.
        return operatorNames[operator - 1];
    }

    public static boolean operatorEquals(int first, int second) {
        return first == second;
    }
}
