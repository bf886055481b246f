/*
 * Sums a numeric column across records into agg, whose type is chosen from the first record's
 * cell. Formula type 2 accumulates as a double, 1 as a long and 3 as a BigDecimal in fCurrency.
 * agg is created lazily and stays null until a non-null cell arrives, and null cells are skipped.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

class Summary extends Aggregation {

  public void exec(Record rec) {
    DbColDesc cd;
    int fmltype;

    try {
      cd=agg.getColDesc();
      fmltype=DataTypeDef.SqlToFml(cd.getSqlType(),cd.isCurrency());
    } catch(NullPointerException ee){
      DbValue base=rec.getCell(aggDesc.fieldname);
      // A DECIMAL sum type passes true as the currency flag, whatever the cell itself reports.
      if(aggDesc.getSumSqlType()==Types.DECIMAL)
        fmltype=DataTypeDef.SqlToFml(base.getSqlType(),true);
      else
        fmltype=DataTypeDef.SqlToFml(base.getSqlType(),base.isCurrency());
      agg=DataTypeDef.makeData(fmltype);
      cd=agg.getColDesc();
      cd.setColIndex(base.getColDesc().getColIndex());
      agg.bNull=true;
    }

    DbValue val=rec.getCell(cd);

    if (val.bNull)
      return;

    if (agg.bNull)
      agg.bNull = false;

    fCurrency cr;
    BigDecimal bd;
    switch(fmltype){
    case 2:
      DbDouble db1=(DbDouble)agg;
      db1.value += ((DbNumber)val).doubleValue();
      break;
    case 1:
      DbBigInt bi=(DbBigInt)agg;
      bi.value += ((DbNumber)val).longValue();
      break;
    case 3:
      cr=(fCurrency)agg;
      if(cr.value == null){
        cr.value = new BigDecimal(0.);
      }
      if(val instanceof DbDecimal){
        cr.value = cr.value.add(((DbDecimal)val).get());
      } else {
        try{
          // Values that are not DbDecimal are parsed from their text; if that fails, their double
          // value is added instead.
          bd = new BigDecimal(val.toString());
        } catch(NumberFormatException ne){
          bd = new BigDecimal(((DbNumber)val).doubleValue());
        }
        cr.value = cr.value.add(bd);
      }
      break;
    }
  }

  public void reset() {
    super.reset();
    if (agg != null) {
      agg.bNull = true;
    }
  }

  Summary() {}

  Summary(AggDesc m) {
    super(m);
  }
}
