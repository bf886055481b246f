/*
 * Holds one table reference of a query model. It stores the catalog qualifier, schema owner, name,
 * correlation name and mapping name, plus vectors of columns, foreign keys and primary-key columns
 * and flags for the object type. Instance methods build display names and SQL table references;
 * when an SQLMapInfo is given, names are looked up in its table map, and quoting goes through
 * DbTools. Static helpers search a Vector of PsqlTable objects by plain name, mapping name,
 * correlation name or the full qualifier/owner/name key. getCopy deep-copies columns and key lists
 * but shares the attached data object.
 */
package toolkit.db;

import guitools.GuiUtil;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

public class PsqlTable
{
	public String owner;

	public String name;

	/**
	 * Key into an SQLMapInfo table map; every lookup upper-cases it first, and getShowName can
	 * show it instead of the real name.
	 */
	public String mappingName;

	/**
	 * Chooses whether getShowName() prefers the mapping name; setShowMappingName also pushes the
	 * same choice down to every column.
	 */
	private boolean showMappingName;

	public PsqlTable()
	{
		// All name parts start null, the vectors start empty, and isTable starts true, so a bare
		// instance counts as a plain table.
		connection = null;

		qualifier = null;
		owner = null;
		name = null;
		correlationName = null;
		mappingName = null;

		// The vectors must exist before any column or key method runs, because those methods call
		// size() and addElement on them directly.
		newVectors();
		showMappingName = false;
		notResolved = false;
		gotPFK = false;
		isTable = true;
		isSystemTable = false;
		isView = false;
		isSynonym = false;
		isAlias = false;
		oData = null;
	}

	public PsqlTable( String catalog, String schema, String name,
			String strType )
	{
		newVectors();
		qualifier = catalog;
		this.owner = schema;
		this.name = name;

		// A null or blank type falls back to "TABLE", so such a table gets isTable true and all
		// other flags false.
		if( strType == null || strType.trim().equals( "" ) )
			strType = new String( "TABLE" );

		// The flags are substring tests and are not exclusive: "SYSTEM TABLE" sets both isTable
		// and isSystemTable, since it contains "TABLE".
		isTable = ( strType.indexOf( "TABLE" ) != -1 );
		isSystemTable = ( strType.indexOf( "SYSTEM TABLE" ) != -1 );
		isView = ( strType.indexOf( "VIEW" ) != -1 );
		isSynonym = ( strType.indexOf( "SYNONYM" ) != -1 );
		isAlias = ( strType.indexOf( "ALIAS" ) != -1 );

		showMappingName = false;
		notResolved = false;
		gotPFK = false;
		oData = null;
	}

	/**
	 * Each column, foreign key and primary-key column is copied through its own getCopy, so the
	 * copy's lists can be edited independently. Name strings and oData are shared by reference.
	 * The method is synchronized on the source table.
	 */
	public synchronized PsqlTable getCopy()
	{
		PsqlTable pTab = new PsqlTable();
		pTab.connection = connection;
		pTab.qualifier = qualifier;
		pTab.owner = owner;
		pTab.name = name;
		pTab.correlationName = correlationName;
		pTab.mappingName = mappingName;
		pTab.showMappingName = showMappingName;

		// The new vectors are sized to the source vectors before being filled element by element.
		pTab.columns = ( columns == null ? new Vector() :
				new Vector( columns.size() ) );
		int n = columns.size();
		for( int i = 0; i < n; i++ )
		{
			PsqlColumn pCol = (PsqlColumn)columns.elementAt( i );
			pTab.columns.addElement( pCol.getCopy() );
		}

		pTab.vFKeys = ( vFKeys == null ? new Vector() :
				new Vector( vFKeys.size() ) );
		n = vFKeys.size();
		for( int i = 0; i < n; i++ )
		{
			PsqlFKey pFKey = (PsqlFKey)vFKeys.elementAt( i );
			pTab.vFKeys.addElement( pFKey.getCopy() );
		}

		pTab.vPKeyCols = ( vPKeyCols == null ? new Vector() :
				new Vector( vPKeyCols.size() ) );
		n = vPKeyCols.size();
		for( int i = 0; i < n; i++ )
		{
			PsqlKeyCol pKeyCol = (PsqlKeyCol)vPKeyCols.elementAt( i );
			pTab.vPKeyCols.addElement( pKeyCol.getCopy() );
		}

		pTab.gotPFK = gotPFK;
		pTab.isTable = isTable;
		pTab.isSystemTable = isSystemTable;
		pTab.isView = isView;
		pTab.isSynonym = isSynonym;
		pTab.isAlias = isAlias;

		// Only the reference is copied, so the original and the copy point to the same attached
		// object.
		pTab.oData = oData;

		pTab.notResolved = notResolved;

		return pTab;
	}

