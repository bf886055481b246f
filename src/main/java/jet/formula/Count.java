/*
 * Counts records whose cell for the aggregated field is non-null. The column index is resolved on
 * the first exec and the tally is kept in a DbBigInt.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.Record;

class Count extends jet.formula.Aggregation
{
	private int colIndex = -1;

	public void exec(Record record)
	{
		if( colIndex == -1 )
			colIndex = record.getCell(aggDesc.fieldname).getColDesc().getColIndex();

		if( !record.getCell(colIndex).bNull )
			((DbBigInt)agg).value++;
	}

	Count()
	{
	}

	Count(AggDesc desc)
	{
		super(desc);
		agg = DataTypeDef.makeData(1);
		agg.bNull = false;
	}
}
