/*
 * Extends a sub-report link with an IsColumn integer (primitive id 118). It adds this to each
 * primitive step: writing it after the inherited properties, exposing it in getPrimProp, and
 * copying it from the property object in toPrimitive.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptParamLink extends JetRptSubLink {

  public JetNumber isColumn;

  public int iNIsColumn = 0;

  public JetRptParamLink() {
    // Counts the extra IsColumn primitive on top of the inherited ones.
    primProSize ++;
  }

  public JetRptParamLink(String text, String sourceRI, String paramRI) {
    super(text, sourceRI, paramRI);
    primProSize ++;
  }

  /**
   * Only IsColumn is handled; any other name is ignored.
   */
  public void setInt(String name, int value) {
    int id = 0;
    Integer i = (Integer) primPropIds.get(name);
    if (i != null) {
      id = i.intValue();
    } else {
      return;
    }
    switch (id) {
      case 118:
        iNIsColumn = value;
        break;
    }
  }

  public short writePrim(short index, HashVector v, DataOutput out) throws
      IOException {
    // Inherited properties are written first, and the index they return numbers IsColumn. It is
    // written with type code 5.
    index = super.writePrim(index, v, out);
    Short id = (Short) v.get("IsColumn");
    if (id == null) {
      id = new Short(index++);
      v.put("IsColumn", id);
    }
    WriterTool.writePrimUnit(id, false, iNIsColumn, null,
			       out, 5);
    return index;
  }

  public String getInstancePrefix() {
    return "ParamSubLink";
  }

  public void setEditable(){
    super.setEditable();
    isColumn = new JetNumber(this, "IsColumn", 0);
  }

  private boolean primPropInitialized;

  private Hashtable primProps = new Hashtable();

  /**
   * Built once from the superclass map plus IsColumn and cached; later calls return the same
   * table.
   */
  public Hashtable getPrimProp() {
    if (!primPropInitialized) {
      primPropInitialized = true;
      primProps = super.getPrimProp();
      primProps.put("IsColumn", new Integer(118));
    }
    return primProps;
  }

  public void setIsColumn(int v) {
    iNIsColumn = v;
  }

  public int getIsColumn() {
    return iNIsColumn;
  }

  public int getIsColumn(JRObjectResult res) {
    return iNIsColumn;
  }

  // property name -> primitive property id
  private static Hashtable primPropIds = new Hashtable();
  static{
    primPropIds.put("IsColumn", new Integer(118));
  }
  /**
   * Does nothing before setEditable has created isColumn; names other than IsColumn are passed to
   * the superclass.
   */
  public void toPrimitive(String name) {
	if(isColumn == null) return;
    int id = 0;
    String shortCutName = null;
    int flag = 0;

    Integer intId = (Integer) primPropIds.get(name);
    if (intId == null) {
      super.toPrimitive(name);
    } else {
    id = intId.intValue();
    switch (id) {
      case 118:
        iNIsColumn = isColumn.get();
        flag = 1;
        break;
    }
    if (shortCutName != null) {
      addPrimByF(shortCutName, id);
    }
  }
}
}
