/*
 * Folds records one at a time into a running column maximum in agg and reports a condition on it
 * as a DbBit; once resultFlag is true, exec ignores further records. With minMax false, exec
 * decides the flag itself. Otherwise bNull holds a record index at the current maximum, or -1, and
 * getValue turns it into the flag.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;

class RecMax extends RecAggregation {

  private DbBit resultFlag=new DbBit(false);
  private int bNull=-1;

  public void exec(Record rec) {
    if (resultFlag.get())
      return;
    int recIdx=rec.getRecordIndex();

    DbValue val;

    try {
      // On the first record agg is null, so the column is looked up by field name and agg is
      // created from that cell.
      val=rec.getCell(agg.getColDesc());
    } catch(NullPointerException ee){
      val = rec.getCell(aggDesc.fieldname);
      if (agg == null) agg = (DbValue)val.clone();
      agg.getColDesc().setColIndex(val.getColDesc().getColIndex());

    } catch(ArrayIndexOutOfBoundsException e) {
      return;
    }
    
    if (val.bNull) return;
    
    int ret = agg.compareTo(val);
    int idx = -1;
    if(minMax==false){
      idx=getSatisfy().compare( rec)?recIdx:-1;

      if (ret < 0){
  	  	//找到比第一次MAX为大的值 但是第一次的max不等于null 置resultflag
        if(bNull!=-1){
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
     // With all, bNull keeps a maximal record that fails the condition, so getValue yields true
     // only when no such record exists.
     idx= ret>0||!getSatisfy().compare( rec)?-1:recIdx;
     if(ret < 0){
       bNull=idx==-1? recIdx:-1;
       agg.set(val);
   	} else if(ret==0&&idx==-1){
   	  bNull=recIdx;
   	}
   } else {
     idx=ret>0||!getSatisfy().compare( rec)? -1:recIdx;
     if(ret < 0){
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

  RecMax() {}

  RecMax(AggDesc m) {
    super(m);
  }
}
