/*
 * Parses a filter expression once, in the constructor, into a binary tree of FilterNode objects,
 * then evaluates that tree against each Record passed to compare. parseNode splits text at the
 * first top-level "||", or failing that the first top-level "&&", and recurses on both halves.
 * Text with neither operator becomes a leaf: parseCondition turns its single condition into a
 * RecordValueComparer, stored in comparers under the leaf's iNo. compareNode walks the tree with
 * short-circuit || and &&, giving each leaf comparer the current parameters and special fields
 * before it compares. Call setParameters and setSpecFields before compare when conditions use
 * parameters or special fields.
 */
package jet.util;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

import toolkit.db.DbTools;

/**
 * 按筛选表达式过滤记录.
 * 表达式由 "||" 与 "&&" 连接的条件组成,可用括号分组;
 * 条件形式为 左值 OP 右值, OP 为 ==, !=, <, >, <=, >= 或 IN.
 * 数据库字段以 @字段名 或 @"字段名" 引用.
 */
public class RecordFilter {
	/**
	 * The operator tokens are matched ignoring case by findOperatorIndex, so changing them changes
	 * the expression syntax for every filter.
	 */
	public static String orFlag = "||",
						 andFlag = "&&";
	/**
	 * dbFlag marks a column reference, and quoteFlag may wrap the column name after it, as read by
	 * getFieldName; dbFlag also counts as a name character in the word check around IN.
	 */
	public static char dbFlag = '@',
					   quoteFlag = '\"';
	/**
	 * OR_MODE doubles as the node position that compareNode treats as OR (position 0); any other
	 * position is evaluated as AND.
	 */
	private final int OR_MODE = 0;
	private final int AND_MODE = 1;
	//日期,日期时间,及标准的时间格式
	String dateFormat = "yyyy-MM-dd",
		   datetimeFormat = "yyyy-MM-dd HH:mm:ss.SSS",
		   timeFormat = "HH:mm:ss";
	/**
	 * Set by compare before each evaluation and read by compareNode, so it holds the record
	 * currently being tested.
	 */
	Record record;
	FilterNode rootNode;
	StringBuffer filterBuffer;
	//存贮RecordValueComparer实例, 与FilterNode一一对应, key=Integer(iNo)
	Hashtable comparers = new Hashtable();
	//表格描述Hashtable,key = colName(String)
	Hashtable columnDescs;
	//参数表,Hashtable
	Hashtable parameters;
	//特殊域变量Hashtable,key=Integer(0,1..),
	Hashtable specFields;
	//将扩展表达式解析成节点
	FilterNode parseFilter(){
		return parseNode(filterBuffer);		
	}
	
	/**
	 * 
	 * @param filterText 筛选表达式
	 * @param columnDescs 表格描述表
	 * @param dateFormat 日期格式(DbDate)
	 * @param datetimeFormat 日期时间格式(DbTimestamp)
	 * @param timeFormat 时间格式
	 */
	public RecordFilter(String filterText,Hashtable columnDescs,
						String dateFormat,String datetimeFormat,String timeFormat){
		this.filterBuffer = new StringBuffer(filterText);
		this.columnDescs = columnDescs;
		// Formats are set before parsing because date constants are converted with them while the
		// tree is built; a malformed condition or unparsable date therefore fails with an Error
		// here, not when records are compared.
		setDataFormate(dateFormat, datetimeFormat, timeFormat);
		this.rootNode = parseFilter();
	}
	public RecordFilter(String filterText,Hashtable columnDescs){
		this.filterBuffer = new StringBuffer(filterText);
		this.columnDescs = columnDescs;
		setDataFormate("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss.SSS", "HH:mm:ss");
		this.rootNode = parseFilter();
	}	

