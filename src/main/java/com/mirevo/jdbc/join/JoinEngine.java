/*
 * Joins two Result sets on one compare column each, appending every matching pair of current
 * records to a RelationResult. The constructor sets the compare columns and may swap the sides so
 * that the smaller one is on the left. It also turns any extra reference column pairs into index
 * vectors, which appendMatch checks through refCmpare. doJoin picks a hash join, or a merge join
 * when the node asks for an ordered join. When the right result has no compare column it uses a
 * single-side loop instead, and afterwards it closes the relation and clears both inputs.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.util.IntCircle;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.IntVector;

public class JoinEngine {
	private boolean orderJoin;	// join order
	/**
	 * Maps a key built by toKey to the positions of the left rows that hold that value; filled and
	 * read only by hashJoin.
	 */
	private Hashtable index;
	private Result leftResult;
	private Result rightResult;


	/**
	 * Entry 0 holds column indexes into the left result's records and entry 1 into the right's,
	 * paired by position. It is null when the join has no reference columns.
	 */
	private IntVector[] refColumns = null; // two vector holding references column of two tables which are ref with the other
	/**
	 * Looks up each column's position in result.columnDescs in input order, so that two vectors
	 * built from one join node line up pair by pair.
	 */
	private IntVector toColumnIndexes(Result result, ColumnDesc[] columns) {
		int colCount = columns.length;
		IntVector vector = new IntVector(colCount);

		for(int i = 0; i < colCount; i++) {
			vector.addElement(Result.indexOfColumn(result.columnDescs, columns[i]));
		}

		return vector;
	}

	private void copyValues(DbValue[] src, DbValue[] dest) {
		for(int i = 0; i < src.length; i++)
			dest[i] = (DbValue) src[i].clone();
	}

	/**
	 * The first right row is matched while the left side is scanned and indexed, so the second
	 * loop only handles the remaining right rows. For example, take left keys 5,7,5 and right keys
	 * 5,7. The first pass stores key 5 with the positions of left rows one and three and appends
	 * both against right 5. The second pass looks up 7 and appends the left row at its single
	 * stored position.
	 */
	private void hashJoin(RelationResult relationResult) {
		index = new Hashtable();
		//preprocess rightResult
		if(!rightResult.next())
			return;
		DbValue rightTemp = rightResult.getCmpCol();
		while(leftResult.next()) {
			DbValue leftTemp = leftResult.getCmpCol();
			putIndex(leftTemp ,leftResult.getCursor());// hashjoin优化，如果是重复的不用再put
			if(compare(leftTemp,rightTemp))
				appendMatch(relationResult);
		}
		leftResult.reStart();
		while(rightResult.next()) {
			IntVector temp = findMatch(rightResult.getCmpCol());
			if(temp != null){
				for(int i = 0 ; i < temp.size();i++) {
					int cursor = temp.elementAt(i);
					moveCursor(leftResult,cursor);
					appendMatch(relationResult);
				}
			}
		}
	}
	
	public String toString() {
		return "Join " + leftResult + " " + rightResult;
	}

	/**
	 * If the right result cannot take the compare column, rightResult stays null and doJoin falls
	 * back to nestedLoopJoin.
	 */
	public JoinEngine(JoinNode joinNode,Result left,Result right) {
		TableNode[] temp = joinNode.getTableNode();
		orderJoin = joinNode.orderJoin;
		left.setCmpColumn(temp[0].columnDesc);
		boolean isSet = right.setCmpColumn(temp[1].columnDesc);
		leftResult = left;
		rightResult = isSet?right:null;
		boolean exchanged = false;
		// With preferLeft set, the smaller result becomes leftResult, which is the side that
		// hashJoin puts into the index.
		if(joinNode.preferLeft&&isSet) {
			if(leftResult.size() > rightResult.size()){
				swapResults();
				exchanged = true;
			}
		}

		if(temp[0].getRefColumns() != null) {
			refColumns = new IntVector[2];
			// Each vector is built against the result that ends up on its side. After a swap,
			// entry 0 indexes the original right result using the second table node's columns.
			if(exchanged == false) {
				refColumns[0] = toColumnIndexes(left, temp[0].getRefColumns());
				refColumns[1] = toColumnIndexes(right, temp[1].getRefColumns());
			}
			else {
				if(right != null) {
					refColumns[1] = toColumnIndexes(left, temp[0].getRefColumns());
					refColumns[0] = toColumnIndexes(right, temp[1].getRefColumns());
				}
				else {
					refColumns[0] = toColumnIndexes(left, temp[0].getRefColumns());
					refColumns[1] = toColumnIndexes(left, temp[1].getRefColumns());
				}
			}
		}
	}

	/**
	 * Used when only one result is joined. A row is kept when its two compare columns are equal
	 * and every reference column pair within that same row also matches.
	 */
	private void nestedLoopJoin(RelationResult relationResult) {
		while(leftResult.next()) {
			if(compare(leftResult.getCmpCol(),leftResult.getCmpCol2())){
				DbValue[] temp = leftResult.getCurRecord();
				if(refColumns != null) {
					if(!refCmpare(temp, null))
						continue;
				}
				relationResult.appendJoinedRecord(temp, null);
			}
		}
	}

	/**
	 * Expects both sides to be ordered by their compare columns and walks them together. It
	 * remembers the cursor range startCur..endCur of the latest run of left rows that equal the
	 * current right key.
	 */
	private void mergeJoin(RelationResult relationResult) {
		DbValue rightTemp = null;
		int compared = -2;
		leftResult.buffer.setNeedWaitFetch(true);
		rightResult.next();
		int startCur ,endCur;
		startCur = endCur = -1;
		boolean end = false;
		end = false;
		while(true) {
			// end is set after right advances, so the same left row is compared with the new right
			// key instead of being skipped.
			if(!end)
				if(!leftResult.next())
					break;
			// Example: left keys 1,2,2,3 and right keys 2,2,3. The two left 2s match the first
			// right 2 and form the run. At left 3, right moves to the second 2 and joinRange
			// appends both 2s again. Right then moves to 3, where the replay fails and resets the
			// run, and left 3 matches right 3.
			compared = leftResult.getCmpCol().compareTo(rightResult.getCmpCol());
			end = false; //reset for next fetch
			switch(compared) {
				// Left is ahead, so right advances. If a run of equal left rows exists, it is
				// replayed against the new right key, and a run that no longer matches is
				// forgotten.
				case 1:
					if(rightResult.next()) {
						end = true;// need not to call leftResult.next()
						if(endCur > -1)
							if(!joinRange(startCur,endCur,rightResult.getCmpCol(),relationResult)) {
								startCur = -1;
								endCur = startCur;
							}
					}
					else
						return;// right side exhausted
					break;
				case 0:
					appendMatch(relationResult);
					int pos = leftResult.getCursor();
					if(startCur == -1)
						startCur = pos;
					endCur = pos;
					break;
				case -1:
					startCur = endCur = -1;
			}
		}
		// Left is exhausted. When the last comparison was equal, each remaining right row is
		// matched against the final run of left rows.
		leftResult.reStart();
		while(rightResult.next() && (compared==0)) {
			joinRange(startCur, endCur, rightResult.getCmpCol(),relationResult);
		}
	}


	/**
	 * Moves the left cursor over positions start to end and appends each row whose key equals
	 * rightTemp, stopping at the first mismatch. It returns whether anything was appended.
	 */
	private boolean joinRange(int start, int end, DbValue rightTemp, RelationResult relationResult){
		boolean appended = false;
		// The current left record is saved first and written back at the end, so curRecord holds
		// the same values after the range scan as before it.
		DbValue[] temp = new DbValue[leftResult.curRecord.length]; // used to store curRecord of leftResult
		copyValues(leftResult.curRecord,temp);
		for(int i = start ; i <= end;i++) {
			moveCursor(leftResult,i);
			DbValue leftTemp = leftResult.getCmpCol();
			if(leftTemp.compareTo(rightTemp) == 0) {
				appendMatch(relationResult);
				appended = true;
			}
			else
				break;
		}
		copyValues(temp,leftResult.curRecord); // compensate for displacement
		return appended;
	}

	// only hashjoin need to use this.
	protected void putIndex(DbValue temp, int pos) {
		Object key = toKey(temp);
		IntCircle vector;
		vector = (IntCircle)index.get(key);
		if(vector == null) {
			vector = new IntCircle();
			vector.addElement(pos);
		} else if(!vector.contains(pos)){
			vector.addElement(pos);
		}
		index.put(key,vector);
	}

	private void swapResults() {
		Result temp = rightResult;
		rightResult = leftResult;
		leftResult = temp;
	}

	protected boolean compare(DbValue leftTemp, DbValue rightTemp) {
		if(!(leftTemp.compareTo(rightTemp) == 0))
			return false;
		else
			return true;
	}

	/**
	 * Turns a column value into a boxed Java object, so equal values of the same SQL type give
	 * equal hash keys; SQL types not listed give null.
	 */
	private Object toKey(DbValue dbValue) {
		Object key = null;
		switch(dbValue.getColDesc().getSqlType()) {
			case Types.BIGINT:
				DbBigInt dbBigInt = (DbBigInt) dbValue;
				key = new Long(dbBigInt.value);
				break;
			case Types.INTEGER:
				DbInteger dbInt = (DbInteger) dbValue;
				key = new Integer(dbInt.value);
				break;
			case Types.SMALLINT:
				DbSmallInt dbSmall = (DbSmallInt) dbValue;
				key = new Integer(dbSmall.value);
				break;
			case Types.TINYINT:
				DbTinyInt dbTiny = (DbTinyInt) dbValue;
				key = new Integer(dbTiny.value);
				break;
			case Types.BIT:
				DbBit dbBit = (DbBit) dbValue;
				key = new Boolean(dbBit.value);
				break;
			case Types.FLOAT:
			case Types.REAL:
				DbReal dbFloat = (DbReal) dbValue;
				key = new Float(dbFloat.value);
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				DbDecimal dbDecimal = (DbDecimal) dbValue;
				key = dbDecimal.value;
				break;
			case Types.DOUBLE:
				DbDouble dbDouble = (DbDouble) dbValue;
				key = new Double(dbDouble.value);
				break;
			case Types.BINARY:
			case Types.LONGVARBINARY:
				DbBinary dbBinary = (DbBinary) dbValue;
				key = dbBinary.value;
				break;
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				DbChar dbChar = (DbChar) dbValue;
				key = dbChar.value;
				break;
			case Types.DATE:
				DbDateTime dbDate = (DbDate) dbValue;
				key = new Long(dbDate.value);
				break;
			case Types.TIME:
				DbDateTime dbTime = (DbTime) dbValue;
				key = new Long(dbTime.value);
				break;
			case Types.TIMESTAMP:
				DbDateTime dbTimestamp = (DbTimestamp) dbValue;
				key = new Long(dbTimestamp.value);
				break;
		}
		return key;
	}
	protected void clear() {
		index = null;
		leftResult.clear();
		if(rightResult != null)
			rightResult.clear();
	}

	protected IntVector findMatch(DbValue rightTemp) {
		Object key = toKey(rightTemp);
		return (IntVector) index.get(key);
	}

	public RelationResult doJoin(){
		RelationResult relationResult = new RelationResult(leftResult,rightResult);
		if(leftResult instanceof TableResult) {
			((TableResult)leftResult).initBuffer(true);
		}
		if(rightResult != null) {
			if(rightResult instanceof TableResult) {
				((TableResult)rightResult).initBuffer(false);
			}
			if(!orderJoin)
				hashJoin(relationResult);
			else
				mergeJoin(relationResult);
		}
		else // right side has no compare column
			nestedLoopJoin(relationResult);
		relationResult.close();
		clear();
		return relationResult;
	}

	private void moveCursor(Result result, int cursor) {
		result.setCurrent(cursor-1);// next后就到下一个值了
	}
	/**
	 * Appends the current left and right records as one joined row, unless a reference column pair
	 * differs.
	 */
	private void appendMatch(RelationResult result) {
		DbValue[] temp1 = leftResult.getCurRecord();
		DbValue[] temp2 = rightResult.getCurRecord();
		if(refColumns != null) {
			if(!refCmpare(temp1, temp2))
				return;
		}
		result.appendJoinedRecord(temp1,temp2);
	}

	/**
	 * Compares the reference column pairs in order and stops at the first unequal pair. When right
	 * is null, both columns are read from the left record, as nestedLoopJoin requires.
	 */
	protected boolean refCmpare(DbValue[] left,DbValue[] right) {
		boolean cmp = true;
		IntVector leftV = refColumns[0];
		IntVector rightV = refColumns[1];

		for(int i = 0; i < leftV.size() && cmp; i++) {
			int col1 = leftV.elementAt(i);
			int col2 = rightV.elementAt(i);
			
			DbValue[] tempRight = (right != null) ? right : left;
			cmp = cmp && compare(left[col1], tempRight[col2]);
		}

		return cmp;
	}
}
