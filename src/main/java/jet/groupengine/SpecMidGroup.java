/*
 * Intermediate group that stores the range group name and order index for its records and compares
 * records by that index.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecMidGroup extends MidGroup implements SpecfiedGroup{
	DbValue orderValue;
	DbValue groupName;
		public SpecMidGroup(GroupModel groupModel) {
		super(groupModel);
	}
	public void setGroupValue(Record record){
		super.setGroupValue(record);
		groupName = (DbValue) groupModel.breaker.execGroupName(record).clone();
		// Takes whatever the breaker's last execOrderValue call left instead of computing a value
		// for this record, because execGroupName does not update that holder.
		orderValue = (DbValue) groupModel.breaker.getLastOrderValue().clone();
	}
	int compareRecord(Record record){
		DbValue val = groupModel.breaker.execOrderValue(record);
		return orderValue.compareTo(val);
	}
	public Group dup(){
		SpecMidGroup group = new SpecMidGroup(groupModel);
		group.orderValue = (DbValue) orderValue.clone();
		group.groupName = (DbValue) groupName.clone();
		copy(group);
		return group;
	}
	public DbValue getGroupName(){
		return groupName;
	}
}
