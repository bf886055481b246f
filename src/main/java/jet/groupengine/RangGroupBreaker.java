/*
 * Assigns each record to a named range group by testing the group column, or the specFunc cell
 * when it is set, against an ordered list of conditions (between, in and comparisons, each
 * optionally negated by the NOT bit). setProperties must be called before any matching; it fills
 * parallel arrays where condition i has operatorTypes[i], groupNames[i] and operands[i], plus one
 * extra trailing name for records that no condition matches. execGroupName and execOrderValue walk
 * the same conditions and stop at the first match, writing into shared holder objects that each
 * call overwrites. Static helpers map operators to and from their text, and build and check
 * operand strings.
 */
package jet.groupengine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;

public class RangGroupBreaker implements GroupBreaker{

	/**
	 * Operator codes use the low bits; NOT is OR-ed on top of one of them.
	 */
	public final static int BETWEEN = 0;
	public final static int IN = 1;
	public final static int GREATER =2;
	public final static int LESS = 3;
	public final static int EQUAL =4;
	
	// sign bit flag that negates the operator it is combined with
	public final static int NOT = 1<<31;
	
	GroupModel model;
	
	/**
	 * groupNames holds one more entry than operatorTypes, and its last entry is the name for
	 * records that match no condition.
	 */
	int[] operatorTypes;
	String[] groupNames;
	String[][] operands;
	
	/**
	 * Reused result holders that every exec call overwrites, so callers must copy any value they
	 * keep.
	 */
	DbInteger orderValue = new DbInteger(DbValue.INTEGER_DESC);
	DbChar groupNameValue = new DbChar(DbValue.CHAR_DESC);
	/**
	 * Built lazily by cloning the first compared cell, then reused so each operand string is
	 * parsed into the cell's value type.
	 */
	DbValue operandValue = null;
	/**
	 * Returns cell.compareTo(operand), so a positive result means the cell is greater; on the
	 * first call operandValue is null, and the caught NullPointerException is what triggers
	 * building it from the cell.
	 */
	private final synchronized int compareOperand(int ind, int i, DbValue cell){
		try {
			operandValue.setValue(operands[ind][i]);
		} catch (NullPointerException e) {
			operandValue = (DbValue) cell.clone();
			operandValue.setValue(operands[ind][i]);
		}
		return cell.compareTo(operandValue);
	}
	
	/**
	 * IN takes one operand because its whole list arrives as one comma-joined string; BETWEEN
	 * takes a low bound and a high bound.
	 */
	public static int getOprandCount(int type){
		switch(type){
		case IN:
		case (NOT )| IN:
		case GREATER:
		case LESS:
		case EQUAL:
		case (NOT )| EQUAL:
		case (NOT )| GREATER:
		case (NOT )| LESS:
			
			return 1;
		case (BETWEEN):
		case (NOT )| BETWEEN:
			return 2;
		default:
			throw new RuntimeException("Illegal operator type:" + type);
			
		}
	}
	public RangGroupBreaker(GroupModel model){
		this.model = model;
	}
	
	/**
	 * Negated comparisons are encoded through the opposite operator: <= is NOT|GREATER and >= is
	 * NOT|LESS.
	 */
	public static int getOperatorByName(String name){
		if(name.equals("between"))
			return BETWEEN;
		if(name.equals("in"))
			return IN;
		if(name.equals(">"))
			return GREATER;
		if(name.equals("<"))
			return LESS;
		if(name.equals("="))
			return EQUAL;
		if(name.equals("not between"))
			return NOT | BETWEEN;
		if(name.equals("not in"))
			return NOT | IN;
		if(name.equals("<="))
			return NOT | GREATER;
		if(name.equals(">="))
			return NOT | LESS;
		if(name.equals("!="))
			return NOT | EQUAL;			
		throw new RuntimeException("Illegal operator name:" + name);
		
	}
	
	public boolean isDiscard(Record record){
		// A record is discarded only when the order is not specified and its group falls to the
		// trailing catch-all name.
		if(!model.specifiedOrder && groupNames[operatorTypes.length].equals(execGroupName(record).toString()))
			return true;
		return false;
	}
	
