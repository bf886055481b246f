/*
 * Translates parsed report formulas into Java source text for a class that extends JavaFormula,
 * printed through a PrintStream. Parser callbacks such as ADD, compare, cast and assign type-check
 * SymbolInfo operands by their numeric data type codes. They store the emitted Java expression in
 * the left operand's value, mark it with attribute 5 and return it. Statement builders append code
 * fragments to a formulaBlocks Vector owned by the caller, and finishFormula later prints those
 * fragments as one formula method. With a null writer, gencode stays false: the methods that test
 * it skip text building, but type checks still run. The shared tab counter sets indentation, so
 * begin and end calls must be made in matching pairs.
 */
package jet.formula;

import java.io.PrintStream;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * Per-instance state (strbuf, tab, loopDepth, formulaname) is shared by every emitter. Most
 * methods replace the strbuf field with a new buffer before using it, so text from an earlier call
 * is never carried over. Nothing in the class synchronizes access, so calls on one instance must
 * not be interleaved.
 */
@SuppressWarnings("unchecked")
public  class FormulatoJava
{
	/**
	 * Scratch buffer that most emitters reassign and fill. The finished text is then either
	 * printed straight to writer or copied into a formula block.
	 */
	protected StringBuffer	strbuf;
	/**
	 * Set to true by the constructor only when a writer is supplied. Methods that test it return
	 * early or skip setValue, so a run with gencode false validates types without producing Java
	 * text.
	 */
	protected boolean		gencode = false;
	/**
	 * Always holds a regulated name, set by setFormulaName or restoreFormulaName. It prefixes
	 * formula variables as name_sym, and FormulaHeader uppercases it to name the generated method.
	 */
	public String			formulaname;
	/**
	 * Used verbatim as the generated class name and its constructor name. It passes through
	 * regulateName_old, which only swaps characters for underscores.
	 */
	public String			reportname;
	public PrintStream		writer;
	/**
	 * Current indentation level. indent() emits tab + 1 tab characters, so level 0 still indents
	 * by one tab.
	 */
	int						tab					= 0;
	/**
	 * Number of temporary slots needed per data type code. declareTempVar allocates __tmp__[i]
	 * with maxtmpcnt[i] objects for codes 1 through 31, so entry 0 is never allocated.
	 */
	public int[]			maxtmpcnt			= new int[32];
	/**
	 * AggDesc entries in declaration order. An entry's position becomes the N in the generated
	 * __aggdesc__N field, and callAggregation refers back to it by that index.
	 */
	public Vector			aggdesc				= new Vector();
	/**
	 * Filled by bindFields, keyed by symbol name, so a repeated name replaces the earlier entry.
	 * declareField later emits one __fld__ field for each stored entry whose attr is 2, 6 or 9.
	 */
	public Hashtable		DbField				= new Hashtable(100);
	
	/**
	 * Fixed locale used when uppercasing method names, so the generated names do not depend on the
	 * JVM's default locale.
	 */
	private Locale              locale   = new Locale("EN","en");		
 
	/**
	 * Logger for the class. It is used in declareVar for unexpected variable kinds and in operand
	 * for debug output about string constants.
	 */
	private static JRLogger log              = (JRLogger) JRLogger
														.getLogger(FormulatoJava.class.getName());
	/**
	 * Nesting depth of for-loops built by buildForStatement, which increments it, and
	 * endForStatement, which decrements it. The break and continue checks read it through
	 * getLoopCount.
	 */
	private int				loopDepth			= 0;

	/**
	 * For each loop depth, records whether that for-loop had a condition and so left an extra
	 * brace open. Entries run from 0 to 31, so the nesting depth must stay below 32.
	 */
	private boolean[]		loopConditional		= new boolean[32];
	/**
	 * The three flag prefixes are joined with the current loopDepth. For example, the first loop
	 * at depth 1 declares bFirst_1, bBreak_1 and bContinue_1, so nested loops never share flag
	 * variables.
	 */
	private static String	firstPrefix			= "bFirst_";
	private static String	breakPrefix			= "bBreak_";
	private static String	continuePrefix		= "bContinue_";
	/**
	 * Java comparison operators, indexed by the CMP constants below. compare() inserts the chosen
	 * operator directly between the two operand texts, or between a compareTo result and 0.
	 */
	private static final String[]	compareOps	= { ">", "<", "==", "!=",
			">=", "<="					};
	/**
	 * Indices into compareOps. For two type-4 operands, compare() accepts only CMPE and CMPNE.
	 */
	public static final int			CMPG		= 0;
	public static final int			CMPL		= 1;
	public static final int			CMPE		= 2;
	public static final int			CMPNE		= 3;
	public static final int			CMPGE		= 4;
	public static final int			CMPLE		= 5;
	/**
	 * The AND and OR fragments close one parenthesis and open another. logical() supplies the
	 * outer pair, so a and b become "(a)&&(b)". The NOT fragment "!(" is closed by logical() with
	 * ")".
	 */
	private static final String		logicOps[]	= { ")&&(", ")||(", "!("		};
	/**
	 * Indices into logicOps that logical() receives as its operator argument.
	 */
	public static final int			AND			= 0;
	public static final int			OR			= 1;
    public static final int         NOT         = 2;
	/**
	 * Sign text indexed by the unary operator code. unary() uses it only in the FML_11 error
	 * message, and only code 0 produces negation.
	 */
	String[] signs = { "-", "+" };
	/**
	 * Range modes read by arraySubRange. An underscore before TO excludes the lower bound
	 * (begin+1), and a trailing underscore excludes the upper bound (end-1). The UPFROM modes run
	 * to length-1, and the UPTO modes start at 0.
	 */
	public static int				RANGETO			= 0;
	public static int				RANGE_TO		= 1;
	public static int				RANGETO_		= 2;
	public static int				RANGE_TO_		= 3;
	public static int				RANGEUPFROM		= 4;
	public static int				RANGEUPFROM_	= 5;
	public static int				RANGEUPTO		= 6;
	public static int				RANGEUPTO_		= 7;

	
	/**
	 * Temporary slot reference, indexed by data type and host. A symbol with data type 2 and host
	 * 3 gives "__tmp__[2][3]", an uncast DbValue element.
	 */
	final String					tmpRef(SymbolInfo symbol)
	{
		return "__tmp__[" + symbol.getDataType() + "][" + symbol.getHost() + ']';
	}
	
       /**
        * Indexing of a type-5 value or an array-typed value. It rewrites obj in place and returns
        * it, or returns null when either side is null.
        */
       SymbolInfo arrayElement(SymbolInfo obj, SymbolInfo index)
        throws Exception
       {
           if(obj == null || index == null)
               return null;
           // The index expression must have data type 1. Anything else fails with FML_12, which
           // names the index's actual type and the required type.
           if(index.getDataType() != 1)
               throw new Exception(JResource.getMessage("FML_12", new Object[] {
                   DataTypeDef.toString(index.getDataType()), DataTypeDef.toString(1)
               }));
           int type = obj.getDataType();
           // Type 5 is indexed with substring over one position. An index text of "2" gives
           // "(s).substring((int)(2), (int)(2+1))", and the data type stays 5.
           if(type == 5)
           {
               if(gencode)
                   obj.setValue((new StringBuffer()).append("(").append(operand(obj)).append(").substring((int)(").append(operand(index)).append("), (int)(").append(operand(index)).append("+1))").toString());
           } else
           if(DataTypeDef.isArray(type))
           {
               // Array codes sit 11 above their element code. For example, code 17 casts the
               // element to typeClass[6] and reads getDate(), and codes 18 and 19 use getTime()
               // and getTimestamp(). All other element types read .value.
               if(gencode)
                   switch(type - 11)
                   {
                   case 6:
                       obj.setValue((new StringBuffer()).append("((").append(DataTypeDef.typeClass[type - 11]).append(")").append(operand(obj)).append("[(int)").append(operand(index)).append("]).getDate()").toString());
                       break;

                   case 7:
                       obj.setValue((new StringBuffer()).append("((").append(DataTypeDef.typeClass[type - 11]).append(")").append(operand(obj)).append("[(int)").append(operand(index)).append("]).getTime()").toString());
                       break;

                   case 8:
                       obj.setValue((new StringBuffer()).append("((").append(DataTypeDef.typeClass[type - 11]).append(")").append(operand(obj)).append("[(int)").append(operand(index)).append("]).getTimestamp()").toString());
                       break;

                   default:
                       obj.setValue((new StringBuffer()).append("((").append(DataTypeDef.typeClass[type - 11]).append(")").append(operand(obj)).append("[(int)").append(operand(index)).append("]).value").toString());
                       break;
                   }
               // The expression now stands for one element, so its type drops to the element code.
               // Later operators then check against the element type rather than the array type.
               obj.setDataType(type - 11);
           } else
           {
               throw new Exception(JResource.getMessage("FML_13", DataTypeDef.toString(type)));
           }
           // The sum flag survives only if both the container and the index had it. Attribute 5
           // makes operand() return the stored expression text from now on.
           obj.setSum(obj.IsSum() && index.IsSum());
           obj.setAttr(5);
           return obj;
       }

    /**
     * Opens a while-do loop block. The condition text depends on attr: attr 1 uses the symbol name
     * as written, attr 5 uses the expression already built, and other attrs test the null flag
     * before reading the value.
     */
    public void beginWhileLoopStatement(SymbolInfo stat, Vector formulaBlocks)
    {
        if(!gencode)
        {
            return;
        } else
        {
            String boolstr = "";
            int stattype = stat.getAttr();
            if(stattype == 1)
                boolstr = stat.getSymName();
            else
            if(stattype == 5)
                boolstr = stat.getValue();
            else
                boolstr = (new StringBuffer()).append("!").append(nullFlag(stat)).append(" && ").append(valueExpr(stat)).toString();
            // The emitted block leaves the brace open. endWhileLoopStatement appends the matching
            // "} ".
            strbuf = new StringBuffer();
            strbuf.append("/* Begin of while-do-loop */ \n").append("while ( ").append(boolstr).append(") \n { \n");
            formulaBlocks.addElement(strbuf.toString());
            return;
        }
    }

   /**
    * Emits the head of one branch of a select statement as an if/else-if chain. statType "case"
    * uses operand(e) as the condition. Any other statType is treated as the default branch: it
    * becomes "else {" after earlier branches, or "if (true){" when it stands alone.
    */
   public void buildCaseStatement(String statType,SymbolInfo e,Vector formulaBlocks, boolean hasPrevious)
   {
       if(!gencode)
        {
            return;
        } else
        {
          
            String caseBlock ="if ( ";
            if(hasPrevious) caseBlock = "else if ( "; // for the case block after the first
            String logic = "";
            if(statType.equals("case"))
                caseBlock +=operand(e)+" ) { "+"\n";
            else if(hasPrevious)
                caseBlock = "else { \n";
            else
                caseBlock = "if (true){ \n";
            // The brace opened here is closed by endCaseStatement when the caller passes
            // needbrace.
            formulaBlocks.addElement(caseBlock);
           
            return;
        }
    }
	   
