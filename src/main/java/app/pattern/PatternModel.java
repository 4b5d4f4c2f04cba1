/*
 * Holds one pattern's id, name, memo and parsed conditions. loadPattern reads the stored code
 * through PatternRepository and decodes it: groups are separated by " or ", conditions within a
 * group by " & ", and each condition is operator name, amount and percentage separated by commas,
 * the form Condition.toSpec writes.
 */
package app.pattern;

import app.timer.ui.TaskDatabase;

import support.enums.EnumSupport;

import java.util.ArrayList;

public class PatternModel {
    public ArrayList<ConditionGroup> conditionGroups = new ArrayList<>();
    public String memo;
    public String name;
    /**
     * -1 marks a model with no stored pattern.
     */
    public int patternId = -1;

    public void loadPattern(int id) {
        this.patternId = id;
        // Id -1 clears the groups but leaves name and memo as they were.
        if (id == -1) {
            this.conditionGroups.clear();
            return;
        }
        PatternRepository viewModel = TaskDatabase.getInstance().getViewModel();
        String code = viewModel.getCode(id);
        this.name = viewModel.getName(id);
        this.memo = viewModel.getMemo(id);
        this.conditionGroups.clear();
        // A null or empty code leaves the model with no groups.
        if (code != null && !code.equals("")) {
            for (String groupCode : code.split(" or ")) {
                ConditionGroup conditionGroup = new ConditionGroup();
                for (String conditionCode : groupCode.split(" & ")) {
                    Condition condition = new Condition();
                    String[] split = conditionCode.split(",");
                    String operatorToken = split[0];
                    int[] operators = EnumSupport.operatorValues();
                    int i = 0;
                    int operator;
                    while (true) {
                        // Scans the first eight operator values for one whose name equals the
                        // token.
                        if (i >= 8) {
                            // no operator name matched: fall back to operator value 1
                            operator = 1;
                            break;
                        }
                        operator = operators[i];
                        if (EnumSupport.operatorName(operator).equals(operatorToken)) {
                            break;
                        }
                        i++;
                    }
                    condition.operator = operator;
                    // A condition with fewer than three fields fails here on the array index, and
                    // non-numeric fields throw NumberFormatException.
                    condition.amount = Long.parseLong(split[1]);
                    condition.percentage = Integer.parseInt(split[2]);
                    if (condition.percentage > 0) {
                        // Counts whole percentage steps below 100%: 30 gives 100/30 = 3; 25 gives
                        // 4, and since 25 divides 100 exactly, one less, 3.
                        condition.maxRepeat = (int) Math.floor((double) (100 / condition.percentage));
                        if (100 % condition.percentage == 0) {
                            condition.maxRepeat--;
                        }
                    } else {
                        // A percentage of zero or less means no repeat limit.
                        condition.maxRepeat = Integer.MAX_VALUE;
                    }
                    conditionGroup.conditions.add(condition);
                }
                this.conditionGroups.add(conditionGroup);
            }
        }
    }
}
