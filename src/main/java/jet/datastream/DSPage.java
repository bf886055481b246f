/*
 * DSPage holds one report page: an ordered list of result objects plus two optional
 * name-to-DbValue tables, the h-level and f-level values. read rebuilds the tables and children
 * from a DataInput, picking each child's class from its type code via createJRObjectResult or
 * readUDO, while write and length produce and measure the current layout. paint captures the clip
 * bounds, lets setGeoProperties place the attached shapes, then draws the table, the shape
 * interiors, the sections and the shape outlines in that order. print sends printing through
 * paint.
 */
package jet.datastream;

import guitools.toolkit.EvaluationTool;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;
import jet.log.JRLogger;
import jet.util.DynamicClassManager;
import jet.util.VersionControlable;

/**
 * Children keep a parent link back to this page, set by add and read and cleared by remove and
 * removeAll.
 */
public class DSPage implements DSContainable, Printable{
	/**
	 * Stays -1 until a constructor or setPageNumber supplies a number.
	 */
	int pageNumber = -1;
	/**
	 * Pixel resolution used for unit-to-pixel conversion in setGeoProperties; paint replaces it
	 * with the first section's resolution.
	 */
	int resolution = Unit.getResolution();
	DataStream stream;
	Vector children = new Vector();
	Locale locale;
	TimeZone timeZone;
	boolean ignore;
	boolean lastPage = false;
	/**
	 * Both tables are created lazily, so null means the page has no entries of that kind.
	 */
	Hashtable hLevelValues;
	Hashtable fLevelValues;
	/**
	 * Captured by paint just before setGeoProperties, which reads its height, so paint must run
	 * before any layout.
	 */
	Rectangle clipBounds;

	/**
	 * pageClass is assigned inside this initializer; its own declaration below has no initializer,
	 * so the value is kept.
	 */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger((DSPage.pageClass != null ? DSPage.pageClass : (DSPage.pageClass = classForName("jet.datastream.DSPage"))).getName());
	private static Class pageClass; 

