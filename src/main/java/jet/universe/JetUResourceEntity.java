package jet.universe;

import java.awt.Event;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;

		/**
			All table and column in universe object may be representated by one of the following display:
			<ul>
			<li>1. An <em>Object</em> (table, column </em>).
			<li>2. A SQL <em>Definition</em> (Syntax)
			<li>A <em>Description</em>.
			</ul>

			<p>The <em>Definition</em> and <em>Description</em> , although not relevant to query but extremely important in business point
			of view, can be edited and updated during the universe creation. On the other hand, <em>Definition</em> can be generated 
			automatically when <em>query</em> is run. 

			<p>The interface provides the minimum functionality for a universe resource entity.

			*/

public abstract class JetUResourceEntity extends JetUDBTreeNode {
	 /**
		  A <em>JetString</em> object representing the mapped GUI field of resource entity.
		  */
	public JetString guiField=new JetString(this,"GUIField");
	 /**
		  A <em>JetUnitNumber</em> object representing the display width of resource entity.
		  */
	public JetUnitNumber displaywidth = new JetUnitNumber(this,"DisplayWidth");
	private String arg=null;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUResourceEntity.class.getName());

	static private char escapeChar = '\\';
	private static String quote = "\"";
	public String getGUIField()
	{
		return guiField.get();
	}
	/**
	 * Set the name of the mapped GUI field.
	 * @param	type	the GUI field name
	 *
	 * */
	public void setGUIField(String type)
	{
		guiField.set(type);
	}
	
	/**
	 * Prefix an identifier with @, quoting it if necessary.
	 * @param s	an identifer
	 *
	 * */
	public static String qutoedWhenNeed(String s)
	{
		if (!isPlainIdentifier(s))
				return "@" +  quote + s + quote;
		else return "@" + s;
	}

	public abstract String toString();


	public JetUResourceEntity()
	{
		super();
		guiField.set("Standard_DBField");
		displaywidth.set(0);
	}
	

/**
 * Creates a resource entity.
 * @param name java.lang.String	passed as the name of object
 * @param desc java.lang.String	passed as the locator of JetObject
 */
public JetUResourceEntity(String name, String desc) {
	super(name, desc);
	guiField.set("Standard_DBField");
	displaywidth.set(0);
}
	
	
	/**
	 * With no column descriptor the type counts as supported.
	 */
	public boolean IsTypeSupported()
	{
		DbColDesc desc = getColDesc();
		if(desc!=null)
		{
			return SupportedSQLType.isSupported(desc);
		}
		return true;
	}
	
  public void InitAfterCreate() {
	// arg is a cached upper-case copy of the name, used as the map-table key. It is refreshed
	// here, after load, and when a -1000 event names "Name".
	arg = name.get().toUpperCase();
	if(desc.get() == null || desc.get().length()==0)
		createDescription();
	AfterAdd();
  }
  public void AfterAdd() {
	UMapTable table = getMapTable();
	if (table!=null) {
		table.addElement(this);
	}
  }
/**
	Get the column name in string format. 
	@return	the column name in string format
*/
  public String getResourceNameString()
  {
  	// Escaping runs before quoting so that embedded quotes cannot close the quoted form.
  	return qutoedWhenNeed(transferQuote(new String(name.get())));
	}


/**
 * Pattern 0 allows auto-encoding, and any other value turns it off. 1 forces encode on and 2
 * forces it off. Other values leave the encode flag as it was.
 */
public void addEncodingPattern(DbColDesc colDesc)
{
	JetUDatabase database = getDatabase();
	if(database!=null)
	{
		JetUJDBCConnection conn = (JetUJDBCConnection)database.getConnection();
		if(conn!=null)
		{
			int pattern = conn.getEncodingPattern();
			if(pattern==0)
				colDesc.setNotAutoEncode(false);
			else
				colDesc.setNotAutoEncode(true);
			if(pattern==1)
				colDesc.setEncode(true);
			if(pattern==2)
				colDesc.setEncode(false);
		}
	}
}
/**

 Compare the resource entity to a designated target object.

 A table is similar to another resource if both have similar universe resource names and are of the same type.
	@param	table	A target resource entity.
	@return	true if both resource entity is similar, otherwise return false.
 */
public boolean isSimilar(JetUResourceEntity table)
{
	return (name.equal(table.name)&&
		getClass().getName().equals(table.getClass().getName()));
}
	/**
		Compare a target JetUDBTreeNode node to this node. Comparision of universe resource entity is 
		more specific.
		@param	node	the target universe resource node
		@return	true if both node is similar, otherwise return false.
	*/
public boolean isSimilar(JetUDBTreeNode node)
{
	if(node instanceof JetUResourceEntity)
		return isSimilar((JetUResourceEntity)node);
	return false;
}

