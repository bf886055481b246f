/*
 * Turns a criterion typed for one column into a fragment of an SQL where clause, and finds and
 * substitutes colon-prefixed host variables in SQL text. getResult trims the criterion,
 * getCriterWordType classifies it by its leading compare operator, colon, arithmetic sign or
 * keyword, and getWordFromCriterString sends it to a formatter that adds a missing '=' and
 * single-quotes values for character, and sometimes date and time, columns. All state is static
 * and shared by every caller: the constructor sets sqlType and the keyword and punctuation lists,
 * and the compare and host-variable methods record the last host variable in strHostVar and
 * bHostVar. getVariables fills the variables and parameters Vectors, which getVariablesValueClause
 * later reads to swap each :name for its value.
 */
package guitools.psql;

import java.sql.Types;
import java.util.Vector;

public class CriterWord{
	static String sqlText = null;
	static String pendingWord = null;
	/**
	 * Column type set by the two-argument constructor; addQuoteByStringAndType reads it instead of
	 * taking a type argument.
	 */
	static int sqlType;
	/**
	 * Filled only by the two-argument constructor, so isKeyWord and isPunctuation need that
	 * constructor to have run first. The punctuation list differs from isPunctuationChar: it holds
	 * '`' and '_' but not '('.
	 */
	static Vector keywords;
	static Vector punctuations;
	/**
	 * Names found by getAllVariables and getVariables; created on the first find and never cleared
	 * here, so names collect across calls.
	 */
	static public Vector variables = null;
	/**
	 * One Parameter per new name from getVariables, read back by getVariablesValueClause.
	 */
	static public Vector parameters = null;
	static public boolean bCompared= false;
	/**
	 * Set to true when a colon-prefixed name is found; only the constructors set it back to false.
	 */
	static public boolean bHostVar = false;
	static public String strHostVar = null;

	/**
	 * Returns 3 when the very first char, untrimmed, is + - * / or %, otherwise -1; getOtherSign
	 * reads 3 as a one-character sign.
	 */
	public static int isHasArithmetic(String str){
		int symbol = -1;

		if(str.length()>0){
			symbol = isArithmeticChar(str.charAt(0))?
			3 : symbol;

		}

		return symbol;

	}

	/**
	 * Writes the shared static state rather than per-instance fields, so a new instance replaces
	 * the SQL text, column type and word lists for every caller and clears bHostVar.
	 */
	public CriterWord(String sql, int sqltype){
		sqlText = sql;
		sqlType = sqltype;

		keywords = new Vector();
		keywords.addElement("not");
		keywords.addElement("is");
		keywords.addElement("in");
		keywords.addElement("sounds");
		keywords.addElement("like");
		keywords.addElement("where");
		keywords.addElement("between");
		keywords.addElement("and");
		keywords.addElement("or");
		
		punctuations = new Vector();
		punctuations.addElement(",");
		punctuations.addElement(".");
		punctuations.addElement(":");
		punctuations.addElement(";");
		punctuations.addElement("`");
		punctuations.addElement("'");
		punctuations.addElement("\"");
		punctuations.addElement("{");
		punctuations.addElement("}");
		punctuations.addElement(")");
		punctuations.addElement("[");
		punctuations.addElement("]");
		punctuations.addElement("_");
		bHostVar = false;

	}
	public CriterWord(){
		bHostVar = false;
	}

	public static void setString(String sql){
		sqlText = sql;
	}

	public static String getHostVar(){
		return strHostVar;
	}

	/**
	 * Returns the flag left by the last host-variable detection, whatever strSound holds.
	 */
	public static boolean getBooleanHostVar(String strSound){

		return bHostVar;
	}
	/**
	 * Classifies a criterion into a numeric code that getWordFromCriterString dispatches on. A BIT
	 * column gives 201 before the text is read. Otherwise tests run in a fixed order, so a leading
	 * compare operator wins over a colon: '= :id' gives 223, ':id' alone gives 219. Keyword tests
	 * use the first word, so 'in (1,2)' gives 206, 'like ab%' 209, 'sounds like x' 210 and
	 * 'sounds' followed by anything else 200; 'not like' and 'not in' are matched as prefixes and
	 * give -209 and -210. Anything unmatched gives 218.
	 */
	public static int getCriterWordType(String criter, int sqlType){
		
		if(isBitType(sqlType))
			return 201;
		

		String criterTrim = criter.trim();
		int skipf = skipSpaceFromEnd(criterTrim);
		// Drops trailing space characters that trim leaves in place, such as non-breaking spaces,
		// before the whole-text checks.
		String criterc = criterTrim.substring(0,criterTrim.length()-skipf);
		String criterWordf = getOneWord(criterc);
		int compareType = isCompareOperatorString(criter);
		if(compareType == 1||
		compareType == 2){

			return 223;
		}else if(isFirstCharColon(criter)){
			return 219;
		}else if(isArithmeticExpression(criter)){
			return 224;
		}else if(criterc.equalsIgnoreCase("is null")){
			return 221;
		}else if(criterc.equalsIgnoreCase("is not null")){
			return 222;
		}else if(criterWordf.equalsIgnoreCase("in")){
			return 206;
		}else if(criterWordf.equalsIgnoreCase("is")){
			return 208;
		}else if(criterWordf.equalsIgnoreCase("all")){
			return 213;
		}else if(criterWordf.equalsIgnoreCase("any")){
			return 214;
		}else if(criterWordf.equalsIgnoreCase("some")){
			return 215;
		}else if(criterWordf.equalsIgnoreCase("like")){
			return 209;
		}else if(criterWordf.equalsIgnoreCase("sounds")){
			// substring(6) skips the six letters of 'sounds' so the next word can be compared with
			// 'like'.
			if(getOneWord(criterc.substring(6).trim()).equalsIgnoreCase("like"))
				return 210;
			else
				return 200;
		}else if(criterWordf.equalsIgnoreCase("select")){
			return 217;
		}else if(criterWordf.equalsIgnoreCase("between")){
			return 207;
		}else if(criterc.length()>=8&&criterc.substring(0,8).equalsIgnoreCase("not like"))		{
			return -209;
		}else if(criterc.length()>=6&&criterc.substring(0,6).equalsIgnoreCase("not in")){
			
				return -210;

		}
		return 218;
	}