	// ---------------------------------------------------transient variables

	transient public boolean gotPFK;

	/**
	 * Set only through setNotResolved, and no shown method clears it; getCopy carries it over.
	 */
	transient private boolean notResolved;

	/**
	 * Holds PsqlColumn elements, filled through addPsqlColumn or replaced with setColumns.
	 */
	transient public Vector columns;

	/**
	 * Holds PsqlFKey elements; findSameFKey searches it by the referenced primary-key table.
	 */
	transient public Vector vFKeys;

	/**
	 * Holds PsqlKeyCol elements, deep-copied by getCopy.
	 */
	transient public Vector vPKeyCols;

	transient public boolean isTable;

	transient public boolean isSystemTable;

	transient public boolean isView;

	transient public boolean isSynonym;

	// ---------------------------------------------------transient variables

	// ---------------------------------------------------
	public void setDataObj( Object o )
	{
		oData = o;
	}

	// ---------------------------------------------------
	public Object getDataObj()
	{
		return oData;
	}

	transient public boolean isAlias;

	/**
	 * An arbitrary object attached by callers; this class only stores it, returns it and passes it
	 * along in getCopy.
	 */
	transient public Object oData;

	/**
	 * Connection of this table.
	 */
	public String connection;

	/**
	 * Catalog part of the name; it is printed as the first segment only at qualification level 2.
	 */
	public String qualifier;

	/**
	 * Alias of the table; setCorrelationName turns an empty string into null, and every builder
	 * treats a whitespace-only value as absent.
	 */
	public String correlationName;

	// ---------------------------------------------------
	public String getName()
	{
		return name;
	}

	// ------------------------------------------------------- util
	public void newVectors()
	{
		columns = new Vector();
		vFKeys = new Vector();
		vPKeyCols = new Vector();
	}

	// ---------------------------------------------------
	public void setMappingName( String s )
	{
		mappingName = s;
	}

	// ---------------------------------------------------
	public String getMappingName()
	{
		return mappingName;
	}

	// --
	public String getCorrelationName()
	{
		return correlationName;
	}

	// --
	public boolean isShowMappingName()
	{
		return showMappingName;
	}

	// --
	public void setShowMappingName( boolean b )
	{
		// Every column receives the same flag, so table and column display names follow the same
		// setting.
		showMappingName = b;
		int n = columns.size();

		for( int i = 0; i < n; i++ )
		{
			PsqlColumn pCol = (PsqlColumn)columns.elementAt( i );
			pCol.setShowMappingName( b );
		}
	}

	// ---------------------------------------------------
	public String getShowName()
	{
		return getShowName( showMappingName );
	}

	/**
	 * Uses the mapping name only when it is requested and non-null, otherwise the real name. A
	 * non-blank correlation name wraps the result; for example, correlation "o" and name "ORDERS"
	 * give "o (ORDERS)".
	 */
	public String getShowName( boolean use_mapping_names )
	{
		String tname = null;
		if( use_mapping_names == true )
		{
			if( mappingName == null )
				tname = name;
			else
				tname = mappingName;
		}
		else
			tname = name;
		if( correlationName != null
				&& correlationName.trim().length() != 0 )
			tname = correlationName + " (" + tname + ")";
		return tname;
	}

