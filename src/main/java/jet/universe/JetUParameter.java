/*
 * Holds one report parameter as a set of named properties and converts it to and from ParamDesc.
 * The properties cover prompt, type, value list, limits, format, operation, default index, column,
 * import SQL and referred parameters. createParameter and setParameter copy a ParamDesc in, and
 * getParamDesc builds a fresh ParamDesc from the current properties. getValue, getInfo,
 * getColDesc, equalsTo and checkParameter all work through that copy. The object listens to its
 * own Type, Limit, MinValue and MaxValue properties, and propertyChange keeps the Limit vector and
 * the two bound strings in step.
 */
package jet.universe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.formula.DataType;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;

public class JetUParameter extends JetUResourceField implements PropertyChangeListener
{
	private JetString prompt;
	public JetString type;
	private JetVector values;
	private JetVector limit;
	private JetString maxValue;
	private JetString minValue;
	private JetString format;
	public JetString objName;
	public JetString objParamName;
	public JetString column;
	public JetVector columns;
	public JetBoolean distinct;
	private JetNumber defaultIndex;

	private JetNumber operation;

	private JetString binding;

	public JetBoolean req;

	private JetString importSql;

	private JetVector referParams;

	private static Class jetUParameterClass;

	/**
	 * The logger is named after this class, whose Class object is resolved once through loadClass
	 * and cached in jetUParameterClass.
	 */
	private static JRLogger logger =
		(JRLogger) JRLogger.getLogger(
			(jetUParameterClass != null
				? jetUParameterClass
				: (jetUParameterClass = loadClass("jet.universe.JetUParameter")))
				.getName());

	/**
	 * The description passed to the constructor is empty; column, columns, distinct, required,
	 * import SQL and import parameters are not constructor arguments, so they are copied
	 * afterwards, before createDescription runs.
	 */
	public static JetUParameter createParameter(ParamDesc param)
	{
		JetUParameter para =
			new JetUParameter(
				param.getName(),
				"",
				param.getType(),
				param.getPrompt(),
				param.getLimit(),
				param.getValues(),
				param.getFormat(),
				param.getOperation(),
				param.getDefaultIndex());
		para.column.set(param.getColumn());
		para.columns.set(param.getColumns());
		para.distinct.set(param.isDistinct());
		para.req.set(param.isRequired());
		para.importSql.set(param.getImportSql());
		para.referParams.set(param.getImportParams());

		para.createDescription();
		return para;
	}

	public JetUDatabase getDatabase()
	{
		return (JetUDatabase) getParent();
	}

	public String getFormat()
	{
		return format.get();
	}

	public boolean isSimilar(JetUResourceEntity ub)
	{
		JetUParameter rt = (JetUParameter) ub;
		// Both entities must pass the base check and have equal types; the column is compared
		// case-insensitively only when both sides have one, so "ORDER_ID" matches "order_id", and
		// a null column on either side is ignored.
		boolean similar = super.isSimilar(ub) && type.equal(rt.type);
		if (similar)
		{
			String s1 = column.get();
			String s2 = rt.column.get();
			if (s1 != null && s2 != null)
				similar &= s1.equalsIgnoreCase(s2);
		}
		return similar;
	}

	void setColumnName(JetObject jo)
	{
		jo.nameToProperty("Parameter").set(getResourceName());
	}

	public Vector getLimit()
	{
		return limit.get();
	}

	// Setter Getter

	public String getType()
	{
		return type.get();
	}

	public void setParameter(ParamDesc param)
	{
		Vector limit = param.getLimit();
		// Listeners are detached while Limit, MinValue and MaxValue are loaded, so propertyChange
		// does not rebuild Limit from half-set bounds in the middle of the copy.
		this.limit.removePropertyChangeListener(this);
		this.maxValue.removePropertyChangeListener(this);
		this.minValue.removePropertyChangeListener(this);
		this.prompt.set(param.getPrompt());
		this.type.set(param.getType());
		this.values.set(param.getValues());
		this.limit.set(limit);
		// A one-element limit sets only the minimum and clears the maximum, a two-element limit
		// sets both, and any other size clears both.
		switch (limit.size())
		{
			case 1 :
				this.minValue.set((String) limit.elementAt(0));
				this.maxValue.set("");
				break;
			case 2 :
				this.minValue.set((String) limit.elementAt(0));
				this.maxValue.set((String) limit.elementAt(1));
				break;
			default :
				this.minValue.set("");
				this.maxValue.set("");
				break;
		}
		this.limit.addPropertyChangeListener(this);
		this.maxValue.addPropertyChangeListener(this);
		this.minValue.addPropertyChangeListener(this);
		this.format.set(param.getFormat());
		this.operation.set(param.getOperation());
		this.defaultIndex.set(param.getDefaultIndex());
		this.column.set(param.getColumn());
		this.columns.set(param.getColumns());
		this.distinct.set(param.isDistinct());
		this.req.set(param.isRequired());
		this.importSql.set(param.getImportSql());
		this.referParams.set(param.getImportParams());
		// updateEditFlags runs last so the MinValue and MaxValue edit flags match the newly copied
		// type.
		createDescription();
		updateEditFlags();
	}

