/*
 * Models a summary formula whose expression text is built from four string properties: function,
 * field name, group-by field and special function. The properties are created in init. Each setter
 * stores its value and then calls BuildExpression, so the expression stays in step, and
 * InitAfterLoad rebuilds it for loaded objects. createRptFormula passes the same four values to a
 * report summary object, while copy and createNew build new instances from the current values.
 */
package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;

public class JetUSummary extends JetUFormula
{
public JetString function;
public JetString fldName;
public JetString groupbyFld;
public JetString specFunc;

	public void setFieldName (String s) 
	{
		fldName.set(s); 
		BuildExpression();
	}
	/**
	 * Produces function(@"field") and appends the group-by field and the special function, each
	 * quoted after a comma, only when that value is neither null nor empty; Sum, Amount, Region
	 * and an empty special function give Sum(@"Amount","Region").
	 */
	protected void BuildExpression()
	{
		setExpression((function.get() + "(@\"" +fldName.get()+ "\""
						+( (groupbyFld.get() != null 
								&& !groupbyFld.get().equals("")) ? 
										(",\"" + groupbyFld.get() + "\"")
										: "") +
						(specFunc.get() != null && !specFunc.get().equals("")?
								(",\"" + specFunc.get() +"\""):"") +									  
								")"));
	}
	public JetUSummary()
	{
	}
	public JetUSummary (String name, String desc, String function, String fieldName
	 ,String groupByFld)
	{
		super(name, desc,"");
		this.function.set(function);
		fldName.set(fieldName);
		this.groupbyFld.set(groupByFld);
		BuildExpression();
	}
	public JetUSummary (String name, String desc, String function, String fieldName
	 ,String groupByFld , String special)
	{
		super(name, desc,"");
		this.function.set(function);
		fldName.set(fieldName);
		this.groupbyFld.set(groupByFld);
		this.specFunc.set(special);
		BuildExpression();
	}	
	public String getInstancePrefix ()
	{
		return "Summary";
	}
	/**
	 * Builds the copy through the five-argument constructor, gives it the result of getRptFormula,
	 * and then runs HandleRptFormula and createProperties on it.
	 */
	private JetUSummary createCopy (String newName)
	{
		JetUSummary je = new JetUSummary(newName,getDesc(),getFunction(),getFieldName(),getGroupByFld());
		je.rptFormula = getRptFormula();
		je.HandleRptFormula();
		je.createProperties();
		return je ;
	}
	
	public String getGroupByFld()
	{
		return groupbyFld.get();
	}
	
	public void setGroupByFld(String s)
	{
		groupbyFld.set(s);
		BuildExpression();
	}
	
	/**
	 * Compares function, field name and group-by field after the superclass check; the casts run
	 * only when super.isSimilar returns true.
	 */
	public boolean isSimilar (JetUResourceEntity obj)
	{
		return super.isSimilar(obj) && function.equal(((JetUSummary)obj).function) &&
			fldName.equal(((JetUSummary)obj).fldName) && groupbyFld.equal(((JetUSummary)obj).groupbyFld)
			;
	}
	
	/**
	 * Rebuilds the expression from the loaded properties before the superclass load step runs.
	 */
	public void InitAfterLoad ()
	{
		BuildExpression();
		super.InitAfterLoad();
	}	
	/**
	 * Creates the JetRptSummary only when none exists yet, then refreshes its data source, name
	 * and expression on every call; an existing rptFormula must be a JetRptSummary for the cast to
	 * succeed.
	 */
	public JetRptFormula createRptFormula() {		
		
		if(null == rptFormula)
		rptFormula = new JetRptSummary();		
		rptFormula.setDataSource(getDatabase());
		rptFormula.setName (getResourceName());
		((JetRptSummary)rptFormula).setExpression(function.get(),fldName.get(),groupbyFld.get(),specFunc.get());
		return rptFormula;
	}

	public JetUDBTreeNode copy() {
		JetUDatabase db =getDatabase();
		String preName = getResourceName();
		// Picks the first free name: Copy of Orders, then Copy (2) of Orders, Copy (3) of Orders
		// and so on, because i starts at 1 and is pre-incremented.
		String name = "Copy of " +preName;
		int i=1;
		for (;db.IsMappingNameExist(name);)
		{     
			name = "Copy ("+String.valueOf(++i)+") of " +preName;
		}
		JetUFormula it = createCopy(name);
		copyProperties(it,this);
		it.setResourceName(name);
		return it;
	}

	public String getFunction() {			
		return function.get();
	}
	
	public void setFunction (String s) 
	{
		function.set(s); 
		BuildExpression();
	}
	
	public void setSpecFunc (String s)
	{
		specFunc.set(s);
		BuildExpression();
	}
	
	public String getSpecFunc ()
	{
		return specFunc.get();
	}
	
	void init()
	{
		super.init ();		
		function = new JetString(this,"Function");
		fldName = new JetString(this,"FieldName");
		groupbyFld = new JetString(this,"GroupByField");
		specFunc = new JetString (this, "SpecialFunction");
		addPropertyToGroup("Function", "General");
		addPropertyToGroup("FieldName", "General");
		addPropertyToGroup("GroupByField", "General");
		addPropertyToGroup("SpecialFunction", "General");
	}
	public void FormulaModified() {
	}

	public JetUFormula createNew() {
		JetUSummary summary = new JetUSummary(getResourceName(), getDesc(),
				getFunction(), getFieldName(), getGroupByFld());
		JetObject.copyProperties(summary, this);
		return summary;
	}

	public String getFieldName() {
		return fldName.get();
	}
}
