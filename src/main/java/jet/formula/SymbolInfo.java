/*
 * Holds one entry of a formula symbol table: name, expression text, data type, category in attr,
 * the table positions ghost and host, and optional precision, scale and mapping name. Entries are
 * filled by a constructor or setInfo, adjusted through setters, and copied by clone.
 */
package jet.formula;

public class SymbolInfo{
  // SYMBOL CATEGORY
  public static final int CONST = 1;
  public static final int DBFLD = 2;
  public static final int LVAR = 3;
  public static final int GVAR = 4;
  public static final int OTHERS = 5;
  public static final int FMLFLD = 6;
  public static final int PARFLD = 7;
  public static final int TEMP = 8;  // TEMPORARY VARIABLE
  public static final int CONSTFML = 9; //常量公式
  public static final int SYSGVAR  = 10;

  // ISSUM VALUE
  public static final boolean SUM = true;
  public static final int ASSIGN = -100;
  public static final int RETURN = -101;

  protected int attr;
  public boolean isSum;
  protected int ghost = -1;//此对段中变量在此符号表中的位置，不需要为0

  protected int host = -1;//使用此变量的公式或dataitem函数在符号表中位置
  protected String name;
  protected String expr;
  protected int type;
  /**
   * precise and scale stay -1 unless given to the nine-argument constructor or setInfo, or set
   * directly.
   */
  protected int precise = -1;
  protected int scale = -1;
  /**
   * Only stored, returned and copied by clone here.
   */
  private String mappingName = null;

  public void setDataType( int type) {
    this.type = type;
  }

  public String getValue() {
    // The value accessors read and write expr, not name.
    return expr;
  }

  public void setValue( String value) {
    expr = value;
  }

  public boolean IsSum() {
    return isSum;
  }

  public String toString() {
    return "name=" + name + "; expr=" + expr + "; type=" + type + "; ghost=" + ghost + "; attr=" + attr
          + "; host=" + host + "; isSum=" + isSum + "; precise=" + precise + "; scale=" + scale;
  }

  public SymbolInfo() {
    super();
  }

  /**
   * Delegates the shared fields to the seven-argument constructor, then adds precision and scale.
   */
  public SymbolInfo( String name, String expr, int type, int ghost, int attr, int host, boolean isSum,
                     int precise, int scale) {
    this( name, expr, type, ghost, attr, host, isSum);
    this.precise = precise;
    this.scale = scale;
  }

  public SymbolInfo( String name, String expr, int type, int ghost, int attr, int host, boolean isSum) {
    this.name = name;
    this.expr = expr;
    this.type = type;
    this.ghost = ghost;
    this.attr = attr;
    this.host = host;
    this.isSum = isSum;
    // integer constants outside the int range get a long suffix
    if (attr == SymbolInfo.CONST && type == 1) {
      long l = Long.parseLong( name);
      if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
        this.name = name + "L";
    }
  }

  public int getScale() {
    return scale;
  }

  public void setScale( int scale) {
    this.scale = scale;
  }

  public void setMappingName( String mappingName) {
    this.mappingName = mappingName;
  }

  public String getMappingName() {
    return mappingName;
  }

  public String getSymName() {
    return name;
  }

  public void setSymName( String name) {
    this.name = name;
  }

  public int getGhost() {
    return ghost;
  }

  public void setGhost( int ghost) {
    this.ghost = ghost;
  }

  public int getHost() {
    return host;
  }

  public void setHost( int host) {
    this.host = host;
  }

  public void setInfo( String name, String expr, int type, int ghost, int attr, int host, boolean isSum,
                       int precise, int scale) {
    // Applies the same fields and long-suffix rule as the matching constructors to an existing
    // entry.
    setInfo( name, expr, type, ghost, attr, host, isSum);
    this.precise = precise;
    this.scale = scale;
  }

  public void setInfo( String name, String expr, int type, int ghost, int attr, int host, boolean isSum) {
    this.name = name;
    this.expr = expr;
    this.type = type;
    this.ghost = ghost;
    this.attr = attr;
    this.host = host;
    this.isSum = isSum;
    if (attr == SymbolInfo.CONST && type == 1) {
      long l = Long.parseLong( name);
      if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
        this.name = name + "L";
    }
  }

  public int getAttr() {
    return attr;
  }

  public void setAttr( int attr) {
    this.attr = attr;
    // Switching to OTHERS drops the position by resetting ghost to -1; other categories leave
    // ghost unchanged.
    if (this.attr == OTHERS)
      ghost = -1;
  }

  public int getPrecise() {
    return precise;
  }

  public void setPrecise( int precise) {
    this.precise = precise;
  }

  /**
   * Builds the copy field by field on a new SymbolInfo rather than through Object.clone, so the
   * result is always exactly a SymbolInfo.
   */
  public Object clone() {
    SymbolInfo s = new SymbolInfo();
    s.name = name;
    s.expr = expr;
    s.type = type;
    s.ghost = ghost;
    s.attr = attr;
    s.host = host;
    s.isSum = isSum;
    s.precise = precise;
    s.scale = scale;
    s.setMappingName( mappingName);
    return s;
  }

  public void setSum( boolean isSum) {
    this.isSum = isSum;
  }

  public int getDataType() {
    return type;
  }
}
