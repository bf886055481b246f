/*
 * Group breaker that never discards records and takes both the group name and the order value from
 * one cell, the model's specFunc cell when set and otherwise its groupColumn; execOrderValue also
 * stores that value for getLastOrderValue.
 */
package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class NormalGroupBreaker implements GroupBreaker
{
	GroupModel model;
	/**
	 * Set only by execOrderValue; it stays null until that method first runs.
	 */
	DbValue lastOrderValue;
	
	public NormalGroupBreaker(GroupModel model)
	{
		this.model = model;
	}

	public boolean isDiscard(Record r)
	{
		return false;
	}

	public DbValue execGroupName(Record r)
	{
		return model.specFunc!=null?r.getCell(model.specFunc):r.getCell(model.groupColumn);
	}

	public String otherName()
	{
		return null;
	}

	public DbValue getLastOrderValue()
	{
		return lastOrderValue;
	}

	public DbValue execOrderValue(Record r)
	{
		lastOrderValue = (model.specFunc!=null?r.getCell(model.specFunc):r.getCell(model.groupColumn));
		return lastOrderValue;
	}
}