	public boolean equalsTo(JetUParameter p)
	{
		// Equality is decided by the two ParamDesc snapshots, not by comparing the property
		// objects directly.
		ParamDesc wrapper = getParamDesc();
		ParamDesc wrapper_p = p.getParamDesc();
		return wrapper.equals(wrapper_p);
	}

	public int getOperation()
	{
		return operation.get();
	}

	public String getDefaultValue()
	{
		int index = defaultIndex.get();
		Vector v = values.get();
		// With values [A, B, C], index 1 gives B, while index -1 or 5 falls through to the last
		// element, C; an empty list gives "".
		if (v.size() == 0)
			return "";
		if (index != -1 && index < v.size())
			return (String) v.elementAt(index);
		else
			return (String) v.lastElement();
	}
	
	/**
	 * get para value
	 */
	public DbValue getValue(){
		ParamDesc para = getParamDesc();
		return para.getValue();
	}

	/**
	 * An unknown value is appended and defaultIndex is reset to -1, so getDefaultValue returns
	 * the appended value because it is last.
	 */
	public void setDefaultValue(String s)
	{
		int index = values.get().indexOf(s);
		// A value already in the list only moves defaultIndex to its position, and the list is
		// left unchanged.
		if (index > -1)
			defaultIndex.set(index);
		else
		{
			values.add(s);
			defaultIndex.set(-1);
		}
	}

	public String toString()
	{
		return getDefinition();
	}

	public JetUParameter()
	{
		super();
		guiField.set("Standard_ParamField");
		// A parameter created without arguments starts with type Integer.
		type = new JetString(this, "Type", "Integer");
	}

	public JetUParameter(
		String name,
		String desc,
		String prompt,
		String type,
		String defaultValue)
	{
		// This constructor takes prompt before type but passes them in the other constructor's
		// order; the single default value becomes the whole value list, and the index of -1 makes
		// getDefaultValue return it.
		this(name, desc, type, prompt, null, null, null, -1, -1);
		Vector v = new Vector(1);
		v.addElement(defaultValue);
		values.set(v);
		limit.set(new Vector());
	}

	public JetUParameter(
		String name,
		String desc,
		String type,
		String prompt,
		Vector limit,
		Vector values,
		String format,
		int operation,
		int defaultNo)
	{
		super(name, desc);
		guiField.set("Standard_ParamField");
		this.prompt.set(prompt);
		this.type.set(type);
		this.values.set(values);
		this.limit.set(limit);
		this.format.set(format);
		this.operation.set(operation);
		this.defaultIndex.set(defaultNo);
		// When no limit is given, MinValue and MaxValue keep their current values and are not
		// derived.
		if (limit != null)
		{
			this.limit.removePropertyChangeListener(this);
			this.maxValue.removePropertyChangeListener(this);
			this.minValue.removePropertyChangeListener(this);
			switch (limit.size())
			{
				case 1 :
					this.minValue.set((String) limit.elementAt(0));
					this.maxValue.set("");
					break;
				case 2 :
					this.minValue.set((String) limit.elementAt(0));
					this.maxValue.set((String) limit.elementAt(1));
					break;
				default :
					this.minValue.set("");
					this.maxValue.set("");
					break;
			}
			this.limit.addPropertyChangeListener(this);
			this.maxValue.addPropertyChangeListener(this);
			this.minValue.addPropertyChangeListener(this);
		}
	}

	public boolean canBinding()
	{
		boolean rs = false;
		Vector v = values.get();
		// The check is true only for a String parameter whose list is exactly the two
		// case-sensitive values ASCENDING and DESCENDING.
		if (type.get().equalsIgnoreCase("String")
			&& v.size() == 2
			&& v.contains("ASCENDING")
			&& v.contains("DESCENDING"))
		{
			rs = true;
		}
		return rs;
	}

	public String getInstancePrefix()
	{
		return "Parameter";
	}
	
	public boolean isReferPara(){
		boolean ref = false;
		Vector v = referParams.get();
		if(v != null && v.size() > 0){
			ref = true;
		}
		
		return ref;
	}

