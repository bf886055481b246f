package jet.formula;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;
import jet.JResource;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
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
*/
public class formula
{
    /**
     * functions1 holds the built-in overloads searched by findOverload. functions2 holds the
     * aggregation overloads, tried when no built-in fits.
     */
    public static Hashtable functions1;
    public static Hashtable functions2;
    /**
     * ClassToDataType maps a class name, as held in Col, to that class's overload table.
     */
    static Hashtable ClassToDataType;

    /**
     * Col is the class of the member call being parsed. It is empty for built-in calls.
     */
    private String Col = "";

    private FormulatoJava formulaConverter;

    private lex lexer = new lex();

    /** To get the source formula that is passed as input */
    private JetRptFormula Exponentiation;

    /**
     * GroupbyNames is passed to FormulaSyntaxErrorException, setInfo and restoreFormulaName, and
     * is compared with the formula that declared a global.
     */
    private String GroupbyNames;
    private String IntegerDivide;

    /** Used to return parsing result */
    private FormulaInfo IsSum = new FormulaInfo();

    /**
     * output is passed along with every FormulaSyntaxErrorException thrown by parse.
     */
    private StringBuffer output = new StringBuffer(1024);

    /** Set once a parsing error has occured; parsing goes on to find more errors,
     * but no syntax tree is built.
     */
    private boolean failed = false;

    /**
     * operandStack holds operands pending for addOperation. It is emptied at statement boundaries
     * and swapped out around array values, assignments and calls.
     */
    private Stack operandStack = new Stack();
    /**
     * RANGETO holds saved operand stacks, and for a call the saved Col on top of its stack.
     */
    private Stack RANGETO = new Stack();
    /**
     * RANGETO_ is the main code vector and RANGEUPFROM receives list declarations. RANGEUPFROM_ is
     * the current target and starts as RANGETO_.
     */
    private Vector RANGETO_ = new Vector();
    private Vector RANGEUPFROM = new Vector();
    private Vector RANGEUPFROM_ = RANGETO_;

    /** Counters of host variables, indexed by data type */
    public int[] tmpcnt = new int[32];
    /**
     * RANGEUPTO is the variable table for locals, globals, met fields and user objects.
     */
    private VarRegisterTable RANGEUPTO;
    /**
     * RANGEUPTO_ holds one SqlwNode per pending operand while RANGE_TO holds.
     */
    private Stack RANGEUPTO_ = new Stack();
    /**
     * RANGE_TO turns false once the formula uses a construct that RANGEUPTO_ does not model.
     */
    private boolean RANGE_TO = true;
    /**
     * RANGE_TO_ is the selector of the select statement being parsed.
     */
    private SymbolInfo RANGE_TO_ = null;

    /**
     * addElement, addExpression and addParameter carry select state from one case to the next.
     */
    private SymbolInfo addElement = null;
    private boolean addExpression = false;
    private boolean addParameter = false;
    /**
     * addRefDbField is the tree-node stack. It has the same depth as the other two parse stacks
     * and is indexed by the same sp.
     */
    private Symbol[] addRefDbField = new Symbol[formula.stackDepth];
    /**
     * addRefFormula is the tree node made by the latest reduction, pushed on the next pass.
     */
    private Symbol addRefFormula = null;
    /**
     * addRefParameter caches the SpecialVariable made for each reference name.
     */
    private Hashtable addRefParameter = new Hashtable();
    /**
     * addRefUDFClass is the number of loops open at this point.
     */
    private int addRefUDFClass = 0;
    /**
     * addSelectCase is the mode of the latest subrange.
     */
    private int addSelectCase = 0;
    /**
     * addStatement is a fixed locale for uppercasing names, so lookups do not depend on the
     * default locale.
     */
    private Locale addStatement = new Locale("EN", "en");
    static short finalState;
    static short errorToken;
    /**
     * aggidx holds the lookahead-dependent reductions as (-1, state) headers followed by (token,
     * action) pairs.
     */
    static short[] aggidx;
    /**
     * beginIfStmt is the length of the packed tables; offsets must stay below it.
     */
    static short beginIfStmt;
    /**
     * beginLoopWhileStatement is the packed table of target states for shifts and gotos.
     */
    static short[] beginLoopWhileStatement;
    /**
     * beginWhileLoopStatement holds the per-state base offset into the packed table.
     */
    static short[] beginWhileLoopStatement;
    /**
     * buildCaseStatement holds the per-left-hand-side base for gotos, and its own cell holds the
     * default goto.
     */
    static short[] buildCaseStatement;
    /**
     * checkBreakStatement holds the left-hand side of each rule.
     */
    static short[] checkBreakStatement;
    /**
     * checkCaseList holds the right-hand-side length of each rule.
     */
    static short[] checkCaseList;
    /**
     * checkCaseStatement holds the owner of each packed cell: the token for a shift or -lhs for a
     * goto.
     */
    static short[] checkCaseStatement;
    /**
     * checkContinueStatement holds the reduction of each state. -2 means look it up in aggidx, and
     * 0 means error.
     */
    static short[] checkContinueStatement;
    /**
     * stackDepth is the size of the parse stacks.
     */
    static short stackDepth;
    /**
     * A state whose base is not above clone does not try to shift.
     */
    static short clone;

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
        this.lexer.set(Exponentiation.expr.get());
        // type, prec and scale collect a declared type while a declaration is reduced. A value of
        // -1 means no precision or scale was given.
        int type = -1;
        // asum stays 1 until a reference rules out attribute 9 for the result.
        int asum = 1;
        boolean isList = false;
        int prec = -1, scale = -1;
        Object val = null;
        // Semantic values are a SymbolInfo for expressions, a String for names, a String[] for
        // references, and a Vector for lists and subranges.
        Object[] dataStack = new Object[formula.stackDepth];
        short[] stateStack = new short[formula.stackDepth];
        short stateno = 0;
        int tok = -1;
        int sp = -1;
        // These three carry the for header from the init rule to the increment rule.
        Vector curParaList = null;
        String lParaList_Col = null;
        Vector para = null;
        // PushtmpList saves the enclosing code vector while a for header is parsed.
        Stack PushtmpList = new Stack();

