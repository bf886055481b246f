/*
 * Computes a sample standard deviation from companion aggregates: usedAggs[3] holds the sum of
 * squares, [2] the sum and [1] the count.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class StdDev extends CompondAggregation {

  public StdDev() {}

  public StdDev(AggDesc m) {
    super(m);
  }

  DbValue calculate() {
    DbValue val=DataTypeDef.makeData(2);
    try{
      double sqrSum=((DbNumber)usedAggs[3].agg).doubleValue();
      double sum=((DbNumber)usedAggs[2].agg).doubleValue();
      long cnt=((DbNumber)usedAggs[1].agg).longValue();
      // For the values 1, 2, 3: 14 - 6/3*6 = 2, then sqrt(2/2) = 1. A count of one or zero yields
      // null.
      double var=sqrSum-sum/cnt*sum;
      if(cnt==1)val.bNull=true;
      else{
        double dbl=Math.sqrt(var/((int)cnt-1));
        ((DbDouble)val).set(dbl);
      }
      int cmpres=((DbBigInt)usedAggs[1].agg).intValue();
      if(cmpres==0)val.bNull=true;
      else if(cmpres==1) ;
      else val.bNull=false;
    } catch(ArithmeticException e){
    }
    return val;
  }
}