	void updateEditFlags()
	{
		String s = type.get();
		// String and boolean parameters have no range, so their bounds are locked, and every other
		// type lets them be edited.
		if (s.equalsIgnoreCase("string")
			|| s.equalsIgnoreCase("boolean"))
		{
			maxValue.setEditFlag(JetProperty.EDIT_FORBIDDEN);
			minValue.setEditFlag(JetProperty.EDIT_FORBIDDEN);
		}
		else
		{
			maxValue.setEditFlag(JetProperty.EDITABLE_ALLTIME);
			minValue.setEditFlag(JetProperty.EDITABLE_ALLTIME);
		}
	}

	public void checkParameter(Locale locale)
		throws InvalidParameterException
	{
		ParamDesc check = getParamDesc();
		// Values and limit are written back from the snapshot before initParam runs with the
		// locale; an InvalidParameterException from initParam reaches the caller.
		this.values.set(check.getValues());
		this.limit.set(check.getLimit());
		check.initParam(locale);
	}

	public Vector getValues()
	{
		return this.values.get();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		Object source = evt.getSource();

		// Editing either bound rebuilds Limit as [min, max], for example min "1" with max "" gives
		// ["1", ""].
		if (source == maxValue || source == minValue)
		{
			Vector value = new Vector();
			value.addElement(minValue.get());
			value.addElement(maxValue.get());
			limit.removePropertyChangeListener(this);
			limit.set(value);
			limit.addPropertyChangeListener(this);
		}
		else if (source == limit)
		{
			Vector value = limit.get();
			// A two-element limit is split into the bounds, and any other size is replaced by the
			// current [min, max], so after an edit Limit always holds two elements.
			if (value.size() == 2)
			{
				minValue.removePropertyChangeListener(this);
				minValue.set((String) value.elementAt(0));
				maxValue.removePropertyChangeListener(this);
				maxValue.set((String) value.elementAt(1));
				minValue.addPropertyChangeListener(this);
				maxValue.addPropertyChangeListener(this);
			}
			else
			{
				Vector v = new Vector();
				v.addElement(minValue.get());
				v.addElement(maxValue.get());
				limit.removePropertyChangeListener(this);
				limit.set(v);
				limit.addPropertyChangeListener(this);
			}
		}
		else if (source == type)
		{
			updateEditFlags();
		}
	}

	public void setBinding(String s)
	{
		binding.set(s);
	}

	public String getBinding()
	{
		String LiteralOrder = binding.get();
		// An empty binding is reported as null, which is the value getParamDesc passes on.
		if (LiteralOrder.equals(""))
			return null;
		return LiteralOrder;
	}

	public int getDefaultIndex()
	{
		return defaultIndex.get();
	}

	public SymbolInfo getInfo()
	{
		return getParamDesc().getInfo();
	}

	private static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public DbColDesc getColDesc()
	{
		ParamDesc pd = getParamDesc();
		// The descriptor is cloned before its sqlType is changed. Currency maps to DECIMAL and
		// boolean to BIT, while other data types keep the SQL type the ParamDesc gave.
		DbColDesc colDesc = (DbColDesc) pd.getColDesc().clone();

		// map the parameter's data type onto the column's SQL type
		switch (pd.getInfo().getDataType())
		{
			case DataType.CURRENCY :
				colDesc.sqlType = java.sql.Types.DECIMAL;
				break;
			case DataType.BOOLEAN :
				colDesc.sqlType = java.sql.Types.BIT;
				break;
		}
		addCaseSensitiveInfo(colDesc);
		addEncodingPattern(colDesc);
		return colDesc;
	}

	public String getPrompt()
	{
		return prompt.get();
	}

	public void setPrompt(String prompt)
	{
		this.prompt.set(prompt);
	}

	public String getDefinition()
	{
		StringBuffer def = new StringBuffer();
		def.append("Prompt: ").append(prompt.get());
		def.append(", Type: ").append(type.get());
		def.append(", Limitation: ").append(limit.get());
		def.append(", Default value: ").append(values.get());
		def.append(", User Format: ").append(format.get());
		def.append(", Operation: ").append(operation.get());
		def.append(", Index: ").append(defaultIndex.get());
		// Each call builds a ParamDesc through getColDesc, so toString does the same work.
		def.append(", dbColDesc: ").append(getColDesc());
		return def.toString();
	}

	JetObject newDBField()
	{
		// The report field class is loaded by name; if it cannot be found, instantiated or
		// accessed, null is returned.
		Object field = null;
		try
		{
			field =
				Class
					.forName("jet.report.JetRptParameterField")
					.newInstance();
		}
		catch (InstantiationException ex)
		{
		}
		catch (IllegalAccessException ex)
		{
		}
		catch (ClassNotFoundException ex)
		{
		}
		return (JetObject) field;
	}

