/*
 * Keeps an ordered list of sub-objects whose object name matches subObjName, while any other prop
 * goes through the normal Obj handling. Writing RTF emits only the sub-objects, in order. Deep
 * cloning copies the base object, then re-adds a deep clone of each sub-object through addProp.
 */
package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.ObjBuf;

public class ObjVect extends Obj implements Vect {
  ObjBuf subObjs = new ObjBuf();
  public ObjBuf getSubObjs() { return subObjs; }

  String subObjName;
  ObjVect() {}

  public final Obj getSubProp(int index) { return (Obj)subObjs.objAt(index); }

  public void addProp(Obj n) {
    // A child joins the sub-object list only if its name matches subObjName; it is then owned by
    // this vector, and the vector is marked modified.
    if (n.isObj(subObjName)) {
      subObjs.add(n);
      n.setOwner(this);
      setModified();
    } else {
      super.addProp(n);
    }
  }

  public final int size() { return subObjs.size(); }

  public void toRTF(DataOutputStream buffer) 
      throws IOException {
    // Only sub-objects are written; props stored through the superclass produce no RTF output
    // here.
    for (int i = 0; i < size(); i++)
      ((Obj)subObjs.objAt(i)).toRTF(buffer);
  }

  public Obj deepClone(DLLBufable objOwner, boolean ignoreErr) {
    ObjVect retv = (ObjVect)super.deepClone(objOwner, ignoreErr);
    for (int i = 0; i < this.size(); i++)
      retv.addProp(getSubProp(i).deepClone());
    return retv;
  }

  public void dump(int level, boolean details) {
  }

  public String getSubObjName() {
    return subObjName;
  }

  public void setSubObjName(String subObjName) {
    this.subObjName = subObjName;
  }

  private static JRLogger logger = (JRLogger)JRLogger.getLogger(ObjVect.class.getName());
}
