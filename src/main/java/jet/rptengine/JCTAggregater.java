/*
 * Collects distinct Aggregation objects for a crosstab, runs each on every record passed in, and
 * returns one result per added aggregation array. addAggs stores each new aggregation once and
 * records its slot in its AggDesc.calIndex. It also appends the first descriptor of each array, or
 * null, to a shared AggregaterDesc. getResults maps each descriptor back through calIndex to a
 * value. reset and the array form of aggregate throw RuntimeException.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.CTAggregater;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * Utility class to save common aggregations and aggregate in crosstab
 * engine
 * @see DbRecordable
 * @see DbValueable
 * @see CTAggregater
 * @see Aggregation
 */

public class JCTAggregater implements CTAggregater
{

    /**
     * Distinct aggregations in the order added; an AggDesc's calIndex is its position here.
     */
    Vector aggregations;
    /**
     * Made by addAggs on first use; a clone shares this same instance.
     */
    AggregaterDesc aggregaterDesc;

    public void reset() {
        throw new RuntimeException("Not implemented!");
    }
    
    public void aggregate(DbRecordable dbRecord)
    {
        // Every record is cast to Record, so callers must pass a Record.
        for(int i=0, size = aggregations.size(); i< size; ++ i)
            ((Aggregation)aggregations.elementAt(i)).exec((Record)dbRecord);
    }

    public void aggregate(DbValueable[] dbValues)
    {
        throw new RuntimeException("Not implemented!");
    }

    public JCTAggregater(){
        aggregations = new Vector(10);
    } 

    public JCTAggregater(int capacity){
        aggregations = new Vector(capacity);
    }
    public void addAggs(Aggregation[] fml) {
        int i, idx;
        if(fml != null) {
            // Walks the array from its end; an entry already present by indexOf is replaced in
            // place by the stored object. Example: adding [a, b] to an empty list stores b at 0
            // and a at 1, so fml[0]'s calIndex is 1.
            for(i = fml.length - 1; i >= 0; --i) {
                idx = aggregations.indexOf(fml[i]);
                if(idx == -1) {
                	aggregations.addElement(fml[i]);
                	fml[i].getAggDesc().calIndex = aggregations.size() - 1;
                }
                else 
                	fml[i] = (Aggregation)aggregations.elementAt(idx);
            }
            // The catch builds the descriptor list on first use, while aggregaterDesc is still
            // null; only fml[0]'s descriptor is recorded for the whole array.
            try{
                aggregaterDesc.aggregations.addElement(fml[0].getAggDesc());
            }
            catch(Exception ex){
                aggregaterDesc = new AggregaterDesc();
                aggregaterDesc.aggregations = new Vector(10);
                aggregaterDesc.aggregations.addElement(fml[0].getAggDesc());
            }
        }
        else{
            // A null array still takes a result slot so later results stay aligned; its result is
            // null.
            try{
                aggregaterDesc.aggregations.addElement(null);
            }
            catch(Exception ex){
                aggregaterDesc = new AggregaterDesc();
                aggregaterDesc.aggregations = new Vector(10);
                aggregaterDesc.aggregations.addElement(null);
            }
        }
    }

   
    /**
     * Returns the calculation result after dataset is aggreagated
     * @return result value
     */
    public DbValueable[] getResults(){
        int i, size;
        // addAggs must have been called at least once, or aggregaterDesc is null here.
        size = aggregaterDesc.aggregations.size();
        DbValue[] dbobjs = new DbValue[size];
        for(i = 0; i < size; i ++){
            if(aggregaterDesc.aggregations.elementAt(i) == null)
                dbobjs[i] = null;
            else{
                // Result i is the value of the aggregation at the calIndex of descriptor i.
                dbobjs[i] = ((Aggregation)aggregations.elementAt(((AggDesc)aggregaterDesc.aggregations.elementAt(i)).calIndex)).getValue();
            }
        }
        return dbobjs;
    }

    /**
     * @exclude
     */
    public Object clone()
    {
        Aggregation agg, agg2;
        int i, j, size = aggregations.size();
        // Aggregations are cloned in order, so each copy sits at the same index and calIndex still
        // applies.
        JCTAggregater agrt = new JCTAggregater(size);
        Aggregation[] tagg;
        agrt.aggregaterDesc = aggregaterDesc;
        AggDesc aggDesc;

        for(i = 0; i < size; i ++){
            agg = ((Aggregation)aggregations.elementAt(i));
            agg2 = (Aggregation)agg.clone();
            agrt.aggregations.addElement(agg2);
            if(agg2 instanceof CompondAggregation){
                tagg = ((CompondAggregation)agg2).getUsedAggs();
                // Used aggregations from index 1 on are repointed to the copy's clones by
                // calIndex, and index 0 is left as it is. This needs each of them at a lower index
                // than the compound one, since the copy holds only entries 0 to i so far.
                for(j = 1; j < tagg.length; j ++){
                    aggDesc = tagg[j].getAggDesc();
                    
                    tagg[j] = (Aggregation)agrt.aggregations.elementAt(aggDesc.calIndex);
                }

            }
        }
        return agrt;

    }
}
