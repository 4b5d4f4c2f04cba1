/*
 * Base type carrying only the integer operator code that Condition builds on.
 */
package app.pattern;

public class ConditionBase {
    public int operator;
}
