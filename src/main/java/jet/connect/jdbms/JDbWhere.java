package jet.connect.jdbms;

import java.util.Vector;

import jet.connect.Record;
import jet.util.DbValueComparer;

/**
 * The where clause of a select on the file database: expressions joined by AND. Each expression
 * is one comparison, or two joined by a logic operator (AND or OR).
 */
public class JDbWhere {
  /** Logic operators of addExpr. */
  public static final int NONE = 0;
  public static final int AND = 1;
  public static final int OR = 2;

  private Vector lefts = new Vector();
  private Vector logics = new Vector();
  private Vector rights = new Vector();

  public JDbWhere() {
  }

  /**
   * Adds the expression "left logic right"; with NONE (or no right) only left counts.
   */
  public void addExpr(DbValueComparer left, int logic, DbValueComparer right) {
    lefts.addElement(left);
    logics.addElement(new Integer(logic));
    rights.addElement(right);
  }

  /**
   * True when the record satisfies every expression.
   */
  public boolean isTrue(Record record) {
    // The first false expression ends the test. A where clause with no expressions is true for
    // every record.
    for (int i = 0; i < lefts.size(); i++) {
      boolean r = ((DbValueComparer) lefts.elementAt(i)).compare(record);
      DbValueComparer right = (DbValueComparer) rights.elementAt(i);
      int logic = ((Integer) logics.elementAt(i)).intValue();
      // With NONE or any other logic code, right is never called. Under AND and OR, right is
      // tested only when left does not already decide the result.
      if (right != null) {
        if (logic == AND)
          r = r && right.compare(record);
        else if (logic == OR)
          r = r || right.compare(record);
      }
      if (!r)
        return false;
    }
    return true;
  }
}
