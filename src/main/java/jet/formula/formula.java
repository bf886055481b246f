/*
 * Parses one report formula with shared LR tables and, during the same pass, emits generated code
 * through the FormulatoJava converter, builds a syntax tree and, for plain expressions, a SqlwNode
 * tree. The static initializer fills the parse tables and the built-in overload tables once. A
 * caller constructs an instance for one JetRptFormula and then calls parse(), whose shift/reduce
 * loop keeps three parallel stacks (states, semantic values, tree nodes) and runs one switch case
 * per reduced rule. Those cases pass SymbolInfo values to the converter and hand state to later
 * rules through instance fields such as targetCode, loopDepth, the select fields, memberObject and
 * savedStacks. Errors are gathered by reportError, and the collected text is thrown as a
 * FormulaSyntaxErrorException when the accept point is reached or when recovery runs past the end
 * of the text.
 */
package jet.formula;
import java.util.Hashtable;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.Env;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
import jet.util.DynamicClassManager;
import jet.formula.syntaxtree.ArrayElements;
import jet.formula.syntaxtree.ArrayRange;
import jet.formula.syntaxtree.ArrayRangeExpression;
import jet.formula.syntaxtree.ArraySymbol;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BoolConstant;
import jet.formula.syntaxtree.BreakStatement;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ContinueStatement;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.ImportStatement;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.Range;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SubRange;
import jet.formula.syntaxtree.SubscriptExpression;
import jet.formula.syntaxtree.Symbol;
import jet.formula.syntaxtree.TypeCastExpression;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableExpression;
import jet.formula.syntaxtree.VariableList;
import jet.formula.syntaxtree.WhileStatement;

/**
* Table driven parser of report formulas. It checks a formula, generates its
* code through {@link jet.formula.FormulatoJava FormulatoJava} and builds its
* syntax tree.
*
* Each instance holds its own variable register, formula info and owner names, while the parse
* tables and function tables are static and filled once by the static initializer, so every instance
* reads the same arrays.
*/
public class formula
{
    /**
     * Overload table built from the DbValue methods of Functions. Case 152 searches it first for
     * every built-in call. It stays null if building it fails.
     */
    public static Hashtable functions1;
    /**
     * Overload table built from SumaryFuncs. Case 152 tries it only after functions1 has no match,
     * and only when the first argument's attribute is 2 or 6, which makes the call an aggregation.
     */
    public static Hashtable functions2;
    /**
     * objectFunctions maps a class name, as held in memberObject, to that class's overload table.
     */
    static Hashtable objectFunctions;

    /**
     * memberObject is the class of the member call being parsed. It is empty for built-in calls.
     */
    private String memberObject = "";

    /**
     * Code generator called by nearly every reduction. It comes from the constructor and is handed
     * to nested formulas through getFormulaInfo, which is why cases 152 and 157 save its loop
     * count and tab before that call and restore them afterwards.
     */
    private FormulatoJava formulaConverter;

    /**
     * Tokenizer over the formula text. parse() loads it with set() and, after each token, reads
     * sval, ival, nval and ttype, so those fields always describe the latest token scanned, which
     * is not always the token that is being reduced.
     */
    private lex lexer = new lex();

    /** To get the source formula that is passed as input */
    private JetRptFormula rptFormula;

    /**
     * thisFormulaName is passed to FormulaSyntaxErrorException, setInfo and restoreFormulaName, and
     * is compared with the formula that declared a global.
     */
    private String thisFormulaName;
    /**
     * Upper-cased with the default locale, whereas thisFormulaName uses nameLocale.
     * declareVariable stores it on each global as the declaring formula's mapping name.
     */
    private String mappingName;

    /** Used to return parsing result */
    private FormulaInfo formulaInfo = new FormulaInfo();

    /**
     * Collects every message passed to reportError, each prefixed with the formula name, line and
     * column. Its whole text becomes the message of the FormulaSyntaxErrorException.
     */
    private StringBuffer output = new StringBuffer(1024);

    /** Set once a parsing error has occured; parsing goes on to find more errors,
     * but no syntax tree is built.
     */
    private boolean failed = false;

    /**
     * Operands of the expression being built, passed to every addOperation call. Rules that open a
     * call, an array value or an assignment push this stack on savedStacks and replace it with a
     * fresh one, and the matching closing rule pops the saved one back.
     */
    private Stack operandStack = new Stack();
    /**
     * savedStacks holds saved operand stacks, and for a call the saved memberObject on top of its stack.
     */
    private Stack savedStacks = new Stack();
    /**
     * mainCode is the main code vector and listCode receives list declarations. targetCode is
     * the current target and starts as mainCode.
     */
    private Vector mainCode = new Vector();
    /**
     * Filled only while a list declaration is active (case 44). finishFormula receives it
     * separately from mainCode.
     */
    private Vector listCode = new Vector();
    /**
     * Every emitting rule writes to the vector this refers to. A for header points it at
     * curParaList and then at para until the increment rule restores the saved vector, and case 45
     * resets it to mainCode after each declaration.
     */
    private Vector targetCode = mainCode;

    /** Counters of host variables, indexed by data type */
    public int[] tmpcnt = new int[32];
    /**
     * varTable is the variable table for locals, globals, met fields and user objects.
     */
    private VarRegisterTable varTable;
    /**
     * sqlwNodes holds one SqlwNode per pending operand while sqlwModeled holds.
     */
    private Stack sqlwNodes = new Stack();
    /**
     * sqlwModeled turns false once the formula uses a construct that sqlwNodes does not model.
     */
    private boolean sqlwModeled = true;
    /**
     * selector is the selector of the select statement being parsed.
     */
    private SymbolInfo selector = null;

    /**
     * pendingCondition, combinePending and hasPreviousCase carry select state from one case to the next.
     */
    private SymbolInfo pendingCondition = null;
    /**
     * Set when checkCaseStatement rejects a case body. Cases 40 and 41 then OR each new label
     * comparison with pendingCondition, so the next case's condition also covers the rejected
     * case's labels.
     */
    private boolean combinePending = false;
    private boolean hasPreviousCase = false;
    /**
     * nodeStack is the tree-node stack. It has the same depth as the other two parse stacks
     * and is indexed by the same sp.
     */
    private Symbol[] nodeStack = new Symbol[formula.stackDepth];
    /**
     * lastNode is the tree node made by the latest reduction, pushed on the next pass.
     */
    private Symbol lastNode = null;
    /**
     * specialVars caches the SpecialVariable made for each reference name.
     */
    private Hashtable specialVars = new Hashtable();
    /**
     * loopDepth is the number of loops open at this point.
     */
    private int loopDepth = 0;
    /**
     * rangeMode is the mode of the latest subrange.
     */
    private int rangeMode = 0;
    /**
     * nameLocale is a fixed locale for uppercasing names, so lookups do not depend on the
     * default locale.
     */
    private Locale nameLocale = new Locale("EN", "en");
    static short finalState;
    static short errorToken = 256;
    /**
     * exceptionTable holds the lookahead-dependent reductions as (-1, state) headers followed by (token,
     * action) pairs.
     */
    static short[] exceptionTable;
    /**
     * actionTableSize is the length of the packed tables; offsets must stay below it.
     */
    static short actionTableSize;
    /**
     * actionTable is the packed table of target states for shifts and gotos.
     */
    static short[] actionTable;
    /**
     * stateBaseTable holds the per-state base offset into the packed table.
     */
    static short[] stateBaseTable;
    /**
     * gotoBaseTable holds the per-left-hand-side base for gotos, and its own cell holds the
     * default goto.
     */
    static short[] gotoBaseTable;
    /**
     * ruleLhs holds the left-hand side of each rule.
     */
    static short[] ruleLhs;
    /**
     * ruleLength holds the right-hand-side length of each rule.
     */
    static short[] ruleLength;
    /**
     * checkTable holds the owner of each packed cell: the token for a shift or -lhs for a
     * goto.
     */
    static short[] checkTable;
    /**
     * defaultReductions holds the reduction of each state. -2 means look it up in exceptionTable, and
     * 0 means error.
     */
    static short[] defaultReductions;
    /**
     * Capacity of stateStack, dataStack and nodeStack, set to 200 in the static block. sp is not
     * compared with it, so a parse that needs more than 200 stacked entries ends with an
     * ArrayIndexOutOfBoundsException.
     */
    static short stackDepth;
    /**
     * A state whose base is not above noShiftBase does not try to shift.
     */
    static short noShiftBase;
    private String currentText = "";
    static short lastTokenType;
    static short lastOperator;
    static short lastSymbolKind;
    static short lastDataType;
    static short lastScope;
    /**
     * Filled on first use by buildOverloadTable with the Class of java.lang.Object, so that
     * methods declared by Object are skipped when building overload tables.
     */
    private static Class cachedObjectClass;
    /**
     * Filled on first use with jet.connect.DbValue. buildOverloadTable keeps only methods whose
     * return type and every parameter type are assignable to it.
     */
    private static Class cachedDbValueClass;
    // Token codes
    static short codeI;
    static short codeZ;
    static short codeC;
    static short codeB;
    static short codeF;
    static short codeS;
    static short codeA;
    static short codeE;
    static short codeG;
    static short codeH;
    static short codeK;
    static short codeL;
    static short codeM;
    static short codeN;
    static short codeO;
    static short codeP;
    static short codeQ;
    static short codeR;
    static short codeT;
    static short codeU;
    static short codeV;
    static short codeW;
    static short codeX;
    static short codeY;
    static short codeLowerI;
    static short codeLowerZ;
    static short codeLowerC;
    static short codeLowerB;
    static short codeLowerD;
    static short codeLowerF;
    static short codeLowerJ;
    static short codeLowerS;
    static short codeLowerA;
    static short codeLowerE;
    static short codeLowerG;
    static short codeLowerH;
    static short codeLowerK;
    static short codeLowerM;
    static short codeLowerN;
    static short codeLowerO;
    static short codeLowerP;
    static short codeLowerQ;
    static short codeLowerR;
    static short codeLowerT;
    static short codeLowerU;
    static short codeLowerV;
    static short codeLowerW;
    static short codeLowerX;
    static short codeLowerY;
    /**
     * Set to 160, which is the length of ruleLhs and ruleLength. Rules are numbered 1 to 159, and
     * slot 0 is unused.
     */
    static short productionCount;
    