	/**
	 * Linear search for the first foreign key whose referenced table matches all three parts,
	 * compared case-sensitively. Null values on either side are compared as "", so a null argument
	 * matches a null or empty field.
	 */
	public PsqlFKey findSameFKey( String primKeyTableQualifier,
			String primKeyTableOwner,
			String primKeyTableName )
	{
		int n = vFKeys.size();
		for( int i = 0; i < n; i++ )
		{
			PsqlFKey pFK = (PsqlFKey)vFKeys.elementAt( i );
			if( pFK != null )
			{
				// These replacements change the arguments only on the first non-null key; later
				// passes see strings that were already replaced.
				if( primKeyTableQualifier == null )
					primKeyTableQualifier = "";
				if( primKeyTableOwner == null )
					primKeyTableOwner = "";
				if( primKeyTableName == null )
					primKeyTableName = "";
				if( primKeyTableQualifier.equals( pFK.pkqlf == null ? ""
						: pFK.pkqlf ) )
					if( primKeyTableOwner.equals( pFK.pkowner == null ? ""
							: pFK.pkowner ) )
						if( primKeyTableName.equals( pFK.pkname == null
								? ""
								: pFK.pkname ) )
							return pFK;
			}
		}

		return null;
	}

	// ---------------------------------------------------
	public void addPsqlColumn( PsqlColumn pc )
	{
		columns.addElement( pc );
	}

	// ---------------------------------------------------
	public void setCorrelationName( String corrName )
	{
		// Only an empty string is cleared to null; a whitespace-only value is stored as given, and
		// the name builders then skip it through their trim() checks.
		if( corrName != null && corrName.length() > 0 )
			correlationName = corrName;
		else
			correlationName = null;
	}

	/**
	 * Level 0 gives only the name, 1 gives owner.name and 2 gives qualifier.owner.name; the work
	 * is done by the static overload.
	 */
	public String getQaulifiedName( int level, SQLMapInfo map )
	{
		return getQaulifiedName( level, qualifier, owner, name, mappingName,
				map );
	}
	/**
	 * Same as the plain form, but quoting uses the caller's open quote, separator and close quote.
	 */
	public String getQaulifiedQuotedName( int level,
			String openQuote,
			String separator,
			String closeQuote,
			SQLMapInfo map )
	{
		return getQaulifiedName( level, qualifier, owner, name, mappingName,
				openQuote, separator, closeQuote, map );
	}

	// --- static
	public static String getQaulifiedName( int level,
		String qualifier,
		String owner,
		String tableName,
		String mappingName,
		SQLMapInfo sqlMap )
	{
		String[] names;
		String name;
		
		// The printed segments come from the split result, but a prefix is added only when the
		// original owner or qualifier argument is non-empty. For example, level 2 with qualifier
		// "C", owner "S", name "T" and no map gives C.S.T, each part quoted when DbTools decides
		// it needs quoting.
		names = PsqlTable.splitQualifiedName( qualifier, owner, tableName,
			mappingName, sqlMap );
		name = DbTools.quotedWhenNeed( names[ 2 ] );
		
		// Prefixes are added innermost first, owner and then qualifier, so the result reads
		// qualifier.owner.name. Every level other than 1 or 2 returns the name alone.
		switch( level )
		{
		case 2: // qualifier
			if( owner != null && owner.length() > 0 )
				name = DbTools.quotedWhenNeed( names[ 1 ] )
					+ "." + name;
			if( qualifier != null && qualifier.length() > 0 )
				name = DbTools.quotedWhenNeed( names[ 0 ] )
					+ "." + name;
			break;
		case 1: // schema
			if( owner != null && owner.length() > 0 )
				name = DbTools.quotedWhenNeed( names[ 1 ] )
					+ "." + name;
			break;
		case 0:
		default:
			// nothing
			break;
		}
		return name;
	}
	public static String getQaulifiedName( int level,
			String qualifier,
			String owner,
			String tableName,
			String mappingName,
			String openQuote,
			String separator,
			String closeQuote,
			SQLMapInfo sqlMap )
	{
		String name;
		String[] names = splitQualifiedName( qualifier,
				owner,
				tableName,
				mappingName,
				sqlMap );
		// Same logic as the other static overload; the joining dot between segments is still a
		// literal ".", whatever the separator argument is.
		name = DbTools.quotedWhenNeed( names[ 2 ],
				openQuote,
				separator,
				closeQuote );
		
		switch( level )
		{
		case 2: // qualifier
			if( owner != null && owner.length() > 0 )
				name = DbTools.quotedWhenNeed( names[ 1 ],
						openQuote,
						separator,
						closeQuote ) + "." + name;
			if( qualifier != null && qualifier.length() > 0 )
				name = DbTools.quotedWhenNeed( names[ 0 ],
						openQuote,
						separator,
						closeQuote ) + "." + name;
			break;
		case 1: // schema
			if( owner != null && owner.length() > 0 )
				name = DbTools.quotedWhenNeed( names[ 1 ],
						openQuote,
						separator,
						closeQuote ) + "." + name;
			break;
		case 0:
		default:
			// nothing
			break;
		}
		return name;
	}

