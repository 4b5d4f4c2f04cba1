/*
 * Holds one read-out condition: an operator inherited from ConditionBase, a duration amount and a
 * percentage. It renders itself either as the comma-separated spec that PatternModel parses back,
 * or as readable text for display.
 */
package app.pattern;

import app.widget.util.AppUtils;

import support.enums.EnumSupport;

public class Condition extends ConditionBase {
    public long amount;
    public boolean enabled = false;
    public int maxRepeat;
    public int percentage;

    public Condition() {
    }

    public Condition(int operator, long amount, int percentage) {
        this.operator = operator;
        this.amount = amount;
        this.percentage = percentage;
    }

    public String toSpec() {
        return EnumSupport.operatorName(this.operator) + "," + this.amount + ',' + this.percentage;
    }

    /**
     * Round-trips through toSpec, so it returns the amount field; an operator name containing a
     * comma would shift index 1 off the amount.
     */
    public long getAmount() {
        return Long.parseLong(toSpec().split(",")[1]);
    }

    @Override
    public boolean equals(Object obj) {
        // Only amount, percentage and operator are compared; enabled and maxRepeat play no part in
        // equality.
        return (obj instanceof Condition) && ((Condition) obj).amount == this.amount && ((Condition) obj).percentage == this.percentage && EnumSupport.operatorEquals(((Condition) obj).operator, this.operator);
    }

    @Override
    public String toString() {
        // Operator value 4 puts the amount before the rt marker; every other operator prints its
        // name between rt and the amount.
        if (this.operator == 4) {
            StringBuilder sb = new StringBuilder("( ");
            sb.append(describeAmount());
            sb.append(" | rt )");
            return sb.toString();
        }
        StringBuilder sb = new StringBuilder("( rt ");
        sb.append(EnumSupport.operatorName(this.operator));
        sb.append(" ");
        sb.append(describeAmount());
        sb.append(" )");
        return sb.toString();
    }

    public final String describeAmount() {
        // A positive amount wins; zero or less falls back to the percentage, e.g. amount 0 and
        // percentage 25 gives "25% of duration ".
        return this.amount > 0 ? AppUtils.formatDuration(this.amount) : this.percentage + "% of duration ";
    }
}
