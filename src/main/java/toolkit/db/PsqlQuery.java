/*
 * Holds an editable query model: its tables, selected, group-by and order-by columns, joins,
 * search-condition groups, AND and HAVING expressions, unions, and flags that control join and
 * display behavior. After the table list is rebuilt against a catalog with initialPsqlTables,
 * update rebinds the selected columns to those tables and then resolves each join's table indexes
 * and column names. Resolution problems are collected as text in errors and read back through
 * getResolveErrors. getStringOfWPGroups renders the grouped predicate arrays as WHERE text. When
 * given a parameter list, it leaves out any predicate that mentions one of those parameters and
 * drops separators that would be left dangling.
 */
package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import jet.JResource;
import jet.util.SQLTraveler;

import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTQueryStatement;

public class PsqlQuery implements Serializable {
	public static final String LOGIC_AND = "AND";
	public static final String LOGIC_OR = "OR";
	public static final String LOGIC_NOT = "NOT";
	/**
	 * The static _Def flags are process-wide defaults that the constructor copies into each new
	 * instance, so changing one affects only queries created afterwards.
	 */
	public static boolean bStateOfJoinOnForeignKeys_Def = true;
	public static boolean bStateOfJoinOnPrimaryKey_Def = true;
	public static boolean bStateOfJoinOnLikeName_Def = true;
	public static boolean bStateOfShowTableNames_Def = false;
	public static boolean bShowMappingName_Def = false;
	public static boolean bStateOfProhibitCartesianProducts_Def = true;
	public static boolean bAutoQuote_Def = false;
	
	public	static	int		maxSize = 50;
	public	static	int		pageSize = 100;
	public	static	int		maxCurPage = 400;	
	
	protected	String		mappingName = null;

	/**
	 * When true, a join that fails to resolve stays in vPsqlJoin and is marked not resolved. When
	 * false, updatePsqlJoins removes it.
	 */
	protected	boolean		checkId = true;
	/**
	 * Holds resolve messages, one per line. It is transient, so readObject resets it to "" after
	 * deserialization, because getResolveErrors and the += appends expect a non-null string.
	 */
	protected	transient	String		errors = "";
	public		Vector					vTables;
	public		Vector					vSelCols;
	public		Vector					vGroupbySelCols;
	public		Vector					vOrderbySelCols;
	public		Vector					vPsqlJoin;
	/**
	 * Each element is a Vector of String[4] predicates, laid out as [LHS, operator, RHS, logic
	 * token]. The token joins a predicate to the next one, and the last token in a group joins
	 * that group to the next group.
	 */
	public		Vector					vSCGrps = null;
	public		String					sAndExpression = null;
	public	Vector		vAndExpression;
	public	String		sHavingExpression = null;
	public	Vector		vHavingExpression;

	public	Vector		vUnion;

	protected 	String		sExtWhere = null;
	protected 	String		sReplWhere = null;

	protected String	altWhereClause = null;

	protected String userDefinedQueryStmt = "";

	protected	String		username;
	protected	String		password;
	protected	boolean		share;

	public		boolean		bStateOfUnqualifiedName = true;
	public		boolean		bStateOfJoinOnForeignKeys = true;
	public		boolean		bStateOfJoinOnPrimaryKey = true;
	public		boolean		bStateOfJoinOnLikeName = true;
	public		boolean		bStateOfShowTableNames = false;
	public		boolean		bShowMappingName = false;
	public		boolean		bStateOfProhibitCartesianProducts = true;
	public		boolean		bAutoQuote = false;
	public		boolean		bDistinct = false;
	
	protected	boolean		bIgnorePredicateIfParamIsNull = false;

	public		Object		objConnectInfo = null;

	/**
	 * When 0, updatePsqlJoins matches join columns by column name. Any other value matches by
	 * mapping name and then rewrites sColFrom/sColTo to the real column names.
	 */
	public		int		ver = 1;
		