    static {
        // Nulled first so that a failure in buildOverloadTable leaves a defined null instead of a
        // half-built value.
        functions1 = null;
        functions2 = null;
        // Created before the overload tables are built, so it exists even when building them
        // fails. importClass adds one entry per imported class, keyed by the upper-cased alias.
        formula.objectFunctions = new Hashtable(10);
        try {
            // The key of each entry is the method name upper-cased with an English locale followed
            // by the parameter count. For example, a two-parameter method named max is stored
            // under MAX2.
            formula.functions1 = buildOverloadTable(Functions.class);
            formula.functions2 = buildOverloadTable(SumaryFuncs.class);
        }
        catch (Exception e) {
            // The failure is only printed, so class initialization goes on and the token codes and
            // parse tables below are still set.
            e.printStackTrace();
        }
        // Assigned in ascending order from 257. finalState = 306 is the highest code.
        formula.codeI = 257;
        formula.codeZ = 258;
        formula.codeC = 259;
        formula.codeB = 260;
        formula.codeF = 261;
        formula.codeS = 262;
        formula.codeA = 263;
        formula.codeE = 264;
        formula.codeG = 265;
        formula.codeH = 266;
        formula.codeK = 267;
        formula.codeL = 268;
        formula.codeM = 269;
        formula.codeN = 270;
        formula.codeO = 271;
        formula.codeP = 272;
        formula.codeQ = 273;
        formula.codeR = 274;
        formula.codeT = 275;
        formula.codeU = 276;
        formula.codeV = 277;
        formula.codeW = 278;
        formula.codeX = 279;
        formula.codeY = 280;
        // The lower-case token codes continue the same ascending run. checkTable stores these
        // codes as the entry symbol of the states they lead into, so renumbering a token means
        // changing the matching checkTable values.
        formula.codeLowerI = 281;
        formula.codeLowerZ = 282;
        formula.codeLowerC = 283;
        formula.codeLowerB = 284;
        formula.codeLowerD = 285;
        formula.codeLowerF = 286;
        formula.codeLowerJ = 287;
        formula.codeLowerS = 288;
        formula.codeLowerA = 289;
        formula.codeLowerE = 290;
        formula.codeLowerG = 291;
        formula.codeLowerH = 292;
        formula.codeLowerK = 293;
        formula.codeLowerM = 294;
        formula.codeLowerN = 295;
        formula.codeLowerO = 296;
        formula.codeLowerP = 297;
        formula.codeLowerQ = 298;
        formula.codeLowerR = 299;
        formula.codeLowerT = 300;
        formula.codeLowerU = 301;
        formula.codeLowerV = 302;
        formula.codeLowerW = 303;
        formula.codeLowerX = 304;
        formula.codeLowerY = 305;
        formula.finalState = 306;
        // The lookahead-dependent reductions for the 11 states whose defaultReductions entry is
        // -2. Each list is a (-1, state) header, then (token, rule) pairs, then a (-2, default)
        // terminator. Unassigned slots are 0, which here means state 0 or end of input (token 0).
        final short[] exceptions = new short[120];
        exceptions[0] = -1;
        // State 0's list, whose header is (-1, 0) because exceptions[1] keeps its default 0. End
        // of input (the pair at 2 and 3) and token 59 both select rule 42, and any other token
        // reaches the (-2, 46) terminator and selects rule 46.
        exceptions[3] = 42;
        exceptions[4] = 59;
        exceptions[5] = 42;
        exceptions[6] = -2;
        exceptions[7] = 46;
        exceptions[8] = -1;
        exceptions[9] = 1;
        // State 1's list has the single pair (0, -1). End of input gives -1, which parse() treats
        // as accept, and any other token falls to the (-2, 0) terminator, whose 0 is the
        // reduce-error action.
        exceptions[11] = -1;
        exceptions[12] = -2;
        exceptions[14] = -1;
        exceptions[15] = 23;
        exceptions[16] = 59;
        exceptions[17] = 42;
        exceptions[18] = 125;
        exceptions[19] = 42;
        exceptions[20] = -2;
        exceptions[21] = 46;
        exceptions[22] = -1;
        // State 50, the state reached when state 0 shifts token 257. Token 46 reduces rule 151
        // (case 151, a class name), token 40 reduces rule 153 (case 153, a call name), and any
        // other token reduces rule 150 (case 150, a variable lookup). So the token after a name
        // decides how that name is read.
        exceptions[23] = 50;
        exceptions[24] = 46;
        exceptions[25] = 151;
        exceptions[26] = 40;
        exceptions[27] = 153;
        exceptions[28] = -2;
        exceptions[29] = 150;
        exceptions[30] = -1;
        exceptions[31] = 52;
        exceptions[33] = 42;
        exceptions[34] = 59;
        exceptions[35] = 42;
        exceptions[36] = -2;
        exceptions[37] = 46;
        exceptions[38] = -1;
        exceptions[39] = 84;
        exceptions[41] = 42;
        exceptions[42] = 273;
        exceptions[43] = 42;
        exceptions[44] = 286;
        exceptions[45] = 42;
        exceptions[46] = 287;
        exceptions[47] = 42;
        exceptions[48] = 59;
        exceptions[49] = 42;
        exceptions[50] = 125;
        exceptions[51] = 42;
        exceptions[52] = -2;
        exceptions[53] = 46;
        exceptions[54] = -1;
        exceptions[55] = 150;
        exceptions[56] = 59;
        exceptions[57] = 42;
        exceptions[58] = 125;
        exceptions[59] = 42;
        exceptions[60] = -2;
        exceptions[61] = 46;
        exceptions[62] = -1;
        exceptions[63] = 199;
        exceptions[65] = 42;
        exceptions[66] = 273;
        exceptions[67] = 42;
        exceptions[68] = 286;
        exceptions[69] = 42;
        exceptions[70] = 287;
        exceptions[71] = 42;
        exceptions[72] = 59;
        exceptions[73] = 42;
        exceptions[74] = 125;
        exceptions[75] = 42;
        exceptions[76] = -2;
        exceptions[77] = 46;
        exceptions[78] = -1;
        exceptions[79] = 235;
        exceptions[81] = 42;
        exceptions[82] = 273;
        exceptions[83] = 42;
        exceptions[84] = 286;
        exceptions[85] = 42;
        exceptions[86] = 287;
        exceptions[87] = 42;
        exceptions[88] = 59;
        exceptions[89] = 42;
        exceptions[90] = 125;
        exceptions[91] = 42;
        exceptions[92] = -2;
        exceptions[93] = 46;
        exceptions[94] = -1;
        exceptions[95] = 247;
        exceptions[96] = 286;
        exceptions[97] = 42;
        exceptions[98] = 287;
        exceptions[99] = 42;
        exceptions[100] = 125;
        exceptions[101] = 42;
        exceptions[102] = -2;
        exceptions[103] = 46;
        exceptions[104] = -1;
        exceptions[105] = 256;
        exceptions[107] = 42;
        exceptions[108] = 273;
        exceptions[109] = 42;
        exceptions[110] = 286;
        exceptions[111] = 42;
        exceptions[112] = 287;
        exceptions[113] = 42;
        exceptions[114] = 59;
        exceptions[115] = 42;
        exceptions[116] = 125;
        exceptions[117] = 42;
        exceptions[118] = -2;
        exceptions[119] = 46;
        formula.exceptionTable = exceptions;
        formula.productionCount = 160;
        // Bound used by the shift and goto lookups in parse(). It must equal the length of the
        // actions array below, because parse() compares offsets with this value rather than with
        // the array length.
        formula.actionTableSize = 746;
        // Packed cells shared by shifts and gotos. parse() reads actions[base + token] for a shift
        // and actions[gotoBase + state + 1] for a goto, and then tests checkTable at the state
        // found in the cell, not at the cell index. Unassigned cells hold 0, and checkTable[0] is
        // -1000, which equals no token and no -lhs, so an empty cell is never taken.
        final short[] actions = new short[746];
        actions[0] = 70;
        actions[1] = 255;
        actions[2] = 241;
        actions[3] = 175;
        actions[4] = 171;
        actions[5] = 68;
        actions[6] = 66;
        actions[7] = 201;
        actions[8] = 67;
        actions[9] = 36;
        actions[10] = 69;
        actions[11] = 114;
        actions[12] = 39;
        actions[13] = 248;
        actions[14] = 249;
        actions[15] = 257;
        actions[16] = 35;
        actions[17] = 166;
        actions[18] = 117;
        actions[19] = 38;
        actions[20] = 84;
        actions[21] = 37;
        actions[22] = 236;
        actions[23] = 75;
        actions[24] = 173;
        actions[25] = 76;
        actions[26] = 55;
        actions[27] = 56;
        actions[28] = 57;
        actions[29] = 58;
        actions[30] = 59;
        actions[31] = 60;
        actions[32] = 61;
        actions[33] = 62;
        actions[34] = 64;
        actions[35] = 65;
        actions[36] = 226;
        actions[37] = 70;
        actions[38] = 63;
        actions[39] = 148;
        actions[40] = 51;
        actions[41] = 200;
        actions[42] = 68;
        actions[43] = 66;
        actions[44] = 164;
        actions[45] = 67;
        actions[46] = 218;
        actions[47] = 69;
        actions[48] = 53;
        actions[49] = 115;
        actions[50] = 246;
        actions[51] = 225;
        actions[52] = 230;
        actions[53] = 150;
        actions[54] = 82;
        actions[55] = 72;
        actions[56] = 253;
        actions[57] = 71;
        actions[58] = 265;
        actions[59] = 231;
        actions[60] = 75;
        actions[61] = 40;
        actions[62] = 76;
        actions[63] = 205;
        actions[64] = 176;
        actions[65] = 239;
        actions[66] = 82;
        actions[67] = 43;
        actions[68] = 44;
        actions[69] = 105;
        actions[70] = 70;
        actions[71] = 229;
        actions[72] = 268;
        actions[73] = 185;
        actions[74] = 198;
        actions[75] = 68;
        actions[76] = 66;
        actions[77] = 70;
        actions[78] = 67;
        actions[79] = 90;
        actions[80] = 69;
        actions[81] = 152;
        actions[82] = 68;
        actions[83] = 66;
        actions[84] = 109;
        actions[85] = 67;
        actions[86] = 267;
        actions[87] = 69;
        actions[88] = 41;
        actions[89] = 89;
        actions[90] = 52;
        actions[91] = 82;
        actions[92] = 72;
        actions[93] = 75;
        actions[94] = 71;
        actions[95] = 76;
        actions[96] = 4;
        actions[97] = 262;
        actions[98] = 107;
        actions[99] = 23;
        actions[100] = 75;
        actions[101] = 202;
        actions[102] = 76;
        actions[103] = 250;
        actions[104] = 203;
        actions[105] = 237;
        actions[106] = 228;
        actions[107] = 256;
        actions[108] = 240;
        actions[109] = 187;
        actions[110] = 70;
        actions[111] = 160;
        actions[112] = 159;
        actions[113] = 158;
        actions[114] = 110;
        actions[115] = 68;
        actions[116] = 66;
        actions[117] = 157;
        actions[118] = 67;
        actions[119] = 149;
        actions[120] = 69;
        actions[121] = 156;
        actions[122] = 155;
        actions[123] = 154;
        actions[124] = 82;
        actions[125] = 72;
        actions[126] = 153;
        actions[127] = 71;
        actions[128] = 119;
        actions[129] = 112;
        actions[130] = 108;
        actions[131] = 82;
        actions[132] = 72;
        actions[133] = 75;
        actions[134] = 71;
        actions[135] = 76;
        actions[136] = 70;
        actions[137] = 91;
        actions[138] = 85;
        actions[139] = 113;
        actions[140] = 169;
        actions[141] = 68;
        actions[142] = 66;
        actions[143] = 70;
        actions[144] = 67;
        actions[145] = 49;
        actions[146] = 69;
        actions[147] = 232;
        actions[148] = 68;
        actions[149] = 66;
        actions[150] = 70;
        actions[151] = 67;
        actions[152] = 217;
        actions[153] = 69;
        actions[154] = 146;
        actions[155] = 68;
        actions[156] = 66;
        actions[157] = 216;
        actions[158] = 67;
        actions[159] = 75;
        actions[160] = 69;
        actions[161] = 76;
        actions[162] = 138;
        actions[163] = 161;
        actions[164] = 82;
        actions[165] = 72;
        actions[166] = 75;
        actions[167] = 71;
        actions[168] = 76;
        actions[169] = 163;
        actions[170] = 45;
        actions[171] = 215;
        actions[172] = 197;
        actions[173] = 75;
        actions[174] = 147;
        actions[175] = 76;
        actions[176] = 248;
        actions[177] = 249;
        actions[178] = 106;
        actions[179] = 136;
        actions[180] = 151;
        actions[181] = 42;
        actions[182] = 145;
        actions[183] = 87;
        actions[184] = 235;
        actions[185] = 220;
        actions[186] = 83;
        actions[187] = 20;
        actions[188] = 254;
        actions[189] = 264;
        actions[190] = 82;
        actions[191] = 72;
        actions[192] = 238;
        actions[193] = 71;
        actions[194] = 227;
        actions[195] = 206;
        actions[196] = 224;
        actions[197] = 82;
        actions[198] = 72;
        actions[199] = 204;
        actions[200] = 71;
        actions[201] = 172;
        actions[202] = 174;
        actions[203] = 118;
        actions[204] = 82;
        actions[205] = 72;
        actions[206] = 54;
        actions[207] = 71;
        actions[208] = 18;
        actions[209] = 260;
        actions[210] = 247;
        actions[211] = 245;
        actions[212] = 36;
        actions[213] = 214;
        actions[214] = 111;
        actions[215] = 39;
        actions[216] = 199;
        actions[217] = 25;
        actions[218] = 24;
        actions[219] = 35;
        actions[220] = 242;
        actions[221] = 211;
        actions[222] = 38;
        actions[223] = 144;
        actions[224] = 37;
        actions[225] = 15;
        actions[226] = 14;
        actions[227] = 13;
        actions[228] = 12;
        actions[229] = 11;
        actions[230] = 10;
        actions[231] = 9;
        actions[232] = 16;
        actions[233] = 50;
        actions[234] = 8;
        actions[235] = 7;
        actions[236] = 6;
        actions[237] = 5;
        actions[238] = 177;
        actions[239] = 81;
        actions[240] = 2;
        // actions[241] = 1 is the default goto for left-hand side 1, because gotoBaseTable[1] is
        // 241. parse() falls back to it when rule 1 is reduced over state 0, and the parse moves
        // to state 1, the accepting state.
        actions[241] = 1;
        actions[243] = 51;
        actions[244] = 29;
        actions[247] = 46;
        actions[250] = 22;
        actions[251] = 178;
        actions[252] = 179;
        actions[253] = 180;
        actions[254] = 26;
        actions[255] = 17;
        actions[257] = 21;
        actions[258] = 48;
        actions[259] = 47;
        actions[260] = 27;
        actions[261] = 28;
        actions[263] = 77;
        actions[264] = 78;
        actions[265] = 79;
        actions[266] = 80;
        actions[267] = 73;
        actions[268] = 74;
        actions[270] = 43;
        actions[271] = 32;
        actions[272] = 33;
        actions[273] = 34;
        actions[274] = 30;
        actions[275] = 31;
        actions[276] = 81;
        actions[277] = 219;
        actions[281] = 36;
        actions[282] = 212;
        actions[283] = 19;
        actions[284] = 39;
        actions[286] = 222;
        actions[288] = 35;
        actions[289] = 252;
        actions[291] = 38;
        actions[293] = 37;
        actions[296] = 258;
        actions[298] = 244;
        actions[300] = 77;
        actions[301] = 78;
        actions[302] = 79;
        actions[303] = 80;
        actions[304] = 73;
        actions[305] = 74;
        actions[306] = 86;
        actions[309] = 81;
        actions[312] = 51;
        actions[316] = 81;
        actions[318] = 147;
        actions[319] = 92;
        actions[320] = 101;
        actions[321] = 102;
        actions[322] = 103;
        actions[323] = 104;
        actions[326] = 243;
        actions[333] = 77;
        actions[334] = 78;
        actions[335] = 79;
        actions[336] = 80;
        actions[337] = 73;
        actions[338] = 74;
        actions[339] = 43;
        actions[340] = 77;
        actions[341] = 78;
        actions[342] = 79;
        actions[343] = 80;
        actions[344] = 73;
        actions[345] = 74;
        actions[349] = 81;
        actions[350] = 120;
        actions[351] = 121;
        actions[352] = 122;
        actions[353] = 123;
        actions[354] = 124;
        actions[355] = 125;
        actions[356] = 126;
        actions[357] = 127;
        actions[358] = 128;
        actions[359] = 129;
        actions[360] = 130;
        actions[361] = 131;
        actions[362] = 132;
        actions[363] = 133;
        actions[364] = 134;
        actions[365] = 135;
        actions[366] = 137;
        actions[369] = 3;
        actions[373] = 77;
        actions[374] = 78;
        actions[375] = 79;
        actions[376] = 80;
        actions[377] = 73;
        actions[378] = 74;
        actions[382] = 81;
        actions[389] = 81;
        actions[390] = 162;
        actions[392] = 165;
        actions[393] = 88;
        actions[394] = 167;
        actions[396] = 170;
        actions[399] = 77;
        actions[400] = 78;
        actions[401] = 79;
        actions[402] = 80;
        actions[406] = 77;
        actions[407] = 78;
        actions[408] = 79;
        actions[409] = 80;
        actions[411] = 74;
        actions[413] = 77;
        actions[414] = 78;
        actions[415] = 79;
        actions[416] = 80;
        actions[422] = 116;
        actions[423] = 181;
        actions[424] = 182;
        actions[425] = 183;
        actions[426] = 184;
        actions[436] = 50;
        actions[437] = 188;
        actions[438] = 189;
        actions[439] = 190;
        actions[440] = 191;
        actions[441] = 192;
        actions[442] = 193;
        actions[443] = 194;
        actions[444] = 195;
        actions[445] = 196;
        actions[454] = 143;
        actions[461] = 207;
        actions[462] = 208;
        actions[463] = 209;
        actions[464] = 210;
        actions[469] = 213;
        actions[470] = 139;
        actions[471] = 140;
        actions[472] = 141;
        actions[473] = 142;
        actions[474] = 32;
        actions[475] = 33;
        actions[476] = 34;
        actions[477] = 30;
        actions[478] = 31;
        actions[479] = 36;
        actions[481] = 168;
        actions[482] = 39;
        actions[485] = 70;
        actions[486] = 35;
        actions[487] = 223;
        actions[489] = 38;
        actions[490] = 68;
        actions[491] = 37;
        actions[495] = 69;
        actions[502] = 233;
        actions[503] = 234;
        actions[505] = 50;
        actions[506] = 94;
        actions[507] = 95;
        actions[508] = 93;
        actions[509] = 96;
        actions[510] = 51;
        actions[511] = 97;
        actions[512] = 98;
        actions[513] = 99;
        actions[514] = 100;
        actions[516] = 70;
        actions[520] = 186;
        actions[521] = 68;
        actions[522] = 66;
        actions[524] = 67;
        actions[526] = 69;
        actions[532] = 261;
        actions[534] = 263;
        actions[537] = 43;
        actions[539] = 82;
        actions[540] = 72;
        actions[542] = 71;
        actions[543] = 32;
        actions[544] = 33;
        actions[545] = 34;
        actions[546] = 30;
        actions[547] = 31;
        actions[548] = 269;
        actions[552] = 270;
        actions[569] = 221;
        actions[570] = 82;
        actions[571] = 72;
        actions[573] = 71;
        actions[605] = 251;
        actions[617] = 259;
        actions[626] = 266;
        actions[703] = 50;
        actions[741] = 32;
        actions[742] = 33;
        actions[743] = 34;
        actions[744] = 30;
        actions[745] = 31;
        formula.actionTable = actions;
        // 271 entries, one per state. The many -1000 entries equal noShiftBase. The others range
        // from -297 to 479 and act as offsets, so shifting actionTable means recomputing them.
        final short[] stateBases = new short[271];
        // State 0 looks up token t at actions[t - 24]. For token 257 that is actions[233] = 50,
        // and checkTable[50] is 257, so state 0 shifts to state 50. For token 259 it is
        // actions[235] = 7, but checkTable[7] is -7, so no shift happens.
        stateBases[0] = -24;
        // State 1 never shifts. Its default -2 makes parse() read a lookahead in the reduce step,
        // and that lookahead accepts only at end of input.
        stateBases[1] = -1000;
        stateBases[2] = 31;
        stateBases[3] = -1000;
        stateBases[4] = -1000;
        stateBases[5] = -1000;
        stateBases[6] = -1000;
        stateBases[7] = -1000;
        stateBases[8] = -1000;
        stateBases[9] = -1000;
        stateBases[10] = -1000;
        stateBases[11] = -1000;
        stateBases[12] = -1000;
        stateBases[13] = -1000;
        stateBases[14] = -1000;
        stateBases[15] = -1000;
        stateBases[16] = -1000;
        stateBases[17] = -209;
        stateBases[18] = -232;
        stateBases[19] = 73;
        stateBases[20] = -253;
        stateBases[21] = 98;
        stateBases[22] = 446;
        stateBases[23] = -24;
        stateBases[24] = -1000;
        stateBases[25] = -1000;
        stateBases[26] = 30;
        stateBases[27] = 20;
        stateBases[28] = 97;
        stateBases[29] = -1000;
        stateBases[30] = -1000;
        stateBases[31] = -1000;
        stateBases[32] = -1000;
        stateBases[33] = -1000;
        stateBases[34] = -1000;
        stateBases[35] = 248;
        stateBases[36] = 446;
        stateBases[37] = 446;
        stateBases[38] = 446;
        stateBases[39] = 446;
        stateBases[40] = -1000;
        stateBases[41] = 8;
        stateBases[42] = -1000;
        stateBases[43] = -1000;
        stateBases[44] = -1000;
        stateBases[45] = 52;
        stateBases[46] = 90;
        stateBases[47] = 74;
        stateBases[48] = -1000;
        stateBases[49] = 89;
        stateBases[50] = -1000;
        stateBases[51] = -246;
        stateBases[52] = -24;
        stateBases[53] = -262;
        stateBases[54] = 88;
        stateBases[55] = -1000;
        stateBases[56] = -1000;
        stateBases[57] = -1000;
        stateBases[58] = -1000;
        stateBases[59] = -1000;
        stateBases[60] = -1000;
        stateBases[61] = -1000;
        stateBases[62] = -1000;
        stateBases[63] = -1000;
        stateBases[64] = -1000;
        stateBases[65] = -1000;
        stateBases[66] = 446;
        stateBases[67] = 446;
        stateBases[68] = 446;
        stateBases[69] = 446;
        stateBases[70] = 446;
        stateBases[71] = 446;
        stateBases[72] = 446;
        stateBases[73] = 446;
        stateBases[74] = 446;
        stateBases[75] = 446;
        stateBases[76] = 446;
        stateBases[77] = 446;
        stateBases[78] = 446;
        stateBases[79] = 446;
        stateBases[80] = 446;
        stateBases[81] = 446;
        stateBases[82] = 179;
        stateBases[83] = -1000;
        stateBases[84] = -24;
        stateBases[85] = -218;
        stateBases[86] = 73;
        stateBases[87] = -6;
        stateBases[88] = -1000;
        stateBases[89] = -1000;
        stateBases[90] = -1000;
        stateBases[91] = -218;
        stateBases[92] = 40;
        stateBases[93] = 85;
        stateBases[94] = 82;
        stateBases[95] = 81;
        stateBases[96] = 80;
        stateBases[97] = 76;
        stateBases[98] = 72;
        stateBases[99] = 71;
        stateBases[100] = 70;
        stateBases[101] = -25;
        stateBases[102] = -25;
        stateBases[103] = -25;
        stateBases[104] = -25;
        stateBases[105] = -1000;
        stateBases[106] = 446;
        stateBases[107] = -213;
        stateBases[108] = 446;
        stateBases[109] = -265;
        stateBases[110] = 446;
        stateBases[111] = -24;
        stateBases[112] = 446;
        stateBases[113] = -1000;
        stateBases[114] = -1000;
        stateBases[115] = -1000;
        stateBases[116] = -1000;
        stateBases[117] = -291;
        stateBases[118] = -67;
        stateBases[119] = -295;
        stateBases[120] = 448;
        stateBases[121] = 448;
        stateBases[122] = -25;
        stateBases[123] = -25;
        stateBases[124] = -25;
        stateBases[125] = -25;
        stateBases[126] = -25;
        stateBases[127] = 106;
        stateBases[128] = 113;
        stateBases[129] = 479;
        stateBases[130] = 479;
        stateBases[131] = 479;
        stateBases[132] = 479;
        stateBases[133] = 479;
        stateBases[134] = 479;
        stateBases[135] = 99;
        stateBases[136] = -29;
        stateBases[137] = -37;
        stateBases[138] = -1000;
        stateBases[139] = 446;
        stateBases[140] = 446;
        stateBases[141] = 446;
        stateBases[142] = 446;
        stateBases[143] = -1000;
        stateBases[144] = 14;
        stateBases[145] = -1000;
        stateBases[146] = -1000;
        stateBases[147] = 8;
        stateBases[148] = -1000;
        stateBases[149] = -1000;
        stateBases[150] = -24;
        stateBases[151] = 68;
        stateBases[152] = -1000;
        stateBases[153] = 446;
        stateBases[154] = 446;
        stateBases[155] = 446;
        stateBases[156] = 446;
        stateBases[157] = 446;
        stateBases[158] = 446;
        stateBases[159] = 446;
        stateBases[160] = 446;
        stateBases[161] = 446;
        stateBases[162] = 73;
        stateBases[163] = -1000;
        stateBases[164] = -1000;
        stateBases[165] = 33;
        stateBases[166] = -1000;
        // State 167 is never assigned and keeps base 0, so token t is tried at actions[t]. Its
        // defaultReductions entry is also 0, so any token that does not shift there is a reduce
        // error.
        stateBases[168] = -276;
        stateBases[169] = 60;
        stateBases[170] = 73;
        stateBases[171] = -1000;
        stateBases[172] = -1000;
        stateBases[173] = -30;
        stateBases[174] = -1000;
        stateBases[175] = -1000;
        stateBases[176] = -1000;
        stateBases[177] = 446;
        stateBases[178] = 446;
        stateBases[179] = 446;
        stateBases[180] = 446;
        stateBases[181] = 73;
        stateBases[182] = 73;
        stateBases[183] = 73;
        stateBases[184] = 73;
        stateBases[185] = 446;
        stateBases[186] = -1000;
        stateBases[187] = -1000;
        stateBases[188] = -25;
        stateBases[189] = -25;
        stateBases[190] = -25;
        stateBases[191] = -25;
        stateBases[192] = -25;
        stateBases[193] = -25;
        stateBases[194] = -25;
        stateBases[195] = -25;
        stateBases[196] = 73;
        stateBases[197] = 2;
        stateBases[198] = -1000;
        stateBases[199] = -24;
        stateBases[200] = -1000;
        stateBases[201] = 74;
        stateBases[202] = -1000;
        stateBases[203] = 446;
        stateBases[204] = -221;
        stateBases[205] = -1000;
        stateBases[206] = 62;
        stateBases[207] = 73;
        stateBases[208] = 73;
        stateBases[209] = 73;
        stateBases[210] = 73;
        stateBases[211] = 12;
        stateBases[212] = -1000;
        stateBases[213] = 73;
        stateBases[214] = -71;
        stateBases[215] = -34;
        stateBases[216] = -1000;
        stateBases[217] = -1000;
        stateBases[218] = 446;
        stateBases[219] = 446;
        stateBases[220] = -250;
        stateBases[221] = -1000;
        stateBases[222] = -1000;
        stateBases[223] = 73;
        stateBases[224] = 61;
        stateBases[225] = -1000;
        stateBases[226] = -26;
        stateBases[227] = 67;
        stateBases[228] = -296;
        stateBases[229] = -218;
        stateBases[230] = -273;
        stateBases[231] = -1000;
        stateBases[232] = 59;
        stateBases[233] = 73;
        stateBases[234] = 73;
        stateBases[235] = -24;
        stateBases[236] = -1000;
        stateBases[237] = -221;
        stateBases[238] = -5;
        stateBases[239] = -297;
        stateBases[240] = -1000;
        stateBases[241] = -1000;
        stateBases[242] = 66;
        stateBases[243] = -1000;
        stateBases[244] = -1000;
        stateBases[245] = -110;
        stateBases[246] = -1000;
        stateBases[247] = -24;
        stateBases[248] = 446;
        stateBases[249] = 39;
        stateBases[250] = 446;
        stateBases[251] = -1000;
        stateBases[252] = -1000;
        stateBases[253] = -1000;
        stateBases[254] = -35;
        stateBases[255] = -1000;
        stateBases[256] = -24;
        stateBases[257] = -1000;
        stateBases[258] = -1000;
        stateBases[259] = -1000;
        stateBases[260] = 28;
        stateBases[261] = 73;
        stateBases[262] = -1000;
        stateBases[263] = 73;
        stateBases[264] = 446;
        stateBases[265] = -1000;
        stateBases[266] = -1000;
        stateBases[267] = -1000;
        stateBases[268] = 446;
        stateBases[269] = 73;
        stateBases[270] = 73;
        formula.stateBaseTable = stateBases;
        // Indexed by left-hand side 0 to 63. The goto for a reduced rule is tried at
        // actions[gotoBaseTable[lhs] + exposedState + 1], and the default goto is at
        // actions[gotoBaseTable[lhs]]. No rule has left-hand side 0, so slot 0 stays unused.
        final short[] gotoBases = new short[64];
        // The smallest assigned base is 50 (lhs 29) and the largest is 369 (lhs 3). With states 0
        // to 270, every goto offset therefore lies between 51 and 640, inside the 746 cells.
        gotoBases[1] = 241;
        gotoBases[2] = 240;
        gotoBases[3] = 369;
        gotoBases[4] = 96;
        gotoBases[5] = 237;
        gotoBases[6] = 236;
        gotoBases[7] = 235;
        gotoBases[8] = 234;
        gotoBases[9] = 231;
        gotoBases[10] = 230;
        gotoBases[11] = 229;
        gotoBases[12] = 228;
        gotoBases[13] = 227;
        gotoBases[14] = 226;
        gotoBases[15] = 225;
        gotoBases[16] = 223;
        gotoBases[17] = 221;
        gotoBases[18] = 220;
        gotoBases[19] = 68;
        gotoBases[20] = 283;
        gotoBases[21] = 218;
        gotoBases[22] = 217;
        gotoBases[23] = 84;
        gotoBases[24] = 216;
        gotoBases[25] = 214;
        gotoBases[26] = 88;
        gotoBases[27] = 213;
        gotoBases[28] = 211;
        gotoBases[29] = 50;
        gotoBases[30] = 210;
        gotoBases[31] = 209;
        gotoBases[32] = 208;
        gotoBases[33] = 206;
        gotoBases[34] = 203;
        gotoBases[35] = 201;
        gotoBases[36] = 199;
        gotoBases[37] = 196;
        gotoBases[38] = 195;
        gotoBases[39] = 194;
        gotoBases[40] = 51;
        gotoBases[41] = 192;
        gotoBases[42] = 189;
        gotoBases[43] = 188;
        gotoBases[44] = 187;
        gotoBases[45] = 186;
        gotoBases[46] = 185;
        gotoBases[47] = 184;
        gotoBases[48] = 183;
        gotoBases[49] = 61;
        gotoBases[50] = 181;
        gotoBases[51] = 179;
        gotoBases[52] = 178;
        gotoBases[53] = 172;
        gotoBases[54] = 171;
        gotoBases[55] = 170;
        gotoBases[56] = 163;
        gotoBases[57] = 162;
        gotoBases[58] = 157;
        gotoBases[59] = 152;
        gotoBases[60] = 147;
        gotoBases[61] = 145;
        gotoBases[62] = 140;
        gotoBases[63] = 139;
        formula.gotoBaseTable = gotoBases;
        // Indexed by rule number, 1 to 159. Each value selects a gotoBaseTable entry, and the largest
        // value, 63, is the last valid index of the 64-entry gotoBaseTable.
        final short[] lhs = new short[160];
        // Rule 1 reduces one symbol to left-hand side 1. As traced in parse(), its goto from state
        // 0 lands in state 1, where end of input accepts.
        lhs[1] = 1;
        lhs[2] = 2;
        lhs[3] = 2;
        lhs[4] = 3;
        lhs[5] = 3;
        lhs[6] = 3;
        lhs[7] = 3;
        lhs[8] = 3;
        lhs[9] = 3;
        lhs[10] = 3;
        lhs[11] = 3;
        lhs[12] = 3;
        lhs[13] = 3;
        lhs[14] = 3;
        lhs[15] = 3;
        lhs[16] = 3;
        // Rule 17 is the for statement handled by case 17. Its left-hand side 9 is unique to it,
        // and its nine symbols include the init, condition and increment nodes that case 17 reads
        // at sp - 6, sp - 4 and sp - 2.
        lhs[17] = 9;
        lhs[18] = 16;
        lhs[19] = 16;
        lhs[20] = 17;
        lhs[21] = 17;
        lhs[22] = 18;
        lhs[23] = 18;
        lhs[24] = 12;
        lhs[25] = 12;
        lhs[26] = 24;
        lhs[27] = 21;
        lhs[28] = 25;
        lhs[29] = 22;
        lhs[30] = 23;
        lhs[31] = 13;
        lhs[32] = 14;
        lhs[33] = 27;
        lhs[34] = 15;
        lhs[35] = 28;
        lhs[36] = 28;
        lhs[37] = 29;
        lhs[38] = 30;
        lhs[39] = 30;
        lhs[40] = 31;
        lhs[41] = 31;
        lhs[42] = 4;
        lhs[43] = 5;
        lhs[44] = 36;
        lhs[45] = 6;
        lhs[46] = 32;
        lhs[47] = 32;
        lhs[48] = 33;
        lhs[49] = 33;
        lhs[50] = 33;
        lhs[51] = 33;
        lhs[52] = 33;
        lhs[53] = 33;
        lhs[54] = 33;
        lhs[55] = 33;
        lhs[56] = 33;
        lhs[57] = 33;
        lhs[58] = 33;
        lhs[59] = 34;
        lhs[60] = 38;
        lhs[61] = 34;
        lhs[62] = 39;
        lhs[63] = 39;
        lhs[64] = 35;
        lhs[65] = 35;
        lhs[66] = 35;
        lhs[67] = 37;
        lhs[68] = 37;
        lhs[69] = 40;
        lhs[70] = 42;
        lhs[71] = 40;
        lhs[72] = 41;
        lhs[73] = 41;
        lhs[74] = 43;
        lhs[75] = 43;
        lhs[76] = 7;
        lhs[77] = 8;
        lhs[78] = 46;
        lhs[79] = 44;
        lhs[80] = 47;
        lhs[81] = 47;
        lhs[82] = 45;
        lhs[83] = 45;
        lhs[84] = 10;
        lhs[85] = 11;
        lhs[86] = 48;
        lhs[87] = 48;
        lhs[88] = 20;
        lhs[89] = 20;
        lhs[90] = 20;
        lhs[91] = 20;
        lhs[92] = 20;
        lhs[93] = 20;
        lhs[94] = 20;
        lhs[95] = 20;
        lhs[96] = 20;
        lhs[97] = 20;
        lhs[98] = 20;
        lhs[99] = 20;
        lhs[100] = 20;
        lhs[101] = 20;
        lhs[102] = 20;
        lhs[103] = 20;
        lhs[104] = 20;
        lhs[105] = 20;
        lhs[106] = 20;
        lhs[107] = 20;
        lhs[108] = 20;
        lhs[109] = 20;
        lhs[110] = 20;
        lhs[111] = 20;
        lhs[112] = 20;
        lhs[113] = 20;
        lhs[114] = 20;
        lhs[115] = 20;
        lhs[116] = 20;
        lhs[117] = 20;
        lhs[118] = 20;
        lhs[119] = 20;
        lhs[120] = 20;
        lhs[121] = 20;
        lhs[122] = 20;
        lhs[123] = 20;
        lhs[124] = 20;
        lhs[125] = 20;
        // Rules 126, 127 and 131 each have their own left-hand side (52, 53 and 56) and keep
        // length 0. They are the embedded actions that save or normalize operands before array
        // values and assignments are parsed.
        lhs[126] = 52;
        lhs[127] = 53;
        lhs[128] = 20;
        lhs[129] = 20;
        lhs[130] = 20;
        lhs[131] = 56;
        lhs[132] = 19;
        lhs[133] = 51;
        lhs[134] = 51;
        lhs[135] = 57;
        lhs[136] = 57;
        lhs[137] = 57;
        lhs[138] = 57;
        lhs[139] = 57;
        lhs[140] = 57;
        lhs[141] = 57;
        lhs[142] = 57;
        lhs[143] = 54;
        lhs[144] = 54;
        lhs[145] = 58;
        lhs[146] = 58;
        lhs[147] = 60;
        lhs[148] = 60;
        lhs[149] = 59;
        lhs[150] = 26;
        lhs[151] = 55;
        lhs[152] = 49;
        lhs[153] = 61;
        lhs[154] = 62;
        lhs[155] = 62;
        lhs[156] = 62;
        lhs[157] = 50;
        lhs[158] = 63;
        lhs[159] = 63;
        formula.ruleLhs = lhs;
        // Entries left unassigned stay 0, for example rules 26, 28, 33, 42, 44, 46, 60, 70, 78 and
        // 126. Such a rule pops nothing, so its action reads symbols already on the stack (case 26
        // reads dataStack[sp - 1]) and its own result is pushed above them.
        final short[] lengths = new short[160];
        lengths[1] = 1;
        lengths[2] = 1;
        lengths[3] = 3;
        lengths[4] = 1;
        lengths[5] = 1;
        lengths[6] = 1;
        lengths[7] = 1;
        lengths[8] = 1;
        lengths[9] = 1;
        lengths[10] = 1;
        lengths[11] = 1;
        lengths[12] = 1;
        lengths[13] = 1;
        lengths[14] = 1;
        lengths[15] = 1;
        lengths[16] = 1;
        // Length 9 is the largest in the table. Because stackDepth is 200, stack depth is never
        // the limiting factor for any single rule.
        lengths[17] = 9;
        lengths[18] = 1;
        lengths[19] = 1;
        lengths[20] = 1;
        lengths[21] = 1;
        lengths[22] = 1;
        lengths[23] = 1;
        lengths[24] = 1;
        lengths[25] = 1;
        // Rule 27, the condition-first loop, pops five symbols. One of them is the length-0 result
        // of rule 26, which opened the loop in the middle of the rule.
        lengths[27] = 5;
        lengths[29] = 5;
        lengths[30] = 3;
        lengths[31] = 2;
        lengths[32] = 2;
        lengths[34] = 8;
        lengths[35] = 2;
        lengths[36] = 1;
        lengths[37] = 2;
        lengths[38] = 3;
        lengths[39] = 2;
        lengths[40] = 1;
        lengths[41] = 3;
        lengths[43] = 4;
        lengths[45] = 6;
        lengths[47] = 1;
        lengths[48] = 1;
        lengths[49] = 1;
        lengths[50] = 1;
        lengths[51] = 1;
        lengths[52] = 1;
        lengths[53] = 1;
        lengths[54] = 1;
        lengths[55] = 1;
        lengths[56] = 1;
        lengths[57] = 1;
        lengths[58] = 1;
        lengths[61] = 5;
        lengths[63] = 2;
        lengths[65] = 2;
        lengths[66] = 1;
        lengths[67] = 1;
        lengths[68] = 3;
        lengths[69] = 2;
        lengths[71] = 5;
        lengths[73] = 3;
        lengths[75] = 1;
        lengths[76] = 1;
        lengths[77] = 2;
        lengths[79] = 7;
        lengths[81] = 1;
        lengths[83] = 2;
        lengths[84] = 2;
        lengths[85] = 3;
        lengths[86] = 1;
        lengths[87] = 3;
        lengths[88] = 1;
        lengths[89] = 1;
        lengths[90] = 1;
        lengths[91] = 1;
        lengths[92] = 1;
        lengths[93] = 3;
        lengths[94] = 3;
        lengths[95] = 3;
        lengths[96] = 3;
        lengths[97] = 3;
        lengths[98] = 3;
        lengths[99] = 3;
        lengths[100] = 3;
        lengths[101] = 3;
        lengths[102] = 3;
        lengths[103] = 2;
        lengths[104] = 3;
        lengths[105] = 3;
        lengths[106] = 3;
        lengths[107] = 3;
        lengths[108] = 3;
        lengths[109] = 3;
        lengths[110] = 3;
        lengths[111] = 2;
        lengths[112] = 2;
        lengths[113] = 2;
        lengths[114] = 4;
        lengths[115] = 4;
        lengths[116] = 4;
        lengths[117] = 4;
        lengths[118] = 4;
        lengths[119] = 4;
        lengths[120] = 4;
        lengths[121] = 4;
        lengths[122] = 1;
        lengths[123] = 1;
        lengths[124] = 1;
        lengths[125] = 4;
        lengths[128] = 6;
        lengths[129] = 1;
        lengths[130] = 3;
        lengths[132] = 4;
        lengths[133] = 1;
        lengths[134] = 1;
        lengths[135] = 3;
        lengths[136] = 3;
        lengths[137] = 3;
        lengths[138] = 3;
        lengths[139] = 2;
        lengths[140] = 2;
        lengths[141] = 2;
        lengths[142] = 2;
        lengths[143] = 1;
        lengths[144] = 1;
        lengths[146] = 2;
        lengths[147] = 1;
        lengths[148] = 3;
        lengths[149] = 2;
        lengths[150] = 1;
        lengths[151] = 1;
        lengths[152] = 4;
        lengths[153] = 1;
        lengths[155] = 1;
        lengths[156] = 3;
        lengths[157] = 2;
        lengths[158] = 1;
        lengths[159] = 1;
        formula.ruleLength = lengths;
        // Written as one literal, unlike the other tables. Index 0 holds -1000, the noShiftBase
        // value. Negative entries from -1 to -63 sit alongside token codes such as 304 and 305
        // (codeLowerX, codeLowerY) and state numbers, so both token renumbering and state
        // renumbering reach into this array.
        formula.checkTable = new short[] { -1000, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, -15, 256, 279, -32, -20, -44, 281, 274, 123, -21, -22, 278, 284, 285, 268, 298, 299, 295, 296, 297, 40, 33, 45, 43, 36, -49, -26, -50, 91, -19, -55, 271, 283, 282, -61, 257, 64, 59, 257, -33, 258, 259, 260, 261, 262, 263, 264, 265, 270, 266, 267, 43, 45, 42, 47, 37, 94, 92, 304, 305, 60, 62, 300, 301, 302, 303, 276, 91, -45, 273, 40, -20, -48, -3, 59, 59, 40, -20, 260, 258, 259, 261, 263, 264, 265, 266, -20, -20, -20, -20, 61, -52, 46, 40, -23, 40, -25, 40, -63, 257, 295, -3, 280, -34, 40, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20, -51, -20, -57, 291, 292, 293, 294, -3, -16, -4, -19, -26, 257, 125, 59, -26, 41, 41, 41, 41, 41, 41, 41, 41, 41, -56, -20, -49, 257, -20, 282, -20, -3, -62, -20, 295, -35, 91, 269, 298, 93, 275, 288, 289, 290, -20, -20, -20, -20, 59, -3, 41, -20, -20, -20, -20, -20, -20, -20, -20, -20, -53, 41, -24, 41, 283, 41, 44, -36, 93, -38, -20, -20, -20, -20, -17, -4, -20, -27, -54, -58, -59, 44, 275, -46, -3, -23, -20, -37, -40, 257, -39, 44, 59, 123, 93, -60, -20, -20, -47, 272, 44, -41, 91, 41, 298, -18, -4, -19, -28, -29, -30, 286, 287, 44, -3, -40, 61, -43, 298, 41, 125, -29, -3, -31, -20, 58, -20, -42, 93, -3, 58, 44, -20, -20 };
        // 271 entries, parallel to stateBaseTable. States 0, 1, 23, 50, 52, 84, 150, 199, 235,
        // 247 and 256 hold -2. States never assigned hold 0.
        final short[] defaults = new short[271];
        // 11 states are -2 (see the existing comment), and each of them has a list in
        // exceptionTable. For state 0, end of input and token 59 select rule 42, and any other
        // token selects rule 46.
        defaults[0] = -2;
        defaults[1] = -2;
        // A positive entry is the rule that the state reduces whatever the lookahead, once its
        // shift attempt has failed. State 2 reduces rule 1.
        defaults[2] = 1;
        defaults[3] = 2;
        defaults[4] = 4;
        defaults[5] = 5;
        defaults[6] = 6;
        defaults[7] = 7;
        defaults[8] = 8;
        defaults[9] = 9;
        defaults[10] = 10;
        defaults[11] = 11;
        defaults[12] = 12;
        defaults[13] = 13;
        defaults[14] = 14;
        defaults[15] = 15;
        defaults[16] = 16;
        defaults[19] = 76;
        defaults[20] = 82;
        defaults[23] = -2;
        defaults[24] = 24;
        defaults[25] = 25;
        defaults[29] = 47;
        defaults[30] = 88;
        defaults[31] = 89;
        defaults[32] = 90;
        defaults[33] = 91;
        defaults[34] = 92;
        defaults[40] = 122;
        defaults[41] = 123;
        defaults[42] = 124;
        defaults[43] = 126;
        defaults[44] = 129;
        defaults[48] = 28;
        defaults[50] = -2;
        defaults[52] = -2;
        defaults[54] = 59;
        defaults[55] = 48;
        defaults[56] = 49;
        defaults[57] = 50;
        defaults[58] = 51;
        defaults[59] = 52;
        defaults[60] = 53;
        defaults[61] = 54;
        defaults[62] = 55;
        defaults[63] = 56;
        defaults[64] = 57;
        defaults[65] = 58;
        defaults[83] = 77;
        defaults[84] = -2;
        defaults[85] = 42;
        defaults[86] = 84;
        defaults[88] = 86;
        defaults[89] = 31;
        defaults[90] = 32;
        defaults[101] = 103;
        defaults[102] = 111;
        defaults[103] = 112;
        defaults[104] = 113;
        defaults[105] = 131;
        defaults[111] = 46;
        defaults[112] = 154;
        defaults[113] = 157;
        defaults[114] = 158;
        defaults[115] = 159;
        defaults[116] = 3;
        defaults[118] = 64;
        defaults[120] = 94;
        defaults[121] = 95;
        defaults[122] = 96;
        defaults[123] = 97;
        defaults[124] = 98;
        defaults[125] = 99;
        defaults[126] = 100;
        defaults[127] = 101;
        defaults[128] = 102;
        defaults[129] = 104;
        defaults[130] = 105;
        defaults[131] = 106;
        defaults[132] = 107;
        defaults[133] = 108;
        defaults[134] = 109;
        defaults[135] = 110;
        defaults[137] = 133;
        defaults[138] = 134;
        defaults[143] = 83;
        defaults[145] = 18;
        defaults[146] = 19;
        defaults[148] = 150;
        defaults[149] = 85;
        defaults[150] = -2;
        defaults[152] = 93;
        defaults[162] = 127;
        defaults[163] = 130;
        defaults[164] = 153;
        defaults[166] = 26;
        defaults[170] = 155;
        defaults[171] = 43;
        defaults[172] = 44;
        defaults[174] = 66;
        defaults[175] = 60;
        defaults[176] = 125;
        defaults[181] = 139;
        defaults[182] = 140;
        defaults[183] = 141;
        defaults[184] = 142;
        defaults[185] = 42;
        defaults[186] = 87;
        defaults[187] = 33;
        defaults[188] = 114;
        defaults[189] = 115;
        defaults[190] = 116;
        defaults[191] = 117;
        defaults[192] = 118;
        defaults[193] = 119;
        defaults[194] = 120;
        defaults[195] = 121;
        defaults[196] = 132;
        defaults[197] = 145;
        defaults[198] = 78;
        defaults[199] = -2;
        defaults[200] = 30;
        defaults[202] = 152;
        defaults[205] = 65;
        defaults[206] = 62;
        defaults[207] = 135;
        defaults[208] = 136;
        defaults[209] = 137;
        defaults[210] = 138;
        defaults[212] = 20;
        defaults[213] = 21;
        defaults[216] = 143;
        defaults[217] = 144;
        defaults[220] = 80;
        defaults[221] = 27;
        defaults[222] = 29;
        defaults[223] = 156;
        defaults[224] = 45;
        defaults[225] = 67;
        defaults[226] = 72;
        defaults[229] = 42;
        defaults[231] = 128;
        defaults[232] = 146;
        defaults[233] = 147;
        defaults[234] = 149;
        defaults[235] = -2;
        defaults[236] = 81;
        defaults[238] = 69;
        defaults[239] = 74;
        defaults[240] = 61;
        defaults[241] = 63;
        defaults[243] = 22;
        defaults[244] = 23;
        defaults[246] = 36;
        defaults[247] = -2;
        defaults[251] = 79;
        defaults[252] = 68;
        defaults[253] = 70;
        defaults[255] = 75;
        defaults[256] = -2;
        defaults[257] = 34;
        defaults[258] = 35;
        defaults[259] = 37;
        defaults[261] = 40;
        defaults[262] = 39;
        defaults[263] = 148;
        defaults[265] = 73;
        defaults[266] = 17;
        defaults[267] = 38;
        defaults[269] = 71;
        defaults[270] = 41;
        formula.defaultReductions = defaults;
        // Assigned before any instance exists, so the nodeStack field initializer of every
        // instance sees 200.
        formula.stackDepth = 200;
        // Must match the -1000 entries in stateBaseTable and checkTable[0].
        formula.noShiftBase = -1000;
    }


