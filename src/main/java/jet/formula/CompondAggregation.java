/*
 * Base for aggregations computed from other aggregations instead of from records: exec ignores
 * records, and getValue caches the result of the subclass's calculate in agg. Only sub-aggregation
 * indices are serialized: readDescFromStream fills idxs, and clearIdxs hands them over and clears
 * the field. usedAggs, set through setUsedAggs, supplies the indices on write.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

public abstract class CompondAggregation extends Aggregation {

	Aggregation[] usedAggs; // 需要知道子aggregation
	int[] idxs;

	@Override
	public void exec(Record record) {}

	@Override
	public DbValue getValue() 
	{
		// calculate runs on the first call only, and every later call returns the same cached
		// value.
		if (agg == null)
			agg = calculate();
		return agg;
	}

	public CompondAggregation() {
		super();
	}

	public CompondAggregation(AggDesc desc) {
		super(desc);
	}

	abstract DbValue calculate();

	@Override
	public void readDescFromStream(DataInputStream is) throws IOException {
		int size = is.readInt();
		idxs = new int[size];
		usedAggs = new Aggregation[size];
		// Mirrors writeDescToStream, which writes a count and then one index per slot from 1, so
		// slot 0 is never written or read.
		for (int i = 1; i < idxs.length; ++i) {
			idxs[i] = is.readInt();
		}// 只包含子aggregation的编号，而不是aggregation
	}

	public Aggregation deepClone() {
		CompondAggregation top = (CompondAggregation) super.deepClone();
		// The copy gets its own array, but it shares the Aggregation elements with the source.
		top.usedAggs = new Aggregation[usedAggs.length];
		System.arraycopy(usedAggs, 0, top.usedAggs, 0, usedAggs.length);
		return top;
	}

	public int[] clearIdxs() {
		int[] idx = idxs;
		idxs = null;
		return idx;
	}

	@Override
	public void writeDescToStream(DataOutputStream os) throws IOException {
		aggDesc.writeToStream(os);
		os.writeInt(usedAggs.length);
		for (int i = 1; i < usedAggs.length; ++i) {
			os.writeInt(usedAggs[i].aggDesc.aggidx);
		}
	}

	@Override
	public Object clone() {
		CompondAggregation top = (CompondAggregation) super.clone();
		top.usedAggs = new Aggregation[usedAggs.length];
		System.arraycopy(usedAggs, 0, top.usedAggs, 0, usedAggs.length);
		return top;
	}

	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}

	public void setUsedAggs(Aggregation[] usedAggs) {
		this.usedAggs = usedAggs;
	}

}