	/**
	 * 评估节点的比较结果
	 * @param node
	 * @return
	 */
	public boolean compareNode(FilterNode node){
		boolean flag = false;
		//叶节点,使用对应的比较器
		if(node.enabled){
			// An enabled node is a leaf; an empty leaf has no comparer and matches every record.
			if(node.text.length()>0){				
				RecordValueComparer comparer = (RecordValueComparer)comparers
							.get(new Integer(node.iNo));
				// The comparer keeps these tables, so they are handed over on every evaluation to
				// pick up the latest setParameters and setSpecFields values.
				comparer.setParameters(parameters);
				comparer.setSpecFields(specFields);
				flag = comparer.compare(record);
			}
			else{//长度为0,即空表达式
				flag = true;
			}
		}
		else{//由||或&&连接的节点
			// Java's || and && short-circuit, so the right subtree is skipped when the left one
			// already decides the result.
			if(node.position == 0){//或
				if(compareNode(node.left) || compareNode(node.right)){
					flag = true;
				}
				else{
					flag = false;
				}
			}
			else{//(&&)且
				if(compareNode(node.left) && compareNode(node.right)){
					flag = true;
				}
				else{
					flag = false;
				}
			}
		}
		return flag;
	}
	
	public void setDataFormate(String dateFormat,String datetimeFormat,String timeFormat){
		this.dateFormat = dateFormat;
		this.datetimeFormat = datetimeFormat;
		this.timeFormat = timeFormat;
	}
	/** 查找括号外第一个运算符(||或&&)的位置, 未找到返回-1;
	 * 若整个表达式被一对括号包围, 先去掉这对括号再查找
	 */
	private int findOperatorIndex(StringBuffer filterBuffer, int mode){
		int index = -1;
		int parentheses = 0;
		int i,iLen;
		// first records that a '(' opens at index 0; it is cleared when its matching ')' closes
		// before the end, as in "(a)&&(b)", so only a pair wrapping the whole text is stripped.
		boolean first = false;
		iLen = filterBuffer.length();
		for(i=0;i<iLen;i++){
			char c = filterBuffer.charAt(i);
			if(c == '('){
				if(i == 0) first = true;
				parentheses ++;				
			}
			else if(c == ')'){
				parentheses --;
				if(parentheses == 0){
					if( i < iLen -1){
						first = false;
					}
					else{
						if(first == true)
							//脱去字符串前后括号,并重新计算节点位置
						{
							// Stripping changes the caller's buffer, so parseNode's later
							// substrings and parseCondition see the text without the outer pair;
							// after the first delete the last character sits at iLen-2. E.g.
							// "(a||b)" becomes "a||b" and the restarted search finds "||" at 1.
							filterBuffer.deleteCharAt(0);
							filterBuffer.deleteCharAt(iLen -2);
							return findOperatorIndex(filterBuffer, mode);
						}
					}
				}
			}
			else{
				if(mode == this.OR_MODE){
					// An operator is taken only when at least one character follows it and it lies
					// outside every group; grouped operators are found later when the group is
					// parsed on its own.
					if(i+orFlag.length() < iLen){
						if(filterBuffer.substring(i, i+orFlag.length())
							.equalsIgnoreCase(orFlag))
						{
							if(parentheses == 0)
							{
								index = i;
								break;
							}
						}
					}
				}
				else if(mode == this.AND_MODE){
					if(i+andFlag.length() < iLen){
						if(filterBuffer.substring(i, i+andFlag.length())
								.equalsIgnoreCase(andFlag))
						{
							if(parentheses == 0){
								index = i;
								break;
							}
						}
					}						
				}
			}
		}
		return index;
	}
	/**
	 * 解析单个条件, 返回对应的比较器; 未找到运算符时返回null
	 * @param filterBuffer
	 * @return
	 */
	public RecordValueComparer parseCondition(StringBuffer filterBuffer){		
		String opLeft = null,opRight = null,operator = null;
		int len = filterBuffer.length();
		// Scans left to right and stops at the first operator found, so the left operand is
		// everything before it; e.g. "@AGE >= 18" gives opLeft "@AGE", operator ">=" and opRight
		// "18".
		for(int i=0; i<len; i++){
			char c = filterBuffer.charAt(i);
			char c2 = ' ';
			if(i+1<len){
				c2 = filterBuffer.charAt(i+1);
			}
			if(c == '<'){
				if(c2 == '='){
					operator = "<=";
					opRight = filterBuffer.substring(i+2).trim();
				}
				else{
					operator = "<";
					opRight = filterBuffer.substring(i+1).trim();
				}				
			}
			else if(c == '>'){
				if(c2 == '='){
					operator = ">=";
					opRight = filterBuffer.substring(i+2).trim();
				}
				else{
					operator = ">";
					opRight = filterBuffer.substring(i+1).trim();
				}
			}
			else if(c == '='){
				if(c2 == '='){
					operator = "==";
					opRight = filterBuffer.substring(i+2).trim();
				}
			}
			else if(c == '!'){
				if(c2 == '='){
					operator = "!=";
					opRight = filterBuffer.substring(i+2).trim();
				}
			}
			else if((c == 'I' || c == 'i') && (i == 0 || !isNameChar(filterBuffer.charAt(i-1)))
					&& (i+2 >= len || !isNameChar(filterBuffer.charAt(i+2)))){
				if(c2 == 'N' || c2 == 'n'){
					operator = RecordValueComparer.strOper[RecordValueComparer.IN];
					opRight = filterBuffer.substring(i+2).trim();					
				}
			}
			if(operator != null){
				opLeft = filterBuffer.substring(0,i).trim();
				break;
			}			
		}
		if(operator != null){
			//判断是否为表格中的列
			DbColDesc descLeft = null;
			DbColDesc descRight = null;
			// Column names are looked up in columnDescs as written, then stored upper-cased, the
			// form compare uses to find the cell in the record.
			String newName = getFieldName(opLeft);
			if(newName != null){
				descLeft = (DbColDesc)this.columnDescs.get(newName);
				opLeft = newName.toUpperCase();
			}
			newName = getFieldName(opRight);
			if(newName != null){
				descRight = (DbColDesc)this.columnDescs.get(newName);
				opRight = newName.toUpperCase();
			}			
			
			//条件为"@字段名 OP @字段名"类型时, 不格式化值(值为null), 在比较时从Record中取值
			RecordValueComparer valueComparer = new RecordValueComparer();			
			{
				valueComparer.opLeft = opLeft;
				valueComparer.opRight = opRight;
				valueComparer.operator = RecordValueComparer.getOperatorForName(operator);
				// When exactly one side is a column, the constant on the other side is converted
				// with that column's value type, so a date constant parses with the matching
				// format.
				if(descLeft != null){
					//右侧为常量
					if(descRight == null)
						valueComparer.valRight = setDBValue(DbValue.makeDbValue(descLeft), opRight);
				}
				else{
					//左侧为常量
					if(descRight != null){
						valueComparer.valLeft = setDBValue(DbValue.makeDbValue(descRight), opLeft);
					}
					else{
						//左侧不是字符串常量或特殊变量时按数值处理
						if(!opLeft.startsWith("\'") && 
								!opLeft.startsWith("\"") &&
								DbTools.isSpecialField(opLeft) == -1){
							//numeric数值类型
					  		DbColDesc colDesc = new DbColDesc(null,Types.DECIMAL,30,2,
									2);
					  		valueComparer.valLeft = setDBValue(DbValue.makeDbValue(colDesc), opLeft);
							valueComparer.valRight = setDBValue(DbValue.makeDbValue(colDesc), opRight);								
						}
						//右侧为字符串常量或特殊变量
						else if(opRight.startsWith("\'") ||
								opRight.startsWith("\"") ||
								DbTools.isSpecialField(opRight) != -1){
							//字符串类型
				    		DbColDesc colDesc = new DbColDesc(null,Types.VARCHAR,255,
				    				0,2);
							valueComparer.valLeft = setDBValue(DbValue.makeDbValue(colDesc), opLeft);
							valueComparer.valRight = setDBValue(DbValue.makeDbValue(colDesc), opRight);
						}
					}
				}
			}
			// A side left without a value is resolved per record by RecordValueComparer.compare,
			// from the record, the parameter table or the special fields.
			if(valueComparer.valLeft == null)
				valueComparer.bLeftIsCol = true;
			if(valueComparer.valRight == null)
				valueComparer.bRightIsCol = true;
			return valueComparer;
		}
		else{
			return null;
		}
	}
	