	   /**
	    * Appends the closing brace for a branch opened by buildCaseStatement, but only when
	    * needbrace is set.
	    */
	   public void endCaseStatement(Vector formulaBlocks,boolean needbrace)
	    { if(!gencode)
        {
            return;
        } else
        {     if(needbrace)                    
                formulaBlocks.addElement("}\n");
           return;
        }
	    }
        /**
         * Rejects a select branch with no statement. The check runs whether or not code is being
         * generated.
         */
        public void checkCaseStatement(SymbolInfo statement)
           throws Exception
       {
           if(statement == null)
               throw new Exception("Statement missed in the select statement.");
       }
       /**
        * Emits a Java switch on caseId's stored value text. caseId must already carry a built
        * value, because operand() is not applied here.
        */
       public void beginSelectStatement(SymbolInfo caseId,Vector formulaBlocks)
       {
           if(!gencode)
           {
               return;
           } else
           {
               formulaBlocks.addElement( "switch ("+caseId.getValue()+") { \n"); 
               return;
           }
       
       }
       
       /**
        * Closes the switch opened by beginSelectStatement.
        */
       public void endSelectStatement(Vector formulablocks)
        {
            if(!gencode)
            {
                return;
            } else
            {
                formulablocks.addElement("}\n");
                return;
            }
        }
       
       /**
        * Opens a do-while body. endLoopWhileStatement appends the closing "} while (...);".
        */
       public void beginLoopWhileStatement(Vector formulablocks)
        {
            if(!gencode)
            {
                return;
            } else
            {
                formulablocks.addElement("do {\n");
                return;
            }
        }
       /**
        * Closes a do-while loop. The condition is built with the same attr rules as
        * beginWhileLoopStatement, so a null value ends the loop.
        */
       public void endLoopWhileStatement(SymbolInfo stat,Vector formulaBlocks)
    {
        if(!gencode)    return ;
       
           
           String boolstr = "";
            int stattype = stat.getAttr();
            if(stattype == 1)
                boolstr = stat.getSymName();
            else
            if(stattype == 5)
                boolstr = stat.getValue();
            else
                boolstr = (new StringBuffer()).append("!").append(nullFlag(stat)).append(" && ").append(valueExpr(stat)).toString();
            strbuf = new StringBuffer();
            strbuf.append("} \n ").append("while ( ").append(boolstr).append("); \n");
            formulaBlocks.addElement(strbuf.toString());
       
    }
   
    /**
     * Closes a while-do loop and empties the caller's arrayIndexStack, so index null checks
     * gathered inside the loop are not applied by addOperation to later statements. The stack is
     * left untouched when gencode is false.
     */
    public void endWhileLoopStatement(Stack arrayIndexStack, Vector formulaBlocks)
    {
        if(!gencode)    return ;
         
           
            arrayIndexStack.removeAllElements();
            formulaBlocks.addElement("} \n");
            formulaBlocks.addElement("/* End of while-do-loop */\n");        
    }
  
     /**
      * Exposes loopDepth so the parser can pass it to checkBreakStatement and
      * checkContinueStatement.
      */
     public int getLoopCount()
    {
        return loopDepth;
    }
    /**
     * Overwrites loopDepth directly. The flag names from firstFlagName and related methods follow
     * this value.
     */
    public void setLoopCount(int count)
    {
       loopDepth = count;
    }
	
	   
    /**
     * A depth of 0 means the break is outside every loop and is rejected. Any positive depth is
     * accepted.
     */
    public void checkBreakStatement(int loopCount)
     throws Exception
     {
         if(loopCount == 0)
             throw new Exception("Break must in a loop\n");
         else
             return;
     }
    /**
     * Same depth rule as checkBreakStatement, applied to continue.
     */
    public void checkContinueStatement(int loopCount)
        throws Exception 
     {
         if(loopCount == 0)
             throw new Exception("Continue must in a loop\n");
         else
             return;
     }
	
       /**
        * Builds the assignment target used by insertIfElseResult. Temporary slots (attrs 2, 6-9)
        * give the raw __tmp__ element with no cast, attr 3 gives formulaname_sym, attr 4 gives the
        * global form, and attr 10 gives __sys__sym.
        */
       private final String aggDescRef(SymbolInfo symbol)
       {
           switch(symbol.getAttr())
           {
           case 2:
           case 6:
           case 7:
           case 8:
           case 9:
               return tmpRef(symbol);

           case 3:
               return (new StringBuffer()).append(formulaname).append('_').append(symbol.getSymName()).toString();

           case 4:
               // Attr 4 symbols must be GSymbolInfo instances. The declaring formula's name is
               // regulated, so a global g declared in formula "a-b" becomes "__g__a_45b_g".
               return (new StringBuffer()).append("__g__").append(regulateName(((GSymbolInfo)symbol).getDeclareFormula())).append('_').append(symbol.getSymName()).toString();

           case 10:
               return (new StringBuffer()).append("__sys__").append(symbol.getSymName()).toString();
           }
           // An unsupported attr stops generation with an Error carrying the current formula name.
           throw new Error(formulaname);
       }
    /**
     * Maps a symbol to the Java name that holds it. For example, attr 3 symbol x in formula F
     * gives "F_x". A temporary slot with type 2 and host 0 gives "((C)__tmp__[2][0])", where C is
     * typeClass[2], so value members can be reached.
     */
    private final String qualifiedName(SymbolInfo symbol)
    {
        int attr = symbol.getAttr();
        int type = symbol.getDataType();
        switch(attr)
        {
        case 2:
        case 6:
        case 7:
        case 8:
        case 9:
            return (new StringBuffer()).append("((").append(DataTypeDef.typeClass[type]).append(')').append(tmpRef(symbol)).append(')').toString();

        case 3:
            return (new StringBuffer()).append(formulaname).append('_').append(symbol.getSymName()).toString();

        case 4:
            return (new StringBuffer()).append("__g__").append(regulateName(((GSymbolInfo)symbol).getDeclareFormula())).append('_').append(symbol.getSymName()).toString();

        case 10:
            return (new StringBuffer()).append("__sys__").append(symbol.getSymName()).toString();
        }
        // Attrs 1 and 5 have no named storage and end here with an Error.
        throw new Error(formulaname);
    }

	/**
	 * Name of the generated database-field holder. For example, symbol "AMT" gives "__fld__AMT",
	 * and non-identifier characters are encoded by regulateName.
	 */
	private final String FieldName(SymbolInfo symbol)
	{
		return "__fld__" + regulateName(symbol.getSymName());
	}

	/**
	 * Null-flag expression for a named symbol, such as "F_x.bNull". It relies on qualifiedName, so
	 * it takes the same attrs.
	 */
	private final String nullFlag(SymbolInfo e)
	{
		return qualifiedName(e) + ".bNull";
	}
	
	/**
	 * Reads the Java value out of a named symbol. Types 6, 7 and 8 use getDate(), getTime() and
	 * getTimestamp(), and all other types use the public value field.
	 */
	final String valueExpr(SymbolInfo symbol)
	{
		
		int datatype = symbol.getDataType();
		switch (datatype)
		{
			case 6:
					return qualifiedName(symbol)+".getDate()";
			case 7:
					return qualifiedName(symbol)+".getTime()";
			case 8:
					return qualifiedName(symbol)+".getTimestamp()";
			default:
					return qualifiedName(symbol)+".value";
		}
	}
	
       /**
        * Prints, straight to writer, the statements that load field-backed temporary slots at the
        * start of a formula method. Only symbols with ghost > 0 are bound, and each of them is
        * also recorded in DbField for declareField.
        */
       private void bindFields(Hashtable columns)
       {
           strbuf = new StringBuffer();
           String field = null;
           Enumeration enu = columns.elements();

           while(enu.hasMoreElements()) 
           {
               SymbolInfo symInfo = (SymbolInfo)enu.nextElement();
               if(symInfo.getGhost() > 0) 
               {
				  DbField.put(symInfo.getSymName(), symInfo);
                   // Attr 7 slots read a named parameter through getParam. Other slots read their
                   // column through the matching __fld__ object with getDBField(rec, this).
                   if(symInfo.getAttr() == 7)
                   {
                       strbuf.append(indent()).append(tmpRef(symInfo)).append(".setfoo((DbValue)getParam(\"").append(symInfo.getSymName()).append("\"));");
                   } else
                   {
                       strbuf.append(indent()).append(tmpRef(symInfo)).append(".setfoo(").append(FieldName(symInfo)).append(".getDBField(rec, this));\n");
                   }
               }
           }

           // Nothing is printed when no symbol qualified.
           if(strbuf.length() > 0) writer.println(strbuf.toString());
       }
	

    /**
     * Builds AND, OR or NOT over type-4 operands. For NOT, rhs may be null. Any non-boolean side
     * falls through to an error specific to the operator: FML_7 for AND, FML_8 for OR, FML_9
     * otherwise.
     */
    SymbolInfo logical(SymbolInfo lhs, int operator, SymbolInfo rhs)
       throws Exception
   {
       if(lhs == null || rhs == null && operator != 2)
           return null;
       int lt = lhs.getDataType();
       if(lt == 4){
            // NOT wraps the operand as "!(a)", and the result keeps type 4.
            if(operator == 2) {
		     if(gencode) lhs.setValue((new StringBuffer()).append(logicOps[operator]).append(operand(lhs)).append(")").toString());
		     lhs.setDataType(4);
		     lhs.setAttr(5);
		     return lhs;
		   }
		   // AND of a and b becomes "(a)&&(b)". The outer parentheses complete the logicOps
		   // fragment.
		   if(rhs.getDataType() == 4) {
		       if(gencode) lhs.setValue((new StringBuffer()).append("(").append(operand(lhs)).append(logicOps[operator]).append(operand(rhs)).append(")").toString());
		       lhs.setSum(lhs.IsSum() && rhs.IsSum());
		       lhs.setDataType(4);
		       lhs.setAttr(5);
		       return lhs;
		   }
	  }
      // Reached only when a type check failed. Each case throws, so this method never returns
      // normally from here.
      switch(operator) {
        case AND:
           throw new Exception(JResource.getMessage("FML_7", new Object[]
            {
                DataTypeDef.toString(lhs.getDataType())
                ,DataTypeDef.toString(rhs.getDataType())
            }));
        case OR:
           throw new Exception(JResource.getMessage("FML_8", new Object[]
            {
                DataTypeDef.toString(lhs.getDataType())
                ,DataTypeDef.toString(rhs.getDataType())
            }));
        default:
            throw new Exception(JResource.getMessage("FML_9", DataTypeDef.toString(lhs.getDataType())));
       } 
       
   }
   
