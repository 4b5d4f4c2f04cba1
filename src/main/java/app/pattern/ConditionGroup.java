/*
 * A conjunction of conditions, printed joined by " & ", the separator PatternModel splits on.
 * Equality is set-like: two groups are equal when each contains every condition of the other,
 * ignoring order and duplicates.
 */
package app.pattern;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ConditionGroup {
    public ArrayList<Condition> conditions = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (!(obj instanceof ConditionGroup)) {
            return false;
        }
        ConditionGroup conditionGroup = (ConditionGroup) obj;
        if (containsAll(conditionGroup) && conditionGroup.containsAll(this)) {
            equal = true;
        }
        return equal;
    }

    /**
     * For each condition of the other group, scans this group's list with Condition.equals; the
     * first one with no match returns false, and an empty other group returns true.
     */
    public final boolean containsAll(ConditionGroup conditionGroup) {
        Iterator it = conditionGroup.conditions.iterator();
        boolean found;
        do {
            if (!it.hasNext()) {
                return true;
            }
            Condition condition = (Condition) it.next();
            Iterator own = this.conditions.iterator();
            do {
                found = true;
                if (!own.hasNext()) {
                    found = false;
                    break;
                }
            } while (!condition.equals(own.next()));
        } while (found);
        return false;
    }

    @Override
    public String toString() {
        return TextUtils.join(" & ", this.conditions);
    }
}
