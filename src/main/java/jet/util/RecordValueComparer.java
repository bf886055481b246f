/*
 * Holds one parsed condition and decides it for a record. A side whose value is null after parsing
 * is flagged as a column; compare resolves each such side on every call, special fields first,
 * then record cells, falling back to the parameter table, and then applies IN matching or a
 * relational comparison. Resolved values are written into valLeft and valRight, so a comparer
 * keeps the last record's values between calls.
 */
package jet.util;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.ParamDesc;

import toolkit.db.DbTools;

/**
 * 单个筛选条件的比较器
 */
public class RecordValueComparer {
	public static final String[] opers = { "Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN" };
	public static final int EQUALS = 0;
	public static final int NOTEQUALS = 1;
	public static final int LESS = 2;
	public static final int GREAT = 3;
	public static final int LESSEQUALS = 4;
	public static final int GREATEQUALS = 5;
	public static final int IN = 6;
	/**
	 * Symbols follow the order of the constants EQUALS through IN, so strOper[IN] is "IN".
	 */
	public static final String[] strOper = {"==","!=","<",">","<=",">=","IN"};
	public String opLeft;
	public String opRight;
	public int operator;
	/**
	 * Overwritten by each column lookup in compare, so it holds the index of the last column
	 * looked up.
	 */
	private int columnIndex = -1;
	public DbValue valLeft = null;
	public DbValue valRight = null;
	public boolean bLeftIsCol = false;
	public boolean bRightIsCol = false;
	private Hashtable parameters;
	private Hashtable specFields;

	/**
	 * Clears only the sides that are null in the given comparer, i.e. its record-bound sides,
	 * leaving constant values in place.
	 */
	public void reset(RecordValueComparer comparer){
		if(comparer.valLeft == null)
			this.valLeft = null;
		if(comparer.valRight == null)
			this.valRight = null;
	}
	
	public RecordValueComparer(){
	}
	
	/**
	 * Copies references only: the DbValue objects are shared with the source, and parameters,
	 * special fields and columnIndex are not copied.
	 */
	public RecordValueComparer(RecordValueComparer comparer){
		this.opLeft = comparer.opLeft;
		this.opRight = comparer.opRight;
		this.operator = comparer.operator;
		this.valLeft = comparer.valLeft;
		this.valRight = comparer.valRight;
		this.bLeftIsCol = comparer.bLeftIsCol;
		this.bRightIsCol = comparer.bRightIsCol;
	}
	
	/**
	 * IN is matched ignoring case; any other unknown symbol throws RuntimeException.
	 */
	public static int getOperatorForName(String operatorName){
		if(operatorName.equals("==")){
			return RecordValueComparer.EQUALS;
		}
		else if(operatorName.equals("!=")){
			return RecordValueComparer.NOTEQUALS;
		}
		else if(operatorName.equals("<")){
			return RecordValueComparer.LESS;
		}
		else if(operatorName.equals(">")){
			return RecordValueComparer.GREAT;
		}
		else if(operatorName.equals("<=")){
			return RecordValueComparer.LESSEQUALS;
		}
		else if(operatorName.equals(">=")){
			return RecordValueComparer.GREATEQUALS;
		}
		else if(operatorName.equalsIgnoreCase("IN")){
			return RecordValueComparer.IN;
		}
		else{
			throw new RuntimeException();
		}
	}

