/*
 * Reports true when no record satisfied the condition: exec latches agg to true on the first
 * match, and getValue inverts agg in place, so each extra call flips the result again.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

 class RecNotSatisfy extends RecAggregation {

  public void exec(Record rec) {
    if(agg == null) agg = new DbBit(false);
    else if (((DbBit)agg).get())
      return;

    if (getSatisfy().compare(rec))
      ((DbBit)agg).set(true);

  }

  RecNotSatisfy() {}

  RecNotSatisfy(AggDesc m) {
    super(m);
  }

  public DbValue getValue() {
    if (((DbBit)agg).get())
      ((DbBit)agg).set(false);
    else
      ((DbBit)agg).set(true);

    return agg;
  }

}
