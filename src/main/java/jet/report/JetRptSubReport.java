/*
 * Represents a subreport control: the name of the subreport file, the link and return-value
 * children that tie it to the main report, and display options. Suppression of empty output and
 * embedding may each be fixed values or be driven by a formula. Each of these options lives in
 * three primitive fields: bN* holds the value, bF* says whether a formula drives it, and cF* holds
 * the formula name. writePrim and the setters read and fill these fields. setEditable builds
 * editable properties from them, toPrimitive copies them back, and the get* methods resolve
 * formulas against a JRObjectResult at run time.
 */
package jet.report;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * 表示报表中的子报表控件。器包含有关子报表设置的所有信息
 * 
 */
public class JetRptSubReport extends JetRptDataContainer {
	// 1: created blank, 2: created from report name and link data
	private short origin;

	/**
	 * Guards getPrimProp so the parent's table is fetched and extended only once per instance.
	 */
	private boolean primPropsLoaded = false;

	private Hashtable primProps = new Hashtable();

	/**
	 * The default size is 600 by 80 before conversion by JRObjectTemplate.convertSize. The three
	 * data-source properties are locked against edits and changes by others.
	 */
	public JetRptSubReport() {
		iNWidth = JRObjectTemplate.convertSize(600);
		iNHeight = JRObjectTemplate.convertSize(80);
		setObjectType(33);

		queryName.setCanChangeByOthers(false);
		queryName.setEditFlag(0);
		sourceName.setCanChangeByOthers(false);
		sourceName.setEditFlag(0);
		security.setCanChangeByOthers(false);
		security.setEditFlag(0);
		removePropertyFromGroup("Others", "ChildStyle");

		// Raised by four, the same number of primitive entries writePrim writes after the
		// parent's.
		primProSize += 4;

		origin = 1;
		addPropertyToGroup("SRSourceName", "Others");
		addPropertyToGroup("SRQueryName", "Others");
		addPropertyToGroup("SRSecurity", "Others");
		anchor.set(true);

		style.setDefault(JRObjectTemplate.SUBREPORT_STL);
		// Makes sure the style list exists and holds SUBREPORT_STL, inserting it at the front when
		// it is missing.
		if (style.getList() == null) {
			Vector vc = new Vector();
			vc.add(JRObjectTemplate.SUBREPORT_STL);
			style.setList(vc);
		} else if (!style.getList().contains(JRObjectTemplate.SUBREPORT_STL))
			style.getList().insertElementAt(JRObjectTemplate.SUBREPORT_STL, 0);
		
		addPropertyToGroup("OnNewSheet", "Excel");
		addPropertyToGroup("SheetName", "Excel");
	}

	public JetRptSubReport(String sNReport, Vector vtMainColumns,
			Vector vtSubColumns, Vector vtReturnValues) {
		// The link and return-value children are added before origin is set to 2. setEditable then
		// loads the report name into its property.
		this();
		setData(sNReport, vtMainColumns, vtSubColumns, vtReturnValues);
		origin = 2;
		style.setDefault(JRObjectTemplate.SUBREPORT_STL);

		if (style.getList() == null) {
			Vector vc = new Vector();
			vc.add(JRObjectTemplate.SUBREPORT_STL);
			style.setList(vc);
		} else if (!style.getList().contains(JRObjectTemplate.SUBREPORT_STL))
			style.getList().insertElementAt(JRObjectTemplate.SUBREPORT_STL, 0);
	}

	public String getInstancePrefix() {
		String tmpName = "";
		String sName = sNReport;
		// The report name is cut after the last File.separator, so "dir/sub.cls" with '/' as
		// separator becomes "sub.cls" before Env.getFileName processes it. A null or empty result
		// falls back to "Subreport".
		int i = sName.lastIndexOf(File.separator);
		if (i > -1) {
			sName = sName.substring(i + 1);
		}
		tmpName = Env.getFileName(sName, 6);
		if (tmpName == null || tmpName.length() == 0)
			tmpName = "Subreport";
		return tmpName;
	}

	public String getPrefix() {
		return JResource.getLabel("Subreport");
	}

  public String getReport(JRObjectResult aCon)
  {
    return this.sNReport;
  }
	/**
	 * short writePrim( short No, HashVector hash, DataOutput outStream )
	 * 写 primitive 属性的方法
	 * 参数:short 当前 primitive 属性在 ClassInfo 中的偏移量
	 *       hash 类型: HashVector
	 *       outStream 类型: DataOutput
	 * 返回值:short 下一个 primitive 属性在 ClassInfo 中的偏移量
	 */
	public short writePrim(short No, HashVector hash, DataOutput outStream)
			throws IOException {
		// The parent's entries are written first, so this class's slots follow its offsets, in the
		// order Suppressed, Report, SuppressEmpty and Embedded. The returned number is the next
		// free slot.
		No = super.writePrim(No, hash, outStream);

		Short vNo;
		vNo = (Short) hash.get("Suppressed");
		if (vNo == null) {
			vNo = new Short(No++);
			hash.put("Suppressed", vNo);
		}
		// Writes whether a formula drives the value, the fixed value, and the formula name.
		WriterTool.writePrimBool(vNo, bFSuppressed, bNSuppressed, cFSuppressed,
				outStream);

		vNo = (Short) hash.get("Report");
		if (vNo == null) {
			vNo = new Short(No++);
			hash.put("Report", vNo);
		}
		WriterTool.writePrimString(vNo, false, sNReport, null, outStream);

		vNo = (Short) hash.get("SuppressEmpty");
		if (vNo == null) {
			vNo = new Short(No++);
			hash.put("SuppressEmpty", vNo);
		}
		WriterTool.writePrimBool(vNo, bFSuppressEmpty, bNSuppressEmpty,
				cFSuppressEmpty, outStream);

		vNo = (Short) hash.get("Embedded");
		if (vNo == null) {
			vNo = new Short(No++);
			hash.put("Embedded", vNo);
		}
		WriterTool.writePrimBool(vNo, bFEmbedded, bNEmbedded, cFEmbedded,
				outStream);

		return No;
	}