	protected SQLMapInfo	sqlMapInfo = null;
		
		
public Vector getAndExpressionVector() {
	return vAndExpression;
}
public void setMappingName(String mappingName) {
	this.mappingName = mappingName;
}
	public String getMappingName() {
	return mappingName;
}
public void setIgnorePredicateIfParamIsNull(boolean bIgnorePredicateIfParamIsNull) {
	this.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;
}

public boolean isDistinct() {
	return bDistinct;
}

	public void reloadFromQueryTree(ASTQueryStatement query) throws ReloadQueryException {
}
public boolean getStateOfProhibitCartesianProducts() {
	return bStateOfProhibitCartesianProducts;
}
	public boolean getStateOfJoinOnForeignKeys() {
	return bStateOfJoinOnForeignKeys;
}
	public String getAndExpressionString() {
	return sAndExpression;
}
	public String getHavingExpressionString() {
	return sHavingExpression;
}
	/**
	 * Joins the conditions of every join that is not both outer and SQL92 as "(L1 op1 R1) AND (L2
	 * op2 R2)". bAddAnd keeps a separator from appearing before the first condition. For HTML
	 * output the separator is "&&", and newLineFlag puts each later condition on its own indented
	 * line.
	 */
	public String getJoinString(boolean newLineFlag, int rightCol_width, String AsIndicator, String OfIndicator, String leftSpace, boolean bForHtml, SQLMapInfo sqlMapName) {
	int		i, size;
	PsqlJoin	pj;
	boolean	bAddAnd = false;
	StringBuffer	sbtmp = new StringBuffer("");

	size = vPsqlJoin.size();
	for (i=0; i<size; i++) {
		pj = (PsqlJoin)vPsqlJoin.elementAt(i);
		if (!pj.isOuterJoin() || !pj.isSql92()) {
			if (!bAddAnd)
				bAddAnd = true;
			else {
				if (newLineFlag)
					sbtmp.append("\n  ");
				else
					sbtmp.append(" ");
				sbtmp.append(bForHtml?"&& ":"AND ");
			}
			sbtmp.append("(")
				.append(pj.getLeftString(rightCol_width, AsIndicator, OfIndicator, leftSpace, bForHtml, sqlMapName))
				.append(pj.getOperatorString(bForHtml))
				.append(pj.getRightString(rightCol_width, AsIndicator, OfIndicator, leftSpace, bForHtml, sqlMapName))
				.append(")");
		}
	}
	return sbtmp.toString();
}
	public Vector getUnionVector() {
	return vUnion;
}
	public Vector getSearchConditionGroups() {
	return vSCGrps;
}
public String getStringOfSearchConditionGroups() {
	return getStringOfWPGroups(vSCGrps);
}
public String getStringOfSearchConditionGroups(Vector vTNames) {
	return getStringOfWPGroups(vSCGrps, vTNames);
}
	public static String getStringOfWPGroups(Vector groups) {
		return getStringOfWPGroups(groups, null);
	}
	
/**
 * Returns null when groups is null. With no parameters, each group is written in parentheses with
 * its predicates' own tokens. For example, [[a = 1 AND], [b = 2 OR, c = 3 AND]] gives "(a = 1) AND
 * (b = 2 OR c = 3)". The last group's token is never written.
 */
public static String getStringOfWPGroups(Vector groups, Vector vParams) {
	if (groups != null) {
		StringBuffer sb = new StringBuffer();

		Vector	vg;
		String logicTokenOfFields = null;
		
		int i;	
		int size = groups.size();
		
		if (vParams == null || vParams.size() == 0) {
			for (i=0; i<size; i++) {	
				vg = (Vector)groups.elementAt(i);
				int size_vg = vg.size();
				sb.append("(");
				for (int j=0; j<size_vg; j++) {
					String[] sa = (String[])vg.elementAt(j);
					sb.append(sa[0])
					.append(" ")
					.append(sa[1])
					.append(" ")
					.append(sa[2]);
					if (j == size_vg-1)
						logicTokenOfFields = sa[3];
					else {
						sb.append(" ")
						.append(sa[3])
						.append(" ");
					}
				}
				sb.append(")");
				
			if (i < size-1) {
				sb.append(" ")
				.append(logicTokenOfFields) 
				.append(" ");
				}
			}
			return sb.toString();
		}

		// Regroup: predicates split at OR inside each group, groups split at OR between groups
		Vector vvvGroups = new Vector(size);
		// Builds three levels: vvvGroups is split wherever a group's last token starts with OR,
		// vvGroup holds groups joined by AND, and vgGroup holds runs (vfGroup) split wherever a
		// predicate's token is exactly OR. Predicates within a run are rejoined with AND.
		Vector vvGroup = new Vector(size);
		Vector vgGroup = null;

		for (i=0; i<size; i++) {
			vg = (Vector)groups.elementAt(i);
			int size_vgGroup = vg.size();
			
			vgGroup = new Vector(size_vgGroup);
			Vector vfGroup = new Vector(size_vgGroup);
			
			for (int j=0; j<size_vgGroup; j++) {
				String[] sa = (String[])vg.elementAt(j); // sa: Search Argument
				
				vfGroup.addElement(sa);
				if (j == size_vgGroup-1) {
					logicTokenOfFields = sa[3];
					vgGroup.addElement(vfGroup);
				} else {
					if (sa[3].equals(LOGIC_OR)) {
						vgGroup.addElement(vfGroup);
						vfGroup = new Vector(size_vgGroup-j);
					}
				}
			}
			
			vvGroup.addElement(vgGroup);
			if (i < size-1) {
				// startsWith also matches "OR NOT", so it splits the run. Its trailing NOT is then
				// picked up later through endsWith(LOGIC_NOT).
				if (logicTokenOfFields.startsWith(LOGIC_OR)) {
					vvvGroups.addElement(vvGroup);
					vvGroup = new Vector(size-i);
				}
			}
			else
				vvvGroups.addElement(vvGroup);
				
		}
		
		size = vvvGroups.size();
		
		// bNot is set by any predicate whose token ends in NOT. It is written as "AND NOT" before
		// the next group when captured in bCurNot, or as "OR NOT" before the next run when
		// captured in bOrNot.
		boolean			bNot = false;
		boolean			bCurNot = false;
		boolean			bOrNot;
		boolean			bAddOrGroup = false;
		boolean			bAddAndGroup;
		boolean			bAddOrPred;
		boolean			bAddAnd;
		int	j;
		StringBuffer	sbU = new StringBuffer();
		StringBuffer	sbtmp2 = new StringBuffer();
		StringBuffer	sbtmp3 = new StringBuffer();
		String[]		sa;
		Vector			vPred;
		int				size_vPred;
		int				size_vvGroup;
		// For example, [[a = :p AND], [b = 1 OR], [c = 2 AND]] with a's parameter in vParams makes
		// two runs. The first run's first group ends up as just "(", so it is cleared, and the
		// result is "(b = 1) OR (c = 2)" with no leading AND.
		for (i=0; i<size; i++) {
				vvGroup = (Vector)vvvGroups.elementAt(i);
				sbU.setLength(0);
				bAddAndGroup = false;
				bOrNot = bNot;
				size_vvGroup = vvGroup.size();
				for (j=0; j<size_vvGroup; j++) {
					// bNot is reset as each group begins; the NOT written before this group comes
					// from the flag as it stood when the group began.
					bCurNot = bNot;
					bNot = false;
					vgGroup = (Vector)vvGroup.elementAt(j);
					sbtmp2.setLength(0);
					sbtmp2.append('(');
					bAddOrPred = false;
					int size_vgGroup = vgGroup.size();					
					for (int k=0; k<size_vgGroup; k++) {
						vPred = (Vector)vgGroup.elementAt(k);
						sbtmp3.setLength(0);	
						bAddAnd = false;
						size_vPred = vPred.size();
						for (int l=0; l<size_vPred; l++) {
							sa = (String[])vPred.elementAt(l);
							if (sa[3].endsWith(LOGIC_NOT))
								bNot = true;
							// Predicates with a null-valued parameter are left out
							if (vParams == null || !hasNullValueParamInThisPredicate(sa, vParams)) {
								if (bAddAnd) {
									sbtmp3.append(' ')
									.append(LOGIC_AND)
									.append(' ');
								}
								sbtmp3.append(sa[0]).append(' ').append(sa[1]).append(' ').append(sa[2]);
								bAddAnd = true;
							}
						}
						if (sbtmp3.length() > 0) {
							if (bAddOrPred)
								sbtmp2.append(' ').append(LOGIC_OR).append(' ');
							sbtmp2.append(sbtmp3);
							bAddOrPred = true;
						}
					}
					// A length of 1 means only "(" was written because every predicate was left
					// out. Clearing it keeps an empty "()" and its separator out of the output.
					if (sbtmp2.length() > 1)
						sbtmp2.append(')');
					else
						sbtmp2.setLength(0);
					if (sbtmp2.length() > 0) {
						if (bAddAndGroup)
							sbU.append(' ')
								.append(LOGIC_AND)
								.append(bCurNot?(" "+LOGIC_NOT):"")
								.append(' ');
						sbU.append(sbtmp2);
						bAddAndGroup = true;
					}
				}
			// The OR separator is added only after at least one run has produced text, so dropped
			// runs never leave a leading or doubled OR.
			if (sbU.length() > 0) {
				if (bAddOrGroup)
					sb.append(' ')
						.append(LOGIC_OR)
						.append(bOrNot?(" "+LOGIC_NOT):"")
						.append(' ');
				sb.append(sbU);
				bAddOrGroup = true;
			}
		}
		return sb.toString();
	}
	return null;
}
	public void removeJoins() {
	vPsqlJoin.removeAllElements();
}
	
