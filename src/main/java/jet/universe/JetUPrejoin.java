/*
 * Describes one join condition from a column of one table to a column of another. It carries the
 * operator (default "="), an outer-join number, an SQL92 flag, OpX and OpY (default -1) and a
 * moved flag. match treats a join as a pair of tables in either direction and ignores columns.
 * equal requires every field to be identical.
 */
package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUPrejoin extends JetUDBTreeNode
{
	public JetString tableFrom = new JetString(this, "TableFrom");
	public JetString tableTo = new JetString(this, "TableTo");
	public JetString columnFrom = new JetString(this, "ColumnFrom");
	public JetString columnTo = new JetString(this, "ColumnTo");
	public JetString operator = new JetString(this, "Operator", "=");
	public JetNumber outerJoin = new JetNumber(this, "OuterJoin");
	public JetBoolean isSQL92 = new JetBoolean(this, "SQL92", true);
	public JetNumber opX = new JetNumber(this, "OpX", -1);
	public JetNumber opY = new JetNumber(this, "OpY", -1);
	public JetBoolean moved =
		new JetBoolean(this, "moved", false);
	
	public String toString()
	{
		return new StringBuffer().append(tableFrom).append('.').append(
			columnFrom).append(
			operator).append(
			tableTo).append(
			'.').append(
			columnTo).append(
			" OuterJoin : ").append(
			outerJoin).append(
			" SQL92 : ").append(
				isSQL92).append(
												" opX : ").append(opX).append(" opY : ").append(opY).append(" moved : ").append(moved).toString();
	}

	public String getInstancePrefix()
	{
		return "Prejoin";
	}

	/**
	 * Method match.
	 * @param jurj
	 * @return boolean
	 */
	public boolean match(JetUPrejoin jurj)
	{
		if (jurj != null)
		{
			// Direction is ignored: ORDERS to CUSTOMERS matches CUSTOMERS to ORDERS, whatever the
			// columns or operator.
			return (
				(tableFrom.get().equals(jurj.tableFrom.get())
					&& tableTo.get().equals(jurj.tableTo.get()))
					|| (tableFrom.get().equals(jurj.tableTo.get())
						&& tableTo.get().equals(jurj.tableFrom.get())));
		}
		return false;
	}

	/**
	 * Method clone.
	 * @return Object
	 */
	public Object clone()
	{
		// Only the ten properties are copied into a new join, which is how JetUPath.clone
		// duplicates its children.
		JetUPrejoin newJurj = new JetUPrejoin();
		newJurj.tableFrom.set(tableFrom.get());
		newJurj.tableTo.set(tableTo.get());
		newJurj.columnFrom.set(columnFrom.get());
		newJurj.columnTo.set(columnTo.get());
		newJurj.operator.set(operator.get());
		newJurj.outerJoin.set(outerJoin.get());
		newJurj.isSQL92.set(isSQL92.get());
		newJurj.opX.set(opX.get());
		newJurj.opY.set(opY.get());
		newJurj.moved.set(moved.get());
		return newJurj;
	}

	/**
	 * Method equal.
	 * @param jurj
	 * @return boolean
	 */
	public boolean equal(JetUPrejoin jurj)
	{
		if (jurj != null)
		{
			// Unlike match, direction counts, so ORDERS to CUSTOMERS is not equal to CUSTOMERS to
			// ORDERS, and the columns, operator, flags and OpX/OpY must all agree.
			return (
				tableFrom.get().equals(jurj.tableFrom.get())
					&& tableTo.get().equals(jurj.tableTo.get())
					&& columnFrom.get().equals(jurj.columnFrom.get())
					&& columnTo.get().equals(jurj.columnTo.get())
					&& operator.get().equals(jurj.operator.get())
					&& outerJoin.get() == jurj.outerJoin.get()
					&& isSQL92.get() == jurj.isSQL92.get()
					&& opX.get() == jurj.opX.get()
					&& opY.get() == jurj.opY.get()
					&& moved.get() == jurj.moved.get());
		}
		return false;
	}
}
