/*
 * Property constructors that pass the fixed kind 8 to Prop; the second can also set the default to
 * a new template instance named after the property.
 */
package jet.textobj;

public class ObjProp extends Prop {
  public ObjProp(String name, String word, int low, int high) {
    super(name, word, 8, low, high);
  }

  public ObjProp(String name, String word, int low, int high, boolean makeTmplInst) {
    super(name, word, 8, low, high);
    if (makeTmplInst)
      defval = ObjTmpl.makeInst(name);
  }
}
