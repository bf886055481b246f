/*
 * Models one report section. It keeps the section's editable properties (label, bottom line,
 * new-page, underlay, cross-page, suppress-blank and fill-page flags) and mirrors them into plain
 * fields, some with an optional expression, which the runtime getters read. It also works out grid
 * cells for its children and for the body objects attached to it. setEditable creates the property
 * objects, and toPrimitive copies them into the plain fields. setInt, setChangeBy and setPrimUnit
 * set the same fields by name through the shared propIds table, and writePrim writes three of them
 * out. updateCor runs updateChildren to give each child a 0-based row and column, then
 * makeShapeCor to place attached body objects on that grid.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptSection extends JetRptDataContainer {

	/**
	 * Starts at -1; setBranchIdx and getBranchIdx go through this property rather than a plain
	 * field.
	 */
	public JetNumber   branchIdx = new JetNumber(this, "BranchIdx", -1);

	// set once setEditable() has created the property objects
	boolean               editableSet = false;
	/**
	 * These property objects stay null until setEditable runs; toPrimitive tests fillWholePage
	 * (kind 1) or botLine (kind 2) for null to tell whether they exist yet.
	 */
	public JetString label;
	public JetBoolean            botLine;
	public JetBoolean onNewPage;
	public JetBoolean underlay;
	public JetBoolean canCrossPage;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;

	/**
	 * Each bF flag is true when the matching property is driven by an expression, and the cF
	 * string of the same suffix holds that expression; the runtime getters evaluate cF only when
	 * bF is true.
	 */
	public boolean            bFOnNewPage = false;
	public boolean            bFUnderlay = false;
	public boolean            bFCanCrossPage = false;
	public boolean            bFSuppressBlankSection = false;
	public boolean            bFFillWholePage = false;

	public String             cFOnNewPage;
	public String             cFUnderlay;
	public String             cFCanCrossPage;
	public String             cFSuppressBlankSection;
	public String             cFFillWholePage;

	/**
	 * Plain values used when no expression applies; bNShowBottomLine, bNUnderlay and sNLabel are
	 * the ones writePrim writes out.
	 */
	public String             sNLabel = "";
	public boolean            bNShowBottomLine = false;
	public boolean            bNOnNewPage;
	public boolean            bNUnderlay;
	public boolean            bNCanCrossPage;
	public boolean            bNSuppressBlankSection;
	public boolean            bNFillWholePage;

	// 1: section with all properties, 2: section with only label and bottom line
	private short                   sectionKind;

	/**
	 * getPrimProp fills primPropCache on its first call only; this flag records that it has been
	 * filled.
	 */
	private boolean       primPropLoaded = false;
	private Hashtable primPropCache = new Hashtable();
	/**
	 * Static and shared by every section. It maps property names to the marks switched on in
	 * toPrimitive, setInt, setChangeBy and setPrimUnit: Label is 111, and the six boolean options
	 * are 12 to 17.
	 */
	private static Hashtable propIds = new Hashtable();

	// true if this section only has the label and bottom line properties
	boolean simpleSection = false;
	/**
	 * Stored by setSectionY and returned by getSectionY; nothing else in this class reads it.
	 */
	int sectionY;
	/**
	 * Body objects whose top or bottom attaches to this section; the add and remove methods keep
	 * each object's parent link in step with these lists.
	 */
	Vector topBodyObjects = new Vector();
	Vector bottomBodyObjects = new Vector();

	static
	{
		propIds.put("Label", new Integer( 111 ) );
		propIds.put("ShowBottomLine", new Integer( 12 ) );
		propIds.put("OnNewPage", new Integer( 13 ) );
		propIds.put("Underlay", new Integer( 14 ) );
		propIds.put("CanCrossPage", new Integer( 15 ) );
		propIds.put("SuppressBlankSection", new Integer( 16 ) );
		propIds.put("FillWholePage", new Integer( 17 ) );
	}

   /**
	* 构造函数
	*/

	public JetRptSection() {

		// Default height is 30 in the units convertSize produces; setEditable sets the height
		// property to the same value again.
		iNHeight = JRObjectTemplate.convertSize(30);
		// Raises the inherited primitive count by 3, matching the three values writePrim adds for
		// a full section: ShowBottomLine, Underlay and Label.
		primProSize += 3;
		sectionKind = 1;

		// Drops the inherited TOCAnchor property and the whole Excel group from the property
		// sheet.
		removePropertyFromGroup("Others","TOCAnchor");
		removePropertyGroup("Excel");
	}

	public JetRptSection( boolean simpleSection)
	{
		this.simpleSection = simpleSection;
		iNHeight = JRObjectTemplate.convertSize(30);
		// Adds 2 because writePrim skips Underlay when simpleSection is true. sectionKind is set
		// to 2 whatever argument is passed.
		primProSize += 2;
		sectionKind = 2;
		removePropertyFromGroup("Others","TOCAnchor");
		removePropertyGroup("Excel");
	}

	public void updateCor()
	{	//所有的对象都要放到一个affine到0,0的矩阵中
		// The root must be a JetRptReportPanel; its body objects are checked later against this
		// section's attach references.
		JetRptReportPanel jrpp = (JetRptReportPanel) JetObject.getRoot(this);

		Vector bodyObjects = jrpp.getBodyObjects();

		// With fix false, updateChildren only computes positions and returns a table keyed by
		// child object, holding 0-based {row, column} pairs.
		Hashtable hash = updateChildren(-1, 0, false, null);

		if (hash==null) return;
		Enumeration e = hash.keys();

		int[] colrow = new int[2];
		while (e.hasMoreElements()){
			JetObject jro = (JetRptObject)e.nextElement();
			if(jro.nameToProperty("RowIndex") != null)
			{
				JetProperty rowIndex = jro.nameToProperty("RowIndex");
				JetProperty colIndex = jro.nameToProperty("ColumnIndex");
				// Stored indexes are 1-based, so a child at row 0, column 2 gets RowIndex "1" and
				// ColumnIndex "3".
				colrow = (int[])hash.get(jro);
				rowIndex.set(Integer.toString(colrow[0]+1));
				colIndex.set(Integer.toString(colrow[1]+1));
			}

			// A chart always spans CHARTDEFH rows by CHARTDEFW columns, that is 17 by 8.
			if (jro instanceof JetRptChartPlatform)
			{
				JetProperty rowIndex = jro.nameToProperty("RowNumber");
				JetProperty colIndex = jro.nameToProperty("ColumnNumber");
				rowIndex.set(Integer.toString(CHARTDEFH));
				colIndex.set(Integer.toString(CHARTDEFW));
			} else
			if (jro instanceof JetRptPicture)
			{
				JetProperty rowIndex = jro.nameToProperty("RowNumber");
				JetProperty colIndex = jro.nameToProperty("ColumnNumber");
				JetNumber des = (JetNumber)jro.nameToProperty("Width");
				// A picture spans size/cell+1 cells: width 150 gives 150/64+1 = 3 columns, and
				// height 40 gives 40/15+1 = 3 rows.
				int col = des.intValue()/DEFW+1;
				JetNumber dec = (JetNumber)jro.nameToProperty("Height");
				int row = dec.intValue()/DEFH+1;
				rowIndex.set(Integer.toString(row));
				colIndex.set(Integer.toString(col));
			}



		}
		// Passing null makes makeShapeCor start a fresh table of {topRow, topCol, bottomRow,
		// bottomCol} arrays keyed by body object.
		hash = makeShapeCor(hash, null);

		for(int i=0;i<bodyObjects.size();i++)
		{
			JetRptGeometryObject jrgo = (JetRptGeometryObject)bodyObjects.elementAt(i);
			// Body objects attached to other sections have no entry and are left unchanged.
			if(hash.get(jrgo) == null)
				continue;
			int[] attach = (int[])hash.get(jrgo);
			// makeShapeCor fills the top slots with -1 when the object is attached here only at
			// its bottom, so the top properties are written only when a real value exists.
			if (attach[0] != -1)
				((JetNumber)jrgo.nameToProperty("TopAttachRow")).set(attach[0]+1);
			if (attach[1] != -1)
				((JetNumber)jrgo.nameToProperty("TopAttachCol")).set(attach[1]+1);
			// The bottom slots stay 0 for objects attached here only at the top, so they are
			// written only when BottomAttach names this section.
			if (((JetQualifyReference)jrgo.nameToProperty("BottomAttach")).getObject() == this)
			{
				((JetNumber)jrgo.nameToProperty("BottomAttachRow")).set(attach[2]+1);
				((JetNumber)jrgo.nameToProperty("BottomAttachCol")).set(attach[3]+1);
			}
		}
	}


	public void afterInit() {
		// super.afterInit runs outside the try, but the size and edit-flag work below is wrapped
		// so that any exception, such as a root of the wrong type, leaves the section as it is.
		super.afterInit();
		try{
			JetRptReportPanel jrrp = (JetRptReportPanel)JetObject.getRoot(this);

			boolean isH = jrrp.bNHorizontal;

            JetContainable jop = this.getParent();

			// Simple sections keep their size and edit flags.
			if (simpleSection)
				return;

			if (jop instanceof JetRptBreakContainer)
			{

				// Type 519 is handled as a JetRptDetailPanel. When it tiles, its tileHorizontal
				// property and the size along the page direction get flag 1, and the four
				// page-flow options get flag 0. Every edit-flag call is guarded by editableSet
				// because the property objects are null before setEditable.
				if(getObjectType() == 519 && ((JetRptDetailPanel)this).bNTileDetailSection)
				{
					if(editableSet)
						((JetRptDetailPanel)this).tileHorizontal.setEditFlag(1);
					if(isH)
					{
						if(editableSet)
							height.setEditFlag(1);
					}
					else
					{
						if(editableSet)
							width.setEditFlag(1);
					}
					if(editableSet)
					{
						onNewPage.setEditFlag(0);
						underlay.setEditFlag(0);
						canCrossPage.setEditFlag(0);
						fillWholePage.setEditFlag(0);
					}
				}
				else
				{
					// A section that does not tile is stretched to the full unit page height in a
					// horizontal report, or to the full page width otherwise.
					if(isH)
						this.iNHeight =  jrrp.getPage().getUnitPageHeight();
					else
						iNWidth =  jrrp.getPage().getUnitPageWidth();
					if(this instanceof JetRptDetailPanel && editableSet)
						((JetRptDetailPanel)this).tileHorizontal.setEditFlag(0);
				}
			}

		}catch(Exception e){
		}
	}

	public void toPrimitive(String prop) {

		// Returns without doing anything, not even the superclass conversion, until setEditable
		// has created the property objects.
		boolean called = false;
		if (sectionKind == 1)
			called = fillWholePage != null;
		else
			called = botLine != null;

		if (!called)
			return;
		// Names missing from propIds belong to the superclass. For example, "Underlay" maps to 14,
		// which copies underlay.get() into bNUnderlay and stores its change-by expression, if any,
		// in cFUnderlay with bFUnderlay set to match.
		Integer in = (Integer)propIds.get(prop);
		if (in == null)
		{
			super.toPrimitive(prop);
			return;
		}

		// chByF stays null for Label and ShowBottomLine, so those two never register an expression
		// through addPrimByF.
		String chByF = null;
		int mark = in.intValue();
		switch(mark){
			case 12: bNShowBottomLine = botLine.get(); break;
			case 13: bNOnNewPage = onNewPage.get(); cFOnNewPage = (String)onNewPage.getChangeByObject(); bFOnNewPage = (cFOnNewPage != null); chByF = cFOnNewPage; break;
			case 14: bNUnderlay = underlay.get(); cFUnderlay = (String)underlay.getChangeByObject(); bFUnderlay = (cFUnderlay != null); chByF = cFUnderlay; break;
			case 15: bNCanCrossPage = canCrossPage.get(); cFCanCrossPage = (String)canCrossPage.getChangeByObject(); bFCanCrossPage = (cFCanCrossPage != null); chByF = cFCanCrossPage; break;
			case 16: bNSuppressBlankSection = suppressBlankSection.get(); cFSuppressBlankSection = (String)suppressBlankSection.getChangeByObject(); bFSuppressBlankSection = (cFSuppressBlankSection != null); chByF = cFSuppressBlankSection; break;
			case 17: bNFillWholePage = fillWholePage.get(); cFFillWholePage = (String)fillWholePage.getChangeByObject(); bFFillWholePage = (cFFillWholePage != null); chByF = cFFillWholePage; break;
			case 111: sNLabel = label.get(); break;
			default : break;
		}
		if(chByF != null)
			addPrimByF(chByF, mark);

	}

	public void addTopBodyObject(JetRptBodyObject jrbo)
	{
		// The old parent is cast to JetRptSection, so a body object's parent must be null or a
		// section. Only the old section's top list is searched before the object is appended here.
		JetRptSection old = (JetRptSection)jrbo.getParent();
		if(old != null)
			old.removeTopBodyObject(jrbo);
	    topBodyObjects.addElement(jrbo);
		jrbo.setParent(this);
	}


	/**
	 * Returns the value indicating whether this object crosses page.
	 * @param jobjResult the object result
	 */
	public boolean getCanCrossPage(JRObjectResult jobjResult)
	{
		// With no expression the plain value is returned. Otherwise the expression is evaluated,
		// with the plain value passed as its default; the Record overload evaluates it against the
		// given record.
		if(!bFCanCrossPage) return bNCanCrossPage;

		return jobjResult.getBoolean(cFCanCrossPage, bNCanCrossPage);
	}

	public boolean getCanCrossPage(JRObjectResult jobjResult, Record record)
	{
		if(!bFCanCrossPage) return bNCanCrossPage;

		return jobjResult.getBoolean(cFCanCrossPage, record, bNCanCrossPage);
	}

	public Vector getSectionFields()
	{
		// Collects column names this section refers to. Duplicates are kept, and only some entries
		// are upper-cased.
		Vector result = new Vector();
		JetContainable parent = getParent();
		// A group panel's group-by field counts, but the report panel itself, although it is also
		// a group panel, adds nothing here.
		if (parent instanceof JetRptGroupPanel &&
			 !(parent instanceof JetRptReportPanel))
		{
			JetRptGroupPanel gp = (JetRptGroupPanel)parent;
			result.add(gp.sNGroupBy.toUpperCase());
		}


		TreeIterater titera = new TreeIterater(this, false);
		for(JetObject obj = (JetObject)titera.next();
						obj != null;
						obj = (JetObject)titera.next()){
			// Inside a query component only sub-links are read; any other child is skipped
			// together with its whole subtree.
			if (obj.getParent() instanceof JetRptQueryComponent)
			if (!(obj instanceof JetRptSubLink))
			{ // 不取出Query里边content中的内容(One SubQuery field)
				titera.skipBranch();
				continue;
			}
			// Expressions already registered for the object through addPrimByF are added
			// upper-cased.
			Vector v = obj.getPrimByF();
			if (v != null){
				int l = v.size();
				for(int d=0; d<l; d++){
					result.add(((String)v.elementAt(d)).toUpperCase());
				}
			}
			Hashtable hash = obj.getProperties();
			Enumeration e = hash.keys();

			while(e.hasMoreElements())
			{
				Object key = e.nextElement();

				JetProperty property = (JetProperty) hash.get(key);
				//这里保证查找的column是对子Query对象的
				if (obj instanceof JetRptQueryComponent)
				if (!property.isChangeByOther()) continue;

				// Any property driven by an expression contributes that expression upper-cased,
				// and none of its other values.
				if (property.isChangeByOther()) {
					result.add(((String)property.getChangeByObject()).toUpperCase());
					continue;
				}
				// Beyond expressions, only JetColumnable properties count. JetColumnName, link and
				// chart values are added with their case unchanged, and vector elements are
				// upper-cased.
				if(!(property instanceof JetColumnable))
					continue;
				else if (property instanceof JetColumnName)
				{
					String ss = ((JetColumnName)property).toString();
					if (ss != null && ss.length() != 0)
						result.add(ss);
				}
				else if (property instanceof JetVector)
				{
					Vector vV = ((JetVector)property).get();
					for (int index = 0; index < vV.size(); index ++)
					{
						String ss = vV.elementAt(index).toString().toUpperCase();
						if (ss != null && ss.length() != 0)
							result.add(ss);
					}
				}
				else if (property instanceof JetLink)
				{
					// A link to a sub-report contributes the main-side column of each of its
					// sub-links; any other link contributes its column name when that name is not
					// empty.
					if(((JetLink)property).linkReport()){
						SubReportLinks srls = ((JetLink)property).getLink();
						if (srls != null && srls.links != null)
						for (int ii=0; ii<srls.links.size(); ii++){
							result.add(((JetRptSubLink)srls.links.elementAt(ii)).sNMainColumn);
						}
					}
					else
					{
						String strColName = ((JetLink)property).getColumnName();
						if(strColName.length() > 0)
							result.add(strColName);
					}
				}
				else if (property instanceof JetChartProperty)
				{
					// A chart contributes its x and y fields, plus z when it is 3D, but only when
					// x is set.
					ChartDefine cd = (ChartDefine)((JetChartProperty)property).getObject();
					if (cd != null && cd.x != null)
					{
						result.add(cd.x);
						result.add(cd.y);
						if (cd.b3D)
						{result.add(cd.z);}
					}
				}
			}
		}

		return result;
	}



	/**
	 * 得到垂直最远的布局的行数.
	 * @return int 得到最远的垂直布局,如果没有意义返回-1.
	 */
	public int getMaxRow()
	{
		// Returns the largest RowIndex among the children, as stored. Children without that
		// property or with -1 are ignored, and -1 means no child has a row.
		int max = -1;
		int maxChart = -1;
		Vector children = getChildren();
		int size = children.size();
		if (size == 0)
		{
			// isDefined loops over the same children, so with none it reports false and this
			// branch yields -1.
			if(isDefined())
				return 1;
			else
				return -1;
		}
		else
		{
			for (int i = 0; i < size; i++)
			{
				Object v = children.get(i);
				if(((JetRptObject)v).nameToProperty("RowIndex") != null)
				{
					int pp = ((JetNumber)((JetRptObject)v).nameToProperty("RowIndex")).intValue();
					if (pp != -1)
					{
						if (pp> max) max = pp;
					}
				}
			}
		}
	return max;
	}

	public void setSectionY(int cs)
	{
		sectionY = cs;
	}

	public int getMaxCol()
	{
		// Only children lying on the row getMaxRow reports are looked at, and the result is the
		// furthest column any of them reaches.
		int max = -1;
		Vector children = getChildren();
		int who = -1;
		int who1 = -1;
		int size = children.size();
		int maxRow = getMaxRow();
		if (size == 0)
		{
			if(isDefined())
				return -2;
			else
				return -1;
		}
		else
		{
			for (int i = 0; i < size; i++)
			{
				Object v = children.get(i);

				if(((JetRptObject)v).nameToProperty("RowIndex") != null)
				{
					if (maxRow == ((JetNumber)((JetRptObject)v).nameToProperty("RowIndex")).intValue())
					{
						if (v instanceof JetRptChartPlatform)
						{
							int pp = ((JetNumber)((JetRptChartPlatform)v).nameToProperty("ColumnIndex")).intValue();
							if (pp != -1)
							{
								// A chart reaches past its start column by its column span:
								// ColumnIndex 3 with ColumnNumber 8 reaches column 10.
								int ppp = pp +(((JetNumber)((JetRptChartPlatform)v).nameToProperty("ColumnNumber")).intValue() - 1);
								if (ppp> max) max = ppp;
							}
						}
						else
						{
							int pp = ((JetNumber)((JetRptObject)v).nameToProperty("ColumnIndex")).intValue();
							if (pp != -1)
							{
							   if (pp> max) max = pp;
							}
						}
					}
				}
			}
		}
	return max;
	}

	public boolean isDefined()
	{
		int max = -1;
		Vector children = getChildren();
		int size = children.size();
		boolean isDraw = false;
		for (int i = 0; i < size; i++)
		{
			Object v = children.get(i);
			if(((JetRptObject)v).nameToProperty("RowIndex") != null)
				if(((JetNumber)((JetRptObject)v).nameToProperty("RowIndex")).intValue()!=-1)
				{
					isDraw = true;
					break;
				}
		}
		return isDraw;
	}

	/**
	 * Gets the string of the label for the section.
	 * @return the label of the section
	 */
	public String getLabel(JRObjectResult jobjResult)
	{
		// The result object is not consulted, so the label is never expression-driven here.
		return sNLabel;
	}

	public void addBottomBodyObject(JetRptBodyObject jrbo)
	{
		// Mirrors addTopBodyObject for the bottom list; only the old section's bottom list is
		// searched.
		JetRptSection old = (JetRptSection)jrbo.getParent();
		if(old != null)
			old.removeBottomBodyObject(jrbo);
	   bottomBodyObjects.addElement(jrbo);
		jrbo.setParent(this);
	}

	public Hashtable updateChildren(int pos, int mode, boolean fix, JetObject jrgo){


		// Assigns each child a 0-based {row, column}. shy and shx group children by "y*height" and
		// "x*width" keys. Their values start as the first Cell seen for each key and are later
		// replaced by row or column numbers.
		Hashtable shx = new Hashtable();
		Hashtable shy = new Hashtable();
		Hashtable vAl = new Hashtable();
		Vector children;



	  children = getChildren();
	  int size = children.size();



	  Vector pptt = new Vector();
	  for(int i = 0; i < size; i++)
			{

				Object v = children.get(i);
				int x = ((JetNumber)((JetRptObject)v).nameToProperty("X")).intValue();
				int y = ((JetNumber)((JetRptObject)v).nameToProperty("Y")).intValue();
				int cx = 0;
				int cy = 0;

				// Data containers, pictures and media fields count as one default cell of 64 by
				// 15, whatever their real size.
				if (v instanceof JetRptDataContainer || v instanceof JetRptPicture || v instanceof JetRptMediaField)
				{
				cx = DEFW;
				cy = DEFH;
				}
				else
				{
				cx = ((JetNumber)((JetRptObject)v).nameToProperty("Width")).intValue();
				cy = ((JetNumber)((JetRptObject)v).nameToProperty("Height")).intValue();
				}
				Cell cell = new Cell(x, y, cx, cy, (JetRptObject)v);

				pptt.add(cell);

				// Children sharing both Y and height share a key, and therefore a row, even if
				// they lie far apart horizontally.
				String by = String.valueOf(y) + '*' + String.valueOf(cy);
				String bx = String.valueOf(x) + '*' + String.valueOf(cx);
				if(shy.get(by) == null)
				shy.put(by, cell);
				if(shx.get(bx) == null)
				shx.put(bx, cell);
			}
			//得到有高度的Vector,将它按照Y排序.add入shy

			Cell[] sortY = new Cell[shy.size()];
			int count = 0;
			Enumeration e = shy.elements();

			while(e.hasMoreElements())
			{
				Cell cell = (Cell)e.nextElement();

				//将cell插入到sortY的一个合适的位置.
				//sortY是按照Y.
				/*
				 * 思想是,每次插入一个元素,这个元素大于它前面的元素,小于它后面的元素
				 */
				int i = 0;
				// Insertion sort by Y, with taller bands first on equal Y; arraycopy shifts the
				// tail one place right to open slot i.
				for(; i < count; i ++)
				{
					Cell dd = sortY[i];
					if(cell.y < dd.y || ((cell.y == dd.y) && cell.height > dd.height))
						break;
				}
				System.arraycopy(sortY, i, sortY, i + 1, count - i);
				sortY[i] = cell;
				count ++;
			}

			//将sortY的按照高低从小到大,顺序赋值.

			if (sortY.length == 0)
				return vAl;

			int index = 0;
			// A band starts a new row once its Y reaches the midpoint of the band that opened the
			// current row. For example, y=0 h=20 gives a midpoint of 10, so y=5 stays on row 0
			// while y=30 opens row 1 with midpoint 30+h/2.
			int c1 = sortY[0].y + sortY[0].height / 2;
			shy.put(String.valueOf(sortY[0].y)+'*'+String.valueOf(sortY[0].height), new Integer(0));
			// Every key in shy appears in sortY, so after this loop each value in shy is an
			// Integer row number.
			for(int i = 0; i < count; i ++)
			{
				if(sortY[i].y < c1)
					shy.put(String.valueOf(sortY[i].y)+'*'+String.valueOf(sortY[i].height),new Integer(index));
				else{
					shy.put(String.valueOf(sortY[i].y)+'*'+String.valueOf(sortY[i].height), new Integer(++ index));
					c1 = sortY[i].y + sortY[i].height / 2;
				}
			}
			Cell[] sortX = new Cell[shx.size()];
			count = 0;
			e = shx.elements();

			while(e.hasMoreElements())
			{
				Cell cell = (Cell)e.nextElement();

				//将cell插入到sortX的一个合适的位置.
				//sortX是按照X.
				/*
				 * 思想是,每次插入一个元素,这个元素大于它前面的元素,小于它后面的元素
				 */
				int i = 0;
				for(; i < count; i ++)
				{
					Cell dd = sortX[i];
					// Same insertion sort by X, with wider bands first on equal X.
					if(cell.x < dd.x || ((cell.x == dd.x) && cell.width > dd.width))
						break;
				}
				System.arraycopy(sortX, i, sortX, i + 1, count - i);
				sortX[i] = cell;
				count ++;
			}

			//将sortX的按照左右从小到大,顺序赋值.

			if (sortX.length == 0)
				return vAl;

			index = 0;
			// A column's reach is its opener's X plus half a default cell width, which is 32.
			int c2 = sortX[0].x + DEFW/2;

			shx.put(String.valueOf(sortX[0].x)+'*'+String.valueOf(sortX[0].width), new Integer(0));
			for(int i = 1; i < count; i ++)
			{
				// A band shares the previous band's column only if it starts within 32 of the
				// column's opener and sits on a different row. For example, x=0 on row 0 and x=20
				// on row 1 share column 0, but x=20 on row 0 opens column 1.
				if(sortX[i].x < c2 && ((Integer)shy.get(String.valueOf(sortX[i].y)+'*'+String.valueOf(sortX[i].height))).intValue() != ((Integer)shy.get(String.valueOf(sortX[i - 1].y)+'*'+String.valueOf(sortX[i - 1].height))).intValue())
					shx.put(String.valueOf(sortX[i].x)+'*'+String.valueOf(sortX[i].width),new Integer(index));
				else{
					shx.put(String.valueOf(sortX[i].x)+'*'+String.valueOf(sortX[i].width),new Integer(++ index));
					c2 = sortX[i].x + DEFW/2;
				}
			}

			int size0 = pptt.size();
			Vector chartPlat = new Vector();
			for(int ja = 0; ja < size0; ja ++)
			{
				Cell xxx = (Cell)pptt.elementAt(ja);
				JetProperty rowIndex = null, columnIndex = null;
				JetObject jrt = xxx.content;
				rowIndex=jrt.nameToProperty("RowIndex");
				columnIndex=jrt.nameToProperty("ColumnIndex");
				// Children lacking RowIndex or ColumnIndex get no entry in the result.
				if (rowIndex==null || columnIndex==null) continue;

				int row = ((Integer)shy.get(String.valueOf(xxx.y)+'*'+String.valueOf(xxx.height))).intValue();
				int col = ((Integer)shx.get(String.valueOf(xxx.x)+'*'+String.valueOf(xxx.width))).intValue();
			    vAl.put(jrt,  new int[]{row,col});
				// Each section of a query float is laid out by its own recursive call, and those
				// entries are merged in unchanged, relative to that section.
				if (jrt instanceof JetRptQueryFloat)
				{
					Vector vQueryFloats = ((JetRptQueryFloat)jrt).getSections();
					for (int a = 0; a < vQueryFloats.size(); a ++)
					{
						JetRptSection jrs = (JetRptSection)vQueryFloats.get(a);
						Hashtable childHx = jrs.updateChildren(-1, 0, false, null);
						vAl.putAll(childHx);
					}
				} else if(jrt instanceof JetRptChartPlatform)
					chartPlat.add(jrt);
			}

			// Each chart pushes this section's direct children along. Those later on its row move
			// right by CHARTDEFW-1, and those on lower rows move down by CHARTDEFH-1. For example,
			// a chart at (2,1) moves (2,3) to (2,10) and (4,0) to (20,0). The arrays are changed
			// in place, so shifts from several charts add up.
			int size1 = chartPlat.size();
			if(size1 != 0)
			for (int ja = 0; ja<size1; ja ++)
			     {
			     	JetRptObject jop = (JetRptObject)chartPlat.elementAt(ja);
					int[] cs1 = (int[])vAl.get(jop);
					int rw = cs1[0];
					int cw = cs1[1];
					Enumeration el = vAl.keys();
					while(el.hasMoreElements())
					{
						JetObject jop1 = (JetRptObject)el.nextElement();
						int[] qs = (int[])vAl.get(jop1);
						if (jop != jop1 && qs[0] == rw && qs[1] > cw && jop1.getParent() == this)
						{ // 是同行的fill the extra spaces
							qs[1] = qs[1] + CHARTDEFW - 1;
							vAl.put(jop1, qs);
						}
						else if(jop != jop1 && qs[0] > rw && jop1.getParent() == this)
						{
							qs[0] = qs[0] + CHARTDEFH - 1;
							vAl.put(jop1, qs);
						}
					}
			     }

		// fix adjusts the layout for jrgo, which must already be a key in the result, placed at
		// position pos; negative positions become 0.
		if(fix)
		{		// fix:判断是否是指定的JRGeometryObject
			int ji = (pos >= 0?pos:0);
			switch(mode)
			{

				// COLUMN puts jrgo at column ji. If ji falls strictly inside a chart's column span
				// on a row the chart covers, jrgo moves to the row just below the chart. Direct
				// children on jrgo's row at column ji or later then shift right by one.
				case COLUMN : {
								int[] cs = (int[])vAl.get(jrgo);
								cs[1] = ji;
								int rw = cs[0];
								vAl.put(jrgo, cs);
				//check chart被insert的line
				Enumeration el = vAl.keys();
								if(size1 != 0)
			     				for (int ja = 0; ja<size1; ja ++)
			     				{
									JetRptObject jop1 = (JetRptObject)chartPlat.elementAt(ja);
										int[] qs = (int[])vAl.get(jop1);
										if (ji > qs[1] && ji < qs[1] + CHARTDEFW &&
										rw >= qs[0] && rw < qs[0] + CHARTDEFH)
										{
											rw = qs[0] + CHARTDEFH;
											vAl.put(jrgo,new int[]{rw, ji});
											break;
										}
			     				}
				while(el.hasMoreElements())
					{
						JetObject jop = (JetRptObject)el.nextElement();
						int[] qs = (int[])vAl.get(jop);
					if (jrgo != jop && qs[0] == rw && qs[1] >= ji && jop.getParent() == this)
					{ // 是同行的fill the extra spaces
							qs[1]++;
							vAl.put(jop, qs);
					}
				}
				}
				break;
				// ROW is the same with rows and columns swapped: a chart overlap moves jrgo to the
				// column after the chart, then children in its column at row ji or later shift
				// down by one.
				case ROW :
				{
					int[] cs = (int[])vAl.get(jrgo);
					cs[0] = ji;
					int cw = cs[1];
					vAl.put(jrgo, cs);
							//check chart被insert的column
						Enumeration el = vAl.keys();


				if(size1 != 0)
			     	for (int ja = 0; ja <size1; ja ++)
			     	{
				 	  JetRptObject jop1 = (JetRptObject)chartPlat.elementAt(ja);
					  int[] qs = (int[])vAl.get(jop1);
						  if (ji > qs[0] && ji < qs[0] + CHARTDEFH &&
										cw >= qs[1] && cw < qs[1] + CHARTDEFW)
						{
							cw = qs[1] + CHARTDEFW;
							vAl.put(jrgo, new int[]{ji, cw});
							break;
			     		}
					}
				while(el.hasMoreElements())
					{
						JetObject jop = (JetRptObject)el.nextElement();
						int[] qs = (int[])vAl.get(jop);
					if (jrgo != jop && qs[1] == cw && qs[0] >= ji && jop.getParent() == this)
					{ // 是同行的fill the extra spaces
							qs[0]++;
							vAl.put(jop, qs);
					}
				}
				}
				break;
				// ROWNUM treats ji as jrgo's new row span in place of CHARTDEFH. Rows below move
				// by the difference, so a span of 20 pushes them down 3.
				case ROWNUM :
			{
					int[] cs = ((int[])vAl.get(jrgo));
					int rN = cs[0];
					int cN = cs[1];
					Enumeration el = vAl.keys();
					while(el.hasMoreElements())
					{
						JetObject jop = (JetRptObject)el.nextElement();
						int[] qs = (int[])vAl.get(jop);
					if (jrgo != jop && qs[0] > rN && jop.getParent() == this)
					{ // 是同行的fill the extra spaces
							qs[0] = qs[0] + ji - CHARTDEFH;
							vAl.put(jop, qs);
					}
				}
				}
				break;
				// COLNUM is the same for the column span on jrgo's row: a span of 10 pushes later
				// columns right by 2.
				case COLNUM :
				{
					int[] cs = ((int[])vAl.get(jrgo));
					int rN = cs[0];
					int cN = cs[1];
					Enumeration el = vAl.keys();
					while(el.hasMoreElements())
					{
						JetObject jop = (JetRptObject)el.nextElement();
						int[] qs = (int[])vAl.get(jop);
					if (jrgo != jop && qs[0] == rN && qs[1] > cN && jop.getParent() == this)
					{ // 是同行的fill the extra spaces
							qs[1] = qs[1] + ji - CHARTDEFW;
							vAl.put(jop, qs);
					}
				}
				}
				break;
				default :
				break;
			}
				}
		return vAl;
	}


	public Vector getTopBodyObjects()
	{
		// Returns the live list rather than a copy, so callers' changes affect this section.
		return topBodyObjects;
	}

	public Vector getBottomBodyObjects()
	{
		return bottomBodyObjects;
	}

	public int getSectionY()
	{
		return sectionY;
	}


	/**
	 * Write all primitive property value
	 * @param prim the short value for primitive
	 * @param primToObject the hashtable to save object map to primitive
	 * @return the value for the next primitive property
	 */
	public short writePrim(short prim, HashVector primToObject, DataOutput out)
	throws IOException
	{

		Short iPrim = null;

		// The superclass writes first and returns the next free id; this class keeps counting from
		// it.
		prim = super.writePrim(prim, primToObject, out);

		// Ids are shared per property name through primToObject: the first writer of a name takes
		// the next number and later sections reuse it. If the superclass returns 20 and no ids
		// exist yet, ShowBottomLine gets 20, Underlay 21 and Label 22, and 23 is returned.
		iPrim = (Short) primToObject.get("ShowBottomLine");
		//check to make sure it's initialized
		if (iPrim == null){
			iPrim = new Short(prim++);
			primToObject.put("ShowBottomLine", iPrim);
		}

		// The bottom line and the label are always written as plain values with no expression;
		// Underlay carries its expression when bFUnderlay is set.
		WriterTool.writePrimBool(iPrim, false, bNShowBottomLine, null, out);
		if(!simpleSection)
		{
			Short iii = (Short) primToObject.get("Underlay");
			//check to make sure it's initialized
			if (iii == null){
				iii = new Short(prim++);
				primToObject.put("Underlay", iii);
			}

			String chByF = cFUnderlay;
			WriterTool.writePrimBool(iii, bFUnderlay, bNUnderlay, chByF, out);
		}
		iPrim = (Short) primToObject.get("Label");
		//check to make sure it's initialized
		if (iPrim == null){
			iPrim = new Short(prim++);
			primToObject.put("Label", iPrim);
		}

		WriterTool.writePrimString(iPrim, false, sNLabel, null, out);

		return prim;
	}


	public Hashtable makeShapeCor(Hashtable ascs, Hashtable vvv)
	{

		JetRptReportPanel jrrp = (JetRptReportPanel) JetObject.getRoot(this);

		Vector lines = jrrp.getBodyObjects();
		// For each body object attached here it finds the cell closest to its attach point and
		// stores {topRow, topCol, bottomRow, bottomCol}. Entries already in vvv are reused and
		// updated.
		int cellSize = 64, minss;
		if(vvv == null)
			vvv = new Hashtable();

		for(int r = 0; r < lines.size(); r++)
		{
			JetRptGeometryObject jrgo = (JetRptGeometryObject)lines.elementAt(r);

		int temp = 0, temp1, temp2, temp3;
		// The column search is reset for each object and accepts only edges closer than 64 units;
		// the row search has no limit.
		cellSize = 64;
		minss = Integer.MAX_VALUE;
		int small = minss;
		int[] coor;
		if (((JetQualifyReference)jrgo.nameToProperty("TopAttach")).getObject() == this)
		{
			if(vvv.get(jrgo) != null)
				coor = (int[])vvv.get(jrgo);
			else
				coor = new int[4];
			int titleX = ((JetNumber)jrgo.nameToProperty("TopAttachPosX")).intValue();
			int titleY = ((JetNumber)jrgo.nameToProperty("TopAttachPosY")).intValue();

		if (ascs != null)
		{
			Enumeration ee = ascs.keys();
			while(ee.hasMoreElements())
			{
				JetObject jrt = (JetRptObject)ee.nextElement();
				temp1 = ((JetNumber)jrt.nameToProperty("Y")).intValue();
				temp = ((JetNumber)jrt.nameToProperty("X")).intValue();
				temp2 = ((JetNumber)jrt.nameToProperty("Height")).intValue();
				temp3 = ((JetNumber)jrt.nameToProperty("Width")).intValue();
				// The top edge closest to the attach Y gives that child's own row. If a bottom
				// edge is closer, the row after the child's span is used: a picture 45 high at row
				// 2 gives 2+45/15 = 5, and a chart gives its row plus 17.
				minss = Math.abs(temp1 - titleY);
				if(minss < small)
				{
					small = minss;
					coor[0]   =  ((int[])ascs.get(jrt))[0];//y;
				}
				minss = Math.abs(temp1 + temp2 - titleY);
				if(minss < small)
				{
					small = minss;
					if (jrt instanceof JetRptPicture)
						coor[0] = ((int[])ascs.get(jrt))[0] + temp2 / (DEFH);
					else
					if (jrt instanceof JetRptChartPlatform)
						coor[0] = ((int[])ascs.get(jrt))[0] + CHARTDEFH;
					else
					coor[0] = ((int[])ascs.get(jrt))[0] + 1;
				}

				minss = Math.abs(temp - titleX);
				if(minss < cellSize)
				{
					cellSize = minss;
					coor[1] =  ((int[])ascs.get(jrt))[1]; //x;
				}
				minss = Math.abs(temp + temp3 - titleX);
				if(minss < cellSize)
				{
					cellSize = minss;
					if (jrt instanceof JetRptPicture)
						coor[1] = ((int[])ascs.get(jrt))[1] + temp3 / (DEFW);
					else
					if (jrt instanceof JetRptChartPlatform)
						coor[1] = ((int[])ascs.get(jrt))[1] + CHARTDEFW;
					else
					coor[1] = ((int[])ascs.get(jrt))[1] + 1;
				}
			}

			// When no left or right edge lies within one default width, the column falls back to 0
			// if the attach X is left of the X of the last child visited, and to attachX/64
			// otherwise.
			if(cellSize >= DEFW)
				if(titleX < temp)
					coor[1] = 0;
				else
					coor[1] = titleX / DEFW;
		}
		else
		{
			// With no layout table the top row is 0 and the column is attachX/64, so an X of 200
			// gives column 3.
			coor[0] = 0;
			coor[1] = titleX / DEFW;
		}
		vvv.put(jrgo, coor);

		}
		//2.....bottom attach
		temp= 0; temp1 = 0; temp2 = 0; temp3 = 0;
		cellSize = 64;
		minss = Integer.MAX_VALUE;
		small = minss;
		if (((JetQualifyReference)jrgo.nameToProperty("BottomAttach")).getObject() == this)
		{
			int bottomX = ((JetNumber)jrgo.nameToProperty("BottomAttachPosX")).intValue();
			int bottomY = ((JetNumber)jrgo.nameToProperty("BottomAttachPosY")).intValue();

			if(vvv.get(jrgo) != null)
				coor = (int[])vvv.get(jrgo);
			else
			{
				// An object attached here only at its bottom gets -1 in both top slots, which
				// updateCor reads as not set.
				coor = new int[4];
				coor[0] = -1;
				coor[1] = -1;
			}
		if (ascs != null)
		{
			Enumeration ee = ascs.keys();
			while(ee.hasMoreElements())
			{
				JetObject jrt = (JetRptObject)ee.nextElement();
				temp1 = ((JetNumber)jrt.nameToProperty("Y")).intValue();
				temp = ((JetNumber)jrt.nameToProperty("X")).intValue();
				temp2 = ((JetNumber)jrt.nameToProperty("Height")).intValue();
				temp3 = ((JetNumber)jrt.nameToProperty("Width")).intValue();
				minss = Math.abs(temp1 - bottomY);
				if(minss < small)
				{
					small = minss;
					coor[2] =  ((int[])ascs.get(jrt))[0];//y;
				}
				minss = Math.abs(temp1 + temp2 - bottomY);
				if(minss < small)
				{
					small = minss;
					if (jrt instanceof JetRptPicture)
						coor[2] = ((int[])ascs.get(jrt))[0] + temp2 / (DEFH);
					else
					if (jrt instanceof JetRptChartPlatform)
						coor[2] = ((int[])ascs.get(jrt))[0] + CHARTDEFH;
					else
					coor[2] = ((int[])ascs.get(jrt))[0] + 1;
				}

				minss = Math.abs(temp - bottomX);
				if(minss < cellSize)
				{
					cellSize = minss;
					coor[3] =  ((int[])ascs.get(jrt))[1]; //x;
				}
				minss = Math.abs(temp + temp3 - bottomX);
				if(minss < cellSize)
				{
					cellSize = minss;
					if (jrt instanceof JetRptPicture)
						coor[3] = ((int[])ascs.get(jrt))[1] + temp3 / (DEFW);
					else
					if (jrt instanceof JetRptChartPlatform)
						coor[3] = ((int[])ascs.get(jrt))[1] + CHARTDEFW;
					else
					coor[3] = ((int[])ascs.get(jrt))[1] + 1;
				}
			}
			// Same fallback as the top attach, applied to the bottom attach X.
			if(cellSize >= DEFW)
				if(bottomX < temp)
					coor[3] = 0;
				else
					coor[3] = bottomX / DEFW;
		}
		else
		{
			coor[2] = 0;
			coor[3] = bottomX / DEFW;
		}
		vvv.put(jrgo, coor);
		}

		}
		return vvv;
	}


	public void setPrimUnit(String prim, String value)
	{

		Integer in;
		boolean ch = true;

		in = (Integer)propIds.get(prim);
		int mark = 0;
		// Only Label is handled here; every other name is passed to the superclass.
		if (in == null)
			super.setPrimUnit(prim, value);
		else
			mark = in.intValue();

		switch(mark){
			case 111: sNLabel = value; break;
			default : ch = false;break;
		}

		if(!ch) super.setPrimUnit(prim, value);
	}

	public void setInt(String s, int n, int radix)
	{
		boolean ch = true;
		Integer in;
		int mark = 0;
		in = (Integer)propIds.get(s);
		if (in == null)
			super.setInt(s,n,radix);
		else
			mark = in.intValue();
	    // Each of the six boolean options is true for any nonzero n, and radix is not used here.
	    // For example, ("Underlay", 1, 10) sets bNUnderlay. Label, which maps to 111, falls to the
	    // superclass.
	    switch(mark){
			case 12:bNShowBottomLine = n!=0;break;
			case 13:bNOnNewPage = n!=0;break;
			case 14:bNUnderlay = n!=0;break;
			case 15:bNCanCrossPage = n!=0;break;
			case 16:bNSuppressBlankSection = n!=0;break;
			case 17:bNFillWholePage = n!=0;break;
			default : ch = false;break;

		}
		if (!ch)
			super.setInt(s,n,radix);
	}


	public void setChangeBy(java.lang.String propertyName, java.lang.String expression)
	{
		boolean ch = true;
		Integer in;
		int mark = 0;
		in = (Integer)propIds.get(propertyName);
		if (in == null)
			super.setChangeBy(propertyName,expression);
		else
			mark = in.intValue();
		// The five page-flow options take an expression and register it through addPrimByF. Label
		// and ShowBottomLine fall through to the superclass.
		switch(mark){
			case 13:bFOnNewPage = true;cFOnNewPage = expression; break;
			case 14:bFUnderlay = true;cFUnderlay=  expression; break;
			case 15:bFCanCrossPage = true;cFCanCrossPage = expression;break;
			case 16:bFSuppressBlankSection = true;cFSuppressBlankSection = expression;break;
			case 17:bFFillWholePage = true;cFFillWholePage = expression;break;
			default : ch = false;break;
		}
		if(!ch)
			super.setChangeBy(propertyName,expression);
		else addPrimByF(expression, mark);


	}


	public boolean getUnderlay(JRObjectResult jobjResult)
	{
		// Expression-driven when bFUnderlay is set, with the plain value as the default; the
		// Record overload evaluates against that record.
		if(!bFUnderlay)return bNUnderlay;
		return jobjResult.getBoolean(cFUnderlay, bNUnderlay);
	}



	public boolean getFillWholePage(JRObjectResult jobjResult)
	{
		if(!bFFillWholePage)return bNFillWholePage;
		return jobjResult.getBoolean(cFFillWholePage, bNFillWholePage);
	}

	/**
	 * 设置是否填充整个页面
	 * @param fillWholePage boolean
	 */
	public void setFillWholePage(boolean fillWholePage)
	{
		// Sets only the plain value; when an expression is set, getFillWholePage still evaluates
		// it.
		bNFillWholePage = fillWholePage;
	}

	public boolean getUnderlay(JRObjectResult jobjResult, Record record)
	{
		if(!bFUnderlay)return bNUnderlay;

		return jobjResult.getBoolean(cFUnderlay, record, bNUnderlay);
	}


	public boolean getFillWholePage(JRObjectResult jobjResult, Record record)
	{
		if(!bFFillWholePage)return bNFillWholePage;

		return jobjResult.getBoolean(cFFillWholePage, record, bNFillWholePage);
	}

	/**
	 * Returns the value indicating whether this section should be suppressed when blank.
	 * @param jobjResult the object result
	 */
	public boolean getSuppressBlankSection(JRObjectResult jobjResult)
	{
		// Follows the same pattern as getUnderlay for the suppress-blank option.
		if(!bFSuppressBlankSection)return bNSuppressBlankSection;

		return jobjResult.getBoolean(cFSuppressBlankSection, bNSuppressBlankSection);
	}

	public boolean getSuppressBlankSection(JRObjectResult jobjResult, Record record)
	{
		if(!bFSuppressBlankSection)return bNSuppressBlankSection;

		return jobjResult.getBoolean(cFSuppressBlankSection, record, bNSuppressBlankSection);
	}

	public void setEditable()
	{
		// Must run before toPrimitive and afterInit can act on these properties, since both check
		// for the objects created here.
		super.setEditable();

		editableSet = true;
		// 隐藏原来的属性
		// 加入新的属性(归类)

		label = new JetString(this, "Label");
		botLine = new JetBoolean(this, "ShowBottomLine",false);




		// Kind 1 creates all seven properties under "Others"; kind 2 creates only Label and
		// ShowBottomLine. Both kinds drop X and Y from Geometry and make the label and bottom line
		// impossible to drive by expression.
		if(sectionKind == 1)
		{
			height.setUnitValue(JRObjectTemplate.convertSize(30));

			addPropertyToGroup("Label", "Others");

			onNewPage = new JetBoolean(this, "OnNewPage",false);
			underlay = new JetBoolean(this, "Underlay",false);
			canCrossPage = new JetBoolean(this, "CanCrossPage",false);
			suppressBlankSection = new JetBoolean(this, "SuppressBlankSection",false);
			fillWholePage = new JetBoolean(this, "FillWholePage",false);
			addPropertyToGroup("OnNewPage", "Others");
			addPropertyToGroup("Underlay", "Others");
			addPropertyToGroup("CanCrossPage", "Others");
			addPropertyToGroup("SuppressBlankSection", "Others");
			addPropertyToGroup("FillWholePage", "Others");
			addPropertyToGroup("ShowBottomLine","Others");


			removePropertyFromGroup("Geometry", "X");
			removePropertyFromGroup("Geometry", "Y");

			label.setCanChangeByOthers(false);
			// Four options are marked transient; underlay is not.
			onNewPage.setTransient(true);
			canCrossPage.setTransient(true);
			suppressBlankSection.setTransient(true);
			fillWholePage.setTransient(true);
			botLine.setCanChangeByOthers(false);
		}
		else
		{
			height.setUnitValue(JRObjectTemplate.convertSize(30));

			addPropertyToGroup("Label", "Others");
			addPropertyToGroup("ShowBottomLine","Others");

			removePropertyFromGroup("Geometry", "X");
			removePropertyFromGroup("Geometry", "Y");

			label.setCanChangeByOthers(false);
			botLine.setCanChangeByOthers(false);
		}
	}


	public boolean isSibling(JetRptSection jsect) {
		boolean p = false;
		// Also true for a different section under the same parent with a different object type,
		// unless the other one is type 519 and this one is not. Two sections of the same type are
		// never siblings unless they are the same object.
		if (this==jsect) {
			p = true;
		} else if (getParent() == jsect.getParent()) {
			if (getObjectType()!=jsect.getObjectType()) {
				if (getObjectType()!=519 && jsect.getObjectType()!=519) {
					p = true;
				} else if (getObjectType()==519) {
					p = true;
				}
			}
		}
		return p;
	}

	public boolean isDescendant(JetRptSection jsect) {
		boolean z = false;

		// Walks up from the container above this section's parent and stops at the first match
		// with jsect's parent. Two sections under the same container therefore give false, and
		// every ancestor must be a JetRptBreakContainer for the casts to hold.
		JetRptBreakContainer v = (JetRptBreakContainer)getParent();
		JetRptBreakContainer ul = (JetRptBreakContainer)jsect.getParent();

		while (v.getParent() != null) {
			v = (JetRptBreakContainer) v.getParent();
			z  = (v==ul);
			if (z) {
				break;
			}
		}
		return z;
	}

	public void setBranchIdx(int mindex) {
		branchIdx.set(mindex);
	}

	public int getBranchIdx() {
		return branchIdx.get();
	}

	public boolean getShowBottomLine(JRObjectResult jobjResult)
	{
		// Always the plain value, and the result object is not consulted.
		return bNShowBottomLine;
	}

	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject jrgo)
	{
		// Returns its argument whether or not it was in the list; removeBottomBodyObject returns
		// null in that case instead.
		if(topBodyObjects.contains(jrgo))
		{
			jrgo.setParent(null);
			topBodyObjects.removeElement(jrgo);
		}
		return jrgo;
	}

	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject jrgo)
	{
		if(bottomBodyObjects.contains(jrgo))
		{
			jrgo.setParent(null);
			bottomBodyObjects.removeElement(jrgo);
			return jrgo;
		}
		else return null;
	}

	public Vector getQueryCompoents()
	{
		// Only direct children are checked; query components nested deeper are not returned.
		Vector jnobjVector = new Vector();
		Vector chil = getChildren();
		for (int ii = 0; ii<chil.size(); ii++)
		{
			Object obj = chil.elementAt(ii);
			if (obj instanceof JetRptQueryComponent)
				jnobjVector.addElement(obj);
		}

		return jnobjVector;
	}

	 /**
	  * Row and column span of a chart in grid cells, used when assigning and shifting positions.
	  */
	 public static final int CHARTDEFH = 17;
	 public static final int CHARTDEFW = 8;

	 /**
	  * Default cell height and width in layout units, used to turn positions and sizes into cells.
	  */
	 public static final int DEFH = 15;
	 public static final int DEFW = 64;

	 /**
	  * Modes for updateChildren's fix step: COLUMN and ROW insert at a position, while ROWNUM and
	  * COLNUM change a span.
	  */
	 public static final int COLUMN = 0;
	 public static final int ROW = 1;
	 public static final int ROWNUM = 2;
	 public static final int COLNUM = 3;


	 public Hashtable getPrimProp()
		{
			// Filled once from the superclass table using the same ids as propIds. A simple
			// section stops after Label and ShowBottomLine, and because the flag is already set,
			// later calls return that short table.
			if (!primPropLoaded)
			{
				primPropLoaded = true;
				primPropCache = super.getPrimProp();
				primPropCache.put("Label", new Integer( 111 ) );
			primPropCache.put("ShowBottomLine", new Integer( 12 ) );
			if(simpleSection)
				return primPropCache;
			primPropCache.put("OnNewPage", new Integer( 13 ) );
			primPropCache.put("Underlay", new Integer( 14 ) );
			primPropCache.put("CanCrossPage",  new Integer( 15 ) );
			primPropCache.put("SuppressBlankSection", new Integer( 16 ) );
			primPropCache.put("FillWholePage", new Integer( 17 ) );
			}
			return primPropCache;
		}

}