	/**
	 * Conditions are tried in array order and the first one that holds names the group, so earlier
	 * conditions win where ranges overlap. Example: BETWEEN with operands 10 and 20 and a cell of
	 * 15 gives 1 and then -1, which is a match; under NOT|BETWEEN a cell of 25 gives 1 and then 1,
	 * so it falls through to the inverse branch and matches.
	 */
	public DbValue execGroupName(Record record){
		DbValue cell;
		if(model.specFunc != null)
			cell = record.getCell(model.specFunc);
		else
			cell = record.getCell(model.groupColumn);
		// Preset to the catch-all name, which is returned when no condition matches.
		groupNameValue.set(groupNames[operatorTypes.length]);
		for(int i = 0; i< operatorTypes.length; i++){
			int c, c1;
			boolean inverse = false;
			int thisType = operatorTypes[i];
			int type;
			if((thisType & NOT) != 0)
				inverse = true;
			// Strips the NOT bit to get the base operator, while inverse carries the negation.
			type = thisType & ~NOT;
			switch(type){
				case BETWEEN:
					c = compareOperand(i,0,cell);
					// Both bounds are inclusive: the cell must be at or above operand 0 and at or
					// below operand 1.
					if(c == 0 || c == 1){
						c1 = compareOperand(i,1,cell);
						if(c1 == 0 || c1 == -1){
							if(!inverse){
								groupNameValue.set(groupNames[i]);
								return groupNameValue;
							}
							// A BETWEEN match under NOT fails this condition, so the loop moves on
							// to the next one.
							break;
						}
					}
					if(inverse){
						groupNameValue.set(groupNames[i]);
						return groupNameValue;						
					}
					break;
				case IN:
					// Each entry of operands[i] is one candidate (setProperties split the
					// comma-joined lists), and equality with any of them satisfies IN.
					for(c = 0;c < operands[i].length; c++){
						if(compareOperand(i,c,cell) == 0){
							if(!inverse){
								groupNameValue.set(groupNames[i]);
								return groupNameValue;		
							}
						}
					}
					if(inverse){
						groupNameValue.set(groupNames[i]);
						return groupNameValue;						
					}
					break;
				case GREATER:
					c = compareOperand(i,0,cell);
					// This matches only when compareTo returns exactly 1; under <= (NOT|GREATER),
					// any other result, such as 0 for equal values, matches instead.
					if(c == 1){
						if(!inverse){
							groupNameValue.set(groupNames[i]);
							return groupNameValue;
						}
						break;
					}
					if(inverse){
						groupNameValue.set(groupNames[i]);
						return groupNameValue;						
					}
					break;
				case LESS:
					c = compareOperand(i,0,cell);
					if(c == -1){
						if(!inverse){
							groupNameValue.set(groupNames[i]);
							return groupNameValue;
						}
						break;
					}
					if(inverse){
						groupNameValue.set(groupNames[i]);
						return groupNameValue;						
					}
					break;
				case EQUAL:
					c = compareOperand(i,0,cell);
					if(c == 0){
						if(!inverse){
							groupNameValue.set(groupNames[i]);
							return groupNameValue;
						}
						break;
					}
					if(inverse){
						groupNameValue.set(groupNames[i]);
						return groupNameValue;						
					}
					break;
				
			}
		}
		return groupNameValue;
	}
	public String otherName(){
		return groupNames[operatorTypes.length];
	}

	public static int[] getAvailableOperators() {
		// Lists eight operators; IN and NOT|IN are not among them.
		int[] types = new int[8];
		types[0] = BETWEEN;
		types[1] = GREATER;
		types[2] = LESS;
		types[3] = EQUAL;
		types[4] = NOT | BETWEEN;
		types[5] = NOT | GREATER;
		types[6] = NOT | LESS ;
		types[7] = NOT | EQUAL;
		return types;
		
	}

	/**
	 * The entries of an IN condition are comma-joined lists (see getStringForOprands); they are
	 * split here, once, so that each item is one candidate. The given arrays are not changed.
	 */
	public void setProperties(int[] operatorTypes, String[] groupNames, String[][] operands) {
		this.operatorTypes = operatorTypes;
		this.groupNames = groupNames;
		this.operands = operands;
		if (operatorTypes == null || operands == null)
			return;
		// Copies the outer array so that splitting does not alter the caller's array; rows that
		// are not IN still share the caller's inner arrays.
		this.operands = operands.clone();
		for (int i = 0; i < operatorTypes.length && i < operands.length; i++) {
			if ((operatorTypes[i] & ~NOT) != IN || operands[i] == null)
				continue;
			Vector items = new Vector();
			for (int c = 0; c < operands[i].length; c++) {
				// A null entry stays as a single null candidate rather than being split.
				if (operands[i][c] == null) {
					items.addElement(null);
					continue;
				}
				// The -1 limit keeps trailing empty items, so "a,b," yields three candidates.
				String[] split = operands[i][c].split(separator, -1);
				for (int k = 0; k < split.length; k++)
					items.addElement(split[k]);
			}
			this.operands[i] = (String[]) items.toArray(new String[items.size()]);
		}
	}
	/**
	 * Returns the holder as last set by execOrderValue; execGroupName never changes it.
	 */
	public DbValue getLastOrderValue() {
		return orderValue;
	}
	private static String separator =",";
	public static String[] getStringForOprands(int altype, Vector vect){
		String[] operands = new String[getOprandCount(altype)];
		switch(altype){
		case IN:
		case (NOT |IN):		
			for(int i = 0;i<vect.size();i++){
				// Joins the vector's items with commas, so items 1, 2 and 3 become "1,2,3"; an
				// empty vector leaves operands[0] null.
				operands[0] = (i>0?operands[0] + separator:"") + vect.elementAt(i).toString();
			}
			break;
		case (BETWEEN):
		case (NOT)|BETWEEN:
			operands[0] = vect.elementAt(0).toString();
			operands[1] = vect.elementAt(1).toString();
			break;
		case GREATER:
		case LESS:
		case EQUAL:
		case (NOT |GREATER):
		case (NOT |LESS):
		case (NOT |EQUAL):
			
			operands[0] = vect.firstElement().toString();
			break;
		}
		return operands;
		
	}
	
