/*
 * Declares a container of Obj properties with indexed access, a size and a settable sub-object
 * name.
 */
package jet.textobj;

import jet.util.ObjBuf;

public interface  Vect{
  ObjBuf getSubObjs();
  Obj getSubProp(int index);
  void addProp(Obj prop);
  public int size();
  public String getSubObjName();
  public void setSubObjName(String name);
}