	/**
	 * A null criterion gives an empty string; otherwise the text is classified and formatted by
	 * getWordFromCriterString.
	 */
	public static String getResult(String criter, int sqlType){

		return (criter==null?"":getWordFromCriterString(criter, sqlType));
	}

	/**
	 * Codes without their own branch, such as 219 for a bare host variable or 218, fall through to
	 * formatting by column type: numeric types get '=' unless a compare or arithmetic sign leads,
	 * character and date/time types go through getVarCharWord (':id' becomes '=:id'), and other
	 * types are returned trimmed.
	 */
	public static String getWordFromCriterString(String word, int sqlType){
		String strWordReturn = null;
		word = word.trim();
		int criterType = getCriterWordType(word,sqlType);
		
		if(criterType==223){
			int comparedType = isCompareOperatorString(word);
			
			strWordReturn = getCompareOperatorString(word,sqlType,comparedType);
		}else if(criterType==224){
			strWordReturn = getArithmeticExpression(word,sqlType);
		}else if(criterType==209){
			 strWordReturn= getStringbyKey(word,sqlType,"like");
		}else if(criterType==-209){
			 strWordReturn= getStringbyKey(word,sqlType,"not like");
		}else if(criterType==-210){
			 // The first four chars are 'not ' and are kept as typed; the rest, starting at 'in',
			 // is rebuilt by getINClause, so 'not in (a,b)' on a VARCHAR column becomes "not in
			 // ('a','b')".
			 strWordReturn= word.substring(0,4).concat(getINClause(word.substring(4),sqlType));
		}else if(criterType==210){
			strWordReturn = getStringbyKey(word,sqlType,"sounds like");
		}else if(criterType==221){
			strWordReturn = word;
		}else if(criterType==222){
			 strWordReturn = word;
		}else if(criterType==206){
			 strWordReturn = getINClause(word,sqlType);
		}else if(criterType==207){
			strWordReturn = getBetweenClause(word,sqlType);
		}else if(criterType==201){
			strWordReturn = getBitWord(word);
		}else if(isDataValueTypes(sqlType))	{
			strWordReturn = getDataValueWord(word);
		}else if(isDateTimeTypes(sqlType))	{
			strWordReturn = getVarCharWord(word);
		}else if(isVarCharTypes(sqlType))	{
			strWordReturn = getVarCharWord(word);
		}else{
			strWordReturn = word;
		}

		return strWordReturn;

	}

	/**
	 * Rebuilds an IN list as 'in (' items ')'; the input must hold at least the two chars of the
	 * keyword. With parentheses, the outer ones and the spaces beside them are removed before the
	 * items are split; without them the whole remainder is the list. A list starting with 'select
	 * ' is kept as a subquery and not split. Trace 'in (a,b)' on VARCHAR: strwordsss ' (a,b)',
	 * nHead 1, nRear 0, inner text 'a,b', items quoted, result "in ('a','b')". The keyword keeps
	 * its typed case.
	 */
	public static String getINClause(String inClause, int sqlType){

		inClause = inClause.trim();
		String strwordf = inClause.substring(0,2);
		String strwordsss =inClause.substring(2);
		String rString = null;
		if(strwordf.equalsIgnoreCase("in")&&(getFirstChar(strwordsss)=='(')&&getLastChar(strwordsss)==')'){
			int nHead = skipSpace(strwordsss);
			int nRear = skipSpaceFromEnd(strwordsss);
			rString = strwordsss.substring(nHead+1
			,strwordsss.length()-nRear -1);
			rString = rString.trim();
			if(rString.length()<7||!rString.trim().substring(0,7).equalsIgnoreCase("select "))
					rString = getStringIncludePunctuation(rString, sqlType, ',');

		}else if(strwordf.equalsIgnoreCase("in")){
			rString = strwordsss.trim();
			if(rString.length()<7||!rString.trim().substring(0,7).equalsIgnoreCase("select "))
				rString = getStringIncludePunctuation(rString, sqlType, ',');

		}
		// An empty list makes getStringIncludePunctuation return null, and text not starting with
		// 'in' leaves rString null; either way the trimmed input comes back unchanged.
		if(rString ==null)
			return inClause;
		else{
			inClause = strwordf.concat(" (").concat(rString).concat(")");
			return inClause;
		}

	}