	public boolean compare(Record record) {
		// A special field takes priority over the column flag and is read from specFields under
		// the number isSpecialField returns.
		int specialField = DbTools.isSpecialField(opLeft);
		if(specialField == -1){
			if(bLeftIsCol){
				try{
					this.columnIndex = record.getRecordModel().indexOfCell(opLeft);
					if (this.columnIndex == -1) {
						throw new Error("Undefined column name " + opLeft);
					}
					this.valLeft = record.getCell(this.columnIndex);
				}//说明是参数变量
				catch(Exception e){
					ParamDesc param = ((ParamDesc)this.parameters.get(opLeft));
					if(param == null){
						return false;
					}
					this.valLeft = param.getValue();
				}
			}
		}//是特殊变量
		else{
			this.valLeft = new DbChar((String)this.specFields.get(new Integer(specialField)));
		}
		specialField = DbTools.isSpecialField(opRight);
		if(specialField == -1){			
			if(bRightIsCol){
				try{
					this.columnIndex = record.getRecordModel().indexOfCell(opRight);
					if (this.columnIndex == -1) {
						throw new Error("Undefined column name " + opRight);
					}
					this.valRight = record.getCell(this.columnIndex);
				}//说明是参数变量
				catch(Exception e){
					ParamDesc param = ((ParamDesc)this.parameters.get(opRight));
					if(param == null){
						return false;
					}
					this.valRight = param.getValue();
				}
			}
		}//是特殊变量
		else{
			this.valRight = new DbChar((String)this.specFields.get(new Integer(specialField)));
		}
		if(this.operator == RecordValueComparer.IN){
			String sRight = this.valRight.toString();
			// Right text in parentheses is a list: left "B" with right "('A','B')" splits into
			// "'A'" and "'B'", each loses its first and last character, and "B" matches. Tokens
			// are not trimmed, so a space after a comma stays in the token.
			if(sRight.startsWith("(")){
				sRight = sRight.substring(1,sRight.length()-1);
				StringTokenizer st = new StringTokenizer(sRight,",");
				String sLeft = this.valLeft.toString();
				boolean valid = false;
				while(st.hasMoreTokens()){
					String temp = st.nextToken();
					temp = temp.substring(1,temp.length()-1);
					if(temp.equals(sLeft)){
						valid = true;
						break;
					}
				}
				return valid;
			}
			else{
				// Otherwise the left text is a '|'-separated list, e.g. "A|B|C" matches right "B".
				String value = this.valLeft.toString();
				StringTokenizer st = new StringTokenizer(value,"|");
				boolean valid = false;
				while(st.hasMoreTokens()){
					String temp = st.nextToken();
					if(temp.equals(sRight)){
						valid = true;
						break;
					}
				}
				return valid;			
			}
		}
		// Two DbNumber sides use DbNumber.compare, two non-number sides use compareTo, and mixed
		// sides go through compareTexts.
		int compareRet = 0;
		boolean flag = false;
		//数值型数据使用DbNumber的compare比较
		if(!((this.valLeft instanceof DbNumber) || 
				(this.valRight instanceof DbNumber)))
			compareRet = this.valLeft.compareTo(this.valRight);
		else if((this.valLeft instanceof DbNumber) && (this.valRight instanceof DbNumber))
			compareRet = ((DbNumber)this.valLeft).compare((DbNumber)this.valRight);
		else
			// Only one side is a number, e.g. a special field or a text parameter against a numeric
			// column.
			compareRet = compareTexts(this.valLeft.toString(), this.valRight.toString());
		// LESS and GREAT test for exactly -1 and 1, so each comparison above must yield -1, 0 or
		// 1; compareTexts uses signum for this.
		switch(this.operator){
			case RecordValueComparer.EQUALS:
				flag = (compareRet == 0);
				break;
			case RecordValueComparer.NOTEQUALS:
				flag = (compareRet != 0);
				break;
			case RecordValueComparer.LESS:
				flag = (compareRet == -1);
				break;
			case RecordValueComparer.GREAT:
				flag = (compareRet == 1);
				break;
			case RecordValueComparer.LESSEQUALS:
				flag = (compareRet == 0) ||
					   (compareRet == -1);
				break;
			case RecordValueComparer.GREATEQUALS:
				flag = (compareRet == 0) ||
					   (compareRet == 1);
				break;
			default:
				throw new Error("Unknow operator " + this.operator);
		}
		return flag;
	}
	/**
	 * Compares as numbers when both texts read as numbers, else as texts; gives -1, 0 or 1.
	 */
	private static int compareTexts(String left, String right){
		try{
			return new BigDecimal(left.trim()).compareTo(new BigDecimal(right.trim()));
		}
		catch(NumberFormatException e){
			return Integer.signum(left.compareTo(right));
		}
	}

	/**
	 * @param parameters Hashtable类型，key 为参数名
	 */
	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}
	
	public void setSpecFields(Hashtable specFields){
		this.specFields = specFields;
	}
	
}