	/**
	 * Indexes the children in storage order; an index out of range throws from Vector.elementAt.
	 */
	public JRObjectResult getObject(int index){
		return (JRObjectResult)children.elementAt(index);
	}
	public DSPage(DataStream stream){
		this.stream = stream;
	}
	public DSPage(DataStream stream, int pageNumber){
		this.stream = stream;
		this.pageNumber = pageNumber;
	}
	public void add(JRObjectResult element) {
		children.addElement(element);
		element.setParent(this);
	}
	/**
	 * The two value tables are present only for version-controlled input at version 0x2000a or
	 * later, or version 0; other input begins directly with the child count. Tables that already
	 * exist are reused, so keys read here overwrite matching entries, and a zero or negative short
	 * count reads no entries.
	 */
	public void read(DataInput in) throws IOException {
		int i;	
		if(in instanceof VersionControlable){
			int version= ((VersionControlable)in).getVersion();
			if(version >= 0x2000a || version == 0) {
				short hLevelValueCount = in.readShort();	
				if(hLevelValueCount > 0 ) {
					if(hLevelValues == null) hLevelValues = new Hashtable();
					for(i=0;i< hLevelValueCount;i++){
						String key = in.readUTF();
						DbValue value  = DSOtherField.readValue(in);
						hLevelValues.put(key, value);
					} 
				}
				short fLevelValueCount = in.readShort();	
				if(fLevelValueCount > 0 ) {
					if(fLevelValues == null) fLevelValues = new Hashtable();
					for(i=0;i< fLevelValueCount;i++){
						String key = in.readUTF();
						DbValue value  = DSOtherField.readValue(in);
						fLevelValues.put(key, value);
					} 
				}
			}
		}
		
		// The child count is an int from version 0x2001c on, or at version 0, and a short
		// otherwise.
		int childrenCount;
		if(in instanceof VersionControlable){
			int version= ((VersionControlable)in).getVersion();
			if(version >= 0x2001c || version == 0) {
				childrenCount = in.readInt();
			} else {
				childrenCount = in.readShort();
			}
		} else {
			childrenCount = in.readShort();
		}

		for(i=0;i<childrenCount ;i++){
			JRObjectResult element;
			int objectType;
			// Streams at 0x20019 or later, and version 0, store the type as an int; older and
			// non-versioned ones store a short.
			if(in instanceof VersionControlable && (((VersionControlable)in).getVersion() >= 0x20019 || ((VersionControlable)in).getVersion() == 0)) {
				objectType = in.readInt();
			} else {
				objectType = in.readShort();
			}
			// Bit 0x1000 marks a user-defined object, which carries its own header; all others are
			// built from the type code and then read their own data, picking up the locale and
			// time zone that must already be set on this page.
			if((objectType & 0x1000) == 0x1000){
				element = readUDO(in, stream);
			} else{
				element = createJRObjectResult(objectType, locale, timeZone);
				element.read(in, stream);
			}
			element.setParent(this);
			children.addElement(element);
		}
	}
	/**
	 * Returns the first section's record index minus one, so a section at record 5 gives 4; a page
	 * with no section gives -1.
	 */
	public int getFirstRIdx(){
		int result = -1;
		for(int i=0;i < children.size();i++){
			JRObjectResult child = (JRObjectResult)children.elementAt(i);
			if(child instanceof DSSection) {
				result = ((DSSection)child).getRecordIndex()-1;
				break;
			}
		}
		return result;
	}
	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}
	/**
	 * Layout: a short template index, a flag byte, an int length, then that many bytes holding the
	 * properties. The class is named by the template's UDOResultName property and built with its
	 * no-arg constructor. Since properties are parsed from the copied bytes, the outer input moves
	 * forward by exactly the declared length on success. Any exception is logged and a plain
	 * JRObjectResult with no template is returned instead.
	 */
	public static final JRObjectResult readUDO(DataInput in, DSDataStreamable stream) {
		JRObjectResult result = null;
		try {
			short templateIdx = in.readShort();
			byte readObjFlag = in.readByte();
			byte[] nameBuf = readBytes(in, in.readInt());
			DSTemplatible template = stream.getTemplate(templateIdx);
			Class c = DynamicClassManager.getInstance().getClass((String)template.getPropertyByName("UDOResultName").getObject());
			result = (JRObjectResult)c.newInstance();
			result.setTemplateIndex(templateIdx);
			result.setTemplate(template);
			result.flag = readObjFlag;
			result.readProperties(new DataInputStream(new ByteArrayInputStream(nameBuf)), stream);
		} catch(Exception e) {
			if(logger.isErrorEnabled()) logger.error("",e);
			result =  new JRObjectResult();
		}
		return result;
	}
	/**
	 * Bit groups are tested in a fixed priority and the first match wins: a code holding both
	 * 0x2000 and 0x200 becomes a DSReference. Inside the 0x20 and 0x100 groups an unlisted exact
	 * code throws a RuntimeException, while the 0x40 group falls back to DSChart and the 0x10000
	 * group to a plain JRObjectResult.
	 */
	public static JRObjectResult createJRObjectResult(int reportObjType, Locale locale, TimeZone timeZone) {
		JRObjectResult child = null;
		if((reportObjType & 0x2000) == 0x2000) {
			child = new DSReference();
		} else {
			if((reportObjType & 0x200) == 0x200) {
				child = new DSSection();
			} else {
				// This needs all of bits 0x20, 0x08 and 0x04, so it has to come before the plain
				// 0x20 test or groups would land in the switch below and throw.
				if((reportObjType & 0x2C) == 0x2C) {
					child =  new DSGroup();
				} else {
					if((reportObjType & 0x20) == 0x20) {
						switch(reportObjType){
						case DSTemplatible.SUB_REPORT:
						case 37:{
							child = new DSSubReport();
							((DSSubReport)child).setLocale(locale);
							((DSSubReport)child).setTimeZone(timeZone);
							break;
						}
						case DSTemplatible.CROSS_TAB:{
							child = new DSCrossTab();
							((DSCrossTab)child).setLocale(locale);
							((DSCrossTab)child).setTimeZone(timeZone);
							break;
						}
						case DSTemplatible.TEXTOBJECT:{
							child = new DSTextObj();
							((DSTextObj)child).setLocale(locale);
							((DSTextObj)child).setTimeZone(timeZone);
							break;
						}
						case DSTemplatible.MAP:{
							child = new DSMap();
							((DSMap)child).setLocale(locale);
							((DSMap)child).setTimeZone(timeZone);
							break;
						}
						case DSTemplatible.AREA:{
							child = new DSArea();
							((DSArea)child).setLocale(locale);
							((DSArea)child).setTimeZone(timeZone);
							break;
						}
						default: 
							throw new RuntimeException("unKnow object:"+reportObjType);
						}
					} else {
						// Each class made in this switch is then cast to DSField to receive the
						// locale and time zone, so a class that isn't a DSField would throw here.
						if((reportObjType & 0x100) == 0x100) {
							switch(reportObjType){
							case DSTemplatible.TEXTFIELD: 
								child = new DSField();
								break;
							case DSTemplatible.DBFIELD: 
								child = new DSDBField();
								break;
							case DSTemplatible.SYSTEMFIELD: 
							{
								child = new DSSystemField();
								break;
							}
							case DSTemplatible.PARAMETERFIELD: 
							case DSTemplatible.MAPDBFIELD:
								child = new DSOtherField();
								break;
							case DSTemplatible.JETRPTCTFIELD: 
								child = new DSCTField();
								break;
							case DSTemplatible.BARCODEFIELD:{
								child = new DSBarcode();
								break;
							}
							case DSTemplatible.MAPLABEL:{
								child =  new DSLabel();
								break;
							}
							default:
								throw new RuntimeException("Error Object Type:"+reportObjType);
							}
							((DSField)child).setLocale(locale);
							((DSField)child).setTimeZone(timeZone);
						} else {
							if((reportObjType & 0x40) == 0x40) {
								switch(reportObjType){
								case DSTemplatible.CHARTCOORDINATEPAPER: 
								case DSTemplatible.CHART2DCOORDINATEPAPER: 
									child = new DSChartCoordinatepaper();
									break;
								case DSTemplatible.CHARTPLATFORM: 
									child = new DSChartPlatform();
									break;
								case DSTemplatible.CHART3DCOORDINATEPAPER:
									child = new DSChartCoordinatepaper();
									break;
								default:
									child = new DSChart();
									break;
								}
							} else {
								// Pictures and media fields are matched by exact code before the
								// broader 0x10 shape test can claim them.
								if(reportObjType == DSTemplatible.PICTURE || reportObjType == DSTemplatible.MEDIAFIELD){
									child = new DSPicture();
								} else {
									if((reportObjType & 0x10) == 0x10){
										child = new DSShape();
									} else {
										// Both tests need every bit of their mask, so a code such
										// as 0x4003 matches the table test first.
										if((reportObjType & 0x4001) == 0x4001) {
											child = new DSTable();
										} else {
											if((reportObjType & 0x4002) == 0x4002) {
												child = new DSColumn();
											} else {
												// control objects
												if((reportObjType & 0x10000) == 0x10000) {
													switch(reportObjType){
													case DSTemplatible.INPUT: 
														child = new DSInputControlObject();
														break;
													case DSTemplatible.SELECT: 
														child = new DSSelectControlObject();
														break;
													default:
														child = new JRObjectResult();
														break;
													}
												} else {
													child = new JRObjectResult();
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Containers receive the locale and time zone here even when a branch above already set
		// them.
		if(child instanceof DSContainer){
			((DSContainer)child).setLocale(locale);
			((DSContainer)child).setTimeZone(timeZone);
		}
		return child;
	}

	/**
	 * Children are visited in storage order and a section becomes a valid anchor only once it has
	 * been passed, so a shape anchored to a later section is hidden. highest tracks the bottom
	 * edge of the page headers seen so far that aren't underlays, and lowest tracks the top of
	 * page footers, starting at the clip height minus one; unanchored shape edges take these
	 * values, so they too depend on order.
	 */
	protected void setGeoProperties(){
		int highest = 0;
		int lowest = clipBounds.height - 1;
		Vector attachments = new Vector();
		for( int i=0; i < this.children.size(); i++ )  {
			JRObjectResult child = (JRObjectResult)this.children.elementAt(i);
			//Section
			int reportObjType = (child).getObjectType();
			if((reportObjType & 0x200) == 0x200) {
				DSSection section = ((DSSection)child);
				if(!section.getTemplate().getInvisible(section)){
					Rectangle bounds = section.getBounds();
					if(!section.getTemplate().getUnderlay(section)){
						if(reportObjType == DSTemplatible.PAGE_HEADER_PANEL){
							highest = Math.max(highest, bounds.y + bounds.height);
						}
					}
					if(reportObjType == DSTemplatible.PAGE_FOOTER_PANEL)
						lowest = Math.min(lowest, bounds.y );
					attachments.addElement(section);
				}
			} else {
				int type = reportObjType;
				//Shapes and lines
				try {
				// Only visible arc, box, line, oval and round-box shapes are placed; every other
				// non-section child is skipped.
				if((type == DSTemplatible.ARCSHAPE ||
					type == DSTemplatible.BOX ||
					type == DSTemplatible.LINE ||
					type == DSTemplatible.OVALSHAPE ||
					type == DSTemplatible.ROUNDBOXSHAPE) &&  !(child).getTemplate().getInvisible(child)) {

					} else {
						continue;
					}
				} catch(Exception e){
					// the object is still laid out as a shape
				}

				DSShape shape = (DSShape)(child);
				DSTemplatible template = shape.getTemplate();
				int topTempY = 0;
				int bottomTempY = 0;
				int topXMargin = 0, bottomXMargin = 0;
				int topPosIdx = shape.getTopAttachIndex();
				int bottomPosIdx = shape.getBottomAttachIndex();
				boolean visible = true;
				// An anchored edge sits at the section top plus the attach offset from the section
				// start, capped inside the section: with ref.y 100, height 50 and an offset worth
				// 80 pixels, the edge lands at 100 + 49 = 149.
				if(topPosIdx == -1) 
					topTempY = highest;
				else {
					Object refValue = getObject(topPosIdx);
					if((refValue instanceof DSContainer && attachments.contains(refValue))) {
						Rectangle ref = ((DSContainer)refValue).getBounds();
						topXMargin = ref.x;
						int topMargin = template.getTopAttachPosY(shape) - ((DSContainer)refValue).getStartYPos();
						topTempY= ref.y + Math.min(Unit.convertUnitToPixel(topMargin, resolution), ref.height - 1);
					} else {
						visible = false;
					}
				}
				if(bottomPosIdx == -1) 
					bottomTempY = lowest;
				else {
					Object refValue = getObject(bottomPosIdx);
					if(refValue instanceof DSContainer && attachments.contains(refValue)){
						Rectangle ref = ((DSContainer)refValue).getBounds();
						bottomXMargin = ref.x;
						int bottomMargin2 = template.getBottomAttachPosY(shape);
						int bottomMargin = bottomMargin2 - ((DSContainer)refValue).getStartYPos();
						bottomTempY = ref.y + Math.min(Unit.convertUnitToPixel(bottomMargin, resolution), ref.height - 1);
						// A bottom attach position of 0 moves the bottom edge up one pixel unless
						// that would make it equal the top edge.
						if(bottomMargin2==0 && topTempY != bottomTempY){
							bottomTempY--;
						}
					} else {
						visible = false;
					}
				}
				// Bounds are inclusive at both ends, so left 10 and right 19 give a width of 10;
				// lines store their two end points instead.
				if(visible){
					int left = topXMargin + Unit.convertUnitToPixel(template.getTopAttachPosX(shape), resolution);
					int right = bottomXMargin + Unit.convertUnitToPixel(template.getBottomAttachPosX(shape), resolution);
					if(type == DSTemplatible.LINE){
						shape.setCoordinates(left, topTempY, right, bottomTempY);
					} else {
						shape.setBounds(left, topTempY, right - left + 1, bottomTempY - topTempY + 1);
					}
				} else {
					shape.setInv(false);
				}
			} 
		}
	}

	public int getPageNum(){
		return this.pageNumber;
	}
	public Vector getChildren(){
		return this.children;
	}
	/**
	 * The first section's resolution is adopted before layout, so every conversion in
	 * setGeoProperties uses it.
	 */
	public void paint(Graphics canvas) {
		DSSection s = null;
		Vector children = getChildren();
		for(int i=0;i<children.size();i++){
			if(children.elementAt(i) instanceof DSSection){
				s = (DSSection)children.elementAt(i);
				break;
			}
		}
		if(s != null) resolution = s.getResolution();
		clipBounds = (Rectangle)canvas.getClipBounds().clone();
		Communicator communicator = stream.getCommunicator();
		
		// The page background comes from header info 0; when that entry doesn't exist the
		// exception is swallowed and no background is drawn.
		try {
			if(communicator.getHeaderInfo(0).background != null) {
				canvas.setColor(communicator.getHeaderInfo(0).background);
				canvas.fillRect(clipBounds.x, clipBounds.y, clipBounds.width -1, clipBounds.height-1);
			}
		} catch(java.lang.ArrayIndexOutOfBoundsException indexOutOfBoundsException) { 
		}

		setGeoProperties();
		try {
		int childrenCount = children.size();
		Vector toShowObjOfChildrenVec = new Vector();
		Vector sectionsVector = new Vector();
		DSTable table = null;
		int tableWidth = -1;
		// The children are walked from last to first, so the sections and shapes are collected in
		// reverse storage order, and the table kept is the lowest-index one. Sections stored
		// before a table are met after it here and get its width as their bottom line width.
		for(int i = childrenCount - 1;i>=0;i--) {
			JRObjectResult child = (JRObjectResult)children.elementAt(i);
			if( child instanceof JRVisiableResult ) {
				JRVisiableResult shownObject = (JRVisiableResult)child;
				Rectangle bounds = (Rectangle)((JRVisiableResult)child).getBounds().clone();
				if(shownObject.getTemplate().getInvisible(shownObject)) continue;
				Color bg = shownObject.getTemplate().getBackground(shownObject);
				if( shownObject instanceof DSTable ) {
					tableWidth = bounds.width;
					table = (DSTable)shownObject;
					if(bg != null){
						canvas.setColor(bg);
						canvas.fillRect(bounds.x, bounds.y,bounds.width, bounds.height);
					}
				} else if ( shownObject instanceof DSContainer) {
					if ( tableWidth != -1 && shownObject instanceof DSSection )  {
						((DSSection)shownObject).setBottomLineWidth(tableWidth);
					}
					sectionsVector.addElement(shownObject);
					if(bg != null){
						canvas.setColor(bg);
						canvas.fillRect(bounds.x, bounds.y,bounds.width, bounds.height);
					}
				} 
			} else if( child instanceof DSShape ) {
				toShowObjOfChildrenVec.addElement(child);
			}
		}
		// The table draws first, so everything drawn after it appears on top.
		if(table != null){
			Rectangle bounds = table.getBounds();
			Graphics gxParts2 = canvas.create(bounds.x, bounds.y, bounds.width, bounds.height);
			try{
				table.paint(gxParts2);
			} finally{
				gxParts2.dispose();
			}
		}
		int toShowObjOfChildrenVecCount = toShowObjOfChildrenVec.size();
		int childrenSectionsCount =sectionsVector.size();
		Object shownObject = null;
		// Interiors are drawn only for shapes that have a background and whose getInv flag is
		// true; setGeoProperties sets that flag false for shapes it hides.
		for(int i=0; i< toShowObjOfChildrenVecCount; i++) {
		//shape interiors, below the sections
			shownObject = toShowObjOfChildrenVec.elementAt(i);
			DSShape shape = (DSShape)shownObject;
			Object shapeBackGround = shape.getTemplate().getBackground(shape);
			if(shapeBackGround != null ) {  
				if( shape.getInv()==true){
					Rectangle bounds = shape.getBounds();
					Graphics gxParts2 = canvas.create(bounds.x, bounds.y, bounds.width, bounds.height);
					try{
					((DSShape)shownObject).paintInterior(gxParts2); 
					} finally{
						gxParts2.dispose();
					}
				}
			}
		}
		for(int i=0; i< childrenSectionsCount; i++) {
			shownObject = sectionsVector.elementAt(i);
			Rectangle bounds = ((JRVisiableResult)shownObject).getBounds();
			// Each object paints into its own Graphics translated and clipped to its bounds, which
			// is disposed even if painting throws.
			Graphics gxParts2 = canvas.create(bounds.x, bounds.y, bounds.width, bounds.height);
			try{
				((JRVisiableResult)shownObject).paint(gxParts2);
			} finally{
				gxParts2.dispose();
			}
		}
		//shape outlines, above the sections
		for(int i=0; i< toShowObjOfChildrenVecCount; i++) {
			shownObject = toShowObjOfChildrenVec.elementAt(i);
			DSShape shape = (DSShape)shownObject;
			if( shape.getInv()==true) {
				Rectangle bounds = shape.getBounds();
				Graphics gxParts2 = canvas.create(bounds.x, bounds.y, bounds.width, bounds.height);
				try{
					((DSShape)shownObject).paintShape(gxParts2); 
				} finally{
					gxParts2.dispose();
				}
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		// When the stream's evaluation flag is 1, the evaluation mark is drawn at 2 inches by 1
		// inch on the page canvas.
		if(stream != null && stream.getEvaluationFlag() ==  1) {
			EvaluationTool.writeEvaluation(canvas, Unit.convertInchToPixel(2d) ,Unit.convertInchToPixel(1d));
		}
	}
	public void setLocale(Locale locale){
		this.locale = locale;
	}
	public Locale getLocale(){
		return locale;
	}
	public void setPageNumber(int index){
		this.pageNumber = index;
	}
	public boolean isIgnore(){
		return ignore;
	}
	public int size() {
		return children.size();
	}
	/**
	 * Every child is asked in turn with no early exit; an empty page reports false.
	 */
	public boolean isDirty(){
		boolean dirty = false;
		Enumeration e = children.elements();	
		while(e.hasMoreElements()) {
			dirty |= ((JRObjectResult)e.nextElement()).isDirty();
		}
		return dirty;
	}
	/**
	 * Always writes the newest layout: both table counts as shorts, then an int child count,
	 * whatever version was read. Entries come out in Hashtable enumeration order, which read does
	 * not depend on.
	 */
	public void write(DataOutput out) throws IOException {
		int i, index;
		out.writeShort(hLevelValues == null ? 0 : (short)hLevelValues.size());
		if(hLevelValues != null){
			Enumeration e = hLevelValues.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				DbValue value = (DbValue)hLevelValues.get(key);
				out.writeUTF(key);
				DSOtherField.writeValue(out, value);
			}
		}
		out.writeShort(fLevelValues == null ? 0 : (short)fLevelValues.size());
		if(fLevelValues != null){
			Enumeration e = fLevelValues.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				DbValue value = (DbValue)fLevelValues.get(key);
				out.writeUTF(key);
				DSOtherField.writeValue(out, value);
			}
		}
		// Each child writes its own data; this count and the entries must agree with length.
		index = children.size();
		out.writeInt(index);
		for(i=0;i<index;i++) {
			((JRObjectResult)children.elementAt(i)).write(out);
		}
	}
	public void setLastPage(boolean lastPage){
		this.lastPage = lastPage;
	}

	/**
	 * The first value stored under a name is kept and later ones are ignored, while addFLevelValue
	 * overwrites; as with any Hashtable, a null name or value throws NullPointerException.
	 */
	public void addHLevelValue(String name, DbValue value){
		if(hLevelValues == null) hLevelValues = new Hashtable();
		if(hLevelValues.get(name) == null) hLevelValues.put(name, value);
	}
	public Object getHLevelValue(String name){
		if(hLevelValues == null) return null;
		return hLevelValues.get(name);
	}
	public void addFLevelValue(String name, DbValue value){
		if(fLevelValues == null) fLevelValues = new Hashtable();
		fLevelValues.put(name, value);
	}
	public Object getFLevelValue(String name){
		if(fLevelValues == null) return null;
		return fLevelValues.get(name);
	}
	public DSDataStreamable getDataStream(){
		return stream;
	}
	/**
	 * Removes only the first occurrence, and clears the parent only when the element was found.
	 */
	public void remove(JRObjectResult element){
		int index = children.indexOf(element);
		if(index >= 0) {
			children.removeElementAt(index);
			element.setParent(null);
		}
	}
	/**
	 * Removing from the end keeps the indexes of the elements not yet visited valid.
	 */
	public void removeAll(){
		for(int i = children.size() - 1; i >= 0; i--) {
			JRObjectResult e = (JRObjectResult)children.elementAt(i);
			children.removeElementAt(i);
			e.setParent(null);
		}
	}
	/**
	 * pageIndex is ignored and PAGE_EXISTS is always returned; the page is painted into a Graphics
	 * moved to the imageable origin and sized to the full page.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
		throws PrinterException {
		int x = (int)pageFormat.getImageableX();
		int y = (int)pageFormat.getImageableY();
		paint(graphics.create(x, y,
			(int)pageFormat.getWidth(),(int)pageFormat.getHeight()));

		return PAGE_EXISTS;
	}
	/**
	 * The starting 4 covers the two short table counts; each entry adds 2 plus UTFLength of its
	 * key plus the value's size, and the later 4 covers the int child count.
	 */
	public int length(){
		int len = 4;
		if(hLevelValues != null){
			Enumeration e = hLevelValues.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				DbValue value = (DbValue)hLevelValues.get(key);
				len += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueSize(value);
			}
		}
		if(fLevelValues != null){
			Enumeration e = fLevelValues.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				DbValue value = (DbValue)fLevelValues.get(key);
				len += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueSize(value);
			}
		}
		len += 4;
		Enumeration e = children.elements();	
		while(e.hasMoreElements()){
			len += ((JRObjectResult)e.nextElement()).length();
		}
		return len;
	}
	public void setTimeZone(TimeZone timeZone){
		this.timeZone = timeZone;
	}
	public TimeZone getTimeZone(){
		return this.timeZone;
	}

	/**
	 * Copies in chunks of at most 8192 bytes, so a large declared length does not allocate its
	 * full buffer before data arrives: 20000 reads as 8192, 8192 and 3616. A negative length is
	 * rejected, zero gives an empty array, and input that ends early throws from readFully.
	 */
	private static byte[] readBytes(DataInput in, int length) throws IOException {
		if(length < 0) throw new IOException("Invalid length: " + length);
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while(remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/**
	 * Turns the checked lookup failure into an error so it can be used in the static field
	 * initializer.
	 */
	private static Class classForName(String className) {
		try{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