	/**
	 * On a VARCHAR column 'is x' gives "is 'x'"; other types keep the trimmed value as typed.
	 */
	public static String getIsClause(String isClause, int sqlType){
		String strValue = null;
		isClause = isClause.trim();
		String strWord = getOneWord(isClause);
		if(strWord.equalsIgnoreCase("is")){
			strValue = isClause.substring(2).trim();
			if(isVarCharTypes(sqlType))
				strValue = addQuoteOrNot(strValue);
		}
		return strWord.concat(" ").concat(strValue);
	}

	/**
	 * Splits str at each punc char, trims each item that ends at a separator, and quotes an item
	 * when the column is a character type and the item is not a function call; items are rejoined
	 * with ',' and no spaces. A leading separator is kept as a leading ','. Empty or blank input
	 * returns null. Example: 'a,b' on VARCHAR gives "'a','b'"; on INTEGER it stays 'a,b'.
	 */
	public static String getStringIncludePunctuation(String str, int sqlType, char punc){
		int count = 0;
		String strReturn = null;
		str = str.trim();
		if(str.length()==0)
			return strReturn;
		String strList;
		if(str.charAt(0)==punc){
			str = str.substring(1);
			strList = ",";
		}else{
			strList = "";
		}
		String strRest = str;
		/** Split the list at each separator and quote every item if needed */
		while(count < strRest.length() && strRest.length()>0){
			if(strRest.charAt(count)!=punc){
				count++;
				continue;
			}
			String strItem = strRest.substring(0,count).trim();
			int skipEnd = skipSpaceFromEnd(strItem);
			if(skipEnd!=0)
				strItem = strItem.substring(0,strItem.length()-skipEnd);
			if(!isFunctioned(strItem)&&isVarCharTypes(sqlType))
				strItem = addQuoteOrNot(strItem);
			strList = strList.concat(strItem).concat(",");
			// count goes back to 0 because the search restarts at the head of the shortened
			// remainder.
			strRest = strRest.substring(count+1);
			count = 0;
		}
		if(strRest.length()!=0){
			if(!isFunctioned(strRest)&&isVarCharTypes(sqlType))
				strRest = addQuoteOrNot(strRest);
			strList = strList.concat(strRest);
		}
		return strList;
	}

	/**
	 * Returns the first non-blank char, or char 0 for a blank string.
	 */
	public static char getFirstChar(String str){
		char firstChar = 0;
		str = str.trim();
		if(str.length()>0)
			firstChar = str.charAt(0);
		return firstChar;

	}

	/**
	 * Reads the last char before any trailing space characters. Only strings of two or more chars
	 * are read; shorter ones give char 0, which getINClause treats as no closing ')'.
	 */
	public static char getLastChar(String str){
		char lastChar = 0;
		int skipcount = skipSpaceFromEnd(str);
		if(str.length()-1>0)
			lastChar = str.charAt(str.length()-1-skipcount);
		return lastChar;

	}


	public static boolean isBitType(int type){
		boolean  bbit =false;
		switch(type){
			case Types.BIT:
				bbit = true;
				break;
			default:
				break;
		}
		return bbit;
	}

	/**
	 * Adds '=' unless the value starts with a compare sign or with '|' or '&': '1' gives '=1',
	 * while '>0' and '&4' are kept. Empty input is returned empty.
	 */
	public static String getBitWord(String bitExpress){

		bitExpress = bitExpress.trim();
		if(bitExpress.length()>0){
			if((bitExpress.charAt(0)!='|')&&(bitExpress.charAt(0)!='&')){
				if((bitExpress.charAt(0)=='=')||(bitExpress.charAt(0)=='<')||(bitExpress.charAt(0)=='>'))	{
					return bitExpress;
				}else{
					return "=".concat(bitExpress);
				}
			}else{
				return bitExpress;
			}
		}else{
			return bitExpress;
		}

	}
	public static boolean isFirstCharColon(String str){
		/** Whether the first non-space char is ":" */
		boolean bHVar = false;
		String word = str.trim();
		if(word.length()>0){
			if(word.charAt(0)==':'){
				bHVar = true;
			}
		}
		return bHVar;
	}

