/*
 * Holds one group filter condition as named properties: a database field, a function, a Not flag,
 * two expressions joined by an operator, and a More string. getFunIndex turns the function text
 * into a numeric index.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;

public class JetRptGroupFilter extends JRObjectTemplate{
	/**
	 * Localized labels read once when the class loads; getFunIndex compares the stored Functions
	 * text with them.
	 */
	public static String MIN=JResource.getMessage("AFGROUP_ROW_FUNCMIN");
	public static String MAX=JResource.getMessage("AFGROUP_ROW_FUNCMAX");
	public static String EXIST=JResource.getMessage("AFGROUP_ROW_FUNCEXIST");
	public JetString dbField;
	public JetString func;
	public JetString exp1;
	public JetString exp2;
	public JetString oper;
	public JetString more;
	public JetBoolean not;

	/**
	 * Both constructors create the same seven properties and set object type 1024; this one leaves
	 * the properties at their defaults.
	 */
	public JetRptGroupFilter(){
		dbField=new JetColumnName(this,"DBFieldName");
		func=new JetString(this,"Functions");
		exp1=new JetColumnName(this,"Expression1");
		oper=new JetString(this,"FilterOperator");
		exp2=new JetString(this,"Expression2");
		more=new JetString(this,"More");
		not=new JetBoolean(this,"Not");
		setObjectType(1024);
	}

	public JetRptGroupFilter(final boolean isNot,final String sNDBFieldName,final String sNFunctions,final String sNExpression1,final String sNFilterOperator,final String sNExpression2,final String sNMore){
		dbField=new JetColumnName(this,"DBFieldName");
		func=new JetString(this,"Functions");
		exp1=new JetColumnName(this,"Expression1");
		oper=new JetString(this,"FilterOperator");
		exp2=new JetString(this,"Expression2");
		more=new JetString(this,"More");
		not=new JetBoolean(this,"Not");
		not.set(isNot);
		dbField.set(sNDBFieldName);
		func.set(sNFunctions);
		exp1.set(sNExpression1);
		oper.set(sNFilterOperator);
		exp2.set(sNExpression2);
		more.set(sNMore);
		setObjectType(1024);
	}

	public String getInstancePrefix(){
		return "GroupFilter";
	}

	public String getPrefix(){
		return JResource.getLabel("GroupFilter");
	}
	
	/**
	 * Returns 0 for MIN, 1 for MAX and 2 for EXIST, and 0 for any other text, so an unknown
	 * function reads the same as MIN.
	 */
	public int getFunIndex(){
		String sNFunctions=func.get();
		if (sNFunctions.equals(MIN)){
			return 0;
		}
		if (sNFunctions.equals(MAX)){
			return 1;
		}
		if (sNFunctions.equals(EXIST)){
			return 2;
		}
		return 0;
	}
}
