package app.pattern;

import java.util.Comparator;

/**
 * Orders range views by ascending end value and returns only -1, 0 or 1.
 */
public final class IntervalEndComparator implements Comparator {

    public static final IntervalEndComparator INSTANCE = new IntervalEndComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        long to = ((RangeIntervalView) obj).getTo() - ((RangeIntervalView) obj2).getTo();
        if (to > 0) {
            return 1;
        }
        return to == 0 ? 0 : -1;
    }
}