	/**
	 * Skips a leading compare operator and tests for a colon; on success strHostVar is set to the
	 * word after it, so '= :id' yields true and 'id'.
	 */
	public static boolean isHostvariable(String criter){
		boolean bHVar = false;
		criter = criter.trim();
		if(criter.length()>0){
			int compareType = isCompareOperatorString(criter);
			String strValue = criter.substring(compareType).trim();
			bHVar = isFirstCharColon(strValue);
			if(bHVar){
				strHostVar = getOneWord(strValue.substring(1));
			}
		}
		return bHVar;
	}

	/**
	 * signType is the operator length from isCompareOperatorString; 1 or 2 chars are dropped, and
	 * any other value gives null.
	 */
	public static String getSubStringWithoutSign(String str, int signType){
		String strReturn = null;
		if(signType==1)
			return str.substring(1);
		if(signType==2)
			return str.substring(2);
		return strReturn;
	}

	/**
	 * ':id' returns '=:id', stores 'id' in strHostVar and sets bHostVar. A colon with no name
	 * after it, a text without a leading colon, or blank input gives null.
	 */
	public static String getHostvariableClause(String sHostVar){
		String  strVar = null;
		sHostVar = sHostVar.trim();
		if(sHostVar.length()>0)	{
			if(sHostVar.charAt(0)==':'){
				strHostVar = getOneWord(sHostVar.substring(1));
				if(strHostVar.length()>0){
					bHostVar= true;
					return "=".concat(sHostVar);
				}
				else
					return strVar;
			}
			else return strVar ;

		}
		else return strVar ;
	}

	/**
	 * Exact, case-sensitive match against the keyword list.
	 */
	public static boolean isKeyWord(String str){
		int n =	keywords.size();
		for(int i=0;i<n;i++){
			String word = (String)keywords.elementAt(i);
			if(word.equals(str))
				return true;
		}
		return false;

	}

	/**
	 * A variable is a word directly preceded by a ':' sign; that word is returned and bHostVar
	 * set, and any other sign gives null.
	 */
	public static String getAnalizedSignString(int type,String strOtherSign,String strletter,String strnot){
		String strReturn = null;
		if(strOtherSign.equals(":")&&strletter.length()>0){
			bHostVar = true;
			strReturn = strletter;
		}
		return strReturn;

	}

	/**
	 * A value led by any compare operator (codes 100 to 105 from getTwoChar) or by an arithmetic
	 * sign is kept; anything else gets '=', so '5' gives '=5' and '>=5' is unchanged.
	 */
	public static String getDataValueWord(String criterValue){
			
		switch(getTwoChar(criterValue)){

		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:

			return criterValue;
		}
		if(isArithmeticExpression(criterValue))
			return criterValue;
		else
			return "=".concat(criterValue);

	}

	/**
	 * Quotes a word that is not a keyword when the column is a character type,
	 * unless the word follows a punctuation.
	 */
	public static String addQuoteByStringAndType(String strWord,String strHeadPunc){

		// Relies on the static sqlType from the two-argument constructor and on its keywords list
		// being filled.
		if((!isKeyWord(strWord))&&isVarCharTypes(sqlType)){
			if(strHeadPunc.length()>0){
				// a word after a punctuation is left as it is
			}else{

				strWord = addQuoteOrNot(strWord);
			}
		}
		return strWord;
	}

	/**
	 * The function finds if the column is Date/Time type or not.
	 */
	public static boolean isDateTimeTypes(int type){
		boolean bDate = false;
		switch(type){
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				bDate =true;
				break;
		}
		return bDate;
	}

	/**
	 * The function finds if the column is CHAR, VARCHAR or LONGVARCHAR type or not.
	 */
	public static boolean isVarCharTypes(int type){
		boolean bVarchar = false;
		switch(type){
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				bVarchar =true;
				break;
		}
		return bVarchar;

	}
	/**
	 * Numeric and binary columns keep the text; other columns get '=' and, unless it is a function
	 * call, quotes, so '-3' on VARCHAR gives "='-3'".
	 */
	public static String getArithmeticExpression(String strExpressiron, int sqlType){

			if(isDataValueTypes(sqlType))
				return strExpressiron;
			else
				return "=".concat((isFunctioned(strExpressiron)?strExpressiron:addQuoteOrNot(strExpressiron)));


	}

	/**
	 * With a leading operator only the value after it is returned, with the operator dropped: '>5'
	 * gives '5'. Without one, an arithmetic value is kept and anything else gets '=', so '5' gives
	 * '=5'.
	 */
	public static String createCriterWord(String criter, int sqlType){
		String strCriter = criter.trim();
		int compareType = isCompareOperatorString(strCriter);
		String strValue = strCriter.substring(compareType).trim();
		if(compareType==0){
			if(isArithmeticExpression(strValue))
				return strCriter;
			else
				return "=".concat(strValue);
		}
		return strValue;
	}

	public static String getMoneyWord(String strMoney){
		String strCriter = strMoney.trim();
		int compareType = isCompareOperatorString(strCriter);
		String strValue = strCriter.substring(compareType).trim();
		if(compareType==0){
			if(isArithmeticExpression(strValue))
				return strCriter;
			else
				return "=".concat(strValue);
		}
		return strValue;

	}