    /**
     * Slices a type-5 value or an array between begin and end, both inclusive, with the bounds
     * adjusted by mode (see the RANGE constants). For example, mode 5 with begin text 2 gives b =
     * "2 +1" and e = "arr.length -1".
     */
    SymbolInfo arraySubRange(SymbolInfo obj, SymbolInfo begin, SymbolInfo end, int mode)
               throws Exception
           {
               if(obj == null || begin == null || end == null)
                   return null;
               String b;
               String e;
               b = "";
               e = "";
               switch(mode)
               {
               case 0:
                   b = operand(begin);
                   e = operand(end);
                   break;

               case 1:
                   b = (new StringBuffer()).append(operand(begin)).append(" +1 ").toString();
                   e = operand(end);
                   break;

               case 2:
                   b = operand(begin);
                    e = (new StringBuffer()).append(operand(end)).append(" -1 ").toString();
                   break;

               case 3:
                   b = (new StringBuffer()).append(operand(begin)).append(" +1 ").toString();
                   e = (new StringBuffer()).append(operand(end)).append(" -1 ").toString();
                   break;

               case 4:
                   b = operand(begin);
                    e = (new StringBuffer()).append(operand(obj)).append(".length -1 ").toString();
                   break;

               case 5:
                    b = (new StringBuffer()).append(operand(begin)).append(" +1").toString();
                    e = (new StringBuffer()).append(operand(obj)).append(".length -1 ").toString();
                   break;

               case 6:
                   b = "0";
                    e = operand(end);
                   break;

               case 7:
                   b = "0";
                    e = (new StringBuffer()).append(operand(end)).append(" -1 ").toString();
                   break;
               }
               // Both bounds must have type 1. This check runs after the bound texts have been
               // built, so operand() has already been called on both.
               if(begin.getDataType() != 1 || end.getDataType() != 1)
                   throw new Exception(JResource.getMessage("FML_15", new Object[] {
                       DataTypeDef.toString(begin.getDataType()), DataTypeDef.toString(end.getDataType()), DataTypeDef.toString(1)
                   }));
               int type = obj.getDataType();
               // substring's end is exclusive, so e+1 keeps the inclusive upper bound. For
               // example, bounds 1 and 3 give substring((int)(1), (int)(3+1)).
               if(type == 5)
               {
                   if(gencode)
                        obj.setValue((new StringBuffer()).append("(").append(operand(obj)).append(").substring((int)(").append(b).append("), (int)(").append(e).append("+1))").toString());
               } else
               if(DataTypeDef.isArray(type))
               {
                   // Arrays are sliced by the generated subary(obj, b, e) call, and the data type
                   // stays the array code.
                   if(gencode)
                        obj.setValue((new StringBuffer()).append("subary(").append(operand(obj)).append(", ").append(b).append(", ").append(e).append(")").toString());
               } else
               {
                   throw new Exception(JResource.getMessage("FML_14", DataTypeDef.toString(type)));
               }
               obj.setSum(obj.IsSum() && begin.IsSum() & end.IsSum());
               obj.setAttr(5);
               return obj;
           }

        /**
         * Prints the package line, the imports and the opening line of the class named reportname.
         * The class brace is closed later by CodeEnd.
         */
        public void FormulaClass()
   {
       if(!gencode) return;
       strbuf = new StringBuffer();
       strbuf.append("package jet.formula.javaformula;\n\nimport jet.formula.*;\nimport jet.util.*;\nimport jet.connect.*;\nimport java.math.*;\n\n");
       strbuf.append("public class ").append(reportname).append(" extends JavaFormula\n{");
        writer.println(strbuf.toString());
  
   }
        
    /**
     * Declares one DbField holder (typeClass[0]) for each recorded field. This covers only symbols
     * bound by bindFields with attr 2, 6 or 9; attr 7 parameters get no holder.
     */
    public void declareField()
    {
        if(!gencode) return;
        strbuf = new StringBuffer();
         Enumeration enum1 = DbField.elements();

        while(enum1.hasMoreElements())
        {
            SymbolInfo syminfo = (SymbolInfo)enum1.nextElement();
            int datatype = syminfo.getDataType();
            int attr = syminfo.getAttr();
            String classname = null;
            String varname  = null;
            String initvalue = null;
    
            if(attr == 2 || attr == 6 || attr == 9) {
                classname = DataTypeDef.typeClass[0];
                varname = FieldName(syminfo);
                // Constructor arguments are the quoted name and the numeric data type. Symbol AMT
                // with type 2 gives "\"AMT\", 2".
                initvalue = (new StringBuffer()).append('"').append(syminfo.getSymName()).append("\", ").append(syminfo.getDataType()).toString();
      
                strbuf.append(indent()).append("private ").append(classname).append(' ').append(varname).append(" = new ").append(classname).append("( ").append(initvalue).append(" );");
            }
            
        }

        if(strbuf.length() > 0)
            writer.println(strbuf.toString());
    }
            
    /**
     * Appends one statement to the formula blocks. If array indexes were used, the statement is
     * guarded so that a null index sets the target's null flag instead of running.
     */
    final void addOperation(Stack arrayIndexStack, SymbolInfo statement, Vector formulaBlocks)
    {
        if(!gencode || statement == null)
            return;
        else
        {
            strbuf = new StringBuffer();
            
            // With no pending indexes, the statement's stored value is emitted as a plain
            // statement.
            if(arrayIndexStack.empty())
            {
                strbuf.append(indent()).append(statement.getValue()).append(";\n");
                formulaBlocks.addElement(strbuf.toString());
            } else
            {
                try
                {
                    strbuf.append(indent()).append("if (");
                    // Pops every pending index until the stack throws EmptyStackException, which
                    // ends the loop. The stack is always empty afterwards. With indexes i then j
                    // pushed, the condition reads "if (j.bNull || i.bNull || false)"; the trailing
                    // false closes the || chain.
                    do
                    {
                        SymbolInfo si = (SymbolInfo)arrayIndexStack.pop();
                        strbuf.append(nullFlag(si)).append(" || ");
                    } while(true);
                }
                catch(EmptyStackException e)
                {
                    strbuf.append("false)\n");
                    strbuf.append(indent()).append("{\n");
                    tab++;
                    strbuf.append(indent()).append(nullFlag(statement)).append(" = true;\n");
                    tab--;
                    strbuf.append(indent()).append("}\n");
                    strbuf.append(indent()).append("else\n");
                    strbuf.append(indent()).append("{\n");
                    tab++;
                    strbuf.append(indent()).append(statement.getValue()).append(";\n");
                    tab--;
                    strbuf.append(indent()).append("}\n");
                    formulaBlocks.addElement(strbuf.toString());
                }
                catch(NullPointerException e)
                {
                }
            }
            return;
        }
    }
    /**
     * Opens an if whose test reads the value only when it is not null, so a null condition takes
     * the else path. tab stays raised until closeThenStmts or closeElseStmts lowers it.
     */
    public void beginIfStmt(SymbolInfo expression, Vector formulaBlocks)
    {
        if(!gencode) return;
         strbuf =  new StringBuffer();
         strbuf.append(indent()).append("if ( !").append(nullFlag(expression)).append(" && ").append(valueExpr(expression)).append(" )\n").append(indent()).append("{\n");
             tab++;
        formulaBlocks.addElement(strbuf.toString());
    
    }
    /**
     * Closes the then-branch and opens the else-branch. It uses a local buffer rather than the
     * strbuf field. tab goes down to print the brace and back up for the else body, so the net
     * level is unchanged.
     */
    public void closeThenStmts(Vector formulaBlocks)
    {
        if(!gencode) return;
        StringBuffer strbuf = new StringBuffer();
        tab--;
        //THEN结束
        strbuf.append(indent()).append("}\n");
        strbuf.append(indent()).append("else\n");
        strbuf.append(indent()).append("{\n");
        tab++;
        formulaBlocks.addElement(strbuf.toString());
    
    }
    
    /**
     * Closes the else-branch and lowers tab back to the level it had before beginIfStmt.
     */
    public void closeElseStmts(Vector formulaBlocks)
    {
        if(!gencode) return;
     
        tab--;
        strbuf = (new StringBuffer()).append(indent()).append("}\n");
        formulaBlocks.addElement(strbuf.toString());
    }
        
    /**
     * Inserts the branch's result assignment at a position chosen by the caller rather than
     * appending, so it can land inside a block emitted earlier. Indentation is one level deeper
     * than the current tab.
     */
    public void insertIfElseResult(SymbolInfo field, SymbolInfo value, Vector formulaBlocks, int index)
        {
        if(!gencode)return;
        tab++;
        // A null value makes the branch set the field's null flag. Otherwise it emits
        // target.set(source), where the target is the uncast form from aggDescRef.
        if(value == null)
            formulaBlocks.insertElementAt((new StringBuffer()).append(indent()).append(nullFlag(field)).append(" = true;\n").toString(), index);
        else
            formulaBlocks.insertElementAt((new StringBuffer()).append(indent()).append(aggDescRef(field)).append(".set(").append(qualifiedName(value)).append(");\n").toString(), index);
        tab--;
    }
    
    
    /**
     * Prints one AggDesc field for each entry in aggdesc, numbered by position. An entry with
     * field f, group g, code 3 and no special function gives "AggDesc __aggdesc__0 = new
     * AggDesc(\"f\", \"g\", 3);".
     */
    public void declareAggDesc()
    {
        if(!gencode) return;
        int num = aggdesc.size();
        AggDesc desc;
        strbuf = new StringBuffer();
        for(int i = 0; i < num; i++)
        { 
            desc = (AggDesc)aggdesc.elementAt(i);
            strbuf.append(indent()).append("AggDesc ").append(AggDescName(i)).append(" = new AggDesc(\"");
            strbuf.append(desc.fieldname).append("\", \"").append(desc.groupname).append("\", ").append(desc.aggCode);
        
            // A specFunc of -1 leaves the fourth constructor argument out.
            if(desc.specFunc != -1)
                strbuf.append(", ").append(desc.specFunc).append(");");
            else
                strbuf.append(");");
        }
        
        if(strbuf.length() > 0)
            writer.println(strbuf.toString());
    }

    /**
     * Field name for the AggDesc at an index. Index 4 gives "__aggdesc__4", matching the fields
     * declared by declareAggDesc.
     */
    public String AggDescName(int index)
    {
        return (new StringBuffer()).append("__aggdesc__").append(index).toString();
    }
    
    /**
     * Turns var into a statement that stores the aggregation result in its temporary slot. For
     * example, a type-2 var on host 0 with id 1 gives
     * "__tmp__[2][0].set(agg.getAggValue(__aggdesc__1))". The ghost marker -100 is set whether or
     * not code is generated.
     */
    SymbolInfo callAggregation(SymbolInfo var, int virtualaggId, SymbolInfo groupVars[])
    {
        if(gencode)
        {
            strbuf = new StringBuffer();
        
            strbuf.append(tmpRef(var)).append(".set(agg.getAggValue(").append(AggDescName(virtualaggId)).append("))");
            var.setValue(strbuf.toString());
        }
        var.setGhost(-100);
        return var;
    }

