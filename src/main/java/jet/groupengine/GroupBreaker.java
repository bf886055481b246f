/*
 * Per-record grouping operations: the discard test, group name, order value and last order value.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public interface GroupBreaker
{
	boolean isDiscard(Record record);

	DbValue execGroupName(Record record);
	
	String otherName();
	
	DbValue getLastOrderValue();
	
	DbValue execOrderValue(Record record);
}
