/*
 * Reads a declarative text description and builds a tree of JetObject instances from it, returning
 * the root. TypeDeclaration creates the root, declareStatement creates each nested child by
 * reflection, and setStatement assigns property values. All of these pull tokens through
 * consumeToken and peekKind, which walk a linked list of Token objects fed by the token manager.
 * Objects are stored in objectsByName under dotted names built from scopeStack, which
 * ClassBodyDeclaration pushes and pops around each body. References to objects not yet declared
 * are queued and resolved by parse after the whole input is read. The expression methods only
 * check syntax and build no values.
 */
package jet.jetc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;

class JetCParser implements JetCParserConstants {
// Objects constructed so far, keyed by their qualified name.
private Hashtable objectsByName = new Hashtable();

// As we build up an object stack, we use this Stack to track
// the name scope of that stack.  Initially, it is empty.
private Stack scopeStack = new Stack();

// Set statements get executed immediately, but referenced may
// not have been initialized yet.  We want to wait and set them
// later.  These are links to the objects for these assignment statements.
private Vector pendingReferences = new Vector();

// mode passed to parse()
private int parseMode = 65540;

// stream tokenizer
public JetCParserTokenManager token_source;
/**
 * Character source for the token manager. The constructor that takes a token manager leaves it
 * null, so the stream-based ReInit overloads need a parser built from a stream.
 */
SimpleCharStream charStream;
/**
 * token is the last consumed token and the head of the look-ahead list; jj_nt is the next token as
 * last seen by peekKind.
 */
public Token token, jj_nt;


