/*
 * Defines twelve object-type codes, 0 to 11, each with a matching name string, plus a final
 * refTypeDesc that subclasses such as ReferRelation use to turn a code into its name.
 */
package jet.util;

/**
 * 引用关系中对象类型的常量定义
 */
public abstract class ReferRelationConstants {
	/**
	 * The codes run contiguously from 0; a new type needs a code, a name string and a case in
	 * refTypeDesc.
	 */
	public static final int FIELD_TYPE = 0;
	public static final int TABLE_TYPE = 1;
	public static final int VIEW_TYPE = 2;
	public static final int PROCEDURE_TYPE = 3;
	public static final int SQLFILE_TYPE = 4; 
	public static final int UDS_TYPE = 5;
	public static final int HDS_TYPE = 6;
	public static final int QUERY_TYPE = 7;
	public static final int FORMULA_TYPE = 8;
	public static final int SUMMARY_TYPE = 9;
	public static final int PARAMETER_TYPE = 10;
	public static final int REPORT_TYPE = 11;	
	public static final String FIELD_TYPE_STR = "FIELD_TYPE";
	public static final String TABLE_TYPE_STR = "TABLE_TYPE";
	public static final String VIEW_TYPE_STR = "VIEW_TYPE";
	public static final String PROCEDURE_TYPE_STR = "PROCEDURE_TYPE";
	public static final String SQLFILE_TYPE_STR = "SQLFILE_TYPE";
	public static final String UDS_TYPE_STR = "UDS_TYPE";
	public static final String HDS_TYPE_STR = "HDS_TYPE";
	public static final String QUERY_TYPE_STR = "QUERY_TYPE";
	public static final String FORMULA_TYPE_STR = "FORMULA_TYPE";
	public static final String SUMMARY_TYPE_STR = "SUMMARY_TYPE";
	public static final String PARAMETER_TYPE_STR = "PARAMETER_TYPE";
	public static final String REPORT_TYPE_STR = "REPORT_TYPE";		
	/**
	 * Returns the name constant whose code equals type; any code outside 0 to 11 matches no case
	 * and gives null.
	 */
	public final String refTypeDesc(int type){
		String sType = null; 
		switch(type){
			case FIELD_TYPE: 
				sType = FIELD_TYPE_STR;
				break;
			case TABLE_TYPE: 
				sType = TABLE_TYPE_STR;
				break;
			case VIEW_TYPE: 
				sType = VIEW_TYPE_STR;
				break;
			case PROCEDURE_TYPE: 
				sType = PROCEDURE_TYPE_STR;
				break;
			case SQLFILE_TYPE: 
				sType = SQLFILE_TYPE_STR;
				break;
			case UDS_TYPE: 
				sType = UDS_TYPE_STR;
				break;
			case HDS_TYPE: 
				sType = HDS_TYPE_STR;
				break;
			case QUERY_TYPE: 
				sType = QUERY_TYPE_STR;
				break;
			case FORMULA_TYPE: 
				sType = FORMULA_TYPE_STR;
				break;
			case SUMMARY_TYPE: 
				sType = SUMMARY_TYPE_STR;
				break;
			case PARAMETER_TYPE: 
				sType = PARAMETER_TYPE_STR;
				break;
			case REPORT_TYPE: 
				sType = REPORT_TYPE_STR;
				break;
		}
		return sType;
	}
}