        // Each pass pushes one parse-stack entry. The state, its semantic value and its
        // syntax-tree node share index sp in stateStack, dataStack and addRefDbField. After a
        // shift, the new state is pushed here on the next pass. After a reduction, the rule's
        // left-hand side lands in the slot where its right-hand side began.
        while (true) {
            sp++;
            stateStack[sp] = stateno;
            dataStack[sp] = val;
            // addRefDbField moves in step with stateStack and dataStack. An action reads the tree
            // node of the k-th symbol from the top at addRefDbField[sp - k], just as it reads that
            // symbol's value at dataStack[sp - k].
            addRefDbField[sp] = addRefFormula;

            /*
             * First, try shift action.
             */
            short base = formula.beginWhileLoopStatement[stateno];
            // A base not above clone skips the shift attempt and reads no token. Only a state that
            // may shift, or one that needs a lookahead to choose its reduction, pulls a token from
            // the lexer.
            if (base > formula.clone) {
                /*
                 * Get next token
                 */
                try {
                    // A negative tok means no lookahead is buffered. A negative result from the
                    // lexer is mapped to 0, so end of input reaches the tables as an ordinary
                    // token.
                    if (tok < 0 && (tok = lexer.getToken()) < 0) {
                        tok = 0;
                    }
                }
                catch(FormulaLexemErrorException e) {
                    // A lexical error does not stop the parse. The message goes to GroupbyNames
                    // and lexer.ttype is used as the token, so later errors in the same formula
                    // can still be found.
                    GroupbyNames(e.getMessage());
                    if ((tok = lexer.ttype) < 0) {
                        tok = 0;
                    }
                }

                /*
                 * Find shifting state
                 */
                short index;
                short target;
                // A shift happens only if base + tok lies inside the packed table and the entry's
                // check value equals tok. Otherwise the cell belongs to another state and this
                // state must reduce. For example, base 40 and token 7 test entry 47. target is
                // assigned inside the condition and is read only when the whole test passed.
                if ((index = (short) (base + (short) tok)) >= 0
                        && index < formula.beginIfStmt
                        && formula.checkCaseStatement[target = formula.beginLoopWhileStatement[index]] == tok) {
                    // The shifted token's text becomes its semantic value. Setting tok to -1
                    // consumes the token, so the next shift reads a fresh one.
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
            // A value of -2 marks a state whose reduction depends on the lookahead. Any other
            // value is the rule to reduce by directly, and 0 marks a syntax error.
            if ((i = formula.checkContinueStatement[stateno]) == -2) {
                if (tok < 0) {
                    try {
                        if ((tok = lexer.getToken()) < 0) {
                            tok = 0;
                        }
                        else {
                            // At end of input val is left untouched, so an accepting state still
                            // sees the value produced by the last reduction.
                            val = lexer.sval;
                        }
                    }
                    catch(FormulaLexemErrorException e) {
                        GroupbyNames(e.getMessage());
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
                // aggidx holds pairs. A pair (-1, state) opens that state's list. The pairs after
                // it are (token, action), and the list ends with a pair whose token is negative
                // and whose action is the default. This loop stops on the header of the current
                // state.
                for (offset = 0;
                        formula.aggidx[offset] != -1 || formula.aggidx[offset + 1] != stateno;
                        offset += 2) {
                }

                // This loop steps past the header, then stops at the pair for the lookahead token
                // or at the default pair.
                for (offset += 2; formula.aggidx[offset] >= 0 && formula.aggidx[offset] != tok;
                    offset += 2) {
                }

                // A negative action means accept. A formula with any recorded error is rejected
                // only here, after the whole text was scanned, so every error message has been
                // collected.
                if ((i = formula.aggidx[offset + 1]) < 0) {
                    if (failed) {
                        throw new FormulaSyntaxErrorException(GroupbyNames, output.toString());
                    }
                    /*
                     * Accept
                     */
                    SymbolInfo aStmt;
                    if (val != null) {
                        aStmt = (SymbolInfo) val;
                        int dataType = aStmt.getDataType();
                        if (!DataTypeDef.isBasic(dataType)) { // Checking whether return value is of data type which can be acceptable or not.
                            GroupbyNames("Formula return type " + DataTypeDef.toString(dataType) + " is not acceptable. Only basic formula type is acceptable.\n");
                            throw new FormulaSyntaxErrorException(GroupbyNames, output.toString());
                        }
                        // A result whose ghost is -101 gets no RETURN operation added.
                        if (aStmt.getGhost() != -101) {
                            aStmt = formulaConverter.RETURN(aStmt); // Add RETURN function.
                            formulaConverter.addOperation(operandStack, aStmt, RANGEUPFROM_);
                        }
                        // The result attribute is 9 while asum is nonzero and 6 once it was
                        // cleared. asum is cleared by a database field, a page or non-system
                        // global variable, a referenced formula whose attribute is not 9, or a
                        // list declaration.
                        aStmt.setInfo(GroupbyNames, null,
                                dataType, -1,
                                asum != 0 ? 9 : 6,
                                -1, aStmt.IsSum());
                    }
                    else {
                        // A formula without a result value returns a type-5 temporary. The
                        // generated code sets that temporary's bNull flag before the return.
                        SymbolInfo end_value = createTempSymbol(5, -1, -1);
                        aStmt = formulaConverter.RETURN(end_value);
                        String nullCode = "((DbChar)" + aStmt.getSymName() + ").bNull = true;\n";
                        aStmt.setValue(nullCode + aStmt.getValue());
                        formulaConverter.addOperation(operandStack, aStmt, RANGEUPFROM_);
                        aStmt.setInfo(GroupbyNames, null,
                                aStmt.getDataType(), -1,
                                asum != 0 ? 9 : 6, -1,
                                aStmt.IsSum());
                    }

                    IsSum.formulatype = aStmt;
                    IntegerDivide();
                    // finishFormula receives the list-declaration vector, the main code vector and
                    // the variable table.
                    formulaConverter.finishFormula(RANGEUPFROM, RANGETO_, RANGEUPTO, Exponentiation.expr.get());
                    // The RANGEUPTO_ tree is returned only while RANGE_TO is still true. Any
                    // construct that cleared RANGE_TO leaves root unset.
                    if (RANGE_TO == true && RANGEUPTO_.size() > 0)
                        IsSum.root = (SqlwNode) RANGEUPTO_.pop();
                    IsSum.setSyntaxTree(addRefFormula);
                    return (IsSum);
                }
            }

            /*
             * Now, we have reduce error: skip to the end of the statement
             */
            if (i == 0) {
                // After an error entry, tokens are skipped until end of input or token 59 or 125.
                // Rule 16 is then reduced as an error statement. When the loop ends at end of
                // input, tok is mapped to 0 like any other end.
                do {
                    try {
                        tok = lexer.getToken();
                    }
                    catch(FormulaLexemErrorException e) {
                        GroupbyNames(e.getMessage());
                        tok = lexer.ttype;
                    }
                }
                while (tok != -1 && tok != 59 && tok != 125);
                if (tok < 0) {
                    tok = 0;
                }
                // Rule 16 records FML_28. If the lexer has already passed the end of the formula,
                // it throws at once.
                i = 16;
            }
            // val is cleared so that a rule whose action sets nothing yields null. Later actions
            // treat a null value as an earlier failure and skip code generation for it.
            val = null;
            short tmpDatetime = i;
            short tmpDate = formula.checkBreakStatement[tmpDatetime];
            // The goto is computed before the action runs, from the state exposed under the
            // right-hand side, stateStack[sp - length], where length is checkCaseList[rule]. For
            // example, a three-symbol rule with sp at 10 uses stateStack[7]. Goto cells hold -lhs
            // in checkCaseStatement, which keeps them apart from shift cells, which hold the
            // token.
            short offset = (short) (formula.buildCaseStatement[tmpDate] + stateStack[sp - formula.checkCaseList[tmpDatetime]] + 1);
            if ((offset >= formula.beginIfStmt)
                    || (formula.checkCaseStatement[(stateno = formula.beginLoopWhileStatement[offset])] != -tmpDate)) {
                // A cell that fails the check falls back to the default goto of the left-hand
                // side.
                stateno = formula.beginLoopWhileStatement[formula.buildCaseStatement[tmpDate]];
            }
            // Inside the switch, the right-hand side still sits on the stacks: the last symbol at
            // sp and the first at sp - length + 1. Each action leaves the rule's value in val and
            // its tree node in addRefFormula, and the next pass pushes both.
            switch (tmpDatetime) {

                case 1:
                {
                    val = dataStack[sp];
                    // Every action builds its tree node only while failed is false. After an
                    // error, the stacked nodes may be null or of an unexpected class, so the casts
                    // in the tree code would not hold.
                    if (failed)
                        addRefFormula = null;
                    else
                        addRefFormula = new FormulaSymbol(GroupbyNames, (StatementList)addRefDbField[sp]);
                }
                    break;

                case 2:
                {
                    val = dataStack[sp];
                    if (failed)
                        addRefFormula = null;
                    else {
                        StatementList s = new StatementList();
                        s.addStatement((Statement)addRefDbField[sp]);
                        addRefFormula = s;
                    }
                }
                    break;

                case 3:
                {
                    // A statement without a value leaves the list's value as it was. Otherwise the
                    // newest statement's value wins, and its sum flag holds only if both values
                    // were sums.
                    if (dataStack[sp] == null)
                       val = dataStack[sp - 2];
                    else {
                        if (dataStack[sp - 2] != null) {
                            ((SymbolInfo) dataStack[sp]).setSum(
                                    ((SymbolInfo) dataStack[sp]).IsSum() &&
                                    ((SymbolInfo) dataStack[sp - 2]).IsSum()
                                    );
                            // A statement that follows one whose ghost is -101 is reported with
                            // FML_27.
                            if (((SymbolInfo) dataStack[sp - 2]).getGhost() == -101)
                                GroupbyNames(JResource.getMessage("FML_27"));
                        }
                        val = dataStack[sp];
                        if (RANGE_TO == true) {
                            // Only the newest statement's node is kept. It is popped, the node
                            // below it is dropped if there is one, and the newest is pushed back.
                            Object obj = RANGEUPTO_.pop();
                            if(!RANGEUPTO_.empty()) {
                                RANGEUPTO_.pop();
                            }
                            RANGEUPTO_.push(obj);
                        }
                    }
                    if (failed)
                        addRefFormula = null;
                    else
                        if (addRefDbField[sp] == null)
                            addRefFormula = (StatementList)addRefDbField[sp - 2];
                        else {
                            StatementList s = (StatementList) addRefDbField[sp - 2];
                            if (s != null) {
                                s.addStatement((Statement) addRefDbField[sp]);
                            }
                            addRefFormula = s;
                        }
                }
                    break;

                case 4:
                {
                    val = null;
                    addRefFormula = null;
                }
                    break;

                case 5:
                {
                    // Cases 5 to 15 pass the single child's value and tree node up unchanged.
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 6:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 7:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 8:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 9:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 10:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 11:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 12:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 13:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 14:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 15:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = (Statement)addRefDbField[sp];
                    }
                }
                    break;

                case 16:
                {
                    GroupbyNames(JResource.getMessage("FML_28"));
                    val = null;
                    addRefFormula = null;
                    // Past the end of the formula no later statement can resynchronise the parse,
                    // so the error is thrown now.
                    if (lexer.getCurrentPosition() >= Exponentiation.expr.get().length()) {
                        throw new FormulaSyntaxErrorException(GroupbyNames, output.toString());
                    }
                }
                    break;

                case 17:
                {
                    // This closes the for loop and lowers the loop depth raised by the init rule.
                    // The children sit at sp - 6, sp - 4, sp - 2 and sp because separator tokens
                    // fill the slots between them.
                    formulaConverter.endForStatement(RANGEUPFROM_);
                    addRefUDFClass--;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        ForInit obj1 = (ForInit)addRefDbField[sp - 6];
                        ForExpression obj2 = (ForExpression)addRefDbField[sp - 4];
                        ForIncrement obj3 = (ForIncrement)addRefDbField[sp - 2];
                        Statement obj4 = (Statement)addRefDbField[sp];
                        addRefFormula = new ForStatement(obj1, obj2, obj3, obj4);
                    }
                }
                    break;

                case 18:
                {
                    RANGE_TO = false;
                    val = null;
                    // The outer code vector is saved, and curParaList becomes the target for the
                    // condition's code. curParaList, lParaList_Col and para need no stack of their
                    // own: the increment rule consumes them before the body, where a nested for
                    // could begin, is parsed.
                    PushtmpList.push(RANGEUPFROM_);
                    curParaList = new Vector();
                    lParaList_Col = null;
                    RANGEUPFROM_ = curParaList;
                    // addRefUDFClass counts the open loops, and break and continue are checked
                    // against it.
                    addRefUDFClass++;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ForInit(null);
                    }
                }
                    break;

                case 19:
                {
                    RANGE_TO = false;
                    val = dataStack[sp];
                    PushtmpList.push(RANGEUPFROM_);
                    curParaList = new Vector();
                    lParaList_Col = null;
                    RANGEUPFROM_ = curParaList;
                    addRefUDFClass++;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        AssignmentExpression obj9 = (AssignmentExpression)addRefDbField[sp];
                        addRefFormula = new ForInit(obj9);
                    }
                }
                    break;

                case 20:
                {
                    val = null;
                    para = new Vector();
                    RANGEUPFROM_ = para;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ForExpression(null);
                    }
                }
                    break;

                case 21:
                {
                    // val keeps the original expression. Only the stacked slot is replaced by the
                    // converted condition below.
                    val = dataStack[sp];
                    if (dataStack[sp] != null) {
                        SymbolInfo temp = (SymbolInfo) dataStack[sp];
                        SymbolInfo r;
                        try {
                            int b = temp.getAttr();
                            SymbolInfo m;
                            // The same rule as for an if condition applies: ghost -100 or
                            // attribute 8, 3, 4 or 10 is used directly. Any other value is
                            // assigned to a temporary, which emits its code into curParaList.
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
                            // If the conversion throws, lParaList_Col keeps the null set by the
                            // init rule.
                            lParaList_Col = formulaConverter.toCondition(r);
                        }
                        catch(Exception e) {
                            r = null;
                            GroupbyNames(e.getMessage());
                        }
                        dataStack[sp] = r;
                    }
                    // From here on, the increment's code goes to para.
                    para = new Vector();
                    RANGEUPFROM_ = para;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ForExpression((Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 22:
                {
                    val = null;
                    // The vector saved by the init rule is restored, and the whole loop header is
                    // emitted into it: condition code, condition text and increment code.
                    RANGEUPFROM_ = (Vector) PushtmpList.pop();
                    formulaConverter.buildForStatement(curParaList, lParaList_Col, para,
                            RANGEUPFROM_);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ForIncrement(null);
                    }
                }
                    break;

                case 23:
                {
                    val = dataStack[sp];
                    RANGEUPFROM_ = (Vector) PushtmpList.pop();
                    formulaConverter.buildForStatement(curParaList, lParaList_Col, para,
                            RANGEUPFROM_);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        AssignmentExpression obj9 = (AssignmentExpression)addRefDbField[sp];
                        addRefFormula = new ForIncrement(obj9);
                    }
                }
                    break;

                case 24:
                {
                    val = dataStack[sp];
                    addRefFormula = addRefDbField[sp];
                }
                    break;

                case 25:
                {
                    val = dataStack[sp];
                    addRefFormula = addRefDbField[sp];
                }
                    break;

                case 26:
                {
                    SymbolInfo c = (SymbolInfo) dataStack[sp - 1];
                    if (c != null) {
                        // Only a non-null condition opens a loop and raises the depth. The end
                        // rule checks the same slot, at sp - 3 there, before it closes the loop,
                        // so the two stay paired.
                        formulaConverter.beginWhileLoopStatement(c, RANGEUPFROM_);
                        addRefUDFClass++;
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
                            // A body result for which Col is true yields a fresh type-5 temporary
                            // instead of its own value.
                            if (Col(r))
                                val = createTempSymbol(5, -1, -1);
                            else
                                val = r;
                        }
                        addRefUDFClass--;
                        formulaConverter.endWhileLoopStatement(operandStack, RANGEUPFROM_);
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Statement obj6 = (Statement) addRefDbField[sp];
                        Expression obj7 = (Expression) addRefDbField[sp - 2];
                        addRefFormula = new WhileStatement(obj7, obj6, 0);
                    }
                }
                    break;

                case 28:
                {
                    // This loop form has its body before its condition, so the loop is opened
                    // here, ahead of the body.
                    addRefUDFClass++;
                    formulaConverter.beginLoopWhileStatement(RANGEUPFROM_);
                }
                    break;

                case 29:
                {
                    if (dataStack[sp] == null)
                        val = null;
                    else {
                        SymbolInfo temp = (SymbolInfo) dataStack[sp - 2];
                        if (temp == null)
                            val = new SymbolInfo(null, null, 0,
                                    RANGEUPFROM_.size(), 5, -1, true);
                        else {
                            if (Col(temp))
                                val = createTempSymbol(5,
                                        -1, -1);
                            else {
                                // The body result records the code position reached at the loop's
                                // end, unless its ghost is -101. A body without a value gets a
                                // placeholder that carries the position.
                                if (temp.getGhost() != -101)
                                    temp.setGhost(RANGEUPFROM_.size());
                                val = temp;
                            }
                        }
                        addRefUDFClass--;
                        formulaConverter.endLoopWhileStatement((SymbolInfo) dataStack[sp], RANGEUPFROM_);
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Statement obj6 = (Statement)addRefDbField[sp - 2];
                        Expression obj7 = (Expression)addRefDbField[sp];
                        addRefFormula = new WhileStatement(obj7, obj6, 1);
                    }
                }
                    break;

                case 30:
                {
                    val = (SymbolInfo) dataStack[sp - 1];
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = addRefDbField[sp - 1];
                    }
                }
                    break;