  /**
   * Parses one EqualityExpression followed by any number of kind-103 tokens each followed by
   * another. When any other kind comes next, the current tokenIndex is written to expectedAt[13],
   * so an error at that position can list this choice as an alternative. The other binary-operator
   * methods below follow the same loop shape with their own slots.
   */
  final public void AndExpression() throws ParseException {
    EqualityExpression();
    label_5:
    while (true) {
      // A currentKind of -1 means the next token has not been peeked yet. peekKind fills the cache
      // and consumeToken clears it, so repeated switches on one token fetch it only once.
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 103:
        ;
        break;
      default:
        expectedAt[13] = tokenIndex; break label_5;
      }
      consumeToken(103);
      EqualityExpression();
    }
  }

  final public void RelationalExpression() throws ParseException {
    ShiftExpression();
    label_6:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 85:
      case 86:
      case 92:
      case 93:
        ;
        break;
      default:
        expectedAt[16] = tokenIndex; break label_6;
      }
      // The first switch only admits the four operator kinds, so this switch just picks which of
      // them to consume.
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 85:
        consumeToken(85);
        break;
      case 86:
        consumeToken(86);
        break;
      case 93:
        consumeToken(93);
        break;
      case 92:
        consumeToken(92);
        break;
      default:
        expectedAt[17] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
      ShiftExpression();
    }
  }

  final public void MultiplicativeExpression() throws ParseException {
    UnaryExpression();
    label_8:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 102:
      case 101:
      case 106:
        ;
        break;
      default:
        expectedAt[22] = tokenIndex; break label_8;
      }
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 106:
        consumeToken(106);
        break;
      case 102:
        consumeToken(102);
        break;
      case 101:
        consumeToken(101);
        break;
      default:
        expectedAt[23] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
      UnaryExpression();
    }
  }

  /**
   * Accepts a chain of kind-99 or kind-100 prefixes, or a kind-97 or kind-98 form; any other
   * leading kind throws. For example, 99 99 97 followed by a literal is accepted through two
   * recursive calls and then PreIncrementExpression.
   */
  final public void UnaryExpression() throws ParseException {
    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 99:
    case 100:
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 99:
        consumeToken(99);
        break;
      case 100:
        consumeToken(100);
        break;
      default:
        expectedAt[24] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
      UnaryExpression();
      break;
    case 97:
      PreIncrementExpression();
      break;
    case 98:
      PreDecrementExpression();
      break;
    default:
      expectedAt[25] = tokenIndex; consumeToken(-1);
      throw new ParseException();
    }
  }

  /**
   * parseMode is stored before parsing starts because setStatement reads it while the tree is
   * being built. After the root body, the next token must be of kind 0, or consumeToken throws.
   */
  final public JetObject parse(int iParseMode) throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        JetObject rootObj;
        SetReferenceStatement nextRef;

    parseMode = iParseMode;
    rootObj = TypeDeclaration();
    consumeToken(0);
        // Only roots that implement JetRootable get a naming system created; other root classes
        // are returned as they are.
        if (rootObj instanceof JetRootable) {
            // Make sure this JetRoot gets named
            rootObj.createNamingSystemB();
        }
        // Post-parse processing of assignment statements
        for (int i = 0; i < pendingReferences.size(); i++) {
            // Entries are applied in the order their set statements appeared. The whole tree
            // exists by now, so names declared later in the text can be found. A false result from
            // setInstanceName stops the loop with an error naming the property token's line and
            // end column.
            nextRef = (SetReferenceStatement)pendingReferences.elementAt(i);
            if (nextRef.value == null)
                nextRef.ref.setObject(null);
            else if (!nextRef.ref.setInstanceName(nextRef.value)) {
                throw new ParseException("Error refernce " + nextRef.ref.getName() + " = "+ nextRef.value +
                " at line " + nextRef.row + " column " + nextRef.col + ".");
            }
        }
    return rootObj;
  }

  /**
   * The literal after kind 97 is parsed, but its value is discarded.
   */
  final public void PreIncrementExpression() throws ParseException {
    consumeToken(97);
    Literal();
  }

  /**
   * Pushing the parent's instance name means declareStatement registers children under the
   * parent's qualified path, and findObject searches from this scope outward. The loop ends at the
   * first token that begins neither a declare statement (kind 12) nor a set statement (kind 13),
   * and leaves that token for the caller to consume as the closing kind 78. The pop must match
   * this push for sibling scopes to stay correct.
   */
  final public void ClassBodyDeclaration(JetObject parent) throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        scopeStack.push(parent.getInstName());                  // Note the currently active object for scoping
    label_10:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 12:
      case 13:
        ;
        break;
      default:
        expectedAt[1] = tokenIndex; break label_10;
      }
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 13:
        setStatement(parent);
        break;
      case 12:
        declareStatement(parent);
        break;
      default:
        expectedAt[2] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
    }
        // Pop the Stack
        scopeStack.pop();
  }

  /**
   * Checks whether the next xla tokens match scanNameStart without consuming them. A match is
   * reported either by scanNameStart returning false or by LookaheadSuccess being thrown once the
   * window is full. The finally block records the attempt so an error report can replay it.
   */
  final private boolean lookahead(int xla) {
    // The scan window starts at the current token, so scanToken and scanLimit begin at the same
    // place.
    scanDepth = xla; scanLimit = scanToken = token;
    try {
      return (!scanNameStart());
    }
    catch (LookaheadSuccess ls) { return true; }
    finally { saveCall(0, xla); }
  }

  /**
   * Advances scanToken by one and returns true when its kind differs from kind. When scanToken is
   * at the furthest token read so far, scanDepth drops by one and the limit moves forward, pulling
   * a new token from the token manager if the list ends there. For example, with lookahead(2) and
   * next kinds 83 then 72: the first call lowers scanDepth to 1 and returns false; the second
   * lowers it to 0, matches at the limit, and throws lookaheadSignal, which lookahead turns into
   * true.
   */
  private final boolean advanceAndCheck(int kind) {
    // Move through the stream.
    if (scanToken == scanLimit) {
      // Just eaten another token
      scanDepth--;
      if (scanToken.next == null) {
        scanToken.next = token_source.getNextToken();
        scanToken = scanToken.next;
        scanLimit = scanToken;
      } else
        scanToken = scanLimit = scanToken.next;
    } else
      scanToken = scanToken.next;

    // Kludge to record Breaks in a sequence
    if (scanning) {
      // During a rescan, the distance from the current token to scanToken gives the position of
      // this kind within the expected sequence. The kind is recorded before the match test, so a
      // mismatching token is still listed.
      int i = 0; Token tok = token;
      while (tok != null && tok != scanToken) { i++; tok = tok.next; }
      if (tok != null) recordSequence(kind, i);
    }

    // Logic
    if (scanToken.kind != kind) return true;
    else if (scanDepth == 0 && scanToken == scanLimit)
      throw lookaheadSignal;
    return false;
  }

  /**
   * Builds expected-token sequences in seqBuffer, one position at a time. A kind at the position
   * right after the buffered ones (i equal to seqLength+1) is appended. Any other position flushes
   * the buffered sequence into expectedSets unless an equal array is already there, then starts a
   * new sequence of length i. Positions of 100 or more are ignored to fit the buffer. Calling with
   * i of 0 flushes without starting anything new. For example, 83 at i=1 and then 72 at i=2 buffer
   * [83, 72], which the final (0,0) call stores.
   */
  private void recordSequence(int kind, int i) {
    if (i >= 100) return;
    if (i == seqLength + 1) seqBuffer[seqLength++] = kind;
    else if (seqLength == 0) {
      return;
    }
    else {
      currentSeq = new int[seqLength];
      // A fresh array is copied out because seqBuffer is reused for the next sequence.
      for (int vecIdx = 0; vecIdx < seqLength; vecIdx++) currentSeq[vecIdx] = seqBuffer[vecIdx];
      Enumeration e = expectedSets.elements();
      boolean sequencePresent = false;
      while (e.hasMoreElements()) {
        int[] oldSeq = (int[])(e.nextElement());
        if (oldSeq.length == currentSeq.length) {
          sequencePresent = true;
          for (int vecIdx = 0; vecIdx < currentSeq.length; vecIdx++) {
            if (oldSeq[vecIdx] != currentSeq[vecIdx]) {
              sequencePresent = false;
              break;
            }
          }
        }
        if (sequencePresent) break;
      }
      if (!sequencePresent) expectedSets.addElement(currentSeq);
      if (i != 0) {
        seqLength = i;
        seqBuffer[seqLength - 1] = kind;
      }
    }
  }

  /**
   * Replays each saved lookahead whose expiry lies beyond tokenIndex, starting from the token
   * saved for it. The scanning flag makes advanceAndCheck record what each step expected. There is
   * one lookahead routine, so the outer loop runs once.
   */
  private final void rescanLookahead() {
    scanning = true;
    for (int xla = 0; xla < 1; xla++) {
      JJCalls anExp = jjCalls[xla];
      do {
        if (anExp.expiry > tokenIndex)
          { scanDepth = anExp.argument; scanToken = anExp.startToken;
            scanLimit = scanToken;
            switch (xla) {
              case 0: scanNameStart(); break;
            }
          }
      } while ((anExp = anExp.nextCall) != null);
    }
    scanning = false;
  }

        /**
         * Does nothing; this parser produces no trace output, so both tracing switches are empty.
         */
        public final void enable_tracing() {
        }

        public final void disable_tracing() {
        }


    /**
     * Joins the first qualLevel scope names, bottom of the stack first, each followed by a dot. A
     * value of -1 means the whole stack. With the stack [R, P], passing -1 gives "R.P.", passing 1
     * gives "R.", and passing 0 gives "".
     */
    private String qualifierPath(int qualLevel) {
        if (-1 == qualLevel)
            qualLevel = scopeStack.size();
        String path = "";
        for (int sci = 0; sci < qualLevel; sci++) {
            path += scopeStack.elementAt(sci) + ".";
        }
        return path;
    }

    /**
     * Tries the longest qualifier first and then shorter ones. With the stack [R, P] and name L,
     * it looks up "R.P.L" and then "R.L". The bare name alone is not tried, so an empty stack or a
     * match that exists only without a prefix yields null.
     */
    private JetObject findObject(String name) {
        Object   obj = null;
        int      cntqual;

        // When we resolve a name, we work from the stack of
        // object names back to the top, trying to match.
        for (cntqual = scopeStack.size(); cntqual > 0; cntqual--) {
            // We need a complete name for the object--we are always looking
            // for the next object that can be retrieved through scoping.
            obj = objectsByName.get(qualifierPath(cntqual) + name);
            if (obj != null)
                break;
        }
        return (JetObject)obj;
    }

  /**
   * Parses Names separated by kind-82 tokens; the names are not collected.
   */
  final public void NameList() throws ParseException {
    Name();
    label_14:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 82:
        ;
        break;
      default:
        expectedAt[5] = tokenIndex; break label_14;
      }
      consumeToken(82);
      Name();
    }
  }

  /**
   * An assignment operator after the conditional part makes the rest a right-nested Expression, so
   * a chain such as x = y = z groups from the right.
   */
  final public void Expression() throws ParseException {
    ConditionalExpression();

    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 111:
    case 112:
    case 113:
    case 114:
    case 115:
    case 116:
    case 117:
    case 118:
    case 119:
    case 120:
    case 110:
    case 84:
      AssignmentOperator();
      Expression();
      break;
    default:
      expectedAt[6] = tokenIndex;
    }
  }

  /**
   * A kind-89 token starts the two-branch form: an Expression, a kind-90 token, and then another
   * ConditionalExpression.
   */
  final public void ConditionalExpression() throws ParseException {
    ConditionalOrExpression();

    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 89:
      consumeToken(89);
      Expression();
      consumeToken(90);
      ConditionalExpression();
      break;
    default:
      expectedAt[8] = tokenIndex;
    }
  }

    /**
     * Builds a tree from the file named by the first argument, using the default parse mode. The
     * result is discarded, and any exception, including a missing argument, is caught with no
     * output.
     */
    public static void main(String args[])
    {
        try {
            JetCParser parser = new JetCParser(new DataInputStream(new FileInputStream(args[0])));
            parser.parse(parser.parseMode);
        }
        catch (Exception e) {
        }
    }




  final public Token NullLiteral() throws ParseException {
    return consumeToken(44);
  }

  /**
   * Concatenates consecutive kind-71 tokens into one value. Each token loses its first and last
   * character, and only a backslash-n pair at the very end of a piece becomes a real newline. For
   * example, the pieces "ab\n" and "cd" give ab, a newline, then cd. Escapes elsewhere in a piece
   * are kept as written.
   */
  final public String StringLiteral() throws ParseException {
    Token t = null;
    int i;
    String astrToAdd = null;
    String result = "";

    label_16:
    while (true) {
      t = consumeToken(71);
                                                          // NB relies on string terminated with double quotes
                                                        astrToAdd = t.image.substring(1, t.image.length() - 1);
                                                        // Translate newlines as necessary
                                                        if (astrToAdd.endsWith("\\n")) {
                                                            i = astrToAdd.length() - 2;
                                                            astrToAdd = astrToAdd.substring(0, i);
                                                            astrToAdd += "\n";
                                                        }
                                                        result += astrToAdd;
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 71:
        ;
        break;
      default:
        expectedAt[28] = tokenIndex; break label_16;
      }
      // String Literals can appear on multiple lines
    }
    return result;
  }

  /**
   * Reuses the first entry in the chain whose expiry is not beyond tokenIndex, or appends a new
   * one at the end. The expiry is tokenIndex plus amount minus the depth left unused. For example,
   * a two-token lookahead that fails at its first token leaves scanDepth at 1, so the entry
   * expires one token later.
   */
  final private void saveCall(int routine, int amount) {
    JJCalls p = jjCalls[routine];
    while (p.expiry > tokenIndex) {
      if (p.nextCall == null) { p = p.nextCall = new JJCalls(); break; }
      p = p.nextCall;
    }
    p.expiry = tokenIndex +  amount - scanDepth; p.startToken = token; p.argument = amount;
  }

  /**
   * Moves to the next token, pulling from the token manager when the list ends, and clears the
   * kind cache. On a match, it counts the token and every 100 matches drops the start tokens of
   * expired lookahead entries so they no longer hold old tokens. On a mismatch, it restores the
   * previous token, notes the expected kind and throws a detailed exception. Passing -1 sets no
   * single kind, so the report then comes from the expectedAt entries alone.
   */
  final private Token consumeToken(int kind) throws ParseException {
    Token oldToken; int i;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    currentKind = -1;
    if (token.kind == kind) {
      tokenIndex++;
      if (++tokenCounter > 100) {
        tokenCounter = 0;
        for (i = 0; i < jjCalls.length; i++) {
          JJCalls c = jjCalls[i];
          while (c != null) {
            if (c.expiry < tokenIndex) c.startToken = null;
            c = c.nextCall;
          }
        }
      }
      return token;
    }
    token = oldToken;
    failedKind = kind;
    throw generateParseException();
  }

  /**
   * Index 0 returns the current token itself; larger indexes read ahead, extending the list as
   * needed without consuming anything.
   */
  final public Token getToken(int index) {
    Token t = lookingAhead ? scanToken : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Returns the raw token image for every kind except strings, which come back processed by
   * StringLiteral without their quotes.
   */
  final public String Literal() throws ParseException {
    Token t = null;
    String sStrConst = null;

    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 29:
    case 59:
      t = BooleanLiteral();
      break;
    case 64:
      t = consumeToken(64);
      break;
    case 70:
      t = consumeToken(70);
      break;
    case 68:
      t = consumeToken(68);
      break;
    case 44:
      t = NullLiteral();
      break;
    case 71:
      sStrConst = StringLiteral();
      break;
    default:
      expectedAt[26] = tokenIndex; consumeToken(-1);
      throw new ParseException();
    }
    if (sStrConst != null)
        // Return the appropriately parsed string as value of Literal.
        return sStrConst;
    return t.image;
  }

  /**
   * Parses kind 12, a dotted class name, an instance name given as kind 72 or kind 71, and kind
   * 84. It then instantiates that class, which must have an accessible no-argument constructor and
   * be a JetObject, while the parent must be a JetContainable. The body follows between kinds 77
   * and 78, then kind 81.
   */
  final public void declareStatement(JetObject parent) throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    String  declarationType = null, instanceName, unquotedName;
    Token   t = null;
    JetObject    o;

    consumeToken(12);
    declarationType = Name();
    switch (currentKind != -1 ? currentKind: peekKind()) {
    case 72:
      t = consumeToken(72);
      break;
    case 71:
      t = consumeToken(71);
      break;
    default:
      expectedAt[4] = tokenIndex; consumeToken(-1);
      throw new ParseException();
    }
    consumeToken(84);
                                        instanceName = t.image;
                                        o = (JetObject) Class.forName(declarationType).newInstance();
                                        o.setEditable();                 // Are editable by default.
                                        // Translate the name to unlquoted before naming the object
                                        if (instanceName.startsWith("\"") && instanceName.endsWith("\"")) {
                                            instanceName = instanceName.substring(1, instanceName.length() - 1);
                                        }
                                        // The key uses the parent's scope, which
                                        // ClassBodyDeclaration pushed: declaring L inside root R
                                        // stores "R.L". A repeated name replaces the table entry,
                                        // but the earlier object stays in its parent. The object
                                        // is registered before its own body is parsed, so
                                        // references inside that body can already find it.
                                        o.setInstName(instanceName);
                                        // Record this object in our table.
                                        objectsByName.put(qualifierPath(-1) + instanceName, o);
                                        ((JetContainable)parent).add(o);
    consumeToken(77);
    ClassBodyDeclaration(o);
    consumeToken(78);
    consumeToken(81);
  }

  /**
   * An empty Token is the head of the list, so the first consumeToken reads the first real token.
   * Every expectedAt slot starts at -1 so none matches the starting tokenIndex of 0.
   */
  public JetCParser(InputStream stream) {
    charStream = new SimpleCharStream(stream, 1, 1);
    token_source = new JetCParserTokenManager(charStream);
    token = new Token();
    currentKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 29; i++) expectedAt[i] = -1;
    for (int i = 0; i < jjCalls.length; i++) jjCalls[i] = new JJCalls();
  }

  /**
   * Resets only the tokenizer and lookahead state. objectsByName, scopeStack, pendingReferences
   * and parseMode keep what earlier parses left in them.
   */
  public void ReInit(InputStream stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    currentKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 29; i++) expectedAt[i] = -1;
    for (int i = 0; i < jjCalls.length; i++) jjCalls[i] = new JJCalls();
  }

  public JetCParser(Reader stream) {
    charStream = new SimpleCharStream(stream, 1, 1);
    token_source = new JetCParserTokenManager(charStream);
    token = new Token();
    currentKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 29; i++) expectedAt[i] = -1;
    for (int i = 0; i < jjCalls.length; i++) jjCalls[i] = new JJCalls();
  }

  public void ReInit(Reader stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    currentKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 29; i++) expectedAt[i] = -1;
    for (int i = 0; i < jjCalls.length; i++) jjCalls[i] = new JJCalls();
  }

  public JetCParser(JetCParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    currentKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 29; i++) expectedAt[i] = -1;
    for (int i = 0; i < jjCalls.length; i++) jjCalls[i] = new JJCalls();
  }

  public void ReInit(JetCParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    currentKind = -1;
    tokenIndex = 0;
    for (int i = 0; i < 29; i++) expectedAt[i] = -1;
    for (int i = 0; i < jjCalls.length; i++) jjCalls[i] = new JJCalls();
  }

  /**
   * Joins kind-72 tokens separated by kind 83 into a dotted string, so a . b . c gives "a.b.c".
   * The two-token lookahead makes sure a kind-83 token is consumed only when a kind-72 token
   * follows it.
   */
  final public String Name() throws ParseException {
    Token t;
        String name = null;
    t = consumeToken(72);
        name = t.image;
    label_28:
    while (true) {
      if (lookahead(2)) {
        ;
      } else {
        break label_28;
      }
      consumeToken(83);
      name += ".";
      t = consumeToken(72);
        name += t.image;
    }
    return name;
  }

  /**
   * Parses kind 21, the root instance name, an optional kind 28 followed by a class name, and a
   * body between kinds 77 and 78. Without the kind-28 part, the fixed default class is created.
   * The scope stack is empty at this point, so the root is stored under its bare name. No kind-81
   * token follows the body, unlike declareStatement.
   */
  final public JetObject TypeDeclaration() throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
    Token t;
    String instanceName, unquotedName, extendedClass = null;
    JetObject o;

    consumeToken(21);
    t = consumeToken(72);
    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 28:
      consumeToken(28);
      extendedClass = Name();
      break;
    default:
      expectedAt[0] = tokenIndex;
    }
    instanceName = t.image;
    if (extendedClass == null)
        extendedClass = "jet.report.JetRptReportPanel";
    o = (JetObject) Class.forName(extendedClass).newInstance();
    o.setEditable();                 // Are editable by default.
    o.setInstName(instanceName);
    objectsByName.put(instanceName, o);
    consumeToken(77);
    ClassBodyDeclaration(o);
    consumeToken(78);
    return o;
  }

  final public void ConditionalOrExpression() throws ParseException {
    ConditionalAndExpression();
    label_12:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 95:
        ;
        break;
      default:
        expectedAt[9] = tokenIndex; break label_12;
      }
      consumeToken(95);
      ConditionalAndExpression();
    }
  }

  final public void InclusiveOrExpression() throws ParseException {
    ExclusiveOrExpression();
    label_10:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 104:
        ;
        break;
      default:
        expectedAt[11] = tokenIndex; break label_10;
      }
      consumeToken(104);
      ExclusiveOrExpression();
    }
  }

  final public void ExclusiveOrExpression() throws ParseException {
    AndExpression();
    label_11:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 105:
        ;
        break;
      default:
        expectedAt[12] = tokenIndex; break label_11;
      }
      consumeToken(105);
      AndExpression();
    }
  }

  final public void EqualityExpression() throws ParseException {
    RelationalExpression();
    label_7:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 91:
      case 94:
        ;
        break;
      default:
        expectedAt[14] = tokenIndex; break label_7;
      }
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 94:
        consumeToken(94);
        break;
      case 91:
        consumeToken(91);
        break;
      default:
        expectedAt[15] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
      RelationalExpression();
    }
  }

  final public void ShiftExpression() throws ParseException {
    AdditiveExpression();
    label_9:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 109:
      case 108:
      case 107:
        ;
        break;
      default:
        expectedAt[18] = tokenIndex; break label_9;
      }
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 107:
        consumeToken(107);
        break;
      case 109:
        consumeToken(109);
        break;
      case 108:
        consumeToken(108);
        break;
      default:
        expectedAt[19] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
      AdditiveExpression();
    }
  }

  final public void AdditiveExpression() throws ParseException {
    MultiplicativeExpression();
    label_20:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 99:
      case 100:
        ;
        break;
      default:
        expectedAt[20] = tokenIndex; break label_20;
      }
      switch (currentKind != -1 ? currentKind: peekKind()) {
      case 99:
        consumeToken(99);
        break;
      case 100:
        consumeToken(100);
        break;
      default:
        expectedAt[21] = tokenIndex; consumeToken(-1);
        throw new ParseException();
      }
      MultiplicativeExpression();
    }
  }

  /**
   * Parses kind 13, a property name, kind 84, a value and kind 81. A Literal or Name value gives a
   * string; the Expression form leaves valueToSet null, so that statement assigns nothing. A
   * property name the object does not recognise is skipped without error.
   */
  final public void setStatement(JetObject o) throws ParseException {
    Token varToSet = null;
    String valueToSet = null;
    String sName = null;
    JetProperty pvar = null;
    JetObject subObj = null;

    consumeToken(13);
    varToSet = consumeToken(72);
    consumeToken(84);
    switch (currentKind != -1 ? currentKind: peekKind()) {
    case 29:
    case 44:
    case 59:
    case 64:
    case 68:
    case 70:
    case 71:
      valueToSet = Literal();
      break;
    case 72:
      valueToSet = Name();
      break;
    case 97:
    case 98:
    case 99:
    case 100:
      Expression();
      break;
    default:
      expectedAt[3] = tokenIndex; consumeToken(-1);
      throw new ParseException();
    }
    consumeToken(81);
                                pvar = o.nameToProperty(varToSet.image);
                                if (pvar != null && valueToSet != null) {
                                    if (pvar instanceof JetReference) {
                                        // For reference properties, the value "null" clears the
                                        // reference. A name already declared earlier in the text
                                        // is linked at once; otherwise the link is queued for
                                        // parse to resolve after the tree is complete.
                                        if (valueToSet.equals("null")) {
                                            ((JetReference)pvar).setReference(null);
                                        } else {
                                            subObj = findObject(valueToSet);
                                            if (subObj != null) {           // Resolved now
                                                ((JetReference)pvar).setReference(subObj);
                                            } else {                        // Do it later
                                                // The line number and end column of the property
                                                // token are kept for the error message if the name
                                                // never resolves.
                                                pendingReferences.addElement(new SetReferenceStatement((JetReference)pvar, valueToSet, varToSet.beginLine, varToSet.endColumn));
                                            }
                                        }
                                    } else {                                // Not a reference variable--


                                        // what values should we use for setting the variable.
                                        if (valueToSet.startsWith("$$")) {
                                            if (pvar != null) {
                                                // The text after "$$" is passed on as the
                                                // source this property changes by.
                                                pvar.setChangeByObject(valueToSet.substring(2));
                                            }
                                        } else {
                                            // Not a "$$" value, it is an actual value.
                                            if ((parseMode == 65540) && pvar != null && pvar instanceof JetUnitNumber) {
                                                // Rescale the integer value before storing it
                                                int nval = 0;
                                                // An empty value counts as 0. Text that is not an
                                                // integer makes Integer.parseInt throw
                                                // NumberFormatException, which passes out instead of
                                                // a ParseException.
                                                if (valueToSet != null && valueToSet.length() != 0)
                                                    nval = Integer.parseInt(valueToSet);
                                                // The value is scaled by 5760/65535 and rounded:
                                                // 65535 becomes 5760, and 1000 becomes 87.89, which
                                                // rounds to 88.
                                                int newval = (int)Math.round(nval * (5760d / 65535d));
                                                ((Integerable)pvar).setInt(newval);
                                            } else {
                                                // Let the property parse the string itself.
                                                if (pvar  != null)
                                                    pvar.setUnitValue(valueToSet);
                                            }
                                        }
                                    }
                                }



  }

  final public Token BooleanLiteral() throws ParseException {
    Token t = null;
    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 29:
      t = consumeToken(29);
      break;
    case 59:
      t = consumeToken(59);
      break;
    default:
      expectedAt[27] = tokenIndex; consumeToken(-1);
      throw new ParseException();
    }
    return t;
  }

  /**
   * Returns true on the first mismatch, checking kind 83 and then kind 72.
   */
  final private boolean scanNameStart() {
    if (advanceAndCheck(83)) return true;
    if (advanceAndCheck(72)) return true;
    return false;
  }

  // Get the next Token.
  final public Token getNextToken() {
    // Advances by one token and counts it without checking its kind.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    currentKind = -1; tokenIndex++;
    return token;
  }

  // Peek at the kind of the next Token.
  final private int peekKind() {
    if ((jj_nt = token.next) == null)
      return (currentKind = (token.next = token_source.getNextToken()).kind);
    return (currentKind = jj_nt.kind);
  }

  /**
   * Collects the kinds that could have come next at the failing position. These are the kind
   * consumeToken was asked for, plus every kind allowed by each choice point whose expectedAt slot
   * equals the current tokenIndex. Each kind becomes a one-element sequence. The lookahead rescan
   * then adds longer sequences, and recordSequence(0, 0) flushes the last one.
   */
  public ParseException generateParseException() {
    expectedSets.removeAllElements();
    boolean[] la1Tokens = new boolean[121];
    for (int i = 0; i < 121; i++) la1Tokens[i] = false;
    if (failedKind >= 0) { la1Tokens[failedKind] = true; failedKind = -1; }
    for (int i = 0; i < 29; i++) {
      if (expectedAt[i] == tokenIndex) {
        for (int j = 0; j < 32; j++) {
          // Bit j of the four tables maps to kinds j, 32+j, 64+j and 96+j; for example, bit 3 of
          // tokenSetC marks kind 67.
          if ((tokenSetA[i] & (1 << j)) != 0) la1Tokens[j] = true;
          if ((tokenSetB[i] & (1 << j)) != 0) la1Tokens[32+j] = true;
          if ((tokenSetC[i] & (1 << j)) != 0) la1Tokens[64+j] = true;
          if ((tokenSetD[i] & (1 << j)) != 0) la1Tokens[96+j] = true;
        }
      }
    }
    for (int i = 0; i < 121; i++) {
      if (la1Tokens[i]) {
        currentSeq = new int[1];
        currentSeq[0] = i;
        expectedSets.addElement(currentSeq);
      }
    }
    seqLength = 0;
    rescanLookahead();
    recordSequence(0, 0);

    int[][] expectedTokenSequences = new int[expectedSets.size()][];
    for (int i = 0; i < expectedSets.size(); i++) {
      expectedTokenSequences[i] = (int[])(expectedSets.elementAt(i));
    }
    return new ParseException(token, expectedTokenSequences, JetCParserConstants.tokenImage);
  }

  final public void AssignmentOperator() throws ParseException {
    switch (currentKind == -1 ? peekKind() : currentKind) {
    case 84:
      consumeToken(84);
      break;
    case 110:
      consumeToken(110);
      break;
    case 111:
      consumeToken(111);
      break;
    case 112:
      consumeToken(112);
      break;
    case 113:
      consumeToken(113);
      break;
    case 114:
      consumeToken(114);
      break;
    case 115:
      consumeToken(115);
      break;
    case 116:
      consumeToken(116);
      break;
    case 117:
      consumeToken(117);
      break;
    case 118:
      consumeToken(118);
      break;
    case 119:
      consumeToken(119);
      break;
    case 120:
      consumeToken(120);
      break;
    default:
      expectedAt[7] = tokenIndex; consumeToken(-1);
      throw new ParseException();
    }
  }

  final public void ConditionalAndExpression() throws ParseException {
    InclusiveOrExpression();
    label_11:
    while (true) {
      switch (currentKind == -1 ? peekKind() : currentKind) {
      case 96:
        ;
        break;
      default:
        expectedAt[10] = tokenIndex; break label_11;
      }
      consumeToken(96);
      InclusiveOrExpression();
    }
  }

  final public void PreDecrementExpression() throws ParseException {
    consumeToken(98);
    Literal();
  }

  // Token index at which each choice point was last reached
  private final int expectedAt[] = new int[29];

