/*
 * Tests one field of a Record against either another field of the same record or a fixed DbValue,
 * using an int operator code.
 */
package jet.util;

import jet.connect.DbValue;
import jet.connect.Record;

import util.Node;

public class Condition extends Node {
    int operator, leftIndex;
    int rightIndex = -1;
    DbValue rightValue;

    public Condition(int leftIdx, int operator, int rightIdx, DbValue rightValue) {
        leftIndex = leftIdx;
        this.operator = operator;
        rightIndex = rightIdx;
        this.rightValue = rightValue;
    }

    public boolean compare(Record record) {
        DbValue left = (DbValue) record.getValue(leftIndex);
        // When rightIndex is set, that field overwrites rightValue on every call.
        if (rightIndex != -1) rightValue = (DbValue) record.getValue(rightIndex);
        int compareResult = left.compareTo(rightValue);
        // Only -1, 0 and 1 from compareTo are recognised; codes 0 to 5 act as >=, >, =, <, <= and
        // !=, and any other code gives false.
        switch (operator) {
            case 0:
                return compareResult == 0 || compareResult == 1;
            case 1:
                if (compareResult != 1) return false;
                else return true;
            case 2:
                if (compareResult != 0) return false;
                else return true;
            case 3:
                if (compareResult != -1) return false;
                else return true;
            case 4:
                return compareResult == 0 || compareResult == -1;
            case 5:
                if (compareResult == 0) return false;
                else return true;
        }
        return false;
    }
}