                case 31:
                {
                    try {
                        // checkBreakStatement receives the loop depth. If it throws, the message
                        // is reported and the statement has no value.
                        formulaConverter.checkBreakStatement(addRefUDFClass);
                        SymbolInfo c = new SymbolInfo(null, null, 1, -1, 5, -1, true);
                        c.setValue("break");
                        // break is emitted as an operation of its own, so pending operands are
                        // dropped first.
                        operandStack.removeAllElements();
                        formulaConverter.addOperation(operandStack, c, RANGEUPFROM_);
                        val = c;
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new BreakStatement();
                    }
                }
                    break;

                case 32:
                {
                    try {
                        // continue is checked against the loop depth the same way as break.
                        formulaConverter.checkContinueStatement(addRefUDFClass);
                        SymbolInfo c = new SymbolInfo(null, null, 1, -1, 5, -1, true);
                        c.setValue("continue");
                        operandStack.removeAllElements();
                        formulaConverter.addOperation(operandStack, c, RANGEUPFROM_);
                        val = c;
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ContinueStatement();
                    }
                }
                    break;

                case 33:
                {
                    // This is the selector of the select statement, and every case label item is
                    // compared with it.
                    RANGE_TO_ = (SymbolInfo) dataStack[sp - 1];
                }
                    break;