/**
 * Indexed by choice point, like expectedAt; each int is a 32-bit set of token kinds, and
 * tokenSetB, tokenSetC and tokenSetD cover the next three ranges of 32 kinds.
 */
private static int[] tokenSetA;

static {
   initTokenSetA();
}

private static void initTokenSetA() {
int[] v = new int[29];
v[0] = 0x10000000;
v[1] = 0x3000;
v[2] = 0x3000;
v[3] = 0x20000000;
v[26] = 0x20000000;
v[27] = 0x20000000;
tokenSetA = v;
}

private static int[] tokenSetB;

static {
   initTokenSetB();
}

private static void initTokenSetB() {
int[] v = new int[29];
v[3] = 0x8001000;
v[26] = 0x8001000;
v[27] = 0x8000000;
tokenSetB = v;
}

private static int[] tokenSetC;

static {
   initTokenSetC();
}

private static void initTokenSetC() {
int[] v = new int[29];
v[3] = 0x1d1;
v[4] = 0x180;
v[5] = 0x40000;
v[6] = 0x100000;
v[7] = 0x100000;
v[8] = 0x2000000;
v[9] = 0x80000000;
v[14] = 0x48000000;
v[15] = 0x48000000;
v[16] = 0x30600000;
v[17] = 0x30600000;
v[26] = 0xd1;
v[28] = 0x80;
tokenSetC = v;
}

