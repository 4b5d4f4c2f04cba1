package app.pattern;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Conditions that are joined by " & " in code and in text.
 */
public class ConditionGroup {
    public ArrayList<Condition> conditions = new ArrayList<>();

    @Override
    public boolean equals(Object obj) {
        boolean z = false;
        if (!(obj instanceof ConditionGroup)) {
            return false;
        }
        ConditionGroup conditionGroup = (ConditionGroup) obj;
        if (containsAll(conditionGroup) && conditionGroup.containsAll(this)) {
            z = true;
        }
        return z;
    }

    /**
     * True when every condition in the argument matches some condition here. An empty argument
     * always gives true.
     */
    public final boolean containsAll(ConditionGroup conditionGroup) {
        Iterator it = conditionGroup.conditions.iterator();
        boolean z;
        do {
            if (!it.hasNext()) {
                return true;
            }
            Condition condition = (Condition) it.next();
            Iterator it2 = this.conditions.iterator();
            do {
                z = true;
                if (!it2.hasNext()) {
                    z = false;
                    break;
                }
            } while (!condition.equals((Condition) it2.next()));
        } while (z);
        return false;
    }

    @Override
    public String toString() {
        return TextUtils.join(" & ", this.conditions);
    }
}