	public void setInt(String nam, int bool, int type) {
		Integer tmp;
		boolean done = false;

		int vType = 0;
		if ((tmp = (Integer) primPropIds.get(nam)) != null)
			vType = tmp.intValue();
		else
			super.setInt(nam, bool, type);

		// Id 9 sets SuppressEmpty and id 10 sets Embedded. Any nonzero int means true.
		switch (vType) {
		case 9:
			bNSuppressEmpty = bool != 0;
			done = true;
			break;
		case 10:
			bNEmbedded = bool != 0;
			done = true;
			break;
		}
		if (!done)
			super.setInt(nam, bool, type);
	}

	public void setPrimUnit(String nam, String value) {
		Integer tmp;
		boolean done = false;

		int vType = 0;
		if ((tmp = (Integer) primPropIds.get(nam)) != null)
			vType = tmp.intValue();
		else
			super.setPrimUnit(nam, value);

		switch (vType) {
		case 8:
			sNReport = value;
			done = true;
			break;
		}
		if (!done)
			super.setPrimUnit(nam, value);
	}

	/**
	 * The report property is created empty and is filled only for instances built from data
	 * (origin 2). Width and height are reset to the default size.
	 */
	public void setEditable() {
		super.setEditable();

		report = new JetString(this, "Report");
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
		embedded = new JetBoolean(this, "Embedded", false);
		report.setEditFlag(1);

		width.setUnitValue(JRObjectTemplate.convertSize(600));
		height.setUnitValue(JRObjectTemplate.convertSize(80));

		addPropertyToGroup("SuppressEmpty", "Others");
		addPropertyToGroup("Embedded", "Others");
		suppressed.setTransient(false);

		if (origin == 2)
			report.set(sNReport);
	}

	public void setChangeBy(String nam, String fn) {
		Integer tmp;
		boolean done = false;

		int vType = 0;
		if ((tmp = (Integer) primPropIds.get(nam)) != null)
			vType = tmp.intValue();
		else
			super.setChangeBy(nam, fn);

		// Marks the option as formula-driven and stores the formula name. It then registers that
		// formula under the option's id through addPrimByF.
		switch (vType) {

		case 9:
			bFSuppressEmpty = true;
			cFSuppressEmpty = fn;
			done = true;
			break;
		case 10:
			bFEmbedded = true;
			cFEmbedded = fn;
			done = true;
			break;
		}
		if (!done)
			super.setChangeBy(nam, fn);
		else
			addPrimByF(fn, vType);
	}