		public String getUsername() {
			return username;
		}
		public void setUsername(String user) {
			username = user;
		}
	public Vector getPsqlTablesVector() {
		return vTables;
	}
		
	public boolean isIgnorePredicateIfParamIsNull() {
		return bIgnorePredicateIfParamIsNull;
	}
	
	/**
	 * Walks backwards so that removeElementAt(i) leaves the joins not yet visited at their
	 * indexes. Each join is checked in order: from-index, from-table, to-index, to-table,
	 * from-column, to-column. The first failure appends a message carrying the 1-based join
	 * number, marks the join not resolved, and moves on to the next join.
	 */
	public void updatePsqlJoins() {
		int			indexOfTableFrom, indexOfTableTo;
		PsqlTable	tableFrom, tableTo;
		PsqlColumn	colFrom, colTo;
		PsqlJoin	pj;
		int			i;
		int			size_vTables;
		int			tableFromIndex;
		int			nPsqlJoins = vPsqlJoin.size();
	
		size_vTables = vTables.size();
		
		for (i=nPsqlJoins-1; i>=0; i--) {
			pj = (PsqlJoin)vPsqlJoin.elementAt(i);
	
			indexOfTableFrom = pj.getIndexOfTableFrom();
			if (indexOfTableFrom >= size_vTables) {
				errors += JResource.getMessage("CAT_PSQL_10", String.valueOf(i+1)) + "\n";
				if (!checkId)
					vPsqlJoin.removeElementAt(i);
				
				pj.setNotResolved();
				continue;
			}
			
			tableFrom = (PsqlTable)vTables.elementAt(indexOfTableFrom);
			if (tableFrom == null) {
				errors += JResource.getMessage("CAT_PSQL_11", String.valueOf(i+1)) + "\n";
				if (!checkId)
					vPsqlJoin.removeElementAt(i);
				
				pj.setNotResolved();
				continue;
			}
	
			pj.setTableFrom(tableFrom);
			tableFromIndex = indexOfTableFrom;
	
			indexOfTableTo = pj.getIndexOfTableTo();
			if (indexOfTableTo >= size_vTables) {
				errors += JResource.getMessage("CAT_PSQL_12", String.valueOf(i+1)) + "\n";
				if (!checkId)
					vPsqlJoin.removeElementAt(i);
				
				pj.setNotResolved();
				continue;
			}
	
			tableTo = (PsqlTable)vTables.elementAt(indexOfTableTo);
			if (tableTo == null) {
				errors += JResource.getMessage("CAT_PSQL_13", String.valueOf(i+1)) + "\n";
				if (!checkId)
					vPsqlJoin.removeElementAt(i);
				
				pj.setNotResolved();
				continue;
			}

			pj.setTableTo(tableTo);
	
			// If the join already holds a column object, the lookup goes through that column's
			// name or mapping name, so the join is rebound to the column instance of the current
			// table. Otherwise the stored string is used.
			if (pj.getColumnFrom() == null) {
				colFrom = ((ver==0)?tableFrom.getColumnByName(pj.sColFrom):tableFrom.getColumnByMappingName(pj.sColFrom));
			}
			else {
				colFrom = (ver==0)?tableFrom.getColumnByName(pj.getColumnFrom().getName()):
					tableFrom.getColumnByMappingName((pj.getColumnFrom()).getMappingName());
			}
	
			if (colFrom == null) {
				errors += JResource.getMessage("CAT_PSQL_14", new Object[] { String.valueOf(i+1), pj.sColFrom }) + "\n";
				if (!checkId)
					vPsqlJoin.removeElementAt(i);
				
				pj.setNotResolved();
				continue;
			}

			pj.setColumnFrom(colFrom);
			pj.idxColFrom = tableFrom.getColumns().indexOf(colFrom);
			
			if (pj.getColumnTo() == null) {
				colTo = ((ver==0)?tableTo.getColumnByName(pj.sColTo):tableTo.getColumnByMappingName(pj.sColTo));
			}
			else {
				colTo = (ver==0)?tableTo.getColumnByName(pj.getColumnTo().getName()):
					tableTo.getColumnByMappingName((pj.getColumnTo()).getMappingName());			
			}
	
			if (colTo == null) {
				errors += JResource.getMessage("CAT_PSQL_15", new Object[] { String.valueOf(i+1), pj.sColTo }) + "\n";
				if (!checkId)
					vPsqlJoin.removeElementAt(i);
				
				pj.setNotResolved();
				continue;
			}	
	
			// This runs only after both columns were found, so a join that fails keeps its
			// previous strings.
			if (ver != 0) {
				pj.sColFrom = colFrom.getName();
				pj.sColTo = colTo.getName();
			}
			
			pj.setColumnTo(colTo);
			pj.idxColTo = tableTo.getColumns().indexOf(colTo);
		}
	}
		/**
		 * Only the union vector's size is checked. Its contents are not inspected.
		 */
		public boolean	hasUnion() {
			if (vUnion.size() == 0)
				return false;
			return true;
		}
	public Object getConnectInfoObj() {
	return objConnectInfo;
}
	/**
	 * Returns null rather than "" when nothing has been reported.
	 */
	public String getResolveErrors() {
	if (errors.length() == 0)
		return null;
	return errors;
}
	public void setConnectInfo(Object newObjConnectInfo) {
	objConnectInfo = newObjConnectInfo;
}
	public String getUserDefinedQueryStmt() {
	return userDefinedQueryStmt;
}
	/**
	 * A null is stored as "", so the getter returns the empty string rather than null.
	 */
	public void setUserDefinedQueryStmt(String newStr) {
	if (newStr == null)
		newStr = "";
	userDefinedQueryStmt = newStr;
}
	protected void removeTables() {
		vTables.removeAllElements();
	}
public void setAltWhereClause(String newAltWhereClause) {
	altWhereClause = newAltWhereClause;
}
	public String getAltWhereClause() {
		return altWhereClause;
	}
	/**
	 * Goes backwards so removals don't skip entries. Null tables and tables not found in vTable by
	 * qualifier, owner and name are removed. Survivors get fresh vectors and the catalog table's
	 * columns. Each removal moves later tables down one position, which changes what the join
	 * indexes checked in updatePsqlJoins point at.
	 */
	public void initialPsqlTables(Vector vTable) {
		PsqlTable	pt, ptTable;
		int i = vTables.size()-1;
		for (; i>=0; i--) {
			pt = (PsqlTable)vTables.elementAt(i);
			if (pt == null) {
				vTables.removeElementAt(i);
				continue;
			}
			ptTable = PsqlTable.getTableByName(vTable, pt.getQualifier(),
				pt.getOwner(), pt.getName(), false);
			if (ptTable == null) {
				vTables.removeElementAt(i);
				continue;
			}
			pt.newVectors();
			pt.setColumns(ptTable.getColumns());
		}
	}
	/**
	 * Rebinds each non-computed selected column to the table in vTables with the same qualifier,
	 * owner and name, and removes the column if none matches. Null entries and computed columns
	 * are kept unchanged. The loop runs backwards because of the removals.
	 */
	public void updateSelColumns() {
	PsqlSelColumn	sc;
	for (int i=vSelCols.size()-1; i>=0; i--) {
		sc = (PsqlSelColumn)vSelCols.elementAt(i);
		if (sc == null)
			continue;
		if (!sc.isCompCol()) {
			sc.table = PsqlTable.getTableByName(vTables, sc.getQualifier(),
			sc.getOwner(), sc.getTableName(), false);
			if (sc.table == null)
				vSelCols.removeElementAt(i);
		}
	}
}
	public void setExtendedWhere(String newSExtWhere) {
	sExtWhere = newSExtWhere;
}
	public String getExtendedWhere() {
	return sExtWhere;
}
	
