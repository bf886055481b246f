package jet.formula;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import jet.formula.syntaxtree.Symbol;

/**
 * Instance state is per object, but every static code, table and array below is shared by all
 * instances, and functions1 and functions2 are public.
 */
public class formula {
 

	private FormulatoJava formulaConverter;	
	private lex lexer = new lex();
	private JetRptFormula Exponentiation;
	private String GroupbyNames;
	private String IntegerDivide;
	private FormulaInfo IsSum = new FormulaInfo();
	/**
	 * The initial capacity of 1024 only avoids early regrowth; longer output still grows the
	 * buffer.
	 */
	private StringBuffer output = new StringBuffer(1024);
	public static Hashtable functions1;
	public static Hashtable functions2;
	private boolean failed = false;
	private Stack operandStack = new Stack(); 
	private Stack RANGETO = new Stack();
	/**
	 * This is declared ahead of RANGEUPFROM_, because field initializers run in textual order and
	 * that one reads it.
	 */
	private Vector RANGETO_ = new Vector();
	private Vector RANGEUPFROM = new Vector();
	// shares the same vector as RANGETO_
	private Vector RANGEUPFROM_ = RANGETO_;
	public int tmpcnt[] = new int[32];
	private VarRegisterTable RANGEUPTO;
	private Stack RANGEUPTO_ = new Stack();
	private boolean RANGE_TO = true;
	private SymbolInfo RANGE_TO_ = null;
	private SymbolInfo addElement = null;
	private boolean addExpression = false;
	private boolean addParameter = false;
	/**
	 * Each construction reads dbFieldCount when it builds this array, so the count must be set
	 * before any instance is created; left unset, the array has length 0.
	 */
	private Symbol addRefDbField[] = new Symbol[dbFieldCount];
	private Symbol addRefFormula = null;
	private Hashtable addRefParameter = new Hashtable();
	private int addRefUDFClass = 0;
	private int addSelectCase = 0;
	/**
	 * Locale lower-cases the language and upper-cases the country, so this becomes en_EN.
	 */
	private Locale addStatement = new Locale("EN", "en");
	private String Col = "";
	/**
	 * Until assigned, every code holds 0, so no two codes can be told apart.
	 */
	static short ifCode ;
	static short zeroCode ;
	static short charCode ;
	static short blankCode ;
	static short stringCode ;
	static short funcCode ;
	static short textCode ;
	static short wordCode ;
	static short unitCode ;
	static short numCode ;
	static short boolCode ;
	static short dateCode ;
	static short queryCode ;
	static short varCode ;
	static short colCode ;
	static short miscCode ;
	static short listCode ;
	static short arrayCode ;
	static short mapCode ;
	static short fieldCode ;
	static short aliasCode ;
	static short refCode ;
	static short exprCode ;
	static short queryListCode ;
	static short orderCode ;
	static short groupCode ;
	static short parenCode ;
	static short headerCode ;
	static short moveCode ;
	static short valueCode ;
	static short nullCode ;
	static short paramCode ;
	static short appendCode ;
	static short unionCode ;
	static short mergeCode ;
	static short dynselCode ;
	static short updtgetCode ;
	static short dynupdtCode ;
	static short dynmapCode ;
	static short endCode ;
	static short sumCode ;
	static short transCode ;
	static short commitCode ;
	static short recoverCode ;
	static short keyCode ;
	static short itemCode ;
	static short rangeCode ;
	static short pathCode ;
	static short postCode ;
	static short addVariable ;
	static short aggdesc ;
	/**
	 * Static arrays stay null until assigned, so indexing them earlier throws.
	 */
	static short aggidx[];
	static short append ;
	static short beginIfStmt;
	static short beginLoopWhileStatement[] ;
	static short beginWhileLoopStatement[] ;
	static short buildCaseStatement[] ;
	static short checkBreakStatement[] ;
	static short checkCaseList[] ;
	static short checkCaseStatement[] ;
	static short checkContinueStatement[] ;
	// size of the addRefDbField array
	static short dbFieldCount ;
	static short clone ;
	static Hashtable ClassToDataType;
	
}