	// ------------------------------------------------------------ util
	// --- static
	private static String[] splitQualifiedName( String qualifier,
		String owner,
		String tableName,
		String mappingName,
		SQLMapInfo sqlMap )
	{
		// Returns the parts in the order qualifier, owner, name. Without a map the arguments pass
		// through unchanged. With a map, the upper-cased mapping name is looked up and the full
		// string is split at its first and last dot: "CAT.SCH.TAB" gives CAT, SCH, TAB; "SCH.TAB"
		// gives null, SCH, TAB; "A.B.C.D" gives A, B.C, D.
		int lastdot, firstdot;
		String[] names = new String[3];
		String full;
		
		// --- if no SQL-map is passed as argument, 
		//     the given name parts are returned as they are
		if( sqlMap == null )
		{
			names[ 0 ] = qualifier;
			names[ 1 ] = owner;
			names[ 2 ] = tableName;
			return names;
		}
		
		// ---1. look up full qualified name
		full = (String)sqlMap.getTabMap().get( mappingName.toUpperCase() );
		
		// --- 2. split in elements
		firstdot = full.indexOf( "." );
		lastdot = full.lastIndexOf( "." );
		if( lastdot == -1 )
		{
			// there's no dot, meaning only one name
			names[ 0 ] = null;
			names[ 1 ] = null;
			names[ 2 ] = full;
		}
		else if( firstdot == lastdot )
		{
			// there's only one dot
			names[ 0 ] = null;
			names[ 1 ] = full.substring( 0, firstdot );
			names[ 2 ] = full.substring( lastdot+1 );
		}
		else
		{
			// there are two dots
			names[ 0 ] = full.substring( 0, firstdot );
			names[ 1 ] = full.substring( firstdot+1, lastdot );
			names[ 2 ] = full.substring( lastdot+1 );
		}
		
		return names;
	}

	// ---------------------------------------------------
	public boolean isNotResolved()
	{
		return notResolved;
	}

	// ---------------------------------------------------
	public void setNotResolved()
	{
		notResolved = true;
	}

	// ------------ util
	public boolean equals( PsqlTable tab )
	{
		// --- util
		if( tab == null )
			return false;

		// Declared with a PsqlTable parameter, this method overloads Object.equals rather than
		// overriding it, so it runs only where the argument's static type is PsqlTable. Names are
		// compared through GuiUtil.areEqualIgnoreCase and the type flags exactly; the connection
		// and the column and key vectors are not compared.
		if( GuiUtil.areEqualIgnoreCase( qualifier, tab.qualifier )
				&& GuiUtil.areEqualIgnoreCase( owner, tab.owner )
				&& GuiUtil.areEqualIgnoreCase( name, tab.name )
				&& GuiUtil.areEqualIgnoreCase( correlationName,
					tab.correlationName )
				&& GuiUtil.areEqualIgnoreCase( mappingName, tab.mappingName )
				&& isTable == tab.isTable
				&& isSystemTable == tab.isSystemTable
				&& isView == tab.isView && isSynonym == tab.isSynonym
				&& isAlias == tab.isAlias )
			return true;
		return false;
	}

