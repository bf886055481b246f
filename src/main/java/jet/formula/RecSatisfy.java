/*
 * Latches agg to true once any record satisfies the condition; agg is created as false on the
 * first exec, and checks are skipped after a match.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.Record;

class RecSatisfy extends RecAggregation {

  public void exec(Record rec) {
    if (agg==null) agg=new DbBit(false);
    else if (((DbBit)agg).get())
      return;

    if (getSatisfy().compare(rec))
      ((DbBit)agg).set(true);
  }

  RecSatisfy() {}

  RecSatisfy(AggDesc m) {
    super(m);
  }
}