	/**
	 * Maps getTwoChar's code to the length of the leading operator: 1 for = > <, 2 for >= <= <>
	 * and !=, 0 when none leads; callers use it as a substring offset.
	 */
	public static int isCompareOperatorString(String sqlStr){

		int nType = getTwoChar(sqlStr);
		switch(nType){
		case 100:
		case 101:
		case 102:
			nType = 1;
			break;
		case 103:
		case 104:
		case 105:
			nType = 2;
			break;
		default:
			nType = 0;
		}
		return nType;

	}
	public static int isHasCompareOperator(String str){
		/**
		 * Find if String str contain a compare expression or not.
		 * If it did not contain a compare expression then return 0.
		 * If it contain "=",">","<" then return 1.
		 * If it contain "<=",">=","<>" then return 2.
		 */

		int nType = getTwoChar(str);
		switch(nType){
		case 100:
		case 101:
		case 102:
			nType = 1;
			break;
		case 103:
		case 104:
		case 105:
			nType = 2;
			break;
		default:
			nType = 0;
		}
		return nType;
	}

	/** Length of the sign at the head of str: 1 or 2 for an operator or punctuation, -1 if none */
	public static int getOtherSign(String str){
		// Compare operators are checked after trimming, but the arithmetic and punctuation checks
		// read the untrimmed first char, so a leading blank before them gives -1.
		int nType = isHasCompareOperator(str);
		if(nType == 1 || nType == 2)
			return nType;
		if(isHasArithmetic(str) == 3)
			return 1;
		int tag = isHasPunctuation(str);
		if(tag == 5)
			return 1;
		return tag;
	}

	/**
	 * Quotes both bounds of 'between x and y' for character columns, unless a bound is a function
	 * call. Trace 'between a and b': the words are 'between', 'a', 'and', 'b' with an empty rest,
	 * giving "between 'a' and 'b'". Text without 'between' and then 'and' in place, or a
	 * non-character column, is returned trimmed.
	 */
	public static String getBetweenClause(String betweenCrler,int sqltype){
			String strword1 = null;
			String strword2 = null;
			String strword3 = null;
			String strword4 = null;
			String strword5 = null;
			String strword6 = null;
			String strword7 = null;
			String strword8 = null;

			betweenCrler = betweenCrler.trim();
			strword1 = getOneWord(betweenCrler);
			if(strword1.equalsIgnoreCase("between")){
				strword2 = betweenCrler.substring(strword1.length()).trim();
				strword3 = getOneWord(strword2);
				strword4 = strword2.substring(strword3.length()).trim();
				strword5 = getOneWord(strword4);
				if(strword5.equalsIgnoreCase("and")){
					strword6 = strword4.substring(strword5.length()).trim();
					strword7 = getOneWord(strword6);
					strword8 = strword6.substring(strword7.length()).trim();
					if(isVarCharTypes(sqltype)){
						String strf = (isFunctioned(strword3)?strword3:addQuoteOrNot(strword3));
						String strs = (isFunctioned(strword7)?strword7:addQuoteOrNot(strword7));
						betweenCrler = strword1.concat(" ").
								concat(strf).concat(" ").
								concat(strword5).concat(" ").
								concat(strs).concat(strword8);
					}
					return betweenCrler;

				}

			}
			return betweenCrler;

	}

	/**
	 * Rewrites 'keyword value' so the value is quoted for character columns. The keyword and the
	 * spaces after it are copied from the input, and each single quote in the value is doubled.
	 * Trace 'like abc' on VARCHAR: countPreSpace 0, countKeySpace 1, prefix 'like ', result "like
	 * 'abc'". Values that are function calls, already quoted or hold a space, '@' or ':' keep
	 * their form; other types return the input unchanged.
	 */
	public static String getStringbyKey(String strWord,int sqlType,String keyWord){
		int k = 0;
		int lenkey = keyWord.length();
		int countPreSpace = skipSpace(strWord);
		String strRest = strWord.substring(countPreSpace);
		// If the text does not begin with the keyword, nothing is cut and the whole text is
		// treated as the value.
		if(strRest.substring(0,lenkey).equalsIgnoreCase(keyWord)){
			strRest = strRest.substring(lenkey);

		}
		int countKeySpace = skipSpace(strRest);
		strRest = strRest.substring(countKeySpace);

		if(isFunctioned(strRest)){
			return strWord;
		}

		if(isVarCharTypes(sqlType)){
			if(!isQuoted(strRest,strRest.length())&&
									!hasSpaceOrSymbol(strRest)){

				String strQuoted = strWord.substring(countPreSpace,countPreSpace+countKeySpace+lenkey).concat("'").concat(strRest.replace("'","''"));
				// Trailing spaces are cut before the closing quote is added.
				k = skipSpaceFromEnd(strQuoted);
				strQuoted = strQuoted.substring(0,strQuoted.length()-k).concat("'");
				return strQuoted;
			}else
				return strWord.substring(countPreSpace,countPreSpace+countKeySpace+lenkey).concat(strRest);

		}else
			return strWord;

	}
	public static boolean isJdbcSQLTypes(int sqlType){
		boolean b = false;
		switch(sqlType){
		case Types.BIT:
		case Types.BIGINT:
		case Types.BINARY:
		case Types.CHAR:
		case Types.DATE:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.LONGVARBINARY:
		case Types.LONGVARCHAR:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.SMALLINT:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TINYINT:
		case Types.VARBINARY:
		case Types.VARCHAR:

			b = true;
			break;
		}
		return b;
	}

