/*
 * Models a report table container whose border width, border color, border visibility and attached
 * top and bottom sections are kept in plain fields, with the color optionally driven by a formula.
 * Values arrive by property name through setInt, setPrimUnit, setChangeBy and setTempName. The
 * propCodes table turns each name into a numeric code, and writePrim writes the values back out in
 * a fixed order. In edit mode, setEditable builds editor properties that toPrimitive copies into
 * the plain fields, and adjustSize lays the child columns out across the table. afterInit resolves
 * any pending section names, sizes the table to the page, then registers the table's top and
 * bottom body objects with the attached sections.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;

public class JetRptTable extends JetRptDataContainer {

  /**
   * Offers every style group name except "None" as its choices; the list is filled in the
   * constructor.
   */
  public JetStringList pattern = new JetStringList(this,"Pattern", "");;

  /**
   * Set only by setEditable. It decides whether afterInit reads the attached sections from the
   * reference properties or from names stored by setTempName, and whether adjustSize does anything
   * at all.
   */
  boolean editMode = false;
  /**
   * Held in report units, so the one-pixel default is converted once when the object is built.
   */
  public int iNBorderWidth = Unit.convertPixelToUnit(1);
  /**
   * When true, cFBorderColor holds a formula and getBorderColor evaluates it instead of returning
   * cNBorderColor.
   */
  public boolean bFBorderColor = false;
  public boolean bNShowBorder = true;
  public String cFBorderColor;
  public Color cNBorderColor = Color.black;
  /**
   * Cast to JetRptSection by attachSections, so only a section or null may be stored here.
   */
  public Object oNTopAttach;
  public Object oNBottomAttach;

  /**
   * Lets getPrimProp fetch and extend the superclass table only on its first call.
   */
  private boolean primPropLoaded = false;
  private Hashtable primProp = new Hashtable();

  /**
   * Shared by all instances and filled by the static block; maps each property name this class
   * handles to the code that the set methods and toPrimitive switch on.
   */
  private static Hashtable propCodes = new Hashtable();
  /**
   * Set by setTempName when a section is only known by name; afterInit resolves the name outside
   * edit mode.
   */
  private boolean topAttachPending = false;
  private boolean bottomAttachPending = false;

  private String topAttachName;
  private String bottomAttachName;

  /**
   * A null section is skipped, so either side may be left unattached while the other still
   * receives its body object.
   */
  private void attachSections() {
    //attach this table to the bottom section/top section
    JetRptSection section;

    section = (JetRptSection) oNBottomAttach;
    if (section != null)
      section.addBottomBodyObject(getBottomBodyObject());

    section = (JetRptSection) oNTopAttach;
    if (section != null)
      section.addTopBodyObject(getTopBodyObject());
  }

  static {
   // getPrimProp adds the same name-to-code pairs to the per-instance table, so a code changed
   // here must be changed there too.
   propCodes.put("BorderWidth", new Integer(31));
   propCodes.put("BorderColor", new Integer(42));
   propCodes.put("ShowBorder", new Integer(95));
   propCodes.put("TopAttach", new Integer(73));
   propCodes.put("BottomAttach", new Integer(74));
  }

  public Object getBottomAttach(JRObjectResult s) {
    return oNBottomAttach;
  }

  public void afterInit() {
    super.afterInit();
    // Names recorded by setTempName are resolved only now, through setPrimUnit, which looks them
    // up with nameToObj.
    if (!editMode) {
      if (topAttachPending)
        setPrimUnit("TopAttach", topAttachName);
      if (bottomAttachPending)
        setPrimUnit("BottomAttach", bottomAttachName);
    }
    
    //set the size to the full page size of the report panel.
    try {
      // On a horizontal report panel the table spans the page height, otherwise the page width;
      // any exception from the panel or page leaves the size as it was.
      JetContainable parent = getParent();
      if (parent instanceof JetRptReportPanel) {
        JetRptReportPanel panel = (JetRptReportPanel)parent;
        if (panel.bNHorizontal) {
          iNHeight = panel.getPage().getUnitPageHeight();
        } else {
          iNWidth = panel.getPage().getUnitPageWidth();
        }
      }
    } catch (Exception e) {
    }
    // Every property is locked against change by other objects. In edit mode the attached sections
    // are read back from the TopAttach and BottomAttach references, replacing any earlier value.
    Enumeration en = getProperties().elements();
    while (en.hasMoreElements()) {
      JetProperty oTmp = (JetProperty) en.nextElement();
      oTmp.setCanChangeByOthers(false);
      
      if (editMode && oTmp instanceof JetReference) {
        if (((JetReference)oTmp).getPropName().equals("TopAttach")) {
          oNTopAttach = ((JetReference)oTmp).getObject();
        } else if (((JetReference)oTmp).getPropName().equals("BottomAttach")) {
          oNBottomAttach = ((JetReference)oTmp).getObject();
        }
      }
      
    }
    
    // Runs last so that the sections resolved above receive the body objects.
    attachSections();
  }

  public int getBorderWidth(JRObjectResult s) {
    return iNBorderWidth;
  }


 public JetRptTable() {
  // Five is added to primProSize, one for each property that writePrim writes after the
  // superclass.
  primProSize += 5;
  setObjectType(16385);
  addPropertyGroup("Border");
  addPropertyToGroup("Pattern", "Others");
  pattern.setCanChangeByOthers(false);
  
  java.util.Vector list = jet.universe.JetUUniverse.getStyleGroupNameList();
  list.remove("None");
  pattern.setList(list);

  removePropertyFromGroup("Others", "TOCAnchor");
  removePropertyGroup("Excel");
  // TABLE_STL becomes the default style. It is put first in the style list when missing, and the
  // list is created when there is none.
  style.setDefault(JRObjectTemplate.TABLE_STL);
  
  if (style.getList() == null) {
    java.util.Vector v = new java.util.Vector();
    v.add(JRObjectTemplate.TABLE_STL);
    style.setList(v);
  } else {
    if (!style.getList().contains(JRObjectTemplate.TABLE_STL))
        style.getList().insertElementAt(JRObjectTemplate.TABLE_STL, 0);
  }
 }
 
  
  /**
   * @param newParent jet.controls.JetContainable
   */
  public void setParent(JetContainable newParent) {
    // Only a table that already has a parent and both sections set is affected. Moving it to a new
    // parent detaches its body objects from their sections, while clearing the parent attaches
    // them again.
    if (getParent() != null && oNBottomAttach != null && oNTopAttach != null)
    {
      if (newParent != null)
        getNamingKey();
      else {
        attachSections();
      }
    }
    super.setParent(newParent);
  }
  public void setInt(String propertyName, int value, int primType) {
    boolean bNProcessed = false;
    int iNCode = 0;

    // Names outside propCodes are handed to the superclass. Of this class's codes, only
    // BorderWidth and ShowBorder are integers here; the others fall through to super.setInt.
    Integer o = ((Integer) this.propCodes.get(propertyName));
    if (o != null) {
      iNCode = o.intValue();
    } else {
      super.setInt(propertyName, value, primType);
    }

    switch (iNCode) {
      case 31:
        // The raw value is converted by Unit.upgrade according to primType before it is stored.
        this.iNBorderWidth = guitools.toolkit.Unit.upgrade(value, primType, true);
        bNProcessed = true;
        break;
      case 95:
        bNProcessed = true;
        // Any non-zero value shows the border; only zero hides it.
        this.bNShowBorder = value == 0 ? false : true;
        break;
    }
    if (!bNProcessed) {
      super.setInt(propertyName, value, primType);
    }
  }
  public String getInstancePrefix() {
    return "Table";
  }
  public void setPrimUnit(String propertyName, String value) {

    boolean bNProcessed = false;
    int iNCode = 0;
    // BorderColor is parsed from its string form and the attach names are looked up with
    // nameToObj; every other name goes to the superclass.
    Integer o = ((Integer) this.propCodes.get(propertyName));
    if (o != null) {
      iNCode = o.intValue();
    } else {
      super.setPrimUnit(propertyName, value);
    }

    switch (iNCode) {
      case 42:
        bNProcessed = true;
        this.cNBorderColor = jet.util.MiscTools._mapStringToColor(value);
        break;
      case 73:
        oNTopAttach = nameToObj(value);
        bNProcessed = true;
        break;
      case 74:
        oNBottomAttach = nameToObj(value);
        bNProcessed = true;
        break;
    }
    if (!bNProcessed) {
      super.setPrimUnit(propertyName, value);
    }
  }

  public short writePrim(short s, jet.util.HashVector hashvector,
                         DataOutput DataOutput) throws IOException {

    // Each property gets a short id from the shared hashvector. A name seen for the first time
    // takes the current s, which is then incremented, so later objects reuse the same id. For
    // example, if the superclass returns 10 and none of the five names is present yet, BorderWidth
    // through BottomAttach get 10 to 14 and 15 is returned.
    s = super.writePrim(s, hashvector, DataOutput);
    Short ostemp;
    ostemp = (Short) hashvector.get("BorderWidth");
    if (ostemp == null) {
      ostemp = new Short(s++);
      hashvector.put("BorderWidth", ostemp);
    }
    jet.ie.WriterTool.writePrimUnit(ostemp, false, this.iNBorderWidth,
                                    null, DataOutput, 4);
    ostemp = (Short) hashvector.get("BorderColor");
    if (ostemp == null) {
      ostemp = new Short(s++);
      hashvector.put("BorderColor", ostemp);
    }
    jet.ie.WriterTool.writePrimColor(ostemp, this.bFBorderColor,
                                     this.cNBorderColor, this.cFBorderColor, DataOutput);

    ostemp = (Short) hashvector.get("ShowBorder");
    if (ostemp == null) {
      ostemp = new Short(s++);
      hashvector.put("ShowBorder", ostemp);
    }
    jet.ie.WriterTool.writePrimBool(ostemp, false, this.bNShowBorder, null, DataOutput);


    ostemp = (Short) hashvector.get("TopAttach");
    if (ostemp == null) {
      ostemp = new Short(s++);
      hashvector.put("TopAttach", ostemp);
    }
    // For both attach properties an id is reserved in hashvector, but only writePrimIgnore is
    // called on the output, without the id or the section.
    jet.ie.WriterTool.writePrimIgnore(DataOutput);

    ostemp = (Short) hashvector.get("BottomAttach");
    if (ostemp == null) {
      ostemp = new Short(s++);
      hashvector.put("BottomAttach", ostemp);
    }
    jet.ie.WriterTool.writePrimIgnore(DataOutput);

    return s;
  }

  /**
   * Switches to edit mode and builds the editor properties that toPrimitive reads, then locks
   * every property against change by others, as afterInit also does.
   */
  public void setEditable() {
    super.setEditable();

    this.editMode = true;

    borderWidth = new JetRptLineWidth(this,"BorderWidth");

    borderColor = new JetColor(this,"BorderColor", Color.black);
    showBorder = new JetBoolean(this,"ShowBorder", true);

    topAttach = new JetQualifyReference(this,"TopAttach");


    bottomAttach = new JetQualifyReference(this,"BottomAttach");


    removePropertyFromGroup("Geometry", "X");
    removePropertyFromGroup("Geometry", "Y");
    removePropertyFromGroup("Geometry", "Width");
    removePropertyFromGroup("Geometry", "Height");

    removePropertyFromGroup("Others", "Suppressed");
    removePropertyFromGroup("Others", "Invisible");

    addPropertyToGroup("ShowBorder", "Border");

    java.util.Enumeration enumeration = getProperties().elements();
    while(enumeration.hasMoreElements())
      ((JetProperty)enumeration.nextElement()).setCanChangeByOthers(false);

  }
  /**
   * Only records the name; resolution waits for afterInit, and names other than the two attach
   * properties are ignored.
   */
  public void setTempName(String s, String s0) {
    if (s.equals("TopAttach")) {
      topAttachPending = true;
      topAttachName = s0;
    }
    else if (s.equals("BottomAttach")) {
      bottomAttachPending = true;
      bottomAttachName = s0;
    }
  }
  /**
   * Border width never takes a formula, unlike border color.
   */
  public boolean getBorderWidthChBy() {
    return false;
  }

  /**
* The method <code>getPrimProp</code> returns
* the Hashtable of primitive codes of the object's
* properties.
* It overrides the super class getPrimProp() method.
* It appends the primitive codes
* supported by this class to those derived
* from the super class.
*
*@return an <code>Hashtable</code> of the primitive codes supported by this Object .
*/
  public Hashtable getPrimProp() {

    // Extends the table returned by the superclass in place and caches it; later calls return the
    // same table.
    if (this.primPropLoaded == false) {
      this.primPropLoaded = true;

      primProp = super.getPrimProp();

      primProp.put("BorderWidth", new Integer(31));
      primProp.put("BorderColor", new Integer(42));
      primProp.put("ShowBorder", new Integer(95));
      primProp.put("TopAttach", new Integer(73));
      primProp.put("BottomAttach", new Integer(74));
    }
    return primProp;
  }

  public Object getTopAttach(JRObjectResult s) {
    return oNTopAttach;
  }


  public JetRptBodyObject getBottomBodyObject() {
  	// Created with this table as owner; attachSections hands it to the bottom section and
  	// getNamingKey takes it back.
  	return bottomBodyObject; 
  }
  		
  		
 
  private JetRptBodyObject topBodyObject = new JetRptBodyObject(this);
  private JetRptBodyObject bottomBodyObject = new JetRptBodyObject(this);
  
  public JetRptBodyObject getTopBodyObject() {
  	return topBodyObject; 
  }

  /**
  	* adjust the children automatically.
  */
  public void adjustSize() {
    // Only a table in edit mode that has children is laid out.
    if (!this.editMode) return;
    java.util.Vector v = this.getChildren();
    if (v == null || v.size() <= 0) return;

    int numOfChildren = v.size();
    int swidth = 0;
    
    boolean horizontal = false;
    int ewidth = 0;
    JetContainable container = this.getParent();
    // On a report panel the extent along the layout direction is the table height when horizontal
    // and its width otherwise, falling back to the page size when that is zero; elsewhere the
    // width is used.
    if (container instanceof JetRptReportPanel) {
      JetRptReportPanel panel = (JetRptReportPanel)container;
      horizontal = panel.horizontal.get();
      if (horizontal) {
        ewidth = height.get();
        
        if (ewidth == 0) ewidth = panel.getPage().getPageHeight();
      } else {
        ewidth = width.get();
        if (ewidth == 0) ewidth = panel.getPage().getPageWidth();
      }
    } else {
      ewidth = this.width.get();
    }
    
    // Each column gets an equal share and the last column takes the remainder. With ewidth 1000
    // and 3 columns, swidth is 333, the columns start at 0, 333 and 666, and the last one is 1000
    // - 666 = 334.
    swidth = ewidth / numOfChildren;

    //the last column will be adjusted to be equal to the table width.
    int lastwidth = ewidth - ((numOfChildren - 1) * swidth);

    //adjust padding
    int ipadding = swidth - 2*JetRptColumn.PADDING;
    // Objects inside a column are inset by PADDING on both sides; if the share is too narrow for
    // that, they take the full share instead.
    if (ipadding <= 0) ipadding = swidth;

    for (int i = 0; i < numOfChildren; i++) {
      // Every child is cast to JetRptColumn, so the table may hold columns only.
      JetRptColumn c = (JetRptColumn)v.elementAt(i);
      JetObject[] refers = c.refers.get();

      if (horizontal) {
        c.height.set(i == (numOfChildren - 1) ? lastwidth : swidth);
        c.y.set(swidth * i);
      } else {
        c.width.set(i == (numOfChildren - 1) ? lastwidth : swidth);
        c.x.set(swidth * i);
      }

      for (int j = 0; j < refers.length; j++) {

        // Each referenced object is cast to JRObjectTemplate. It is placed in its column's slot
        // along the layout direction, and across that direction it spans its parent's size minus
        // PADDING on both sides.
        JRObjectTemplate l = (JRObjectTemplate)refers[j];
        JRObjectTemplate plabel = (JRObjectTemplate)l.getParent();

        if (horizontal) {
          l.height.set(ipadding);
          l.y.set(swidth*i + JetRptColumn.PADDING);
          l.x.set(JetRptColumn.PADDING);
          l.width.set(plabel.width.get() - 2*JetRptColumn.PADDING);
        } else {
          l.width.set(ipadding);
          l.x.set(swidth*i + JetRptColumn.PADDING);
          l.y.set(JetRptColumn.PADDING);
          l.height.set(plabel.height.get() - 2*JetRptColumn.PADDING);
        }
      }
    }
  }

  public boolean getBorderColorChBy() {
    return this.bFBorderColor;
  }

  /**
  	* index of a JetRptColumn
  */
  public int indexOf(JetRptColumn c) {
    // Compares by identity, scanning from the last child; returns -1 when the column is absent or
    // there are no children.
    java.util.Vector v = this.getChildren();
    if (v == null) return -1;

    for (int i = v.size() - 1; i >= 0; i--) {
      JetRptColumn c0 = (JetRptColumn)v.elementAt(i);
      if (c == c0) return i;
    }

    return -1;
  }

