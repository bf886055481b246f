/*
 * Produces the rows of a query over several tables. Join conditions are gathered as JoinNode
 * objects, the tables are joined into RelationResult objects, and rows are served as the cross
 * product of the joined relations and any unjoined tables. putJoinInfo registers each condition
 * and the table names it brings in. initFetchData builds one TableResult per table, runs the joins
 * through buildJoinResults and joinPair, and prepares the running size products. nextRecord and
 * fillNext then step through the combinations like an odometer, with the first result changing
 * fastest.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;
import com.mirevo.jdbc.obj.JObjectResultSet;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

import toolkit.db.PsqlJoin;

public class JoinTableResultSet extends JObjectResultSet{
	private JoinVector joins; // 放要join的两个关系的连接
	private TableResult[] tableResults; // 存放未join时的初始关系
	private Result[] results; // 存放join后的关系
	private int[] preSizes;	// 存放每个表的行数的相乘的积

	/**
	 * Sizes the join vector for the conditions of both join lists, treating a missing list as
	 * empty.
	 */
	protected void initJoinData() {
		int jSize1 = 0 ,jSize2 = 0;
		if(vPsqlJoin!=null)
			jSize1 = vPsqlJoin.size();
		if(vPsqlJoin2!=null)
			jSize2 = vPsqlJoin2.size();
		joins = new JoinVector(jSize1 + jSize2);
	}
	protected void setJoinInfo(Vector vPsqlJoin, Vector vPsqlWhere, Vector vPsqlJoin1d) {
		super.setJoinInfo(vPsqlJoin, vPsqlWhere, vPsqlJoin1d);
		this.vPsqlJoin1d = vPsqlJoin1d;
	}
	/**
	 * tables lists names not yet placed in tableNames. A name found there is blanked so that a
	 * later condition cannot place it again. tSize counts the names placed so far and is returned
	 * updated.
	 */
	protected int putJoinInfo(PsqlJoin psqlJoin,String[] tables,int tSize,Hashtable aliastable,boolean orderJoin) {
		JoinNode joinNode = null;
		TableNode node1,node2;
		node1 = node2 = null;

		String strFrom = psqlJoin.getTableFrom().name;
		String strTo = psqlJoin.getTableTo().name;
		String colFrom = psqlJoin.getColumnFrom().name;
		String colTo = psqlJoin.getColumnTo().name;
		Vector from = (Vector)((Object[])aliastable.get(strFrom))[2];
		Vector to = (Vector)((Object[])aliastable.get(strTo))[2];
		int index1 = getColIndex(colFrom, from);
		int index2 = getColIndex(colTo , to);
		ColumnDesc tempFrom = (ColumnDesc)from.elementAt(index1);
		ColumnDesc tempTo = (ColumnDesc)to.elementAt(index2);
		int number = -1;
		number = getIndexOfAry(strFrom,tables);
		if(number>-1){
			tables[number] = "";//avoid doubleCounting
		}
		int number2 = getIndexOfAry(strTo,tables);
		if(number2>-1)
			tables[number2] = "";// avoid doubleCounting

		// Both tables were placed by earlier conditions. If a node already joins them, this
		// condition becomes an extra column pair on that node and no new node is made.
		if(number == -1 && number2 == -1 ) {
			node1 = new TableNode(tempFrom);
			node2 = new TableNode(tempTo);
			for(int i = 0; i < joins.size(); i++) {
				JoinNode temp = (JoinNode)joins.elementAt(i);
				if(temp.isSameTables(node1, node2)) {
					temp.addRelation(node1,node2);
					node1 = null;
					node2 = null;
					break;
				}
			}
		}
		else {
			// Both tables are new, so they take the next two tableNames slots in the order they
			// appear in tables.
			if(number > -1 && number2 > -1) {
				int a = 0;
				int b = 0;
				if(number < number2) {
					a = tSize;
					b = tSize + 1;
				}
				else {
					a = tSize + 1;
					b = tSize;
				}
				tableNames[a] = strFrom;
				tableNames[b] = strTo;
				node1 = new TableNode(tempFrom);
				node2 = new TableNode(tempTo);
				tSize += 2;
			}
			else if(number > -1) {
				node2 = new TableNode(tempTo);
				tableNames[tSize] = strFrom;
				node1 = new TableNode(tempFrom);
				tSize ++;
			}
			else if(number2 > -1) {
				node1 = new TableNode(tempFrom);
				tableNames[tSize] = strTo;
				node2 = new TableNode(tempTo);
				tSize ++;
			}
		}
		
		if(node1!=null || node2 !=null) {
			joinNode = new JoinNode(node1,node2,orderJoin);
			joins.addElement(joinNode);
		}
		return tSize;
	}

	protected boolean fillNext() throws SQLException{
		boolean flag = true;
		for(int i = 0; i < tSize; i++){
			// preSizes[i] is the product of the sizes of results 0..i, so k is zero exactly when
			// result i has gone through all its rows and must wrap. With sizes 2 and 3 (preSizes
			// 2, 6), record 1 advances result 0. Record 2 wraps result 0 and advances result 1.
			// Record 6 would wrap the last result, which ends the set.
			int k = iRecNum % preSizes[i];
			Result result = results[i];
			// The first record reads one row from every result. After that, the loop stops at the
			// first result that advances without wrapping.
			if(iRecNum == 0) {
				result.next();
				flag = false;
			}
			else if(k == 0) {
				if(i+1 == tSize){
					bEnd = true;
					return false;
				}
				result.close();
				result.reStart();
				result.next();
				flag = false;
			}
			else {
				result.next();
			}
			if(flag)
				break;
			else
				flag = true;
		}
		return true;
	}

	public boolean nextRecord(DbValue[] record) throws SQLException {
		if(bEnd)
			return false;
		// Only the first call copies each result's current values into record, placing each at its
		// column's temp index.
		if(iRecNum == 0)
			for(int i = 0; i < results.length; i++) {
				DbValue[] temp = results[i].curRecord;
				ColumnDesc[] desc = results[i].getColumnDescs();
				for(int j = 0; j < temp.length; j++) {
					record[desc[j].getTmpColumnIndex()] = temp[j];
				}
			}
		boolean hasNext = fillNext();
		if(hasNext)
			iRecNum++;
		return hasNext;
	}

	protected void initFetchData(Hashtable h) {
		// tableResults is indexed by each table's own index from the hash entry, not by its
		// position in tableNames.
		tableResults = new TableResult[tSize];
		for(int i = 0; i < tSize; i++) {
			Object[] tob2 = (Object[])h.get(tableNames[i]);
			JIterator iterator = ((JCollection)tob2[1]).getIterator();
			int tableIndex = ((Integer)tob2[0]).intValue();
			Vector vDesc = (Vector)tob2[2];
			DbColDesc[] desc = new DbColDesc[vDesc.size()];
			ColumnDesc[] cDesc = new ColumnDesc[desc.length];
			for(int j = 0; j < desc.length; j++) {
				cDesc[j] = (ColumnDesc)vDesc.elementAt(j);
				desc[j] = cDesc[j].createDbColDesc();
			}
			TableResult result = new TableResult(cDesc,tableIndex,iterator); // have set table index
			result.setDbBufferInfo(dbBufferInfo);
			tableResults[result.getTableIndex()] = result;
		}
		// Keys are the distinct results to combine and values are the table indexes each one
		// covers. Several indexes in table2 can point to one RelationResult, which is stored here
		// only once.
		Hashtable table = new Hashtable(tSize);// used to store join result, key refer to join ralation
		if(joins!=null && joins.size()>0){

			IntKeyHashtable table2 = this.buildJoinResults(tableResults,joins);
			IntVector passed = new IntVector(tSize); // use join relation to record which tables have been passed

			Vector temp = table2.elements();
			int size = temp.size();
			for(int i = 0 ; i<size; i++) {
				RelationResult result = (RelationResult)temp.elementAt(i);
				if(!table.containsKey(result)) {
					IntVector key = table2.getKeys(result);
					passed.addElements(key,true);
					table.put(result,key);
				}
			}
			// Tables that take part in no join are added as their own result, so they still appear
			// in the cross product.
			if(passed.size() < tSize) {
				for(int i = 0 ; i<tSize; i++) {
					if(!passed.contains(i)){
						IntVector key = new IntVector(1);
						key.addElement(i);
						table.put(tableResults[i],key);
					}
				}
			}
		}
		else {
			for(int i = 0 ; i<tSize; i++) {
				IntVector key = new IntVector(1);
				key.addElement(i);
				table.put(tableResults[i],key);
			}
		}

		results = new Result[table.size()];
		int j = 0;
		for(Enumeration e = table.keys(); e.hasMoreElements();) {
			results[j] = (Result)e.nextElement();
			j++;
		}
		tSize = results.length;
		preSizes = new int[tSize];
		int preSize = 1;
		// preSizes holds running products; for example, sizes 4, 0, 5 give 4, 0, 0, so an empty
		// result makes bEnd true at once.
		for(int k = 0 ; k < tSize; k++){
			preSize = preSize * results[k].size();
			preSizes[k] = preSize;
			if(results[k] instanceof TableResult) {
				((TableResult)results[k]).initBuffer(k + 1 < tSize);
			}
		}
		if(results[tSize-1] instanceof TableResult) {
			((TableResult)results[tSize - 1]).setCmpOptimize(false);
		}
		bEnd = (preSizes[tSize - 1] == 0);
	}

	/**
	 * Joins the two tables of joinNode. For each table it uses the relation that table already
	 * belongs to in table2, or else its base TableResult. It then maps every table index of both
	 * inputs and of the node to the new relation, so later joins find the combined result.
	 */
	private void joinPair(JoinNode joinNode,IntKeyHashtable table2, JoinVector orderJoins) {
		RelationResult result = null; // 左关系
		RelationResult result2 = null; // 右关系
		Result newResult1= null;
		Result newResult2 = null;
		IntVector key = null;
		IntVector key2 = null;

		int[] temp = joinNode.getJoinTable();
		int temp0 = temp[0];
		int temp1 = temp[1];

		result = (RelationResult)table2.get(temp0);
		result2 = (RelationResult)table2.get(temp1);

		if(result!=null && result2 == null) {
			newResult1 = result; 
			newResult2 = tableResults[temp1];
		}
		else if(result2!=null && result == null) {
			newResult1 = tableResults[temp0];
			newResult2 = result2;
		}
		else if(result!=null && result2!=null) {
			newResult1 = result;
			newResult2 = result2;
		}
		else if(result==result2 || (result == null && result2 == null)) {
			TableNode[] tNodes = joinNode.getTableNode();
			int index1 = tNodes[0].columnDesc.getTableIndex();
			int index2 = tNodes[1].columnDesc.getTableIndex();
			
			newResult1 = tableResults[index1];
			newResult2 = tableResults[index2];
		}
		if(newResult1 == null || newResult2 ==null) {
			return;
		}
		RelationResult tempResult = new JoinEngine(joinNode,newResult1,newResult2).doJoin();
		orderJoins.addElement(joinNode);
		if(result!=null)
			key = table2.getKeys(result);
		if(result2 != null) 
			key2 = table2.getKeys(result2);
		if(key == null)
			key = key2;
		else if(key2!=null)
			for(int i = 0; i < key2.size(); i++)
				key.addElement(key2.elementAt(i));
		// The key list may repeat an index; putting it twice just stores the same relation again.
		if(key==null)
			key = new IntVector(1);
		key.addElement(temp0);
		key.addElement(temp1);

		for(int i = 0; i < key.size();i++)
			table2.put(key.elementAt(i), tempResult);

	}
	/**
	 * Runs the joins in three passes. First, ordered joins whose tables were not used by an
	 * earlier ordered join in this pass are joined directly on base tables. Next come the other
	 * ordered joins, and then every remaining join. Later passes skip nodes already recorded in
	 * orderJoins, and the returned map gives each joined table index its final relation.
	 */
	private IntKeyHashtable buildJoinResults(TableResult[] tableResults , JoinVector joins) {
		int size = joins.size();
		JoinVector orderJoins = new JoinVector(size);
		IntVector checked = new IntVector(size);
		IntKeyHashtable table2 = new IntKeyHashtable(size);
		Vector v = new Vector(size);
		for(int i = 0; i < size; i++) {
			JoinNode node = (JoinNode)joins.elementAt(i);
			if(node.isOrderJoin()) {
				int[] index = node.getJoinTable();
				if(!checked.contains(index[0]) && !checked.contains(index[1])) {
						orderJoins.addElement(node);
						JoinEngine eng = new JoinEngine(node,tableResults[index[0]],tableResults[index[1]]);
						RelationResult result = eng.doJoin();
						table2.put(index[0],result);
						table2.put(index[1],result);
						checked.addElement(index[0]);
						checked.addElement(index[1]);
				}
			}
		}

		for(int i = 0 ; i < size; i++) { // remaining order joins
			JoinNode node = (JoinNode)joins.elementAt(i);
			if(orderJoins.contains(node))
				continue;
			if(node.isOrderJoin()) {
				joinPair(node,table2,orderJoins);
			}
		}
		for(int i = 0 ; i < size; i++) { // all other joins
			JoinNode node = (JoinNode)joins.elementAt(i);
			if(orderJoins.contains(node))
				continue;
			joinPair(node,table2,orderJoins);
		}
		return table2;
	}
}