    /**
    * Return result of parse()
    *
    * @return FormulaInfo Formula information in this script
    * @exception FormulaSyntaxErrorException
    */
    public FormulaInfo parse()
        throws FormulaSyntaxErrorException
    {
        /*
         * Initialize
         */
        this.lexer.set(rptFormula.expr.get());
        // Data type picked by the latest type rule (cases 48 to 58) and adjusted by cases 65, 66
        // and 73. Cases 69 and 70 read it, so one type applies to every variable in a declaration
        // list.
        int type = -1;
        // Starts at 1. List declarations, page variables, globals, database fields and referenced
        // formulas whose attribute is not 9 clear it. At accept it chooses attribute 9 (still 1)
        // or 6 (cleared).
        int asum = 1;
        // Set by rules 46 and 47. Cases 44, 69, 70 and 71 read it: true routes code to listCode
        // and declares globals.
        boolean isList = false;
        // Precision and scale for the next declared variable. Cases 59, 60, 62 and 63 set them,
        // and -1 means not given.
        int prec = -1, scale = -1;
        Object val = null;
        Object[] dataStack = new Object[formula.stackDepth];
        short[] stateStack = new short[formula.stackDepth];
        short stateno = 0;
        // Buffered lookahead. -1 means none is buffered, and 0 means end of input, because
        // getToken's negative end marker is mapped to 0 so that it can index the tables.
        int tok = -1;
        // Starts at -1, so the first pass pushes state 0 at index 0.
        int sp = -1;
        // Receives the code of the for condition, created by cases 18 and 19. Case 21 emits into
        // it, and case 22 or 23 hands it to buildForStatement.
        Vector curParaList = null;
        // Condition string of the open for loop. It stays null when the condition is empty or
        // fails to convert.
        String forCondition = null;
        // Receives the code of the for increment. Cases 20 and 21 make it the target before the
        // increment is parsed.
        Vector para = null;
        // savedTargets saves the enclosing code vector while a for header is parsed.
        Stack savedTargets = new Stack();

        // Each pass pushes one parse-stack entry. The state, its semantic value and its
        // syntax-tree node share index sp in stateStack, dataStack and nodeStack. After a
        // shift, the new state is pushed here on the next pass. After a reduction, the rule's
        // left-hand side lands in the slot where its right-hand side began.
        while (true) {
            sp++;
            stateStack[sp] = stateno;
            dataStack[sp] = val;
            // nodeStack moves in step with stateStack and dataStack. An action reads the tree
            // node of the k-th symbol from the top at nodeStack[sp - k], just as it reads that
            // symbol's value at dataStack[sp - k].
            nodeStack[sp] = lastNode;

            /*
             * First, try shift action.
             */
            short base = formula.stateBaseTable[stateno];
            // A base not above noShiftBase skips the shift attempt and reads no token. Only a state that
            // may shift, or one that needs a lookahead to choose its reduction, pulls a token from
            // the lexer.
            if (base > formula.noShiftBase) {
                /*
                 * Get next token
                 */
                try {
                    // A buffered lookahead is kept: getToken is only called when tok is -1, for
                    // example right after a shift. A negative result (end of input) becomes token
                    // 0.
                    if (tok < 0 && (tok = lexer.getToken()) < 0) {
                        tok = 0;
                    }
                }
                catch(FormulaLexemErrorException e) {
                    // A lexical error does not stop the parse. The message goes to reportError
                    // and lexer.ttype is used as the token, so later errors in the same formula
                    // can still be found.
                    reportError(e.getMessage());
                    if ((tok = lexer.ttype) < 0) {
                        tok = 0;
                    }
                }

                /*
                 * Find shifting state
                 */
                short index;
                // The shift test adds the token to the state's base, checks that the index is 0 or
                // more and below actionTableSize, and then compares checkTable at the target state
                // with the token. For state 0 and token 257: index 233, target 50, checkTable[50]
                // = 257, so the parser shifts to state 50.
                short target;
                if ((index = (short) (base + (short) tok)) >= 0
                        && index < formula.actionTableSize
                        && formula.checkTable[target = formula.actionTable[index]] == tok) {
                    // The token's string becomes the value pushed on the next pass, and tok is
                    // reset so that the new state scans its own lookahead.
                    val = lexer.sval;
                    tok = -1;
                    stateno = target;
                    continue;
                }
            }

            /*
             * Then, reduce action.
             */
            short i;
            // -2 means that the reduction depends on the lookahead, so a token is read here if the
            // shift step did not already read one (states with base -1000 skip that step). Any
            // other value is the rule to reduce, and 0 is a reduce error.
            if ((i = formula.defaultReductions[stateno]) == -2) {
                if (tok < 0) {
                    try {
                        if ((tok = lexer.getToken()) < 0) {
                            tok = 0;
                        }
                        else {
                            val = lexer.sval;
                        }
                    }
                    catch(FormulaLexemErrorException e) {
                        reportError(e.getMessage());
                        if ((tok = lexer.ttype) < 0) {
                            tok = 0;
                        }
                        else {
                            val = lexer.sval;
                        }
                    }
                }
                // find this state's entries, then the one for the lookahead token
                int offset;
                // exceptionTable holds pairs. A pair (-1, state) opens that state's list. The pairs after
                // it are (token, action), and the list ends with a pair whose token is negative
                // and whose action is the default. This loop stops on the header of the current
                // state.
                for (offset = 0;
                        formula.exceptionTable[offset] != -1 || formula.exceptionTable[offset + 1] != stateno;
                        offset += 2) {
                }

                // Scans this state's (token, rule) pairs until the pair for tok or the negative
                // terminator. With no match, the terminator's own rule becomes the default.
                for (offset += 2; formula.exceptionTable[offset] >= 0 && formula.exceptionTable[offset] != tok;
                    offset += 2) {
                }

                // A negative result is accept. In the shown tables the only one is the (0, -1)
                // pair of state 1, so the parse accepts only at end of input in state 1.
                if ((i = formula.exceptionTable[offset + 1]) < 0) {
                    // Any error reported earlier is raised here with all collected messages. A
                    // formula with errors therefore returns no FormulaInfo, no code and no tree.
                    if (failed) {
                        throw new FormulaSyntaxErrorException(thisFormulaName, output.toString());
                    }
                    /*
                     * Accept
                     */
                    SymbolInfo aStmt;
                    // val holds the value passed up by rule 1, which is the value of the last
                    // statement that produced one. It is null when the statements left no value.
                    if (val != null) {
                        aStmt = (SymbolInfo) val;
                        int dataType = aStmt.getDataType();
                        if (!DataTypeDef.isBasic(dataType)) { // Checking whether return value is of data type which can be acceptable or not.
                            reportError("Formula return type " + DataTypeDef.toString(dataType) + " is not acceptable. Only basic formula type is acceptable.\n");
                            throw new FormulaSyntaxErrorException(thisFormulaName, output.toString());
                        }
                        // Values marked with ghost -101 get no RETURN wrapper. Case 77 sets that
                        // mark on an if/else result when neither branch inserted code for it.
                        if (aStmt.getGhost() != -101) {
                            aStmt = formulaConverter.RETURN(aStmt); // Add RETURN function.
                            formulaConverter.addOperation(operandStack, aStmt, targetCode);
                        }
                        // asum still 1 gives attribute 9 and 0 gives 6. Case 157 later uses
                        // attribute 9 on a referenced formula to decide whether the referring
                        // formula keeps its asum.
                        aStmt.setInfo(thisFormulaName, null,
                                dataType, -1,
                                asum != 0 ? 9 : 6,
                                -1, aStmt.IsSum());
                    }
                    else {
                        // With no value, a type-5 temporary is returned, and code that sets its
                        // null flag through a DbChar cast is placed in front of the RETURN code.
                        SymbolInfo end_value = createTempSymbol(5, -1, -1);
                        aStmt = formulaConverter.RETURN(end_value);
                        String nullCode = "((DbChar)" + aStmt.getSymName() + ").bNull = true;\n";
                        aStmt.setValue(nullCode + aStmt.getValue());
                        formulaConverter.addOperation(operandStack, aStmt, targetCode);
                        aStmt.setInfo(thisFormulaName, null,
                                aStmt.getDataType(), -1,
                                asum != 0 ? 9 : 6, -1,
                                aStmt.IsSum());
                    }

                    formulaInfo.formulatype = aStmt;
                    // Folds tmpcnt into formulaConverter.maxtmpcnt and then zeroes tmpcnt. It runs
                    // only on this successful path.
                    keepTempCounts();
                    formulaConverter.finishFormula(listCode, mainCode, varTable, rptFormula.expr.get());
                    // The sqlwNodes tree is returned only while sqlwModeled is still true. Any
                    // construct that cleared sqlwModeled leaves root unset.
                    if (sqlwModeled == true && sqlwNodes.size() > 0)
                        formulaInfo.root = (SqlwNode) sqlwNodes.pop();
                    // lastNode is the FormulaSymbol made by rule 1. failed is false here, because
                    // an earlier error would already have thrown.
                    formulaInfo.setSyntaxTree(lastNode);
                    return (formulaInfo);
                }
            }

            /*
             * Now, we have reduce error: skip to the end of the statement
             */
            if (i == 0) {
                // Error recovery discards tokens until end of input (-1), token 59 or token 125,
                // and reports any lexical errors on the way. It then reduces rule 16.
                do {
                    try {
                        tok = lexer.getToken();
                    }
                    catch(FormulaLexemErrorException e) {
                        reportError(e.getMessage());
                        tok = lexer.ttype;
                    }
                }
                while (tok != -1 && tok != 59 && tok != 125);
                // The stopping token stays buffered as the lookahead for the state reached after
                // rule 16. End of input becomes token 0.
                if (tok < 0) {
                    tok = 0;
                }
                // Rule 16's action reports FML_28 and throws if the lexer has reached the end of
                // the text. Otherwise parsing continues with the kept token.
                i = 16;
            }
            // Actions that do not set val leave null. This is how the type, precision and embedded
            // rules push no value.
            val = null;
            short rule = i;
            // The left-hand side selects the goto base, and the rule number selects the switch
            // case.
            short lhs = formula.ruleLhs[rule];
            // The goto is computed before the action runs, from the state exposed under the
            // right-hand side, stateStack[sp - length], where length is ruleLength[rule]. For
            // example, a three-symbol rule with sp at 10 uses stateStack[7]. Goto cells hold -lhs
            // in checkTable, which keeps them apart from shift cells, which hold the
            // token.
            short offset = (short) (formula.gotoBaseTable[lhs] + stateStack[sp - formula.ruleLength[rule]] + 1);
            // The candidate state must have been entered on -lhs. Because of the goto base range
            // noted at gotoBaseTable, the offset is never negative, and the bound test is kept for
            // the table size.
            if ((offset >= formula.actionTableSize)
                    || (formula.checkTable[(stateno = formula.actionTable[offset])] != -lhs)) {
                // Fallback to the default goto. For rule 1 over state 0: offset = 241 + 0 + 1 =
                // 242, actions[242] is 0 and checkTable[0] is -1000 rather than -1, so the default
                // actions[241] = 1 is used.
                stateno = formula.actionTable[formula.gotoBaseTable[lhs]];
            }
            // Inside the switch, the right-hand side still sits on the stacks: the last symbol at
            // sp and the first at sp - length + 1. Each action leaves the rule's value in val and
            // its tree node in lastNode, and the next pass pushes both.
            switch (rule) {

                // Wraps the whole statement list in the root FormulaSymbol named after this
                // formula. val passes the list's value on to the accept code.
                case 1:
                {
                    val = dataStack[sp];
                    if (failed)
                        lastNode = null;
                    else
                        lastNode = new FormulaSymbol(thisFormulaName, (StatementList)nodeStack[sp]);
                }
                    break;

                // First statement of a list: starts a StatementList with that statement's node.
                // While failed is set, no node is made and later list rules see null.
                case 2:
                {
                    val = dataStack[sp];
                    if (failed)
                        lastNode = null;
                    else {
                        StatementList s = new StatementList();
                        s.addStatement((Statement)nodeStack[sp]);
                        lastNode = s;
                    }
                }
                    break;

                case 3:
                {
                    // A statement with no value (a declaration, or rule 4) keeps the value of the
                    // statements before it, so the formula's result is the last statement that
                    // produced one.
                    if (dataStack[sp] == null)
                       val = dataStack[sp - 2];
                    else {
                        // The new value stays a sum only if the earlier value also was one. An
                        // earlier value marked with ghost -101 is reported as FML_27.
                        if (dataStack[sp - 2] != null) {
                            ((SymbolInfo) dataStack[sp]).setSum(
                                    ((SymbolInfo) dataStack[sp]).IsSum() &&
                                    ((SymbolInfo) dataStack[sp - 2]).IsSum()
                                    );
                            if (((SymbolInfo) dataStack[sp - 2]).getGhost() == -101)
                                reportError(JResource.getMessage("FML_27"));
                        }
                        val = dataStack[sp];
                        // Only the newest SqlwNode is kept: the statement's node is popped, the
                        // one beneath it from the previous statement is dropped when present, and
                        // the newest is pushed back.
                        if (sqlwModeled == true) {
                            Object obj = sqlwNodes.pop();
                            if(!sqlwNodes.empty()) {
                                sqlwNodes.pop();
                            }
                            sqlwNodes.push(obj);
                        }
                    }
                    if (failed)
                        lastNode = null;
                    else
                        if (nodeStack[sp] == null)
                            lastNode = (StatementList)nodeStack[sp - 2];
                        else {
                            StatementList s = (StatementList) nodeStack[sp - 2];
                            if (s != null) {
                                s.addStatement((Statement) nodeStack[sp]);
                            }
                            lastNode = s;
                        }
                }
                    break;

                // Rule 4 yields neither value nor node, so case 3 keeps the earlier value and the
                // earlier list node unchanged.
                case 4:
                {
                    val = null;
                    lastNode = null;
                }
                    break;

                // Rules 5 to 15 each reduce one kind of statement to the general statement symbol.
                // Value and node pass through unchanged, except that the node is dropped while
                // failed is set.
                case 5:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 6:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 7:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 8:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 9:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 10:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 11:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 12:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 13:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 14:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 15:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = (Statement)nodeStack[sp];
                    }
                }
                    break;

                case 16:
                {
                    // Reached only through error recovery, which forces rule 16. Past the end of
                    // the text the parse stops with every message so far. Otherwise it resumes at
                    // the token that stopped the skip.
                    reportError(JResource.getMessage("FML_28"));
                    val = null;
                    lastNode = null;
                    if (lexer.getCurrentPosition() >= rptFormula.expr.get().length()) {
                        throw new FormulaSyntaxErrorException(thisFormulaName, output.toString());
                    }
                }
                    break;

                case 17:
                {
                    // Closes the loop in the current target, which case 22 or 23 restored to the
                    // enclosing vector, and undoes the loopDepth increment made by case 18 or 19.
                    formulaConverter.endForStatement(targetCode);
                    loopDepth--;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        ForInit init = (ForInit)nodeStack[sp - 6];
                        ForExpression condition = (ForExpression)nodeStack[sp - 4];
                        ForIncrement increment = (ForIncrement)nodeStack[sp - 2];
                        Statement body = (Statement)nodeStack[sp];
                        lastNode = new ForStatement(init, condition, increment, body);
                    }
                }
                    break;

