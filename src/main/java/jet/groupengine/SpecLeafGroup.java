/*
 * Leaf group for range grouping that keeps the name and condition index the breaker gives its
 * first record, and compares later records by that index.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class SpecLeafGroup extends LeafGroup implements SpecfiedGroup{
	
	DbValue orderValue;
	DbValue groupName;
	public SpecLeafGroup(GroupModel groupModel) {
		super(groupModel);
	}

	/**
	 * Clones both results because the breaker returns shared holders that its next call
	 * overwrites.
	 */
	public void setGroupValue(Record record){
		super.setGroupValue(record);
		groupName = (DbValue) groupModel.breaker.execGroupName(record).clone();
		orderValue = (DbValue) groupModel.breaker.execOrderValue(record).clone();
	}
	int compareRecord(Record record){
		DbValue val = groupModel.breaker.execOrderValue(record);
		// Zero means the record falls under the same condition as this group.
		return orderValue.compareTo(val);
	}
	public Group dup(){
		SpecLeafGroup group = new SpecLeafGroup(groupModel);
		// The copy shares the same subGroups and recordIndexes references but gets its own name
		// and order values.
		group.subGroups = subGroups;
		group.recordIndexes = recordIndexes;
		group.orderValue = (DbValue) orderValue.clone();
		group.groupName = (DbValue) groupName.clone();
		copy(group);
		return group;
	}
	public DbValue getGroupName(){
		return groupName;
	}
}