                case 34:
                {
                    val = dataStack[sp - 1];
                    // addParameter is passed to buildCaseStatement and endCaseStatement. It is
                    // false at the start of a select and after a case whose body failed the check.
                    addParameter = false;
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        SymbolInfo info = (SymbolInfo)dataStack[sp - 5];
                        SelectCaseList c = (SelectCaseList)addRefDbField[sp - 1];
                        addRefFormula = new SelectStatement(info.getSymName(), c);
                    }
                }
                    break;

                case 35:
                {
                    SymbolInfo l = (SymbolInfo) dataStack[sp - 1];
                    SymbolInfo r = (SymbolInfo) dataStack[sp];
                    if (r == null)
                        val = l;
                    else
                        val = r;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        SelectCase c = (SelectCase)addRefDbField[sp];
                        SelectCaseList t = (SelectCaseList)addRefDbField[sp - 1];
                        if(t == null)
                            t = new SelectCaseList(c);
                        else
                            t.addSelectCase(c);
                        addRefFormula = t;
                    }
                }
                    break;

                case 36:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        SelectCase c = (SelectCase)addRefDbField[sp];
                        addRefFormula = new SelectCaseList(c);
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
                        // in addElement. addExpression then makes the next label combine its
                        // condition with that one through logical(..., 1, ...).
                        formulaConverter.checkCaseStatement(c);
                        addParameter = true;
                        addExpression = false;
                        formulaConverter.endCaseStatement(RANGEUPFROM_, addParameter);
                        val = c;
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        RANGEUPFROM_.remove(RANGEUPFROM_.size() - 1);
                        addParameter = false;
                        addElement = l;
                        addExpression = true;
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        SelectLabel b = (SelectLabel)addRefDbField[sp - 1];
                        Statement a = (Statement)addRefDbField[sp];
                        addRefFormula = new SelectCase(b, a);
                    }
                }
                    break;

                case 38:
                {
                    SymbolInfo t = (SymbolInfo) dataStack[sp - 1];
                    if (t == null)
                        val = t;
                    else {
                        formulaConverter.buildCaseStatement("case", t, RANGEUPFROM_, addParameter);
                        addParameter = true;
                        val = t;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        SelectList s = (SelectList)addRefDbField[sp - 1];
                        addRefFormula = new SelectLabel(s);
                    }
                }
                    break;

                case 39:
                {
                    formulaConverter.buildCaseStatement("default", null, RANGEUPFROM_, addParameter);
                    addParameter = true;
                    val = null;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SelectLabel(null);
                    }
                }
                    break;

                case 40:
                {
                    SymbolInfo s = (SymbolInfo) dataStack[sp];
                    try {
                        // Each label item is compared with the selector through compare(..., 2,
                        // ...), and case 41 joins further items with logical(..., 1, ...).
                        formulaConverter.checkCaseList(s);
                        SymbolInfo fs = formulaConverter.compare(s, 2, RANGE_TO_);
                        val = fs;
                        if(addExpression == true) {
                            SymbolInfo temp = formulaConverter.logical(fs, 1, addElement);
                            val = temp;
                        }
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Expression e = (Expression)addRefDbField[sp];
                        addRefFormula = new SelectList(e);
                    }
                }
                    break;

                case 41:
                {
                    SymbolInfo l = (SymbolInfo) dataStack[sp - 2];
                    SymbolInfo r = (SymbolInfo) dataStack[sp];
                    try {
                        formulaConverter.checkCaseList(r);
                        SymbolInfo cs = formulaConverter.compare(r, 2, RANGE_TO_);
                        SymbolInfo fs = formulaConverter.logical(l, 1, cs);
                        val = fs;
                        if(addExpression == true) {
                            SymbolInfo temp = formulaConverter.logical(fs, 1, addElement);
                            val = temp;
                        }
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Expression b = (Expression)addRefDbField[sp];
                        SelectList a = (SelectList)addRefDbField[sp - 2];
                        if (a == null) {
                            a = new SelectList(b);
                        }
                        else {
                            a.addExpression(b);
                        }
                        addRefFormula = a;
                    }
                }
                    break;

                case 43:
                {
                    // The import name is uppercased with the EN locale. The second string is
                    // passed as it is.
                    IsSum((((String) dataStack[sp - 2]).toUpperCase(addStatement)), (String)dataStack[sp]);
                    IsSum.addRefUDFClass((String)dataStack[sp]);
                    val = null;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ImportStatement((String)dataStack[sp - 2], (String)dataStack[sp]);
                    }
                }
                    break;

                case 44:
                {
                    // Declarations in list form write their code to RANGEUPFROM instead of the
                    // main vector and clear asum. Case 45 points RANGEUPFROM_ back at RANGETO_.
                    if(isList == true) {
                        RANGEUPFROM_ = RANGEUPFROM;
                        asum = 0;
                    }
                    RANGE_TO = false;
                }
                    break;

                case 45:
                {
                    val = dataStack[sp];
                    RANGEUPFROM_ = RANGETO_;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new VarDeclStatement((VariableList)addRefDbField[sp]);
                    }
                }
                    break;

                case 46:
                {
                    isList = false;
                }
                    break;

                case 47:
                {
                    isList = true;
                }
                    break;

                case 48:
                {
                    // Cases 48 to 58 set the basic type code for the keyword. Case 65 adds 11 for
                    // an array and case 66 adds 22 for a range, so type 3 becomes 14 or 25.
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
                    // With no precision given, both precision and scale stay -1. Cases 60 and 63
                    // take the number just scanned from lexer.ival.
                    prec = scale = -1;
                }
                    break;

                case 60:
                {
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
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        VariableList l = new VariableList();
                        l.addVariable(addRefDbField[sp]);
                        addRefFormula = l;
                    }
                }
                    break;

                case 68:
                {
                    val = dataStack[sp] == null ? dataStack[sp - 2] : dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        VariableList l = (VariableList)addRefDbField[sp - 2];
                        l.addVariable(addRefDbField[sp]);
                        addRefFormula = l;
                    }
                }
                    break;

                case 69:
                {
                    // The name is uppercased with the EN locale, so the declared symbol and its
                    // tree node match later lookups.
                    val = ClassToDataType(isList, ((String) dataStack[sp - 1]).toUpperCase(addStatement),
                            type, prec, scale);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new Variable(((String)dataStack[sp - 1]).toUpperCase(addStatement), isList, type, prec, scale);
                    }
                }
                    break;

                case 70:
                {
                    // The declared symbol replaces the name in its own slot, where the initializer
                    // rule finds it at sp - 4.
                    dataStack[sp - 2] = ClassToDataType(isList, ((String) dataStack[sp - 2]).toUpperCase(addStatement),
                            type, prec, scale);
                }
                    break;

                case 71:
                {
                    SymbolInfo l = (SymbolInfo)dataStack[sp - 4];
                    SymbolInfo r = (SymbolInfo)dataStack[sp];
                    try {
                        // The initial value is assigned to the declared symbol. The tree node
                        // takes its name and type from the result of assign.
                        SymbolInfo m = formulaConverter.assign(l, r);
                        formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                        val = m;
                        addRefFormula = null;
                        if (failed) {
                        }
                        else {
                            addRefFormula = new Variable(m.getSymName(), isList, m.getDataType(), m.getPrecise(), m.getScale(),
                                    (Expression) addRefDbField[sp]);
                        }
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                }
                    break;

                case 73:
                {
                    // A basic type becomes its array type here. A range type is reported with
                    // FML_29.
                    if (DataTypeDef.isBasic(type)) {
                        type += 11;
                    }
                    if (DataTypeDef.isRange(type)) {
                        GroupbyNames(JResource.getMessage("FML_29", DataTypeDef.toString(type)));
                    }
                }
                    break;

                case 76:
                {
                    if (dataStack[sp] == null) {
                        val = null;
                    }
                    else {
                        SymbolInfo r = (SymbolInfo)dataStack[sp];
                        SymbolInfo m = null;
                        try {
                            // A ghost of -100 is used as is. Any other value is copied into a
                            // temporary so that the statement's code is emitted.
                            if (r.getGhost() == -100) {
                                m = r;
                            }
                            else {
                                SymbolInfo l = createTempSymbol(r.getDataType(), r.getPrecise(), r.getScale());
                                m = formulaConverter.assign(l, r);
                                formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                            }
                        }
                        catch (Exception e) {
                            GroupbyNames(e.getMessage());
                            m = null;
                        }
                        // The operand stack is always emptied, so each statement starts without
                        // pending operands.
                        operandStack.removeAllElements();
                        val = m;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ExpressionStatement((Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 77:
                {
                    if (dataStack[sp - 1] == null) {
                        val = null;
                        addRefFormula = null;
                    }
                    else {
                        addRefFormula = null;
                        if(failed) {
                        }
                        else {
                            IfPart a = (IfPart)addRefDbField[sp - 1];
                            ElsePart b = (ElsePart)addRefDbField[sp];
                            addRefFormula = new IfElseStatement(a, b);
                        }

                        // The then and else results are merged into one temporary r. Its
                        // assignments are inserted into the code vector at the positions recorded
                        // in the two ghosts. Each insertion shifts later entries up by one, so the
                        // else position is raised after a then insertion. For example, then at 4
                        // and else at 9 insert at 4 and then at 10.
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
                        // A variance-typed side contributes only a null assignment. The result
                        // takes the other side's type, or type 5 when both sides are variance.
                        if (DataTypeDef.isVariance(r1t)) {
                            if (DataTypeDef.isVariance(r2t)) {
                                r = createTempSymbol(5, -1, -1);
                                formulaConverter.insertIfElseResult(r, null, RANGEUPFROM_, r1g);
                                formulaConverter.insertIfElseResult(r, null, RANGEUPFROM_, ++r2g);
                            }
                            else {
                                SymbolInfo r3;
                                int idx;
                                // An operand for which Col is true gets a type-5 result and is
                                // inserted one slot below its recorded position. Combined with the
                                // shift from an earlier insertion, that is exactly the recorded
                                // position.
                                if (Col(r2)) {
                                    r = createTempSymbol(5, -1, -1);
                                    r3 = null;
                                    idx = r2g;
                                }
                                else {
                                    r = createTempSymbol(r2t, prec2, scale2);
                                    r3 = r2;
                                    idx = r2g + 1;
                                }
                                formulaConverter.insertIfElseResult(r, null, RANGEUPFROM_, r1g);
                                // An else side whose ghost is -101 inserts nothing.
                                if (r2g != -101) {
                                    formulaConverter.insertIfElseResult(r, r3, RANGEUPFROM_, idx);
                                }
                                r.setSum(r2.IsSum());
                            }
                        }
                        else if (DataTypeDef.isVariance(r2t)) {
                            SymbolInfo r3;
                            int idx;
                            if (Col(r1)) {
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
                                formulaConverter.insertIfElseResult(r, r3, RANGEUPFROM_, idx);
                                formulaConverter.insertIfElseResult(r, null, RANGEUPFROM_, ++r2g);
                            }
                            else {
                                formulaConverter.insertIfElseResult(r, null, RANGEUPFROM_, r2g);
                            }
                            r.setSum(r1.IsSum());
                        }
                        else if (r1t != r2t) {
                            GroupbyNames(JResource.getMessage("FML_30",
                                    new Object[] {DataTypeDef.toString(r1t), DataTypeDef.toString(r2t)}));
                            r = null;
                        }
                        else {
                            // mg1 and mg2 stay 1 while their side inserts nothing. When neither
                            // side inserts, the result keeps ghost -101.
                            int mg1 = 1, mg2 = 1;
                            // The result takes the larger precision and the larger scale. For
                            // example, (10, 2) and (8, 4) give (10, 4).
                            prec1 = (prec1 < prec2) ? prec2 : prec1;
                            scale1 = (scale1 < scale2) ? scale2 : scale1;
                            SymbolInfo r3;
                            int idx;
                            if (Col(r1)) {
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
                                formulaConverter.insertIfElseResult(r, r3, RANGEUPFROM_, idx);
                            }
                            if (Col(r2)) {
                                r3 = null;
                                // Without a then insertion, the Col case inserts at r2g - 1. After
                                // one, r2g already includes the shift.
                                idx = mg1 != 0 ? r2g - 1 : r2g;
                            }
                            else if (r2g != -101) {
                                r3 = r2;
                                // The then insertion moved the else position up by one.
                                if (mg1 == 0)
                                    r2g++;
                                idx = r2g;
                            }
                            if (r2g != -101) {
                                mg2 = 0;
                                formulaConverter.insertIfElseResult(r, r3, RANGEUPFROM_, idx);
                            }
                            if (mg1 != 0 && mg2 != 0)
                                r.setGhost(-101);

                            r.setSum(r1.IsSum() && r2.IsSum());
                        }
                        val = r;
                    }
                    // Pending operands are dropped, because the inserted assignments already carry
                    // the code.
                    operandStack.removeAllElements();
                }
                    break;

                case 78:
                {
                    // An if statement clears RANGE_TO, so no RANGEUPTO_ root is returned for a
                    // formula that contains one.
                    RANGE_TO = false;
                    if (dataStack[sp - 1] != null) {
                        SymbolInfo c = (SymbolInfo) dataStack[sp - 1];
                        try {
                            SymbolInfo m = null;
                            int b = c.getAttr();
                            // A condition whose ghost is -100, or whose attribute is 8, 3, 4 or
                            // 10, is used directly and the pending operands are dropped. Any other
                            // value is first assigned to a temporary so that its code is emitted.
                            if ((c.getGhost() == -100) || b == 8 ||
                                    b == 3 || b == 4 || b == 10) {
                                m = c;
                                operandStack.removeAllElements();
                            }
                            else {
                                SymbolInfo fml = createTempSymbol(c.getDataType(),
                                        c.getPrecise(), c.getScale());
                                m = formulaConverter.assign(fml, c);
                                formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                            }
                            SymbolInfo r = formulaConverter.toBoolean(m);
                            formulaConverter.beginIfStmt(r, RANGEUPFROM_);
                            // The boolean replaces the condition in its own slot. The if-part rule
                            // reads it at sp - 4 and does no code work when it is null.
                            dataStack[sp - 1] = r;
                        }
                        catch(Exception e) {
                            dataStack[sp - 1] = null;
                            GroupbyNames(e.getMessage());
                        }
                    }
                }
                    break;

                case 79:
                {
                    // A failed condition opened no then block, so nothing is closed here.
                    if (dataStack[sp - 4] == null) {
                        val = null;
                        addRefFormula = null;
                        break;
                    }
                    SymbolInfo r1 = (SymbolInfo) dataStack[sp - 4];
                    SymbolInfo r2 = (SymbolInfo) dataStack[sp];
                    if (dataStack[sp] == null)
                        val = new SymbolInfo(null, null, 0,
                                RANGEUPFROM_.size(), 5, -1, r1.IsSum());
                    else {
                        // The then-result records the code position reached before closeThenStmts,
                        // unless its ghost is -101. Case 77 inserts the merged assignment at that
                        // position. A then part without a value gets a placeholder that carries
                        // the same position.
                        if (r2.getGhost() != -101)
                            r2.setGhost(RANGEUPFROM_.size());
                        r2.setSum(r1.IsSum() && r2.IsSum());
                        val = r2;
                    }
                    formulaConverter.closeThenStmts(RANGEUPFROM_);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Expression e = (Expression) addRefDbField[sp - 4];
                        Statement a = (Statement) addRefDbField[sp];
                        addRefFormula = new IfPart(e, a);
                    }
                }
                    break;

                case 82:
                {
                    // An empty else yields a placeholder whose position is the current end of
                    // code, where case 77 can insert.
                    val = new SymbolInfo(null, null, 0,
                            RANGEUPFROM_.size(), 5, -1, true);
                    formulaConverter.closeElseStmts(RANGEUPFROM_);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ElsePart();
                    }
                }
                    break;

                case 83:
                {
                    if (dataStack[sp] == null)
                        val = new SymbolInfo(null, null, 0,
                                RANGEUPFROM_.size(), 5, -1, true);
                    else {
                        // The else result records the code position before closeElseStmts, unless
                        // its ghost is -101.
                        if (((SymbolInfo) dataStack[sp]).getGhost() != -101)
                            ((SymbolInfo) dataStack[sp]).setGhost(RANGEUPFROM_.size());
                        val = dataStack[sp];
                    }
                    formulaConverter.closeElseStmts(RANGEUPFROM_);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Statement a = (Statement) addRefDbField[sp];
                        addRefFormula = new ElsePart(a);
                    }
                }
                    break;

                case 84:
                {
                    if (dataStack[sp] == null) {
                        val = null;
                        break;
                    }
                    SymbolInfo r = (SymbolInfo) dataStack[sp];
                    int t = r.getAttr();
                    try {
                        // A value with attribute 1 or 5 is assigned to a temporary, and the
                        // temporary is returned. Other values, and a ghost of -100, are passed on
                        // without a RETURN operation.
                        if (r.getGhost() != -100
                                && (t == 1 || t == 5)) {
                            SymbolInfo temp = createTempSymbol(r.getDataType(), r.getPrecise(), r.getScale());
                            temp = formulaConverter.assign(temp, r);
                            formulaConverter.addOperation(operandStack, temp, RANGEUPFROM_);
                            r = formulaConverter.RETURN(temp);
                            formulaConverter.addOperation(operandStack, r, RANGEUPFROM_);
                            val = r;
                        }
                        else {
                            val = r;
                            operandStack.removeAllElements();
                        }
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        Expression e = (Expression) addRefDbField[sp];
                        addRefFormula = new ReturnStatement(e);
                    }
                }
                    break;

                case 85:
                {
                    val = dataStack[sp - 1];
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new CompoundStatement((StatementList) addRefDbField[sp - 1]);
                    }
                }
                    break;

                case 86:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        StatementList s = new StatementList();
                        s.addStatement((Statement) addRefDbField[sp]);
                        addRefFormula = s;
                    }
                }
                    break;

                case 87:
                {
                    if (dataStack[sp] == null) {
                        val = dataStack[sp - 2];
                        addRefFormula = null;
                        if (failed) {
                        }
                        else {
                            addRefFormula = (StatementList) addRefDbField[sp - 2];
                        }
                    }
                    else {
                        if (dataStack[sp - 2] != null) {
                            ((SymbolInfo) dataStack[sp]).setSum(
                                    ((SymbolInfo) dataStack[sp]).IsSum() &&
                                    ((SymbolInfo) dataStack[sp - 2]).IsSum()
                                    );
                            if (((SymbolInfo) dataStack[sp - 2]).getGhost() == -101)
                                GroupbyNames(JResource.getMessage("FML_27"));
                        }
                        val = dataStack[sp];
                        addRefFormula = null;
                        if (failed) {
                        }
                        else {
                            StatementList s = (StatementList) addRefDbField[sp - 2];
                            if (s != null) {
                                s.addStatement((Statement) addRefDbField[sp]);
                            }
                            addRefFormula = s;
                        }
                        if (RANGE_TO == true) {
                            Object obj = RANGEUPTO_.pop();
                            RANGEUPTO_.push(obj);
                        }
                    }
                }
                    break;

                case 88:
                {
                    val = formulaConverter.intConstant(lexer.ival);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ConstantExpression(new IntConstant(lexer.ival));
                    }
                    // While RANGE_TO holds, each constant also pushes a leaf of kind 20 onto
                    // RANGEUPTO_, and the operator cases combine these leaves.
                    if (RANGE_TO == true) {
                        SqlwNode temp = new SqlwNode(String.valueOf(lexer.ival), (short) 20);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 89:
                {
                    val = formulaConverter.floatConstant(lexer.nval);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ConstantExpression(new FloatConstant(lexer.nval));
                    }
                    if (RANGE_TO == true) {
                        SqlwNode temp = new SqlwNode(String.valueOf(lexer.nval), (short) 20);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 90:
                {
                    // The mapping name is uppercased with the default locale. The leaf keeps the
                    // text in single quotes.
                    val = formulaConverter.stringConstant((String) dataStack[sp]);
                    ((SymbolInfo) val).setMappingName(((String)dataStack[sp]).toUpperCase());
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ConstantExpression(new StringConstant(lexer.sval));
                    }
                    if (RANGE_TO == true) {
                        SqlwNode temp = new SqlwNode("'" + ((String)dataStack[sp]) + "'", (short) 20);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 91:
                {
                    val = formulaConverter.boolConstant(true);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ConstantExpression(new BoolConstant(true));
                    }
                    if (RANGE_TO == true) {
                        SqlwNode temp = new SqlwNode("true", (short) 20);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 92:
                {
                    val = formulaConverter.boolConstant(false);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ConstantExpression(new BoolConstant(false));
                    }
                    if (RANGE_TO == true) {
                        SqlwNode temp = new SqlwNode("false", (short) 20);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 93:
                {
                    val = formulaConverter.parenthesize((SymbolInfo)dataStack[sp - 1]);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ParenthesExpression((Expression)addRefDbField[sp - 1]);
                    }
                }
                    break;

                case 94:
                {
                    try {
                        val = formulaConverter.ADD((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp], 3);
                    }
                    if (RANGE_TO == true) {
                        // t0 is the right operand because it was pushed last, and SqlwNode
                        // receives it first. Each binary case pops two nodes and pushes one, so
                        // the stack keeps one node per pending operand.
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 0, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 95:
                {
                    try {
                        val = formulaConverter.subtract((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp], 4);
                    }
                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 1, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 96:
                {
                    try {
                        val = formulaConverter.multiply((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp], 5);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 2, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 97:
                {
                    try {
                        val = formulaConverter.divide((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp], 6);
                    }
                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 3, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 98:
                {
                    try {
                        val = formulaConverter.PERCENT((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp], 7);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 4, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 99:
                {
                    try {
                        val = formulaConverter.Exponentiation((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        val = null;
                        GroupbyNames(e.getMessage());
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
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
                        GroupbyNames(e.getMessage());
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                18
                                );
                    }
                }
                    break;

                case 101:
                {
                    try {
                        val = formulaConverter.logical((SymbolInfo)dataStack[sp - 2], 0, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp], 15);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 12, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 102:
                {
                    try {
                        val = formulaConverter.logical((SymbolInfo)dataStack[sp - 2], 1, (SymbolInfo)dataStack[sp]);
                    }
                    catch(Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                16);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 13, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 103:
                {
                    try {
                        val = formulaConverter.logical((SymbolInfo)dataStack[sp], 2, (SymbolInfo)null);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new UnaryExpression(
                                (Expression)addRefDbField[sp],
                                2);
                    }

                    if (RANGE_TO == true) {
                        // A unary case pops one node and pushes one, with no left operand.
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(null, (short) 14, t0);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 104:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], 1, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                9);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 6, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 105:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], 0, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                8);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 7, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 106:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], 4, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                8);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 10, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 107:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], 5, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                11);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 9, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 108:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], 2, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                12);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 8, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 109:
                {
                    try {
                        val = formulaConverter.compare((SymbolInfo)dataStack[sp - 2], 3, (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                13);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode t1 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(t0, (short) 11, t1);
                        RANGEUPTO_.push(temp);
                    }
                }
                    break;

                case 110:
                {
                    try {
                        val = formulaConverter.IN((SymbolInfo)dataStack[sp - 2], (SymbolInfo)dataStack[sp]);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new BinaryExpression(
                                (Expression)addRefDbField[sp - 2],
                                (Expression)addRefDbField[sp],
                                14);
                    }
                    // An IN test ends the RANGEUPTO_ tree, as do calls, plain variables, array
                    // values and if statements.
                    RANGE_TO = false;
                }
                    break;

                case 111:
                {
                    try {
                        SymbolInfo r = (SymbolInfo)dataStack[sp];
                        val = formulaConverter.unary(r, 0);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new UnaryExpression((Expression)addRefDbField[sp], 1);
                    }

                    if (RANGE_TO == true) {
                        SqlwNode t0 = (SqlwNode) RANGEUPTO_.pop();
                        SqlwNode temp = new SqlwNode(null, (short) 1, t0);
                        RANGEUPTO_.push(temp);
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
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        addRefFormula = new UnaryExpression((Expression)addRefDbField[sp], 0);
                    }
                }
                    break;

                case 113:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 3);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(3, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 114:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 3);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(3, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 115:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 1);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(1, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 116:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 2);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(2, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 117:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 5);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(5, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 118:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 6);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(6, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 119:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 7);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(7, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 120:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 8);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(8, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 121:
                {
                    try {
                        val = formulaConverter.cast((SymbolInfo)dataStack[sp], 10);
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new TypeCastExpression(10, (Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 122:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new FunctionExpression((Function)addRefDbField[sp]);
                    }
                    RANGE_TO = false;
                }
                    break;

                case 123:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new VariableExpression(((SymbolInfo)val).getSymName());
                    }
                    RANGE_TO = false;
                }
                    break;

                case 124:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        // A SpecialVariable node, from a case 157 reference, keeps RANGE_TO and
                        // matches the leaf pushed there. Any other variable ends the tree.
                        if (addRefDbField[sp] instanceof SpecialVariable) {
                            addRefFormula = new SpecialVarExpression((SpecialVariable) addRefDbField[sp]);
                        }
                        else {
                            addRefFormula = new VariableExpression(((SymbolInfo)val).getSymName());
                            RANGE_TO = false;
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
                        // A Vector here comes from a subrange rule and holds the first and last
                        // bound. Anything else is a single index.
                        if (dataStack[sp - 1] != null && dataStack[sp - 1] instanceof Vector) {
                            SymbolInfo first = (SymbolInfo) ((Vector) dataStack[sp - 1]).firstElement();
                            SymbolInfo last = (SymbolInfo) ((Vector) dataStack[sp - 1]).lastElement();
                            temp = formulaConverter.arraySubRange(r, first, last, addSelectCase);
                        }
                        else {
                            SymbolInfo idx = (SymbolInfo) dataStack[sp - 1];
                            temp = formulaConverter.arrayElement(r, idx);
                        }
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        temp = null;
                    }
                    if (temp == null)
                        val = null;
                    else {
                        try {
                            // The element is copied into a temporary. A clone taken before the
                            // assignment is pushed as the operand that the enclosing expression
                            // uses.
                            SymbolInfo rs = createTempSymbol(temp.getDataType(), temp.getPrecise(), temp.getScale());
                            SymbolInfo tem = (SymbolInfo) rs.clone();
                            SymbolInfo m = formulaConverter.assign(rs, temp);
                            formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                            operandStack.push(tem);
                            val = m;
                        }
                        catch (Exception e) {
                            GroupbyNames(e.getMessage());
                            val = null;
                        }
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        SubscriptExpression s = (SubscriptExpression)addRefDbField[sp - 1];
                        Expression e = (Expression)addRefDbField[sp - 3];
                        addRefFormula = new ArrayElementExpression(e, s);
                    }
                    RANGE_TO = false;
                }
                    break;

                case 126:
                {
                    // An array value is built on a fresh operand stack, and case 128 pops the
                    // saved stack back.
                    RANGETO.push(operandStack);
                    operandStack = new Stack();
                    RANGE_TO = false;
                }
                    break;

                case 127:
                {
                    if (dataStack[sp] != null) {
                        SymbolInfo a = (SymbolInfo) dataStack[sp];
                        int t = a.getAttr();
                        try {
                            // The first element is copied into a temporary only if operations are
                            // pending and its attribute is not 8, 4, 3 or 10. Otherwise the
                            // pending operands are dropped. Cases 147 to 149 follow the same rule.
                            if (operandStack.size() <= 0 || t == 8 || t == 4
                                    || t == 3 || t == 10)
                                operandStack.removeAllElements();
                            else {
                                SymbolInfo temp = createTempSymbol(a.getDataType(), a.getPrecise(), a.getScale());
                                temp = formulaConverter.assign(temp, a);
                                formulaConverter.addOperation(operandStack, temp, RANGEUPFROM_);
                                a = temp;
                            }
                            dataStack[sp] = a;
                        }
                        catch (Exception e) {
                            dataStack[sp] = null;
                            GroupbyNames(e.getMessage());
                        }
                    }
                }
                    break;

                case 128:
                {
                    // array value built from a list of elements or from a range
                    if (dataStack[sp - 3] == null) {
                        val = null;
                    }
                    else {
                        SymbolInfo low = (SymbolInfo) dataStack[sp - 3];
                        try {
                            SymbolInfo t;
                            Vector ve;
                            // A Vector of elements makes an array of type low + 11, and a single
                            // second value makes a range of type low + 22 from two bounds. For
                            // example, element type 2 gives array type 13 or range type 24.
                            if (dataStack[sp - 1] != null && dataStack[sp - 1] instanceof Vector) {
                                t = createTempSymbol(low.getDataType() + 11,
                                        -1, -1);
                                if (!DataTypeDef.isArray(t.getDataType()))
                                    throw new Exception(JResource.getMessage("FML_17",
                                            DataTypeDef.toString(t.getDataType())));

                                ve = (Vector) dataStack[sp - 1];
                                // The first element was reduced separately, so it is put at the
                                // front of the list.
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
                            SymbolInfo op = (SymbolInfo) m.clone();
                            formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                            // The saved operand stack is restored on success and on error, paired
                            // with the push in case 126. A clone of the array value becomes an
                            // operand there.
                            operandStack = (Stack) RANGETO.pop();
                            if (op != null)
                                operandStack.push(op);

                            val = m;
                        }
                        catch (Exception e) {
                            operandStack = (Stack) RANGETO.pop();
                            GroupbyNames(e.getMessage());
                            val = null;
                        }
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        ArrayRange a = (ArrayRange) addRefDbField[sp];
                        a.addExpression((Expression)addRefDbField[sp - 3]);
                        addRefFormula = new ArrayRangeExpression(a);
                    }
                }
                    break;

                case 129:
                {
                    val = dataStack[sp];
                    addRefFormula = addRefDbField[sp];
                }
                    break;

                case 130:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if(failed) {
                    }
                    else {
                        String s = (String)dataStack[sp - 2];
                        addRefFormula = new FunctionExpression(s,(Function)addRefDbField[sp]);
                    }
                    RANGE_TO = false;
                    Col = "";
                }
                    break;

                case 131:
                {
                    // The top operand is dropped and the stack is saved. Case 132 restores it
                    // after the assignment has been emitted.
                    if (!operandStack.empty())
                        operandStack.pop();
                    RANGETO.push(operandStack);
                    operandStack = new Stack();
                    RANGE_TO = false;
                }
                    break;

                case 132:
                {
                    SymbolInfo l = (SymbolInfo)dataStack[sp - 3];
                    SymbolInfo r = (SymbolInfo)dataStack[sp];

                    try {
                        l = formulaConverter.assign(l, r);
                        formulaConverter.addOperation(operandStack, l, RANGEUPFROM_);
                        val = l;
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        val = null;
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new AssignmentExpression(l.getSymName(), (Expression)addRefDbField[sp]);
                    }
                    // The saved stack is restored whether or not the assignment succeeded.
                    operandStack = (Stack) RANGETO.pop();
                }
                    break;

                case 133:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubscriptExpression((Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 134:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubscriptExpression((SubRange)addRefDbField[sp]);
                    }
                }
                    break;

                case 135:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    // Each subrange rule records its mode in addSelectCase. Case 125 passes the
                    // mode to arraySubRange, and the tree node stores it.
                    addSelectCase = FormulatoJava.RANGETO;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 136:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGE_TO;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 137:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGETO_;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 138:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp - 2]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGE_TO_;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 139:
                {
                    // One-sided forms store their single bound twice, as both first and last
                    // element.
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGEUPFROM;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 140:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGEUPFROM_;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 141:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGEUPTO;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 142:
                {
                    val = new Vector(2);
                    ((Vector) val).addElement(dataStack[sp]);
                    ((Vector) val).addElement(dataStack[sp]);
                    addSelectCase = FormulatoJava.RANGEUPTO_;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new SubRange((Expression)addRefDbField[sp - 2], (Expression)addRefDbField[sp],
                                addSelectCase);
                    }
                }
                    break;

                case 143:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ArrayRange((ArraySymbol)addRefDbField[sp]);
                    }
                }
                    break;

                case 144:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ArrayRange((Range)addRefDbField[sp]);
                    }
                }
                    break;

                case 145:
                {
                    val = new Vector(0);
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ArraySymbol();
                    }
                }
                    break;

                case 146:
                {
                    val = dataStack[sp];
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ArraySymbol((ArrayElements)addRefDbField[sp]);
                    }
                }
                    break;

                case 147:
                {
                    ArrayElements x = null;
                    if (!failed) {
                        x = new ArrayElements();
                    }
                    Vector l = new Vector(10);
                    // A null element is still added, so the list length matches the element count.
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
                                formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                            }
                            else {
                                m = a;
                                operandStack.removeAllElements();
                            }
                        }
                        catch (Exception e) {
                            m = null;
                            GroupbyNames(e.getMessage());
                        }
                        l.addElement(m);
                        if (!failed) {
                            x.addElement(addRefDbField[sp]);
                        }
                    }
                    val = l;
                    if (!failed) {
                        addRefFormula = x;
                    }
                }
                    break;

                case 148:
                {
                    ArrayElements x = null;
                    if (!failed) {
                        x = (ArrayElements) addRefDbField[sp - 2];
                    }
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
                                formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                            }
                            else {
                                m = a;
                                operandStack.removeAllElements();
                            }
                        }
                        catch (Exception e) {
                            m = null;
                            GroupbyNames(e.getMessage());
                        }
                        l.addElement(m);
                        if (!failed) {
                            x.addElement(addRefDbField[sp]);
                        }
                    }
                    val = l;
                    if (!failed) {
                        addRefFormula = x;
                    }
                }
                    break;

                case 149:
                {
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
                            formulaConverter.addOperation(operandStack, temp, RANGEUPFROM_);
                            a = temp;
                        }
                        val = a;
                    }
                    catch(Exception e) {
                        val = null;
                        GroupbyNames(e.getMessage());
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new Range((Expression)addRefDbField[sp]);
                    }
                }
                    break;

                case 150:
                {
                    String name = ((String) dataStack[sp]).toUpperCase(addStatement);
                    SymbolInfo m = null;
                    // Locals are looked up first, so a local hides a global of the same name. Each
                    // table entry is pushed as an operand at most once.
                    m  = RANGEUPTO.getLVar(name);
                    if (m != null) {
                        if (!operandStack.contains(m))
                            operandStack.push(m);
                        m = (SymbolInfo) m.clone();
                    } else {
                        m = RANGEUPTO.getGVar(name);
                        if (m  != null) {

                            if (!operandStack.contains(m))
                                operandStack.push(m);
                            m = (SymbolInfo) m.clone();
                            m.setSum(false);
                            String formula = ((GSymbolInfo)m).getDeclareFormula();
                            // A global declared in another formula makes this formula depend on
                            // that one.
                            if (formula != null && !GroupbyNames.equals(formula)) {
                                String mapname = ((GSymbolInfo)m).getDeclareFormulaMappingName();
                                IsSum.addRefFormula(formula, mapname);
                            }
                            // The listed attribute-10 names set the page-variable flag, mark the
                            // formula global and grouped, and clear asum. Other attribute-10 names
                            // leave those flags as they were. Non-system globals always mark the
                            // formula global and grouped and clear asum.
                            if ( m.getAttr() == 10 ) {
                                IsSum.setUseSysVar(true);
                                if ( name.equals("FETCHDATE") || name.equals("FETCHTIME") || name.equals("PRINTDATE")
                                    || name.equals("PRINTTIME") || name.equals("RECORDNUMBER")
                                    || name.equals("TOTALRECORDS") || name.equals("TOTALFETCHEDRECORDS") || name.equals("PAGENUMBER")) {
                                    IsSum.setUsePageVar(true);
                                    IsSum.isGlobal = true;
                                    IsSum.isGroupby = true;
                                    asum = 0;
                                }
                                else {
                                    IsSum.isGlobal = IsSum.isGlobal;
                                    IsSum.isGroupby = IsSum.isGroupby;
                                }
                            }
                            else {
                                IsSum.isGlobal = true;
                                IsSum.isGroupby = true;
                                asum = 0;
                            }
                        }
                        else {
                            GroupbyNames(JResource.getMessage("FML_31", (String)dataStack[sp]));
                        }
                    }
                    if (m != null) {
                        m.setValue(formulaConverter.getVariableValue(m));
                    }
                    val = m;
                }
                    break;

                case 151:
                {
                    // The class name stays in Col until case 153 saves it for the call. An unknown
                    // class is reported, but the parse continues.
                    Col = ((String)dataStack[sp]).toUpperCase(addStatement);
                    if (RANGEUPTO.getUserObj(Col) == null) {
                        GroupbyNames(JResource.getMessage("FML_31", Col));
                    }
                    val = Col;
                }
                    break;

                case 152:
                {
                    int j = 0; // match mode: 1 for a function, 2 for an aggregation, -1 for an error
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
                    // Case 153 pushed the operand stack and then Col, so Col is popped first here.
                    // The saved operand stack is popped after the call has been emitted.
                    Col = (String) RANGETO.pop();
                    for (int k = 0; k < cnt; k++) {
                        value[k] = (SymbolInfo) tempVector2.elementAt(k);
                        // A null argument failed earlier. j is set to -1, and then no overload is
                        // looked up and no call is emitted.
                        if (value[k] == null) {
                            j = -1;
                            break;
                        }
                        allSum = allSum && value[k].IsSum();
                    }

                    if (j != -1) {
                        // Without a class, built-in functions are tried first. If none fits, or
                        // NEXT or PREV gets a first argument whose attribute is not 2, 6 or 9, the
                        // call is retried as an aggregation.
                        if (Col.equals("")) {
                            try {
                                for (int k = 0; k < cnt; k++)
                                    paraList[k] = value[k].getDataType();

                                match = findOverload(id, paraList, formula.functions1);
                                j = 1;

                                if (id.equalsIgnoreCase("NEXT") || id.equalsIgnoreCase("PREV")) {
                                    int atrr = value[0].getAttr();
                                    if (atrr != 2 && atrr != 6 && atrr != 9) {
                                        throw new Exception();
                                    }
                                    IsSum.setNextPrev(true);
                                }
                            }
                            catch (Exception e0) {
                                try {
                                    if (value[0].getAttr() != 2 && value[0].getAttr() != 6)
                                        throw new Exception(JResource.getMessage("FML_32", value[0].getSymName()));
                                    // For an aggregation, the last parameter is matched as type 5
                                    // whatever its own type. The first argument must have
                                    // attribute 2 or 6.
                                    if (cnt > 1) paraList[cnt - 1] = 5;
                                    match = findOverload(id, paraList, formula.functions2);
                                    j = 2;
                                    allSum = true;
                                }
                                catch (Exception e1) {
                                    // Both failures are reported, because either may explain why
                                    // the call did not match.
                                    GroupbyNames(e0.getMessage());
                                    if (e1.getMessage() != null)
                                        GroupbyNames(e1.getMessage());
                                    j = -1;
                                }
                            }
                        }
                        else {
                            try {
                                for (int k = 0; k < cnt; k++)
                                    paraList[k] = value[k].getDataType();

                                // A member call looks up its class's overload table in
                                // ClassToDataType under Col.
                                match = findOverload(id, paraList, (Hashtable) ClassToDataType.get(Col));
                                j = 1;
                            }
                            catch (Exception e) {
                                GroupbyNames(e.getMessage());
                                j = -1;
                            }
                        }
                    }
                    if (j != -1) {
                        // match[0] is the return type, match[1] the name to call, and match[k + 2]
                        // the type of parameter k. A variance return type takes the type of the
                        // first argument.
                        if (DataTypeDef.isVariance( ((Integer)match[0]).intValue() ))
                            r = createTempSymbol(value[0].getDataType(), -1, -1);
                        else
                            r = createTempSymbol( ((Integer)match[0]).intValue(), -1, -1);
                        r.setSum(allSum);
                    }
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new Function(r.getDataType(), id, (ParameterList)addRefDbField[sp - 1]);
                    }
                    SymbolInfo d;
                    try {
                        switch (j) {
                            case 1 :
                                for (int k = 0; k < cnt; k++) {
                                    int dataType = ((Integer)match[k + 2]).intValue();
                                    // A variance parameter accepts any type. Any other parameter
                                    // whose type differs is cast and then assigned to a temporary
                                    // of the declared type.
                                    if (DataTypeDef.isVariance(dataType)) continue;
                                    if (paraList[k] != dataType) {  // need to convert data type
                                        try {
                                            SymbolInfo temp = createTempSymbol(dataType, -1, -1);
                                            value[k] = formulaConverter.cast(value[k], dataType);
                                            temp = formulaConverter.assign(temp, value[k]);

                                            formulaConverter.addOperation(operandStack, temp, RANGEUPFROM_);
                                            value[k] = temp;
                                        }
                                        catch(Exception e) {
                                            throw e;
                                        }
                                    }
                                }
                                d = formulaConverter.callFunction(r, (String)match[1], value, Col);
                            break;
                            case 2 :
                            {
                                // An aggregation's tree node carries type 0 instead of the result
                                // type.
                                addRefFormula = new Function(0, id, (ParameterList)addRefDbField[sp - 1]);
                                // The first argument's field reference count is lowered before the
                                // aggregation is emitted.
                                RANGEUPTO.decFldRefCnt(value[0].getSymName());
                                String tempString;

                                if (cnt > 1) {
                                    value[cnt - 1].getValue().toUpperCase();
                                    // The second argument's value is its symbol name, set by the
                                    // parameter-list rules, and it names the group. A group that
                                    // is not yet known is resolved the way case 157 resolves a
                                    // name: formula, then database field, then parameter, and
                                    // finally a type-5 placeholder.
                                    tempString = value[1].getValue().toUpperCase();
                                    String USING = value[1].getMappingName();
                                    String formulaName = tempString;
                                    SymbolInfo symHost = RANGEUPTO.getMetFld(tempString);
                                    if (symHost == null) {
                                        try {
                                            // the nested formula must not change the converter's counters
                                            int pCounterIndex = formulaConverter.getLoopCount();
                                            int pTempVariableIndex = formulaConverter.getTab();
                                            FormulaInfo FI = Exponentiation.getFormula(tempString).getFormulaInfo(formulaConverter);
                                            formulaConverter.setLoopCount(pCounterIndex);
                                            formulaConverter.setTab(pTempVariableIndex);

                                            symHost = FI.formulatype;
                                            if (!IsSum.refFormula.contains(USING)) {
                                                IsSum.addRefFormula(formulaName, USING);
                                            }

                                            // tmpcnt gives each host of a data type its own index.
                                            // For example, the first two type-3 hosts get 0 and 1.
                                            symHost.setHost(tmpcnt[symHost.getDataType()]++);
                                            SymbolInfo sym = (SymbolInfo) symHost.clone();
                                            RANGEUPTO.putMetFld(sym);

                                            // A nested formula that is global or grouped makes
                                            // this formula so too. Its group names are merged
                                            // without duplicates.
                                            IsSum.isGlobal = IsSum.isGlobal ? true: FI.isGlobal;
                                            IsSum.isGroupby = IsSum.isGroupby ? true: FI.isGroupby;
                                            int n = FI.GroupbyNames.size();
                                            for (int ii = 0; ii < n; ii++) {
                                                String fn = (String)FI.GroupbyNames.elementAt(ii);
                                                if(!IsSum.GroupbyNames.contains(fn)) {
                                                    IsSum.GroupbyNames.addElement(fn);
                                                }
                                            }
                                            // The formula name is restored on both the success and
                                            // the error path of the nested parse.
                                            formulaConverter.restoreFormulaName(GroupbyNames);
                                        } catch (Exception e) {
                                            formulaConverter.restoreFormulaName(GroupbyNames);
                                            try {
                                                symHost = Exponentiation.getDbFieldInfo(tempString);
                                                if ( symHost.getDataType() == 0 ) {
                                                    GroupbyNames(JResource.getMessage("FML_41",
                                                            new Object[] {tempString, DataTypeDef.toString(symHost.getDataType()) }));
                                                }
                                                if (!IsSum.refDBfield.contains(USING)) {
                                                    IsSum.addRefDbField(formulaName, USING);
                                                }
                                                symHost.setHost(tmpcnt[symHost.getDataType()]++);
                                                RANGEUPTO.putMetFld(symHost);
                                            }
                                            catch (Exception ee) {
                                                try {
                                                    symHost = (SymbolInfo)Exponentiation.getParameterInfo(tempString).clone();
                                                    if (!IsSum.refParameter.contains(USING)) {
                                                        IsSum.addRefParameter(formulaName, USING);
                                                    }
                                                    symHost.setHost(tmpcnt[symHost.getDataType()]++);
                                                    symHost.setSymName(tempString);
                                                    RANGEUPTO.putMetFld(symHost);
                                                } catch (Exception eee) {
                                                    symHost = new SymbolInfo(tempString, null, 5, -1, 2, -1, true);
                                                }
                                            }
                                        }
                                    }
                                    int symattr = symHost.getAttr();
                                    // The group must have attribute 2, 7 or 6. A group with
                                    // attribute 6 must not be a sum.
                                    if (symattr != 2 && symattr != 7 && symattr != 6) {
                                        throw new Exception(JResource.getMessage("FML_33", id));
                                    }
                                    if ((symattr == 6) && (symHost.IsSum())) {
                                        throw new Exception(JResource.getMessage("FML_34", new Object[] {id, tempString}));
                                    }
                                    // A last argument that refers to a field gives up its plain
                                    // field reference as well.
                                    int lastAttr = value[cnt - 1].getAttr();
                                    if (lastAttr == 2 || lastAttr == 7 || lastAttr == 6) {
                                        RANGEUPTO.decFldRefCnt(value[cnt - 1].getSymName());
                                    }
                                }
                                else {
                                    // Without a group argument, the aggregation runs over REPORT.
                                    tempString = "REPORT";
                                }

                                String field2 = value[cnt - 1].getMappingName();
                                if ( field2 == null ) field2 = tempString;
                                if ( value[0].getMappingName() == null ) value[0].getSymName();

                                if (!IsSum.GroupbyNames.contains(field2))
                                    IsSum.GroupbyNames.addElement(field2);
                                if (!IsSum.GroupbyNames.contains(tempString))
                                    IsSum.GroupbyNames.addElement(tempString);

                                Aggregation[] aggrs;
                                if (cnt > 2) {
                                    aggrs = Aggregation.mapCode(id, value[0].getSymName(), tempString, value[0].getAttr() == 6, value[2].getValue());
                                } else {
                                    aggrs = Aggregation.mapCode(id, value[0].getSymName(), tempString, value[0].getAttr() == 6);
                                }

                                AggDesc aggd = aggrs[0].getAggDesc();
                                // Equal AggDesc entries are shared. pos is the index of an
                                // existing entry, or of the one just added.
                                int pos = formulaConverter.aggdesc.indexOf(aggd);
                                if(pos == -1) {
                                    formulaConverter.aggdesc.addElement(aggd);
                                    pos = formulaConverter.aggdesc.size() - 1;
                                }

                                // The walk runs backwards, so aggrs[1..] are registered before
                                // aggrs[0]. When a compound aggregation is added, indexOf can then
                                // find the aggregations it uses; one not registered gets -1. An
                                // aggregation already registered is replaced by the stored
                                // instance.
                                for ( int ii = aggrs.length - 1; ii >= 0; ii-- ) {
                                    int ii1 = IsSum.refAggregation.indexOf(aggrs[ii]);
                                    if(ii1 == -1) {
                                        IsSum.refAggregation.addElement(aggrs[ii]);
                                        if (aggrs[ii] instanceof CompondAggregation) {
                                            Aggregation[] used = ((CompondAggregation)aggrs[ii]).getUsedAggs();
                                            for ( int i1 = 1; i1 < used.length; i1++ ) {
                                                used[i1].getAggDesc().aggidx = IsSum.refAggregation.indexOf(used[i1]);
                                            }
                                        }
                                    } else {
                                        aggrs[ii] = (Aggregation)IsSum.refAggregation.elementAt(ii1);
                                    }
                                }
                                IsSum.isGroupby = true;

                                d = formulaConverter.callAggregation(r, pos, value);
                                break;
                            }
                            default :
                            {
                                d = null;
                            }
                            break;
                        }
                        // The call's result is emitted, the caller's operand stack is restored,
                        // and a clone of the result is pushed as that stack's operand.
                        formulaConverter.addOperation(operandStack, d, RANGEUPFROM_);
                        operandStack = (Stack) RANGETO.pop();
                        if (d != null)
                            operandStack.push(d.clone());
                    }
                    catch (Exception e) {
                        GroupbyNames(e.getMessage());
                        d = null;
                        // On error, the saved stack is restored only if one is there.
                        if (RANGETO.size() > 0)
                            operandStack = (Stack) RANGETO.pop();
                    }
                    val = d;
                }
                    break;

                case 153:
                {
                    val = ((String) dataStack[sp]).toUpperCase(addStatement);
                    // The push order is operand stack, then Col, and case 152 pops them in
                    // reverse. Col is cleared so that a call inside the arguments is taken as
                    // built-in unless it names a class.
                    RANGETO.push(operandStack);
                    RANGETO.push(Col);
                    Col = "";
                    operandStack = new Stack();
                    RANGE_TO = false;
                }
                    break;

                case 154:
                {
                    Vector assign = new Vector(0);
                    val = assign;
                    addRefFormula = null;
                    if (failed) {
                    }
                    else {
                        addRefFormula = new ParameterList();
                    }
                }
                    break;

                case 155:
                {
                    ParameterList a = null;
                    if (!failed) {
                        a = new ParameterList();
                        addRefFormula = a;
                    }
                    Vector assign = new Vector(10);
                    // A failed argument stays in the list as null, so case 152 can skip the call.
                    if (dataStack[sp] == null)
                        assign.addElement(dataStack[sp]);
                    else {
                        if (!failed) {
                            a.addParameter(addRefDbField[sp]);
                        }
                        SymbolInfo temp = (SymbolInfo)dataStack[sp];
                        SymbolInfo m = null;
                        // Arguments with attribute 1 or 5 are copied into temporaries that keep
                        // their mapping name. Other arguments are used as they are, and pending
                        // operands are dropped.
                        switch (temp.getAttr()) {
                            case 1 :
                            case 5 :
                                try {
                                    SymbolInfo CstValue = createTempSymbol(temp.getDataType(), temp.getPrecise(), temp.getScale());
                                    m = formulaConverter.assign(CstValue, temp);
                                    formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                                    m.setMappingName(temp.getMappingName());
                                } catch (Exception e) {
                                    GroupbyNames(e.getMessage());
                                    m = null;
                                }
                            break;
                            default :
                                operandStack.removeAllElements();
                                m = temp;
                            break;
                        }

                        // The value is set to the argument's symbol name, and the aggregation path
                        // reads group names from it.
                        if (m != null)
                            m.setValue(temp.getSymName());
                        assign.addElement(m);
                    }
                    val = assign;
                }
                    break;

                case 156:
                {
                    Vector assign = (Vector) dataStack[sp - 2];
                    ParameterList a = null;
                    if(!failed) {
                        a = (ParameterList)addRefDbField[sp - 2];
                    }
                    if (dataStack[sp] == null)
                        assign.addElement(dataStack[sp]);
                    else {
                        if(!failed) {
                            a.addParameter(addRefDbField[sp]);
                            addRefFormula = a;
                        }
                        SymbolInfo temp = (SymbolInfo)dataStack[sp];
                        SymbolInfo m = null;
                        switch (temp.getAttr()) {
                            case 1 :
                            case 5 :
                                try {
                                    SymbolInfo CstValue = createTempSymbol(temp.getDataType(), temp.getPrecise(), temp.getScale());
                                    m = formulaConverter.assign(CstValue, temp);
                                    formulaConverter.addOperation(operandStack, m, RANGEUPFROM_);
                                    m.setMappingName(temp.getMappingName());
                                } catch (Exception e) {
                                    GroupbyNames(e.getMessage());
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
                    // [0] is the name uppercased with the EN locale and [1] the mapping name
                    // uppercased with the default locale, both built by cases 158 and 159.
                    String name = ((String[])dataStack[sp])[0];
                    String toUse = ((String[])dataStack[sp])[1];
                    SymbolInfo m = null;
                    m = RANGEUPTO.getMetFld(name);
                    // USERNAME is resolved as a local or global variable, not as a field. It
                    // returns before the reference rules below.
                    if (name.equalsIgnoreCase("USERNAME")) {
                        name = ((String[])dataStack[sp])[0].toUpperCase();
                        m = RANGEUPTO.getLVar(name);
                        if (m != null) {
                            if (!operandStack.contains(m))
                                operandStack.push(m);
                            m = (SymbolInfo) m.clone();
                        } else {
                            m = RANGEUPTO.getGVar(name);
                            if (m != null) {

                                if (!operandStack.contains(m))
                                    operandStack.push(m);
                                m = (SymbolInfo) m.clone();
                                m.setSum(false);
                                String formula = ((GSymbolInfo)m).getDeclareFormula();
                                if (formula != null && !GroupbyNames.equals(formula)) {
                                    String mapname = ((GSymbolInfo)m).getDeclareFormulaMappingName();
                                    IsSum.addRefFormula(formula, mapname);
                                }
                                IsSum.isGlobal = IsSum.isGlobal;
                                IsSum.isGroupby = IsSum.isGroupby;
                                if ( m.getAttr() == 10 ) {
                                    IsSum.setUseSysVar(true);
                                }
                            }
                            else {
                                GroupbyNames(JResource.getMessage("FML_31", ((String[])dataStack[sp])[0]));
                            }
                        }
                        if (m != null) {
                            m.setValue(formulaConverter.getVariableValue(m));
                        }
                        val = m;
                        break;
                    }

                    // A name already resolved in this formula adds one reference and reuses its
                    // tree node, so each name maps to a single SpecialVariable.
                    if (m != null) {
                        RANGEUPTO.incFldRefCnt(name);
                        addRefFormula = (Symbol) addRefParameter.get(name);
                    }
                    else {
                        // 0: formula, 1: database field, 2: parameter
                        int symType = -100;
                        try {
                            symType = 0;

                            int pCounterIndex = formulaConverter.getLoopCount();
                            int pTempVariableIndex = formulaConverter.getTab();
                            FormulaInfo FI;

                            // The mapping name is tried first and then the plain name. toUse is
                            // set to whichever one resolved, and fields and parameters follow the
                            // same order.
                            try {
                                FI = Exponentiation.getFormula(toUse).getFormulaInfo(formulaConverter);
                            } catch ( Exception e ) {
                                FI = Exponentiation.getFormula(name).getFormulaInfo(formulaConverter);
                                toUse = name;
                            }
                            // The nested parse shares formulaConverter, so its loop counter and
                            // tab are put back afterwards.
                            formulaConverter.setLoopCount(pCounterIndex);
                            formulaConverter.setTab(pTempVariableIndex);
                            m = FI.formulatype;
                            m.setSymName(name);
                            m.setMappingName(toUse);

                            IsSum.addRefFormula(name, toUse);

                            m.setHost(tmpcnt[m.getDataType()]++);
                            // asum survives a formula reference only if the referenced formula's
                            // attribute is 9.
                            asum = asum != 0 && m.getAttr() == 9 ? 1 : 0;
                            SymbolInfo sym = (SymbolInfo) m.clone();
                            RANGEUPTO.putMetFld(sym);

                            IsSum.isGlobal = IsSum.isGlobal || FI.isGlobal;
                            IsSum.isGroupby = IsSum.isGroupby || FI.isGroupby;
                            IsSum.mergeState(FI.getState());
                            int n = FI.GroupbyNames.size();
                            for (int ii = 0; ii < n; ii++ ) {
                                String fn = (String)FI.GroupbyNames.elementAt(ii);
                                if(!IsSum.GroupbyNames.contains(fn)) {
                                    IsSum.GroupbyNames.addElement(fn);
                                }
                            }
                            formulaConverter.restoreFormulaName(GroupbyNames);
                        } catch (Exception e) {
                            formulaConverter.restoreFormulaName(GroupbyNames);
                            symType = 1;
                            try {
                                try {
                                    Exponentiation.getDbFieldInfo(toUse);
                                } catch ( Exception e1 ) {
                                    Exponentiation.getDbFieldInfo(name);
                                    toUse = name;
                                }
                                m = Exponentiation.getDbFieldInfo(toUse);
                                if ( m.getDataType() == 0 ) {
                                    GroupbyNames(JResource.getMessage("FML_41", new Object[] {name, DataTypeDef.toString (m.getDataType()) }));
                                }
                                m.setSymName(name);
                                m.setMappingName(toUse);
                                IsSum.addRefDbField(name, toUse);
                                m.setHost(tmpcnt[m.getDataType()]++);
                                RANGEUPTO.putMetFld(m);
                                // A database field always clears asum.
                                asum = 0;
                            } catch (Exception e1) {
                                try {
                                    symType = 2;
                                    try {
                                        m = (SymbolInfo)Exponentiation.getParameterInfo(toUse).clone();
                                    } catch ( Exception e2 ) {
                                        m = (SymbolInfo)Exponentiation.getParameterInfo(name).clone();
                                        toUse = name;
                                    }
                                    IsSum.addRefParameter(name, toUse);
                                    m.setHost(tmpcnt[m.getDataType()]++);
                                    m.setSymName(name);
                                    m.setMappingName(toUse);
                                    RANGEUPTO.putMetFld(m);
                                } catch ( Exception e2 ) {
                                    GroupbyNames(JResource.getMessage("FML_35", name));
                                    m = null;
                                }
                            }
                        }
                        addRefFormula = null;
                        if(failed) {
                        }
                        else {
                            SpecialVariable a = new SpecialVariable(name);
                            a.setType(symType);
                            addRefFormula = a;
                            addRefParameter.put(name, a);
                        }
                    }
                    // An unresolved name ends the RANGEUPTO_ tree. A resolved name is pushed as an
                    // operand and as a leaf of kind 21.
                    if (m == null) {
                        val = null;
                        RANGE_TO = false;
                    }
                    else {
                        operandStack.push(m);
                        val = m.clone();
                        if (RANGE_TO == true) {
                            SqlwNode temp = new SqlwNode(name, (short) 21);
                            RANGEUPTO_.push(temp);
                        }
                    }
                }
                    break;

                case 158:
                {
                    String str = (String)dataStack[sp];
                    // Two spellings are produced: EN-locale uppercase for lookups and
                    // default-locale uppercase for the mapping name. They can differ for letters
                    // whose uppercase form depends on the locale.
                    val = new String[] {str.toUpperCase(addStatement), str.toUpperCase() };
                }
                    break;

                case 159:
                {
                    String str = (String)dataStack[sp];
                    val = new String[] {str.toUpperCase(addStatement), str.toUpperCase() };
                }
                    break;

                default:
                    break;
            }
            // pop the right-hand side of the reduced rule
            int n = formula.checkCaseList[tmpDatetime];
            int top;
            while (--n >= 0) {
                top = sp--;
                // Popped slots are cleared. In the three-symbol example with sp at 10, sp ends at
                // 7 and the next pass stores the result at 8. An empty rule pops nothing and
                // pushes on top.
                dataStack[top] = null;
                addRefDbField[top] = null;
            }
        }
    }

}
