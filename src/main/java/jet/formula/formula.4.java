package jet.formula;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.util.DynamicClassManager;

public class formula 
{

// overload tables of the loaded user formula classes, keyed by variable name
static Hashtable userObjectFunctions;
private String currentText = "";
private FormulatoJava formulaConverter;
private lex lexer = new lex();	
private JetRptFormula rptFormula;
private String formulaName, upperName;
private FormulaInfo formulaInfo = new FormulaInfo();
private StringBuffer output = new StringBuffer(1024);
private boolean failed = false;
public int [] tmpcnt = new int[32];
private VarRegisterTable varRegisters;
private Locale englishLocale = new Locale("EN", "en");
static short lastTokenType;
static short lastOperator;
static short lastSymbolKind;
static short lastDataType;
static short lastScope;
private static Class cachedObjectClass;
private static Class cachedDbValueClass;
	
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
    * Numbers temporaries per type; type must be below 32, the size of tmpcnt.
    */
   private final SymbolInfo createTempSymbol(int type, int dim, int var_type)
   {
	   SymbolInfo result = new SymbolInfo(null, null, type, -1, 8, tmpcnt[type]++, true, dim, var_type);
	   result.setSymName(formulaConverter.makeSymbolName(result));
	   return (result);
   }
  
   public formula(JetRptFormula p_rptformula, FormulatoJava p_formulaConverter)
   {
		formulaConverter = p_formulaConverter;
		rptFormula = p_rptformula;
		formulaName = p_rptformula.getName().toUpperCase(englishLocale);
		upperName = rptFormula.getName().toUpperCase();
		varRegisters = new VarRegisterTable(rptFormula.getGVarTable());
		p_formulaConverter.setFormulaName(formulaName);
   }
   
  /**
   * Builds the function table of a user formula class, keyed by upper-cased name plus parameter
   * count, e.g. "SUM" with two parameters gives "SUM2". A key maps to one Object[] or, when
   * overloaded, to a Vector of them. Returns null if any step throws.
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
				// getMethods() includes inherited public methods, so those declared by Object are
				// skipped.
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
				for(;j<params.length; ++j)
				{
					if (!((cachedDbValueClass != null) ? cachedDbValueClass : (cachedDbValueClass = classForName("jet.connect.DbValue"))).isAssignableFrom(params[j]))
						break;
					vector[j+2] = new Integer(DataTypeDef.ClassToDataType(params[j]));
				}
				// A non-DbValue parameter stopped the loop early, so this method is skipped.
				if (j < params.length)
					continue;
				key = mtd.getName().toUpperCase(enLoc) + params.length;
				obj = result.get(key);
				if (obj == null)
					result.put(key, vector);
				else{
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
	  	return null;
	  }
   }
  
  /**
   * Resolves a call against the table from buildOverloadTable. Throws if no entry has this name
   * and parameter count, or if no candidate accepts the argument types.
   */
  static Object [] findOverload(String name, int [] params_types, Hashtable fnc_overload) throws Exception
  {
    int i;
    Object [] vecs = null;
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
      // With a single candidate, every rejected argument adds its own message, so all mismatches
      // are reported together.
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
    
    if ((retVec.size() > 0))
    {
      // prefer the candidate whose parameter type matches exactly,
      // checking the parameters in order
      int size = retVec.size();
      // The first parameter position where any candidate matches exactly decides the result, even
      // if that candidate fits worse at later positions.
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
    * Marks the formula as failed and records the message with the formula name and the lexer's
    * current line and column.
    */
   private final void appendError(String errorMsg)
   {
      failed = true;
      output.append(formulaName).append("(").append(lexer.getLine()).append(",").append(lexer.getColumn()).append(JResource.getMessage("FML_24")).append(errorMsg);
   }
   

   /**
    * Keeps the per-type maximum in the converter, then resets the counters to zero.
    */
   private final void flushTempCounters()
   {
      for (int i = 0; i < 32; ++i)
      {
        formulaConverter.maxtmpcnt[i] = (formulaConverter.maxtmpcnt[i] > tmpcnt[i]) ?
                                        formulaConverter.maxtmpcnt[i] : tmpcnt[i];
        tmpcnt[i] = 0;
      }
   }
   
   /**
    * Turns the checked ClassNotFoundException into an unchecked error, so the lazy class lookups
    * above need no handler.
    */
   private static Class classForName(String name)
   {
   	  try{
   	  	return (Class.forName(name));
   	  }catch(ClassNotFoundException e){
   	  	throw new NoClassDefFoundError(e.getMessage());
   	  }
   }
   
   private void loadFormulaClass(String varName, String fnName)
   {
       String fullClassName = "jet.formula.javaformula." + fnName;
       Class clazz = null;
       DynamicClassManager clsFactory = DynamicClassManager.getInstance();
       // The dynamic class manager is tried first; Class.forName is only the fallback.
       try{
           clazz = clsFactory.getClass (fullClassName);
       }catch(Exception e2)
       {
           try{
           	   clazz = Class.forName(fullClassName);
           }catch(Exception e)
           {
               appendError(JResource.getMessage("FML_26", 
                              new Object [] { fullClassName, Env.homePath, 
                              File.separator, File.separator}));
               return;
           }
       }
       // The overload table is only built when the variable name could be registered.
       if (varRegisters.putUserObj(varName, fullClassName))
       {
           userObjectFunctions.put(varName, buildOverloadTable(clazz));
       } else {
           appendError(JResource.getMessage("FML_25", varName));
       }
   }
 
}
