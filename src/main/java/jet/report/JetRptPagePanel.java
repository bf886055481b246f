/*
 * Holds a report page's paper type, orientation, size and margins, and derives printable areas and
 * section extents from them. Each setting lives twice: as an int primitive field in report units,
 * and, only after setEditable, as an editable property object. toPrimitive copies property values
 * into the fields, afterInit pushes the paper size the other way, and writePrim serializes the
 * fields. The primPropIds table maps property names to the numeric ids that setInt, setPrimUnit
 * and toPrimitive switch on.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptPagePanel extends JetRptBreakContainer {
  public JetEnumeration pageType;
  public JetEnumeration pageOrient;
  public JetUnitNumber width;
  public JetUnitNumber height;
  public JetUnitNumber leftmargin;
  public JetUnitNumber topmargin;
  public JetUnitNumber rightmargin;
  public JetUnitNumber bottommargin;

  /**
   * Index into Unit.getPaperNames(); setPrimUnit and the pageType enumeration use the same
   * indexing.
   */
  public int iNPageType;

  /**
   * Index into Unit.getOrientNames().
   */
  public int iNOrientation;

  public int iNWidth;

  public int iNHeight;

  /**
   * Margins start at half an inch each, matching the defaults given to the margin properties in
   * setEditable.
   */
  public int iNLeftMargin = Unit.convertInchToUnit(0.5);

  public int iNTopMargin = Unit.convertInchToUnit(0.5);

  public int iNRightMargin = Unit.convertInchToUnit(0.5);

  public int iNBottomMargin = Unit.convertInchToUnit(0.5);

  public int getOrientation(JRObjectResult res) {
    return iNOrientation;
  }

  /**
   * Converts each term to pixels before subtracting, so the result can differ from converting
   * getUnitPageHeight() by rounding.
   */
  public int getPageHeight() {
    return Unit.convertUnitToPixel(iNHeight) -
        Unit.convertUnitToPixel(iNTopMargin) -
        Unit.convertUnitToPixel(iNBottomMargin);
  }

  /**
   * Looks up the paper size for the current type and orientation. A null result leaves the stored
   * width and height as they are. Otherwise the size goes into the properties when setEditable has
   * created them, else straight into the primitive fields.
   */
  public void afterInit() {
    super.afterInit();
    Dimension s = Unit.getUnitPaperSize(iNPageType, iNOrientation);
    if (s != null) {
      if (width != null) {
        width.setUnitValue(s.width);
        height.setUnitValue(s.height);
      }else{
        iNWidth = s.width;
        iNHeight = s.height;
      }
    }
  }

  public int getBottomMargin(JRObjectResult res) {
    return iNBottomMargin;
  }

  public int getPageWidth() {
    return Unit.convertUnitToPixel(iNWidth) -
        Unit.convertUnitToPixel(iNRightMargin) -
        Unit.convertUnitToPixel(iNLeftMargin);
  }

  /**
   * Defaults to A4 portrait, with the A4 pixel size converted to units.
   */
  public JetRptPagePanel() {
    iNPageType = Unit.getPaperType("A4");
    iNOrientation = Unit.getOrientType("Portrait");
    Dimension s = Unit.getPixelPaperSize(Unit.getPaperType("A4"), 0);
    iNWidth = Unit.convertPixelToUnit(s.width);
    iNHeight = Unit.convertPixelToUnit(s.height);
    addPropertyGroup("Paper");
    addPropertyGroup("Margin");
    // Eight primitive properties, the same eight that writePrim emits.
    primProSize = 8;
    removePropertyFromGroup("Others", "TOCAnchor");
  }
  /**
   * Returns the largest x reach of the owning report's content, starting from 0, so an empty
   * report gives 0. It takes the top and bottom attach X of each geometry object directly under
   * the parent, then the "X" property of every child of every section found recursively. The
   * parent must be a JetRptReportPanel, or the cast throws ClassCastException.
   */
  public int getPageMinWidth(){
	  int iResult = 0;
	  JetRptReportPanel p = (JetRptReportPanel)getParent();
	  Vector v = p.getChildren();
	  int iNSize = v.size();
	  for (int i = 0;i < iNSize;i++){
		JetObject jet = (JetObject)v.elementAt(i);
		if (jet instanceof JetRptGeometryObject){
			int x = ((JetRptGeometryObject)jet).iNTopAttachPosX;
			if (x > iResult) iResult = x; 
			x = ((JetRptGeometryObject)jet).iNBottomAttachPosX;
			if (x > iResult) iResult = x; 
		}
	  }
	  
	  Vector sections = new Vector(10);
	  collectSections(sections,p);
	  iNSize = sections.size();
	  for (int i = 0;i < iNSize;i++){
		JetRptSection section = (JetRptSection)sections.elementAt(i);
		v = section.getChildren();
		for(int j = 0;j < v.size();j++){
			JetObject jet = (JetObject)v.elementAt(j);
			int x = ((JetUnitNumber)jet.nameToProperty("X")).get();
			if (x > iResult) iResult = x; 
		}
		
	  }
	  
	  return iResult; 
  }

  public int getTopMargin(JRObjectResult res) {
    return iNTopMargin;
  }


  public String getInstancePrefix() {
    return "PagePanel";
  }

  // property name -> primitive property id
  private static Hashtable primPropIds = new Hashtable();
  static{
    // Ids 3 and 4 are used for width and height; the page-specific settings use 119 to 124.
    primPropIds.put("PageType", new Integer(119));
    primPropIds.put("Orientation", new Integer(120));
    primPropIds.put("Width", new Integer(3));
    primPropIds.put("Height", new Integer(4));
    primPropIds.put("LeftMargin", new Integer(121));
    primPropIds.put("TopMargin", new Integer(122));
    primPropIds.put("RightMargin", new Integer(123));
    primPropIds.put("BottomMargin", new Integer(124));
  }

  /**
   * Sets a size or margin from a value in the given unit, converted with Unit.upgrade. Names not
   * in primPropIds are ignored, and page type and orientation are not handled here; they go
   * through setPrimUnit by name.
   */
  public void setInt(String src,int value,int unit){
    int id = 0;
    Integer i = (Integer)primPropIds.get(src);
    if(i != null) id = i.intValue(); else return;
    switch(id){
    case 3:
      iNWidth = Unit.upgrade(value,unit,false);
      break;
    case 4:
      iNHeight = Unit.upgrade(value,unit,false);
      break;
    case 121:
      iNLeftMargin = Unit.upgrade(value,unit,false);
      break;
    case 122:
      iNTopMargin = Unit.upgrade(value,unit,false);
      break;
    case 123:
      iNRightMargin = Unit.upgrade(value,unit,false);
      break;
    case 124:
      iNBottomMargin = Unit.upgrade(value,unit,false);
      break;
    }
  }

  /**
   * Matches value against the paper or orientation name list and stores the matching index. With
   * no match the field keeps its old value; a null value throws NullPointerException at
   * value.equals.
   */
  public void setPrimUnit(String src,String value){
	int i = 0;
    String pt[] = Unit.getPaperNames();
	String ot[] = Unit.getOrientNames();
    int id = 0;
    Integer in = (Integer)primPropIds.get(src);
    if(in != null) id = in.intValue(); else return;
    switch(id){
    case 119:
      for(i = 0;i < pt.length;i++){
        if(value.equals(pt[i])){
          iNPageType = i;
          break;
        }
      }
      break;
	case 120:
	  for(i = 0;i < ot.length;i++){
		if(value.equals(ot[i])){
		  iNOrientation = i;
		  break;
		}
	  }
	  break;
    }
  }

  /**
   * Creates the editable property objects and fills the two enumerations so each name maps to its
   * list index, which lets toPrimitive read intValue() back as a valid type or orientation index.
   */
  public void setEditable(){
    super.setEditable();
    pageType = new JetEnumeration(this, "PageType");
    pageOrient = new JetEnumeration(this, "Orientation");
    width = new JetUnitNumber(this, "Width");
    height = new JetUnitNumber(this, "Height");
    leftmargin = new JetUnitNumber(this, "LeftMargin",Unit.convertInchToUnit(0.5));
    topmargin = new JetUnitNumber(this, "TopMargin",Unit.convertInchToUnit(0.5));
    rightmargin = new JetUnitNumber(this, "RightMargin",Unit.convertInchToUnit(0.5));
    bottommargin = new JetUnitNumber(this, "BottomMargin",Unit.convertInchToUnit(0.5));

    String pt[] = Unit.getPaperNames();
    for(int i = 0;i < pt.length;i++){
      pageType.add(pt[i],new Integer(i));
    }
    pageType.set("A4");

	String ot[] = Unit.getOrientNames();
	for(int i = 0;i < ot.length;i++){
	  pageOrient.add(ot[i],new Integer(i));
	}
	pageOrient.set("Portrait");

    // Width and height start at the A4 size taken in pixels, unlike the constructor, which
    // converts that size to units.
    Dimension s = Unit.getPixelPaperSize(Unit.getPaperType("A4"), 0);
    width.set(s.width);
    height.set(s.height);

    addPropertyToGroup("PageType", "Paper");
    addPropertyToGroup("Orientation", "Paper");
    addPropertyToGroup("Width", "Paper");
    addPropertyToGroup("Height", "Paper");

    addPropertyToGroup("TopMargin", "Margin");
    addPropertyToGroup("LeftMargin", "Margin");
    addPropertyToGroup("BottomMargin", "Margin");
    addPropertyToGroup("RightMargin", "Margin");

    // Keeps these page settings from being changed by other objects.
    pageType.setCanChangeByOthers(false);
	pageOrient.setCanChangeByOthers(false);
    width.setCanChangeByOthers(false);
    height.setCanChangeByOthers(false);
    leftmargin.setCanChangeByOthers(false);
    topmargin.setCanChangeByOthers(false);
    rightmargin.setCanChangeByOthers(false);
    bottommargin.setCanChangeByOthers(false);
  }

  /**
   * Writes the eight settings in a fixed order. Each name reuses the id already registered in v,
   * or takes the next index and registers it, so the same name gets the same id across all objects
   * written with that map. Type code 3 is used for the two indexes and 4 for unit sizes. The
   * returned index is the next free one for the caller.
   */
  public short writePrim(short index, HashVector v, DataOutput out) throws
      IOException {
    Short id = (Short) v.get("PageType");

    if (id == null) {
      id = new Short(index++);
      v.put("PageType", id);
    }

    WriterTool.writePrimUnit(id, false, iNPageType, null,
			     out, 3);

	id = (Short) v.get("Orientation");

	if (id == null) {
	  id = new Short(index++);
	  v.put("Orientation", id);
	}

	WriterTool.writePrimUnit(id, false, iNOrientation, null,
			 out, 3);

    id = (Short) v.get("Width");
    if (id == null) {
      id = new Short(index++);
      v.put("Width", id);
    }

    WriterTool.writePrimUnit(id, false, iNWidth, null,
			     out, 4);

    id = (Short) v.get("Height");
    if (id == null) {
      id = new Short(index++);
      v.put("Height", id);
    }
    WriterTool.writePrimUnit(id, false, iNHeight, null,
			     out, 4);

    id = (Short) v.get("LeftMargin");
    if (id == null) {
      id = new Short(index++);
      v.put("LeftMargin", id);
    }
    WriterTool.writePrimUnit(id, false, iNLeftMargin, null,
			     out, 4);

    id = (Short) v.get("TopMargin");
    if (id == null) {
      id = new Short(index++);
      v.put("TopMargin", id);
    }
    WriterTool.writePrimUnit(id, false, iNTopMargin, null,
			     out, 4);

    id = (Short) v.get("RightMargin");
    if (id == null) {
      id = new Short(index++);
      v.put("RightMargin", id);
    }
    WriterTool.writePrimUnit(id, false, iNRightMargin, null,
			     out, 4);

    id = (Short) v.get("BottomMargin");
    if (id == null) {
      id = new Short(index++);
      v.put("BottomMargin", id);
    }
    WriterTool.writePrimUnit(id, false, iNBottomMargin, null,
			     out, 4);
    return index;
  }

  private boolean primPropInitialized;

  /**
   * Returns a copy, so callers can change it without touching the shared static table. The first
   * call only repeats entries the static block already put in.
   */
  public Hashtable getPrimProp() {
   if (!primPropInitialized){
	 primPropInitialized = true;

   primPropIds.put("PageType", new Integer(119));

   primPropIds.put("Orientation", new Integer(120));

   primPropIds.put("Width", new Integer(3));

   primPropIds.put("Height", new Integer(4));

   primPropIds.put("LeftMargin", new Integer(121));

   primPropIds.put("TopMargin", new Integer(122));

   primPropIds.put("RightMargin", new Integer(123));

   primPropIds.put("BottomMargin", new Integer(124));
   }
   return (Hashtable) primPropIds.clone();
  }

  public String getPrefix() {
    return JResource.getLabel("PagePanel");
  }
  public Dimension getSize(){
	  return new Dimension(Unit.convertUnitToPixel(iNWidth),Unit.convertUnitToPixel(iNHeight));
  }
  
  /**
   * Depth-first walk: sections are collected but not entered, break containers are recursed into,
   * and other children are skipped.
   */
  private void collectSections(Vector vSections, JetRptBreakContainer p){
	  Vector v = p.getChildren();
	  for (int i = 0;i < v.size();i++){
		Object o = v.elementAt(i);
		if (o instanceof JetRptSection){
			vSections.addElement(o);
		}else if (o instanceof JetRptBreakContainer){
			collectSections(vSections,(JetRptBreakContainer)o);
		}
	  }
  }
  
  /**
   * Sets the layout direction of the report: the page's sections span the printable height when
   * horizontal, else the printable width. Tiled detail sections keep their size.
   */
  public void setOrientation(boolean horizontal) {
	  // Collects the sections from this page, not from the parent report as getPageMinWidth does.
	  Vector sections = new Vector(10);
	  collectSections(sections, this);
	  for (int i = 0; i < sections.size(); i++) {
		JetRptSection section = (JetRptSection)sections.elementAt(i);
		if (section.simpleSection || (section instanceof JetRptDetailPanel && ((JetRptDetailPanel)section).bNTileDetailSection))
			continue;
		if (horizontal)
			section.iNHeight = getUnitPageHeight();
		else
			section.iNWidth = getUnitPageWidth();
	  }
  }

   /**
    * Printable height in units; for example a height of 1000 with top and bottom margins of 50
    * gives 900.
    */
   public int getUnitPageHeight(){
    return iNHeight - iNTopMargin - iNBottomMargin;
  }

  public int getHeight(JRObjectResult res) {
    return iNHeight;
  }

  public Rectangle getUnitBounds(){
    return new Rectangle(0, 0, iNWidth, iNHeight);
  }


  /**
   * For example, width 800, height 1000, all margins 50 gives the rectangle (50, 50, 700, 900).
   */
  public Rectangle getUnitClientBounds() {
    return new Rectangle(iNLeftMargin, iNTopMargin,
                         iNWidth - iNLeftMargin - iNRightMargin,
                         iNHeight - iNTopMargin - iNBottomMargin);
  }


  public int getLeftMargin(JRObjectResult res) {
    return iNLeftMargin;
  }

  public int getRightMargin(JRObjectResult res) {
    return iNRightMargin;
  }

  public int getUnitPageWidth() {
    return iNWidth - iNRightMargin - iNLeftMargin;
  }

  /**
   * Only direct children are checked; detail panels nested in break containers are not returned.
   */
  public Vector getDetails() {
    Vector v = getChildren();
    Vector r = new Vector();
    for (int i = 0; i < v.size(); i++) {
      Object o = v.elementAt(i);
      if (o instanceof JetRptDetailPanel) {
        r.add(o);
      }
    }
    return r;
  }

  public int getWidth(JRObjectResult r) {
    return iNWidth;
  }

  /**
   * Copies the edited property value into the matching primitive field. It does nothing before
   * setEditable has run, since bottommargin is the last property created there; names not in
   * primPropIds go to the superclass.
   */
  public void toPrimitive(String name) {
    if(bottommargin == null) return;
    int id = 0;
    String shortCutName = null;
    int flag = 0;
    Integer intId = (Integer) primPropIds.get(name);
    if (intId == null) {
      super.toPrimitive(name);
    } else {
    id = intId.intValue();
    switch (id) {
      case 119:
        iNPageType = pageType.intValue();
        flag = 1;
        break;
	  case 120:
		iNOrientation = pageOrient.intValue();
		flag = 1;
		break;
      case 3:
        iNWidth = width.getUnit();
        flag = 1;
        break;
      case 4:
        iNHeight = height.getUnit();
        flag = 1;
        break;
      case 121:
        iNLeftMargin = leftmargin.getUnit();
        flag = 1;
        break;
      case 122:
        iNTopMargin = topmargin.getUnit();
        flag = 1;
        break;
      case 123:
        iNRightMargin = rightmargin.getUnit();
        flag = 1;
        break;
      case 124:
        iNBottomMargin = bottommargin.getUnit();
        flag = 1;
        break;
    }
    if (shortCutName != null) {
      addPrimByF(shortCutName, id);
    }
  }
  }

  public int getPageType(JRObjectResult res) {
    return iNPageType;
  }
  }