public void setResourceName(String name) {
	// The old key is captured before the rename so the map table can find the entry it must
	// re-key.
	String old_arg=arg;
	super.setResourceName(name);
	UMapTable table = getMapTable();
	if (table!=null) {
		table.updateElementName(this,old_arg);
	}
  }
  public void createDescription() {
	  DbColDesc desc = getColDesc();
	  if(desc!=null)
		setDesc(JResource.getMessage("CAT_41",Db.toTypeString(desc.sqlType)));
	  else
		setDesc("");
	}
	/**
	  Set the column Name property of the object to be created.
	*/
	void setColumnName(JetObject object)
		{object.nameToProperty("ColumnName").set(getResourceName());}
		
	/**
	  Return the string of the resource entity in uppercase.
	  */
	public String getResourceNameInUpperCase()
	{
			return arg;
	}
public void InitAfterLoad() {
	arg = name.get().toUpperCase();
	super.InitAfterLoad();
  }
	  
	public void addCaseSensitiveInfo(DbColDesc desc)
	{
		JetUDatabase database = getDatabase();
		if(database!=null)
		{
			JetUJDBCConnection conn = (JetUJDBCConnection)database.getConnection();
			if(conn!=null)
				desc.setIgnoreCase(!conn.isSQLTypeCaseSensitive(desc.getSqlType()));
		}
	}

	/*
	  Return if the field is a media field.
	 */
	public boolean isMediaField()
	{
		// Only BINARY and LONGVARBINARY count as media. Other binary SQL types do not.
		boolean b=false;
		DbColDesc desc = getColDesc();
		if(desc!=null)
		{
			b=(desc.getSqlType()==java.sql.Types.BINARY) ||
						(desc.getSqlType()==java.sql.Types.LONGVARBINARY);
		}
		return b;
	}
	/** 
	 * Return the column descriptor of the resource entity.
	 * @return the column descriptor, or null if there is none
	*/
	public abstract DbColDesc getColDesc();
	/**
	 * Reflection failures are swallowed and give null.
	 */
	JetObject newDBField(){
		JetObject object =null;
		try {
			object = (JetObject)Class.forName("jet.report.JetRptDBField").newInstance();
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		} catch (ClassNotFoundException e) {
		}
		return object;
	}
	/** 
	 * Build the corresponding JetControl by it's GUI Field.
	 * @return jet control that has mapped with column, if not return null
	 * @param	sb	StringBuffer for error messages
	*/
	public JetObject getGUIFieldObject(StringBuffer sb)
	{
		JetObject obj=null;
		String error=null;
		JetUUniverse universe = getUniverse();
		obj = null;
		JetUClassTreeNode node = universe.buildQualifiedName(guiField.get());
		if(node == null)
			error=JResource.getMessage("CAT_18",guiField.get());
		else
		{
			String jetcFile = node.getFullJetcFile();
			if(jetcFile == null)
				error=JResource.getMessage("CAT_19",node.getName());
			else
			{
				ReportLoader loader = new ReportLoader(jetcFile);
				try {
					obj = loader.loadObject();
				} catch (ReadFailureException e) {
					error=e.getMessage();
				}
			}
		}
		if(obj==null)
		{
			obj = newDBField();   //create the default JetRptDBField
		}
		if(sb!=null && error!=null)
			sb.append(error);
		if(obj!=null)
			setColumnName(obj);
		return obj;
	}
	// true if str scans as a single identifier
    private static boolean isPlainIdentifier(String str) {
	char c = str.charAt(0);
	if( !((c >= 'a') && (c <= 'z')) && !((c >= 'A') && (c <= 'Z')) && (c != '_'))
	    return false;
	for(int i = 1;i < str.length();i++) {
	    c = str.charAt(i);
	    if( !((c >= 'a') && (c <= 'z')) &&
		!((c >= 'A') && (c <= 'Z')) &&
		!(c == '_') &&
		!((c >= '0') && (c <= '9')))
		return false;
	}
	return true;
    }	
	public abstract String getDefinition();
	public boolean handleEvent(Event evt)
	{
		if(evt.id == -1000)
		{
			if(evt.arg!=null)
			{
				String str = (String)evt.arg;
				if(str.equalsIgnoreCase("Name"))
				{
					arg = name.get().toUpperCase();
				}
			}
		}
		return super.handleEvent(evt);
	}

	/**
	 * Puts a backslash before each '"' and '\'. The i++ steps past the original character so it is
	 * not escaped again. For example, a"b becomes a\"b.
	 */
	public static String transferQuote(String s){
		StringBuffer ret = new StringBuffer(s);
		for(int i=0;i<ret.length();i++)
		{
			char ch = ret.charAt(i);
			if(ch=='"' || ch=='\\')
			{
				ret = ret.insert(i,escapeChar);
				i++;
			}
		}
			return ret.toString();
	}
	public void BeforeRemove()
	{
		// remove these table elements 
		UMapTable table = getMapTable();
		if(table!=null)
		{
			table.removeElement(this);
		}
	}
	/** 
	  * Return real name of the physical column; null by default.
	  * @return the real name of physical column
	  */
	public String getRealName()
	{
		return null;
	}
}
