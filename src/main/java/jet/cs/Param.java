/*
 * Holds one report parameter's description (name, prompt, type code, default and current value,
 * option lists, limit and value lists, format and flags) and converts it to and from text and
 * ParamDesc forms. parseParamDescStream reads a line-oriented description stream into a list of
 * these objects. It applies any previously entered values by name and also returns two optional
 * header lists. parseFromParamDescToParam and toParamDesc convert between this class and
 * ParamDesc. The string type name is mapped to a code by getType(String) and back by getTypeName.
 * The current value starts equal to the default, and afterwards only setValue changes it.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.formula.ClientParamDesc;
import jet.formula.ParamDesc;

public class Param {
   /**
    * Codes for the parameter type; STRING (0) is also what getType(String) returns for a null or
    * unknown type name.
    */
   public final int STRING = 0;
   public static final int NUMBER = 1, CURRENCY = 2, BOOLEAN = 3, DATE = 4,
         TIME = 5, DATETIME = 6, PAMETERS = 7;

   /**
    * A name's position in this array is its type code, so entries must stay in the order of the
    * constants above.
    */
   private static final String[] TYPE_NAMES = new String[] { "String", "Number",
         "Currency", "Boolean", "Date", "Time", "DateTime", "Parameters" };

   private String name = null;
   private String promptText = null;
   private int type = STRING;
   private String defaultValue = null;
   /**
    * Every constructor copies defaultValue into this; parseParamDescStream may then replace it
    * with a previous value.
    */
   private String value = null;
   private boolean column = false;
   private Vector valueOptions = null;

   /**
    * Left at 0 by the constructors that take no beColumn argument.
    */
   private int beColumn;

   private String binding = null;
   private boolean distinct = false;

   private boolean required = false;
   private boolean referedBy = false;

   /**
    * The six-argument constructor gives limit and values empty vectors and format an empty string;
    * the longer constructors store whatever the caller passes, including null.
    */
   private Vector limit = null;
   private Vector values = null;

   private String format = null;
   /**
    * Both stay -1 unless a constructor that takes operation and defaultIndex sets them.
    */
   private int operation = -1;
   private int defaultIndex = -1;

   public int getOperation() {
      return operation;
   }

   public String getValue() {
      return value;
   }

   public String getDefaultValue() {
      return defaultValue;
   }

   public void setValue(String value) {
      this.value = value;
   }

   /**
    * Reads parameter records until end of stream and returns three vectors. Index 0 holds the
    * Param objects in reading order, index 1 the list after a "JRS-GRP-COLS:" header and index 2
    * the list after a "JRS-PARAMS-ORDER:" header, each null when its header was not seen. Keys are
    * found with indexOf, so text before a key is ignored and the field is everything after the
    * colon. previousParamValues may be null; otherwise its String under a parameter's name
    * replaces that parameter's current value. An empty stream yields an empty list and two nulls.
    */
   public static Vector[] parseParamDescStream(BufferedReader reader, Hashtable previousParamValues) throws IOException{
      // Each state expects one key and the states are walked in this order; a full record ends at
      // IS_REFERED_BY, while a record with no Limit line ends after VALUE.
      final int NAME = 0, PROMPT_TEXT = 1, TYPE = 2,  IS_COLUMN = 3, OPTIONS = 4,
        VALUE = 5, LIMIT = 6, VALUES = 7, FORMAT = 8, OPERATION = 9, INDEX = 10, 
        BE_COLUMN = 11, IS_DISTINCT = 12, IS_REQUIRED = 13, IS_REFERED_BY = 14;
      // -1 reads the optional header lines before the first record.
      int state = -1;

      // Record fields persist from one record to the next; each mandatory key overwrites its
      // field, and only options and values are reset to null when their key is absent.
      String line = null;
      String name = null;
      String promptText = null;
      String typeName = null;
      boolean isColumn = false;
      String value = null;
      Param param = null;
      String options = null;
      String limit = null;
      String values = null;
      String format = null;
      String operation = null;
      String index = null;
      String beColumn = null;
      boolean distinct = false;
      boolean isRequired = false;
      boolean isReferedBy = false;
      
      Vector params = new Vector();
      
      String jrsGroupCols = "JRS-GRP-COLS"+":";
      String jrsParamsOrder = "JRS-PARAMS-ORDER"+":";
      String groupCols = null;
      String paramsOrder = null;
      
      // Cleared by the states that hand a line on (header fallback, missing Options, missing
      // Limit, missing Values); it is set back to true after that line is reused once.
      boolean readLine = true;
      int i;
      while (true) {
         // a line that did not match the current state is re-read by the next state
         if (readLine) {
            line = reader.readLine();
         } else {
            readLine = true;
         }
         // End of stream stops parsing at once; a record still being read is dropped, since Param
         // objects are only added in the LIMIT and IS_REFERED_BY states.
         if (null == line) {
            break;
         }

         switch (state) {
            case -1:
               // Group columns are taken only once; the state stays -1 so the following line can
               // still carry the order header.
               if ( groupCols == null ) {
                  i = line.indexOf(jrsGroupCols);
                  if ( i >= 0 ) {
                     groupCols = line.substring(i+jrsGroupCols.length());
                     break;
                  }
               }

               // The order header ends the header section, and the first record starts on the next
               // line read.
               if ( paramsOrder == null ) {
                  i = line.indexOf(jrsParamsOrder);
                  if ( i >= 0 ) {
                     paramsOrder = line.substring(i+jrsParamsOrder.length());
                     state = NAME;
                     break;
                  }
               }

               // Any other line means there are no more headers; it is handed unread to NAME.
               readLine = false;
               state = NAME;
               break;
              
            case NAME:
               // While waiting for its key, this state discards lines without it, and so does
               // every other mandatory state.
               i = line.indexOf("Name:");
               if (i >= 0) {
                  name = line.substring(i + "Name:".length());
                  state = NAME + 1;
               }
               break;

            case PROMPT_TEXT:
               i = line.indexOf("PromptText:");
               if (i >= 0) {
                  promptText = line.substring(i + "PromptText:".length());
                  state = PROMPT_TEXT + 1;
               }
               break;

            case TYPE:
               i = line.indexOf("Type:");
               if (i >= 0) {
                  typeName = line.substring(i + "Type:".length());
                  state = TYPE + 1;
               }
               break;

            case IS_COLUMN:
               i = line.indexOf("IsColumn:");
               if (i >= 0) {
                  isColumn = CSUtil.getBoolean(
                     line.substring(i + "IsColumn:".length()), false);
                  state = IS_COLUMN + 1;
               }
               break;

            // Options is optional: when absent, options becomes null and the same line is passed
            // to VALUE.
            case OPTIONS:
               i = line.indexOf("Options:");
               if (i >= 0) {
                  options = line.substring(i + "Options:".length());
               } else {
                  options = null;
                  readLine = false;
               }
               state = OPTIONS + 1;
               break;

            case VALUE:
               i = line.indexOf("Value:");
               if (i >= 0) {
                  value = line.substring(i + "Value:".length());
                  state = VALUE + 1;
               }
               break;

            // Limit decides the record form. With it, parsing continues through Values to
            // IsReferedBy. Without it, a short Param is built from the first six fields with the
            // six-argument constructor's defaults, and the line is re-read as the next record's
            // Name.
            case LIMIT:
               i = line.indexOf("Limit:");
               if (i >= 0) {
                  limit = line.substring(i + "Limit:".length());
                  state = LIMIT + 1;
                  break;
               } else {
                  readLine = false;
                  param = new Param(name, promptText, getType(typeName), value,
                        isColumn, CSUtil.parseURLEncodedStringToVector(options));
                  if (null != previousParamValues) {
                     String prevVal = (String) previousParamValues.get(name);
                     if (null != prevVal) {
                        param.setValue(prevVal);
                     }
                  }
                  params.addElement(param);
                  state = NAME;
               }

               break;

            // Values is optional like Options: null when absent, with the line passed to FORMAT.
            case VALUES:
               i = line.indexOf("Values:");
               if (i >= 0) {
                  values = line.substring(i + "Values:".length());
               } else {
                  values = null;
                  readLine = false;
               }
               state = VALUES + 1;
               break;

            case FORMAT:
               i = line.indexOf("Format:");
               if (i >= 0) {
                  format = line.substring(i + "Format:".length());
                  state = FORMAT + 1;
               }
               break;

            case OPERATION:
              i = line.indexOf("Operation:");
              if (i >= 0) {
                operation = line.substring(i + "Operation:".length());
                state = OPERATION + 1;
              }
              break;

            case INDEX:
              i = line.indexOf("Index:");
              if (i >= 0) {
                index = line.substring(i + "Index:".length());
                state = INDEX + 1;
              }
              break;

            case BE_COLUMN:
              i = line.indexOf("BeColumn:");
              if (i >= 0) {
                beColumn = line.substring(i + "BeColumn:".length());
                state = BE_COLUMN + 1;
              }
              break;

            case IS_DISTINCT:
               i = line.indexOf("IsDistinct:");
               if (i >= 0) {
                  distinct = CSUtil
                        .getBoolean(line.substring(i + "IsDistinct:".length()),
                              false);
                  state = IS_DISTINCT + 1;
               }
               break;

            case IS_REQUIRED:
               i = line.indexOf("IsRequired:");
               if (i >= 0) {
                  isRequired = CSUtil.getBoolean(
                     line.substring(i + "IsRequired:".length()), false);
                  state = IS_REQUIRED + 1;
               }
               break;

            case IS_REFERED_BY:
              i = line.indexOf("IsReferedBy:");
              if (i >= 0) {
                 // IsReferedBy closes a full record, so the next line starts a new record at NAME.
                 state = NAME;
                 isReferedBy = CSUtil.getBoolean(
                    line.substring(i + "IsReferedBy:".length()), false);
                 
                 // Text fields are converted here: options, limit and values through
                 // CSUtil.parseURLEncodedStringToVector, and operation, index and beColumn through
                 // CSUtil.parseInt, with -1 passed as the second argument for operation.
                 param = new Param(name, promptText, getType(typeName), value, isColumn, CSUtil.parseURLEncodedStringToVector(options), CSUtil.parseURLEncodedStringToVector(limit), CSUtil.parseURLEncodedStringToVector(values), format, CSUtil.parseInt(operation, -1), CSUtil.parseInt(index), CSUtil.parseInt(beColumn), distinct, isRequired, isReferedBy);
                 // Same override as for short records: a stored previous value replaces the
                 // default-derived current value.
                 if ( null != previousParamValues ) {
                    String prevVal = (String)previousParamValues.get(name);
                    if ( null != prevVal ) {
                       param.setValue(prevVal);
                    }
                  }
                  params.addElement(param);
              } 
              break;
         }
      }
      
      // Group columns and parameter order are split by CSUtil.parseStringToVector only when their
      // header was found.
      Vector ret[] = new Vector[3];
      ret[0] = params;
      ret[1] = ((groupCols == null) ? null : CSUtil.parseStringToVector(groupCols));
      ret[2] = ((paramsOrder == null) ? null : CSUtil.parseStringToVector(paramsOrder));
      return ret;

   }

   /**
    * Builds a Param carrying all fifteen fields of pdesc. When beColumn is 4, the option list
    * comes from getShowValues; otherwise it comes from getDisplayValues for the JVM default
    * locale. The type name is mapped through getType(String), so an unknown name becomes STRING.
    */
   public static Param parseFromParamDescToParam(ParamDesc pdesc) {
      Vector options = null;
      if (pdesc.getBeColumn() == 4) {
         options = pdesc.getShowValues();
      } else {
         options = pdesc.getDisplayValues(Locale.getDefault());
      }
      Param param = new Param(pdesc.name, pdesc.promptText,
            getType(pdesc.type), pdesc.value, pdesc.isColumn(), options,
            pdesc.getLimit(), pdesc.getValues(), pdesc.getFormat(),
            pdesc.getOperation(), pdesc.getDefaultIndex(), pdesc.getBeColumn(),
            pdesc.isDistinct(), pdesc.isRequired(), pdesc.isReferedBy());
      return param;
   }

   /**
    * Short form used for records without a Limit line: limit and values start as empty vectors and
    * format as an empty string. operation and defaultIndex stay -1, beColumn stays 0 and the flags
    * stay false.
    */
   public Param(String name, String promptText, int type,
         String defaultValue, boolean column, Vector valueOptions) {
      super();

      this.name = name;
      this.promptText = promptText;
      this.type = type;
      this.defaultValue = defaultValue;
      this.column = column;
      this.valueOptions = valueOptions;
      this.value = defaultValue;
      this.limit = new Vector(2);
      this.values = new Vector(6);
      this.format = "";
   }

   /**
    * Fields not taken here keep their initial values: beColumn 0, and distinct, required and
    * referedBy false.
    */
   public Param(String name, String promptText, int type,
         String defaultValue, boolean column, Vector valueOptions, Vector limit,
         Vector values, String format, int operation, int defaultIndex) {
      super();

      this.name = name;
      this.promptText = promptText;
      this.type = type;
      this.defaultValue = defaultValue;
      this.column = column;
      this.valueOptions = valueOptions;
      this.value = defaultValue;
      this.limit = limit;
      this.values = values;
      this.format = format;
      this.operation = operation;
      this.defaultIndex = defaultIndex;
   }

   /**
    * Same as the eleven-argument form plus beColumn; the three flags stay false.
    */
   public Param(String name, String promptText, int type,
         String defaultValue, boolean column, Vector valueOptions, Vector limit,
         Vector values, String format, int operation, int defaultIndex,
         int beColumn) {
      super();

      this.name = name;
      this.promptText = promptText;
      this.type = type;
      this.defaultValue = defaultValue;
      this.column = column;
      this.valueOptions = valueOptions;
      this.value = defaultValue;
      this.limit = limit;
      this.values = values;
      this.format = format;
      this.operation = operation;
      this.defaultIndex = defaultIndex;
      this.beColumn = beColumn;
   }

   /**
    * Adds the distinct and required flags; referedBy stays false.
    */
   public Param(String name, String promptText, int type,
         String defaultValue, boolean column, Vector valueOptions, Vector limit,
         Vector values, String format, int operation, int defaultIndex,
         int beColumn, boolean isDistinct, boolean isRequired) {
      super();

      this.name = name;
      this.promptText = promptText;
      this.type = type;
      this.defaultValue = defaultValue;
      this.column = column;
      this.valueOptions = valueOptions;
      this.value = defaultValue;
      this.limit = limit;
      this.values = values;
      this.format = format;
      this.operation = operation;
      this.defaultIndex = defaultIndex;
      this.beColumn = beColumn;
      this.distinct = isDistinct;
      this.required = isRequired;
   }

   /**
    * Full form, used by the stream parser and by parseFromParamDescToParam.
    */
   public Param(String name, String promptText, int type,
           String defaultValue, boolean column, Vector valueOptions, Vector limit,
           Vector values, String format, int operation, int defaultIndex,
           int beColumn, boolean isDistinct, boolean isRequired, boolean referedBy) {
        super();

        this.name = name;
        this.promptText = promptText;
        this.type = type;
        this.defaultValue = defaultValue;
        this.column = column;
        this.valueOptions = valueOptions;
        this.value = defaultValue;
        this.limit = limit;
        this.values = values;
        this.format = format;
        this.operation = operation;
        this.defaultIndex = defaultIndex;
        this.beColumn = beColumn;
        this.distinct = isDistinct;
        this.required = isRequired;
        this.referedBy = referedBy;
      }

   /**
    * 
    * @return format string
    */
   public String getFormat() {
      return format;
   }

   /**
    * @return the is column or not ...
    */
   public boolean isColumn() {
      return column;
   }

   public Vector getValueOptions() {
      return valueOptions;
   }

   public Vector getValues() {
      return values;
   }

   public int getBeColumn() {
      return this.beColumn;
   }

   public boolean isDistinct() {
      return this.distinct;
   }

   /**
    * Converts param to a ClientParamDesc, giving the type by name. The value is set only when it
    * is non-null and differs from the default, so a value equal to the default is not passed. It
    * is applied with locale, or with the JVM default when locale is null.
    */
   public static ParamDesc toParamDesc(Param param, Locale locale) {
      ParamDesc pdesc = new ClientParamDesc(param.getName(),
            param.getTypeName(), param.getPrompt(), param.getLimit(),
            param.getValues(), param.getFormat(), param.getOperation(), param
                  .getDefaultIndex(), param.getBeColumn(), null, null, param
                  .getValueOptions(), param.getBinding(), param.isDistinct(),
            param.isRequired(), param.isReferedBy());
      // Any error from setValue is logged as a warning, and the descriptor is still returned
      // without that value.
      try {
         if (param.getValue() != null
               && !param.getValue().equals(param.getDefaultValue())) {
            pdesc.setValue(param.getValue(), locale == null ? Locale.getDefault() : locale);
         }
      } catch (Throwable ignored) {
         JDebug.WARNING(ignored);
      }
      return pdesc;
   }

   public Vector getLimit() {
      return this.limit;
   }

   public boolean isRequired() {
      return this.required;
   }

   public String getBinding() {
      return binding;
   }

   public int getDefaultIndex() {
      return this.defaultIndex;
   }

   public boolean isReferedBy() {
      return referedBy;
   }

   public String getName() {
      return this.name;
   }

   public String getPrompt() {
      return this.promptText;
   }

   public int getType() {
      return this.type;
   }

   /**
    * Returns the index of the last entry in TYPE_NAMES found anywhere in typeName, or 0 for null
    * or no match. Example: for "DateTime", "Parameters" is tested first, then index 6 matches
    * before "Time" or "Date" could. Substring matching also maps "Numbers" to 1.
    */
   public static int getType(String typeName) {
      if (typeName == null) {
         return 0;
      }

      for (int i = TYPE_NAMES.length - 1; i >= 0; i--) {
         if (typeName.indexOf(TYPE_NAMES[i]) >= 0) {
            return i;
         }
      }
      return 0;
   }

   /**
    * Maps the code back to its name; a type outside 0 to 7 raises ArrayIndexOutOfBoundsException.
    */
   public String getTypeName() {
      return TYPE_NAMES[type];
   }
}
