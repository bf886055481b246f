/*
 * Represents a database table, view, alias or synonym inside a connection, holding its type,
 * qualifier, owner and name plus JetUField children. When built from a TableInfo, InitAfterCreate
 * turns each column into a field under a unique mapping name found by getMappingName. Parameter
 * links are kept as text of the form name=value;name=value and parsed lazily into paramLinkCache;
 * setParamLinks clears the cache, and bindParameter replaces both the cache and the text.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;

import toolkit.db.TableInfo;

public class JetUTableView extends JetUResourceContainer
{

	
	/**
	 * The type codes are distinct bits, so TYPE_MASK_ALL, 0x000f, is all four OR-ed together.
	 */
	public static final int TYPE_TABLE		= 0x0001;
	public static final int TYPE_VIEW		= 0x0002;
	public static final int TYPE_ALIAS		= 0x0004;
	public static final int TYPE_SYNONYM	= 0x0008;
	public static final int TYPE_MASK_ALL	= 0x000f;
	public JetEnumeration tableType =new JetEnumeration(this,"TableType");
	public JetString qualifier=new JetString(this,"Qualifier");
	public JetString owner= new JetString(this,"Owner");
	public JetString		tableName = new JetString(this,"TableName");
	public TableInfo		table = null;
	private  JetString paramLinks = new JetString(this,"ObjParamLinks");
	private Hashtable paramLinkCache = null;
	public void addField(JetUField f)
	{			
		add(f);
		f.InitAfterCreate();
	}

	public String getOwner() {
		return owner.get();
	}

	public void setOwner(String s) {
		owner.set(s);
	}

	public JetUParameter getBindParameter(String paramname) {
		String uParamName = getBindUPName(paramname);
		 if (null != uParamName) {
			 return getDatabase().getParameterByResourceName(uParamName);
		 }
		 return null;
	}
	
	
	/**
	 * Registers the four type choices; the constructors call this before setting tableType, so the
	 * value they set has a matching choice.
	 */
	protected void initialize()
	{
		tableType.add("Table",new Integer(TYPE_TABLE));
		tableType.add("View",new Integer(TYPE_VIEW));
		tableType.add("Alias",new Integer(TYPE_ALIAS));
		tableType.add("Synonym",new Integer(TYPE_SYNONYM));
	}

	
	public JetObject add(JetObject child, int index)
	{		
		super.add(child,index);
		return child;
	}
	
	
	/**
	 * With no separator the plain column name is tried first; otherwise, or if that name is
	 * rejected, it becomes resource name + separator + column, using defaultSeparator when sep is
	 * null. For table ORDERS, column ID and '_' the tries are ORDERS_ID, then ORDERS_ID1,
	 * ORDERS_ID2 and so on.
	 */
	public String getMappingName(String oname, Character sep)
	{
		StringBuffer errMsg = new StringBuffer();
		JetUDatabase db = getDatabase();
		String newname = null;
		String temp = null;
		int i=1;
		boolean ok = false;
		char realSep = (sep==null?JetUConnection.defaultSeparator:sep.charValue());
		if (sep==null) {
			ok = db.IsMappingNameOK(oname,errMsg);
		}
		newname = oname;
		if (!ok) {
			newname = getResourceName()+realSep+oname;
			ok = db.IsMappingNameOK(newname, errMsg);
		}
		temp = newname;
		// Appends a growing counter to the last candidate; the loop ends only when IsMappingNameOK
		// returns true.
		while(!ok)
		{     
			newname = temp + (i++);
			ok = db.IsMappingNameOK(newname , errMsg);
		}
		return newname;
	}

	
	public String getTableName() {
		return tableName.get();
	}
	public void setTableName(String s) { tableName.set(s);  }
	
	/**
	 * Matches the column name case-insensitively and returns the first hit, or null if none
	 * matches; every child must be a JetUField for the cast.
	 */
	public JetUField getFieldByFieldName(String fieldname)
	{
		Vector v = getChildren();
		JetUField f;
		for (int i=0, n= v.size(); i< n ; i++)
		{
			f  = (JetUField)v.elementAt(i) ;
			if ( f.getFldName().equalsIgnoreCase(fieldname))
			{
				return f;
			}
		}
		return null;
	}

	
	public boolean isSimilar (JetUResourceContainer obj)
	{
		return super.isSimilar(obj) && tableType.equal(((JetUTableView)obj).tableType) &&
			tableName.equal(((JetUTableView)obj).tableName)
			;
	}
	/**
	 * For a JDBC connection that uses one specific object driver class, the qualifier and owner
	 * are overwritten with fixed values after loading.
	 */
	public void InitAfterLoad ()
	{
		super.InitAfterLoad();
		JetUConnection conn = getDatabase().getConnection();
		if (conn instanceof JetUJDBCConnection)
		{
			JetUJDBCConnection jdbcconn = (JetUJDBCConnection)conn;
			if (jdbcconn.getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver"))
			{
				qualifier.set("mirevo");
				owner.set("object");
			}
		}
	}
	
	/**
	 * Joins each entry as key=value with ';' separators and drops the trailing one, so {p1=U1,
	 * p2=U2} gives p1=U1;p2=U2 in Hashtable enumeration order; an empty table gives an empty
	 * string.
	 */
	private String formatParamLinks(Hashtable parmLinks) {
		  String uPars = "";
		  String fPar ;
		  
		  for (Enumeration en = parmLinks.keys();en.hasMoreElements();) {
			  fPar = (String) en.nextElement();
			  uPars += fPar + "=" + parmLinks.get(fPar) + ";";
		  }
		  
		  if (uPars.length() > 0)
			  uPars = uPars.substring(0, uPars.length()-1 );
		return uPars;
	}
	public void setParamLinks(String s) {
		paramLinks.set(s);
		paramLinkCache=null;
	}
	public String getParamLinks() {
		return paramLinks.get();
	}
	public JetUField getFieldByResourceName(String resourceName) {
		
		Vector v = getChildren();
		JetUField f;
		for (int i=0, n= v.size(); i< n ; i++)
		{
			f  = (JetUField)v.elementAt(i) ;
			if ( f.getResourceName().equalsIgnoreCase(resourceName))
			{
				return f;
			}
		}
		return null;
	}

	public Hashtable getParamLink() {
		if (null == paramLinkCache)
			paramLinkCache = parseParamLinks(paramLinks.get());
		return paramLinkCache;
	}
	/**
	 * StringTokenizer skips empty segments, and each token is split at its first '=': a=b=c maps a
	 * to b=c, tokens without '=' are dropped, and a repeated key keeps its last value.
	 */
	private Hashtable parseParamLinks(String linkText) {
		StringTokenizer ka = new StringTokenizer(linkText,";");
		Vector keyValue = new Vector();
		while (ka.hasMoreTokens())
			keyValue.addElement(ka.nextToken());
		Hashtable tb = new Hashtable(keyValue.size());
		JetUDatabase db = getDatabase();
		String key;
		String value;
		int p;
		for(int i=0;i<keyValue.size();i++)
		{
			key = ((String)keyValue.elementAt(i));			
			p= key .indexOf("=");
			if (p>-1)
			{
				tb.put(key.substring(0,p),key.substring(p+1));
			}
		}
		return tb;
		
	}
	
	public JetUField removeField(JetUField f) {
		
		remove(f);
		return f;
	}
	public boolean isEmptyLinks() {
		if (paramLinks.get().length() != 0) {
			return false;
		}
		else 
			return true;
	}

	public JetUTableView ()
	{
		initialize();
	}
	public JetUTableView (String resourceName,String desc,int  tabletype,String qualifier,String  owner,String  tablename)
	{
		super (resourceName,desc);
		initialize();
		this.tableType.set(new Integer(tabletype));
		this.qualifier.set(qualifier);
		this.owner.set(owner);
		this.tableName.set(tablename);
	}
	public JetUTableView (String resourceName,String desc,TableInfo table)
	{
		super (resourceName,desc);
		initialize();
		this.tableType.set(new Integer(table.getTableType()));
		this.qualifier.set(table.getQualifierName());
		this.owner.set(table.getOwnerName());
		this.tableName.set(table.getTableName());
		this.table = table;
	}	
	
	/**
	 * Does nothing beyond the superclass step unless the object was built from a TableInfo;
	 * clearing table afterwards means a second call adds no fields.
	 */
	public void InitAfterCreate(Character sep)
	{
		super.InitAfterCreate();
		if (table == null)
			return;
		Vector v = table.getColumns();
		int s = v.size();
		DbColDesc coldesc;
		JetUField f;
		String cname = null;
		
		for (int i=0;i<s;i++)
		{
			coldesc = (DbColDesc)v.elementAt(i);
			cname  = getMappingName(coldesc.getColName(), sep);
			f = new JetUField(cname,"",coldesc);
			addField(f);
		}
		table = null;
	}
	public boolean isSynonym()
	{
                if(getTableType() == TYPE_SYNONYM)  return true;
                else return false;
	}

	public String getInstancePrefix() {
		return "TableView";
	}
	public int getTableType()
	{
		return tableType.intValue();
	}
	public boolean isTable()
	{
                if(getTableType() == TYPE_TABLE ) return true;
                else return false;
	}
	public String getQualifier()
	{
		return qualifier.get();
	}
	public void setQualifier (String qualifier)
	{
		this.qualifier.set(qualifier);
	}
	/**
	 * Keeps the caller's Hashtable itself as the cache and writes its text form, so getParamLink
	 * and getBindUPName read the same table.
	 */
	public void bindParameter(Hashtable bindParams) {
		paramLinkCache = bindParams;
		paramLinks.set(formatParamLinks(paramLinkCache));
	}
	public String getBindUPName(String fieldName) {
		if (null == paramLinkCache)
			paramLinkCache = parseParamLinks(paramLinks.get());
		
		return (String)paramLinkCache.get(fieldName);
	}
	/**
	 * The editor is told the old name before super.setResourceName replaces it, because
	 * getResourceName must still return the old value here.
	 */
	public void setResourceName(String s)
	{
		JetUDatabase db = this.getDatabase();
		UniverseEditor editor = db.getUniverse().editor;
		if (editor != null)
		{
				editor.updateTableNames(getResourceName(),s,db.getResourceName());
		}
		super.setResourceName(s);
	}
	public Vector getFields()
	{
		return getChildren();
	}
	/**
	 * Turns a missing class into NoClassDefFoundError so that it can be used inside a static
	 * initializer.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	public JetUConnection getConnection() {
		return (JetUConnection)getParent();
	}
public boolean isAlias()
	{
                if(getTableType() == TYPE_ALIAS) return true;
                else return false;
	}

	public JetUTableView createNew()
	{
		return new JetUTableView(getResourceName(),getDesc(),getTableType(),getQualifier(),getOwner(),getTableName());
	}
	public boolean isView()
	{
                if(getTableType() == TYPE_VIEW) return true;
		else return false;
	}
	
	/**
	 * Resolves the class lazily through tableViewClass; because that field has no initializer, the
	 * value assigned here is kept after this line runs.
	 */
	private static  JRLogger logger = (JRLogger) JRLogger
			.getLogger((JetUTableView.tableViewClass != null ? JetUTableView.tableViewClass
					: (JetUTableView.tableViewClass = loadClass("jet.universe.JetUTableView")))
					.getName());

		private static Class tableViewClass;

	public void setQualifiedNamePattern(int tabletype) {
		this.tableType.set(new Integer(tabletype));
	}
}
