/*
 * Parses an SQL search-condition text into a tree of CritNode objects, where each leaf holds a
 * Predicate built from row values, value expressions, literals, column references, function calls
 * and subquery names. search_condition creates the top node, boolean_term and boolean_factor add
 * children, and each kind-55 continuation opens a nested OR node. The public rule methods consume
 * tokens from the token manager through jj_consume_token and peek one token ahead through jj_ntk.
 * Where one token cannot pick a branch, private match scanners walk jj_scanpos over the same
 * buffered token chain up to a token budget without consuming anything. nameFinder should be set
 * before parsing, because it is handed to the CritNodes and predicates that are built.
 */
package toolkit.db.sql;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Implements SQLSearchConditionParserConstants, whose tokenImage table generateParseException
 * reads; all cursor and lookahead state lives in instance fields, so one instance parses one input
 * at a time and ReInit resets it for the next.
 */
public class SQLSearchConditionParser implements SQLSearchConditionParserConstants {
    /**
     * Passed to the CritNode built by search_condition and to each leaf built in boolean_factor,
     * and to Predicate.isLocal; main sets it to a TestNameFinder1 before calling search_condition.
     */
    public NameFinder nameFinder = null;

    /**
     * Reads a row value, an optional kind-53 token, a required kind-45 token, and then either a
     * kind-15 list of value expressions closed by kind 16 or, when the next kind is 19, a
     * subquery. For tokens "15 a 17 b 17 c 16" valueList ends as [a, b, c]; any other next kind
     * raises ParseException.
     */
    public final PredicateIn in_predicate() throws ParseException {
        PredicateIn in = new PredicateIn();
        ValueExpression ve1, ve2;
        RowValueConstructor rv;
        Token t1 = null;
        rv = row_value_constructor();
        in.rowVal = rv;

        // The kind-53 token is optional; when absent t1 stays null and bNot keeps its initial
        // value.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 53:
            t1 = jj_consume_token(53);
            break;
        default:
        }
        jj_consume_token(45);
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 15:
            jj_consume_token(15);
            ve1 = value_expression();
            in.valueList.addElement(ve1);
            // Each pass needs a kind-17 token before another value expression, so the loop ends at
            // the first token of any other kind and the closing kind 16 must come next.
            label_1:
            while (true) {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 17:
                    ;
                    break;
                default:
                    break label_1;
                }
                jj_consume_token(17);
                ve2 = value_expression();
                in.valueList.addElement(ve2);
            }
            jj_consume_token(16);
            break;
        case 19:
            in.subQuery = subquery();
            break;
        default:
            // jj_consume_token(-1) throws the positioned exception from generateParseException
            // unless the next token's kind is -1; the bare ParseException covers that remaining
            // case.
            jj_consume_token(-1);
            throw new ParseException();
        }
        if (t1 != null) {
            in.bNot = true;
        }
        return in;
    }

    /**
     * Reads a row value, a comparison operator through comp_op, a quantifier token, then a
     * subquery. Kinds 32, 65 and 66 store the quantifier strings "ALL", "SOME" and "ANY"; any
     * other kind after the operator raises ParseException.
     */
    public final PredicateQuantified quantified_comparison_predicate() throws ParseException {
        PredicateQuantified q = new PredicateQuantified();
        RowValueConstructor rv;
        Token t3;
        rv = row_value_constructor();
        q.rowVal = rv;
        q.operator = comp_op();
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 32:
            t3 = jj_consume_token(32);
            q.quantifier = "ALL";
            break;
        case 65:
            t3 = jj_consume_token(65);
            q.quantifier = "SOME";
            break;
        case 66:
            t3 = jj_consume_token(66);
            q.quantifier = "ANY";
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        q.subQuery = subquery();
        return q;
    }

    /**
     * Reads an optional kind-53 token, a required kind 62 and a subquery; bNot is set only when
     * the kind-53 token was present.
     */
    public final PredicateUnique unique_predicate() throws ParseException {
        PredicateUnique u = new PredicateUnique();
        Token t2 = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 53:
            t2 = jj_consume_token(53);
            break;
        default:
        }
        jj_consume_token(62);
        u.subQuery = subquery();
        if (t2 != null) {
            u.bNot = true;
        }
        return u;
    }

    /**
     * Scanner helpers like this one return true when the tokens at jj_scanpos do not fit and false
     * when they do, moving jj_scanpos forward over what matched; this one fits a value expression
     * through matchType.
     */
    private final boolean matchElementValue() {
        if (matchType()) {
            return true;
        }
        return false;
    }

    /**
     * Lookahead wrappers set the budget jj_la, start scanning just after the current token, and
     * return true when the scanner fits or when LookaheadSuccess unwinds because the budget ran
     * out with every token matched so far. This one predicts quantified_comparison_predicate for
     * predicate().
     */
    private final boolean matchQuantifiedComparison(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchModId();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Fits exactly one kind-41 token, the same token row_value_constructor_element reads for its
     * type 2.
     */
    private final boolean matchSubqueryKind41() {
        if (matchKind(41)) {
            return true;
        }
        return false;
    }

    /**
     * Fits any one of the ten predicate shapes, in the order predicate() tries them.
     */
    private final boolean matchNotIdPart() {
        if (matchPredicateAlternatives()) {
            return true;
        }
        return false;
    }

    /**
     * Fits one kind-19 token, the first alternative of mapping_name's prefix.
     */
    private final boolean matchSubqueryKind19() {
        if (matchKind(19)) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-66 token, the last quantifier choice in quantified_comparison_predicate.
     */
    private final boolean matchSubqueryKind66() {
        if (matchKind(66)) {
            return true;
        }
        return false;
    }

    /**
     * Fits the comparison-predicate shape, the last alternative predicate() tries.
     */
    private final boolean matchSqlParamPart() {
        if (matchIsSqlParamBody()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a term followed by the tail from numeric_value_expression_1; for a single operand "a"
     * the result holds term a and numExp1 null.
     */
    public final NumericValueExpression numeric_value_expression() throws ParseException {
        NumericValueExpression n = new NumericValueExpression();
        Term t1;
        NumericValueExpression1 nve1;
        t1 = term();
        n.term = t1;
        nve1 = numeric_value_expression_1();
        n.numExp1 = nve1;
        return n;
    }

    /**
     * Returns null when no further operand follows; otherwise consumes one kind-20 or kind-23
     * token as the sign, a factor, and a further tail by recursion. For "a 20 b 23 c", term() gets
     * factor a and a tail holding sign of kind 20 and factor b, whose own tail holds sign of kind
     * 23, factor c and term1 null.
     */
    public final Term1 term_1() throws ParseException {
        Term1 t = null;
        Factor f;
        Term1 t1;
        Token t3;
        // A single-token check is not enough because kind 20 also appears around operators in
        // comp_op and inside set_function_specification's first branch; the scan, with budget 20,
        // requires a factor after the operator before this branch is taken.
        if (matchRoj(20)) {
            t = new Term1();
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 20:
                t3 = jj_consume_token(20);
                break;
            case 23:
                t3 = jj_consume_token(23);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            f = factor();
            t.fct = f;
            t1 = term_1();
            t.term1 = t1;
            // t3 was consumed before the recursive calls, so the sign stored here belongs to this
            // level, not to a deeper one.
            t.sign = t3.image;
        }
        return t;
    }

    /**
     * Each kind-33 token followed by a factor adds one more child to currentNode itself, so "f1 33
     * f2 33 f3" under boolean_term yields three sibling children rather than a nested chain.
     */
    public final void boolean_term_1(CritNode currentNode) throws ParseException {
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 33:
            jj_consume_token(33);
            boolean_factor(currentNode);
            boolean_term_1(currentNode);
            break;
        default:
        }
    }

    /**
     * Predicts other_functions within value_expression_primary, with budget 3: optional kind 19, a
     * name of kind 39, 58, 59 or 81, then kind 15. The kind-15 check separates a function call
     * from a plain column reference or mapping name, which can start with the same tokens.
     */
    private final boolean matchAtIdentifier(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchBeginColumn();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Fits the token shape unique_predicate consumes: optional kind 53, kind 62, then a subquery.
     */
    private final boolean matchNotTerm() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(53)) {
            // A failed optional element rewinds jj_scanpos to xsp, so the next element is tried at
            // the same token.
            jj_scanpos = xsp;
        }
        if (matchKind(62)) {
            return true;
        }
        if (matchBooleanTermTail()) {
            return true;
        }
        return false;
    }

    /**
     * Fits the shape other_functions consumes: optional kind 19, a name of kind 39, 58, 59 or 81,
     * kind 15, an optional argument list, then kind 16.
     */
    private final boolean matchBeginColumnContents() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind19Opt()) {
            jj_scanpos = xsp;
        }
        xsp = jj_scanpos;
        // Alternatives nest: each failed choice rewinds to xsp before the next is tried, and the
        // sequence fails only when all four kinds fail.
        if (matchKind(39)) {
            jj_scanpos = xsp;
            if (matchKind(58)) {
                jj_scanpos = xsp;
                if (matchKind(59)) {
                    jj_scanpos = xsp;
                    if (matchKind(81)) {
                        return true;
                    }
                }
            }
        }
        if (matchKind(15)) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchValExp()) {
            jj_scanpos = xsp;
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }

    private final boolean matchKind19Opt() {
        if (matchKind(19)) {
            return true;
        }
        return false;
    }


    /**
     * Fits the fixed four-token sequence 38, 15, 20, 16 that set_function_specification's first
     * branch consumes and marks with countAstId.
     */
    private final boolean matchBeginLine() {
        if (matchKind(38)) {
            return true;
        }
        if (matchKind(15)) {
            return true;
        }
        if (matchKind(20)) {
            return true;
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }

    /**
     * Predicts in_predicate, scanning a row value, optional kind 53, kind 45, then a subquery or
     * parenthesised list.
     */
    private final boolean matchInLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchNumPrim();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits a row value constructor in the same order row_value_constructor tries its branches: a
     * parenthesised list first, then a single element.
     */
    private final boolean matchBooleanFactor() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchParenBooleanTerm()) {
            jj_scanpos = xsp;
            if (matchConditionStringOnly()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fits the row_value_constructor_list shape: one element, then zero or more pairs of kind 17
     * and another element.
     */
    private final boolean matchBooleanTerm() {
        Token xsp;
        if (matchConditionString()) {
            return true;
        }
        // Each pass tries one more pair; the first pair that fails is rewound and ends the loop,
        // so zero repetitions still fit.
        while (true) {
            xsp = jj_scanpos;
            if (matchCommaConditionString()) {
                jj_scanpos = xsp;
                break;
            }
        }
        return false;
    }


    /**
     * Fits kind 19 followed by kind 81, the same pair subquery() consumes.
     */
    private final boolean matchBooleanTermTail() {
        if (matchKind(19)) {
            return true;
        }
        if (matchKind(81)) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-69 token, one of literal's single-token kinds.
     */
    private final boolean matchCat() {
        if (matchKind(69)) {
            return true;
        }
        return false;
    }


    /**
     * Returns null when the next kind is not 30; otherwise consumes it, a character factor, and a
     * further tail by recursion, giving a right-leaning chain for "x 30 y 30 z".
     */
    public final CharValueExpression1 character_value_expression_1() throws ParseException {
        CharValueExpression1 c1;
        CharFactor cf;
        CharValueExpression1 cv;

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 30:
            jj_consume_token(30);
            c1 = new CharValueExpression1();
            cf = character_factor();
            c1.cf = cf;
            cv = character_value_expression_1();
            c1.charVal1 = cv;
            return c1;
        default:
            return null;
        }
    }


    /**
     * Delegates to the function-call shape scanner.
     */
    private final boolean matchBeginColumn() {
        if (matchBeginColumnContents()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the token shape exists_predicate consumes: optional kind 53, kind 63, then a subquery.
     */
    private final boolean matchCfPart() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(53)) {
            jj_scanpos = xsp;
        }
        if (matchKind(63)) {
            return true;
        }
        if (matchBooleanTermTail()) {
            return true;
        }
        return false;
    }

    /**
     * Reads a row value, a required kind 46, an optional kind 53 and a required kind 54; bNot is
     * set only when the kind-53 token was present between them.
     */
    public final PredicateNull null_predicate() throws ParseException {
        PredicateNull pn = new PredicateNull();
        RowValueConstructor rv;
        Token t2 = null;
        rv = row_value_constructor();
        pn.rowVal = rv;
        jj_consume_token(46);
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 53:
            t2 = jj_consume_token(53);
            break;
        default:
        }
        jj_consume_token(54);
        if (t2 != null) {
            pn.bNot = true;
        }
        return pn;
    }

    /**
     * Reads an optional kind 53, a required kind 63 and a subquery; bNot records whether the
     * kind-53 token was present.
     */
    public final PredicateExists exists_predicate() throws ParseException {
        PredicateExists e = new PredicateExists();
        Token t2 = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 53:
            t2 = jj_consume_token(53);
            break;
        default:
        }
        jj_consume_token(63);
        e.subQuery = subquery();
        if (t2 != null) {
            e.bNot = true;
        }
        return e;
    }

    /**
     * Fits either set_function_specification shape.
     */
    private final boolean matchCharValueStart() {
        if (matchBeginLineOrPrintln()) {
            return true;
        }
        return false;
    }

    /**
     * Fits the five-token sequence 52, 18, 81, 18, 81 that column_reference's kind-52 branch
     * consumes.
     */
    private final boolean matchCharValueBody() {
        if (matchKind(52)) {
            return true;
        }
        if (matchKind(18)) {
            return true;
        }
        if (matchKind(81)) {
            return true;
        }
        if (matchKind(18)) {
            return true;
        }
        if (matchKind(81)) {
            return true;
        }
        return false;
    }

    /**
     * Sets hasAt for a kind-19 prefix or isSqlParam for a kind-84 prefix, never both, then stores
     * the image of the following kind-81 token as the name; t2 is reused for that token, so the
     * prefix token's image is not kept.
     */
    public final MappingName mapping_name() throws ParseException {
        //
        // A "mapping name" is a name with either a leading '@'
        // or a leading '?'.
        //
        MappingName m = new MappingName();
        Token t1;
        Token t2 = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 19:
            t1 = jj_consume_token(19);
            m.hasAt = true;
            break;
        case 84:
            t2 = jj_consume_token(84);
            m.isSqlParam = true;
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        t2 = jj_consume_token(81);
        m.name = t2.image;
        return m;
    }

    /**
     * Predicts like_predicate through matchSign, which fits the full LIKE-shaped token sequence.
     */
    private final boolean matchCharValueEnd(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchSign();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Fits one kind-26 token, one of the six operator kinds comp_op accepts.
     */
    private final boolean matchClose() {
        if (matchKind(26)) {
            return true;
        }
        return false;
    }

    /**
     * Fits the shape like_predicate consumes: a character expression, optional kind 53, kind 47, a
     * character expression, and an optional kind-42 clause.
     */
    private final boolean matchColumnPart() {
        Token xsp;
        if (matchSetInfo()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind(53)) {
            jj_scanpos = xsp;
        }
        if (matchKind(47)) {
            return true;
        }
        if (matchSetInfo()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind42Info()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits one token of kind 64 or 44, the match types match_predicate accepts.
     */
    private final boolean matchCountAstId() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(64)) {
            jj_scanpos = xsp;
            if (matchKind(44)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fits kind 34 followed by kind 48, the first optional suffix numeric_primary accepts.
     */
    private final boolean matchCharPrimaryEnd() {
        if (matchKind(34)) {
            return true;
        }
        if (matchKind(48)) {
            return true;
        }
        return false;
    }

    /**
     * Fits one kind-84 token, the second prefix mapping_name accepts.
     */
    private final boolean matchExtra() {
        if (matchKind(84)) {
            return true;
        }
        return false;
    }

    /**
     * Produces type 0 with a value expression when the lookahead fits, type 2 for a kind-41 token
     * and type 1 for a kind-54 token; any other token raises ParseException.
     */
    public final RowValueConstructorElement row_value_constructor_element() throws ParseException {
        RowValueConstructorElement rve = new RowValueConstructorElement();
        ValueExpression ve;
        // The scan, with budget 20, tests whether a whole value expression fits; when it does not,
        // only the two single-token kinds remain possible.
        if (matchSetFunction(20)) {
            ve = value_expression();
            rve.valExp = ve;
            rve.type = 0;
        } else {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 41:
                jj_consume_token(41);
                rve.type = 2;
                break;
            case 54:
                jj_consume_token(54);
                rve.type = 1;
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
        }
        return rve;
    }

    /**
     * Fits the overlaps shape: a row value, kind 56, then a row value.
     */
    private final boolean matchFct() {
        if (matchSearchConditionTail()) {
            return true;
        }
        return false;
    }


    /**
     * Predicts null_predicate, scanning a row value, kind 46, optional kind 53 and kind 54.
     */
    private final boolean matchFuncName(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchTruthValue();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Fits a row value element in the same order row_value_constructor_element tries: a value
     * expression, then kind 54, then kind 41.
     */
    private final boolean matchConditionString() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchElementValue()) {
            jj_scanpos = xsp;
            if (matchBooleanLookaheadPart()) {
                jj_scanpos = xsp;
                if (matchSubqueryKind41()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Fits one kind-54 token, an element's type 1.
     */
    private final boolean matchBooleanLookaheadPart() {
        if (matchKind(54)) {
            return true;
        }
        return false;
    }


    /**
     * Fits one step of boolean_term_1, kind 33 followed by a boolean factor, then any further
     * steps through matchHasAtOpt's recursion.
     */
    private final boolean matchHasAt() {
        if (matchKind(33)) {
            return true;
        }
        if (matchTokenImage()) {
            return true;
        }
        if (matchHasAtOpt()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the numeric_primary shape: a value expression primary followed by an optional collate
     * or kind-34/48 suffix.
     */
    private final boolean matchImage() {
        Token xsp;
        if (matchUPart()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchLojTail()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits the mapping_name shape: kind 19 or 84, then kind 81.
     */
    private final boolean matchInPart() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchSubqueryKind19()) {
            jj_scanpos = xsp;
            if (matchExtra()) {
                return true;
            }
        }
        if (matchKind(81)) {
            return true;
        }
        return false;
    }


    /**
     * Fits the between_predicate shape.
     */
    private final boolean matchLocal() {
        if (matchLookAheadPart()) {
            return true;
        }
        return false;
    }


    /**
     * Predicts the parenthesised value expression branch of value_expression_primary, with budget
     * 10: kind 15, a value expression, then kind 16.
     */
    private final boolean matchSqlParam(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchNamePart();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Has no body, so calling it changes nothing.
     */
    public final void enable_tracing() {
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public final void disable_tracing() {
    }

    /**
     * Makes one term_1 continuation optional; any failure is rewound, so this returns false on
     * every path and cannot make an enclosing sequence fail.
     */
    private final boolean matchTokenOpt() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchTokenAlternatives()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits in_predicate's list branch: kind 15, a value expression, zero or more pairs of kind 17
     * and a value expression, then kind 16.
     */
    private final boolean matchKindPart() {
        Token xsp;
        if (matchKind(15)) {
            return true;
        }
        if (matchType()) {
            return true;
        }
        while (true) {
            xsp = jj_scanpos;
            if (matchRojTail()) {
                jj_scanpos = xsp;
                break;
            }
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }


    /**
     * Fits the match_predicate shape.
     */
    private final boolean matchLocalId() {
        if (matchLocalIdPart()) {
            return true;
        }
        return false;
    }


    /**
     * Predicts the optional leading kind-53 token in boolean_factor; the scanner checks one token,
     * so the budget of 200 is not reached and the result depends on that token's kind alone.
     */
    private final boolean matchLoj(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchRowVal();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits the between_predicate sequence: a row value, optional kind 53, kind 36, a row value,
     * kind 33, and a third row value.
     */
    private final boolean matchLookAheadPart() {
        Token xsp;
        if (matchBooleanFactor()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind(53)) {
            jj_scanpos = xsp;
        }
        if (matchKind(36)) {
            return true;
        }
        if (matchBooleanFactor()) {
            return true;
        }
        if (matchKind(33)) {
            return true;
        }
        if (matchBooleanFactor()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the quantified comparison shape.
     */
    private final boolean matchModId() {
        if (matchModIdPart()) {
            return true;
        }
        return false;
    }


    /**
     * Fits kind 15, a value expression, then kind 16.
     */
    private final boolean matchNamePart() {
        if (matchKind(15)) {
            return true;
        }
        if (matchType()) {
            return true;
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }

    /**
     * Wraps a value expression primary with type 0 and then reads an optional suffix. Kind 34 must
     * be followed by kind 48, and their images joined by a space go into extra, so images "X" and
     * "Y" give "X Y"; kind 37 stores the collate_clause string instead.
     */
    public final NumericPrimary numeric_primary() throws ParseException {
        NumericPrimary p = new NumericPrimary();
        ValueExpressionPrimary v;
        Token t2, sk;

        v = value_expression_primary();
        p.obj = v;
        p.type = 0;

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 34:
        case 37:

            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 34:
                t2 = jj_consume_token(34);
                sk = jj_consume_token(48);
                p.extra = new StringBuffer().append(t2.image).append(" ").append(sk.image).toString();
                // This branch returns at once; the collate branch falls through to the final
                // return with the same object.
                return p;
            case 37:
                p.extra = collate_clause();
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
        }
        return p;
    }

    /**
     * Fits the identifier branch of column_reference: zero or more pairs of kind 81 and kind 18,
     * then a final kind 81.
     */
    private final boolean matchNameFinderPart() {
        Token xsp;
        while (true) {
            xsp = jj_scanpos;
            if (matchIdentDot()) {
                jj_scanpos = xsp;
                break;
            }
        }
        if (matchKind(81)) {
            return true;
        }
        return false;
    }

    /**
     * Builds one factor followed by the multiplicative tail from term_1, which is null when no
     * kind-20 or kind-23 continuation is predicted.
     */
    public final Term term() throws ParseException {
        Term t = new Term();
        Factor f;
        Term1 t1;
        f = factor();
        t.fct = f;
        t1 = term_1();
        t.term1 = t1;
        return t;
    }

    /**
     * Adds the first factor and every kind-33-joined factor after it directly to parentNode.
     */
    public final void boolean_term(CritNode parentNode) throws ParseException {
        boolean_factor(parentNode);
        boolean_term_1(parentNode);
    }

    /**
     * Fits one kind-24 token, one of comp_op's operator kinds.
     */
    private final boolean matchNext() {
        if (matchKind(24)) {
            return true;
        }
        return false;
    }

    /**
     * Every result is a numeric value expression with type 1; character expressions are reached
     * only through like_predicate.
     */
    public final ValueExpression value_expression() throws ParseException {
        ValueExpression v = new ValueExpression();
        NumericValueExpression n;
        n = numeric_value_expression();
        v.obj = n;
        v.type = 1;
        return v;
    }

    /**
     * Builds a character factor followed by the kind-30 tail from character_value_expression_1.
     */
    public final CharValueExpression character_value_expression() throws ParseException {
        CharValueExpression c = new CharValueExpression();
        CharFactor cf;
        CharValueExpression1 cv;
        cf = character_factor();
        c.cf = cf;
        cv = character_value_expression_1();
        c.charVal1 = cv;
        return c;
    }

    /**
     * Fits any of the ten predicate shapes in predicate()'s order: between, in, like, null,
     * quantified, exists, unique, match, overlaps and comparison; each failed shape is rewound
     * before the next is tried.
     */
    private final boolean matchPredicateAlternatives() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchLocal()) {
            jj_scanpos = xsp;
            if (matchNumPrim()) {
                jj_scanpos = xsp;
                if (matchSign()) {
                    jj_scanpos = xsp;
                    if (matchTruthValue()) {
                        jj_scanpos = xsp;
                        if (matchModId()) {
                            jj_scanpos = xsp;
                            if (matchNotTermOrCf()) {
                                jj_scanpos = xsp;
                                if (matchNotTermPart()) {
                                    jj_scanpos = xsp;
                                    if (matchLocalId()) {
                                        jj_scanpos = xsp;
                                        if (matchFct()) {
                                            jj_scanpos = xsp;
                                            if (matchSqlParamPart()) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fits a collate clause: kind 37 followed by a column reference.
     */
    private final boolean matchNumExp1() {
        if (matchRowVal1()) {
            return true;
        }
        return false;
    }

    public SQLSearchConditionParser(InputStream stream) {
        jj_input_stream = new SimpleCharStream(stream, 1, 1);
        token_source = new SQLSearchConditionParserTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Reuses the existing character stream and token manager objects and drops the buffered token
     * chain; nameFinder and lookingAhead keep their values.
     */
    public void ReInit(InputStream stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Same setup as the InputStream constructor, reading characters from a Reader.
     */
    public SQLSearchConditionParser(Reader stream) {
        jj_input_stream = new SimpleCharStream(stream, 1, 1);
        token_source = new SQLSearchConditionParserTokenManager(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Fits the in_predicate shape through matchObject.
     */
    private final boolean matchNumPrim() {
        if (matchObject()) {
            return true;
        }
        return false;
    }

    /**
     * Fits the in_predicate sequence: a row value, optional kind 53, kind 45, then a subquery or a
     * parenthesised list.
     */
    private final boolean matchObject() {
        Token xsp;
        if (matchBooleanFactor()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind(53)) {
            jj_scanpos = xsp;
        }
        if (matchKind(45)) {
            return true;
        }
        xsp = jj_scanpos;
        // The subquery is tried first and rewound if it fails; the two alternatives begin with
        // different kinds, so the order does not change the outcome.
        if (matchBooleanTerm1Alt()) {
            jj_scanpos = xsp;
            if (matchKindPart()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the kind-55 continuation of a search condition optional; failures are rewound and the
     * method returns false on every path.
     */
    private final boolean matchOperator() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchOperatorAlt()) {
            jj_scanpos = xsp;
        }
        return false;
    }

    /**
     * Fits one kind-28 token, one of comp_op's operator kinds.
     */
    private final boolean matchOut() {
        if (matchKind(28)) {
            return true;
        }
        return false;
    }

    /**
     * Reader form of ReInit; the existing stream and token manager are reset rather than replaced.
     */
    public void ReInit(Reader stream) {
        jj_input_stream.ReInit(stream, 1, 1);
        token_source.ReInit(jj_input_stream);
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * No character stream is created here and jj_input_stream is never assigned, so only the
     * token-manager form of ReInit applies to such an instance.
     */
    public SQLSearchConditionParser(SQLSearchConditionParserTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Replaces the token manager and drops the buffered token chain.
     */
    public void ReInit(SQLSearchConditionParserTokenManager tm) {
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
    }

    /**
     * Consumes kind 37 and a column reference and returns " COLLATE " followed by the reference's
     * toString; the returned text starts with a space, so a reference printing as "c" gives "
     * COLLATE c".
     */
    public final String collate_clause() throws ParseException {
        String str = " COLLATE ";
        ColumnReference cr;
        jj_consume_token(37);
        cr = column_reference();
        return str + cr.toString();
    }

    /**
     * Fits one token of kind 29 or 20, the optional trailing token in comp_op.
     */
    private final boolean matchPrintStack() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(29)) {
            jj_scanpos = xsp;
            if (matchKind(20)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fits the first tokens of literal's alternatives: kinds 79, 80, 60 or 43, 70, the kind-78
     * function escape, 69, 68 and 67.
     */
    private final boolean matchPrintTree() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchTerm1()) {
            jj_scanpos = xsp;
            if (matchQuant()) {
                jj_scanpos = xsp;
                if (matchKind60Or43()) {
                    jj_scanpos = xsp;
                    if (matchSch()) {
                        jj_scanpos = xsp;
                        if (matchFunctionEscape()) {
                            jj_scanpos = xsp;
                            if (matchCat()) {
                                jj_scanpos = xsp;
                                if (matchKind(68)) {
                                    jj_scanpos = xsp;
                                    if (matchKind(67)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Fits the general set_function_specification branch: kind 38 or 31, kind 15, an optional kind
     * 40 or 32, a value expression, then kind 16.
     */
    private final boolean matchPrintln() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(38)) {
            jj_scanpos = xsp;
            if (matchKind(31)) {
                return true;
            }
        }
        if (matchKind(15)) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchTokenSource()) {
            jj_scanpos = xsp;
        }
        if (matchType()) {
            return true;
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }


    /**
     * Predicts exists_predicate.
     */
    private final boolean matchQuantLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchNotTermOrCf();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits one token of kind 21 or 22, the optional sign factor() accepts.
     */
    private final boolean matchReadLine() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(21)) {
            jj_scanpos = xsp;
            if (matchKind(22)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Predicts one term_1 continuation, starting with a kind-20 or kind-23 token followed by a
     * factor.
     */
    private final boolean matchRoj(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchTokenAlternatives();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Predicts a parenthesised search condition in boolean_factor: kind 15, a boolean term with
     * optional kind-55 continuations, then kind 16. Kind 15 also starts parenthesised row values
     * and expressions, so the whole group has to fit within the budget of 200.
     */
    private final boolean matchRowValLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchParenSearch();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Reads three row values: the tested value, an optional kind 53, kind 36, the lower row value,
     * kind 33 and the upper row value. The kind-33 token is consumed here, so boolean_term_1 never
     * treats it as a separator between factors.
     */
    public final PredicateBetween between_predicate() throws ParseException {
        PredicateBetween b = new PredicateBetween();
        RowValueConstructor r1;
        RowValueConstructor r2;
        RowValueConstructor r3;
        Token t2 = null;
        r1 = row_value_constructor();
        b.rowVal1 = r1;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 53:
            t2 = jj_consume_token(53);
            break;
        default:
        }
        jj_consume_token(36);
        r2 = row_value_constructor();
        b.rowVal2 = r2;
        jj_consume_token(33);
        r3 = row_value_constructor();
        b.rowVal3 = r3;
        if (t2 != null) {
            b.bNot = true;
        }
        return b;
    }

    /**
     * Reads a row value, kind 49, an optional kind 62 that sets unique, an optional kind 44 or 64
     * whose image becomes matchType, then a subquery.
     */
    public final PredicateMatch match_predicate() throws ParseException {
        PredicateMatch m = new PredicateMatch();
        RowValueConstructor rv;
        Token t2 = null;
        Token t4 = null;
        rv = row_value_constructor();
        m.rowVal = rv;
        jj_consume_token(49);
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 62:
            t2 = jj_consume_token(62);
            break;
        default:
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 44:
        case 64:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 44:
                t4 = jj_consume_token(44);
                break;
            case 64:
                t4 = jj_consume_token(64);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
        }
        m.subQuery = subquery();
        if (t2 != null) {
            m.unique = true;
        }
        if (t4 != null) {
            m.matchType = t4.image;
        }
        return m;
    }

    /**
     * Reads a row value, a required kind 56, then a second row value.
     */
    public final PredicateOverlaps overlaps_predicate() throws ParseException {
        PredicateOverlaps po = new PredicateOverlaps();
        RowValueConstructor rv1;
        RowValueConstructor rv2;
        rv1 = row_value_constructor();
        po.rowVal1 = rv1;
        jj_consume_token(56);
        rv2 = row_value_constructor();
        po.rowVal2 = rv2;
        return po;
    }

    /**
     * Fits kind 37 followed by a column reference, the collate_clause shape.
     */
    private final boolean matchRowVal1() {
        if (matchKind(37)) {
            return true;
        }
        if (matchCharValueFirst()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a column reference in either of its two forms.
     */
    private final boolean matchRowVal2() {
        if (matchCharValueFirst()) {
            return true;
        }
        return false;
    }

    /**
     * Peeks at the token after the current one, fetching it from the token manager only when it is
     * not yet buffered, and caches its kind in jj_ntk; each consume resets the cache to -1, so the
     * repeated switch tests read it at most once per position.
     */
    private final int jj_ntk() {
        if ((jj_nt = token.next) == null) {
            return (jj_ntk = (token.next = token_source.getNextToken()).kind);
        } else {
            return (jj_ntk = jj_nt.kind);
        }
    }

    /**
     * Fits one kind-70 token, one of literal's kinds.
     */
    private final boolean matchSch() {
        if (matchKind(70)) {
            return true;
        }
        return false;
    }


    /**
     * Fits the overlaps sequence: a row value, kind 56, then a row value.
     */
    private final boolean matchSearchConditionTail() {
        if (matchBooleanFactor()) {
            return true;
        }
        if (matchKind(56)) {
            return true;
        }
        if (matchBooleanFactor()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a character value expression: a character factor followed by an optional kind-30 tail.
     */
    private final boolean matchSetInfo() {
        if (matchUAndV()) {
            return true;
        }
        if (matchZPart()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the factor shape: an optional kind-21 or kind-22 sign, then a numeric primary.
     */
    private final boolean matchSetType() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchReadLine()) {
            jj_scanpos = xsp;
        }
        if (matchImage()) {
            return true;
        }
        return false;
    }

    /**
     * Reads one element, then another after each kind-17 token; "a 17 54 17 41" yields three
     * elements with types 0, 1 and 2.
     */
    public final RowValueConstructorList row_value_constructor_list() throws ParseException {
        RowValueConstructorList r = new RowValueConstructorList();
        RowValueConstructorElement elem;
        elem = row_value_constructor_element();
        r.addElement(elem);
        label_2:
        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 17:
                ;
                break;
            default:
                break label_2;
            }
            jj_consume_token(17);
            elem = row_value_constructor_element();
            r.addElement(elem);
        }
        return r;
    }

    /**
     * Predicts the value-expression branch of row_value_constructor_element.
     */
    private final boolean matchSetFunction(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchElementValue();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits the like_predicate shape.
     */
    private final boolean matchSign() {
        if (matchColumnPart()) {
            return true;
        }
        return false;
    }


    /**
     * Fits one numeric_value_expression_1 step: a kind 21, 22 or 30 token, a term, then an
     * optional further step.
     */
    private final boolean matchStr() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(21)) {
            jj_scanpos = xsp;
            if (matchKind(22)) {
                jj_scanpos = xsp;
                if (matchKind(30)) {
                    return true;
                }
            }
        }
        if (matchAtId()) {
            return true;
        }
        if (matchStrPart()) {
            return true;
        }
        return false;
    }


    // Advances the lookahead scan by one token; true means the token is not of the given kind.
    private final boolean matchKind(int kind) {
        // At the scan frontier the scan steps onto a new token, fetching it from the token manager
        // if needed, and spends one unit of budget; behind the frontier it walks the buffered
        // chain for free, so rewound retries over tokens already reached cost nothing.
        if (jj_scanpos == jj_lastpos) {
            jj_la--;
            if (jj_scanpos.next == null) {
                jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
            } else {
                jj_lastpos = jj_scanpos = jj_scanpos.next;
            }
        } else {
            jj_scanpos = jj_scanpos.next;
        }
        if (jj_scanpos.kind != kind) return true;
        // A match on the last budgeted token at the frontier throws the shared jj_ls to unwind the
        // whole scan, which the wrapper counts as success; with budget 3 and tokens "81 15 81",
        // matching the third token throws.
        if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
        return false;
    }


    /**
     * Fits one kind-32 token, the "ALL" quantifier.
     */
    private final boolean matchTab() {
        if (matchKind(32)) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-79 token, literal's type 2.
     */
    private final boolean matchTerm1() {
        if (matchKind(79)) {
            return true;
        }
        return false;
    }


    /**
     * Fits a value expression: a term followed by an optional additive tail.
     */
    private final boolean matchThePredicate() {
        if (matchAtId()) {
            return true;
        }
        if (matchStrPart()) {
            return true;
        }
        return false;
    }

    /**
     * The top node gets type 2 and info "SRCH"; the first term's factors become its children and
     * each kind-55 continuation nests below. "p1 33 p2 55 p3" gives SRCH{p1, p2, OR{p3}}, while
     * "p1 55 p2 55 p3" gives SRCH{p1, OR{p2, OR{p3}}}. boolean_factor also calls this for
     * parenthesised groups, whose SRCH node becomes a single child.
     */
    public final CritNode search_condition() throws ParseException {
        CritNode topNode = new CritNode(nameFinder);
        topNode.setType(2);
        topNode.setInfo("SRCH");

        boolean_term(topNode);
        search_condition_1(topNode);

        return topNode;
    }


    /**
     * Fits one term_1 step: a kind-20 or kind-23 token, a factor, then an optional further step.
     */
    private final boolean matchTokenAlternatives() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(20)) {
            jj_scanpos = xsp;
            if (matchKind(23)) {
                return true;
            }
        }
        if (matchSetType()) {
            return true;
        }
        if (matchTokenOpt()) {
            return true;
        }
        return false;
    }


    /**
     * With no arguments it parses standard input; with one it echoes the file between braces and
     * then parses it; with more it prints usage and returns. On success it prints the tree and the
     * condition string.
     */
    public static void main(String args[]) {
        SQLSearchConditionParser parser;
        if (args.length == 0) {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
            parser = new SQLSearchConditionParser(System.in);
            parser.nameFinder = new TestNameFinder1();

        } else if (args.length == 1) {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0] + " . . .");
            try {
                System.out.println("{");
                // The echo consumes this reader, so the parser opens the same file again through a
                // new FileInputStream; an I/O failure during the echo prints the trace and returns
                // without parsing.
                BufferedReader fis = new BufferedReader(new FileReader(args[0]));
                String line;
                while ((line = fis.readLine()) != null) {
                    System.out.println(line);
                }
                System.out.println("}");
                fis.close();
                parser = new SQLSearchConditionParser(new FileInputStream(args[0]));
                parser.nameFinder = new TestNameFinder1();
            } catch (FileNotFoundException e) {
                System.out.println("SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Usage is one of:");
            System.out.println("         java SQLSearchConditionParser < inputfile");
            System.out.println("OR");
            System.out.println("         java SQLSearchConditionParser inputfile");
            return;
        }
        // Any exception from parsing or printing is printed here and not rethrown, so main returns
        // normally either way.
        try {
            CritNode root = null;
            root = new CritNode();
            root.setInfo("Root");
            root.setType(2);
            CritNode result = null;
            result = parser.search_condition();
            System.out.println("SQLSearchCondition Parse Result:");
            result.printTree();
            System.out.println("/--------------------------------------------------------------");
            System.out.println(result.getConditionString());
            System.out.println("---------------------------------------------------------------/");
            System.out.println("SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kinds 43 and 60 give type 3, kind 70 and the kind-78 escape give type 4, kind 79 type 2 and
     * kind 80 type 1; kinds 67, 68 and 69 leave type as Literal initialises it. The kind-78 escape
     * reads a function call and a closing kind 85.
     */
    public final Literal literal() throws ParseException {
        Literal l = new Literal();
        Token t = null;
        OtherFunction o = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 43:
        case 60:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 43:
                t = jj_consume_token(43);
                break;
            case 60:
                t = jj_consume_token(60);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            l.type = 3;
            break;
        case 67:
            t = jj_consume_token(67);
            break;
        case 68:
            t = jj_consume_token(68);
            break;
        case 69:
            t = jj_consume_token(69);
            break;
        case 70:
            t = jj_consume_token(70);
            l.type = 4;
            break;
        case 78:
            jj_consume_token(78);
            o = other_functions();
            jj_consume_token(85);
            l.type = 4;
            break;
        case 79:
            t = jj_consume_token(79);
            l.type = 2;
            break;
        case 80:
            t = jj_consume_token(80);
            l.type = 1;
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        // o is set only on the kind-78 branch, where t stays null, so this test chooses between
        // the "{fn ...}" form and a token image; a call printing as "f(x)" gives "{fn f(x)}".
        if (o != null) {
            l.str = "{fn " + o.toString() + "}";
        } else {
            l.str = t.image;
        }
        return l;
    }


    /**
     * Fits the boolean_factor shape: an optional kind 53, a parenthesised search condition or else
     * any predicate, then an optional kind-46 truth-value tail.
     */
    private final boolean matchTokenImage() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchRowVal()) {
            jj_scanpos = xsp;
        }
        xsp = jj_scanpos;
        if (matchParenSearch()) {
            jj_scanpos = xsp;
            if (matchNotIdPart()) {
                return true;
            }
        }
        xsp = jj_scanpos;
        if (matchOptionalKind46()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits one token of kind 40 or 32, the optional quantifier in set_function_specification.
     */
    private final boolean matchTokenSource() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(40)) {
            jj_scanpos = xsp;
            if (matchKind(32)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fits the null_predicate shape.
     */
    private final boolean matchTruthValue() {
        if (matchFuncNameBody()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a value expression.
     */
    private final boolean matchType() {
        if (matchThePredicate()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a non-empty list of value expressions separated by kind-17 tokens, as in
     * other_functions' arguments.
     */
    private final boolean matchValExp() {
        if (matchType()) {
            return true;
        }
        while (true) {
            Token xsp;
            xsp = jj_scanpos;
            if (matchCommaType()) {
                jj_scanpos = xsp;
                break;
            }
        }
        return false;
    }


    /**
     * Fits a term: a factor followed by an optional multiplicative tail.
     */
    private final boolean matchAtId() {
        if (matchSetType()) {
            return true;
        }
        if (matchTokenOpt()) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-25 token, one of comp_op's operator kinds.
     */
    private final boolean matchCharValue3() {
        if (matchKind(25)) {
            return true;
        }
        return false;
    }

    /**
     * Reads an optional leading kind 20 or 29 into loj, a required operator, and an optional
     * trailing kind 20 or 29 into roj. Operator kinds 14, 24, 25, 26, 27 and 28 map to types 0, 3,
     * 5, 1, 2 and 4, and str holds the operator image; "29 14" gives type 0 with loj set and roj
     * null.
     */
    public final CompOprt comp_op() throws ParseException {
        CompOprt c = new CompOprt();
        Token t, t1, t2;
        t1 = null;
        t2 = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 20:
        case 29:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 20:
                t1 = jj_consume_token(20);
                break;
            case 29:
                t1 = jj_consume_token(29);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 14:
            t = jj_consume_token(14);
            c.type = 0;
            break;
        case 24:
            t = jj_consume_token(24);
            c.type = 3;
            break;
        case 25:
            t = jj_consume_token(25);
            c.type = 5;
            break;
        case 26:
            t = jj_consume_token(26);
            c.type = 1;
            break;
        case 27:
            t = jj_consume_token(27);
            c.type = 2;
            break;
        case 28:
            t = jj_consume_token(28);
            c.type = 4;
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 20:
        case 29:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 20:
                t2 = jj_consume_token(20);
                break;
            case 29:
                t2 = jj_consume_token(29);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
        }
        c.str = t.image;
        if (t1 != null) {
            c.loj = t1.image;
        }
        if (t2 != null) {
            c.roj = t2.image;
        }
        return c;
    }

    /**
     * The kind-52 branch reads 52, 18, a table name, 18 and a column name, and sets modId. The
     * kind-81 branch reads dot-joined names and fills the fields from the right: four parts give
     * cat, sch, tab, col; three give sch, tab, col; two give tab, col; one gives only col. For "a
     * 18 b 18 c", col is c, tab b and sch a.
     */
    public final ColumnReference column_reference() throws ParseException {
        ColumnReference cr = new ColumnReference();
        Token t;
        Token tokTemp[] = new Token[4];
        t = null;
        int idx = 0;

        for (int i = 0; i < 4; i++) {
            tokTemp[i] = null;
        }

        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 52:
            jj_consume_token(52);
            jj_consume_token(18);
            tokTemp[0] = jj_consume_token(81);
            jj_consume_token(18);
            tokTemp[1] = jj_consume_token(81);
            cr.col = tokTemp[1].image;
            cr.tab = tokTemp[0].image;
            cr.modId = true;
            break;
        case 81:
            label_4:
            while (true) {
                // The two-token lookahead requires kind 81 followed by kind 18, so the last name,
                // which has no kind-18 token after it, is left for the consume after the loop.
                if (matchIdentLookahead(2)) {
                    ;
                } else {
                    break label_4;
                }
                t = jj_consume_token(81);
                jj_consume_token(18);
                // Only the first three prefix names are stored, so idx stays at most 3 and the
                // final store stays within the four-slot array.
                if (idx < 3) {
                    tokTemp[idx++] = t;
                }
            }
            tokTemp[idx] = jj_consume_token(81);
            if (tokTemp[3] != null) {
                cr.col = tokTemp[3].image;
                cr.tab = tokTemp[2].image;
                cr.sch = tokTemp[1].image;
                cr.cat = tokTemp[0].image;
            } else if (tokTemp[2] != null) {
                cr.col = tokTemp[2].image;
                cr.tab = tokTemp[1].image;
                cr.sch = tokTemp[0].image;
            } else if (tokTemp[1] != null) {
                cr.col = tokTemp[1].image;
                cr.tab = tokTemp[0].image;
            } else if (tokTemp[0] != null) {
                cr.col = tokTemp[0].image;
            }
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        return cr;
    }


    /**
     * Fits the null_predicate sequence: a row value, kind 46, optional kind 53, then kind 54.
     */
    private final boolean matchFuncNameBody() {
        Token xsp;
        if (matchBooleanFactor()) {
            return true;
        }
        if (matchKind(46)) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind(53)) {
            jj_scanpos = xsp;
        }
        if (matchKind(54)) {
            return true;
        }
        return false;
    }


    /**
     * Fits the comparison sequence: a row value, a comparison operator, then a row value.
     */
    private final boolean matchIsSqlParamBody() {
        if (matchBooleanFactor()) {
            return true;
        }
        if (matchCloseSequence()) {
            return true;
        }
        if (matchBooleanFactor()) {
            return true;
        }
        return false;
    }


    /**
     * Fits numeric_primary's optional suffix: a collate clause, or else kind 34 followed by kind
     * 48.
     */
    private final boolean matchLojTail() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchNumExp1()) {
            jj_scanpos = xsp;
            if (matchCharPrimaryEnd()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fits one kind-80 token, literal's type 1.
     */
    private final boolean matchQuant() {
        if (matchKind(80)) {
            return true;
        }
        return false;
    }


    /**
     * Fits kind 17 followed by a value expression, one further list item.
     */
    private final boolean matchRojTail() {
        if (matchKind(17)) {
            return true;
        }
        if (matchType()) {
            return true;
        }
        return false;
    }

    /**
     * Reads an optional kind-21 or kind-22 token, whose image becomes sign, then a numeric
     * primary; without that token sign keeps its initial value.
     */
    public final Factor factor() throws ParseException {
        Token t = null;
        Factor f = new Factor();
        NumericPrimary n;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 21:
        case 22:
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 21:
                t = jj_consume_token(21);
                break;
            case 22:
                t = jj_consume_token(22);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
        }
        n = numeric_primary();
        f.numPrim = n;
        if (t != null) {
            f.sign = t.image;
        }
        return f;
    }

    /**
     * Reads a character primary and, when kind 37 follows, a collate clause whose string goes into
     * cc.
     */
    public final CharFactor character_factor() throws ParseException {
        CharFactor cf = new CharFactor();
        CharPrimary cp;
        String str;
        cp = character_primary();
        cf.cp = cp;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 37:
            str = collate_clause();
            cf.cc = str;
            break;
        default:
        }
        return cf;
    }

    /**
     * Builds one child of parentNode: either a parenthesised nested search condition, whose SRCH
     * node becomes the child, or a leaf holding a predicate. A leading kind-53 token sets notId on
     * that child, and an optional kind-46 tail sets truthValue; "53 p 46 53 60" gives a leaf with
     * notId set and truthValue " IS NOT " followed by the image of the kind-60 token.
     */
    public final void boolean_factor(CritNode parentNode) throws ParseException {
        CritNode newNode = null;
        Predicate p;
        Token t1, t2, t3, t4;
        t1 = null;
        t2 = null;
        t3 = null;
        t4 = null;
        String str = null;
        if (matchLoj(200)) {
            t1 = jj_consume_token(53);
        }
        // This check must come before the predicate switch, because kind 15 also begins
        // parenthesised row values and expressions; a nested search condition is chosen only when
        // the whole parenthesised group fits.
        if (matchRowValLookahead(200)) {
            jj_consume_token(15);
            newNode = search_condition();
            jj_consume_token(16);
            if (t1 != null) {
                newNode.notId = true;
            }
        } else {
            // These are the kinds that can begin a predicate; any other kind raises ParseException
            // before predicate() is entered.
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 15:
            case 19:
            case 21:
            case 22:
            case 31:
            case 38:
            case 39:
            case 41:
            case 43:
            case 52:
            case 53:
            case 54:
            case 58:
            case 59:
            case 60:
            case 62:
            case 63:
            case 67:
            case 68:
            case 69:
            case 70:
            case 78:
            case 79:
            case 80:
            case 81:
            case 84:
                p = predicate();
                newNode = new CritNode(nameFinder);
                // A predicate that reports itself local through nameFinder sets localId on the
                // parent node, not on the new leaf.
                if (p.isLocal(nameFinder)) {
                    parentNode.localId = true;
                }
                newNode.thePrd = p;
                if (t1 != null) {
                    newNode.notId = true;
                }
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
        }
        // The kind-46 tail applies to nested groups and leaves alike, and needs a kind 43, 60 or
        // 61 after the optional kind 53.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 46:
            t3 = jj_consume_token(46);
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 53:
                t4 = jj_consume_token(53);
                break;
            default:
            }
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 43:
                t2 = jj_consume_token(43);
                break;
            case 60:
                t2 = jj_consume_token(60);
                break;
            case 61:
                t2 = jj_consume_token(61);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            break;
        default:
        }
        // truthValue is built from " IS ", then "NOT " when the kind-53 token was present, then
        // the image of the kind 43, 60 or 61 token.
        if (t3 != null) {
            newNode.truthValue = " IS ";
            if (t4 != null) {
                newNode.truthValue += "NOT ";
            }
            newNode.truthValue += t2.image;
        }
        if (str != null) {
            newNode.setInfo(str);
        }
        // The child is attached only after everything has parsed, so a ParseException earlier
        // leaves parentNode without a partial child.
        parentNode.addChild(newNode);
    }


    /**
     * Predicts unique_predicate.
     */
    private final boolean matchRowVal1Lookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchNotTermPart();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits one kind-53 token.
     */
    private final boolean matchRowVal() {
        if (matchKind(53)) {
            return true;
        }
        return false;
    }


    /**
     * Makes a further kind-33 factor optional; failures are rewound and the method returns false
     * on every path.
     */
    private final boolean matchHasAtOpt() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchHasAt()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits a column reference in column_reference's alternatives: dot-joined names, or else the
     * kind-52 sequence.
     */
    private final boolean matchCharValueFirst() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchNameFinderPart()) {
            jj_scanpos = xsp;
            if (matchCharValueBody()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Predicts comparison_predicate, the last choice in predicate(), with a larger budget of 180
     * tokens.
     */
    private final boolean matchAppendLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchSqlParamPart();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits one kind-27 token, one of comp_op's operator kinds.
     */
    private final boolean matchBooleanNoteTail() {
        if (matchKind(27)) {
            return true;
        }
        return false;
    }


    /**
     * Predicts the single-element branch of row_value_constructor.
     */
    private final boolean matchConditionStringLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchConditionStringOnly();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * When the lookahead sees 38, 15, 20, it consumes those and a closing kind 16 and sets
     * countAstId. Otherwise it reads a kind 31 or 38 name, kind 15, an optional kind 32 or 40
     * quantifier, a value expression and kind 16; "38 15 40 x 16" stores the kind-38 image as
     * funcName and the kind-40 image as quant.
     */
    public final SetFunction set_function_specification() throws ParseException {
        SetFunction s = new SetFunction();
        ValueExpression v;
        Token t = null;
        Token t2 = null;
        // With a budget of 3 the three tokens 38, 15, 20 decide the branch; the following kind 16
        // is then required by the consume calls.
        if (matchBeginLineLookahead(3)) {
            jj_consume_token(38);
            jj_consume_token(15);
            jj_consume_token(20);
            jj_consume_token(16);
            s.countAstId = true;
        } else {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 31:
            case 38:
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 31:
                    t = jj_consume_token(31);
                    break;
                case 38:
                    t = jj_consume_token(38);
                    break;
                default:
                    jj_consume_token(-1);
                    throw new ParseException();
                }
                jj_consume_token(15);
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 32:
                case 40:
                    switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                    case 32:
                        t2 = jj_consume_token(32);
                        break;
                    case 40:
                        t2 = jj_consume_token(40);
                        break;
                    default:
                        jj_consume_token(-1);
                        throw new ParseException();
                    }
                    break;
                default:
                }
                v = value_expression();
                s.valExp = v;
                jj_consume_token(16);
                if (t != null) {
                    s.funcName = t.image;
                }
                if (t2 != null) {
                    s.quant = t2.image;
                }
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
        }
        return s;
    }


    /**
     * Fits a value expression primary.
     */
    private final boolean matchU() {
        if (matchUPart()) {
            return true;
        }
        return false;
    }


    /**
     * Fits one token of kind 60 or 43, literal's type 3.
     */
    private final boolean matchKind60Or43() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(60)) {
            jj_scanpos = xsp;
            if (matchKind(43)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the line and column of the token after the current one, which is the token that
     * failed to match; for kind 0 it prints tokenImage[0] in place of the token's image.
     * token.next must be set, which jj_consume_token ensures before it calls this.
     */
    public ParseException generateParseException() {
        Token next = token.next;
        int beginLine = next.beginLine;
        int beginColumn = next.beginColumn;
        String encountered = next.kind == 0 ? SQLSearchConditionParserConstants.tokenImage[0] : next.image;
        return new ParseException("Parse error at line " + beginLine + ", column " + beginColumn
                + ".  Encountered: " + encountered);
    }


    /**
     * Fits kind 17 followed by a value expression.
     */
    private final boolean matchCommaType() {
        if (matchKind(17)) {
            return true;
        }
        if (matchType()) {
            return true;
        }
        return false;
    }

    /**
     * Advances the cursor by one token, reusing a buffered one when lookahead has already read it,
     * and clears the cached jj_ntk.
     */
    public final Token getNextToken() {
        Token t = null;
        if (token.next != null) {
            t = token = token.next;
        } else {
            t = token = token.next = token_source.getNextToken();
        }
        jj_ntk = -1;

        return t;
    }

    /**
     * Type 1 is a set function, 0 a literal, 2 a function call, 8 a mapping name, 4 a
     * parenthesised expression and 3 a column reference. The lookaheads run in that order because
     * kinds 19 and 81 begin several forms: "19 81 15" becomes a function call with atId, while "19
     * 81 14" fails the function scan at the third token and becomes a mapping name.
     */
    public final ValueExpressionPrimary value_expression_primary() throws ParseException {
        ValueExpressionPrimary v = new ValueExpressionPrimary();
        Literal l;
        SetFunction s;
        OtherFunction o;
        ColumnReference c;
        ValueExpression e;
        MappingName m;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 31:
        case 38:
            s = set_function_specification();
            v.obj = s;
            v.type = 1;
            break;
        case 43:
        case 60:
        case 67:
        case 68:
        case 69:
        case 70:
        case 78:
        case 79:
        case 80:
            l = literal();
            v.obj = l;
            v.type = 0;
            break;
        default:
            if (matchAtIdentifier(3)) {
                o = other_functions();
                v.obj = o;
                v.type = 2;
            } else if (matchSubquery19Lookahead(6)) {
                m = mapping_name();
                v.obj = m;
                v.type = 8;
            } else if (matchSqlParam(10)) {
                jj_consume_token(15);
                e = value_expression();
                v.obj = e;
                v.type = 4;
                jj_consume_token(16);
            } else {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 52:
                case 81:
                    c = column_reference();
                    v.obj = c;
                    v.type = 3;
                    break;
                default:
                    jj_consume_token(-1);
                    throw new ParseException();
                }
            }
        }
        return v;
    }

    /**
     * Wraps any value expression primary as a character primary with type 0.
     */
    public final CharPrimary character_primary() throws ParseException {
        ValueExpressionPrimary cp;
        CharPrimary cprim = new CharPrimary();
        cp = value_expression_primary();
        cprim.obj = cp;
        cprim.type = 0;
        return cprim;
    }

    /**
     * Fits a search condition: a boolean term followed by optional kind-55 continuations.
     */
    private final boolean matchPredicateTail() {
        if (matchBooleanTermBody()) {
            return true;
        }
        if (matchOperator()) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-14 token, comp_op's type 0.
     */
    private final boolean matchComparisonOp() {
        if (matchKind(14)) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-55 continuation: kind 55, a boolean term, then optional further continuations.
     */
    private final boolean matchOperatorAlt() {
        if (matchKind(55)) {
            return true;
        }
        if (matchBooleanTermBody()) {
            return true;
        }
        if (matchOperator()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the comp_op sequence: an optional kind 29 or 20, one of the operator kinds 14, 26, 24,
     * 27, 25 or 28, then an optional kind 29 or 20.
     */
    private final boolean matchCloseSequence() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind29Part()) {
            jj_scanpos = xsp;
        }
        xsp = jj_scanpos;
        if (matchComparisonOp()) {
            jj_scanpos = xsp;
            if (matchClose()) {
                jj_scanpos = xsp;
                if (matchNext()) {
                    jj_scanpos = xsp;
                    if (matchBooleanNoteTail()) {
                        jj_scanpos = xsp;
                        if (matchCharValue3()) {
                            jj_scanpos = xsp;
                            if (matchOut()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        xsp = jj_scanpos;
        if (matchPrintStack()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Tries the fixed 38, 15, 20, 16 sequence before the general set-function shape, in the same
     * order set_function_specification does.
     */
    private final boolean matchBeginLineOrPrintln() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchBeginLine()) {
            jj_scanpos = xsp;
            if (matchPrintln()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fits kind 17 followed by one row value element.
     */
    private final boolean matchCommaConditionString() {
        if (matchKind(17)) {
            return true;
        }
        if (matchConditionString()) {
            return true;
        }
        return false;
    }


    /**
     * Predicts the parenthesised-list branch of row_value_constructor within 10 tokens.
     */
    private final boolean matchBooleanLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchParenBooleanTerm();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Reads an optional kind 19 that sets atId, a name of kind 39, 58, 59 or 81, kind 15, an
     * optional kind-17-separated argument list and a closing kind 16. funcName comes from the
     * kind-81 token when present and otherwise from the other name token; "81 15 16" gives a call
     * with no arguments.
     */
    public final OtherFunction other_functions() throws ParseException {
        Token t, t1;
        OtherFunction o = new OtherFunction();
        t = null;
        t1 = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 19:
            jj_consume_token(19);
            o.atId = true;
            break;
        default:
        }
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 39:
            t1 = jj_consume_token(39);
            break;
        case 58:
            t1 = jj_consume_token(58);
            break;
        case 59:
            t1 = jj_consume_token(59);
            break;
        case 81:
            t = jj_consume_token(81);
            break;
        default:
            jj_consume_token(-1);
            throw new ParseException();
        }
        jj_consume_token(15);
        // These are the kinds that can begin a value expression; any other next token, such as the
        // closing kind 16, leaves the argument list empty.
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 15:
        case 19:
        case 21:
        case 22:
        case 31:
        case 38:
        case 39:
        case 43:
        case 52:
        case 58:
        case 59:
        case 60:
        case 67:
        case 68:
        case 69:
        case 70:
        case 78:
        case 79:
        case 80:
        case 81:
        case 84:
            o.addElement(value_expression());
            label_6:
            while (true) {
                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case 17:
                    ;
                    break;
                default:
                    break label_6;
                }
                jj_consume_token(17);
                o.addElement(value_expression());
            }
            break;
        default:
        }
        jj_consume_token(16);
        if (t != null) {
            o.funcName = t.image;
        } else {
            o.funcName = t1.image;
        }
        return o;
    }

    /**
     * Predicts between_predicate.
     */
    private final boolean matchLocalLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchLocal();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits a single row value element.
     */
    private final boolean matchConditionStringOnly() {
        if (matchConditionString()) {
            return true;
        }
        return false;
    }

    /**
     * Fits the exists_predicate shape.
     */
    private final boolean matchNotTermOrCf() {
        if (matchCfPart()) {
            return true;
        }
        return false;
    }

    /**
     * Fits literal's kind-78 branch: kind 78, a function call, then kind 85.
     */
    private final boolean matchFunctionEscape() {
        if (matchKind(78)) {
            return true;
        }
        if (matchBeginColumnContents()) {
            return true;
        }
        if (matchKind(85)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the next kind is not 21, 22 or 30; otherwise reads that operator, a term
     * and a further tail by recursion. "a 21 b 30 c" gives term a with a tail of sign 21 and term
     * b, whose own tail holds sign 30, term c and numExp1 null.
     */
    public final NumericValueExpression1 numeric_value_expression_1() throws ParseException {
        NumericValueExpression1 n1 = null;
        Term t;
        NumericValueExpression1 n;
        Token t1 = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 21:
        case 22:
        case 30:
            n1 = new NumericValueExpression1();
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
            case 21:
                t1 = jj_consume_token(21);
                break;
            case 22:
                t1 = jj_consume_token(22);
                break;
            case 30:
                t1 = jj_consume_token(30);
                break;
            default:
                jj_consume_token(-1);
                throw new ParseException();
            }
            t = term();
            n1.term = t;
            n = numeric_value_expression_1();
            n1.numExp1 = n;
            n1.sign = t1.image;
            break;
        default:
        }
        return n1;
    }

    /**
     * Each kind-55 token creates an OR node of type 1 as a child of parentNode and parses the next
     * term and any later continuations into it, so successive continuations nest one level deeper
     * each time rather than becoming siblings.
     */
    public final void search_condition_1(CritNode parentNode) throws ParseException {
        CritNode orNode = null;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 55:
            jj_consume_token(55);
            orNode = new CritNode();
            orNode.setType(1);
            orNode.setInfo("OR");
            parentNode.addChild(orNode);
            boolean_term(orNode);
            search_condition_1(orNode);
            break;
        default:
        }
    }

    /**
     * Tries the ten lookaheads in a fixed order and parses the first one that predicts, tagging
     * types 0 to 9. Every shape but exists and unique begins with a row value, so order matters:
     * quantified comparison, whose quantifier and subquery follow the operator, is checked before
     * plain comparison. A scan that matches every token up to its budget also counts as a
     * prediction.
     */
    public final Predicate predicate() throws ParseException {
        Predicate p = new Predicate();
        PredicateComparison c;
        PredicateBetween b;
        PredicateIn i;
        PredicateLike l;
        PredicateNull n;
        PredicateQuantified r;
        PredicateExists e;
        PredicateUnique u;
        PredicateMatch m;
        PredicateOverlaps o;
        if (matchLocalLookahead(100)) {
            b = between_predicate();
            p.obj = b;
            p.type = 2;
        } else if (matchInLookahead(100)) {
            i = in_predicate();
            p.obj = i;
            p.type = 3;
        } else if (matchCharValueEnd(100)) {
            l = like_predicate();
            p.obj = l;
            p.type = 4;
        } else if (matchFuncName(100)) {
            n = null_predicate();
            p.obj = n;
            p.type = 5;
        } else if (matchQuantifiedComparison(100)) {
            r = quantified_comparison_predicate();
            p.obj = r;
            p.type = 1;
        } else if (matchQuantLookahead(100)) {
            e = exists_predicate();
            p.obj = e;
            p.type = 6;
        } else if (matchRowVal1Lookahead(100)) {
            u = unique_predicate();
            p.obj = u;
            p.type = 7;
        } else if (matchMatchLookahead(100)) {
            m = match_predicate();
            p.obj = m;
            p.type = 8;
        } else if (matchPredicateLookahead(100)) {
            o = overlaps_predicate();
            p.obj = o;
            p.type = 9;
        } else if (matchAppendLookahead(180)) {
            c = comparison_predicate();
            p.obj = c;
            p.type = 0;
        } else {
            jj_consume_token(-1);
            throw new ParseException();
        }
        return p;
    }


    /**
     * Predicts match_predicate.
     */
    private final boolean matchMatchLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchLocalId();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Predicts overlaps_predicate.
     */
    private final boolean matchPredicateLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchFct();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }

    /**
     * Reads a row value, an operator through comp_op, and a second row value; the quantified form
     * is excluded earlier by predicate()'s ordering.
     */
    public final PredicateComparison comparison_predicate() throws ParseException {
        PredicateComparison c = new PredicateComparison();
        RowValueConstructor p1;
        CompOprt c1;
        RowValueConstructor p2;
        p1 = row_value_constructor();
        c.rowVal1 = p1;
        c1 = comp_op();
        c.operator = c1;
        p2 = row_value_constructor();
        c.rowVal2 = p2;
        return c;
    }

    /**
     * Reads a character expression, an optional kind 53 that sets bNot, a required kind 47 and a
     * pattern expression, then, when kind 42 follows, a third expression into charVal3.
     */
    public final PredicateLike like_predicate() throws ParseException {
        PredicateLike l = new PredicateLike();
        CharValueExpression c;
        CharValueExpression c1;
        CharValueExpression c2;
        Token t = null;
        c = character_value_expression();
        l.charVal1 = c;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 53:
            t = jj_consume_token(53);
            break;
        default:
        }
        jj_consume_token(47);
        c1 = character_value_expression();
        l.charVal2 = c1;
        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
        case 42:
            jj_consume_token(42);
            c2 = character_value_expression();
            l.charVal3 = c2;
            break;
        default:
        }
        if (t != null) {
            l.bNot = true;
        }
        return l;
    }

    /**
     * Predicts mapping_name within value_expression_primary.
     */
    private final boolean matchSubquery19Lookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchMappingName();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits the mapping_name shape.
     */
    private final boolean matchMappingName() {
        if (matchInPart()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a parenthesised search condition: kind 15, the condition, then kind 16.
     */
    private final boolean matchParenSearch() {
        if (matchKind(15)) {
            return true;
        }
        if (matchPredicateTail()) {
            return true;
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }


    /**
     * Fits kind 42 followed by a character expression, like_predicate's optional third part.
     */
    private final boolean matchKind42Info() {
        if (matchKind(42)) {
            return true;
        }
        if (matchSetInfo()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the quantified comparison sequence: a row value, a comparison operator, a quantifier of
     * kind 32, 65 or 66, then a subquery.
     */
    private final boolean matchModIdPart() {
        Token xsp;
        if (matchBooleanFactor()) {
            return true;
        }
        if (matchCloseSequence()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchTab()) {
            jj_scanpos = xsp;
            if (matchInPart2()) {
                jj_scanpos = xsp;
                if (matchSubqueryKind66()) {
                    return true;
                }
            }
        }
        if (matchBooleanTermTail()) {
            return true;
        }
        return false;
    }


    /**
     * Fits any value expression primary, trying literal, set function, function call, mapping
     * name, parenthesised expression and column reference in turn.
     */
    private final boolean matchUPart() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchLiteral()) {
            jj_scanpos = xsp;
            if (matchCharValueStart()) {
                jj_scanpos = xsp;
                if (matchBeginColumn()) {
                    jj_scanpos = xsp;
                    if (matchMappingName()) {
                        jj_scanpos = xsp;
                        if (matchNamePart()) {
                            jj_scanpos = xsp;
                            if (matchRowVal2()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Fits a literal.
     */
    private final boolean matchLiteral() {
        if (matchPrintTree()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a collate clause.
     */
    private final boolean matchRowVal1Alt() {
        if (matchRowVal1()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a subquery.
     */
    private final boolean matchBooleanTerm1Alt() {
        if (matchBooleanTermTail()) {
            return true;
        }
        return false;
    }


    /**
     * Fits the match_predicate sequence: a row value, kind 49, optional kind 62, optional kind 64
     * or 44, then a subquery.
     */
    private final boolean matchLocalIdPart() {
        Token xsp;
        if (matchBooleanFactor()) {
            return true;
        }
        if (matchKind(49)) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind(62)) {
            jj_scanpos = xsp;
        }
        xsp = jj_scanpos;
        if (matchCountAstId()) {
            jj_scanpos = xsp;
        }
        if (matchBooleanTermTail()) {
            return true;
        }
        return false;
    }


    /**
     * Fits a parenthesised row value list: kind 15, the list, then kind 16.
     */
    private final boolean matchParenBooleanTerm() {
        if (matchKind(15)) {
            return true;
        }
        if (matchBooleanTerm()) {
            return true;
        }
        if (matchKind(16)) {
            return true;
        }
        return false;
    }


    /**
     * Fits one kind-65 token, the "SOME" quantifier.
     */
    private final boolean matchInPart2() {
        if (matchKind(65)) {
            return true;
        }
        return false;
    }


    /**
     * Predicts one more name-and-separator pair in column_reference; with a budget of 2, matching
     * both tokens ends the scan as a success.
     */
    private final boolean matchIdentLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchIdentDot();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits a character factor: a value expression primary followed by an optional collate clause.
     */
    private final boolean matchUAndV() {
        Token xsp;
        if (matchU()) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchRowVal1Alt()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Makes the kind-30 tail of a character expression optional; it returns false on every path.
     */
    private final boolean matchZPart() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchConcatTail()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits one tail step: kind 30, a character factor, then an optional further step.
     */
    private final boolean matchConcatTail() {
        if (matchKind(30)) {
            return true;
        }
        if (matchUAndV()) {
            return true;
        }
        if (matchZPart()) {
            return true;
        }
        return false;
    }


    /**
     * Makes one additive tail step optional; it returns false on every path.
     */
    private final boolean matchStrPart() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchStr()) {
            jj_scanpos = xsp;
        }
        return false;
    }


    /**
     * Fits the truth-value tail boolean_factor accepts: kind 46, optional kind 53, then one of
     * kinds 60, 43 or 61.
     */
    private final boolean matchOptionalKind46() {
        Token xsp;
        if (matchKind(46)) {
            return true;
        }
        xsp = jj_scanpos;
        if (matchKind(53)) {
            jj_scanpos = xsp;
        }
        xsp = jj_scanpos;
        if (matchKind(60)) {
            jj_scanpos = xsp;
            if (matchKind(43)) {
                jj_scanpos = xsp;
                if (matchKind(61)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Fits one token of kind 29 or 20, comp_op's optional leading token.
     */
    private final boolean matchKind29Part() {
        Token xsp;
        xsp = jj_scanpos;
        if (matchKind(29)) {
            jj_scanpos = xsp;
            if (matchKind(20)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fits a boolean term: one factor followed by optional kind-33 steps.
     */
    private final boolean matchBooleanTermBody() {
        if (matchTokenImage()) {
            return true;
        }
        if (matchHasAtOpt()) {
            return true;
        }
        return false;
    }


    /**
     * Fits kind 81 followed by kind 18, one qualifier in a column reference.
     */
    private final boolean matchIdentDot() {
        if (matchKind(81)) {
            return true;
        }
        if (matchKind(18)) {
            return true;
        }
        return false;
    }


    /**
     * Predicts the fixed set-function sequence for set_function_specification.
     */
    private final boolean matchBeginLineLookahead(int xla) {
        jj_la = xla;
        jj_lastpos = jj_scanpos = token;
        try {
            return !matchBeginLine();
        } catch (LookaheadSuccess ls) {
            return true;
        }
    }


    /**
     * Fits the unique_predicate shape.
     */
    private final boolean matchNotTermPart() {
        if (matchNotTerm()) {
            return true;
        }
        return false;
    }


    /**
     * Consumes kind 19 and a kind-81 name and keeps only that name's image, so the referenced
     * query itself is not parsed here.
     */
    public final Subquery subquery() throws ParseException {
        Token t;
        jj_consume_token(19);
        t = jj_consume_token(81);
        Subquery s = new Subquery();
        s.name = t.image;
        return s;
    }

    /**
     * A parenthesised list, type 1, is tried before a single element, so "15 a 16" fits the list
     * scan and becomes a one-element list, not a parenthesised expression. When neither scan fits,
     * ParseException is raised; the element branch leaves type as RowValueConstructor initialises
     * it.
     */
    public final RowValueConstructor row_value_constructor() throws ParseException {
        RowValueConstructor r = new RowValueConstructor();
        if (matchBooleanLookahead(10)) {
            jj_consume_token(15);
            r.obj = row_value_constructor_list();
            jj_consume_token(16);
            r.type = 1;
        } else if (matchConditionStringLookahead(20)) {
            r.obj = row_value_constructor_element();
        } else {
            jj_consume_token(-1);
            throw new ParseException();
        }
        return r;
    }


    /**
     * Extends Error, so it passes through the boolean scan methods without a throws clause and is
     * not caught by catch (Exception) blocks such as the one in main.
     */
    private static final class LookaheadSuccess extends java.lang.Error {
    }

    /**
     * Advances by one token, buffered or freshly fetched, and clears jj_ntk; on a kind mismatch it
     * restores the previous token before throwing, so a failed consume leaves the cursor
     * unchanged.
     */
    final private Token jj_consume_token(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = token_source.getNextToken();
        jj_ntk = -1;
        if (token.kind == kind) {
            return token;
        }
        token = oldToken;
        throw generateParseException();
    }


    /**
     * Returns the token index positions ahead of the current token, or of jj_scanpos while
     * lookingAhead is true, fetching tokens as needed; index 0 returns the starting token itself.
     */
    final public Token getToken(int index) {
        Token t = lookingAhead ? jj_scanpos : token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) t = t.next;
            else t = t.next = token_source.getNextToken();
        }
        return t;
    }

    /**
     * Source of tokens for both consumption and lookahead; replaced by the token-manager form of
     * ReInit.
     */
    public SQLSearchConditionParserTokenManager token_source;
    SimpleCharStream jj_input_stream;
    /**
     * Last consumed token; its next links form the buffer that lookahead fills and later
     * consumption reuses.
     */
    public Token token;
    /**
     * Set by jj_ntk() to the peeked token.
     */
    public Token jj_nt;
    /**
     * Cached kind of the next token, or -1 when it has not been read since the last consume.
     */
    private int jj_ntk;
    /**
     * jj_scanpos is the scan cursor during lookahead; jj_lastpos is the furthest token reached in
     * the current scan, where fetching and budget use happen.
     */
    private Token jj_scanpos, jj_lastpos;
    /**
     * Tokens still allowed in the current scan; matchKind throws jj_ls when it reaches zero on a
     * matching frontier token.
     */
    private int jj_la;
    public boolean lookingAhead = false;
    /**
     * One preallocated instance is thrown for every successful lookahead, so no new exception is
     * created per scan.
     */
    final private LookaheadSuccess jj_ls = new LookaheadSuccess();

}