	// ------------ util
	public String toString()
	{
		String s;

		// --- util
		s = super.toString();
		// Appends connection, qualifier, owner, name, correlation name and mapping name in that
		// order, separated by " | ".
		s += " [" + connection + " | " + qualifier + " | " + owner + " | "
				+ name + " | " + correlationName +
				" | " + mappingName + "]";
		return s;
	}

	// ------ static
	public static PsqlTable getTableByWitchName( Vector vTabs, 
		String tableName,
		boolean useMappingName )
	{
		boolean bFound;
		PsqlTable pTab;
		String n;
		
		// Returns the first table whose name, or mapping name when useMappingName is true, equals
		// tableName exactly and case-sensitively; tables with a null name never match.
		if( vTabs == null )
			return null;
		
		pTab = null;
		bFound = false;
		int nSize = vTabs.size();
		// The loop stops at the first match. When nothing matches, pTab is left holding the last
		// element, which is why the result depends on bFound.
		for( int i = 0; !bFound && i < nSize; i++ )
		{
			pTab = (PsqlTable)vTabs.elementAt( i );
			n = useMappingName ? pTab.getMappingName() : pTab.getName();
			bFound = n != null && n.equals( tableName );
		}
		return bFound ? pTab : null;
	}
	public static PsqlTable getTableByName( Vector vTabs, 
			String qualifier,
			String owner,
			String tableName,
			boolean useMappingName )
		{
			// Passes a null correlation name, which becomes "", so only tables without a
			// correlation name, or with a blank one, can match.
			return getTableByName( vTabs,
				qualifier,
				owner,
				tableName,
				null,
				useMappingName );
		}
	/**
	 * Returns the first column whose display name or plain name equals colName exactly.
	 */
	public PsqlColumn getColumnByWhichName( String colName,
			boolean useShowColumnName )
	{
		PsqlColumn pCol;
		String n;
		boolean bFound;
		
		pCol = null;
		bFound = false;
		int nSize = columns.size();
		for( int i = 0; !bFound && i < nSize; i++ )
		{
			pCol = (PsqlColumn)columns.elementAt( i );
			n = useShowColumnName ? pCol.getShowName() : pCol.getName();
			bFound = n.equals( colName );
		}
		return bFound ? pCol : null;
	}

	public PsqlColumn getColumnByName( String colName )
	{
		return getColumnByWhichName( colName, false );
	}

	public PsqlColumn getColumnByShowName( String colName )
	{
		return getColumnByWhichName( colName, true );
	}

	/**
	 * Compares each column's mapping name with colName using equals and returns the first column
	 * that matches.
	 */
	public PsqlColumn getColumnByMappingName( String colName )
	{
		int n = columns.size();
		for( int i = 0; i < n; i++ )
		{
			PsqlColumn pCol = (PsqlColumn)columns.elementAt( i );
			if( pCol.getMappingName().equals( colName ) )
				return pCol;
		}
		return null;
	}

	// ---- static
	public static PsqlTable getTableByName( Vector vTabs,
		String qualifier,
		String owner,
		String tableName,
		String correlationName,
		boolean useMappingName )
	{
		boolean bFound;
		PsqlTable pTab, pTabRef;
		String n;
		
		// --- util
		if( vTabs == null )
			return null;
		// Null arguments become "". Each candidate's null or blank parts also become "", so a null
		// argument and a whitespace-only field match each other. tableName is not normalized, so a
		// null tableName matches nothing.
		if( qualifier == null )
			qualifier = "";
		if( owner == null )
			owner = "";
		if( correlationName == null )
			correlationName = "";
		
		// --- sequentially search desired table reference
		pTab = null;
		bFound = false;
		for( int i = 0, e = vTabs.size(); !bFound && i < e; i++ )
		{
			pTabRef = (PsqlTable)vTabs.elementAt( i );
			n = useMappingName ? pTabRef.getMappingName() : pTabRef.getName();
			// The name is checked first; each failing part skips to the next candidate through
			// continue.
			if( n == null || ! n.equals( tableName ) )
				continue;
			n = pTabRef.getQualifier();
			if( n == null )
				n = "";
			// A whitespace-only part counts as empty, but a non-blank value is compared exactly
			// and is not trimmed.
			if( n.trim().length() == 0 )
				n = "";
			if( ! n.equals( qualifier ) )
				continue;
			n = pTabRef.getOwner();
			if( n == null )
				n = "";
			if( n.trim().length() == 0 )
				n = "";
			if( ! n.equals( owner ) )
				continue;
			n = pTabRef.getCorrelationName();
			if( n == null )
				n = "";
			if( n.trim().length() == 0 )
				n = "";
			if( ! n.equals( correlationName ) )
				continue;
			
			pTab = pTabRef;
			bFound = true;
		}
		
		 // --- done
		return pTab;
	}