	/**
	 * Runs the same first-match walk as execGroupName but yields the index of the matching
	 * condition, or operatorTypes.length for the catch-all, so sorting by this value keeps groups
	 * in condition order.
	 */
	public DbValue execOrderValue(Record record) {
		DbValue cell;
		if(model.specFunc != null)
			cell = record.getCell(model.specFunc);
		else
			cell = record.getCell(model.groupColumn);
		orderValue.set(operatorTypes.length);
		for(int i = 0; i< operatorTypes.length; i++){
			int c, c1;
			boolean inverse = false;
			int thisType = operatorTypes[i];
			int type;
			if((thisType & NOT) != 0)
				inverse = true;
			type = thisType & ~NOT;
			switch(type){
				case BETWEEN:
					c = compareOperand(i,0,cell);
					if(c == 0 || c == 1){
						c1 = compareOperand(i,1,cell);
						if(c1 == 0 || c1 == -1){
							if(!inverse){
								orderValue.set(i);
								return orderValue;
							}
							break;
						}
					}
					if(inverse){
						orderValue.set(i);
						return orderValue;						
					}
					break;
				case IN:
					for(c = 0;c < operands[i].length; c++){
						if(compareOperand(i,c,cell) == 0){
							if(!inverse){
								orderValue.set(i);
								return orderValue;		
							}
						}
					}
					if(inverse){
						orderValue.set(i);
						return orderValue;						
					}
					break;
				case GREATER:
					c = compareOperand(i,0,cell);
					if(c == 1){
						if(!inverse){
							orderValue.set(i);
							return orderValue;
						}
						break;
					}
					if(inverse){
						orderValue.set(i);
						return orderValue;						
					}
					break;
				case LESS:
					c = compareOperand(i,0,cell);
					if(c == -1){
						if(!inverse){
							orderValue.set(i);
							return orderValue;
						}
						break;
					}
					if(inverse){
						orderValue.set(i);
						return orderValue;						
					}
					break;
				case EQUAL:
					c = compareOperand(i,0,cell);
					if(c == 0){
						if(!inverse){
							orderValue.set(i);
							return orderValue;
						}
						break;
					}
					if(inverse){
						orderValue.set(i);
						return orderValue;						
					}
					break;
				
			}
		}
		return orderValue;
	}
	/**
	 * Checks that a condition literal fits the column's SQL type; any parse failure, or a type not
	 * listed here, gives false.
	 */
	public static boolean checkString(int fieldType, String condition){
		switch(fieldType){
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARCHAR:
			// Text must be wrapped in double quotes with no quote between them: "ab" in quotes
			// passes, while a"b in quotes fails because its second quote is not the last
			// character.
			return condition.length()>1 && condition.indexOf('"') == 0 && condition.indexOf('"', 1) ==condition.length() - 1;
			
			case java.sql.Types.BIGINT:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.TINYINT:
				
			try {
				// Integer types, BIGINT included, must parse as a Java int.
				Integer.parseInt(condition);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
			try {
				Double.valueOf(condition);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
			case java.sql.Types.BIT:
			return condition.equalsIgnoreCase("true") || condition.equalsIgnoreCase("false");
			case java.sql.Types.TIMESTAMP:
			try {
				return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(condition) != null;
			} catch (ParseException e1) {
				return false;
			}
			case java.sql.Types.DATE:
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(condition) != null;
			} catch (ParseException e2) {
			return false;
			}
			case java.sql.Types.TIME:
			try {
				return new SimpleDateFormat("hh:mm:ss").parse(condition) != null;
			} catch (ParseException e3) {
			return false;
			}
			default:
			return false;
			
		}



	}
	public static int getDefaultOperator(){
		return EQUAL;
	}
/**
 * Inverse of getOperatorByName; a code it does not know returns null.
 */
public static String getPresentationName(int type){
	String result = null;
	switch(type){
		case BETWEEN:
			result = "between";
			break;
		case GREATER:
			result = ">";
			break;
		case LESS:
			result = "<";
			break;
		case EQUAL:
			result = "=";
			break;
		case NOT|BETWEEN:
			result = "not between";
			break;
		case NOT|GREATER:
			result = "<=";
			break;
		case NOT|LESS:
			result = ">=";
			break;
		case NOT|EQUAL:
			result = "!=";
			break;
		case IN:
			result = "in";
			break;
		case NOT| IN:
			result = "not in";
	}
	return result;
}
}
