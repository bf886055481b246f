/*
 * Mirrors the maximum aggregation for the minimum: exec folds records into agg, and getValue
 * returns the condition result as a DbBit. A null agg counts as larger than any value, so the
 * first non-null value always replaces it. bNull holds a record index at the current minimum, or
 * -1, and getValue reads it when minMax is set.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

class RecMin extends RecAggregation {

  private DbBit resultFlag=new DbBit(false);
  private int bNull=-1;

  public void exec(Record rec) {
    if (resultFlag.get())
      return;
    int recIdx=rec.getRecordIndex();

    DbValue val;

    try {
      val=rec.getCell(agg.getColDesc());
    } catch(NullPointerException ee){
      val = rec.getCell(aggDesc.fieldname);
      if (agg == null) agg = (DbValue)val.clone();
      agg.getColDesc().setColIndex(val.getColDesc().getColIndex());

    } catch(ArrayIndexOutOfBoundsException e) {
      return;
    }

    if (val.bNull)
      return;

    int ret = agg.compareTo(val);
    
    
    int idx=-1;
    if(minMax==false){
      idx=getSatisfy().compare( rec)?recIdx:-1;

      if (ret>0||agg.bNull){	           
  	  	if(bNull!=-1){ //找到了小于第一次min的值 如果第一次min不等于null 置resultflag
          resultFlag.set(true);
  	   	}else{
  	  	  agg.set(val);
   	      bNull=idx;
   	    }
      }
  	  else if (ret == 0){
  	  	if (bNull==-1){
  	  	  bNull=idx;
  	  	}
  	  }
  	 else if (idx>0){
      resultFlag.set(true);
     }
   } else if(all){
     // With all, bNull keeps a minimal record that fails the condition, so getValue yields true
     // only when no such record exists.
     idx=(ret<0&&!agg.bNull)||!getSatisfy().compare( rec)?-1:recIdx;
     if(ret > 0||agg.bNull){
       bNull=idx==-1? recIdx:-1;
       agg.set(val);
   	} else if(ret==0&&idx==-1){
         bNull=recIdx;
     }
   } else {
     // Without all, bNull keeps a minimal record that passes the condition, so a single passing
     // record is enough.
     idx=(ret<0&&!agg.bNull)||!getSatisfy().compare( rec)?-1:recIdx;
     if(ret > 0||agg.bNull){
       bNull=idx>-1? recIdx:-1;
       agg.set(val);
   	} else if(ret==0&&idx>-1){
         bNull=recIdx;
     }
   }
  }

  public DbValue getValue() {
	if (!minMax){
      return resultFlag;
    }
    if (all){
     	if (bNull==-1){
     	  resultFlag.set(true);
     	}
    }else {
     	if (bNull>-1){
     	  resultFlag.set(true);
     	}
    }
	return resultFlag;
  }

  RecMin() {}

  RecMin(AggDesc m) {
    super(m);
  }
}