/**
  	* attach this table to two sections.
  */
  public void attach(JetRptSection top, JetRptSection bottom) {
    // In edit mode the reference properties are updated too, so afterInit reads the same sections
    // back. This method does not register the body objects; attachSections does that.
    if (editMode) {
      topAttach.setObject(top);
      bottomAttach.setObject(bottom);
    }

    oNTopAttach = top;
    oNBottomAttach = bottom;
  }
  public void setChangeBy(String propertyName, String expression) {

    boolean bNProcessed = false;
    int iNCode = 0;


    // Only BorderColor takes a formula here: it is stored with its flag and registered through
    // addPrimByF, while every other name goes to the superclass.
    Integer o = ((Integer) this.propCodes.get(propertyName));
    if (o != null) {
      iNCode = o.intValue();
    } else {
      super.setChangeBy(propertyName, expression);
    }

    switch (iNCode) {
      case 42:
        bFBorderColor = true;
        cFBorderColor = expression;
        bNProcessed = true;
        break;
    }
    if (!bNProcessed) {
      super.setChangeBy(propertyName, expression);
    } else {
      addPrimByF(expression, iNCode);
    }
  }
  
  /**
	* Retrieve the current border color, evaluating its formula if one is set. 
  */
  public Color getBorderColor(JRObjectResult res) {
    if (!bFBorderColor) return this.cNBorderColor;
    
    return res.getColor(cFBorderColor, cNBorderColor);
  }
  
   /**
	* Retrieve the current border color for a given record. 
  */
  public Color getBorderColor(JRObjectResult res, Record r) {
    // Like the single-argument form, but the record is passed along with the formula and the
    // static color.
    if (!bFBorderColor) return this.cNBorderColor;

    return res.getColor(cFBorderColor, r, cNBorderColor);
  }
  
  /**
	* Retrieve the prefix for this object. 
  */
  public String getPrefix() {
    return jet.JResource.getLabel("Table");
  }
  
  /**
	* Change the order of two columns in the table.
  */
  public boolean changeColumnOrder(JetRptColumn first, JetRptColumn second) {
    // A column that is not a child gives index -1, so the swap is refused and false is returned.
    return changeColumnOrder(indexOf(first), indexOf(second));
  }
  
  /**
	* Change the order of two columns in the table given their indexes.
  */
  public boolean changeColumnOrder(int first, int second) {
    java.util.Vector v = this.getChildren();
    int numberOfChildren = v == null? 0: v.size();
    // Returns false when either index is out of range or both are equal; otherwise the two
    // children are swapped in place in the children vector.
    if (first < 0 || second < 0 || first >= numberOfChildren || second >= numberOfChildren) return false;
    if (first == second) return false;
    
    JetRptColumn tmp = getColumn(first);
    v.setElementAt(getColumn(second), first);
    v.setElementAt(tmp, second);
    
    return true;
  }
  
  public JetRptColumn getColumn(int index) {
    java.util.Vector v = this.getChildren();
    // Returns null rather than throwing when there are no children or the index is out of range.
    if (v == null || index < 0 || index >= v.size()) return null;
    return (JetRptColumn)v.elementAt(index);
  }
  
  
  /**
	* Detach the top and bottom body objects from their sections.
  */
  private void getNamingKey() {
    // Each body object is removed only when it currently has a parent, which is cast to
    // JetRptSection.
    if (bottomBodyObject != null && bottomBodyObject.getParent() != null) {
      ((JetRptSection)bottomBodyObject.getParent()).removeBottomBodyObject(bottomBodyObject);
    }
    
    if (topBodyObject != null && topBodyObject.getParent() != null) {
      ((JetRptSection)topBodyObject.getParent()).removeTopBodyObject(topBodyObject);
    }
  }
  
  
  public boolean getShowBorder(JRObjectResult result) {
    return this.bNShowBorder;
    
  }

  // Attribute fields
  public JetRptLineWidth borderWidth;
  /**
   * These editor properties are null until setEditable creates them.
   */
  public JetColor borderColor;
  public JetBoolean showBorder;
  public JetQualifyReference topAttach;
  public JetQualifyReference bottomAttach;

  public void toPrimitive(String propertyName)
  {
    // A null bottomAttach means setEditable has not run, so there are no editor values to copy.
    if (bottomAttach == null) return;

    String sFormula = null;

    int iNCode = 0;
    boolean bNProcessed = false;

    Integer o = ((Integer) this.propCodes.get(propertyName));
    if (o == null) { 
      super.toPrimitive(propertyName);
      return;
    } else {
      iNCode = o.intValue();
    }

    // Copies the editor value into the plain field for BorderWidth, BorderColor and ShowBorder;
    // the attach codes match no case and change nothing.
    switch ( ((Integer) this.propCodes.get(propertyName)).intValue()) {

      case 31:
              iNBorderWidth = borderWidth.getUnit();
        bNProcessed = true;
        break;
      case 42:
              cNBorderColor = borderColor.get();
        cFBorderColor =(String) borderColor.getChangeByObject();
        // A color formula exists exactly when the editor reports a change-by object, and only then
        // is it registered with addPrimByF.
        bFBorderColor = cFBorderColor != null;
        if (bFBorderColor)
          sFormula = cFBorderColor;
        
        bNProcessed = true;
        break;
      case 95:
              bNShowBorder = showBorder.get();
        bNProcessed = true;
        break;

    }

    if (sFormula != null)
      addPrimByF(sFormula, iNCode);

  }
}
