/*
 * Accumulates the sum of squares of a numeric column in a double and skips null cells; agg stays
 * null until the first non-null value, so the values 3 and 4 give 25.
 */
package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class SQRSUM extends Aggregation {

  public void exec(Record rec) {
    DbValue val;

    try {
      val=rec.getCell(agg.getColDesc());
    } catch(Exception ee){
      val=rec.getCell(aggDesc.fieldname);
      agg.getColDesc().setColIndex(val.getColDesc().getColIndex());
    }

    if (val.bNull)
      return;

    if (agg.bNull)
      agg.bNull = false;

    double dval = ((DbNumber)val).doubleValue();
    ((DbDouble)agg).value += dval*dval;

  }

  public void reset() {
    super.reset();
    // Restores the null mark, so a group that has only null cells reports null.
    if(agg!=null) agg.bNull=true;
  }

  public SQRSUM() {}

  public SQRSUM(AggDesc m) {
    super(m);
    agg = DataTypeDef.makeData(2);
    agg.bNull = true;
  }
}
