/*
 * Holds a filter of the form column operator value and tests records against it. compare resolves
 * the column name to an index on first use and caches it. It then either matches an IN list or
 * compares the values and maps the sign to the operator. toString and getValueString render the
 * filter as SQL-like text, quoting values whose type needs quotes.
 */
package jet.util;

import java.sql.Types;
import java.util.StringTokenizer;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

public class DbValueComparer {
	public static final String[] opers={"Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN"};
	public static final int EQUALS=0;
	public static final int NOTEQUALS=1;
	public static final int LESS=2;
	public static final int GREAT=3;
	public static final int LESSEQUALS=4;
	public static final int GREATEQUALS=5;
	public static final int IN=6;
	public String columnName;
	public DbValue value;
	public int operator;

	private int columnIndex=-1;
	public static final String[] strOper=new String[]{"=","<>","<",">","<=",">=","IN"};

	public DbValue getValue(){
	    return value;
	}

	public String toString(){
	    return "dbvaluecom:"+columnName+" "+getOperString()+" "+getValueString();
	}

	/**
	 * Returns true only when both types fall in the same group (bit, numeric, date/time or
	 * character); any other type gives false.
	 */
	public static boolean canCompare(int tp1,int tp2){
		boolean result=false;
		switch(tp1){
		    case Types.BIT:
		        if(tp2==Types.BIT)
		            result=true;
		        break;
		    case Types.TINYINT:
		    case Types.SMALLINT:
		    case Types.INTEGER:
		    case Types.DECIMAL:
		    case Types.BIGINT:
		    case Types.NUMERIC:
		    case Types.FLOAT:
		    case Types.REAL:
		    case Types.DOUBLE:
		        if(tp2==Types.FLOAT||tp2==Types.DECIMAL||tp2==Types.DOUBLE||tp2==Types.REAL||tp2==Types.NUMERIC||tp2==Types.BIGINT||tp2==Types.INTEGER
		            ||tp2==Types.SMALLINT||tp2==Types.TINYINT)
		            result=true;
		        break;
		    case Types.DATE:
		    case Types.TIME:
		    case Types.TIMESTAMP:
		        if(tp2==Types.DATE||tp2==Types.TIME||tp2==Types.TIMESTAMP)
		        result=true;
		        break;
		    case Types.VARCHAR:
		    case Types.CHAR:
		    case Types.LONGVARCHAR:
		        if(tp2==Types.VARCHAR||tp2==Types.CHAR||tp2==Types.LONGVARCHAR)
		            result=true;
		            break;

		}
		return result;
	}

	/**
	 * Doubles every single and double quote, then wraps the result in single quotes, e.g. O'Neil
	 * becomes 'O''Neil'; countq shifts each insert past the quotes already added.
	 */
	public String getValueString(){
	    String res=value.toString();
	    if(JetObject.isNeedQuotes(value.getSqlType())){
	        StringBuffer sb=new StringBuffer(res);
	        int index=res.indexOf('\'');
	        int countq=0;
	        while(index!=-1){
	            sb.insert(index+countq,'\'');
	            countq++;
	            index++;
	            index=res.indexOf('\'',index);
	        }
	        res=new String(sb);
	        sb=new StringBuffer(res);
	        index=res.indexOf('"');
	        countq=0;
	        while(index!=-1){
	            sb.insert(index+countq,'\"');
	            countq++;
	            index++;
	            index=res.indexOf('"',index);
	        }
	        res="'"+res+"'";

	    }
	    return res;
	}

	public String getColumnName(){
		return columnName;
	}

	/**
	 * Maps < to GREAT and > to LESS, and likewise <= and >=, the reverse of
	 * getOperatorForNameLeft; unknown text throws RuntimeException.
	 */
	public static int getOperatorForName(String op){
		if(op.equals("="))
			return EQUALS;
		if(op.equals("<>"))
			return NOTEQUALS;
		if(op.equals("<"))
			return GREAT;
		if(op.equals(">"))
			return LESS;
		if(op.equals("<="))
			return GREATEQUALS;
		if(op.equals(">="))
			return LESSEQUALS;
		if(op.equalsIgnoreCase("IN"))
			return IN;

		else throw new RuntimeException();
	}

	public static int getOperatorForNameLeft(String op){
		if(op.equals("="))
			return EQUALS;
		if(op.equals("<>"))
			return NOTEQUALS;
		if(op.equals(">"))
			return GREAT;
		if(op.equals("<"))
			return LESS;
		if(op.equals(">="))
			return GREATEQUALS;
		if(op.equals("<="))
			return LESSEQUALS;
		if(op.equalsIgnoreCase("IN"))
			return IN;

		else throw new RuntimeException();
	}

	public boolean compare(Record record){
		DbValue v1,v2;
			// An exception from the lookup makes this call return false and leaves columnIndex -1
			// so the next call retries; a -1 result throws an Error, which this catch does not
			// stop.
			if(columnIndex==-1){
				try {
					columnIndex=record.getRecordModel().indexOfCell(columnName);
					if(columnIndex==-1)
						throw new Error("Undefined column name "+columnName);
				}
				catch(Exception e){
					return false;
				}
			}
			v1=record.getCell(columnIndex);
		v2=value;
		int result;
		if(operator==IN){
			StringTokenizer st;
			String valu=v2.toString();
			// A value like ('a','b') loses its parentheses, is split on commas and has each item's
			// first and last char cut before matching the cell's text. Otherwise the cell's text
			// is split on | and any piece equal to the value matches.
			if(valu.startsWith("(")){
				 String s=valu.substring(1,valu.length()-1);
				st=new StringTokenizer(s,",");
				String current;
				while(st.hasMoreTokens()){
					current=st.nextToken();
					valu=current.substring(1,current.length()-1);
					if(valu.equals(v1.toString()))
						return true;
				}
				return false;
			}
			else{
				st=new StringTokenizer(v1.toString(),"|");
				while(st.hasMoreTokens()){
					if(st.nextToken().equals(valu))
						return true;
				}
				return false;
			}
		}
		// Numbers use DbNumber.compare and other values use compareTo; the cases recognise only
		// -1, 0 and 1, and an unknown operator code throws Error.
		result=v1 instanceof DbNumber?((DbNumber)v1).compare((DbNumber)v2):v1.compareTo(v2);
		boolean bresult;
		switch(operator){
		case EQUALS:
		bresult=result==0;
		break;
		case NOTEQUALS:
		bresult=result!=0;
		break;
		case LESS:
		bresult=result==-1;
		break;
		case GREAT:
		bresult=result==1;
		break;
		case LESSEQUALS:
		bresult=result==0||result==-1;
		break;
		case GREATEQUALS:
		bresult=result==0||result==1;
		break;
		default:
		throw new Error("Unknow operator "+operator);
		}
		return bresult;
	}

	public String getOperString(){
		return strOper[operator];
	}

}