	FilterNode parseNode(StringBuffer filterBuffer){
		FilterNode node = null;
		StringBuffer newText = new StringBuffer(filterBuffer.toString().trim());
		// The node keeps the trimmed text as written, while the splitting below uses newText after
		// findOperatorIndex may have removed outer parentheses.
		node = new FilterNode(newText.toString());
		// "||" is split first, so "&&" binds tighter: "a&&b||c" becomes OR(AND(a,b), c).
		int index = findOperatorIndex(newText, this.OR_MODE);
		if(index >= 0){//-1 无;  >= 0 有
			String leftBuffer = newText.substring(0, index);
			String rightBuffer = newText.substring(index+orFlag.length());
			node.enabled = false;
			node.position = this.OR_MODE;
			node.left = parseNode(new StringBuffer(leftBuffer));
			node.right = parseNode(new StringBuffer(rightBuffer));			
		}
		else{
			index = findOperatorIndex(newText, this.AND_MODE);
			if(index >= 0){
				String leftBuffer = newText.substring(0, index);
				String rightBuffer = newText.substring(index+andFlag.length());
				node.enabled = false;
				node.position = this.AND_MODE;
				node.left = parseNode(new StringBuffer(leftBuffer));
				node.right = parseNode(new StringBuffer(rightBuffer));				
			}
			else{
				node.enabled = true;
				// An empty leaf gets no comparer; any other leaf with no recognised operator is an
				// invalid pattern, thrown as setDBValue throws one.
				RecordValueComparer valueComparer = parseCondition(newText);
				if(null != valueComparer){
					comparers.put(new Integer(node.iNo), valueComparer);
				}
				else if(node.text.length()>0){
					throw new Error(JResource.getMessage("setDBValue",node.text));
				}
			}
		}
		return node;
	}
	