	/**
	 * Later calls return the same cached table, so changes by a caller persist in this instance.
	 */
	public Hashtable getPrimProp() {
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("Report", new Integer(8));
			primProps.put("SuppressEmpty", new Integer(9));
			primProps.put("Embedded", new Integer(10));

		}
		return primProps;
	}

	public void afterInit() {
		super.afterInit();
		// Keeps only the file-name part of the stored path, for example "/reports/sub.cls" becomes
		// "sub.cls".
		sNReport = new java.io.File(sNReport).getName();
	}

	public Vector getAvlGroupFields() {
		return vAvlGroupFields.get();
	}

  /**
   * Null vectors are skipped. Elements of the first two vectors must be JetRptSubLink and those of
   * the last JetRptSubReturnValue, or the cast throws ClassCastException. Every element is added
   * as a child in vector order.
   */
  public void setData(String sNReport,
                      Vector vtMainColumn,
                      Vector vtSubColumn,
                      Vector vtSubcolumnValue) {
    this.sNReport = sNReport;
    if (vtMainColumn != null) {
      for (int m = 0; m < vtMainColumn.size(); m++) {

        JetRptSubLink link = (JetRptSubLink) vtMainColumn.
                             elementAt(m);
        add(link);
      }
    }

    if (vtSubColumn != null) {
      for (int s = 0; s < vtSubColumn.size(); s++) {
        JetRptSubLink link = (JetRptSubLink) vtSubColumn.
                             elementAt(s);
        add(link);

      }
    }

    if (vtSubcolumnValue != null) {
      for (int s = 0; s < vtSubcolumnValue.size(); s++) {
        JetRptSubReturnValue value = (JetRptSubReturnValue)
                                     vtSubcolumnValue.
                                     elementAt(s);
        add(value);
      }
    }

  }

	public void setAvlGroupFields(Vector avlGroupFields) {
		// A null list is replaced by an empty vector, so the property never holds null.
		vAvlGroupFields.set(avlGroupFields == null ? new Vector(3)
				: avlGroupFields);
	}

	public void setParamListAuto(boolean paramListAuto) {
		this.paramListAuto.set(paramListAuto);
	}

	public boolean getSuppressEmpty(JRObjectResult aCon) {
		boolean suppressEmpty;

		// Without a formula the fixed value is used. With one, aCon evaluates the formula and
		// falls back to bNSuppressEmpty.
		if (!bFSuppressEmpty)
			suppressEmpty = bNSuppressEmpty;
		else
			suppressEmpty = aCon.getBoolean(cFSuppressEmpty,
					bNSuppressEmpty);

		return suppressEmpty;
	}


	public boolean getSuppressEmpty(JRObjectResult aCon, Record record) {
	    boolean suppressEmpty;

	    // Same as the other overload, but the formula is evaluated against the given record.
	    if (!bFSuppressEmpty)
	        suppressEmpty = bNSuppressEmpty;
	    else
	        suppressEmpty = aCon.getBoolean(cFSuppressEmpty, record, bNSuppressEmpty);

	    return suppressEmpty;
	}

	public boolean getEmbedded(JRObjectResult aCon) {
		boolean embedded;

		// A fixed value unless a formula is set. Otherwise aCon evaluates cFEmbedded with
		// bNEmbedded as the default.
		if (!bFEmbedded)
			embedded = bNEmbedded;
		else
			embedded = aCon.getBoolean(cFEmbedded, bNEmbedded);

		return embedded;
	}

  public boolean getEmbedded(JRObjectResult aCon, Record record) {
      boolean embedded;

      if (!bFEmbedded)
          embedded = bNEmbedded;
      else
          embedded = aCon.getBoolean(cFEmbedded, record, bNEmbedded);

      return embedded;
  }

	public void setImportParamValues(String paramValueUrl) {
		this.importParamValues.set(paramValueUrl);
	}

	private static Hashtable primPropIds = new Hashtable();
	static {
		primPropIds.put("Report", new Integer(8));
		primPropIds.put("SuppressEmpty",
				new Integer(9));
		primPropIds.put("Embedded", new Integer(10));

	}
  public void toPrimitive(String nam)
	{
	 // embedded is non-null only after setEditable, so before then nothing is copied back.
	 if (embedded!=null)
	  {
	    String key=null;
	    int    nInd=-1;
	    Integer obj=(Integer)primPropIds.get(nam);
	    if (obj==null) {super.toPrimitive(nam);return ;}
	    nInd=obj.intValue();
	    switch (nInd)
	    {
	    	case 8:
	    	 sNReport=report.get();
	    	 break;
	    	case 9:
	    	 bNSuppressEmpty=suppressEmpty.get();
             // A formula counts as set exactly when the property has a change-by object, which is
             // then registered under id 9.
             cFSuppressEmpty=(String)suppressEmpty.getChangeByObject();
	    	 bFSuppressEmpty=cFSuppressEmpty!=null;
             if (bFSuppressEmpty)  key=cFSuppressEmpty;
	    	 break;
	    	case 10:
	    	 bNEmbedded=embedded.get();
             	 cFEmbedded=(String)embedded.getChangeByObject();
	    	 bFEmbedded=cFEmbedded!=null;
             if (bFEmbedded)  key=cFEmbedded;
	    	 break;
	    	 default:
    	  	   break;
	    }
	    if (key!=null) addPrimByF(key,nInd);
	  }
	}

	public JetString report;
	public JetBoolean suppressEmpty;
	/**
	 * The SuppressEmpty option defaults to true with no formula.
	 */
	public boolean bFSuppressEmpty = false;
	public String cFSuppressEmpty;
	public boolean bNSuppressEmpty = true;

	public JetBoolean embedded;
	/**
	 * The Embedded option defaults to false with no formula.
	 */
	public boolean bFEmbedded = false;
	public String cFEmbedded;
	public boolean bNEmbedded = false;
	public JetString security = new JetString(this, "SRSecurity");
	public JetString sourceName = new JetString(this, "SRSourceName");
	public JetString queryName = new JetString(this, "SRQueryName");
	public String sNReport = "";

	public JetBoolean paramListAuto = new JetBoolean(this, "ParamListAuto",
			true);
	public JetVector vAvlGroupFields = new JetVector(this, "AvlGroupFields");
	public JetString importParamValues = new JetURLCommand(this,
			"ImportParamValues");

	public JetBoolean cache = new JetBoolean(this, "Cache", false);

	/**
	 * Both paging limits default to -1.
	 */
	public JetNumber recordsPerPage = new JetNumber(this, "RecPerPage", -1);

	public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNum", -1);
	
	public JetBoolean onNewSheet = new JetBoolean(this, "OnNewSheet");
	public JetString	sheetName = new JetString(this, "SheetName");

}
