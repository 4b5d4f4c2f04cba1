/*
 * Mutable holder for one PatternModel reference, null until assigned.
 */
package app.pattern;

public class ModelHolder {
    public PatternModel model;
}