	/**
	 * Clears both the vector and its string form, so getAndExpressionString returns null
	 * afterwards.
	 */
	public void removeAndConditions() {
		vAndExpression.removeAllElements();
		sAndExpression = null;
	}
	public boolean getStateOfShowTableNames() {
	return bStateOfShowTableNames;
}
	/**
	 * Selected columns are rebound first, then joins. Both read vTables as it currently stands,
	 * not the vTable argument.
	 */
	protected void update(Vector vTable) {
		updateSelColumns();
		updatePsqlJoins();
	}
	public Vector getPsqlJoinsVector() {
	return vPsqlJoin;
}
	public void setPsqlJoinsVector(Vector newVPsqlJoin) {
	vPsqlJoin = newVPsqlJoin;
}
	public void setCheckId(boolean newCheckId) {
	checkId = newCheckId;
}
	public boolean getStateOfUnqualifiedName() {
	return bStateOfUnqualifiedName;
}
	public boolean getStateOfJoinOnPrimaryKey() {
	return bStateOfJoinOnPrimaryKey;
}
	public boolean getStateOfJoinOnLikeName() {
	return bStateOfJoinOnLikeName;
}
	public void setShowMappingName(boolean newBShowMappingName) {
	bShowMappingName = newBShowMappingName;
}