	/**
	 * Numeric and binary types, whose values getWordFromCriterString and getArithmeticExpression
	 * leave unquoted.
	 */
	public static boolean isDataValueTypes(int sqlType){
		boolean b = false;
		switch(sqlType){
		case Types.BIGINT:
		case Types.BINARY:
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.LONGVARBINARY:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.VARBINARY:
		case Types.SMALLINT:
		case Types.TINYINT:

			b = true;
			break;
		}
		return b;
	}
	public static boolean isArithmeticExpression(String Expression){

		boolean bArithmetic = false;

		char tagc = 0;
		// An empty string is skipped. Only the first char is checked, without trimming.
		if(Expression.length()>0)	{
			tagc = Expression.charAt(0);
			switch(tagc){
				case '+':
				case '-':
				case '*':
				case '/':
				case '%':
					bArithmetic = true;
					break;
			}
		}
		return bArithmetic;
	}
	private static boolean hasSpaceOrSymbol(String str){
		/** Whether the string contains '@', ':' or a space */
		if(str.indexOf('@')==-1&&str.indexOf(':')==-1&&str.indexOf(' ')==-1)
			return false;
		return true;
	}

	public static boolean isQuoted(String str,int bNum)	{
		/**
		 * Returns true when the text following the first word starts with a
		 * quotation mark (single or double) that is found again at its end.
		 */
		char cQuote = 0;
		boolean bq = false;
		str = str.trim();
		if(str.length()>0){
				// A fully quoted value still counts: getOneWord returns an empty word for "'abc'"
				// because a quote ends a word, so the check starts at the quote itself.
				str = str.substring(getOneWord(str).length());
				if(str.length()>0)
				{
					cQuote = str.charAt(0);
					switch(cQuote)	{

						case '\'':
						case '\"':
							cQuote = str.charAt(0);
							// The opening quote is dropped; the rest must end with the same quote.
							str = str.substring(1);
							str = str.trim();
							if(str.length()>0){
								if(str.charAt(str.length()-1)==cQuote)
									bq= true;

							}
					}

				}
		}
		return bq;
	}
	
	public static boolean isFunctioned(String str)	{
		/** Whether the first word is followed by "(" */
		boolean bFunc = false;
		String word = str.trim();
		int countSpace =getOneWord(word).length();
		word = word.substring(countSpace);
		word = word.trim();
		// 'upper(x)' and '(select 1)' both count, since getOneWord stops at '(' or returns an
		// empty word for it.
		if(word.length()>0)
			if(word.charAt(0)=='('){
				bFunc = true;
			}
		return bFunc;
	}

	/**
	 * 'abc' gives "='abc'" and '<>abc' gives "<>'abc'"; function calls keep their form.
	 */
	public static String getVarCharWord(String strCriter){
		String strword1 = null;
		String strword2 = null;
		int comparedType;
		strCriter = strCriter.trim();
		comparedType = isCompareOperatorString(strCriter);
		strword1 = strCriter.substring(0,comparedType);
		if(comparedType==0){
			/** Without a compare operator "=" is added before the value. */
			return "=".concat((isFunctioned(strCriter)?strCriter:addQuoteOrNot(strCriter)));
		}

		strword2 = strCriter.substring(comparedType);
		strword2 = strword2.trim();
		return strword1.concat(isFunctioned(strword2)?strword2
										:addQuoteOrNot(strword2));

	}

	/**
	 * compareType is the operator length. Character and date/time values are quoted unless they
	 * are function calls or start with ':'; a ':name' value also records the name in strHostVar
	 * and sets bHostVar. So '>= abc' on VARCHAR gives ">='abc'" and '= :id' gives '=:id'. Other
	 * types return compareString as given, untrimmed, and an operator with no value gives null.
	 */
	public static String getCompareOperatorString(String compareString,int sqlType,int compareType){
		String strword1 = null;
		String strword2 = null;
		String strword3 = null;
		String strReturn = null;
		String strCompare = compareString.trim();
		strword1 = strCompare.substring(0,compareType);
		strword2 = strCompare.substring(compareType).trim();
		if(strword2.length()>0){
			if(isVarCharTypes(sqlType)||isDateTimeTypes(sqlType))
			{
				strword3 = (isFunctioned(strword2)?strword2:
								(strword2.charAt(0)==':'?strword2:addQuoteOrNot(strword2)));
				if(strword2.charAt(0)==':'){
					strHostVar = getOneWord(strword2.substring(1));
					bHostVar = true;
				}

				else
					strword3 =strword3.trim();
				strReturn = strword1.concat(strword3);
			}else
				strReturn = compareString;
		}

		return strReturn;
	}
	public static boolean isPunctuation(String word){
		int n =	punctuations.size();
		for(int i=0;i<n;i++){
			String punc = (String)punctuations.elementAt(i);
			if(punc.equals(word))
				return true;
		}
		return false;

	}
	/**
	 * Returns 5 when the untrimmed first char is in isPunctuationChar's set, else -1.
	 */
	public static int isHasPunctuation(String str){
		int  tag = -1;
		char tagc;
		if(str.length()>0){
			tagc = str.charAt(0);
			tag = isPunctuationChar(tagc)?
			5 : tag;
		}
		return tag;

	}