	public boolean compare(Record record){
		this.record = record;
		return compareNode(rootNode);
	}

	/**
	 * @param parameters Hashtable类型，key 为参数名
	 */
	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	/**
	 * 设置DbValue类实例的值, 去掉两侧引号; 日期时间型数据按对应的格式解析
	 * @param value
	 * @param opPattern
	 * @return
	 */
	public DbValue setDBValue(DbValue value, String opPattern){
		String sValue = opPattern;
		if(sValue.startsWith("\'") 
				|| sValue.startsWith("\"")){
			// A leading quote removes both the first and last characters, e.g. "'abc'" becomes
			// "abc"; other text is used as written.
			sValue = sValue.substring(1,sValue.length()-1);
		}
		// DbDate uses dateFormat, DbTimestamp uses datetimeFormat and any other DbDateTime uses
		// timeFormat; the parsed milliseconds are set on the value, and a parse failure becomes an
		// Error carrying the original pattern.
		if(value instanceof DbDateTime){
			String format;
			if(value instanceof DbDate){
				format = this.dateFormat;
			}
			else if(value instanceof DbTimestamp){
				format = this.datetimeFormat;
			}
			else{
				format = this.timeFormat;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(format);
            long t = 0;
            try {
               java. util. Date sDate = sdf.parse(sValue);
               t = sDate.getTime();
               ((DbDateTime)value).set(t);
            }
            catch(Exception e) {
                throw new Error(JResource.getMessage("setDBValue",opPattern));
            }			
		}
		else{
			value.setValue(sValue);	
		}
		return value;
	}
	
	public void setSpecFields(Hashtable specFields){
		this.specFields = specFields;
	}

	private static boolean isNameChar(char ch){
		return Character.isLetterOrDigit(ch) || ch == '_' || ch == RecordFilter.dbFlag;
	}

	/**
	 * 获取数据库字段名: 以@字段名 或 @"字段名" 引用时返回字段名, 否则返回null
	 * @param sValue
	 * @return
	 */
	public String getFieldName(String sValue){
		// E.g. "@AGE" gives "AGE" and "@\"MY COL\"" gives "MY COL"; "@", "@\"", an unclosed
		// "@\"AB" and text without a leading '@' give null, so they are treated as constants.
		String newName = null;
		int len = sValue.length();
		if(len > 0){
			char c = sValue.charAt(0);
			if(c == RecordFilter.dbFlag){
				if(len > 1){
					c = sValue.charAt(1);
					if(c == RecordFilter.quoteFlag){
						if(len > 2){
							c = sValue.charAt(len - 1);
							if(c == RecordFilter.quoteFlag){//@"数库字段"
								newName = sValue.substring(2, len - 1);
							}
						}
					}
					else{//@数据库字段名
						newName = sValue.substring(1);
					}
				}
			}
		}
		return newName;
	}
}