	// ------ static
	public static PsqlTable getTableByTable( Vector vTabs, 
			PsqlTable newtab )
		{
		// Matches on the qualifier, owner and name of newtab; newtab's own correlation name is
		// ignored, while candidates must have no correlation name.
		if(newtab == null)
		return null;
		return getTableByName( vTabs,newtab.getQualifier(),newtab.getOwner(),newtab.getName(),false ); 
		}

	// ------ static
	public static PsqlTable getTableByMappingName( Vector t, 
			String s )
	{
		return getTableByWitchName( t, s, true );
	}

	public static PsqlTable getTableByCorrName( Vector t, 
			String s )
	{
		boolean bFound;
		PsqlTable pTab;
		String n;
		
		// Returns the first table whose correlation name equals s exactly; tables without a
		// correlation name are skipped.
		if( t == null || s == null )
			return null;
		
		pTab = null;
		bFound = false;
		int nSize = t.size();
		for( int i = 0; !bFound && i < nSize; i++ )
		{
			pTab = (PsqlTable)t.elementAt( i );
			n = pTab.getCorrelationName();
			if( n == null )
				continue;
			bFound = n.equals( s );
		}
		return bFound ? pTab : null;
	}

	// ------ static
	public static PsqlTable getTableByName( Vector t,
		String tablename )
	{
		return getTableByWitchName( t, tablename, false );
	}
	
	// --- setter / getter
	public Vector getColumns()
	{ return columns; }
	/**
	 * The old vector is emptied before it is replaced, so any caller still holding it (for example
	 * from getColumns) now sees it empty.
	 */
	public void setColumns( Vector v )
	{ if( columns != null ) columns.removeAllElements(); columns = v; }
	public Vector getPKeyCols()
	{ return vPKeyCols; }
	public Vector getFKeys()
	{ return vFKeys; }
	public boolean isTable()
	{ return isTable; }
	public boolean isSystemTable()
	{ return isSystemTable; }
	public boolean isSynonym()
	{ return isSynonym; }
	public boolean isAlias()
	{ return isAlias; }
	public boolean isView()
	{ return isView; }
	public String getQualifier()
	{ return qualifier; }
	public void setQualifier( String q )
	{ qualifier = q; }
	public String getOwner()
	{ return owner; }
	public void setOwner( String o )
	{ owner = o; }
	public void setName( String tableName )
	{ name = tableName; }
	public void setConnection( String s )
	{ connection = s; }
	public String getConnection()
	{ return connection; }
	public void setType(String s)
	{
		String tp = s;
		// Uses the same substring rules as the constructor, but a null type becomes an empty
		// string and clears every flag, where the constructor falls back to "TABLE".
		if(tp == null)
			tp = new String();
		isTable = ( tp.indexOf( "TABLE" ) != -1 );
		isSystemTable = ( tp.indexOf( "SYSTEM TABLE" ) != -1 );
		isView = ( tp.indexOf( "VIEW" ) != -1 );
		isSynonym = ( tp.indexOf( "SYNONYM" ) != -1 );
		isAlias = ( tp.indexOf( "ALIAS" ) != -1 );
	}
	
	public String getNameCorr(SQLMapInfo sqlMap)
	{
		// Without a map, returns the non-blank correlation name or else the name. With a map, the
		// upper-cased correlation name, or else the mapping name, is looked up and the map's value
		// is returned, which may be a dotted full name.
		if(sqlMap == null)
		{
		  if( correlationName != null && 
		      correlationName.trim().length() != 0 )
						return correlationName;
				else
								return name;
		}
		else
		{
			if(correlationName != null && correlationName.trim().length() != 0)
				return (String)sqlMap.getTabMap().get(correlationName.toUpperCase());
			else
				return (String)sqlMap.getTabMap().get(mappingName.toUpperCase());
		}
	}
	