                case 18:
                {
                    // A for header turns sqlwModeled off, so a formula containing a loop returns
                    // no SqlwNode root. The init has already been emitted into the enclosing
                    // vector before the target is switched.
                    sqlwModeled = false;
                    val = null;
                    // The outer code vector is saved, and curParaList becomes the target for the
                    // condition's code. curParaList, forCondition and para need no stack of their
                    // own: the increment rule consumes them before the body, where a nested for
                    // could begin, is parsed.
                    savedTargets.push(targetCode);
                    curParaList = new Vector();
                    forCondition = null;
                    targetCode = curParaList;
                    // loopDepth counts the open loops, and break and continue are checked
                    // against it.
                    loopDepth++;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        // An empty init still makes a ForInit node, with a null assignment, so
                        // case 17 always finds a node at sp - 6 when failed is not set.
                        lastNode = new ForInit(null);
                    }
                }
                    break;

                case 19:
                {
                    sqlwModeled = false;
                    // The init assignment's value is passed on. The rest matches case 18.
                    val = dataStack[sp];
                    savedTargets.push(targetCode);
                    curParaList = new Vector();
                    forCondition = null;
                    targetCode = curParaList;
                    loopDepth++;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        AssignmentExpression assignment = (AssignmentExpression)nodeStack[sp];
                        lastNode = new ForInit(assignment);
                    }
                }
                    break;

                case 20:
                {
                    // Empty condition: forCondition keeps the null set by case 18 or 19, and a new
                    // vector para becomes the target so the increment's code stays apart from
                    // curParaList.
                    val = null;
                    para = new Vector();
                    targetCode = para;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ForExpression(null);
                    }
                }
                    break;

                case 21:
                {
                    val = dataStack[sp];
                    if (dataStack[sp] != null) {
                        SymbolInfo temp = (SymbolInfo) dataStack[sp];
                        SymbolInfo r;
                        try {
                            int b = temp.getAttr();
                            SymbolInfo m;
                            // Values with ghost -100, or with attribute 8 (what createTempSymbol
                            // gives), 3 or 4 (what declareVariable gives locals and globals) or
                            // 10, are used directly, and the pending operands are dropped. Any
                            // other value is first assigned to a fresh temporary, with the code
                            // written to curParaList.
                            if (temp.getGhost() == -100 || b == 8
                                    || b == 3 || b == 4
                                    || b == 10) {
                                m = temp;
                                operandStack.removeAllElements();
                            }
                            else {
                                SymbolInfo fs = createTempSymbol(temp.getDataType(),
                                        temp.getPrecise(), temp.getScale());
                                m = formulaConverter.assign(fs, temp);
                                formulaConverter.addOperation(operandStack, m, curParaList);
                            }
                            r = formulaConverter.toBoolean(m);
                            // If the conversion throws, forCondition keeps the null set by the
                            // init rule.
                            forCondition = formulaConverter.toCondition(r);
                        }
                        catch(Exception e) {
                            r = null;
                            reportError(e.getMessage());
                        }
                        // The boolean form replaces the condition's stack value, or null on
                        // failure. val was copied from the stack before this line and still holds
                        // the original.
                        dataStack[sp] = r;
                    }
                    para = new Vector();
                    targetCode = para;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ForExpression((Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 22:
                {
                    val = null;
                    // The increment closes the header: the vector saved by case 18 or 19 becomes
                    // the target again, and buildForStatement writes the loop built from the
                    // condition code, the condition string and the increment code into it. The
                    // body that follows is emitted there too.
                    targetCode = (Vector) savedTargets.pop();
                    formulaConverter.buildForStatement(curParaList, forCondition, para,
                            targetCode);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ForIncrement(null);
                    }
                }
                    break;

                case 23:
                {
                    val = dataStack[sp];
                    targetCode = (Vector) savedTargets.pop();
                    formulaConverter.buildForStatement(curParaList, forCondition, para,
                            targetCode);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        AssignmentExpression assignment = (AssignmentExpression)nodeStack[sp];
                        lastNode = new ForIncrement(assignment);
                    }
                }
                    break;

                // Rules 24 and 25 pass both value and node through, even while failed is set,
                // because the node is copied and not built.
                case 24:
                {
                    val = dataStack[sp];
                    lastNode = nodeStack[sp];
                }
                    break;

                case 25:
                {
                    val = dataStack[sp];
                    lastNode = nodeStack[sp];
                }
                    break;

                case 26:
                {
                    // Embedded action with length 0: dataStack[sp - 1] is the loop condition
                    // already on the stack, so the loop start is emitted before the body is
                    // parsed. A null condition emits nothing and leaves loopDepth unchanged.
                    SymbolInfo c = (SymbolInfo) dataStack[sp - 1];
                    if (c != null) {
                        formulaConverter.beginWhileLoopStatement(c, targetCode);
                        loopDepth++;
                        dataStack[sp - 1] = c;
                    }
                }
                    break;

                case 27:
                {
                    if (dataStack[sp - 3] == null)
                        val = null;
                    else {
                        SymbolInfo r = (SymbolInfo)dataStack[sp];
                        if (r == null)
                            val = null;
                        else {
                            // A body result for which isBreakOrContinue is true yields a fresh type-5 temporary
                            // instead of its own value.
                            if (isBreakOrContinue(r))
                                val = createTempSymbol(5, -1, -1);
                            else
                                val = r;
                        }
                        // The decrement and the loop end happen only when dataStack[sp - 3] is not
                        // null. Otherwise neither runs.
                        loopDepth--;
                        formulaConverter.endWhileLoopStatement(operandStack, targetCode);
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Statement body = (Statement) nodeStack[sp];
                        Expression condition = (Expression) nodeStack[sp - 2];
                        // Kind 0 is used where the condition comes before the body in the rule.
                        // Case 29, where the body comes first, passes 1.
                        lastNode = new WhileStatement(condition, body, 0);
                    }
                }
                    break;

                case 28:
                {
                    // Embedded action before the body of the body-first loop. The loop start is
                    // emitted and counted before any statement inside it, so break and continue in
                    // the body see the raised loopDepth.
                    loopDepth++;
                    formulaConverter.beginLoopWhileStatement(targetCode);
                }
                    break;

                case 29:
                {
                    if (dataStack[sp] == null)
                        val = null;
                    else {
                        SymbolInfo temp = (SymbolInfo) dataStack[sp - 2];
                        // With no body value, a placeholder type-5 symbol built from the current
                        // code size stands in for the loop's value.
                        if (temp == null)
                            val = new SymbolInfo(null, null, 0,
                                    targetCode.size(), 5, -1, true);
                        else {
                            if (isBreakOrContinue(temp))
                                val = createTempSymbol(5,
                                        -1, -1);
                            else {
                                // The ghost records the code size at the loop's end. Case 77 uses
                                // the ghosts of branch values as insertion indexes into
                                // targetCode.
                                if (temp.getGhost() != -101)
                                    temp.setGhost(targetCode.size());
                                val = temp;
                            }
                        }
                        loopDepth--;
                        formulaConverter.endLoopWhileStatement((SymbolInfo) dataStack[sp], targetCode);
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Statement body = (Statement)nodeStack[sp - 2];
                        Expression condition = (Expression)nodeStack[sp];
                        lastNode = new WhileStatement(condition, body, 1);
                    }
                }
                    break;

                case 30:
                {
                    // Returns the inner statement list's value and node. The surrounding symbols
                    // carry nothing.
                    val = (SymbolInfo) dataStack[sp - 1];
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = nodeStack[sp - 1];
                    }
                }
                    break;

                case 31:
                {
                    try {
                        // The current loopDepth is passed to checkBreakStatement, and any
                        // exception it throws is reported. On success a symbol whose value is the
                        // text break is emitted, which isBreakOrContinue recognizes in cases 27,
                        // 29 and 77.
                        formulaConverter.checkBreakStatement(loopDepth);
                        SymbolInfo c = new SymbolInfo(null, null, 1, -1, 5, -1, true);
                        c.setValue("break");
                        operandStack.removeAllElements();
                        formulaConverter.addOperation(operandStack, c, targetCode);
                        val = c;
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new BreakStatement();
                    }
                }
                    break;

                case 32:
                {
                    try {
                        formulaConverter.checkContinueStatement(loopDepth);
                        // Same as case 31, with the text continue and checkContinueStatement.
                        SymbolInfo c = new SymbolInfo(null, null, 1, -1, 5, -1, true);
                        c.setValue("continue");
                        operandStack.removeAllElements();
                        formulaConverter.addOperation(operandStack, c, targetCode);
                        val = c;
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ContinueStatement();
                    }
                }
                    break;

                case 33:
                {
                    // Embedded action: stores the selector value before the cases are parsed.
                    // Cases 40 and 41 compare each label with it through compare(..., CMPE,
                    // selector).
                    selector = (SymbolInfo) dataStack[sp - 1];
                }
                    break;

                case 34:
                {
                    // The statement's value is the case list's value. The tree node takes the
                    // selector's name from dataStack[sp - 5] and the SelectCaseList.
                    val = dataStack[sp - 1];
                    // hasPreviousCase is passed to buildCaseStatement and endCaseStatement. It is
                    // false at the start of a select and after a case whose body failed the check.
                    hasPreviousCase = false;
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        SymbolInfo info = (SymbolInfo)dataStack[sp - 5];
                        SelectCaseList c = (SelectCaseList)nodeStack[sp - 1];
                        lastNode = new SelectStatement(info.getSymName(), c);
                    }
                }
                    break;

                case 35:
                {
                    SymbolInfo l = (SymbolInfo) dataStack[sp - 1];
                    SymbolInfo r = (SymbolInfo) dataStack[sp];
                    // A case with no value keeps the list's earlier value.
                    if (r == null)
                        val = l;
                    else
                        val = r;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        SelectCase c = (SelectCase)nodeStack[sp];
                        SelectCaseList t = (SelectCaseList)nodeStack[sp - 1];
                        if(t == null)
                            t = new SelectCaseList(c);
                        else
                            t.addSelectCase(c);
                        lastNode = t;
                    }
                }
                    break;

                case 36:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        SelectCase c = (SelectCase)nodeStack[sp];
                        lastNode = new SelectCaseList(c);
                    }
                }
                    break;

                case 37:
                {
                    SymbolInfo c = (SymbolInfo) dataStack[sp];
                    SymbolInfo l = (SymbolInfo) dataStack[sp - 1];
                    try {
                        // When checkCaseStatement accepts the body, the case is closed. When it
                        // throws, the last code entry is removed and the label's condition is kept
                        // in pendingCondition. combinePending then makes the next label combine its
                        // condition with that one through logical(..., 1, ...).
                        formulaConverter.checkCaseStatement(c);
                        hasPreviousCase = true;
                        combinePending = false;
                        formulaConverter.endCaseStatement(targetCode, hasPreviousCase);
                        val = c;
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        targetCode.remove(targetCode.size() - 1);
                        hasPreviousCase = false;
                        pendingCondition = l;
                        combinePending = true;
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        SelectLabel b = (SelectLabel)nodeStack[sp - 1];
                        Statement a = (Statement)nodeStack[sp];
                        lastNode = new SelectCase(b, a);
                    }
                }
                    break;

                case 38:
                {
                    SymbolInfo t = (SymbolInfo) dataStack[sp - 1];
                    if (t == null)
                        val = t;
                    else {
                        // hasPreviousCase is passed with its current value and then set, so the
                        // next label sees true. A null condition, from a failed label, emits
                        // nothing.
                        formulaConverter.buildCaseStatement("case", t, targetCode, hasPreviousCase);
                        hasPreviousCase = true;
                        val = t;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        SelectList s = (SelectList)nodeStack[sp - 1];
                        lastNode = new SelectLabel(s);
                    }
                }
                    break;

                case 39:
                {
                    // The default label has no condition and is emitted with a null symbol. Like a
                    // case label, it sets hasPreviousCase for the next one.
                    formulaConverter.buildCaseStatement("default", null, targetCode, hasPreviousCase);
                    hasPreviousCase = true;
                    val = null;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SelectLabel(null);
                    }
                }
                    break;

                case 40:
                {
                    SymbolInfo s = (SymbolInfo) dataStack[sp];
                    try {
                        // The first label value is checked with checkCaseList and compared for
                        // equality with the selector. When combinePending is set, the result is
                        // ORed with pendingCondition.
                        formulaConverter.checkCaseList(s);
                        SymbolInfo fs = formulaConverter.compare(s, FormulatoJava.CMPE, selector);
                        val = fs;
                        if(combinePending == true) {
                            SymbolInfo temp = formulaConverter.logical(fs, FormulatoJava.OR, pendingCondition);
                            val = temp;
                        }
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Expression e = (Expression)nodeStack[sp];
                        lastNode = new SelectList(e);
                    }
                }
                    break;

                case 41:
                {
                    SymbolInfo l = (SymbolInfo) dataStack[sp - 2];
                    SymbolInfo r = (SymbolInfo) dataStack[sp];
                    try {
                        formulaConverter.checkCaseList(r);
                        SymbolInfo cs = formulaConverter.compare(r, FormulatoJava.CMPE, selector);
                        // Each further label is compared with the selector and ORed onto the
                        // labels so far. For example, labels 1 and 2 give (selector == 1) OR
                        // (selector == 2).
                        SymbolInfo fs = formulaConverter.logical(l, FormulatoJava.OR, cs);
                        val = fs;
                        if(combinePending == true) {
                            SymbolInfo temp = formulaConverter.logical(fs, FormulatoJava.OR, pendingCondition);
                            val = temp;
                        }
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Expression b = (Expression)nodeStack[sp];
                        SelectList a = (SelectList)nodeStack[sp - 2];
                        // While the node list is missing, for example when the first label's node
                        // was not built, a new SelectList is started with this expression.
                        if (a == null) {
                            a = new SelectList(b);
                        }
                        else {
                            a.addExpression(b);
                        }
                        lastNode = a;
                    }
                }
                    break;

                case 43:
                {
                    // The alias is upper-cased with nameLocale, while the class name is passed as
                    // written. The class name is also recorded as a referenced UDF class.
                    importClass((((String) dataStack[sp - 2]).toUpperCase(nameLocale)), (String)dataStack[sp]);
                    formulaInfo.addRefUDFClass((String)dataStack[sp]);
                    val = null;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ImportStatement((String)dataStack[sp - 2], (String)dataStack[sp]);
                    }
                }
                    break;

                case 44:
                {
                    // Declarations in list form write their code to listCode instead of the
                    // main vector and clear asum. Case 45 points targetCode back at mainCode.
                    if(isList == true) {
                        targetCode = listCode;
                        asum = 0;
                    }
                    // Every declaration turns sqlwModeled off, whether or not it is a list.
                    sqlwModeled = false;
                }
                    break;

                case 45:
                {
                    val = dataStack[sp];
                    targetCode = mainCode;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new VarDeclStatement((VariableList)nodeStack[sp]);
                    }
                }
                    break;

                case 46:
                {
                    // isList stays as set until the next declaration's rule 46 or 47 runs.
                    isList = false;
                }
                    break;

                case 47:
                {
                    isList = true;
                }
                    break;

                // Rules 48 to 58 set the base type codes 1 to 11. The rule order differs from the
                // code order: rule 51 gives 5 and rule 52 gives 4.
                case 48:
                {
                    type = 1;
                }
                    break;

                case 49:
                {
                    type = 2;
                }
                    break;

                case 50:
                {
                    type = 3;
                }
                    break;

                case 51:
                {
                    type = 5;
                }
                    break;

                case 52:
                {
                    type = 4;
                }
                    break;

                case 53:
                {
                    type = 6;
                }
                    break;

                case 54:
                {
                    type = 7;
                }
                    break;

                case 55:
                {
                    type = 8;
                }
                    break;

                case 56:
                {
                    type = 9;
                }
                    break;

                case 57:
                {
                    type = 10;
                }
                    break;

                case 58:
                {
                    type = 11;
                }
                    break;

                case 59:
                {
                    // No precision or scale given: both are reset to -1, so values from an earlier
                    // declaration do not carry over.
                    prec = scale = -1;
                }
                    break;

                case 60:
                {
                    // State 175, which reduces this rule, has base -1000 and scans no lookahead,
                    // so lexer.ival still holds the integer just shifted. Rule 63, reduced in
                    // state 241, relies on the same.
                    prec = (int) lexer.ival;
                }
                    break;

                case 62:
                {
                    scale = -1;
                }
                    break;

                case 63:
                {
                    scale = (int) lexer.ival;
                }
                    break;

                case 65:
                {
                    // Adding 11 turns a base type into its array form, and adding 22 (case 66)
                    // into its range form. Case 128 uses the same offsets: type 3 becomes 14 or
                    // 25.
                    type += 11;
                }
                    break;

                case 66:
                {
                    type += 22;
                }
                    break;

                case 67:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        // First variable: starts a VariableList. The value is the declared symbol
                        // returned by case 69 or 71.
                        VariableList l = new VariableList();
                        l.addVariable(nodeStack[sp]);
                        lastNode = l;
                    }
                }
                    break;

                case 68:
                {
                    // The list's value is the newest variable's value, or the one before it when
                    // the newest has none.
                    val = dataStack[sp] == null ? dataStack[sp - 2] : dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        VariableList l = (VariableList)nodeStack[sp - 2];
                        l.addVariable(nodeStack[sp]);
                        lastNode = l;
                    }
                }
                    break;

                case 69:
                {
                    // declareVariable reports a duplicate name and returns null. The tree node
                    // still records the name, list flag, type, precision and scale.
                    val = declareVariable(isList, ((String) dataStack[sp - 1]).toUpperCase(nameLocale),
                            type, prec, scale);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new Variable(((String)dataStack[sp - 1]).toUpperCase(nameLocale), isList, type, prec, scale);
                    }
                }
                    break;

                case 70:
                {
                    // Embedded action before an initializer: the name at dataStack[sp - 2] is
                    // replaced by its declared symbol. After two more symbols, case 71 finds that
                    // symbol at dataStack[sp - 4] and assigns the initializer to it.
                    dataStack[sp - 2] = declareVariable(isList, ((String) dataStack[sp - 2]).toUpperCase(nameLocale),
                            type, prec, scale);
                }
                    break;

                case 71:
                {
                    SymbolInfo l = (SymbolInfo)dataStack[sp - 4];
                    SymbolInfo r = (SymbolInfo)dataStack[sp];
                    try {
                        // The initializer's code goes to targetCode, which is listCode during a
                        // list declaration. On failure only the message is reported, and lastNode
                        // keeps what it held.
                        SymbolInfo m = formulaConverter.assign(l, r);
                        formulaConverter.addOperation(operandStack, m, targetCode);
                        val = m;
                        lastNode = null;
                        if (failed) {
                        }
                        else {
                            lastNode = new Variable(m.getSymName(), isList, m.getDataType(), m.getPrecise(), m.getScale(),
                                    (Expression) nodeStack[sp]);
                        }
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                }
                    break;

                case 73:
                {
                    // A basic type is raised to its array form. A range type is rejected with
                    // FML_29, but the type stays as it is.
                    if (DataTypeDef.isBasic(type)) {
                        type += 11;
                    }
                    if (DataTypeDef.isRange(type)) {
                        reportError(JResource.getMessage("FML_29", DataTypeDef.toString(type)));
                    }
                }
                    break;

                case 76:
                {
                    // A value without ghost -100 is copied into a fresh temporary, so the
                    // statement's result has its own variable. The operand stack is cleared
                    // because the statement ends the expression.
                    if (dataStack[sp] == null) {
                        val = null;
                    }
                    else {
                        SymbolInfo r = (SymbolInfo)dataStack[sp];
                        SymbolInfo m = null;
                        try {
                            if (r.getGhost() == -100) {
                                m = r;
                            }
                            else {
                                SymbolInfo l = createTempSymbol(r.getDataType(), r.getPrecise(), r.getScale());
                                m = formulaConverter.assign(l, r);
                                formulaConverter.addOperation(operandStack, m, targetCode);
                            }
                        }
                        catch (Exception e) {
                            reportError(e.getMessage());
                            m = null;
                        }
                        operandStack.removeAllElements();
                        val = m;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ExpressionStatement((Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 77:
                {
                    // A null if part means the condition failed in case 78. No result is merged
                    // and no node is built.
                    if (dataStack[sp - 1] == null) {
                        val = null;
                        lastNode = null;
                    }
                    else {
                        lastNode = null;
                        if(failed) {
                        }
                        else {
                            IfPart a = (IfPart)nodeStack[sp - 1];
                            ElsePart b = (ElsePart)nodeStack[sp];
                            lastNode = new IfElseStatement(a, b);
                        }

                        // r1 and r2 are the then and else values. Their ghosts are the code
                        // positions recorded by cases 79, 82 and 83, where insertIfElseResult
                        // inserts code for the shared result r.
                        SymbolInfo r1 = (SymbolInfo)dataStack[sp - 1];
                        SymbolInfo r2 = (SymbolInfo)dataStack[sp];
                        int r1t = r1.getDataType();
                        int r2t = r2.getDataType();
                        int r1g = r1.getGhost();
                        int r2g = r2.getGhost();
                        int prec1 = r1.getPrecise();
                        int scale1 = r1.getScale();
                        int prec2 = r2.getPrecise();
                        int scale2 = r2.getScale();
                        SymbolInfo r;
                        // Three shapes are handled: both branches of variance type, only one of
                        // them, or neither. In the last shape the two types must be equal,
                        // otherwise FML_30 is reported and r is null.
                        if (DataTypeDef.isVariance(r1t)) {
                            if (DataTypeDef.isVariance(r2t)) {
                                r = createTempSymbol(5, -1, -1);
                                formulaConverter.insertIfElseResult(r, null, targetCode, r1g);
                                // ++r2g accounts for the entry just inserted at r1g, which lies
                                // before the else position. For example, with r1g 5 and r2g 9, the
                                // first insertion happens at 5 and the second at 10.
                                formulaConverter.insertIfElseResult(r, null, targetCode, ++r2g);
                            }
                            else {
                                SymbolInfo r3;
                                int idx;
                                // An operand for which isBreakOrContinue is true gets a type-5 result and is
                                // inserted one slot below its recorded position. Combined with the
                                // shift from an earlier insertion, that is exactly the recorded
                                // position.
                                if (isBreakOrContinue(r2)) {
                                    r = createTempSymbol(5, -1, -1);
                                    r3 = null;
                                    idx = r2g;
                                }
                                else {
                                    r = createTempSymbol(r2t, prec2, scale2);
                                    r3 = r2;
                                    idx = r2g + 1;
                                }
                                // The then branch is of variance type, so its slot gets the result
                                // with no source value. The else branch contributes its value
                                // unless its ghost is -101.
                                formulaConverter.insertIfElseResult(r, null, targetCode, r1g);
                                if (r2g != -101) {
                                    formulaConverter.insertIfElseResult(r, r3, targetCode, idx);
                                }
                                r.setSum(r2.IsSum());
                            }
                        }
                        else if (DataTypeDef.isVariance(r2t)) {
                            SymbolInfo r3;
                            int idx;
                            if (isBreakOrContinue(r1)) {
                                r = createTempSymbol(5, -1, -1);
                                r3 = null;
                                idx = r1g - 1;
                            }
                            else {
                                r = createTempSymbol(r1t, prec1, scale1);
                                r3 = r1;
                                idx = r1g;
                            }
                            if (r1g != -101) {
                                formulaConverter.insertIfElseResult(r, r3, targetCode, idx);
                                formulaConverter.insertIfElseResult(r, null, targetCode, ++r2g);
                            }
                            else {
                                formulaConverter.insertIfElseResult(r, null, targetCode, r2g);
                            }
                            r.setSum(r1.IsSum());
                        }
                        else if (r1t != r2t) {
                            reportError(JResource.getMessage("FML_30",
                                    new Object[] {DataTypeDef.toString(r1t), DataTypeDef.toString(r2t)}));
                            r = null;
                        }
                        else {
                            // mg1 and mg2 stay 1 while nothing is inserted for that branch. When
                            // both stay 1, the result gets ghost -101, which the accept code and
                            // cases 3 and 87 check.
                            int mg1 = 1, mg2 = 1;
                            // Precision and scale each take the larger of the two branches. For
                            // example, (10, 2) and (8, 4) give (10, 4).
                            prec1 = (prec1 < prec2) ? prec2 : prec1;
                            scale1 = (scale1 < scale2) ? scale2 : scale1;
                            SymbolInfo r3;
                            int idx;
                            if (isBreakOrContinue(r1)) {
                                r = createTempSymbol(5, -1, -1);
                                r3 = null;
                                idx = r1g - 1;
                            }
                            else {
                                r = createTempSymbol(r1t, prec1, scale1);
                                r3 = r1;
                                idx = r1g;
                            }
                            if (r1g != -101) {
                                mg1 = 0;
                                formulaConverter.insertIfElseResult(r, r3, targetCode, idx);
                            }
                            if (isBreakOrContinue(r2)) {
                                r3 = null;
                                // Without a then insertion, the isBreakOrContinue case inserts at r2g - 1. After
                                // one, r2g already includes the shift.
                                idx = mg1 != 0 ? r2g - 1 : r2g;
                            }
                            else if (r2g != -101) {
                                r3 = r2;
                                if (mg1 == 0)
                                    r2g++;
                                idx = r2g;
                            }
                            if (r2g != -101) {
                                mg2 = 0;
                                formulaConverter.insertIfElseResult(r, r3, targetCode, idx);
                            }
                            if (mg1 != 0 && mg2 != 0)
                                r.setGhost(-101);

                            r.setSum(r1.IsSum() && r2.IsSum());
                        }
                        val = r;
                    }
                    // The if/else ends the expression, so no operand stays pending.
                    operandStack.removeAllElements();
                }
                    break;

                case 78:
                {
                    // An if statement clears sqlwModeled, so no sqlwNodes root is returned for a
                    // formula that contains one.
                    sqlwModeled = false;
                    // Embedded action after the condition: dataStack[sp - 1] is the condition. It
                    // is replaced by its boolean form, or by null on error, and case 79 reads that
                    // same slot at dataStack[sp - 4].
                    if (dataStack[sp - 1] != null) {
                        SymbolInfo c = (SymbolInfo) dataStack[sp - 1];
                        try {
                            SymbolInfo m = null;
                            int b = c.getAttr();
                            if ((c.getGhost() == -100) || b == 8 ||
                                    b == 3 || b == 4 || b == 10) {
                                m = c;
                                operandStack.removeAllElements();
                            }
                            else {
                                SymbolInfo fml = createTempSymbol(c.getDataType(),
                                        c.getPrecise(), c.getScale());
                                m = formulaConverter.assign(fml, c);
                                formulaConverter.addOperation(operandStack, m, targetCode);
                            }
                            SymbolInfo r = formulaConverter.toBoolean(m);
                            formulaConverter.beginIfStmt(r, targetCode);
                            dataStack[sp - 1] = r;
                        }
                        catch(Exception e) {
                            dataStack[sp - 1] = null;
                            reportError(e.getMessage());
                        }
                    }
                }
                    break;

                case 79:
                {
                    // With a failed condition, case 78 called no beginIfStmt, and this case calls
                    // no closeThenStmts. Both stay unmatched together.
                    if (dataStack[sp - 4] == null) {
                        val = null;
                        lastNode = null;
                        break;
                    }
                    SymbolInfo r1 = (SymbolInfo) dataStack[sp - 4];
                    SymbolInfo r2 = (SymbolInfo) dataStack[sp];
                    if (dataStack[sp] == null)
                        val = new SymbolInfo(null, null, 0,
                                targetCode.size(), 5, -1, r1.IsSum());
                    else {
                        // The ghost becomes the code size at the end of the then code. Case 77
                        // uses it as the then insertion point.
                        if (r2.getGhost() != -101)
                            r2.setGhost(targetCode.size());
                        r2.setSum(r1.IsSum() && r2.IsSum());
                        val = r2;
                    }
                    formulaConverter.closeThenStmts(targetCode);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Expression e = (Expression) nodeStack[sp - 4];
                        Statement a = (Statement) nodeStack[sp];
                        lastNode = new IfPart(e, a);
                    }
                }
                    break;

                case 82:
                {
                    // No else branch: a placeholder value records the current code size, so case
                    // 77 still has an else position.
                    val = new SymbolInfo(null, null, 0,
                            targetCode.size(), 5, -1, true);
                    formulaConverter.closeElseStmts(targetCode);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ElsePart();
                    }
                }
                    break;

                case 83:
                {
                    // An else branch without a value gets the same placeholder. Otherwise its
                    // value's ghost marks the end of the else code, unless it is -101.
                    if (dataStack[sp] == null)
                        val = new SymbolInfo(null, null, 0,
                                targetCode.size(), 5, -1, true);
                    else {
                        if (((SymbolInfo) dataStack[sp]).getGhost() != -101)
                            ((SymbolInfo) dataStack[sp]).setGhost(targetCode.size());
                        val = dataStack[sp];
                    }
                    formulaConverter.closeElseStmts(targetCode);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Statement a = (Statement) nodeStack[sp];
                        lastNode = new ElsePart(a);
                    }
                }
                    break;

                case 84:
                {
                    // A computed value with attribute 1 or 5 is copied into a temporary, and both
                    // that copy and the RETURN are emitted. Other values, and those with ghost
                    // -100, are passed on without RETURN code from this case.
                    if (dataStack[sp] == null) {
                        val = null;
                        break;
                    }
                    SymbolInfo r = (SymbolInfo) dataStack[sp];
                    int t = r.getAttr();
                    try {
                        if (r.getGhost() != -100
                                && (t == 1 || t == 5)) {
                            SymbolInfo temp = createTempSymbol(r.getDataType(), r.getPrecise(), r.getScale());
                            temp = formulaConverter.assign(temp, r);
                            formulaConverter.addOperation(operandStack, temp, targetCode);
                            r = formulaConverter.RETURN(temp);
                            formulaConverter.addOperation(operandStack, r, targetCode);
                            val = r;
                        }
                        else {
                            val = r;
                            operandStack.removeAllElements();
                        }
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        Expression e = (Expression) nodeStack[sp];
                        lastNode = new ReturnStatement(e);
                    }
                }
                    break;

                case 85:
                {
                    // A compound statement's value and node come from the list inside it.
                    val = dataStack[sp - 1];
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new CompoundStatement((StatementList) nodeStack[sp - 1]);
                    }
                }
                    break;

                case 86:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        StatementList s = new StatementList();
                        s.addStatement((Statement) nodeStack[sp]);
                        lastNode = s;
                    }
                }
                    break;

                case 87:
                {
                    // A statement with no value keeps the block's earlier value and list, as in
                    // case 3.
                    if (dataStack[sp] == null) {
                        val = dataStack[sp - 2];
                        lastNode = null;
                        if (failed) {
                        }
                        else {
                            lastNode = (StatementList) nodeStack[sp - 2];
                        }
                    }
                    else {
                        if (dataStack[sp - 2] != null) {
                            ((SymbolInfo) dataStack[sp]).setSum(
                                    ((SymbolInfo) dataStack[sp]).IsSum() &&
                                    ((SymbolInfo) dataStack[sp - 2]).IsSum()
                                    );
                            if (((SymbolInfo) dataStack[sp - 2]).getGhost() == -101)
                                reportError(JResource.getMessage("FML_27"));
                        }
                        val = dataStack[sp];
                        lastNode = null;
                        if (failed) {
                        }
                        else {
                            StatementList s = (StatementList) nodeStack[sp - 2];
                            if (s != null) {
                                s.addStatement((Statement) nodeStack[sp]);
                            }
                            lastNode = s;
                        }
                        // Unlike case 3, the SqlwNode stack is left unchanged: the top node is
                        // popped and pushed straight back.
                        if (sqlwModeled == true) {
                            Object obj = sqlwNodes.pop();
                            sqlwNodes.push(obj);
                        }
                    }
                }
                    break;

                case 88:
                {
                    // States 30 to 34, which reduce rules 88 to 92, have base -1000 and scan no
                    // lookahead, so lexer.ival, nval and sval still describe the constant.
                    val = formulaConverter.intConstant(lexer.ival);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ConstantExpression(new IntConstant(lexer.ival));
                    }
                    // While sqlwModeled holds, each constant also pushes a leaf of kind 20 onto
                    // sqlwNodes, and the operator cases combine these leaves.
                    if (sqlwModeled == true) {
                        SqlwNode temp = new SqlwNode(String.valueOf(lexer.ival), SqlwNode.CONST);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 89:
                {
                    val = formulaConverter.floatConstant(lexer.nval);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ConstantExpression(new FloatConstant(lexer.nval));
                    }
                    if (sqlwModeled == true) {
                        SqlwNode temp = new SqlwNode(String.valueOf(lexer.nval), SqlwNode.CONST);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 90:
                {
                    // The mapping name uses default-locale upper-casing, and the SqlwNode text
                    // wraps the string in single quotes, so abc becomes 'abc'.
                    val = formulaConverter.stringConstant((String) dataStack[sp]);
                    ((SymbolInfo) val).setMappingName(((String)dataStack[sp]).toUpperCase());
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ConstantExpression(new StringConstant(lexer.sval));
                    }
                    if (sqlwModeled == true) {
                        SqlwNode temp = new SqlwNode("'" + ((String)dataStack[sp]) + "'", SqlwNode.CONST);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 91:
                {
                    val = formulaConverter.boolConstant(true);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ConstantExpression(new BoolConstant(true));
                    }
                    if (sqlwModeled == true) {
                        SqlwNode temp = new SqlwNode("true", SqlwNode.CONST);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 92:
                {
                    val = formulaConverter.boolConstant(false);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ConstantExpression(new BoolConstant(false));
                    }
                    if (sqlwModeled == true) {
                        SqlwNode temp = new SqlwNode("false", SqlwNode.CONST);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 93:
                {
                    // The inner expression's SqlwNode stays on top, so parentheses add no node to
                    // that tree.
                    val = formulaConverter.parenthesize((SymbolInfo)dataStack[sp - 1]);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ParenthesExpression((Expression)nodeStack[sp - 1]);
                    }
                }
                    break;

                case 94:
                {
                    try {
                        val = formulaConverter.ADD((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp], 3);
                    }
                    if (sqlwModeled == true) {
                        // t0 is popped first and is the right operand's node, and t1 is the
                        // left's. The new node is built as (t0, op, t1), and the same order is
                        // used by every binary operator case.
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.ADD, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 95:
                {
                    try {
                        val = formulaConverter.subtract((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp], 4);
                    }
                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.MIN, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 96:
                {
                    try {
                        val = formulaConverter.multiply((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp], 5);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.MUL, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 97:
                {
                    try {
                        val = formulaConverter.divide((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp], 6);
                    }
                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.DIV, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 98:
                {
                    try {
                        val = formulaConverter.PERCENT((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp], 7);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.PER, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 99:
                {
                    try {
                        // Unlike the operators around it, exponentiation and integer division
                        // (case 100) do not change sqlwNodes.
                        val = formulaConverter.Exponentiation((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        val = null;
                        reportError(e.getMessage());
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                17
                                );
                    }
                }
                    break;

                case 100:
                {
                    try {
                        val = formulaConverter.IntegerDivide((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        val = null;
                        reportError(e.getMessage());
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                18
                                );
                    }
                }
                    break;

                case 101:
                {
                    try {
                        val = formulaConverter.logical((SymbolInfo)dataStack[sp - 2], FormulatoJava.AND, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp], 15);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.AND, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 102:
                {
                    try {
                        val = formulaConverter.logical((SymbolInfo)dataStack[sp - 2], FormulatoJava.OR, (SymbolInfo)dataStack[sp]);
                    }
                    catch(Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                16);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.OR, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 103:
                {
                    try {
                        // NOT takes no second operand. Its SqlwNode has a null left side, as does
                        // unary minus in case 111.
                        val = formulaConverter.logical((SymbolInfo)dataStack[sp], FormulatoJava.NOT, (SymbolInfo)null);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new UnaryExpression(
                                (Expression)nodeStack[sp],
                                2);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(null, SqlwNode.NOT, t0);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 104:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], FormulatoJava.CMPL, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                9);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.CMPL, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 105:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], FormulatoJava.CMPG, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                8);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.CMPG, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 106:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], FormulatoJava.CMPGE, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                10);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.CMPGE, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 107:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], FormulatoJava.CMPLE, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                11);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.CMPLE, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 108:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], FormulatoJava.CMPE, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                12);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.CMPE, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 109:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], FormulatoJava.CMPNE, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                13);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode t1 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(t0, SqlwNode.CMPNE, t1);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 110:
                {
                    try {
                        val = formulaConverter.IN((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new BinaryExpression(
                                (Expression)nodeStack[sp - 2],
                                (Expression)nodeStack[sp],
                                14);
                    }
                    // An IN test ends the sqlwNodes tree, as do calls, plain variables, array
                    // values and if statements.
                    sqlwModeled = false;
                }
                    break;

                case 111:
                {
                    try {
                        SymbolInfo r = (SymbolInfo)dataStack[sp];
                        // unary(r, 0) makes the node kind 1 and a MIN SqlwNode with a null left
                        // side. unary(r, 1) in case 112 adds no SqlwNode.
                        val = formulaConverter.unary(r, 0);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new UnaryExpression((Expression)nodeStack[sp], 1);
                    }

                    if (sqlwModeled == true) {
                        SqlwNode t0 = (SqlwNode) sqlwNodes.pop();
                        SqlwNode temp = new SqlwNode(null, SqlwNode.MIN, t0);
                        sqlwNodes.push(temp);
                    }
                }
                    break;

                case 112:
                {
                    try {
                        SymbolInfo r = (SymbolInfo)dataStack[sp];
                        val = formulaConverter.unary(r, 1);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        lastNode = new UnaryExpression((Expression)nodeStack[sp], 0);
                    }
                }
                    break;

                case 113:
                {
                    try {
                        // Rules 113 and 114 both cast to type 3. Rules 115 to 121 cast to types 1,
                        // 2, 5, 6, 7, 8 and 10.
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 3);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(3, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 114:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 3);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(3, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 115:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 1);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(1, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 116:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 2);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(2, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 117:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 5);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(5, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 118:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 6);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(6, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 119:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 7);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(7, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 120:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 8);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(8, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 121:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 10);
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new TypeCastExpression(10, (Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 122:
                {
                    // A function call as an expression ends the SqlwNode tree.
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new FunctionExpression((Function)nodeStack[sp]);
                    }
                    sqlwModeled = false;
                }
                    break;

                case 123:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        // A plain variable value ends the SqlwNode tree. The node takes the
                        // symbol's name.
                        lastNode = new VariableExpression(((SymbolInfo)val).getSymName());
                    }
                    sqlwModeled = false;
                }
                    break;

                case 124:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        // A SpecialVariable node, from a case 157 reference, keeps sqlwModeled and
                        // matches the leaf pushed there. Any other variable ends the tree.
                        if (nodeStack[sp] instanceof SpecialVariable) {
                            lastNode = new SpecialVarExpression((SpecialVariable) nodeStack[sp]);
                        }
                        else {
                            lastNode = new VariableExpression(((SymbolInfo)val).getSymName());
                            sqlwModeled = false;
                        }
                    }
                }
                    break;

                case 125:
                {
                    // element or sub range of an array
                    SymbolInfo r = (SymbolInfo)dataStack[sp - 3];
                    SymbolInfo temp;
                    try {
                        if (dataStack[sp - 1] != null && dataStack[sp - 1] instanceof Vector) {
                            SymbolInfo first = (SymbolInfo) ((Vector) dataStack[sp - 1]).firstElement();
                            SymbolInfo last = (SymbolInfo) ((Vector) dataStack[sp - 1]).lastElement();
                            temp = formulaConverter.arraySubRange(r, first, last, rangeMode);
                        }
                        else {
                            SymbolInfo idx = (SymbolInfo) dataStack[sp - 1];
                            temp = formulaConverter.arrayElement(r, idx);
                        }
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        temp = null;
                    }
                    if (temp == null)
                        val = null;
                    else {
                        try {
                            // The element is assigned to a fresh temporary and that code is
                            // emitted. A clone of the temporary, taken before the assignment, is
                            // then pushed as the pending operand.
                            SymbolInfo rs = createTempSymbol(temp.getDataType(), temp.getPrecise(), temp.getScale());
                            SymbolInfo tem = (SymbolInfo) rs.clone();
                            SymbolInfo m = formulaConverter.assign(rs, temp);
                            formulaConverter.addOperation(operandStack, m, targetCode);
                            operandStack.push(tem);
                            val = m;
                        }
                        catch (Exception e) {
                            reportError(e.getMessage());
                            val = null;
                        }
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        SubscriptExpression s = (SubscriptExpression)nodeStack[sp - 1];
                        Expression e = (Expression)nodeStack[sp - 3];
                        lastNode = new ArrayElementExpression(e, s);
                    }
                    sqlwModeled = false;
                }
                    break;

                case 126:
                {
                    // Opens an array value: the current operand stack is saved, and case 128 pops
                    // it back on each of its three paths.
                    savedStacks.push(operandStack);
                    operandStack = new Stack();
                    sqlwModeled = false;
                }
                    break;

                case 127:
                {
                    // Embedded action on the first element: it is used directly when no operands
                    // are pending or when it has attribute 8, 4, 3 or 10. Otherwise it is copied
                    // into a temporary. Case 128 reads it at dataStack[sp - 3].
                    if (dataStack[sp] != null) {
                        SymbolInfo a = (SymbolInfo) dataStack[sp];
                        int t = a.getAttr();
                        try {
                            if (operandStack.size() <= 0 || t == 8 || t == 4
                                    || t == 3 || t == 10)
                                operandStack.removeAllElements();
                            else {
                                SymbolInfo temp = createTempSymbol(a.getDataType(), a.getPrecise(), a.getScale());
                                temp = formulaConverter.assign(temp, a);
                                formulaConverter.addOperation(operandStack, temp, targetCode);
                                a = temp;
                            }
                            dataStack[sp] = a;
                        }
                        catch (Exception e) {
                            dataStack[sp] = null;
                            reportError(e.getMessage());
                        }
                    }
                }
                    break;

                case 128:
                {
                    // array value built from a list of elements or from a range
                    if (dataStack[sp - 3] == null) {
                        operandStack = (Stack) savedStacks.pop();
                        val = null;
                    }
                    else {
                        SymbolInfo low = (SymbolInfo) dataStack[sp - 3];
                        try {
                            SymbolInfo t;
                            Vector ve;
                            // A Vector after the first element means a list, giving an array of
                            // type low + 11 with the first element inserted at index 0. Otherwise
                            // the second value is the upper bound of a range of type low + 22.
                            if (dataStack[sp - 1] != null && dataStack[sp - 1] instanceof Vector) {
                                t = createTempSymbol(low.getDataType() + 11,
                                        -1, -1);
                                if (!DataTypeDef.isArray(t.getDataType()))
                                    throw new Exception(JResource.getMessage("FML_17",
                                            DataTypeDef.toString(t.getDataType())));

                                ve = (Vector) dataStack[sp - 1];
                                ve.insertElementAt(dataStack[sp - 3], 0);
                            }
                            else {
                                t = createTempSymbol(low.getDataType() + 22,
                                        -1, -1);
                                if (!DataTypeDef.isRange(t.getDataType()))
                                    throw new Exception(JResource.getMessage("FML_17",
                                            DataTypeDef.toString(t.getDataType())));

                                ve = new Vector(2);
                                ve.addElement(dataStack[sp - 3]);
                                ve.addElement(dataStack[sp - 1]);
                            }
                            SymbolInfo m = formulaConverter.arrayValue(t, ve);
                            // The value is cloned before addOperation, and the clone is pushed on
                            // the restored outer stack as the operand the enclosing expression
                            // sees.
                            SymbolInfo op = (SymbolInfo) m.clone();
                            formulaConverter.addOperation(operandStack, m, targetCode);
                            operandStack = (Stack) savedStacks.pop();
                            if (op != null)
                                operandStack.push(op);

                            val = m;
                        }
                        catch (Exception e) {
                            operandStack = (Stack) savedStacks.pop();
                            reportError(e.getMessage());
                            val = null;
                        }
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        // The first element's node is added to the ArrayRange built for the rest.
                        ArrayRange a = (ArrayRange) nodeStack[sp];
                        a.addExpression((Expression)nodeStack[sp - 3]);
                        lastNode = new ArrayRangeExpression(a);
                    }
                }
                    break;

                case 129:
                {
                    val = dataStack[sp];
                    lastNode = nodeStack[sp];
                }
                    break;

                case 130:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if(failed) {
                    }
                    else {
                        // dataStack[sp - 2] is the class name from case 151. memberObject is
                        // cleared after the call, so later calls are built-in again.
                        String s = (String)dataStack[sp - 2];
                        lastNode = new FunctionExpression(s,(Function)nodeStack[sp]);
                    }
                    sqlwModeled = false;
                    memberObject = "";
                }
                    break;

                case 131:
                {
                    // Starts an assignment: the top pending operand is dropped, then the stack is
                    // saved so that the right side is built on a fresh one. Case 132 restores the
                    // saved stack.
                    if (!operandStack.empty())
                        operandStack.pop();
                    savedStacks.push(operandStack);
                    operandStack = new Stack();
                    sqlwModeled = false;
                }
                    break;

                case 132:
                {
                    SymbolInfo l = (SymbolInfo)dataStack[sp - 3];
                    SymbolInfo r = (SymbolInfo)dataStack[sp];

                    try {
                        // The assignment's code is emitted on the inner stack before the saved
                        // stack is restored at the end of this case.
                        l = formulaConverter.assign(l, r);
                        formulaConverter.addOperation(operandStack, l, targetCode);
                        val = l;
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        val = null;
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new AssignmentExpression(l.getSymName(), (Expression)nodeStack[sp]);
                    }
                    operandStack = (Stack) savedStacks.pop();
                }
                    break;

                case 133:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubscriptExpression((Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 134:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubscriptExpression((SubRange)nodeStack[sp]);
                    }
                }
                    break;

                case 135:
                {
                    // Each subrange value is a Vector holding [low, high]. The one-sided forms in
                    // cases 139 to 142 store their single bound twice.
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    // Each subrange rule records its mode in rangeMode. Case 125 passes the
                    // mode to arraySubRange, and the tree node stores it.
                    rangeMode = FormulatoJava.RANGETO;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 136:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGE_TO;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 137:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGETO_;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 138:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGE_TO_;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 139:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGEUPFROM;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 140:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGEUPFROM_;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 141:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGEUPTO;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 142:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    rangeMode = FormulatoJava.RANGEUPTO_;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new SubRange((Expression)nodeStack[sp - 2], (Expression)nodeStack[sp],
                                rangeMode);
                    }
                }
                    break;

                case 143:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ArrayRange((ArraySymbol)nodeStack[sp]);
                    }
                }
                    break;

                case 144:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ArrayRange((Range)nodeStack[sp]);
                    }
                }
                    break;

                case 145:
                {
                    // An empty array value is an empty Vector, and its node is an ArraySymbol with
                    // no elements.
                    val = new Vector(0);
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ArraySymbol();
                    }
                }
                    break;

                case 146:
                {
                    val = dataStack[sp];
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ArraySymbol((ArrayElements)nodeStack[sp]);
                    }
                }
                    break;

                case 147:
                {
                    // A null element, from a failed subexpression, is kept as a null entry so that
                    // the element count matches the source, but no node is added for it.
                    ArrayElements x = null;
                    if (!failed) {
                        x = new ArrayElements();
                    }
                    Vector l = new Vector(10);
                    if (dataStack[sp] == null)
                        l.addElement(dataStack[sp]);
                    else {
                        SymbolInfo a = (SymbolInfo) dataStack[sp];
                        int t = a.getAttr();
                        SymbolInfo m;
                        try {
                            if (operandStack.size() > 0 && t != 8 && t != 4
                                    && t != 3 && t != 10) {
                                SymbolInfo temp = createTempSymbol(a.getDataType(), a.getPrecise(), a.getScale());
                                m = formulaConverter.assign(temp, a);
                                formulaConverter.addOperation(operandStack, m, targetCode);
                            }
                            else {
                                m = a;
                                operandStack.removeAllElements();
                            }
                        }
                        catch (Exception e) {
                            m = null;
                            reportError(e.getMessage());
                        }
                        l.addElement(m);
                        if (!failed) {
                            x.addElement(nodeStack[sp]);
                        }
                    }
                    val = l;
                    if (!failed) {
                        lastNode = x;
                    }
                }
                    break;

                case 148:
                {
                    ArrayElements x = null;
                    if (!failed) {
                        x = (ArrayElements) nodeStack[sp - 2];
                    }
                    // Appends to the Vector started by case 147, normalizing the element by the
                    // same attribute rule.
                    Vector l = (Vector) dataStack[sp - 2];
                    if (dataStack[sp] == null)
                        l.addElement(dataStack[sp]);
                    else {
                        SymbolInfo a = (SymbolInfo) dataStack[sp];
                        int t = a.getAttr();
                        SymbolInfo m;
                        try {
                            if (operandStack.size() > 0 && t != 8 && t != 4
                                    && t != 3 && t != 10) {
                                SymbolInfo temp = createTempSymbol(a.getDataType(), a.getPrecise(), a.getScale());
                                m = formulaConverter.assign(temp, a);
                                formulaConverter.addOperation(operandStack, m, targetCode);
                            }
                            else {
                                m = a;
                                operandStack.removeAllElements();
                            }
                        }
                        catch (Exception e) {
                            m = null;
                            reportError(e.getMessage());
                        }
                        l.addElement(m);
                        if (!failed) {
                            x.addElement(nodeStack[sp]);
                        }
                    }
                    val = l;
                    if (!failed) {
                        lastNode = x;
                    }
                }
                    break;

                case 149:
                {
                    // A range bound is normalized by the same rule as case 127. A null bound
                    // yields null and no node.
                    if (dataStack[sp] == null) {
                        val = null;
                        break;
                    }
                    SymbolInfo a = (SymbolInfo) dataStack[sp];
                    int t = a.getAttr();
                    try {
                        if (operandStack.size() <= 0 || t == 8 || t == 4
                                || t == 3 || t == 10)
                            operandStack.removeAllElements();
                        else {
                            SymbolInfo temp = createTempSymbol(a.getDataType(), a.getPrecise(), a.getScale());
                            temp = formulaConverter.assign(temp, a);
                            formulaConverter.addOperation(operandStack, temp, targetCode);
                            a = temp;
                        }
                        val = a;
                    }
                    catch(Exception e) {
                        val = null;
                        reportError(e.getMessage());
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new Range((Expression)nodeStack[sp]);
                    }
                }
                    break;

                case 150:
                {
                    // Locals are searched before globals, so a local hides a global of the same
                    // name. The stored symbol is pushed as a pending operand once, and a clone is
                    // returned.
                    String name = ((String) dataStack[sp]).toUpperCase(nameLocale);
                    SymbolInfo m = null;
                    m  = varTable.getLVar(name);
                    if (m != null) {
                        if (!operandStack.contains(m))
                            operandStack.push(m);
                        m = (SymbolInfo) m.clone();
                    } else {
                        m = varTable.getGVar(name);
                        if (m  != null) {

                            if (!operandStack.contains(m))
                                operandStack.push(m);
                            m = (SymbolInfo) m.clone();
                            // A global's value is never treated as a sum.
                            m.setSum(false);
                            String formula = ((GSymbolInfo)m).getDeclareFormula();
                            // A global declared by another formula records that formula as a
                            // reference, under the mapping name saved by declareVariable.
                            if (formula != null && !thisFormulaName.equals(formula)) {
                                String mapname = ((GSymbolInfo)m).getDeclareFormulaMappingName();
                                formulaInfo.addRefFormula(formula, mapname);
                            }
                            if ( m.getAttr() == 10 ) {
                                formulaInfo.setUseSysVar(true);
                                // Of the attribute-10 variables, only these eight names mark the
                                // formula as using page variables, global and grouped, and clear
                                // asum. Any other one only sets setUseSysVar.
                                if ( name.equals("FETCHDATE") || name.equals("FETCHTIME") || name.equals("PRINTDATE")
                                    || name.equals("PRINTTIME") || name.equals("RECORDNUMBER")
                                    || name.equals("TOTALRECORDS") || name.equals("TOTALFETCHEDRECORDS") || name.equals("PAGENUMBER")) {
                                    formulaInfo.setUsePageVar(true);
                                    formulaInfo.isGlobal = true;
                                    formulaInfo.isGroupby = true;
                                    asum = 0;
                                }
                                else {
                                    formulaInfo.isGlobal = formulaInfo.isGlobal;
                                    formulaInfo.isGroupby = formulaInfo.isGroupby;
                                }
                            }
                            else {
                                // Every global that is not a system variable marks the formula as
                                // global and grouped and clears asum.
                                formulaInfo.isGlobal = true;
                                formulaInfo.isGroupby = true;
                                asum = 0;
                            }
                        }
                        else {
                            reportError(JResource.getMessage("FML_31", (String)dataStack[sp]));
                        }
                    }
                    if (m != null) {
                        m.setValue(formulaConverter.valueExpr(m));
                    }
                    val = m;
                }
                    break;

                case 151:
                {
                    // The class name stays in memberObject until case 153 saves it for the call. An unknown
                    // class is reported, but the parse continues.
                    memberObject = ((String)dataStack[sp]).toUpperCase(nameLocale);
                    // An unknown class is reported as FML_31, but the upper-cased name is still
                    // passed on as the value and kept in memberObject.
                    if (varTable.getUserObj(memberObject) == null) {
                        reportError(JResource.getMessage("FML_31", memberObject));
                    }
                    val = memberObject;
                }
                    break;

                case 152:
                {
                    int j = 0; // match mode: 1 for a function, 2 for an aggregation, -1 for an error
                    // A null function name marks the call as failed from the start, so no overload
                    // is looked up.
                    if (dataStack[sp - 3] == null)
                        j = -1;
                    String id = (String) dataStack[sp - 3];
                    boolean allSum = true;
                    Vector tempVector2 = ((Vector) dataStack[sp - 1]);
                    int cnt = tempVector2.size();
                    int[] paraList = new int[cnt];
                    SymbolInfo[] value = new SymbolInfo[cnt];
                    Object[] match = null;
                    SymbolInfo r = null;
                    // Case 153 pushed the operand stack and then memberObject, so memberObject is popped first here.
                    // The saved operand stack is popped after the call has been emitted.
                    memberObject = (String) savedStacks.pop();
                    for (int k = 0; k < cnt; k++) {
                        value[k] = (SymbolInfo) tempVector2.elementAt(k);
                        // A null argument, from a failed subexpression, stops the matching. No
                        // overload is looked up and the call yields null.
                        if (value[k] == null) {
                            j = -1;
                            break;
                        }
                        allSum = allSum && value[k].IsSum();
                    }

                    if (j != -1) {
                        if (memberObject.equals("")) {
                            try {
                                for (int k = 0; k < cnt; k++)
                                    paraList[k] = value[k].getDataType();

                                // Built-in calls try the Functions table first. A match on NEXT or
                                // PREV also requires the first argument's attribute to be 2, 6 or
                                // 9, and on success marks the formula with setNextPrev.
                                match = findOverload(id, paraList, formula.functions1);
                                j = 1;

                                if (id.equalsIgnoreCase("NEXT") || id.equalsIgnoreCase("PREV")) {
                                    int atrr = value[0].getAttr();
                                    if (atrr != 2 && atrr != 6 && atrr != 9) {
                                        throw new Exception();
                                    }
                                    formulaInfo.setNextPrev(true);
                                }
                            }
                            catch (Exception e0) {
                                // When Functions has no match, the aggregation table is tried if
                                // the first argument has attribute 2 or 6. With more than one
                                // argument the last one is matched as type 5, so types (3, 7) are
                                // looked up as (3, 5). If that also fails, both messages are
                                // reported.
                                try {
                                    if (value[0].getAttr() != 2 && value[0].getAttr() != 6)
                                        throw new Exception(JResource.getMessage("FML_32", value[0].getSymName()));
                                    if (cnt > 1) paraList[cnt - 1] = 5;
                                    match = findOverload(id, paraList, formula.functions2);
                                    j = 2;
                                    allSum = true;
                                }
                                catch (Exception e1) {
                                    reportError(e0.getMessage());
                                    if (e1.getMessage() != null)
                                        reportError(e1.getMessage());
                                    j = -1;
                                }
                            }
                        }
                        else {
                            try {
                                for (int k = 0; k < cnt; k++)
                                    paraList[k] = value[k].getDataType();

                                // A member call looks up its class's overload table in
                                // objectFunctions under memberObject.
                                match = findOverload(id, paraList, (Hashtable) objectFunctions.get(memberObject));
                                j = 1;
                            }
                            catch (Exception e) {
                                reportError(e.getMessage());
                                j = -1;
                            }
                        }
                    }
                    if (j != -1) {
                        // A variance return type takes the first argument's type. For example, a
                        // variance function called with a type-3 first argument returns a type-3
                        // temporary.
                        if (DataTypeDef.isVariance( ((Integer)match[0]).intValue() ))
                            r = createTempSymbol(value[0].getDataType(), -1, -1);
                        else
                            r = createTempSymbol( ((Integer)match[0]).intValue(), -1, -1);
                        r.setSum(allSum);
                    }
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new Function(r.getDataType(), id, (ParameterList)nodeStack[sp - 1]);
                    }
                    SymbolInfo d;
                    try {
                        switch (j) {
                            case 1 :
                                // match[k + 2] is parameter k's type, as laid out by
                                // buildOverloadTable. Each argument whose type differs is cast and
                                // assigned to a temporary of the parameter's type, and variance
                                // parameters take any type unchanged.
                                for (int k = 0; k < cnt; k++) {
                                    int dataType = ((Integer)match[k + 2]).intValue();
                                    if (DataTypeDef.isVariance(dataType)) continue;
                                    if (paraList[k] != dataType) {  // need to convert data type
                                        try {
                                            SymbolInfo temp = createTempSymbol(dataType, -1, -1);
                                            value[k] = formulaConverter.cast(value[k], dataType);
                                            temp = formulaConverter.assign(temp, value[k]);

                                            formulaConverter.addOperation(operandStack, temp, targetCode);
                                            value[k] = temp;
                                        }
                                        catch(Exception e) {
                                            throw e;
                                        }
                                    }
                                }
                                d = formulaConverter.callFunction(r, (String)match[1], value, memberObject);
                            break;
                            case 2 :
                            {
                                // An aggregation replaces the node with one of type 0 and releases
                                // one reference count on the first argument's field.
                                lastNode = new Function(0, id, (ParameterList)nodeStack[sp - 1]);
                                varTable.decFldRefCnt(value[0].getSymName());
                                String tempString;

                                if (cnt > 1) {
                                    value[cnt - 1].getValue().toUpperCase();
                                    // value[1] carries the group name as its value text, because
                                    // cases 155 and 156 set each argument's value to its symbol
                                    // name.
                                    tempString = value[1].getValue().toUpperCase();
                                    String groupMappingName = value[1].getMappingName();
                                    String formulaName = tempString;
                                    // The group name is resolved in order as an already registered
                                    // field, a formula, a database field and then a parameter.
                                    // When all of them fail, a placeholder symbol of type 5 with
                                    // attribute 2 is used.
                                    SymbolInfo symHost = varTable.getMetFld(tempString);
                                    if (symHost == null) {
                                        try {
                                            // the nested formula must not change the converter's counters
                                            int pCounterIndex = formulaConverter.getLoopCount();
                                            int pTempVariableIndex = formulaConverter.getTab();
                                            // getFormulaInfo is handed this formula's converter.
                                            // restoreFormulaName runs on both the success and the
                                            // failure path to put thisFormulaName back on it.
                                            FormulaInfo FI = rptFormula.getFormula(tempString).getFormulaInfo(formulaConverter);
                                            formulaConverter.setLoopCount(pCounterIndex);
                                            formulaConverter.setTab(pTempVariableIndex);

                                            symHost = FI.formulatype;
                                            if (!formulaInfo.refFormula.contains(groupMappingName)) {
                                                formulaInfo.addRefFormula(formulaName, groupMappingName);
                                            }

                                            // Each newly registered host takes the next counter of
                                            // its type from tmpcnt, so the first of a type gets 0
                                            // and the next gets 1.
                                            symHost.setHost(tmpcnt[symHost.getDataType()]++);
                                            SymbolInfo sym = (SymbolInfo) symHost.clone();
                                            varTable.putMetFld(sym);

                                            formulaInfo.isGlobal = formulaInfo.isGlobal ? true: FI.isGlobal;
                                            formulaInfo.isGroupby = formulaInfo.isGroupby ? true: FI.isGroupby;
                                            int n = FI.GroupbyNames.size();
                                            for (int ii = 0; ii < n; ii++) {
                                                String fn = (String)FI.GroupbyNames.elementAt(ii);
                                                if(!formulaInfo.GroupbyNames.contains(fn)) {
                                                    formulaInfo.GroupbyNames.addElement(fn);
                                                }
                                            }
                                            formulaConverter.restoreFormulaName(thisFormulaName);
                                        } catch (Exception e) {
                                            formulaConverter.restoreFormulaName(thisFormulaName);
                                            try {
                                                symHost = rptFormula.getDbFieldInfo(tempString);
                                                if ( symHost.getDataType() == 0 ) {
                                                    reportError(JResource.getMessage("FML_41",
                                                            new Object[] {tempString, DataTypeDef.toString(symHost.getDataType()) }));
                                                }
                                                if (!formulaInfo.refDBfield.contains(groupMappingName)) {
                                                    formulaInfo.addRefDbField(formulaName, groupMappingName);
                                                }
                                                symHost.setHost(tmpcnt[symHost.getDataType()]++);
                                                varTable.putMetFld(symHost);
                                            }
                                            catch (Exception ee) {
                                                try {
                                                    symHost = (SymbolInfo)rptFormula.getParameterInfo(tempString).clone();
                                                    if (!formulaInfo.refParameter.contains(groupMappingName)) {
                                                        formulaInfo.addRefParameter(formulaName, groupMappingName);
                                                    }
                                                    symHost.setHost(tmpcnt[symHost.getDataType()]++);
                                                    symHost.setSymName(tempString);
                                                    varTable.putMetFld(symHost);
                                                } catch (Exception eee) {
                                                    symHost = new SymbolInfo(tempString, null, 5, -1, 2, -1, true);
                                                }
                                            }
                                        }
                                    }
                                    int symattr = symHost.getAttr();
                                    // The group symbol must have attribute 2, 7 or 6, and one with
                                    // attribute 6 must not be a sum. Otherwise FML_33 or FML_34 is
                                    // thrown and reported by the outer catch.
                                    if (symattr != 2 && symattr != 7 && symattr != 6) {
                                        throw new Exception(JResource.getMessage("FML_33", id));
                                    }
                                    if ((symattr == 6) && (symHost.IsSum())) {
                                        throw new Exception(JResource.getMessage("FML_34", new Object[] {id, tempString}));
                                    }
                                    // A last argument that is a field (attribute 2, 7 or 6) gives
                                    // back one reference count, like the first argument.
                                    int lastAttr = value[cnt - 1].getAttr();
                                    if (lastAttr == 2 || lastAttr == 7 || lastAttr == 6) {
                                        varTable.decFldRefCnt(value[cnt - 1].getSymName());
                                    }
                                }
                                else {
                                    // With a single argument the aggregation groups over REPORT.
                                    tempString = "REPORT";
                                }

                                String field2 = value[cnt - 1].getMappingName();
                                if ( field2 == null ) field2 = tempString;
                                if ( value[0].getMappingName() == null ) value[0].getSymName();

                                // Both the last argument's mapping name (or the group name) and
                                // the group name are added to GroupbyNames without duplicates.
                                if (!formulaInfo.GroupbyNames.contains(field2))
                                    formulaInfo.GroupbyNames.addElement(field2);
                                if (!formulaInfo.GroupbyNames.contains(tempString))
                                    formulaInfo.GroupbyNames.addElement(tempString);

                                Aggregation[] aggrs;
                                if (cnt > 2) {
                                    // With more than two arguments, the third argument's value
                                    // text is passed to mapCode as well.
                                    aggrs = Aggregation.mapCode(id, value[0].getSymName(), tempString, value[0].getAttr() == 6, value[2].getValue());
                                } else {
                                    aggrs = Aggregation.mapCode(id, value[0].getSymName(), tempString, value[0].getAttr() == 6);
                                }

                                AggDesc aggd = aggrs[0].getAggDesc();
                                // An equal AggDesc already in the converter's list is reused by
                                // position, otherwise it is appended. pos is the index that
                                // callAggregation receives.
                                int pos = formulaConverter.aggdesc.indexOf(aggd);
                                if(pos == -1) {
                                    formulaConverter.aggdesc.addElement(aggd);
                                    pos = formulaConverter.aggdesc.size() - 1;
                                }

                                // Walked from last to first. An aggregation already referenced is
                                // replaced by the stored instance. For a new compound one, its
                                // used aggregations after the first get their indexes in
                                // refAggregation.
                                for ( int ii = aggrs.length - 1; ii >= 0; ii-- ) {
                                    int ii1 = formulaInfo.refAggregation.indexOf(aggrs[ii]);
                                    if(ii1 == -1) {
                                        formulaInfo.refAggregation.addElement(aggrs[ii]);
                                        if (aggrs[ii] instanceof CompondAggregation) {
                                            Aggregation[] used = ((CompondAggregation)aggrs[ii]).getUsedAggs();
                                            for ( int i1 = 1; i1 < used.length; i1++ ) {
                                                used[i1].getAggDesc().aggidx = formulaInfo.refAggregation.indexOf(used[i1]);
                                            }
                                        }
                                    } else {
                                        aggrs[ii] = (Aggregation)formulaInfo.refAggregation.elementAt(ii1);
                                    }
                                }
                                formulaInfo.isGroupby = true;

                                d = formulaConverter.callAggregation(r, pos, value);
                                break;
                            }
                            default :
                            {
                                d = null;
                            }
                            break;
                        }
                        // Both outcomes emit through addOperation on the call's own stack, then
                        // restore the stack saved by case 153, onto which a clone of the call's
                        // value is pushed.
                        formulaConverter.addOperation(operandStack, d, targetCode);
                        operandStack = (Stack) savedStacks.pop();
                        if (d != null)
                            operandStack.push(d.clone());
                    }
                    catch (Exception e) {
                        reportError(e.getMessage());
                        d = null;
                        // On failure the saved stack is restored only when one exists. The
                        // memberObject entry was already popped at the start of the case.
                        if (savedStacks.size() > 0)
                            operandStack = (Stack) savedStacks.pop();
                    }
                    val = d;
                }
                    break;

                case 153:
                {
                    val = ((String) dataStack[sp]).toUpperCase(nameLocale);
                    // The push order is operand stack, then memberObject, and case 152 pops them in
                    // reverse. memberObject is cleared so that a call inside the arguments is taken as
                    // built-in unless it names a class.
                    savedStacks.push(operandStack);
                    savedStacks.push(memberObject);
                    memberObject = "";
                    operandStack = new Stack();
                    sqlwModeled = false;
                }
                    break;

                case 154:
                {
                    // An empty argument list is an empty Vector, which makes cnt 0 in case 152.
                    Vector assign = new Vector(0);
                    val = assign;
                    lastNode = null;
                    if (failed) {
                    }
                    else {
                        lastNode = new ParameterList();
                    }
                }
                    break;

                case 155:
                {
                    ParameterList a = null;
                    if (!failed) {
                        a = new ParameterList();
                        lastNode = a;
                    }
                    Vector assign = new Vector(10);
                    // A null argument is kept as a null entry, which case 152 treats as a failed
                    // call.
                    if (dataStack[sp] == null)
                        assign.addElement(dataStack[sp]);
                    else {
                        if (!failed) {
                            a.addParameter(nodeStack[sp]);
                        }
                        SymbolInfo temp = (SymbolInfo)dataStack[sp];
                        SymbolInfo m = null;
                        // Arguments with attribute 1 or 5 are copied into temporaries that keep
                        // the mapping name. Others are passed as they are, and the pending
                        // operands are dropped. In both cases the argument's value is then set to
                        // the original symbol name.
                        switch (temp.getAttr()) {
                            case 1 :
                            case 5 :
                                try {
                                    SymbolInfo CstValue = createTempSymbol(temp.getDataType(), temp.getPrecise(), temp.getScale());
                                    m = formulaConverter.assign(CstValue, temp);
                                    formulaConverter.addOperation(operandStack, m, targetCode);
                                    m.setMappingName(temp.getMappingName());
                                } catch (Exception e) {
                                    reportError(e.getMessage());
                                    m = null;
                                }
                            break;
                            default :
                                operandStack.removeAllElements();
                                m = temp;
                            break;
                        }

                        if (m != null)
                            m.setValue(temp.getSymName());
                        assign.addElement(m);
                    }
                    val = assign;
                }
                    break;

                case 156:
                {
                    // Appends to the Vector and ParameterList started by case 155, using the same
                    // attribute rule.
                    Vector assign = (Vector) dataStack[sp - 2];
                    ParameterList a = null;
                    if(!failed) {
                        a = (ParameterList)nodeStack[sp - 2];
                    }
                    if (dataStack[sp] == null)
                        assign.addElement(dataStack[sp]);
                    else {
                        if(!failed) {
                            a.addParameter(nodeStack[sp]);
                            lastNode = a;
                        }
                        SymbolInfo temp = (SymbolInfo)dataStack[sp];
                        SymbolInfo m = null;
                        switch (temp.getAttr()) {
                            case 1 :
                            case 5 :
                                try {
                                    SymbolInfo CstValue = createTempSymbol(temp.getDataType(), temp.getPrecise(), temp.getScale());
                                    m = formulaConverter.assign(CstValue, temp);
                                    formulaConverter.addOperation(operandStack, m, targetCode);
                                    m.setMappingName(temp.getMappingName());
                                } catch (Exception e) {
                                    reportError(e.getMessage());
                                    m = null;
                                }
                            break;
                            default :
                                operandStack.removeAllElements();
                                m = temp;
                            break;
                        }
                        if (m != null)
                            m.setValue(temp.getSymName());
                        assign.addElement(m);
                    }
                    val = assign;
                }
                    break;

                case 157:
                {
                    // dataStack[sp] is the pair from rule 158 or 159: the name upper-cased with
                    // nameLocale, then with the default locale, which serves as the mapping
                    // spelling toUse.
                    String name = ((String[])dataStack[sp])[0];
                    String toUse = ((String[])dataStack[sp])[1];
                    SymbolInfo m = null;
                    m = varTable.getMetFld(name);
                    // USERNAME is looked up as a local or global variable, as in case 150, and the
                    // case ends at the break before any field resolution, so it gets no
                    // SpecialVariable node.
                    if (name.equalsIgnoreCase("USERNAME")) {
                        name = ((String[])dataStack[sp])[0].toUpperCase();
                        m = varTable.getLVar(name);
                        if (m != null) {
                            if (!operandStack.contains(m))
                                operandStack.push(m);
                            m = (SymbolInfo) m.clone();
                        } else {
                            m = varTable.getGVar(name);
                            if (m != null) {

                                if (!operandStack.contains(m))
                                    operandStack.push(m);
                                m = (SymbolInfo) m.clone();
                                m.setSum(false);
                                String formula = ((GSymbolInfo)m).getDeclareFormula();
                                if (formula != null && !thisFormulaName.equals(formula)) {
                                    String mapname = ((GSymbolInfo)m).getDeclareFormulaMappingName();
                                    formulaInfo.addRefFormula(formula, mapname);
                                }
                                formulaInfo.isGlobal = formulaInfo.isGlobal;
                                formulaInfo.isGroupby = formulaInfo.isGroupby;
                                if ( m.getAttr() == 10 ) {
                                    formulaInfo.setUseSysVar(true);
                                }
                            }
                            else {
                                reportError(JResource.getMessage("FML_31", ((String[])dataStack[sp])[0]));
                            }
                        }
                        if (m != null) {
                            m.setValue(formulaConverter.valueExpr(m));
                        }
                        val = m;
                        break;
                    }

                    // A name already registered as a field only has its reference count raised,
                    // and it reuses the SpecialVariable cached when it was first resolved.
                    if (m != null) {
                        varTable.incFldRefCnt(name);
                        lastNode = (Symbol) specialVars.get(name);
                    }
                    else {
                        // 0: formula, 1: database field, 2: parameter
                        int symType = -100;
                        // Resolution tries a formula, then a database field, then a parameter.
                        // Each is tried first under toUse and then under name, and toUse becomes
                        // name when only the second spelling resolves.
                        try {
                            symType = 0;

                            int pCounterIndex = formulaConverter.getLoopCount();
                            int pTempVariableIndex = formulaConverter.getTab();
                            FormulaInfo FI;

                            try {
                                FI = rptFormula.getFormula(toUse).getFormulaInfo(formulaConverter);
                            } catch ( Exception e ) {
                                FI = rptFormula.getFormula(name).getFormulaInfo(formulaConverter);
                                toUse = name;
                            }
                            formulaConverter.setLoopCount(pCounterIndex);
                            formulaConverter.setTab(pTempVariableIndex);
                            m = FI.formulatype;
                            m.setSymName(name);
                            m.setMappingName(toUse);

                            formulaInfo.addRefFormula(name, toUse);

                            m.setHost(tmpcnt[m.getDataType()]++);
                            // asum stays 1 only if it was 1 and the referenced formula's attribute
                            // is 9. For example, asum 1 and attribute 6 give 0.
                            asum = asum != 0 && m.getAttr() == 9 ? 1 : 0;
                            SymbolInfo sym = (SymbolInfo) m.clone();
                            varTable.putMetFld(sym);

                            // Global and group-by flags, state and GroupbyNames are merged from
                            // the referenced formula's FormulaInfo, without adding duplicate
                            // names.
                            formulaInfo.isGlobal = formulaInfo.isGlobal || FI.isGlobal;
                            formulaInfo.isGroupby = formulaInfo.isGroupby || FI.isGroupby;
                            formulaInfo.mergeState(FI.getState());
                            int n = FI.GroupbyNames.size();
                            for (int ii = 0; ii < n; ii++ ) {
                                String fn = (String)FI.GroupbyNames.elementAt(ii);
                                if(!formulaInfo.GroupbyNames.contains(fn)) {
                                    formulaInfo.GroupbyNames.addElement(fn);
                                }
                            }
                            formulaConverter.restoreFormulaName(thisFormulaName);
                        } catch (Exception e) {
                            formulaConverter.restoreFormulaName(thisFormulaName);
                            symType = 1;
                            try {
                                try {
                                    rptFormula.getDbFieldInfo(toUse);
                                } catch ( Exception e1 ) {
                                    rptFormula.getDbFieldInfo(name);
                                    toUse = name;
                                }
                                m = rptFormula.getDbFieldInfo(toUse);
                                if ( m.getDataType() == 0 ) {
                                    reportError(JResource.getMessage("FML_41", new Object[] {name, DataTypeDef.toString (m.getDataType()) }));
                                }
                                m.setSymName(name);
                                m.setMappingName(toUse);
                                formulaInfo.addRefDbField(name, toUse);
                                m.setHost(tmpcnt[m.getDataType()]++);
                                varTable.putMetFld(m);
                                // Any database-field reference clears asum.
                                asum = 0;
                            } catch (Exception e1) {
                                try {
                                    symType = 2;
                                    try {
                                        m = (SymbolInfo)rptFormula.getParameterInfo(toUse).clone();
                                    } catch ( Exception e2 ) {
                                        m = (SymbolInfo)rptFormula.getParameterInfo(name).clone();
                                        toUse = name;
                                    }
                                    formulaInfo.addRefParameter(name, toUse);
                                    m.setHost(tmpcnt[m.getDataType()]++);
                                    m.setSymName(name);
                                    m.setMappingName(toUse);
                                    varTable.putMetFld(m);
                                } catch ( Exception e2 ) {
                                    // A name that resolves nowhere is reported as FML_35 and
                                    // leaves m null. symType stays at 2.
                                    reportError(JResource.getMessage("FML_35", name));
                                    m = null;
                                }
                            }
                        }
                        lastNode = null;
                        if(failed) {
                        }
                        else {
                            // The node records how the name resolved. It is cached in specialVars,
                            // so later references to the same name in this formula reuse it.
                            SpecialVariable a = new SpecialVariable(name);
                            a.setType(symType);
                            lastNode = a;
                            specialVars.put(name, a);
                        }
                    }
                    // An unresolved name ends the sqlwNodes tree. A resolved name is pushed as an
                    // operand and as a leaf of kind 21.
                    if (m == null) {
                        val = null;
                        sqlwModeled = false;
                    }
                    else {
                        // A resolved field is pushed as a pending operand, and a clone is returned
                        // as the value.
                        operandStack.push(m);
                        val = m.clone();
                        if (sqlwModeled == true) {
                            SqlwNode temp = new SqlwNode(name, SqlwNode.DBPARA);
                            sqlwNodes.push(temp);
                        }
                    }
                }
                    break;

                case 158:
                {
                    String str = (String)dataStack[sp];
                    // Rules 158 and 159 build the same pair of spellings, one upper-cased with
                    // nameLocale for lookups and one with the default locale.
                    val = new String[] {str.toUpperCase(nameLocale), str.toUpperCase() };
                }
                    break;

                case 159:
                {
                    String str = (String)dataStack[sp];
                    val = new String[] {str.toUpperCase(nameLocale), str.toUpperCase() };
                }
                    break;

                default:
                    break;
            }
            // pop the right-hand side of the reduced rule
            int n = formula.ruleLength[rule];
            int top;
            while (--n >= 0) {
                top = sp--;
                dataStack[top] = null;
                nodeStack[top] = null;
            }
        }
    }

	
   /**
    * Recognizes the marker symbols made by cases 31 and 32 by their value text, ignoring case. A
    * null value is not a marker.
    */
   private boolean isBreakOrContinue(SymbolInfo info)
   {
       String value = info.getValue();
       if (value == null) return false;
       value = value.toLowerCase();
       if (value.equals("break") || value.equals("continue")) 
          return true;
       else
          return false;
   }
   
   /**
    * Makes a temporary of the given type with attribute 8 and the next counter for that type, then
    * names it through formulaConverter.tmpRef. The counter is post-incremented, so the first
    * type-3 temporary gets 0. type must be below 32, the size of tmpcnt.
    */
   private final SymbolInfo createTempSymbol(int type, int dim, int var_type)
   {
	   SymbolInfo result = new SymbolInfo(null, null, type, -1, 8, tmpcnt[type]++, true, dim, var_type);
	   result.setSymName(formulaConverter.tmpRef(result));
	   return (result);
   }
  
   /**
    * Binds the formula and the converter, derives both name forms, creates the variable table over
    * the report's global table and tells the converter the formula's name. parse() is meant to be
    * called afterwards.
    */
   public formula(JetRptFormula p_rptformula, FormulatoJava p_formulaConverter)
   {
		formulaConverter = p_formulaConverter;
		rptFormula = p_rptformula;
		// thisFormulaName uses nameLocale and mappingName the default locale, so the two can
		// differ for names with locale-sensitive letters.
		thisFormulaName = p_rptformula.getName().toUpperCase(nameLocale);
		mappingName = rptFormula.getName().toUpperCase();
		varTable = new VarRegisterTable(rptFormula.getGVarTable());
		p_formulaConverter.setFormulaName(thisFormulaName);
   }
   
  /**
   * Reflects over the public methods of fmlClass and keeps those not declared by Object whose
   * return type and all parameter types are DbValue. Each entry is an Object[] of return type
   * code, name and parameter codes, keyed by upper-cased name plus count. For example, f(DbValue,
   * DbValue) gives key F2 and an array of length 4.
   */
  static final Hashtable buildOverloadTable(Class fmlClass)
  {
	  try{
			Method [] methods = fmlClass.getMethods();
			Hashtable result = new Hashtable();
			String key = null;
			Object obj = null;
			Locale enLoc = new Locale("EN", "en");
			for(int i=0; i<methods.length; ++i)
			{
				if (methods[i].getDeclaringClass() == 
					((cachedObjectClass != null) ? cachedObjectClass : (cachedObjectClass = classForName("java.lang.Object"))))
					continue;
				Method mtd = methods[i];
				Class [] params = mtd.getParameterTypes();
				Class retClass = mtd.getReturnType();
				// check whether it is valid formula function
				// formula function means it returns jet.connect.DbValue 
				// and all it's parameters are jet.connect.DbValue too.
				if (!((cachedDbValueClass != null) ? cachedDbValueClass : (cachedDbValueClass = classForName("jet.connect.DbValue"))).isAssignableFrom(retClass))
					continue;
				// copy all info into one object array.
				Object [] vector = new Object[params.length+2];
				// vector[0] store return type constants in integer.
				vector[0] = new Integer(DataTypeDef.ClassToDataType(retClass));
				// vector[1] is the method name
				vector[1] = mtd.getName();
				int j = 0;
				// The loop stops at the first parameter that is not a DbValue, and the j <
				// params.length test then drops the method.
				for(;j<params.length; ++j)
				{
					if (!((cachedDbValueClass != null) ? cachedDbValueClass : (cachedDbValueClass = classForName("jet.connect.DbValue"))).isAssignableFrom(params[j]))
						break;
					vector[j+2] = new Integer(DataTypeDef.ClassToDataType(params[j]));
				}
				if (j < params.length)
					continue;
				key = mtd.getName().toUpperCase(enLoc) + params.length;
				obj = result.get(key);
				if (obj == null)
					result.put(key, vector);
				else{
					// A single overload is stored as the array itself and several as a Vector of
					// arrays. findOverload tells the two apart with instanceof.
					if (! (obj instanceof Vector)){
						Vector vec = new Vector(6);
						vec.addElement(obj);
						vec.addElement(vector);
						obj = vec;
						// replace
						result.put(key, obj);
					} else {
						((Vector)obj).addElement(vector);
					}
				}
			}
			return result;
	  }catch(Exception e)
	  {
	  	e.printStackTrace();
	  	// On any Exception the table is null. classForName's NoClassDefFoundError is an Error and
	  	// is not caught here.
	  	return null;
	  }
   }
  
  /**
   * Looks up the name plus the argument count. A missing key throws FML_19. A single candidate
   * must accept every argument, otherwise one FML_21 message per rejected position is thrown. With
   * several candidates, those accepting every argument are kept, then for parameter 0, 1 and so on
   * the first one matching that parameter exactly is returned.
   */
  static Object [] findOverload(String name, int [] params_types, Hashtable fnc_overload) throws Exception
  {
    int i;
    Object [] vecs = null;
    // The key uses default-locale upper-casing, while buildOverloadTable stores keys upper-cased
    // with an English locale.
    Object obj = fnc_overload.get(name.toUpperCase()+params_types.length);
    Vector retVec = null;
    if (obj == null)
       throw new Exception(JResource.getMessage("FML_19", 
       							new Object [] { name, name}));
    else if (obj instanceof Vector){    	
       Vector obj_vec = (Vector)obj;
       int size = obj_vec.size();
       // collect all overloads whose parameters accept the given types
       retVec = new Vector(6);
       for(i=0; i<size; ++i)
       {
         vecs = (Object [])obj_vec.elementAt(i);
         boolean ok = true;
         for(int j=0; j<params_types.length; ++j)
         {
         	if (!DataTypeDef.isAssignableFrom(((Integer)vecs[j+2]).intValue(), params_types[j]))
         	{  ok = false;  break; }
         }
         if (ok)
            retVec.addElement(vecs);
       }
    } else {
      int i0;
      vecs = (Object [])obj;
      boolean ok = true;
      String errorMsg = "";
      for(i0 = 0; i0<params_types.length; ++i0)
      {
         if (!DataTypeDef.isAssignableFrom(((Integer)vecs[i0+2]).intValue(), params_types[i0]))
         {
         	 errorMsg += JResource.getMessage("FML_21", 
         	 							new Object[] {new Integer(i0+1), name});
             ok = false;
         }
      }
      if (ok) return (vecs);
      throw new Exception(errorMsg);
    }
    
    // retVec is null only on the single-candidate path, which has already returned or thrown.
    if ((retVec.size() > 0))
    {
      // prefer the candidate whose parameter type matches exactly,
      // checking the parameters in order
      int size = retVec.size();
      // For example, with arguments (3, 5) and accepting candidates (5, 5) then (3, 5), parameter
      // 0 matches the second candidate exactly, so it is returned. If no parameter matches any
      // candidate exactly, the first accepting candidate is used.
      for(i=0; i<params_types.length; ++i)
      {
      	int matchParam = -1;
      	for(int j=0; j<size; ++j)
      	{
      		if ( ((Integer)((Object [])retVec.elementAt(j))[i+2]).intValue() == params_types[i])
      		{
      			matchParam = j;
      			break;
      		}
      	}
      	if(matchParam != -1)
      		return ((Object [])retVec.elementAt(matchParam));
      }
      // all does not match exactly, use the first one
      return (Object [])retVec.elementAt(0);
    } else {
      // When no candidate accepts the arguments, the message lists their types separated by " , "
      // and ends with )' and a newline.
      String error = JResource.getMessage("FML_20", name);
      for(i=0; i< params_types.length; ++i)
      { 
      	error += DataTypeDef.toString(params_types[i]);
        if (i < params_types.length -1)
        	error += " , ";
      }
      error += " )'\n";
      throw new Exception(error);
    }
  }

   
   /**
    * Sets failed, which stops tree building and makes the accept point throw. It appends the
    * formula name, the lexer's current line and column, the FML_24 text and the message to output.
    */
   private final void reportError(String errorMsg)
   {
      failed = true;
      output.append(thisFormulaName).append("(").append(lexer.getLine()).append(",").append(lexer.getColumn()).append(JResource.getMessage("FML_24")).append(errorMsg);
   }
   

   /**
    * Raises each of the converter's 32 maxtmpcnt slots to this formula's count and zeroes tmpcnt.
    * For example, a maximum of 4 and a count of 6 leave 6.
    */
   private final void keepTempCounts()
   {
      for (int i = 0; i < 32; ++i)
      {
        formulaConverter.maxtmpcnt[i] = (formulaConverter.maxtmpcnt[i] > tmpcnt[i]) ?
                                        formulaConverter.maxtmpcnt[i] : tmpcnt[i];
        tmpcnt[i] = 0;
      }
   }
   
   /**
    * A missing class becomes NoClassDefFoundError, which the Exception handlers in
    * buildOverloadTable and in the static block do not catch.
    */
   private static Class classForName(String name)
   {
   	  try{
   	  	return (Class.forName(name));
   	  }catch(ClassNotFoundException e){
   	  	throw new NoClassDefFoundError(e.getMessage());
   	  }
   }
   
   /**
    * Loads jet.formula.javaformula plus fnName, through DynamicClassManager first and then
    * Class.forName. It registers the alias in varTable and stores the class's overload table in
    * objectFunctions under the alias for member calls. A load failure reports FML_26, and an alias
    * that putUserObj refuses reports FML_25.
    */
   private void importClass(String varName, String fnName)
   {
       String fullClassName = "jet.formula.javaformula." + fnName;
       Class clazz = null;
       DynamicClassManager clsFactory = DynamicClassManager.getInstance();
       try{
           clazz = clsFactory.getClass (fullClassName);
       }catch(Exception e2)
       {
           try{
           	   clazz = Class.forName(fullClassName);
           }catch(Exception e)
           {
               reportError(JResource.getMessage("FML_26", 
                              new Object [] { fullClassName, Env.homePath, 
                              File.separator, File.separator}));
               return;
           }
       }
       if (varTable.putUserObj(varName, fullClassName))
       {
           objectFunctions.put(varName, buildOverloadTable(clazz));
       } else {
           reportError(JResource.getMessage("FML_25", varName));
       }
   }
 
    
    // Registers a declared variable, as a global group variable or as a local one, and returns a copy of its symbol
    private final SymbolInfo declareVariable(final boolean isGlobal, final String str, final int typeCode, final int vardim, final int typeFormat) {
        SymbolInfo symbolInfo = null;
        // Globals, from list declarations, get attribute 4 and mark the formula as global and
        // grouped. Locals get attribute 3. Cases 21, 78, 127 and 149 use these attributes to skip
        // copying a variable into a temporary.
        if (isGlobal) {
            this.formulaInfo.isGlobal = true;
            this.formulaInfo.isGroupby = true;
            // The symbol is created as a GSymbolInfo here, which is what makes the two casts that
            // follow valid. It takes the current thisFormulaName and then the current
            // mappingName, so both fields must be set before this call.
            symbolInfo = new GSymbolInfo(this.thisFormulaName, str, null, typeCode, -1, 4, -1, true, vardim, typeFormat);
            ((GSymbolInfo)symbolInfo).setDeclareFormulaMappingName(this.mappingName);
            if (!this.varTable.putGVar((GSymbolInfo)symbolInfo)) {
                this.reportError(JResource.getMessage("FML_22", str));
                return null;
            }
        }
        else {
            symbolInfo = new SymbolInfo(str, null, typeCode, -1, 3, -1, true, vardim, typeFormat);
            if (!this.varTable.putLVar(symbolInfo)) {
                this.reportError(JResource.getMessage("FML_23", str));
                return null;
            }
        }
        // The registered symbol stays in varTable, and the caller gets a clone of it. Failure
        // paths return null after reporting FML_22 or FML_23.
        return (SymbolInfo)symbolInfo.clone();
    }
}
