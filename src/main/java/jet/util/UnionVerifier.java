/*
 * Decides whether two queries can be combined in a union by comparing their select columns grouped
 * by column type. getQueryInfo maps each type to the positions of the columns of that type, and
 * the two-map verify compares two such maps. The other overloads first reject a query that carries
 * formula-value pairs in its where clause. The named-query form also rejects a query whose union
 * chain leads back to the given name.
 */
package jet.util;

import java.util.Stack;
import java.util.Vector;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class UnionVerifier {
	/**
	 * Returns true only when both maps have the same types and each type lists the same column
	 * positions in any order; e.g. {4:[2,0], 12:[1]} matches {4:[0,2], 12:[1]} but not {4:[1,0],
	 * 12:[2]}. Null maps give false, and so do empty ones, because bVerified starts false and no
	 * key sets it.
	 */
	public static boolean verify(IntKeyHashtable selCols1, IntKeyHashtable selCols2) {
		boolean bVerified = false;
		if(selCols1==null || selCols2==null){
			return bVerified;
		}
		
		//size of hash must be same
		if(selCols1.size()!=selCols2.size()){
			return bVerified;
		}
		
		//every value must map a equal vector except order
		IntVector vSel1 = null;
		IntVector vSel2 = null;
		int size=0;
		int count;
		int type;
		IntVector keys = selCols1.keys();
		for(int i=0; i<keys.size(); i++){
			type = keys.elementAt(i);
			vSel1 = (IntVector)selCols1.get(type);
			vSel2 = (IntVector)selCols2.get(type);
			size = vSel1.size();
			if (vSel2==null){
				bVerified = false;
				break;
			}
			
			if(size!=vSel2.size()){
				bVerified = false;
				break;
			}
			
			count = 0;
			for (int j = 0; j < size; j++) {
				if(vSel2.indexOf(vSel1.elementAt(j))>=0){
					count ++;
				}
			}
			if(count==size){
				bVerified = true;
			}else{
				bVerified = false;
				break;
			}
		}
		return bVerified;
	}
	
	/**
	 * Walks the union tree of query2 depth first with a stack of union vectors and returns false
	 * if query2 or any reachable union names queryName2, ignoring case; otherwise it compares
	 * selCols1 with query2's columns.
	 */
	public static boolean verify(IntKeyHashtable selCols1, String queryName2, JetUQuery query2) {
		if(((JetUDBTreeNode)query2).getResourceName().equalsIgnoreCase(queryName2)){
			//Recursive
			return false;
		}
		
		RptPsqlQuery rptQeury2 = query2.getPsqlQuery();
		
		// Preparing the where clause builds the formula-value pairs checked next, and any pair
		// rules the query out.
		rptQeury2.prepareWhereClauseString(false);		
		if (rptQeury2.getFormulaValuePairs().size() > 0) {
			return false;
		}
		
		//consider scenarios where there could be union
		JetUUniverse uni = query2.getPsqlQuery().getUniverse();
		JetUQuery oneQuery = null;
		
		Stack stack = new Stack();
		stack.push(((PsqlQuery)rptQeury2).vUnion);
		Vector vUnion = null;
		Vector vSubUnion = null;
		int size = 0;
		PsqlUnion union = null;
		String unionQueryName = null;
		while(!stack.isEmpty()){
			vUnion = (Vector)stack.pop();
			size = vUnion.size();
			for (int i = 0; i < size; i++) {
				union = (PsqlUnion)vUnion.elementAt(i);
				unionQueryName = union.getUnionQuery();
				if(unionQueryName.equalsIgnoreCase(queryName2)){
					//Recursive
					return false;
				}
				oneQuery = uni.GetQueryByResourceName(unionQueryName);
				if(oneQuery!=null){
					vSubUnion = ((PsqlQuery)oneQuery.getPsqlQuery()).vUnion;
					// Only non-empty union lists are pushed, so the walk stops at queries without
					// unions.
					if(vSubUnion.size()!=0){
						stack.push(vSubUnion);
					}					
				}
			}
		}
		
		//common used columns
		IntKeyHashtable selCols2 = getQueryInfo(rptQeury2);		
		return verify(selCols1, selCols2);
	}
	
	public static boolean verify(PsqlQuery psqlQuery1, PsqlQuery psqlQuery2, RptPsqlQuery rptQeury2) {
		rptQeury2.prepareWhereClauseString(false);
		if (rptQeury2.getFormulaValuePairs().size() > 0) {
			return false;
		}
		
		IntKeyHashtable selCols1 = getQueryInfo(psqlQuery1);
		//common used columns
		IntKeyHashtable selCols2 = getQueryInfo(psqlQuery2);
		
		return verify(selCols1, selCols2);
	}

	public static IntKeyHashtable getQueryInfo(PsqlQuery psqlQuery) {
		int curCol;
		PsqlSelColumn colSel = null;
		Vector vSelCols = psqlQuery.vSelCols;
		int size = vSelCols.size();
		if(size==0){
			return null;
		}
		
		IntKeyHashtable selCols = new IntKeyHashtable(size);
		int colType;
		IntVector vSel = null;
		// Columns are visited from last to first, so each type's position list is in descending
		// order; for types [4,12,4] the result is {4:[2,0], 12:[1]}. An empty select list gives
		// null.
		for(curCol=size;--curCol>=0;){
			colSel = (PsqlSelColumn)vSelCols.elementAt(curCol);
			colType = colSel.type;
			vSel = (IntVector)selCols.get(colType);
			if(vSel==null){
				vSel = new IntVector();
			}			
			vSel.addElement(curCol);
			selCols.put(colType, vSel);
		}
		return selCols;
	}	
}