    /**
     * Assign an expression to a variable.
     * @param   var         Variable to be assigned.
     * @param   expression  Expression to assign.
     * @return  returns  var.
     */
    SymbolInfo assign(SymbolInfo var, SymbolInfo expression)
        throws Exception
    {
        // Either side missing yields null, which the other callbacks also pass along.
        if(var == null || expression == null)
            return null;
        // Only attrs 3, 4 and 8 can be assignment targets. Any other attr fails with FML_39 before
        // the types are compared.
        int attr = var.getAttr();
        if(attr != 3 && attr != 4 && attr != 8)
            throw new Exception(JResource.getMessage("FML_39"));
        int var_type = var.getDataType();
        int ex_type = expression.getDataType();
        int error = 0;
        int method = 0;
        // Setter suffixes indexed by method. Type codes 6, 7 and 8 choose setDate, setTime and
        // setTimestamp, and every other target type uses set.
        String StrLib[] = {
            ".set(", ".setDate(", ".setTime(", ".setTimestamp("
        };
        switch(var_type)
        {
        default:
            if(var_type != ex_type)
            {
                error = 1;
            } else
            {
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
            }
            break;

        // Types 6 to 8 require the same type on both sides. A match gives, for example,
        // "F_d.setDate(expr)".
        case 6:
            method = 1;
            if(var_type != ex_type)
            {
                error = 1;
            } else
            {
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
            }
            break;

        case 7:
            method = 2;
            if(var_type != ex_type)
            {
                error = 1;
            } else
            {
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
            }
            break;

        case 8:
            method = 3;
            if(var_type != ex_type)
            {
                error = 1;
            } else
            {
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
            }
            break;

        // A type-3 target also accepts types 1 and 2 by wrapping them. Assigning 5 to F_x gives
        // "F_x.set(new BigDecimal(5))".
        case 3:
            switch(ex_type)
            {
            default:
                if(var_type != ex_type)
                {
                    error = 1;
                } else
                {
                    if(gencode)
                        var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
                }
                break;

            case 1:
            case 2:
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append("new BigDecimal(").append(operand(expression)).append("))").toString());
                break;
            }
            break;

        // A type-2 target accepts types 1 and 2 and passes them to set() unchanged.
        case 2:
            switch(ex_type)
            {
            default:
                if(var_type != ex_type)
                {
                    error = 1;
                } else
                {
                    if(gencode)
                        var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
                }
                break;

            case 1:
            case 2:
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
                break;
            }
            break;

        // Types 1, 4 and 5 accept only their own type.
        case 1:
        case 4:
        case 5:
            if(var_type != ex_type)
            {
                error = 1;
            } else
            {
                if(gencode)
                    var.setValue((new StringBuffer()).append(qualifiedName(var)).append(StrLib[method]).append(operand(expression)).append(")").toString());
            }
            break;
        }
        // A failed check reports the expression's type against the target's type. On success the
        // sum flag is copied from the expression, and ghost -100 marks var as a complete
        // statement.
        if(error != 0)
            throw new Exception(JResource.getMessage("FML_12", new Object[] {
                DataTypeDef.toString(ex_type), DataTypeDef.toString(var_type)
            }));
        else
            var.setSum(expression.IsSum());
        var.setGhost(-100);
        return var;
    }

        /**
         * Prints the __tmp__ field and a constructor for reportname that fills it. For example,
         * maxtmpcnt[2] = 3 creates an array of typeClass[2] of length 3 and fills it with three
         * new instances of DataTypeToClass(2).
         */
        public void declareTempVar()
        {
            if(!gencode)
                return;
            strbuf = new StringBuffer();
            boolean tmp = false;
            strbuf.append("\tprivate DbValue[][] ").append("__tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];\n");
            strbuf.append("\tpublic ").append(reportname).append("()\n\t{\n");
            // Codes start at 1, so slot 0 is never allocated, and codes with no recorded slots are
            // skipped.
            for(int i = 1; i < 32; i++)
            { if(maxtmpcnt[i] <= 0)
                    continue;           
                tmp = true;              
              
                strbuf.append("\t\t").append("__tmp__[").append(i).append("] = new ").append(DataTypeDef.typeClass[i]).append('[').append(maxtmpcnt[i]).append("];\n");
                strbuf.append("\t\tfor (int i=0; i<").append(maxtmpcnt[i]).append("; i++)\n").append("\t\t{\n").append("\t\t\t__tmp__[").append(i).append("][i] = new ").append(DataTypeDef.DataTypeToClass(i).getName()).append("();\n").append("\t\t}\n");
            }

            strbuf.append("\t}\n");
            // When no code needed slots, "//" is put in front of the whole text. Only the first
            // printed line, the __tmp__ declaration, becomes a comment; the constructor is still
            // printed with an empty body.
            if(!tmp)
                strbuf.insert(0,"//");

            writer.println(strbuf.toString());
         
        }
        /**
         * Prints declarations for a formula's variables. String values are UDF class names;
         * SymbolInfo values are formula (attr 3) or global (attr 4) variables, each created with a
         * no-argument constructor.
         */
        public void declareVar(Hashtable vardecl)
        {
            strbuf = new StringBuffer();

            String classname = null;
            String varname = null;

            for(Enumeration keys = vardecl.keys(); keys.hasMoreElements();)
            {
                Object key = keys.nextElement();
                Object obj = vardecl.get(key);
	               if(obj instanceof String)// for UDF
				 {
					// The key's first character is dropped to form the field name. For example,
					// key "kFn" with class C gives "C __import__Fn = ((C)loadUDFClass(\"C\"));".
					String  str =(String)obj+" "+ importClass(((String)key).substring(1))+" = "+"("+"("+((String)obj)+")"+ "loadUDFClass(\"" + (String)obj +"\")" + ");\n";
					strbuf.append(indent()).append(str);
									
					continue;
				}	
                SymbolInfo si = (SymbolInfo)obj;
                int datatype = si.getDataType();
                int attr = si.getAttr();
    
                classname = null;
                varname = null;
    
                // Attr 10 entries are skipped without a message. Any attr other than 3, 4 or 10 is
                // logged as an error and skipped instead of stopping generation.
                switch(attr)
                {
                case 3:
                case 4:
                    classname = DataTypeDef.typeClass[datatype];
                    varname = qualifiedName(si); 
	                break;

                case 10:
                break;

                default:
                    if(log.isErrorEnabled())
                        log.error("",new Exception((new StringBuffer()).append("Unexpected variable type ").append(attr).append(".").toString()));
                    break;
                }

                if(classname == null || varname == null)
                    continue;
                
                strbuf.append(indent()).append(classname).append(' ').append(varname).append(" = new ").append(classname).append("();\n");
            }

            // The last character, the newline after the final declaration, is dropped because
            // println adds one.
            if(strbuf.length() > 0)
            {
                writer.println(strbuf.toString().substring(0, strbuf.length() - 1));
            }
        }
        
        /**
         * Converts operand to to_type by rewriting its expression. For example, a type-5 value
         * cast to 6 becomes "java.sql.Date.valueOf(s)", and 8 to 6 becomes "new
         * java.sql.Date(ts.getTime())". Pairs not listed fail with FML_10.
         */
        SymbolInfo cast(SymbolInfo operand, int to_type)
            throws Exception
        {
            if(operand == null)
                return null;
            int from_type = operand.getDataType();
            int error = 0;
            switch(to_type)
            {
            // Any target code without a case here, including 4, is rejected whatever the source
            // type.
            default:
                error = 1;
                break;

            case 6:
                switch(from_type)
                {
                default:
                    error = 1;
                    break;

                case 6:
                    if(gencode)
                        operand.setValue(operand(operand));
                    break;

                case 5:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("java.sql.Date.valueOf(").append(operand(operand)).append(")").toString());
                    break;

                case 8:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("new java.sql.Date(").append(operand(operand)).append(".getTime())").toString());
                    break;
                }
                break;

            case 7:
                switch(from_type)
                {
                default:
                    error = 1;
                    break;

                case 7:
                    if(gencode)
                        operand.setValue(operand(operand));
                    break;

                case 5:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("java.sql.Time.valueOf(").append(operand(operand)).append(")").toString());
                    break;

                case 8:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("new java.sql.Time(").append(operand(operand)).append(".getTime())").toString());
                    break;
                }
                break;

            case 8:
                switch(from_type)
                {
                default:
                    error = 1;
                    break;

                case 8:
                    if(gencode)
                        operand.setValue(operand(operand));
                    break;

                case 5:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("java.sql.Timestamp.valueOf(").append(operand(operand)).append(")").toString());
                    break;
                }
                break;

            // Numeric targets convert by Java cast, by BigDecimal accessor, or by parsing the text
            // with Double.valueOf, or Long.valueOf for target 1.
            case 2:
                switch(from_type)
                {
                default:
                    error = 1;
                    break;

                case 2:
                    if(gencode)
                        operand.setValue(operand(operand));
                    break;

                case 1:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("(double)(").append(operand(operand)).append(")").toString());
                    break;

                case 3:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append(operand(operand)).append(".doubleValue()").toString());
                    break;

                case 5:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("Double.valueOf(").append(operand(operand)).append(").doubleValue()").toString());
                    break;
                }
                break;

            // Targets 10 and 5 both build text by string concatenation, as in ""+(x). They accept
            // sources 1 to 8, and target 10 also accepts 10; source 9 is rejected.
            case 10:
                switch(from_type)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("\"\"+(").append(operand(operand)).append(")").toString());
                    break;

                case 9:
                default:
                    error = 1;
                    break;
                }
                break;

            case 1:
                switch(from_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                    if(gencode)
                        operand.setValue(operand(operand));
                    break;

                case 2:
                    if(gencode)
                       operand.setValue((new StringBuffer()).append("(long)(").append(operand(operand)).append(")").toString());
                    break;

                case 3:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append(operand(operand)).append(".longValue()").toString());
                    break;

                case 5:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("Long.valueOf(").append(operand(operand)).append(").longValue()").toString());
                    break;
                }
                break;

            // A type-3 target is built with new BigDecimal from types 1, 2 or 5. Type 4 is
            // rejected.
            case 3:
                switch(from_type)
                {
                case 1:
                case 2:
                    if(gencode)
                       operand.setValue((new StringBuffer()).append("(new BigDecimal(").append(operand(operand)).append("))").toString());
                    break;

                case 3:
                    if(gencode)
                        operand.setValue(operand(operand));
                    break;

                case 5:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("(new BigDecimal(").append(operand(operand)).append("))").toString());
                    break;

                case 4:
                default:
                    error = 1;
                    break;
                }
                break;

            case 5:
                switch(from_type)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    if(gencode)
                        operand.setValue((new StringBuffer()).append("\"\"+(").append(operand(operand)).append(")").toString());
                    break;

                case 9:
                default:
                    error = 1;
                    break;
                }
                break;
            }
            // The error message is built before setDataType, so it still reports the source type.
            // On success the operand takes the target type and attribute 5.
            if(error != 0)
                throw new Exception(JResource.getMessage("FML_10", new Object[] {
                    DataTypeDef.toString(operand.getDataType()), DataTypeDef.toString(to_type)
                }));
            else
                operand.setDataType(to_type);
            operand.setAttr(5);
            return operand;
        }
    
    /**
     * Unary sign over types 1, 2 and 3. Operator 0 negates: "-(x)" for the first two types,
     * x.negate() for type 3. Any other operator leaves the text unchanged. Every other type fails
     * with FML_11.
     */
    SymbolInfo unary(SymbolInfo operand, int operator)
        throws Exception
    {
        if(operand == null)
            return null;
        switch(operand.getDataType())
        {
        case 1:
        case 2:
            if(gencode && operator == 0)
                operand.setValue((new StringBuffer()).append(" -(").append(operand(operand)).append(")").toString());
            break;

        case 3:
            if(gencode && operator == 0)
                operand.setValue((new StringBuffer()).append(operand(operand)).append(".negate()").toString());
            break;

        default:
            throw new Exception(JResource.getMessage("FML_11", new Object[] {
                signs[operator], DataTypeDef.toString(operand.getDataType())
            }));
        }
        operand.setAttr(5);
        return operand;
    }

    

    /**
     * Accepts only type 4 and returns the same object. Any other type fails with FML_12, naming
     * the actual type and type 4.
     */
    SymbolInfo toBoolean(SymbolInfo stat)
        throws Exception
    {
        if(stat == null)
            return null;
        if(stat.getDataType() != 4)
            throw new Exception(JResource.getMessage("FML_12", new Object[] {
                DataTypeDef.toString(stat.getDataType()), DataTypeDef.toString(4)
            }));
        else
            return stat;
    }

    /**
     * The number's decimal text becomes the symbol name. For example, 42 is stored as "42", which
     * operand() later emits as written.
     */
    SymbolInfo intConstant(long value)
    {
        return new SymbolInfo(String.valueOf(value), null, 1, -1, 1, -1, true);
    }

    /**
     * Uses String.valueOf(double), so 2 becomes "2.0". That is a double literal in the generated
     * source.
     */
    SymbolInfo floatConstant(double value)
    {
        return new SymbolInfo(String.valueOf(value), null, 2, -1, 1, -1, true);
    }

    /**
     * The raw text is stored unescaped. operand() adds the quotes and escapes when the constant is
     * emitted.
     */
    SymbolInfo stringConstant(String value)
    {
        return new SymbolInfo(value, null, 5, -1, 1, -1, true);
    }

    /**
     * Stores "true" or "false" as the symbol name.
     */
    SymbolInfo boolConstant(boolean value)
    {
        return new SymbolInfo((new StringBuffer()).append("").append(value).toString(), null, 4, -1, 1, -1, true);
    }

    /**
     * Wraps the stored value in parentheses. It reads getValue() directly, so the expression must
     * already carry built text, as it does after the other callbacks set attribute 5.
     */
    SymbolInfo parenthesize(SymbolInfo expression)
    {
        if(expression == null)
            return null;
        else
        { 
            if(gencode)
               expression.setValue((new StringBuffer()).append("(").append(expression.getValue()).append(")").toString());
            return expression;
        }
    }

    
    /**
     * Builds a comparison that yields type 4. Types 1 and 2 compare with the Java operator
     * directly. Mixing with type 3 goes through BigDecimal.compareTo against 0: a > b with b of
     * type 3 gives "new BigDecimal(a).compareTo(b)>0".
     */
    SymbolInfo compare(SymbolInfo lhs, int operator, SymbolInfo rhs)
        throws Exception
    {
        if(lhs == null || rhs == null)
            return null;
        int ldatatype = lhs.getDataType();
        int rdatatype = rhs.getDataType();
        int error = 0;
        switch(ldatatype)
        {
        default:
            error = 1;
            break;

        case 1:
        case 2:
            switch(rdatatype)
            {
            default:
                error = 1;
                break;

            case 1:
            case 2:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append(operand(lhs)).append(compareOps[operator]).append(operand(rhs)).toString());
                break;

            case 3:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append("new BigDecimal(").append(operand(lhs)).append(").compareTo(").append(operand(rhs)).append(")").append(compareOps[operator]).append("0").toString());
                break;
            }
            break;

        case 3:
            switch(rdatatype)
            {
            default:
                error = 1;
                break;

            case 1:
            case 2:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append(operand(lhs)).append(".compareTo(new BigDecimal(").append(operand(rhs)).append("))").append(compareOps[operator]).append("0").toString());
                break;

            case 3:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append(operand(lhs)).append(".compareTo(").append(operand(rhs)).append(")").append(compareOps[operator]).append("0").toString());
                break;
            }
            break;

        // Two type-4 operands can only be compared with == or != (operators 2 and 3).
        case 4:
            if(rdatatype != 4 || operator != 2 && operator != 3)
            {
                error = 1;
                break;
            }
            if(gencode)
                lhs.setValue((new StringBuffer()).append(operand(lhs)).append(compareOps[operator]).append(operand(rhs)).toString());
            break;

        case 5:
            switch(rdatatype)
            {
            default:
                error = 1;
                break;

            case 5:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append(operand(lhs)).append(".compareTo(").append(operand(rhs)).append(")").append(compareOps[operator]).append("0").toString());
                break;
            }
            break;

        // Types 6, 7 and 8 compare only with the same type, through helpers whose result is
        // compared with 0, such as "DateCompareToDate(a, b)<0".
        case 6:
            switch(rdatatype)
            {
            default:
                error = 1;
                break;

            case 6:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append("DateCompareToDate(").append(operand(lhs)).append(", ").append(operand(rhs)).append(")").append(compareOps[operator]).append("0").toString());
                break;
            }
            break;

        case 7:
            switch(rdatatype)
            {
            default:
                error = 1;
                break;

            case 7:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append("TimeCompareToTime(").append(operand(lhs)).append(", ").append(operand(rhs)).append(")").append(compareOps[operator]).append("0").toString());
                break;
            }
            break;

        case 8:
            switch(rdatatype)
            {
            default:
                error = 1;
                break;

            case 8:
                if(gencode)
                    lhs.setValue((new StringBuffer()).append("TimestampCompareToTimestamp(").append(operand(lhs)).append(", ").append(operand(rhs)).append(")").append(compareOps[operator]).append("0").toString());
                break;
            }
            break;
        }
        // On a mismatch, the error message names the operator text and both original types.
        if(error != 0)
        {
            throw new Exception(JResource.getMessage("FML_6", new Object[] {
                compareOps[operator], DataTypeDef.toString(ldatatype), DataTypeDef.toString(rdatatype)
            }));
        } else
        {
            lhs.setDataType(4);
            lhs.setAttr(5);
            lhs.setSum(lhs.IsSum() && rhs.IsSum());
            return lhs;
        }
    }
    
    /**
     * Select labels may only have attrs 1, 3, 4 or 10. Any other attr reaches the throw after the
     * switch.
     */
    public void checkCaseList(SymbolInfo symInfo)
        throws Exception
    {
        switch(symInfo.getAttr())
        {
        default:
            break;

        case 1:
        case 3:
        case 4:
        case 10:
            return;
        }
        throw new Exception("Only constant or variable is allowed in a case statement.");
    }
 
    /**
     * Returns the null-checked condition text, such as "!F_x.bNull && F_x.value", or null when
     * gencode is off, so callers must not rely on the text in that mode.
     */
    final String toCondition(SymbolInfo symbol)
    {
        if(gencode)
        {
            strbuf = new StringBuffer();
            strbuf.append('!').append(nullFlag(symbol)).append(" && ").append(valueExpr(symbol));
            return strbuf.toString();
        } else
        {
            return null;
        }
    }
    
    
     /**
      * Flag names use the loopDepth at the time of the call, so they must be requested between
      * buildForStatement's increment and endForStatement's decrement.
      */
     private String firstFlagName()
    {
        return new StringBuffer().append(firstPrefix).append(loopDepth).toString();
    }
     private String breakFlagName()
    {
        return new StringBuffer().append(breakPrefix).append(loopDepth).toString();
    }
    private String continueFlagName()
    {
        return new StringBuffer().append(continuePrefix).append(loopDepth).toString();
    }


	/**
	 * Indents by tab + 1 tab characters. A negative tab yields no indentation.
	 */
	private String indent()
	{
		if( tab < 0 )
			return "";
		
		StringBuffer	buf = new StringBuffer();
		
		for ( int i = 0; i <= tab; i++ )
			buf.append('\t');
		
		return buf.toString();
	}
	/**
	 * Static variant with the same rule, used by indentLines with an explicit level.
	 */
	private static String indent( int level )
	{
		if( level < 0 )
			return "";
		
		StringBuffer	buf = new StringBuffer();
		
		for ( int i = 0; i <= level; i++ )
			buf.append('\t');
		
		return buf.toString();
	}
	
	/**
	 * A positive _tab prefixes each line with _tab + 1 tabs; for example, 2 gives three. A
	 * negative _tab removes -_tab leading characters, but only from lines that start with (-_tab)
	 * + 1 tabs; other lines are dropped. Empty lines vanish because the tokenizer skips them.
	 */
	private String indentLines( String lines, int _tab )
	{
		java.util.StringTokenizer t = new java.util.StringTokenizer( lines,
			"\n" );
		
		StringBuffer	buf = new StringBuffer();
		
		while ( t.hasMoreTokens() )
		{
			String	line = t.nextToken();
			
			if ( _tab >= 0 )
				buf.append( indent( _tab ) ).append( line ).append('\n');
			else
				if ( line.indexOf( indent( -_tab ) ) == 0 )
				buf.append( line.substring( -_tab ) ).append('\n');
		}
		
		return buf.toString();
	}

	
	/**
	 * Makes var a return statement of its named storage. It uses qualifiedName, so var needs an
	 * attr that method accepts. Ghost -101 distinguishes it from the ordinary statements marked
	 * -100.
	 */
	SymbolInfo RETURN(SymbolInfo var)
	{
		if(var == null) return null;
		if(gencode) var.setValue((new StringBuffer()).append("return ").append(qualifiedName(var)).toString());
		var.setGhost(-101);
		return var;
	}

	/**
	 * Prints one formula as a method. First comes the formula source inside a comment, then the
	 * header, variable declarations, field bindings, the one-time global initialization, and
	 * finally the collected blocks and closing brace. tab is reset to 1 first, so the method sits
	 * one level inside the class.
	 */
	void finishFormula( Vector formula, Vector formulaBlocks, VarRegisterTable vartab, String orgFormulaStr )
	{
		if(!gencode) return;
		 
		 if(writer == null)  return;
			   writer.println("/**");
		   	   writer.println(orgFormulaStr);
		  	   writer.println("*/");

		  tab = 1;
		  // 2)Format Begin Method
			
		  FormulaHeader( formula.size() > 0);
		 	
		  // 3)Format Variable Declarations
		  declareVar(vartab.variables);
		  bindFields(vartab.fields);
			
			// 4)Format Global Declare Statement
		  initGlobal( formula );

			// 5)Format block
		  writeBlock( formulaBlocks );
	}

	
       /**
        * When the formula has global declarations, they run once, guarded by
        * formulaname_globalinit. FormulaHeader declares that field when the list is non-empty. For
        * formula F: "if (F_globalinit) { F_globalinit = false; ... }". Each declaration string is
        * appended as-is and must carry its own newline.
        */
       public void initGlobal(Vector globalVarDecl)
    {
        strbuf = new StringBuffer();
        int len = globalVarDecl.size();
        if(len > 0)
        {
            strbuf.append(indent()).append("if (").append(formulaname).append("_globalinit)\n");
            strbuf.append(indent()).append("{\n");
            tab++;
            strbuf.append(indent()).append(formulaname).append("_globalinit = false;\n");
        
            for(int i = 0; i < len; i++)
                strbuf.append(indent()).append(globalVarDecl.elementAt(i));
            tab--;
            strbuf.append(indent()).append("}");
        }
        
        if(strbuf.length() > 0) writer.println(strbuf.toString());
    }
	
	/**
	 * Prints all collected blocks, then lowers tab and closes the method brace opened by
	 * FormulaHeader. With an empty list, only an empty line is printed and no closing brace is
	 * written here.
	 */
	private void writeBlock( Vector formulaBlocks )
	{
		strbuf = new StringBuffer();
		int	len = formulaBlocks.size();
		
		if ( len > 0 )
		{
			for( int i = 0; i < len; i++ )
				strbuf.append( formulaBlocks.elementAt( i ) );
			tab--;
			strbuf.append(indent()).append("}\n");
		}		
		
                writer.println(strbuf.toString());
	}
	
	
	/**
	 * Opens the formula method, named by the uppercased formulaname: "total" gives "public DbValue
	 * TOTAL()". schedule() builds its calls with the same regulateName and uppercase steps, so the
	 * names match. tab is raised for the method body.
	 */
	public void  FormulaHeader( boolean hasglobalinit )
	{
		strbuf = new StringBuffer();
		
		if ( hasglobalinit )
		{
			strbuf.append( indent() ).append("private boolean ").append(formulaname)
						.append('_').append("globalinit = true;\n");
		}
		strbuf.append(indent()).append("public DbValue ").append(formulaname.toUpperCase(locale)).append("()\n");
		strbuf.append(indent()).append("{");
		
		tab++;
		 writer.println(strbuf.toString());
				
	}
       
	
	/**
	 * Turns a name into a Java identifier. Each non-identifier character becomes "_" followed by
	 * its decimal code, so "a-b" gives "a_45b"; linc tracks how far the buffer has grown. Any
	 * character above 0xFF replaces the whole name with "A" plus the absolute value of its hash
	 * code.
	 */
	public String regulateName( String name )
	{
		StringBuffer	s = new StringBuffer( name );
		int				linc = 0;
		
		for ( int i = 0; i < name.length(); i++ )
		{
			char c = name.charAt(i);
			if ( c > 0xff )
			{	
				s.replace( 0, s.length(), "A" + Math.abs(name.hashCode()) );
				break;
			}
			if ( Character.isJavaIdentifierPart(c) == false )
			{
				String c1 = String.valueOf((int)c);
				s.setCharAt( i + linc, '_' );
				s.insert( i + 1 + linc, c1 );
				linc += c1.length();
			}
		}
		
		return s.toString();
	}

	/**
	 * Replaces each non-identifier character with "_" alone, so "a-b" and "a+b" give the same
	 * "a_b". The constructor uses it for the report name.
	 */
	public String regulateName_old( String name )
	{
		StringBuffer	s = new StringBuffer(name);
		
		for ( int i = 0; i < name.length(); i++ )
		{
			if ( Character.isJavaIdentifierPart(name.charAt(i)) == false )
			{	s.setCharAt( i, '_' );	}
		}
		
		return s.toString();
	}

	 /**
	  * Field name under which declareVar stores a loaded UDF instance and callFunction calls it,
	  * for example "__import__Fn".
	  */
	 private static  String importClass( String classname )
    {
            return  "__import__"+classname;

    }

	/**
	 * Turns retvar into a call whose result is stored in its temporary slot. With no class name,
	 * the call goes to formulafunctions. For example, f(a, b) on a type-2 slot with host 0 gives
	 * "__tmp__[2][0].set(formulafunctions.f(F_a, F_b))". Parameters go through qualifiedName, so
	 * each must be named storage rather than an attr-1 or attr-5 expression.
	 */
	SymbolInfo callFunction(SymbolInfo retvar, String funcname, SymbolInfo params[], String clsname)
	{
		
		if(gencode)
		{
			strbuf = new StringBuffer();
			String objname;
			objname =!clsname.equals("")?importClass(clsname):"formulafunctions";
			
			
			strbuf.append(tmpRef(retvar)).append(".set(").append(objname).append(".").append( funcname).append('(');
			for(int i = 0; i < params.length; i++)
			{
				strbuf.append(qualifiedName( params[i] ));
				if( i < params.length - 1 )
					strbuf.append(", ");
			}
			strbuf.append("))");
			retvar.setValue(strbuf.toString());
		}
		retvar.setGhost(-100);
		return retvar;
	}

    /**
     * Emits a for-loop as a flag-driven Java loop. The init statements come first, then a block
     * declaring the first, break and continue DbBits for the new depth, then a for that runs until
     * the break flag is set. The body of each pass starts by resetting the continue flag. The
     * first pass only clears the first flag; later passes run afterBodyStmts and then initExpr
     * again, indented by indentLines.
     */
    void buildForStatement(Vector initExpr, String boolStr, Vector afterBodyStmts, Vector formulaBlocks)
    {
        if(!gencode)    return;
        strbuf = new StringBuffer();
        // Depth is raised before any flag name is built, so this loop's flags carry the new depth
        // and do not clash with the enclosing loop's.
        loopDepth++;
        loopConditional[loopDepth] =  false;
        
        for(int i = 0; i < initExpr.size(); i++)
            strbuf.append((String)initExpr.elementAt(i));
        
        strbuf.append(indent()).append("{\n");
        strbuf.append(indent()).append((new StringBuffer()).append("DbBit ").append(firstFlagName()).append(" = new DbBit(true);\n").toString());
        strbuf.append(indent()).append((new StringBuffer()).append("DbBit ").append(breakFlagName()).append(" = new DbBit(false);\n").toString());   
        strbuf.append(indent()).append((new StringBuffer()).append("DbBit ").append(continueFlagName()).append(" = new DbBit(false);\n").toString());    
        strbuf.append(indent()).append((new StringBuffer()).append("for (; !(!").append(breakFlagName()).append(".bNull && ").append(breakFlagName()).append(".value); )\n").toString());
        strbuf.append(indent()).append("{\n");
        tab++;
        strbuf.append(indent()).append((new StringBuffer()).append(continueFlagName()).append(".set(false);\n").toString());
        strbuf.append(indent()).append((new StringBuffer()).append("if (!").append(firstFlagName()).append(".bNull && ").append(firstFlagName()).append(".value)\n").toString());
        strbuf.append(indent()).append("{\n");
        tab++;
        strbuf.append(indent()).append((new StringBuffer()).append(firstFlagName()).append(".set(false);\n").toString());
        tab--;
        strbuf.append(indent()).append("}\n");
        strbuf.append(indent()).append("else\n");
        strbuf.append(indent()).append("{\n");
        tab++;
      
        for(int i = 0; i < afterBodyStmts.size(); i++)
            strbuf.append(indentLines((String)afterBodyStmts.elementAt(i), 2));
        
        for(int i = 0; i < initExpr.size(); i++)
            strbuf.append(indentLines((String)initExpr.elementAt(i), 2));
        
        tab--;
        strbuf.append(indent()).append("}\n");
       
        // With a condition, a false test sets the break flag. Otherwise an else-block is opened
        // for the body and the loop is recorded as conditional, so endForStatement closes the
        // extra brace and tab level.
        if(boolStr != null)
        {
	      loopConditional[loopDepth] =  true;
	      strbuf.append(indent()).append((new StringBuffer()).append("if (!(").append(boolStr).append("))\n").toString());
	      strbuf.append(indent()).append("{\n");
	      tab++;
	      strbuf.append(indent())
		  .append((new StringBuffer()).append(breakFlagName()).append(".set(true);\n").toString());
	      tab--; 
	      strbuf.append(indent()).append("}\n"); 
	      strbuf.append(indent()).append("else\n");
	      strbuf.append(indent()).append("{\n");
	      tab++;
        }
        // Net effect on tab: +1 without a condition and +2 with one. endForStatement must undo
        // exactly this.
        formulaBlocks.addElement(strbuf.toString());
    }

    /**
     * Closes the loop built by buildForStatement: first the conditional else-block if one was
     * opened, then the for body and the enclosing flag block. The depth is lowered last, so
     * loopConditional is read at this loop's own depth.
     */
    void endForStatement(Vector formulaBlocks)
    {
        if(!gencode)
            return;
     	strbuf = new StringBuffer();
     	tab--;
       	
	if(loopConditional[loopDepth])
	{
		strbuf.append(indent()).append("}\n");
 	    	tab--;
	}
     	   
     	strbuf.append(indent()).append("}\n");
        strbuf.append(indent()).append("}\n");
        formulaBlocks.addElement(strbuf.toString());
        loopDepth--;
    }

	/**
	 * Escapes text for a Java string literal: double quote, backslash, line feed and carriage
	 * return get a backslash. For example, a"b gives a\"b, and a line break gives the two
	 * characters \n. All other characters are copied as they are.
	 */
	private static final String escapeString(String orig)
	{
		int len = orig.length();
		StringBuffer dest = new StringBuffer(len);
		
		for(int i = 0; i < len; i++)
		{
			char c = orig.charAt(i);
			switch(c)
			{
			default:
			dest.append(c);
			break;
			
			case 34: // '"'
			dest.append("\\").append('"');
			break;
			
			case 92: // '\\'
			dest.append("\\").append('\\');
			break;
			
			case 10: // '\n'
			dest.append("\\").append('n');
			break;
			
			case 13: // '\r'
			dest.append("\\").append('r');
			break;
			}
		}
		
		return dest.toString();
	}
       
	/**
	 * Gives the Java text for a symbol used as an operand. Attr 5 returns the built expression.
	 * Attr 1 returns its name as written, or a quoted and escaped literal for type 5. Any other
	 * attr reads the named storage through valueExpr.
	 */
	private final String operand(SymbolInfo symInfo)
    {
        int attr;
        String ret = null;
        switch((attr = symInfo.getAttr()))
        {
        case 5:
            ret = symInfo.getValue();
            break;

        case 1:
        {
        	if(symInfo.getDataType() == 5){
	            String o = (new StringBuffer()).append('"').append(escapeString(symInfo.getSymName())).append('"').toString();
		    /*
		     *  a string constant containing a character beyond 0xFF is
		     *  wrapped in a call to the "transfer" function
		     */
	            char s[] = o.toCharArray();
	            boolean special = false;
	            // The scan stops at the first character above 0xFF; one such character is enough
	            // to wrap the literal.
	            for(int i = 0; i < s.length; i++)
		    {
			int tt =Character.getType(s[i]);
			special |= (s[i]>0x00FF) ;
			if(special) break;
		    }
	            if(special)
	            {       
		    	if(log.isDebugEnabled()) log.debug((new StringBuffer()).append("Transfer Constant in Formula:     String : ").append(o).toString());
			o = (new StringBuffer()).append("transfer(").append(o).append(")").toString();
	   	    }
                    
                   ret =  o;
                }
                else
                    ret = symInfo.getSymName();
                break;
            }
        default:
            ret = valueExpr(symInfo);
            break;
        }
        return ret;
    }
  	    	
    
	/**
	 * Addition. A left operand of type 5 or 10 concatenates with types 1-5 and 10, and with types
	 * 6-8, whose code is then counted as 5 for the result type. Numbers add directly, or through
	 * BigDecimal.add when type 3 is involved. Types 6, 7 and 8 add only a type-1 amount, through
	 * DateAddNum and its siblings.
	 */
	SymbolInfo ADD(SymbolInfo operand1, SymbolInfo operand2)
			throws Exception
	{
		if ( operand1 == null || operand2 == null )
			return null;
		
		int op1_type = operand1.getDataType();
		int op2_type = operand2.getDataType();
		int error = 0;
		
		switch ( op1_type )
		{
			case 5:
                switch (op2_type)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 10:
						error = 0;
						break;

					case 6:
					case 7:
					case 8:
						op2_type = 5;
						error = 0;
						break;
						
					default:
						error = 1;
				}		

				if(gencode && error == 0)
				{
					operand1.setValue((new StringBuffer()).append(operand(operand1)).append(" + ").append(operand(operand2)).toString());
				}
				
				break;
			case 10:
                switch (op2_type)
				{
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 10:
						error = 0;
						break;

					case 6:
					case 7:
					case 8:
						op2_type = 5;
						error = 0;
						break;
						
					default:
						error = 1;
				}		

				if(gencode && error == 0)
				{
					operand1.setValue((new StringBuffer()).append(operand(operand1)).append(" + ").append(operand(operand2)).toString());
				}
				
				break;
			
                case 1:
            case 2:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 2:
                case 1:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append(operand(operand1)).append(" + ").append(operand(operand2)).toString());
                    break;

                case 3:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append(operand(operand2)).append(".add(new BigDecimal(").append(operand(operand1)).append("))").toString());
                    break;
                }
                break;

            case 3:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                case 2:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".add(new BigDecimal(").append(operand(operand2)).append("))").toString());
                    break;

                case 3:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".add(").append(operand(operand2)).append(")").toString());
                    break;
                }
                break;

            case 6:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("DateAddNum(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                    break;
                }
                break;

            case 7:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("TimeAddNum(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                    break;
                }
                break;

            case 8:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("TimestampAddNum(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                    break;
                }
                break;

            default:
                error = 1;
                break;
        }

		if ( error != 0 )
			throw new Exception(JResource.getMessage("FML_1", new Object[]{
				DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
			}));
		
		// The result type is the larger code. For example, 1 + 2 gives 2, 2 + 3 gives 3, and 5 + 6
		// gives 5 because op2_type was reset to 5 above.
		operand1.setDataType((op2_type > op1_type)?op2_type:op1_type);
		operand1.setAttr(5);
		operand1.setSum(operand1.IsSum() && operand2.IsSum());
		return operand1;
	}

    /**
     * Membership test that yields type 4. Substring search in a type-5 value emits indexOf(...) !=
     * -1. An array container (code = element + 11) uses inary, and a range container (code =
     * element + 22) uses inrng. The element type must match the container exactly.
     */
    SymbolInfo IN(SymbolInfo operand1, SymbolInfo operand2)
        throws Exception
    {
        if(operand1 == null || operand2 == null)
            return null;
        int op1_type = operand1.getDataType();
        int op2_type = operand2.getDataType();
        int error = 0;
        if(op2_type == 5)
        {
            if(op1_type == op2_type)
            {
                if(gencode)
                    operand1.setValue((new StringBuffer()).append("((").append(operand(operand2)).append(").indexOf(").append(operand(operand1)).append(") != -1)").toString());
            } else
            {
                error = 1;
            }
        } else
        if(DataTypeDef.isArray(op2_type))
        {
            if(op1_type == op2_type - 11)
            {
                if(gencode)
                    operand1.setValue((new StringBuffer()).append("inary(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
            } else
            {
                error = 1;
            }
        } else
        if(DataTypeDef.isRange(op2_type))
        {
            if(op1_type == op2_type - 22)
            {
                if(gencode)
                    operand1.setValue((new StringBuffer()).append("inrng(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
            } else
            {
                error = 1;
            }
        } else
        {
            error = 1;
        }
        if(error != 0)
            throw new Exception(JResource.getMessage("FML_16", new Object[] {
                DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
            }));
        operand1.setDataType(4);
        operand1.setSum(operand1.IsSum() && operand2.IsSum());
        operand1.setAttr(5);
        return operand1;
    }
	
	
        /**
         * Subtraction. Numbers follow the same rules as ADD. Types 6, 7 and 8 subtract a type-1
         * amount and keep their type, or subtract their own type through DateSubDate and its
         * siblings; in that case both codes are set to 1, so the difference has type 1.
         */
        SymbolInfo subtract(SymbolInfo operand1, SymbolInfo operand2)
               throws Exception
           {
               if(operand1 == null || operand2 == null)
                   return null;
               int op1_type = operand1.getDataType();
               int op2_type = operand2.getDataType();
               int error = 0;
               switch(op1_type)
               {
               default:
                   error = 1;
                   break;

               case 8:
                   switch(op2_type)
                   {
                   default:
                       error = 1;
                       break;

                   case 1:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("TimestampSubNum(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                       break;

                   case 8:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("TimestampSubTimestamp(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                       op2_type = 1;
                       op1_type = 1;
                       break;
                   }
                   break;

               case 7:
                   switch(op2_type)
                   {
                   default:
                       error = 1;
                       break;

                   case 1:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("TimeSubNum(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                       break;

                   case 7:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("TimeSubTime(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                       op2_type = 1;
                       op1_type = 1;
                       break;
                   }
                   break;

               case 6:
                   switch(op2_type)
                   {
                   default:
                       error = 1;
                       break;

                   case 1:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("DateSubNum(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                       break;

                   case 6:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("DateSubDate(").append(operand(operand1)).append(", ").append(operand(operand2)).append(")").toString());
                       op2_type = 1;
                       op1_type = 1;
                       break;
                   }
                   break;

               case 1:
               case 2:
                   switch(op2_type)
                   {
                   default:
                       error = 1;
                       break;

                   case 2:
                   case 1:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append(operand(operand1)).append(" - ").append(operand(operand2)).toString());
                       break;

                   case 3:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append("new BigDecimal(").append(operand(operand1)).append(").subtract(").append(operand(operand2)).append(")").toString());
                       break;
                   }
                   break;

               case 3:
                   switch(op2_type)
                   {
                   default:
                       error = 1;
                       break;

                   case 1:
                   case 2:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".subtract(new BigDecimal(").append(operand(operand2)).append("))").toString());
                       break;

                   case 3:
                       if(gencode)
                           operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".subtract(").append(operand(operand2)).append(")").toString());
                       break;
                   }
                   break;
               }
               if(error != 0)
                   throw new Exception(JResource.getMessage("FML_2", new Object[] {
                       DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
                   }));
               operand1.setDataType(op2_type > op1_type ? op2_type : op1_type);
               operand1.setAttr(5);
               operand1.setSum(operand1.IsSum() && operand2.IsSum());
               return operand1;
           }

	/**
	 * Multiplication of types 1, 2 and 3. Mixed pairs wrap the plain number in a BigDecimal, and
	 * the BigDecimal side is the receiver. The result type is the larger code, so 1 × 3 gives 3.
	 */
	SymbolInfo multiply(SymbolInfo operand1, SymbolInfo operand2)
			throws Exception
	{
		if ( operand1 == null || operand2 == null )
			return null;
		
		int op1_type = operand1.getDataType();
		int op2_type = operand2.getDataType();
		int error = 0;
		
		switch ( op1_type )
		{
			case 1:
			case 2:
				switch ( op2_type )
				{
					case 1:
					case 2:
						if(gencode)
						{
							operand1.setValue((new StringBuffer()).append(operand(operand1)).append(" * ").append(operand(operand2)).toString());
						}
						break;
						
					case 3:
						if(gencode)
						{	operand1.setValue((new StringBuffer()).append(operand(operand2)).append(".multiply(new BigDecimal(").append(operand(operand1)).append("))").toString());
						}
						break;
						
					default:
						error = 1;
				}
				break;
				
			case 3:
				switch ( op2_type )
				{
					case 1:
					case 2:
						if(gencode)
						{	operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".multiply(new BigDecimal(").append(operand(operand2)).append("))").toString());
						}
						break;
						
					case 3:
						if(gencode)
						{	operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".multiply(").append(operand(operand2)).append(")").toString());
						}
						break;
						
					default:
						error = 1;
				}
				break;
				
			default:
				error = 1;
		}
		
		if ( error != 0 )
			throw new Exception(JResource.getMessage("FML_3", new Object[]{
				DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
			}));
		
		operand1.setDataType((op2_type > op1_type)?op2_type:op1_type);
		operand1.setAttr(5);
		operand1.setSum(operand1.IsSum() && operand2.IsSum());
		return operand1;
	}

    /**
     * Power through Math.pow. Two plain numbers give a double and the type becomes 2, so 2^3
     * yields 8.0. When either side is type 3, the BigDecimal is turned into a double first, and
     * the result is wrapped back in new BigDecimal and typed 3.
     */
    public SymbolInfo Exponentiation(SymbolInfo operand1, SymbolInfo operand2)
           throws Exception
       {
           if(operand1 == null || operand2 == null)
               return null;
           int op1_type = operand1.getDataType();
           int op2_type = operand2.getDataType();
           String s1 = "";
           int error = 0;
           switch(op1_type)
           {
           default:
               error = 1;
               break;

           case 1:
           case 2:
               switch(op2_type)
               {
               default:
                   error = 1;
                   break;

               case 1:
               case 2:
                   if(gencode)
                       operand1.setValue((new StringBuffer()).append("Math.pow((double)").append(operand(operand1)).append(",").append("(double)").append(operand(operand2)).append(")").toString());
                   op2_type = 2;
                   op1_type = 2;
                   break;

               case 3:
                   if(gencode)
                       operand1.setValue((new StringBuffer()).append("new BigDecimal(Math.pow(").append(operand(operand1)).append(",").append(operand(operand2)).append(".doubleValue()))").toString());
                   break;
               }
               break;

           case 3:
               switch(op2_type)
               {
               default:
                   error = 1;
                   break;

               case 1:
               case 2:
                   if(gencode)
                       operand1.setValue((new StringBuffer()).append("new BigDecimal(Math.pow(").append(operand(operand1)).append(".doubleValue()").append(",").append(operand(operand2)).append(")").append(")").toString());
                   break;

               case 3:
                   if(gencode)
                       operand1.setValue((new StringBuffer()).append("new BigDecimal(Math.pow(").append(operand(operand1)).append(".doubleValue()").append(",").append(operand(operand2)).append(".doubleValue())").append(")").toString());
                   break;
               }
               break;
           }
           if(error != 0)
               throw new Exception(JResource.getMessage("FML_4", new Object[] {
                   DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
               }));
           operand1.setDataType(op2_type > op1_type ? op2_type : op1_type);
           operand1.setAttr(5);
           operand1.setSum(operand1.IsSum() && operand2.IsSum());
           return operand1;
       }
	
	/**
	 * Division. Two plain numbers are divided as doubles and typed 2, so 7 / 2 yields 3.5. With a
	 * type-3 operand the division uses BigDecimal.divide with scale 20 and ROUND_HALF_DOWN, and
	 * the result is typed 3. Errors share the message key FML_4 with Exponentiation and
	 * IntegerDivide.
	 */
	SymbolInfo divide(SymbolInfo operand1, SymbolInfo operand2)
			throws Exception
	{
		if ( operand1 == null || operand2 == null )
			return null;
		
		int op1_type = operand1.getDataType();
		int op2_type = operand2.getDataType();
		int error = 0;
		
		switch ( op1_type )
		{
			case 1:
			case 2:
				switch ( op2_type )
				{
					case 1:
					case 2:
						if(gencode)
						{						
							operand1.setValue((new StringBuffer()).append("((double)").append(operand(operand1)).append(") / ((double)").append(operand(operand2)).append(")").toString());
						}
						op1_type = op2_type = 2;
						break;
						
					case 3:
						if(gencode)
						{						
							operand1.setValue(
							( new StringBuffer() ).append("new BigDecimal(").
							append(operand(operand1)).append(").divide(").append(operand(operand2)).append(",20, BigDecimal.ROUND_HALF_DOWN)").
							toString());
						}
						break;
						
					default:
						error = 1;
				}
				break;
				
			case 3:
				switch ( op2_type )
				{
					case 1:
					case 2:
						operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".divide(new BigDecimal(").append(operand(operand2)).append("),20, BigDecimal.ROUND_HALF_DOWN)").toString());
						break;
						
					case 3:
						if(gencode)
						{						
							operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".divide(").
							append(operand(operand2)).append(",20,BigDecimal.ROUND_HALF_DOWN)").toString());
						}
						break;
						
					default:
						error = 1;
				}
				break;
				
			default:
				error = 1;
		}
		
		if ( error != 0 )
			throw new Exception(JResource.getMessage("FML_4", new Object[]{
				DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
			}));
		
		operand1.setDataType((op2_type > op1_type)?op2_type:op1_type);
		operand1.setAttr(5);
		operand1.setSum(operand1.IsSum() && operand2.IsSum());
		
		return operand1;
	}
	
        /**
         * Integer division. Two plain numbers are each rounded with Math.round and then divided as
         * longs: 7.6 and 2.4 become 8 / 2 = 4, while the type is still set to 2. With type 3, both
         * sides are truncated to BigInteger and divided, so 7 and 2 give 3, wrapped in a
         * BigDecimal.
         */
        public SymbolInfo IntegerDivide(SymbolInfo operand1, SymbolInfo operand2)
            throws Exception
        {
            if(operand1 == null || operand2 == null)
                return null;
            int op1_type = operand1.getDataType();
            int op2_type = operand2.getDataType();
            String s1 = "";
            int error = 0;
            switch(op1_type)
            {
            default:
                error = 1;
                break;

            case 1:
            case 2:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                case 2:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("(Math.round((double)").append(operand(operand1)).append(")").append("/").append("Math.round((double)").append(operand(operand2)).append(")").append(")").toString());
                    op2_type = 2;
                    op1_type = 2;
                    break;

                case 3:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("new BigDecimal(BigInteger.valueOf(Math.round((double)(").append(operand(operand1)).append("))").append(").divide(").append(operand(operand2)).append(".toBigInteger()").append("))").toString());
                    break;
                }
                break;

            case 3:
                switch(op2_type)
                {
                default:
                    error = 1;
                    break;

                case 1:
                case 2:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("new BigDecimal(").append(operand(operand1)).append(".toBigInteger()").append(".divide(").append("new BigDecimal(").append(operand(operand2)).append(").toBigInteger())").append(")").toString());
                    break;

                case 3:
                    if(gencode)
                        operand1.setValue((new StringBuffer()).append("new BigDecimal(").append(operand(operand1)).append(".toBigInteger()").append(".divide(").append(operand(operand2)).append(".toBigInteger())").append(")").toString());
                    break;
                }
                break;
            }
            if(error != 0)
                throw new Exception(JResource.getMessage("FML_4", new Object[] {
                    DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
                }));
            operand1.setDataType(op2_type > op1_type ? op2_type : op1_type);
            operand1.setAttr(5);
            operand1.setSum(operand1.IsSum() && operand2.IsSum());
            return operand1;
        }
	
	      	  
    /**
     * Percentage of operand1 relative to operand2.
     */
    SymbolInfo PERCENT(SymbolInfo operand1, SymbolInfo operand2)    throws Exception
    {
        if(operand1 == null || operand2 == null)
            return null;
        // Any pair of types 1, 2 and 3 is accepted. The text divides as doubles and multiplies by
        // 100, so 25 and 200 yield 12.5.
        int op1_type = operand1.getDataType();
        int op2_type = operand2.getDataType();
        int error = 0;
        switch(op1_type)
        {
        default:
            error = 1;
            break;

        case 1:
        case 2:
            switch(op2_type)
            {
            default:
                error = 1;
                break;

            case 1:
            case 2:
                if(gencode)
                    operand1.setValue((new StringBuffer()).append("((double)").append(operand(operand1)).append(") / ((double)").append(operand(operand2)).append(") * 100").toString());
                break;

            case 3:
                if(gencode)
                    operand1.setValue((new StringBuffer()).append(operand(operand1)).append(" / ").append(operand(operand2)).append(".doubleValue() * 100").toString());
                break;
            }
            break;

        case 3:
            switch(op2_type)
            {
            default:
                error = 1;
                break;

            case 1:
            case 2:
                if(gencode)
                    operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".doubleValue() / ").append(operand(operand2)).append(" * 100").toString());
                break;

            case 3:
                if(gencode)
                    operand1.setValue((new StringBuffer()).append(operand(operand1)).append(".doubleValue() / ").append(operand(operand2)).append(".doubleValue() * 100").toString());
                break;
            }
            break;
        }
        if(error != 0)
            throw new Exception(JResource.getMessage("FML_5", new Object[] {
                DataTypeDef.toString(op1_type), DataTypeDef.toString(op2_type)
            }));
        // Both local values are 2, so every successful call gives the result type 2, whatever the
        // operand types were.
        int type = 2;
        int type1 = 2;
        operand1.setDataType(type1 > type ? type1 : type);
        operand1.setAttr(5);
        operand1.setSum(operand1.IsSum() && operand2.IsSum());
        return operand1;
    }
	
	/**
	 * Fills var with an array literal. The first element fixes the element type, which must be
	 * basic; the list must not be empty, since firstElement() needs at least one entry. Later
	 * elements must match that type. A null element makes the method return null.
	 */
	SymbolInfo arrayValue(SymbolInfo var, Vector list)
			throws Exception
	{
		int len = list.size();
		SymbolInfo si = (SymbolInfo)list.firstElement();
		int data_type = si.getDataType();
		String classname = DataTypeDef.typeClass[data_type];
		boolean isSum = si.IsSum();
		
		if ( !DataTypeDef.isBasic(data_type) )
			throw new Exception(JResource.getMessage("FML_18", DataTypeDef.toString(data_type)));
		
		if(gencode)
		{
			strbuf = new StringBuffer();
			// The emitted text first gives var a new DbValue array of the list's length, then
			// assigns each slot in order, such as "F_a.value[0] = new C(5);", where C is typeClass
			// of the element type.
			strbuf.append(qualifiedName(var)).append( ".set(new DbValue[").append(len).append( "]);\n" );
		}
		for ( int i = 0; i < len; i++ )
		{
			si = (SymbolInfo)list.elementAt(i);
			if ( si == null )
				return null;
			if ( data_type != si.getDataType() )
				throw new Exception(JResource.getMessage("FML_12", new Object[]{
					DataTypeDef.toString(si.getDataType()), DataTypeDef.toString(data_type)
				}));
			
			isSum = isSum && si.IsSum();
			
			if(gencode)
			{
				
				strbuf.append(valueExpr(var)).append( "[" ).append(i).append("] = ");
				// Named elements (attrs 3, 4, 8, 10) are stored as they are. Other elements are
				// wrapped in a new object of the element class, built from their operand text.
				int attr = si.getAttr();
				if( attr == 4 || attr == 8 || attr == 3 || attr == 10)
					strbuf.append( qualifiedName(si) );
				else
					strbuf.append( "new ").append( classname ).append( "(" ).append( operand(si)).append( ")" );
				strbuf.append(";\n");
			}
		}

		if(gencode) 
			var.setValue(strbuf.toString());
		
		var.setSum(isSum);
		
		var.setGhost(-100);
		return var;
	}
      
        /**
         * Switches to another formula: stores its regulated name and resets tab to 2 and loopDepth
         * to 0, so no loop or indentation state carries over from the previous formula.
         */
        public void setFormulaName(String fmlName)
        {
            formulaname = regulateName(fmlName);
            tab = 2;    loopDepth = 0;
        }
        
        /**
         * Only the name is replaced; tab and loopDepth keep their current values.
         */
        public void restoreFormulaName(String oldName)
        {
            formulaname =  regulateName(oldName);
        }
    
    /**
     * A null output stream turns generation off for the whole instance. The report name is
     * regulated here once, before any class text is produced.
     */
    public FormulatoJava( String repName,   PrintStream oput )
    {
           reportname  = regulateName_old(repName);
           writer = oput;
           
           if(writer == null)
               gencode = false;
           else     
           {
               gencode = true;
               strbuf = new StringBuffer(1024);
           }    
      
    }
   
    /**
     * Prints the brace that closes the class opened by FormulaClass and closes the stream, so
     * nothing can be written afterwards.
     */
    public void CodeEnd()
    {  
        if(!gencode) return;
        writer.println("}");
        writer.close();
    }

    /**
     * Prints the synchronized schedule(int) dispatcher. Each case number is the formula's position
     * in the Vector; for a HashVector, the element at that position is a key looked up with get().
     * Summary formulas and formulas that failed to parse get no case, so [A, summary, C] yields
     * cases 0 and 2. Each included formula's callee is set to its case number.
     */
    public void schedule(Vector formula)
    {
        if(!gencode)    return;
         strbuf = new StringBuffer();
		 
        strbuf.append(indent()).append("public synchronized DbValue schedule(int fmlidx)\n").append(indent()).append("{\n");
        tab++;
        strbuf.append(indent()).append("switch(fmlidx)\n");
        strbuf.append(indent()).append("{\n");
        int len = formula.size();
        SymbolInfo retvar = null;

        for(int i = 0; i < len; i++)
        {
           	  	
	   JetRptFormula f = null;
	   if(formula instanceof HashVector )
		   f = (JetRptFormula)((HashVector)formula).get(formula.elementAt(i));
	   else 
		   f = (JetRptFormula)formula.elementAt(i);
						  
			if ((f instanceof JetRptSummary)
				||(!f.isparsedOK()))  continue;
           
            strbuf.append(indent()).append("case ").append(i).append(":\n");
            tab++;
			f.formulainfo.callee = i;
            // The called name is built as FormulaHeader builds it, from regulateName and then
            // uppercase with the same locale, so each case calls an existing method.
            strbuf.append(indent()).append("return ").append( regulateName(f.getName()).toUpperCase(locale) ).append("();\n");
            tab--;
        }

        // Any index without a case makes the generated method throw an Error at run time.
        strbuf.append(indent()).append("default :\n");
        tab++;
        strbuf.append(indent()).append("throw new Error(\"unknown formula\");\n");
        tab--;
        strbuf.append(indent()).append("}\n");
        tab--;
        strbuf.append(indent()).append("}");
        
        writer.println(strbuf.toString());
      
    }
    
    
       

        /**
         * Exposes the indentation level so callers can save it and later restore it with setTab.
         */
        public int getTab()
        {
           return tab;
        }
         
        /**
         * Sets the level directly; indent() treats any negative value as no indentation.
         */
        public void setTab(int pTab)
        {
           tab = pTab;
        }

}
