/*
 * Extends SymbolInfo with two strings. One is the declaring formula's name, set by the
 * constructors and by both setInfo overloads. The other is a mapping name, changed only through
 * its setter.
 */
package jet.formula;

public class GSymbolInfo extends SymbolInfo {
    private String declareFormula = "";
    /**
     * Starts empty; neither the constructors nor setInfo touch it.
     */
    private String declareMappingName = "";
    public GSymbolInfo(String declareFormula, String symName, String expr,  int type, int ghost, 
                       int attr, int scope, boolean isSum, int precise, int scale) {
        super(symName, expr, type, ghost, attr, scope, isSum, precise, scale);
        this.declareFormula = declareFormula;
    }
    
    public GSymbolInfo(String declareFormula, String symName, String expr,  int type, int ghost, 
                       int attr, int scope, boolean isSum) {
        super(symName, expr, type, ghost, attr, scope, isSum);
        this.declareFormula = declareFormula;
    }    
    
    public String getDeclareFormula(){
        return declareFormula;
    }
    
    public String getDeclareFormulaMappingName() {
        return declareMappingName;
    }
    
    public void setDeclareFormulaMappingName(String declareMappingName) {
        this.declareMappingName = declareMappingName;
    }

      public void setInfo(String declareFormula, String symName, String expr, int type,
                          int ghost, int attr, int scope, boolean isSum, int precise,
                          int scale) {
          super.setInfo(symName, expr, type, ghost, attr, scope, isSum, precise, scale);
          this.declareFormula = declareFormula;
      }

      public void setInfo(String declareFormula, String symName, String expr, int type,
                          int ghost, int attr, int scope, boolean isSum) {
          super.setInfo(symName, expr, type, ghost, attr, scope, isSum);
          this.declareFormula = declareFormula;
      }
    
    /**
     * Rebuilds the object through the full constructor, passing host as the scope argument. It
     * then copies the mapping name, which that constructor does not take.
     */
    public Object clone() {
        GSymbolInfo ret = new GSymbolInfo(this.declareFormula, this.name, this.expr, 
                                           this.type, this.ghost, this.attr, this.host, 
                                           this.isSum, this.precise, this.scale);
        ret.setDeclareFormulaMappingName(this.declareMappingName);

        return ret;
    }
}
