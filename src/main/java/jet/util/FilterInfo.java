/*
 * Holds one filter condition: a field name, its display value, an operator index into OPS, a logic
 * index into LOGIC, and an optional typed DbValue with its buffer. isEquals compares all of these.
 * isConflict tells whether two AND-joined conditions on the same field can never both hold, judged
 * by the DbValue ordering.
 */
package jet.util;

import jet.connect.DbBuffer;
import jet.connect.DbValue;

public class FilterInfo {
  /**
   * Indexes in both arrays match AND, OR and END; LOGICSHORT leaves out END.
   */
  public static final String[] LOGICSHORT = new String[] { "AND", "OR" };
  public static final String[] LOGIC = new String[] { "AND", "OR", "END" };
  public static final int AND = 0;
  public static final int OR = 1;
  public static final int END = 2;

  /**
   * Entries are HTML entities for the symbols, indexed by GE through UNEQUAL below.
   */
  public static final String[] OPS = new String[] { "&ge;", ">", "=", "<", "&le;", "&ne;" };
  public static final int GE = 0;             // greater than or equal to
  public static final int GREATER = 1;       // greater than
  public static final int EQUAL = 2;         // equal to
  public static final int LESS = 3;           // less than
  public static final int LE = 4;             // Less than or equal to
  public static final int UNEQUAL = 5;       // Not equal to

  protected String name;

  protected String value;

  protected int operator;

  protected int logic;

  protected DbValue dval;

  /** The corresponding DbBuffer. */
  protected DbBuffer buffer;

  /**
   * Get foreground(display) value.
   */
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Both name and value must be non-empty; operator and logic are not checked.
   */
  public boolean isValid() {
    return name != null && name.length() > 0 && value != null && value.length() > 0;
  }

  public int getLogic() {
    return logic;
  }

  public void setLogic(int logic) {
    this.logic = logic;
  }

  public FilterInfo(String name, String value, int operator, int logic) {
    this.name = name;
    this.value = value;
    this.operator = operator;
    this.logic = logic;
  }

  public FilterInfo(String name, String value, int operator, int logic, DbValue dval, DbBuffer buf) {
    this.name = name;
    this.value = value;
    this.operator = operator;
    this.logic = logic;
    this.dval = dval;
    this.buffer = buf;
  }

  public DbValue getDbValue() {
    return dval;
  }

  public void setDbValue(DbValue dval) {
    this.dval = dval;
  }

  /**
   * Name, operator, logic and display value must match, and then the DbValues must be both null or
   * compare as 0; name and value must be non-null here.
   */
  public boolean isEquals(FilterInfo c) {
    if (name.equals(c.name)
        && operator == c.operator
        && logic == c.logic) {
      boolean b = value.equals(c.value);
      if (b) {
        if (dval == null && c.dval == null) {
          b = true;
        } else if (dval == null || c.dval == null) {
          b = false;
        } else {
          b = dval.compareTo(c.dval) == 0;
        }
      }
      return b;
    } else {
      return false;
    }
  }

  public DbBuffer getDbBuffer() {
    return buffer;
  }

  public void setDbBuffer(DbBuffer buffer) {
    this.buffer = buffer;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getOperator() {
    return operator;
  }

  public void setOperator(int operator) {
    this.operator = operator;
  }

  /**
   * Check if they are conflicted to each other.
   */
  public boolean isConflict(FilterInfo c) {
    boolean ret = false;
    // Returns false for equal conditions, for different field names, or when this condition's
    // logic is not AND; only this object's logic is checked.
    if (!isEquals(c)) {
      if (name.equals(c.name)) {
        if (logic == AND) {
          // result compares this value with c's, so both DbValues must be set on this path; an
          // operator outside the six constants leaves ret false.
          int result = dval.compareTo(c.dval);
          switch (operator) {
          // Example: this "x = 5" with c "x > 7" gives result < 0, so the GREATER case reports a
          // conflict; with c "x ≥ 5", result is 0 and nothing conflicts.
          case EQUAL:
            switch (c.operator) {
            case EQUAL:
              ret = result != 0;
              break;
            case UNEQUAL:
              ret = false;
              break;
            case GREATER:
              ret = result <= 0;
              break;
            case GE:
              ret = result < 0;
              break;
            case LESS:
              ret = result >= 0;
              break;
            case LE:
              ret = result > 0;
              break;
            }
            break;
          // Example: this "x ≥ 10" with c "x < 5" gives result > 0, a conflict; two lower bounds
          // never conflict.
          case GE:
            switch (c.operator) {
            case EQUAL:
              ret = result > 0;
              break;
            case UNEQUAL:
              ret = false;
              break;
            case GREATER:
              ret = false;
              break;
            case GE:
              ret = false;
              break;
            case LESS:
              ret = result > 0;
              break;
            case LE:
              ret = result > 0;
              break;
            }
            break;
          // Two upper bounds never conflict; this "x ≤ 3" with c "x > 3" gives result 0, and
          // GREATER reports a conflict.
          case LE:
            switch (c.operator) {
            case EQUAL:
              ret = result < 0;
              break;
            case UNEQUAL:
              ret = false;
              break;
            case GREATER:
              ret = result <= 0;
              break;
            case GE:
              ret = result < 0;
              break;
            case LESS:
              ret = false;
              break;
            case LE:
              ret = false;
              break;
            }
            break;
          case GREATER:
            switch (c.operator) {
            case EQUAL:
              ret = result > 0;
              break;
            case UNEQUAL:
              ret = false;
              break;
            case GREATER:
              ret = false;
              break;
            case GE:
              ret = false;
              break;
            case LESS:
              ret = result >= 0;
              break;
            case LE:
              ret = result > 0;
              break;
            }
            break;
          // Example: this "x < 4" with c "x = 4" gives result 0, and EQUAL reports a conflict.
          case LESS:
            switch (c.operator) {
            case EQUAL:
              ret = result <= 0;
              break;
            case UNEQUAL:
              ret = false;
              break;
            case GREATER:
              ret = result < 0;
              break;
            case GE:
              ret = result <= 0;
              break;
            case LESS:
              ret = false;
              break;
            case LE:
              ret = false;
              break;
            }
            break;
          // A not-equal condition is never reported as conflicting with anything.
          case UNEQUAL:
            ret = false;
            break;
          }
        }
      }
    }
    return ret;
  }
}