	public void setDistinct(boolean newBDistinct) {
	bDistinct = newBDistinct;
}

/**
 * Every collection starts empty rather than null, so size() and removeAllElements() calls work on
 * a new query.
 */
private void initVectors() {
		vTables  		= new Vector(); 
		vSelCols		= new Vector(); 
		vGroupbySelCols = new Vector();
		vOrderbySelCols = new Vector();
		vPsqlJoin		= new Vector();
		vSCGrps			= new Vector();
		
		vAndExpression	= new Vector();
		
		vHavingExpression = new Vector();
		
		vUnion = new Vector();
	}
	public PsqlQuery() {
		initVectors();
		bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys_Def;
		bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey_Def;
		bStateOfJoinOnLikeName	= bStateOfJoinOnLikeName_Def;
		bStateOfShowTableNames = bStateOfShowTableNames_Def;
		bShowMappingName = bShowMappingName_Def;
		bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts_Def;
		bAutoQuote = bAutoQuote_Def;
	}
	/**
	 * Restores the non-transient fields, then sets the transient errors field back to "".
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		errors = "";
	}
	public void setSQLMapInfo(SQLMapInfo newSqlMapInfo) {
	sqlMapInfo = newSqlMapInfo;
}
	public SQLMapInfo getSQLMapInfo() {
	return sqlMapInfo;
}
	/**
	 * A blank or whitespace-only clause is stored as null, so getReplacedWhere returns either null
	 * or non-blank text.
	 */
	public void setReplacedWhere(String sWhere) {
		sReplWhere = sWhere;
		if (sWhere != null && sWhere.trim().length() == 0)
			sReplWhere = null;
	}
	