	public String getNameCorr()
	  { return getNameCorr( null ); }

	public String getCorrelationName(SQLMapInfo sqlMap)
	{
		if(sqlMap == null)
		{
			return correlationName;
		}
		else
		{
			// With a map, the upper-cased correlation name is used as the lookup key.
			return (String)sqlMap.getTabMap().get(correlationName.toUpperCase());
		}
	}
	public String getName(SQLMapInfo sqlMap)
	{
		if(sqlMap == null)
		{
			return name;
		}
		else
		{
			// With a map, returns the table-map value for the upper-cased mapping name instead of
			// the stored name.
			return (String)sqlMap.getTabMap().get(mappingName.toUpperCase());
		}
	}
	public String getQaulifiedNameCorr(int level,
		String openQuote,
		String separator,
		String closeQuote,
		SQLMapInfo sqlMap) {
			
			// A non-blank correlation name is returned alone, quoted as needed and with no
			// qualifier prefix; otherwise the full qualified name is built at the given level.
			if(correlationName != null && correlationName.trim().length() != 0)
			{
				return DbTools.quotedWhenNeed(
					sqlMap==null ? correlationName:
						(String)sqlMap.getTabMap().get(correlationName.toUpperCase()),
					openQuote,
					separator,
					closeQuote );
			}
			else
			{
				return getQaulifiedName(
					level,qualifier,owner,name,mappingName,
					openQuote,separator,closeQuote,sqlMap);
			}
		}
	
	public String getQaulifiedNameCorr(int level, SQLMapInfo sqlMap) {
		
		// Same choice as the quote-aware overload, using DbTools' default quoting.
		if(correlationName != null && correlationName.trim().length() != 0)
		{
		  return DbTools.quotedWhenNeed(
			sqlMap==null ? correlationName:
				(String)sqlMap.getTabMap().get(correlationName.toUpperCase()));
		}
		else
		{
			return getQaulifiedName(
				level,qualifier,owner,name,mappingName,sqlMap);
		}
	}
	public String getTableRef(int linkOptions, SQLMapInfo map)
	{
		String t;
		
		// linkOptions serves as the qualification level. A non-blank correlation name is appended
		// after a space; for example, level 1 with owner S, name T, correlation x and no map gives
		// "S.T x".
		t = getQaulifiedName( linkOptions, map );
		if( correlationName != null && correlationName.trim().length() != 0 )
			t += " " + DbTools.quotedWhenNeed(
				map == null ? correlationName :
							  (String)map.getTabMap().get(
							  	correlationName.toUpperCase() ) );
		return t;
	}

	public String getTableRef(int linkOptions, 
			String openQuote,
			String separator,
			String closeQuote,
			SQLMapInfo map) {
		
		String t;
		
		// Same as the other table-reference builder, but both the name and the alias use the
		// caller's quote characters and separator.
		t = getQaulifiedQuotedName( linkOptions,
			openQuote, separator, closeQuote, map );
		if( correlationName != null && correlationName.trim().length() != 0 )
			t += " " + DbTools.quotedWhenNeed(
				map == null ? correlationName :
							  (String)map.getTabMap().get(
							  	correlationName.toUpperCase() ),
				openQuote, separator, closeQuote );
		return t;
		}


	/**
	 Copies 'table type' flags from given table <code>pTab</code> to 
	 <i>this</i> table.
	 */
	public void copyTableTypesFrom( PsqlTable pTab )
	{
		// --- util
		if( pTab == null )
			return;
		
		// A null source leaves this table untouched; names, vectors, gotPFK and notResolved are
		// not copied.
		isTable = pTab.isTable();
		isSystemTable = pTab.isSystemTable();
		isView = pTab.isView();
		isSynonym = pTab.isSynonym();
		isAlias = pTab.isAlias(); 
	}
}
