/*
 * Describes one equality join between two tables, stored with the lower table index as tableA so
 * each pair has a single stored order. isSameTables and getRelatedTable ignore that order.
 */
package com.mirevo.jdbc.join;

public class JoinNode {
	TableNode tableA; // tableA为左侧,tableB为右侧
	TableNode tableB;
	boolean orderJoin = false;
	boolean preferLeft = true;
	boolean chained = false;

	public boolean isSameTables(TableNode a, TableNode b) {
		int[] temp = getJoinTable();
		return (temp[0] == a.tableIndex)&&(temp[1]==b.tableIndex)||(temp[1] == a.tableIndex)&&(temp[0]==b.tableIndex); // a、b可以随意交换换
	}
	public String toString() {
		return tableA+"="+tableB+"_"+orderJoin;
	}
	public JoinNode(TableNode a, TableNode b, boolean orderJoin) {
		if(a.tableIndex <= b.tableIndex) {
			tableA = a;
			tableB = b;
		}
		else {
			tableA = b;
			tableB = a;
		}
		this.orderJoin = orderJoin;
	}
	public boolean isOrderJoin() {
		return orderJoin;
	}

	public boolean equals(JoinNode o) {
		return (tableA.equals(o.tableA) && tableB.equals(o.tableB));
	}
	public TableNode[] getTableNode() {
		return new TableNode[]{tableA,tableB};
	}
	/**
	 * Hands a and b to the node of the same table, whichever order they come in. When neither a
	 * nor b matches tableA, nothing is added.
	 */
	public void addRelation(TableNode a, TableNode b) {
		if(!tableA.addIfSameTable(a)) {
			if(tableA.addIfSameTable(b)) // 确保一定有一个为真，这里没有判断合法性
				tableB.addIfSameTable(a);
		}
		else {
			tableB.addIfSameTable(b);// A和a相同
		}
	}

	public int[] getJoinTable() {
		return new int[]{tableA.tableIndex,tableB.tableIndex};
	}
	/**
	 * Returns the index of the table at the other end of the join, or -1 when both ends share a's
	 * index.
	 */
	public int getRelatedTable(TableNode a) {
		if(tableA.tableIndex != a.tableIndex)
			return tableA.tableIndex;
		else if(tableB.tableIndex != a.tableIndex)
			return tableB.tableIndex;
		else
			return -1;
	}
}
