/*
 * Orders RangeIntervalView objects by end value ascending; returning the sign instead of the long
 * difference avoids losing it in an int cast.
 */
package app.pattern;

import java.util.Comparator;

public final class IntervalEndComparator implements Comparator {

    public static final IntervalEndComparator INSTANCE = new IntervalEndComparator();

    @Override
    public final int compare(Object first, Object second) {
        long difference = ((RangeIntervalView) first).getTo() - ((RangeIntervalView) second).getTo();
        if (difference > 0) {
            return 1;
        }
        return difference == 0 ? 0 : -1;
    }
}