	public ParamDesc getParamDesc()
	{
		// A new ParamDesc is built on every call, and the data source is set to the parent
		// database's name only when a parent exists.
		ParamDesc parameter =
			new ParamDesc(
				name.get(),
				type.get(),
				prompt.get(),
				limit.get(),
				values.get(),
				format.get(),
				operation.get(),
				defaultIndex.get(),
				getBinding());
		parameter.setColumn(column.get());
		parameter.setColumns(columns.get());
		parameter.setDistinct(distinct.get());
		parameter.setRequired(req.get());
		parameter.setImportSql(importSql.get());
		parameter.setImportParams(referParams.get());
		if (getDatabase() != null)
			parameter.setDataSource(getDatabase().getResourceName());
		return parameter;
	}

	void init()
	{
		// DefaultNo and Operation start at -1 and UserFormat at "". The object listens to Type,
		// MaxValue, MinValue and Limit, and all properties except Limit and ReferParams are placed
		// in the General group.
		super.init();
		prompt = new JetString(this, "PromptText");
		type = new JetString(this, "Type");
		values = new JetVector(this, "Value");
		limit = new JetVector(this, "Limit");
		maxValue = new JetString(this, "MaxValue");
		minValue = new JetString(this, "MinValue");
		format = new JetString(this, "UserFormat", "");
		objName = new JetString(this, "ObjName");
		objParamName = new JetString(this, "ObjParamName");
		column = new JetString(this, "Column");
		columns = new JetVector(this, "Columns");
		distinct = new JetBoolean(this, "Distinct");
		defaultIndex =
			new JetNumber(
				this,
				"DefaultNo",
				-1);
		operation =
			new JetNumber(this, "Operation", -1);
		binding = new JetString(this, "Binding");
		req = new JetBoolean(this, "Required");
		importSql = new JetString(this, "ImportSql");
		referParams =
			new JetVector(this, "ReferParams");
		type.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		limit.addPropertyChangeListener(this);
		addPropertyToGroup(
			"Columns",
			"General");
		addPropertyToGroup(
			"Column",
			"General");
		addPropertyToGroup("PromptText", "General");
		addPropertyToGroup("Type", "General");
		addPropertyToGroup("Value", "General");
		addPropertyToGroup("MinValue", "General");
		addPropertyToGroup("MaxValue", "General");
		addPropertyToGroup("UserFormat", "General");
		addPropertyToGroup("ObjName", "General");
		addPropertyToGroup("ObjParamName", "General");
		addPropertyToGroup("Required", "General");
		addPropertyToGroup("Operation", "General");
		addPropertyToGroup("DefaultNo", "General");
		addPropertyToGroup("Binding", "General");
		addPropertyToGroup("Distinct", "General");
		addPropertyToGroup("ImportSql", "General");
	}

	public JetUParameter createNew()
	{
		// The copy keeps the same resource name; Binding, ObjName and ObjParamName are not carried
		// over.
		JetUParameter p =
			new JetUParameter(
				getResourceName(),
				getDesc(),
				getType(),
				getPrompt(),
				getLimit(),
				getValues(),
				getFormat(),
				getOperation(),
				getDefaultIndex());
		p.column.set(column.get());
		p.columns.set(columns.get());
		p.distinct.set(distinct.get());
		p.req.set(req.get());
		p.importSql.set(importSql.get());
		p.referParams.set(referParams.get());
		return p;
	}
	
	 /**
	   * Recursively collects the parameters referred to by this parameter.
	   * @param source universe to look the parameters up in
	   * @param path optional path of the lookup
	   * @param pKey key of the lookup
	   * @param res result table, keyed by parameter name
	   */
	public void getAllReferP(JetUUniverse source,
            					  String path, 
            					  String	pKey,
            					  Hashtable res)
	{
		JetUResourceEntity refer;
		Vector pv = referParams.get();
		int j = pv.size();
		for(int i=0;i<j;i++)
		{
			String rfp = (String)pv.elementAt(i);

			// Each referred name is looked up under the given path and key, or under the key alone
			// when path is null, and then in any resource; a name that resolves to nothing or to a
			// non-parameter is skipped.
			if(path != null){
				refer  = source.getResourceByName(path,pKey,rfp);
			}else{
				refer  = source.getResourceByName(pKey,rfp);
			}
			
			if(refer == null){
				 refer = source.getAnyResourceByName(rfp);
	             if(refer==null || !(refer instanceof JetUParameter))
	             {
	                 continue;
	             }
			}
			if(refer!= null &&  refer instanceof JetUParameter)
			{
				JetUParameter rp = (JetUParameter)refer;
				// put returns null only the first time a name is stored, so each parameter is
				// expanded once. If A refers to B and B refers back to A, the walk stops when B is
				// met again.
				if(res.put(  rfp , refer ) == null && rp.isReferPara()){
					rp.getAllReferP(source,path,pKey, res);
				}
			}
		}
			
	}

}