	/**
	 * Returns the leading run of chars, after trimming, up to the first space, punctuation or
	 * arithmetic char; '=' and '<' do not stop it, so '= :x' gives '='. A string starting with a
	 * stop char gives an empty word.
	 */
	public static String getLetterString(String sql){
		char letter =0;
		String strletter = null;
		int count = 0;
		sql = sql.trim();
		if(sql.length()>0){
			letter = sql.charAt(count);
			while(!Character.isSpaceChar(letter)&&!isPunctuationChar(letter)&&!isArithmeticChar(letter)){
				count++;
				if(count < sql.length()){
					letter = sql.charAt(count);
				}else{
					break;
				}
			}
		}
		strletter = sql.substring(0,count);
		return strletter;
	}

	public static boolean isPunctuationChar(char c){
		boolean bpun = false;
		switch(c){
		case '(':
		case ')':
		case '[':
		case ']':
		case '{':
		case '}':
		case '.':
		case ',':
		case '\'':
		case '\"':
		case ':':
		case ';':
			bpun = true;
		}
		return bpun;
	}

	/**
	 * Unlike getLetterString, arithmetic chars do not end the word, so '-3' stays whole.
	 */
	public static String getOneWord(String sql)	{
		/** Get string the first word of a string which ingores space and puntuation */
		String word = null;
		char letter =0;
		int count = 0;
		sql = sql.trim();
		if(sql.length()>0){
			letter = sql.charAt(count);
			while(!Character.isSpaceChar(letter)&&!isPunctuationChar(letter)){
				count++;
				if(count < sql.length()){
					letter = sql.charAt(count);
				}else{
					break;
				}
			}
		}
		word = sql.substring(0,count);
		return word;
	}

	public static boolean isArithmeticChar(char c){
		boolean brithm = false;
		switch(c){
		case '+':
		case '-':
		case '*':
		case '/':
		case '%':
			brithm = true;
		}
		return brithm;

	}

	/**
	 * Codes are 100 for '=', 101 '>', 102 '<', 103 '>=', 104 '<=', 105 '<>' or '!=', and 0 for
	 * none. From two chars up only the first two are read, so '=5' gives 100 and '>x' gives 101; a
	 * lone '!' gives 0.
	 */
	public static int getTwoChar(String str){
		/**
		*Return the type of the compare operator
		*/

		int typeReturn;
		typeReturn = 0;
		str = str.trim();
		switch(str.length()){
			case 0:
				break;
			case 1:
				switch(str.charAt(0)){
				case '=':
					typeReturn =100;
					break;
				case '>':
					typeReturn =101;
					break;
				case '<':
					typeReturn =102;
					break;
				}
				break;
			default:
				switch(str.charAt(0)){
					case '=':
						return 100;
					case '>':
						return (str.charAt(1)=='='?103:101);
					case '<':
						if(str.charAt(1)=='=')
							return 104;
						else if(str.charAt(1)=='>')
							return 105;
						else
							return 102;
					case '!':
						return (str.charAt(1)=='='?105:0);



			}

		}
		return typeReturn;

	}


	/**
	 * Example: O'Neil has no space or symbol and is not quoted, so its inner quote is doubled and
	 * "'O''Neil'" is returned.
	 */
	public static String addQuoteOrNot(String str){
	/**
	 * Wraps str in single quotes unless it is already quoted or
	 * contains '@', ':' or a space.
	 */

		if((!isQuoted(str,str.length()))&&(!hasSpaceOrSymbol(str))){
			return '\''+str.replace("'","''")+'\'';
		}else
			return str;

	}

	public static int skipSpace(String word){
		/** return the count of space which are set at the head of a string */
		char blank;
		int  countSpace = 0;
		if(word.length()>0){
			blank = word.charAt(0);
			while(Character.isSpaceChar(blank)){
				countSpace++;
				if((word.length()-countSpace)>0){
					blank = word.charAt(countSpace);
				}
			}
		}
		return countSpace;

	}
	public static int skipSpaceFromEnd(String word){
		/** return the count of space which are set at the end of a string */
		char blank;
		// countSpace starts at 1 as the offset from the end; for 'ab  ' the scan stops at 'b' with
		// countSpace 3 and returns 2.
		int  countSpace = 1;
		if(word.length()>0)	{
			blank = word.charAt(word.length()-countSpace);
			while(Character.isSpaceChar(blank))	{
				countSpace++;
				if((word.length()-countSpace)>0){
					blank = word.charAt(word.length()-countSpace);
				}
			}
		}
		return countSpace-1;

	}