private static int[] tokenSetD;

static {
   initTokenSetD();
}

private static void initTokenSetD() {
int[] v = new int[29];
v[3] = 0x1e;
v[6] = 0x1ffc000;
v[7] = 0x1ffc000;
v[10] = 0x1;
v[11] = 0x100;
v[12] = 0x200;
v[13] = 0x80;
v[18] = 0x3800;
v[19] = 0x3800;
v[20] = 0x18;
v[21] = 0x18;
v[22] = 0x460;
v[23] = 0x460;
v[24] = 0x18;
v[25] = 0x1e;
tokenSetD = v;
}

  // Local variables for backing up the token stream for lookaheads
  final private JJCalls[] jjCalls = new JJCalls[1];
  /**
   * When true, getToken counts from scanToken instead of from the consumed token.
   */
  public boolean lookingAhead = false;
  private boolean scanning = false;
  /**
   * scanToken is the token being examined; scanLimit is the furthest token reached in the current
   * window.
   */
  private Token scanToken, scanLimit;
  /**
   * Number of tokens still allowed in the current lookahead window; reaching 0 on a match ends the
   * scan.
   */
  private int scanDepth;
  /**
   * One chain per lookahead routine, holding enough to replay a past lookahead. An entry is reused
   * once its expiry is no longer beyond tokenIndex.
   */
  static final class JJCalls {
    int             expiry;            // Index at which this request has expired
    JJCalls         nextCall;          // Next call request in the chain
    Token           startToken;        // Token at which this request starts
    int             argument;          // No. of tokens for the request
  }

// Exceptions used for lookahaeds and rescans
static private final class LookaheadSuccess extends Error { }
/**
 * A single preallocated instance is thrown to end a scan early. As an Error, it passes through
 * scan methods that declare no exceptions.
 */
final private LookaheadSuccess lookaheadSignal = new LookaheadSuccess();

// For manipulating the token sequence
private int currentKind;
/**
 * Counts tokens moved past by consumeToken and getNextToken. It is compared with expectedAt slots
 * and lookahead expiries.
 */
private int tokenIndex;
/**
 * Counts matched tokens up to 100 between cleanups of expired lookahead entries.
 */
private int tokenCounter = 0;
/**
 * The kind that consumeToken last failed to match, or -1; generateParseException reads it and
 * resets it.
 */
private int failedKind = -1;

/**
 * Expected-token sequences for the error being built, as int arrays. It is cleared at the start of
 * each report.
 */
private Vector expectedSets = new Vector();

private int[] currentSeq;

/**
 * Holds the sequence being built by recordSequence; its 100 slots match the position cutoff there.
 */
private int[] seqBuffer = new int[100];

/**
 * Number of valid kinds in seqBuffer; 0 means no sequence is in progress.
 */
private int seqLength;

}