	public String getReplacedWhere() {
		return sReplWhere;
	}
	public String getPassword() {
		return password;
	}
	public boolean getShare() {
		return share;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setShare(boolean share) {
		this.share = share;
	}
				
	public boolean getStateOfAutoQuote() {
	return bAutoQuote;
}
	
		public boolean hasCompCols() {
			return DbTools.hasCompCols(vSelCols);
		}
		
		/**
		 * Checks all four elements, including the logic token, at each position SQLTraveler.find
		 * reports. The upper-cased text at each position is compared with vParams entries by
		 * equals, so only upper-case entries can match. Returns true at the first match.
		 */
		protected static boolean hasNullValueParamInThisPredicate(String[] sa, Vector vParams) {
			// sa = [ LHS, OPERATOR, RHS, LOGICOPERATOR]
			Vector	vPositions;
			SQLTraveler.Position	p;
			
			for (int m=0; m<sa.length; m++) {
				vPositions = SQLTraveler.find(sa[m]);
				if (vPositions != null && vPositions.size() != 0) {
					for (int n=0; n<vPositions.size(); n++) {
						p = (SQLTraveler.Position)vPositions.elementAt(n);
						if (vParams.contains(sa[m].substring(p.start, p.end).toUpperCase()))
							return true;
					}
				}
			}
			return false;
		}
		
		/**
		 * Builds a getCopy of each table, then removes each selected column from its copy. The
		 * copy is matched by qualifier, owner, name and correlation name, so the same table under
		 * two correlation names is handled separately. Columns not bound to a table are skipped.
		 */
		public Vector getTablesForUnselectedCols() {
			Vector vTempTables = new Vector();

			int	i;
			int		size_vTables = vTables.size();
			for (i=0; i<size_vTables; i++) {
				vTempTables.addElement(((PsqlTable)vTables.elementAt(i)).getCopy());
			}
			
			PsqlSelColumn	sc;
			PsqlTable		tempTable;
			PsqlColumn		temp2;

			int size_vSelCols = vSelCols.size(); 
			for (i=0; i<size_vSelCols; i++) {
				sc = (PsqlSelColumn)vSelCols.elementAt(i);
				if (sc.table == null)
					continue;
				
				tempTable = PsqlTable.getTableByName(vTempTables, sc.table.getQualifier(),
					sc.table.getOwner(), sc.table.getName(), sc.table.getCorrelationName(), false);	
				if (tempTable != null) {
					temp2 = tempTable.getColumnByName(sc.getName());
					if (temp2 != null)
						tempTable.columns.removeElement(temp2);
				}
			}

			return vTempTables;
		}
	public Vector getHavingExpressionVector() {
	return vHavingExpression;
}
	public Vector getSelColsVector() {
	return vSelCols;
}
	public Vector getGroupbyColsVector() {
	return vGroupbySelCols;
}
	public Vector getOrderbyColsVector() {
	return vOrderbySelCols;
}
		public boolean isShowMappingName() {
			return bShowMappingName;
		}
}