	/**
	 * The loop ends once the text runs out. Each distinct variable found is added to the Vector.
	 */
	public static Vector getAllVariables(String sqlword){
		sqlword = sqlword.trim();
		
		while(sqlword.length()>0){
		
			// Each pass strips one leading sign and the word after it. Trace ':a + :b': ':' then
			// 'a' is stored; the blank before '+' gives no sign; '+' then an empty word adds
			// nothing; ':' then 'b' is stored, leaving [a, b].
			int endpos = getOtherSign(sqlword);
			// -1 means no sign leads, so nothing is cut before the word.
			if(endpos<0)
				endpos = 0;
		
			String strOtherSign = sqlword.substring(0,endpos);

			String strNewsqlword = sqlword.substring(endpos).trim();

			String strletter = getLetterString(strNewsqlword);

			sqlword = strNewsqlword.substring(strletter.length());
		
			String strReturn = getAnalizedSignString
				(endpos,strOtherSign,strletter,sqlword);

			if(strReturn!=null){
				if(variables==null){
					variables = new Vector();
				}
				if(!variables.contains(strReturn))
						variables.addElement(strReturn);
			}

		}
		if(variables!=null){
		int n = variables.size();
		for(int i=0;i<n;i++){
			String strPara = (String)variables.elementAt(i);
		}
		}
		
		return variables;

	}
	/**
	 * Same scan as getAllVariables, except that only sign lengths 1 and 2 cut text. Each new name
	 * gets a Parameter built from the name, an empty string and false; a name already in
	 * variables, even one added by getAllVariables, gets no Parameter. Returns the shared
	 * parameters Vector, which stays null while no name has been found.
	 */
	public static Vector getVariables(String sqlword){

		sqlword = sqlword.trim();
		while(sqlword.length()>0){
			int endpos = getOtherSign(sqlword);

			switch(endpos){
				case 1:
				case 2:
				break;
				default:
				endpos = 0;
			}

			String strOtherSign = sqlword.substring(0,endpos);

			String strNewsqlword = sqlword.substring(endpos).trim();

			String strletter = getLetterString(strNewsqlword);

			sqlword = strNewsqlword.substring(strletter.length());

			String strReturn = getAnalizedSignString
				(endpos,strOtherSign,strletter,sqlword);

			if(strReturn!=null){
				if(variables==null){
					variables = new Vector();
				}
				if(parameters==null){
					parameters = new Vector();
				}
				if(!variables.contains(strReturn)){
					variables.addElement(strReturn);
					Parameter p = new Parameter(strReturn,"",false);
					parameters.addElement(p);
				}
			}
		}
		return parameters;

	}
	/**
	 * Rebuilds sqlword with each ':name' replaced by the value of the Parameter whose getName()
	 * equals it, dropping the colon. Other text is written back as sign, counted leading spaces,
	 * then word, so spacing is kept. Trace 'id = :x' with x's value '5': 'id', then ' =', then '
	 * ', then '5', giving 'id = 5'. A name with no matching Parameter adds nothing; null input
	 * gives null and no parameters gives an empty string.
	 */
	public static String getVariablesValueClause(String sqlword){
		String strVlaueClause = "";
		if(sqlword == null)
			return null;
		if(parameters != null){
			sqlword = sqlword.trim();
			while(sqlword.length()>0){
				int endpos = getOtherSign(sqlword);
				switch(endpos){
					case 1:
					case 2:
					break;
					default:
					endpos = 0;
				}

				String strOtherSign = sqlword.substring(0,endpos);

				String strNewsqlword = sqlword.substring(endpos);
				// Leading spaces are counted instead of trimmed so that the same number can be
				// written back.
				int lenspace = skipSpace(strNewsqlword);
				strNewsqlword = strNewsqlword.substring(lenspace);
				String strletter = getLetterString(strNewsqlword);

				sqlword = strNewsqlword.substring(strletter.length());

				String strReturn = getAnalizedSignString
					(endpos,strOtherSign,strletter,sqlword);

				if(strReturn!=null){
					int n = parameters.size();
					for(int i=0;i<n;i++){
						Parameter p = (Parameter)parameters.elementAt(i);
						if(strReturn.equals(p.getName())){
							strVlaueClause = strVlaueClause.concat(p.getValue());
							break;
						}
					}
				}else{
						strVlaueClause = strVlaueClause.concat(strOtherSign);
						for(int i = 0;i < lenspace;i++){
							strVlaueClause = strVlaueClause.concat(" ");
						}
						strVlaueClause = strVlaueClause.concat(strletter);
				}
			}
		}
		return strVlaueClause;
	}
};
