/*
 * Models a report group band: it holds the band's grouping settings (group-by column, order, type,
 * top-N, others name, grant, mask and several boolean switches) and finds its header, footer,
 * filter, detail and nested group children. Each setting exists in two forms. The editable
 * JetString, JetNumber and JetBoolean objects are created by setEditable. The primitive fields use
 * N-prefixed names for the plain value, a bF flag, and a cF name of another object that supplies
 * the value. toPrimitive, setInt, setPrimUnit and setChangeBy fill the primitive fields by
 * property name through the shared propCodes table. The getters then resolve each setting against
 * a JRObjectResult, and writePrim serializes the same fields. Style and layout getters that have
 * no group setting behind them return fixed defaults.
 */
package jet.report;

import java.awt.Color;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.groupengine.GroupModel;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;

/**
 * <p>
 * Title: Group Band
 * </p>
 * <p>
 * Description: Printable Group Band
 * </p>
 */
public class JetRptGroupPanel extends JetRptBreakContainer implements
		DSTemplatible {

	/**
	 * List-valued properties bound to this band under the quoted property names; sortBy uses the
	 * column-vector type while the others use a plain JetVector.
	 */
	public JetVector sortBy = new JetColumnVector(this, "SortBy");

	public JetVector sortOrder = new JetVector(this, "SortOrder");

	public JetVector branch = new JetVector(this, "Branch");

	public JetVector specNames = new JetVector(this, "SpecialNames");

	public JetVector specOperators = new JetVector(this, "SpecialOperators");

	public JetVector specOprands = new JetVector(this, "SpecialOperands");

	public JetVector specOpNum = new JetVector(this, "SpecialOpNum");

	/**
	 * getInstName rewrites this property on each call, so it follows the name held by the
	 * superclass.
	 */
	public JetString instName = new JetString(this, "Name_");

	// GroupTypes

	public static final int NORMAL = 0;

	/**
	 * Group type codes; iNGroupType starts at 0 (NORMAL), and getGroupType returns whatever code
	 * is stored or supplied, without checking it against these three.
	 */
	public static final int ADVANCEDSORT = 1;

	public static final int SPECIFIEDORDER = 2;

	// Primitive property values

	public int iNTopN = -1;

	public int iNGroupType = 0;

	/**
	 * Starts at 0 here, but the constructor resets it to -1 before any caller sees it.
	 */
	public int iNSpecialFunc = 0;

	/**
	 * setPrimUnit stores this column name upper-cased, while toPrimitive copies it from groupBy
	 * unchanged.
	 */
	public String sNGroupBy = "";

	/**
	 * The constructor replaces this with the string GroupModel gives for order 0, the same default
	 * setEditable uses for groupOrder.
	 */
	public String sNGroupOrder = "";

	
	/**
	 * Matches the default that setEditable gives othersName, so both forms agree until one is
	 * changed.
	 */
	public String sNOthersName = "Others";

	/**
	 * isSecurity treats a non-empty value here as marking the band as secured.
	 */
	public String sNGrant = "";

	public String sNGroupMask = "";

	/**
	 * Each cF field holds a source name given to setChangeBy or read from a property's change-by
	 * object; a getter reads it only when the matching bF flag is true.
	 */
	public String cFGroupType;

	public String cFSpecialFunc;

	public String cFGroupBy;

	public String cFGroupOrder;

	public String cFOthersName;

	public String cFGrant;

	public String cFGroupMask;

	public String cFNeedTopN; // boolean

	public String cFKeepOthers; // boolean

	public String cFCascade; // boolean

	public String cFKeepGroupTogether; // boolean

	public String cFRepeatWhileGF; // boolean

	public String cFUnderline; // boolean

	public String cFTopN;

	/**
	 * Plain boolean values that getters return when the matching bF flag is false; they are also
	 * the fallback passed to obj.getBoolean when it is true.
	 */
	public boolean bNNeedTopN = false;

	public boolean bNKeepOthers = false;

	/**
	 * Defaults to true, like the cascade property created in setEditable.
	 */
	public boolean bNCascade = true;

	public boolean bNKeepGroupTogether = false;

	public boolean bNRepeatWhileGF = false;

	public boolean bNUnderline = false;

	/**
	 * bF flags switch a getter from the plain value to obj lookup. setChangeBy only ever sets them
	 * true, while toPrimitive recomputes them and can clear them.
	 */
	public boolean bFGroupType = false;

	public boolean bFSpecialFunc = false;

	public boolean bFGroupBy = false;

	public boolean bFGroupOrder = false;

	public boolean bFOthersName = false;

	public boolean bFGrant = false;

	public boolean bFGroupMask = false;

	public boolean bFNeedTopN = false;

	public boolean bFKeepOthers = false;

	public boolean bFCascade = false;

	public boolean bFKeepGroupTogether = false;

	public boolean bFRepeatWhileGF = false;

	public boolean bFUnderline = false;

	/**
	 * Unlike the other flags, toPrimitive sets this one from topN.canChangeByOthers rather than
	 * from a null check on the change-by object.
	 */
	public boolean bFTopN;

	/**
	 * Per-instance guard so getPrimProp re-registers the property codes at most once per band.
	 */
	private boolean propsRegistered = false;

	/**
	 * Static table shared by all bands, mapping each of the fourteen property names to the code
	 * that setInt, setChangeBy, toPrimitive and setPrimUnit switch on.
	 */
	private static Hashtable propCodes = new Hashtable();

	static {
		// Filled once when the class loads, with the same entries getPrimProp puts again later.
		propCodes.put("GroupType", new Integer(157));
		propCodes.put("GroupBy", new Integer(159));
		propCodes.put("GroupOrder", new Integer(160));
		propCodes.put("SpecialFunc", new Integer(161));
		propCodes.put("NeedTopN", new Integer(162));
		propCodes.put("KeepOthers", new Integer(163));
		propCodes.put("OthersName", new Integer(158));
		propCodes.put("Grant", new Integer(164));
		propCodes.put("Cascade", new Integer(165));
		propCodes.put("KeepGroupTogether", new Integer(166));
		propCodes.put("RepeatWhileGF", new Integer(167));
		propCodes.put("GroupMask", new Integer(168));
		propCodes.put("Underline", new Integer(169));
		propCodes.put("TopN", new Integer(156));
	}

	/**
	 * Returns the first footer child in child order, or null when the band has none.
	 */
	public JetRptGroupFooterPanel getFooter() {
		Vector vector = getChildren();
		for (int i = 0; i < vector.size(); i++) {
			if (vector.elementAt(i) instanceof JetRptGroupFooterPanel)
				return (JetRptGroupFooterPanel) vector.elementAt(i);
		}
		return null;
	}

	/**
	 * Returns a fixed value and ignores obj, as do the other layout and style getters of this band
	 * that have no group setting behind them.
	 */
	public boolean getCanCrossPage(JRObjectResult obj) {
		return false;
	}

	public int getLeftLine(JRObjectResult obj) {
		return 0;
	}

	public int getRightLine(JRObjectResult obj) {
		return 0;
	}

	public boolean getSuppressAggreate(JRObjectResult obj) {
		return false;
	}

	public boolean getRepeat(JRObjectResult obj) {
		return false;
	}

	/**
	 * Resolution rule shared by the group-setting getters: with bFCascade false it returns
	 * bNCascade (true by default); otherwise it asks obj for the boolean named by cFCascade, with
	 * bNCascade as the fallback.
	 */
	public boolean getCascade(JRObjectResult obj) {
		if (!bFCascade)
			return bNCascade;
		else
			return obj.getBoolean(cFCascade, bNCascade);
	}

	/**
	 * The ChBy queries here answer false, so these style properties are reported as not driven by
	 * another object; getGroupByChBy is the only one that reflects a flag.
	 */
	public boolean getFontFaceChBy() {
		return false;
	}

	public boolean getFontSizeChBy() {
		return false;
	}

	public boolean getBoldChBy() {
		return false;
	}

	public boolean getBorderWidthChBy() {
		return false;
	}

	public boolean getFillWholePage(JRObjectResult obj) {
		return false;
	}

	public boolean getForegroundChBy() {
		return false;
	}

	public boolean getLeftLineChBy() {
		return false;
	}

	public int getHorizontalGap(JRObjectResult obj) {
		return 0;
	}

	public Image getImg(JRObjectResult obj) {
		return null;
	}

	public boolean getRightLineChBy() {
		return false;
	}

	public boolean getBorderColorChBy() {
		return false;
	}

	public boolean getPictureNameChBy() {
		return false;
	}

	public Color getBorderColor(JRObjectResult obj) {
		return Color.black;
	}

	public Color getShadowColor(JRObjectResult obj) {
		return Color.black;
	}

	public boolean getShadowColorChBy() {
		return false;
	}

	public boolean getBorderStyleChBy() {
		return false;
	}

	public boolean getExportToXLSChBy() {
		return false;
	}

	/**
	 * Returns true as soon as a parallel detail or parallel group child carries a branch name
	 * different from the first one seen. With no such child, a single one, or all sharing one
	 * name, it returns false. Example: children on branches A, A, B return true at the third.
	 */
	public boolean hasParallelNodes() {
		String branch = null;
		boolean hasNodes = false;
		Vector children;
		// The report panel uses the children of its next break container
		if (this instanceof JetRptReportPanel) {
			children = nextBreakContainer().getChildren();
		} else {
			children = childObjects;
		}
		int num = children.size();
		for (int i = 0; i < num; i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptParallelDetailPanel) {
				String name = ((JetRptParallelDetailPanel) obj).branchName.get();
				// The first parallel node only records its branch name, which the later ones are
				// compared with.
				if (branch == null) {
					branch = name;
					continue;
				} else if (!branch.equals(name)) {
					return true;

				}
			} else if (obj instanceof JetRptParallelGroupPanel) {
				String name = ((JetRptParallelGroupPanel) obj).branchName.get();
				if (branch == null) {
					branch = name;
					continue;
				} else if (!branch.equals(name)) {
					return true;

				}
			}

		}

		return hasNodes;
	}

	public int getMaxPageNumber(JRObjectResult obj) {
		return 0;
	}

	public int getColumnNumber(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Removes group filter children through remove, testing the vector returned by getChildren by
	 * index.
	 */
	public void clearGrpFlts() {
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptGroupFilter) {
				remove((JetObject) v.elementAt(i));
			}
		}
	}

	public boolean getStrikeOut(JRObjectResult obj) {
		return false;
	}

	public boolean getVerticalLayout(JRObjectResult obj) {
		return false;
	}

	public int getColumnIndex(JRObjectResult obj) {
		return -1;
	}

	public String getReport(JRObjectResult obj) {
		return "";
	}

	public int getStartAngle(JRObjectResult obj) {
		return 0;
	}

	public boolean getToBottom(JRObjectResult obj) {
		return false;
	}

	/**
	 * Sets an int or boolean primitive by property name through propCodes, without touching the bF
	 * flags. Booleans become true for any non-zero value, so setInt("Cascade", 2, o) sets
	 * bNCascade true. Unknown names and string-valued properties such as GroupBy are ignored.
	 */
	public void setInt(String proName, int value, int orient) {
		int code = 0;
		Integer integer = (Integer) propCodes.get(proName);
		if (integer != null) {
			code = integer.intValue();
			switch (code) {
			case 157:
				iNGroupType = value;
				break;
			case 161:
				iNSpecialFunc = value;
				break;
			case 162:
				bNNeedTopN = value != 0;
				break;
			case 163:
				bNKeepOthers = value != 0;
				break;
			case 165:
				bNCascade = value != 0;
				break;
			case 166:
				bNKeepGroupTogether = value != 0;
				break;
			case 167:
				bNRepeatWhileGF = value != 0;
				break;
			case 169:
				bNUnderline = value != 0;
				break;
			case 156:
				iNTopN = value;
				break;
			}
		}
	}

	/**
	 * Collects only direct child group panels into a new vector; nested groups below them are not
	 * searched.
	 */
	public Vector getCurGroups() {
		Vector unitGrps = null;
		Vector pro = getChildren();
		Vector vc1 = new Vector();
		JetObject pp;

		for (int i = 0; i < pro.size(); i++) {
			pp = (JetObject) pro.elementAt(i);
			if (pp instanceof JetRptGroupPanel) {
				vc1.add(pp);
			}
		}

		return vc1;

	}

	/**
	 * Type code returned by getObjectType.
	 */
	private int objectType = 44;

	public int getObjectType() {
		return objectType;
	}

	public int getBorderStyle(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Same resolution as getCascade, using getString with sNGroupBy as the default.
	 */
	public String getGroupBy(JRObjectResult obj) {
		if (!bFGroupBy)
			return this.sNGroupBy;
		else
			return obj.getString(cFGroupBy, this.sNGroupBy);

	}

	public int getSortOrder(JRObjectResult obj) {
		return 0;
	}

	public String getGroupOrder(JRObjectResult obj) {
		if (!bFGroupOrder)
			return sNGroupOrder;
		else
			return obj.getString(cFGroupOrder, sNGroupOrder);
	}

	public int getHeight(JRObjectResult obj) {
		return 0;
	}

	public int getAlignment(JRObjectResult obj) {
		return 0;
	}

	public String getGrant(JRObjectResult obj) {
		if (!bFGrant)
			return sNGrant;
		else
			return obj.getString(cFGrant, sNGrant);
	}

	public int getX(JRObjectResult obj) {
		return 0;
	}

	public boolean getAutoFit(JRObjectResult obj) {
		return false;
	}

	public int getTopLine(JRObjectResult obj) {
		return 0;
	}

	public int getCornerFactor(JRObjectResult obj) {
		return 0;
	}

	public boolean getExportToXLS(JRObjectResult obj) {
		return false;
	}

	/**
	 * Delegates to nameToProperty, so getProperty and this method resolve names the same way.
	 */
	public Propertiable getPropertyByName(String p) {
		return nameToProperty(p);
	}

	/**
	 * Besides returning the superclass name, it stores the name in instName, so a read also
	 * refreshes that property.
	 */
	public String getInstName() {
		String name = super.getInstName();
		instName.set(name);
		return name;
	}

	public boolean getUnderlineChBy() {
		return false;
	}

	public boolean getTopLineChBy() {
		return false;
	}

	public boolean getStrikeOutChBy() {
		return false;
	}

	public boolean getAlignmentChBy() {
		return false;
	}

	public boolean getLineColorChBy() {
		return false;
	}

	public int getVerticalGap(JRObjectResult obj) {
		return 0;
	}

	public boolean getLineStyleChBy() {
		return false;
	}

	public boolean getExportToCSVChBy() {
		return false;
	}

	public Color getBackground(JRObjectResult obj) {
		return Color.black;
	}

	public boolean getColumnNameChBy() {
		return false;
	}

	public double getMaxScalingRatio(JRObjectResult obj) {
		return -1.0;
	}

	public boolean getOrderbyChBy() {
		return false;
	}

	public boolean getRelativeFieldChBy() {
		return false;
	}

	public boolean getParameterChBy() {
		return false;
	}

	public Color getPatternColor(JRObjectResult obj) {
		return Color.black;
	}

	public Color getLineColor(JRObjectResult obj) {
		return Color.black;
	}

	/**
	 * Same resolution as getCascade; false unless set or supplied through cFNeedTopN.
	 */
	public boolean getNeedTopN(JRObjectResult obj) {
		if (!bFNeedTopN)
			return bNNeedTopN;
		else
			return obj.getBoolean(cFNeedTopN, bNNeedTopN);
	}

	/**
	 * primProSize grows by 14, matching the fourteen names in propCodes and the fourteen units
	 * writePrim writes. The band starts anchored, with TOC begin on and TOC end off.
	 */
	public JetRptGroupPanel() {
		super();
		primProSize += 14;
		sNGroupOrder = GroupModel.getStringForOrder(0);
		iNSpecialFunc = -1;
		addPropertyGroup("GroupLayout");
		addPropertyGroup("TOC");
		addPropertyGroup("Security");
		anchor.set(true);
		begin.set(true);
		end.set(false);
	}

	public boolean isLinkable() {
		return false;
	}

	public boolean getInvisible(JRObjectResult obj) {
		return false;
	}

	public boolean getColumnTotalOnLeft(JRObjectResult obj) {
		return false;
	}

	/**
	 * Creates the editable property objects with defaults that mirror the primitive fields.
	 * haveUnderline is created last, and toPrimitive tests it to know this method has run.
	 */
	public void setEditable() {
		super.setEditable();
		groupType = new JetNumber(this, "GroupType", 0);
		groupBy = new JetColumnName(this, "GroupBy");
		groupOrder = new JetString(this, "GroupOrder",
				GroupModel.getStringForOrder(0));

		specFunc = new JetNumber(this, "SpecialFunc");
		needTopN = new JetBoolean(this, "NeedTopN", false);
		topN = new JetNumber(this, "TopN", -1);
		keepOthers = new JetBoolean(this, "KeepOthers", false);
		othersName = new JetString(this, "OthersName", "Others");

		grant = new JetString(this, "Grant");
		cascade = new JetBoolean(this, "Cascade", true);
		keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);
		repeatWhileGF = new JetBoolean(this, "RepeatWhileGF", false);
		groupMask = new JetString(this, "GroupMask");
		haveUnderline = new JetBoolean(this, "Underline", false);
	}

	/**
	 * Binds a property to a named source. It sets the bF flag, stores the name in the cF field and
	 * then calls addPrimByF with that name and the property code. Unknown names are ignored.
	 * Example: setChangeBy("Grant", "G1") makes getGrant read the string named G1 from obj and
	 * makes isSecurity true.
	 */
	public void setChangeBy(String name, String value) {
		int code = 0;
		Integer integer = (Integer) propCodes.get(name);
		if (integer != null) {
			code = integer.intValue();
			switch (code) {
			case 157:
				bFGroupType = true;
				cFGroupType = value;
				break;
			case 161:
				bFSpecialFunc = true;
				cFSpecialFunc = value;
				break;
			case 159:
				bFGroupBy = true;
				cFGroupBy = value;
				break;
			case 160:
				bFGroupOrder = true;
				cFGroupOrder = value;
				break;
			case 158:
				bFOthersName = true;
				cFOthersName = value;
				break;
			case 164:
				bFGrant = true;
				cFGrant = value;
				break;
			case 168:
				bFGroupMask = true;
				cFGroupMask = value;
				break;
			case 162:
				bFNeedTopN = true;
				cFNeedTopN = value;
				break;
			case 163:
				bFKeepOthers = true;
				cFKeepOthers = value;
				break;
			case 165:
				bFCascade = true;
				cFCascade = value;
				break;
			case 166:
				bFKeepGroupTogether = true;
				cFKeepGroupTogether = value;
				break;
			case 167:
				bFRepeatWhileGF = true;
				cFRepeatWhileGF = value;
				break;
			case 169:
				bFUnderline = true;
				cFUnderline = value;
				break;
			case 156:
				bFTopN = true;
				cFTopN = value;
				break;
			}
			addPrimByF(value, code);
		}

	}

	/**
	 * True when the grant is bound to a source or the plain grant is non-empty; a null or empty
	 * sNGrant with no binding counts as no grant.
	 */
	public boolean isSecurity() {
		return bFGrant || sNGrant != null && sNGrant.length() > 0;
	}

	public boolean getEmbedded(JRObjectResult obj) {
		return false;
	}

	public int getYDepth(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Returns the filter children themselves in a new vector, unlike getGrpFltBack, which collects
	 * deepDup results.
	 */
	public Vector getGroupFilters() {
		Vector v = getChildren();
		Vector ret = new Vector();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptGroupFilter) {
				ret.add(v.elementAt(i));
			}
		}
		return ret;
	}

	public int getRowIndex(JRObjectResult obj) {
		return -1;
	}

	public int getBottomAttachPosX(JRObjectResult obj) {
		return 0;
	}

	public boolean getShowBottomLine(JRObjectResult obj) {
		return false;
	}

	public boolean getTileHorizontal(JRObjectResult obj) {
		return false;
	}

	public String getExternalCSSClass() {
		return "";
	}

	public String getText(JRObjectResult obj) {
		return "";
	}

	public int getFieldType(JRObjectResult obj) {
		return 0;
	}

	public int getTopAttachPosX(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Same resolution as getCascade, through obj.getInt with iNGroupType as the default.
	 */
	public int getGroupType(JRObjectResult obj) {
		if (!bFGroupType)
			return iNGroupType;
		else
			return obj.getInt(cFGroupType, false, iNGroupType);
	}

	public String getText(JRObjectResult obj, Record rec) {
		return "";
	}

	public int getArcAngle(JRObjectResult obj) {
		return 0;
	}

	public boolean getSuppressEmpty(JRObjectResult obj) {
		return false;
	}

	/**
	 * Maps the short code to a property name through PropertyMapTable, then looks it up as
	 * getPropertyByName does.
	 */
	public Propertiable getProperty(short code) {
		return getPropertyByName(PropertyMapTable.getPropertyName(code));
	}

	/**
	 * Same resolution as getGroupType; returns -1 by default because of the constructor.
	 */
	public int getSpecialFunc(JRObjectResult obj) {
		if (!bFSpecialFunc)
			return iNSpecialFunc;
		else
			return obj.getInt(cFSpecialFunc, false, iNSpecialFunc);
	}

	public int getMaxWidth(JRObjectResult obj) {
		return 0;
	}

	public int getBorderWidth(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Collects only direct detail panel children, in child order.
	 */
	public Vector getCurDetails() {
		Vector pro = getChildren();
		Vector vc = new Vector();
		JetObject pp;

		for (int i = 0; i < pro.size(); i++) {
			pp = (JetObject) pro.elementAt(i);
			if (pp instanceof JetRptDetailPanel) {
				vc.add(pp);
			}
		}

		return vc;

	}

	public int getPatternStyle(JRObjectResult obj) {
		return 0;
	}

	public boolean getBold(JRObjectResult obj) {
		return false;
	}

	public String getDisplayNull(JRObjectResult obj) {
		return "";
	}

	public String getDisplayNull(JRObjectResult obj, Record rec) {
		return "";
	}

	public String getColumnName(JRObjectResult obj) {
		return "";
	}

	public String getQueryName(JRObjectResult obj) {
		return "";
	}

	public boolean getHasBorder(JRObjectResult obj) {
		return false;
	}

	public int getLineStyle(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Same resolution as the other getters with the branches written the other way round: obj is
	 * consulted only when bFOthersName is set.
	 */
	public String getOthersName(JRObjectResult obj) {
		if (bFOthersName) {
			return obj.getString(cFOthersName, sNOthersName);
		} else {
			return sNOthersName;
		}
	}

	/**
	 * Reads childObjects directly and returns the branch name of the first parallel detail child,
	 * or "" when there is none.
	 */
	public String getParallelDetailName() {
		for (int i = 0; i < childObjects.size(); i++) {
			Object obj = childObjects.elementAt(i);
			if (obj instanceof JetRptParallelDetailPanel) {
				return ((JetRptParallelDetailPanel) obj).branchName.get();
			}
		}
		return "";
	}

	public Color getFillColor(JRObjectResult obj) {
		return Color.black;
	}

	public boolean getItalic(JRObjectResult obj) {
		return false;
	}

	public String getGroup(JRObjectResult obj) {
		return "";
	}

	public boolean getExportToCSV(JRObjectResult obj) {
		return false;
	}

	/**
	 * Same resolution as getCascade for the keep-together switch.
	 */
	public boolean getKeepGroupTogether(JRObjectResult obj) {
		if (!bFKeepGroupTogether)
			return bNKeepGroupTogether;
		else
			return obj.getBoolean(cFKeepGroupTogether, bNKeepGroupTogether);
	}

	public boolean isByOther(int index, DSTemplatible obj) {
		return false;
	}

	public boolean getWordWrap(JRObjectResult obj) {
		return false;
	}

	public int getBoundaryValue(JRObjectResult obj) {
		return 0;
	}

	public int getBottomLine(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Writes the fourteen primitive units in a fixed order: three int units, then five booleans,
	 * then five strings. Each name takes its short key from hs when present; otherwise it takes
	 * keyValue, which then advances. Example: with an empty hs and keyValue 10, TopN gets 10,
	 * GroupMask gets 23 and 24 is returned; with every name already in hs, 10 comes back
	 * unchanged.
	 */
	public short writePrim(short keyValue, HashVector hs, DataOutput dos)
			throws IOException {

		Short topNKey = (Short) hs.get("TopN");
		if (topNKey == null) {
			topNKey = new Short(keyValue++);
			hs.put("TopN", topNKey);
		}
		WriterTool.writePrimUnit(topNKey, bFTopN, iNTopN, cFTopN, dos, 5);

		Short groupTypeKey = (Short) hs.get("GroupType");
		if (groupTypeKey == null) {
			groupTypeKey = new Short(keyValue++);
			hs.put("GroupType", groupTypeKey);
		}
		WriterTool.writePrimUnit(groupTypeKey, bFGroupType, iNGroupType,
				cFGroupType, dos, 5);

		Short specialFuncKey = (Short) hs.get("SpecialFunc");
		if (specialFuncKey == null) {
			specialFuncKey = new Short(keyValue++);
			hs.put("SpecialFunc", specialFuncKey);
		}
		WriterTool.writePrimUnit(specialFuncKey, bFSpecialFunc, iNSpecialFunc,
				cFSpecialFunc, dos, 5);

		Short needTopNKey = (Short) hs.get("NeedTopN");
		if (needTopNKey == null) {
			needTopNKey = new Short(keyValue++);
			hs.put("NeedTopN", needTopNKey);
		}
		WriterTool.writePrimBool(needTopNKey, bFNeedTopN, bNNeedTopN,
				cFNeedTopN, dos);

		Short keepOthers = (Short) hs.get("KeepOthers");
		if (keepOthers == null) {
			keepOthers = new Short(keyValue++);
			hs.put("KeepOthers", keepOthers);
		}
		WriterTool.writePrimBool(keepOthers, bFKeepOthers, bNKeepOthers,
				cFKeepOthers, dos);

		Short cascade = (Short) hs.get("Cascade");
		if (cascade == null) {
			cascade = new Short(keyValue++);
			hs.put("Cascade", cascade);
		}
		WriterTool.writePrimBool(cascade, bFCascade, bNCascade, cFCascade, dos);

		Short keepGroupTogether = (Short) hs.get("KeepGroupTogether");
		if (keepGroupTogether == null) {
			keepGroupTogether = new Short(keyValue++);
			hs.put("KeepGroupTogether", keepGroupTogether);
		}
		WriterTool.writePrimBool(keepGroupTogether, bFKeepGroupTogether,
				bNKeepGroupTogether, cFKeepGroupTogether, dos);

		Short repeatWhileGF = (Short) hs.get("RepeatWhileGF");
		if (repeatWhileGF == null) {
			repeatWhileGF = new Short(keyValue++);
			hs.put("RepeatWhileGF", repeatWhileGF);
		}
		WriterTool.writePrimBool(repeatWhileGF, bFRepeatWhileGF,
				bNRepeatWhileGF, cFRepeatWhileGF, dos);

		Short underline = (Short) hs.get("Underline");
		if (underline == null) {
			underline = new Short(keyValue++);
			hs.put("Underline", underline);
		}
		WriterTool.writePrimBool(underline, bFUnderline, bNUnderline,
				cFUnderline, dos);

		Short groupBy = (Short) hs.get("GroupBy");
		if (groupBy == null) {
			groupBy = new Short(keyValue++);
			hs.put("GroupBy", groupBy);
		}
		WriterTool.writePrimString(groupBy, bFGroupBy, sNGroupBy, cFGroupBy,
				dos);

		Short groupOrder = (Short) hs.get("GroupOrder");
		if (groupOrder == null) {
			groupOrder = new Short(keyValue++);
			hs.put("GroupOrder", groupOrder);
		}
		WriterTool.writePrimString(groupOrder, bFGroupOrder, sNGroupOrder,
				cFGroupOrder, dos);

		Short othersName = (Short) hs.get("OthersName");
		if (othersName == null) {
			othersName = new Short(keyValue++);
			hs.put("OthersName", othersName);
		}
		WriterTool.writePrimString(othersName, bFOthersName, sNOthersName,
				cFOthersName, dos);

		Short grant = (Short) hs.get("Grant");
		if (grant == null) {
			grant = new Short(keyValue++);
			hs.put("Grant", grant);
		}
		WriterTool.writePrimString(grant, bFGrant, sNGrant, cFGrant, dos);

		Short groupMask = (Short) hs.get("GroupMask");
		if (groupMask == null) {
			groupMask = new Short(keyValue++);
			hs.put("GroupMask", groupMask);
		}
		WriterTool.writePrimString(groupMask, bFGroupMask, sNGroupMask,
				cFGroupMask, dos);

		return keyValue;
	}

	public String getInstancePrefix() {
		return "GroupPanel";
	}

	public short getPrimPropS() {
		return 0;
	}

	public String getDataSourceName(JRObjectResult obj) {
		return "";
	}

	public int getRecordsPerPage(JRObjectResult obj) {
		return 0;
	}

	public boolean getOnNewPage(JRObjectResult obj) {
		return false;
	}

	public boolean getSuppressInLastPage(JRObjectResult obj) {
		return false;
	}

	public String getOrderby(JRObjectResult obj) {
		return "";
	}

	public int getY(JRObjectResult obj) {
		return 0;
	}

	public boolean getIsXHeader(JRObjectResult obj) {
		return false;
	}

	public boolean getTransWhileToHtml(JRObjectResult obj) {
		return false;
	}

	public boolean getRepeatRowHeader(JRObjectResult obj) {
		return false;
	}

	public boolean getCacheSection(JRObjectResult obj) {
		return false;
	}

	public boolean getBackgroundChBy() {
		return false;
	}

	public boolean getShowBorder(JRObjectResult obj) {
		return false;
	}

	public boolean getShadowChBy() {
		return false;
	}

	public boolean getShadow(JRObjectResult obj) {
		return false;
	}

	public boolean getItalicChBy() {
		return false;
	}

	public boolean getBottomLineChBy() {
		return false;
	}

	public Color getForeground(JRObjectResult obj) {
		return Color.black;
	}

	public boolean getMainColumnChBy() {
		return false;
	}

	/**
	 * The only ChBy query here backed by state; it follows bFGroupBy, set by setChangeBy or
	 * toPrimitive.
	 */
	public boolean getGroupByChBy() {

		return bFGroupBy;
	}

	public String getLabel(JRObjectResult obj) {
		return "";
	}

	public String getAlt(JRObjectResult obj) {
		return "";
	}

	public String getAlt(JRObjectResult obj, Record rec) {
		return "";
	}

	public boolean getRowTotalOnTop(JRObjectResult obj) {
		return false;
	}

	/**
	 * Same resolution as getGroupBy, for the group mask string.
	 */
	public String getGroupMask(JRObjectResult obj) {
		if (!bFGroupMask)
			return sNGroupMask;
		else
			return obj.getString(cFGroupMask, sNGroupMask);
	}

	public String getSqlStatement(JRObjectResult obj) {
		return "";
	}

	/**
	 * Returns a new empty table on every call.
	 */
	public IntKeyHashtable getChangByF() {
		return new IntKeyHashtable();
	}

	/**
	 * Collects the deepDup result of each group filter child, in child order.
	 */
	public Vector getGrpFltBack() {
		Vector v = getChildren();
		Vector ret = new Vector();
		JetObject grpFlt;
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptGroupFilter) {
				grpFlt = ((JetRptGroupFilter) v.elementAt(i)).deepDup();
				ret.add(grpFlt);
			}
		}
		return ret;
	}

	public int getDepth(JRObjectResult obj) {
		return 0;
	}

	public String getFormat(JRObjectResult obj, Record rec) {
		return "";
	}

	public String getFormat(JRObjectResult obj) {
		return "";
	}

	public int getXDepth(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Same resolution as getCascade for the keep-others switch.
	 */
	public boolean getKeepOthers(JRObjectResult obj) {
		if (!bFKeepOthers)
			return bNKeepOthers;
		else
			return obj.getBoolean(cFKeepOthers, bNKeepOthers);
	}

	/** For template, mark the index to prepare data */
	private transient int templateIndex = 0;

	public final void setTemplateIndex(int index) {
		this.templateIndex = index;
	}

	public final int getTemplateIndex() {
		return this.templateIndex;
	}

	/**
	 * Puts the fourteen codes into the shared table again once per instance, then returns a
	 * shallow Hashtable clone, so callers may add or remove entries without changing propCodes.
	 */
	public Hashtable getPrimProp() {
		if (!propsRegistered) {
			propsRegistered = true;
			propCodes.put("GroupType", new Integer(157));
			propCodes.put("GroupBy", new Integer(159));
			propCodes.put("GroupOrder", new Integer(160));
			propCodes.put("SpecialFunc", new Integer(161));
			propCodes.put("NeedTopN", new Integer(162));
			propCodes.put("KeepOthers", new Integer(163));
			propCodes.put("OthersName", new Integer(158));
			propCodes.put("Grant", new Integer(164));
			propCodes.put("Cascade", new Integer(165));
			propCodes.put("KeepGroupTogether", new Integer(166));
			propCodes.put("RepeatWhileGF", new Integer(167));
			propCodes.put("GroupMask", new Integer(168));
			propCodes.put("Underline", new Integer(169));
			propCodes.put("TopN", new Integer(156));

		}
		return (Hashtable) propCodes.clone();
	}

	public String getFontFace(JRObjectResult obj) {
		return "";
	}

	public boolean getUnderlay(JRObjectResult obj) {
		return false;
	}

	/**
	 * Same resolution as getCascade for the repeat switch.
	 */
	public boolean getRepeatWhileGF(JRObjectResult obj) {
		if (!bFRepeatWhileGF)
			return bNRepeatWhileGF;
		else
			return obj.getBoolean(cFRepeatWhileGF, bNRepeatWhileGF);
	}

	/**
	 * Same resolution as getCascade, reading the source named by cFUnderline.
	 */
	public boolean getUnderline(JRObjectResult obj) {
		if (!bFUnderline)
			return bNUnderline;
		else
			return obj.getBoolean(cFUnderline, bNUnderline);
	}

	/**
	 * Returns the resource label looked up under the key GroupPanel, while getInstancePrefix
	 * returns that key as plain text.
	 */
	public String getPrefix() {
		return JResource.getLabel("GroupPanel");
	}

	public String getParameter(JRObjectResult obj) {
		return "";
	}

	public int getWidth(JRObjectResult obj) {
		return 0;
	}

	public int getLineWidth(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Field initializers run before the constructor body, which is why the constructor can already
	 * set these TOC properties.
	 */
	public JetBoolean begin = new JetBoolean(this, "TOCBegin");

	public JetBoolean end = new JetBoolean(this, "TOCEnd");

	/**
	 * These property objects stay null until setEditable runs; toPrimitive reads them only after
	 * that.
	 */
	public JetNumber groupType;

	public JetString groupBy;

	public JetString groupOrder;

	public JetNumber specFunc;

	public JetBoolean needTopN;

	public JetNumber topN;

	public JetBoolean keepOthers;

	public JetString othersName;

	public JetString grant;

	public JetBoolean cascade;

	public JetBoolean keepGroupTogether;

	public JetBoolean repeatWhileGF;

	public JetString groupMask;

	public JetBoolean haveUnderline;

	/**
	 * Copies one named property from its editable object into the primitive fields: the value, the
	 * change-by source name, and a bF flag that is true when that name is non-null. A bound source
	 * is then registered through addPrimByF. It does nothing before setEditable or for an unknown
	 * name. Example: toPrimitive("Cascade") with cascade bound to S sets bNCascade from
	 * cascade.get(), cFCascade to S and bFCascade true, then registers S under the Cascade code.
	 */
	public void toPrimitive(String name) {
		if (haveUnderline != null) {
			String oFClass = null;
			int code = 0;
			Integer integer = (Integer) propCodes.get(name);
			if (integer == null)
				return;
			code = integer.intValue();
			switch ((Integer) propCodes.get(name)) {
			case 156:
				// TopN is the only case that takes its flag from canChangeByOthers and its name
				// from getChangeByObjectName.
				iNTopN = topN.get();
				bFTopN = topN.canChangeByOthers();
				cFTopN = topN.getChangeByObjectName();
				if (bFTopN)
					oFClass = cFTopN;
				break;
			case 157:
				iNGroupType = groupType.get();
				cFGroupType = (String) groupType.getChangeByObject();
				bFGroupType = (cFGroupType != null);
				if (bFGroupType)
					oFClass = cFGroupType;
				break;
			case 161:
				iNSpecialFunc = specFunc.get();
				cFSpecialFunc = (String) specFunc.getChangeByObject();
				bFSpecialFunc = (cFSpecialFunc != null);
				if (bFSpecialFunc)
					oFClass = cFSpecialFunc;
				break;
			case 159:
				sNGroupBy = groupBy.get();
				cFGroupBy = (String) groupBy.getChangeByObject();
				bFGroupBy = (cFGroupBy != null);
				if (bFGroupBy)
					oFClass = cFGroupBy;
				// GroupBy also registers the plain column name with addPrimByF, whether or not it
				// is bound, before the bound name is registered below.
				addPrimByF(sNGroupBy, code);
				break;
			case 160:
				sNGroupOrder = groupOrder.get();
				cFGroupOrder = (String) groupOrder.getChangeByObject();
				bFGroupOrder = (cFGroupOrder != null);
				if (bFGroupOrder)
					oFClass = cFGroupOrder;
				break;
			case 158:
				sNOthersName = othersName.get();
				cFOthersName = (String) othersName.getChangeByObject();
				bFOthersName = (cFOthersName != null);
				if (bFOthersName)
					oFClass = cFOthersName;
				break;
			case 164:
				sNGrant = grant.get();
				cFGrant = (String) grant.getChangeByObject();
				bFGrant = (cFGrant != null);
				if (bFGrant)
					oFClass = cFGrant;
				break;
			case 168:
				sNGroupMask = groupMask.get();
				cFGroupMask = (String) groupMask.getChangeByObject();
				bFGroupMask = (cFGroupMask != null);
				if (bFGroupMask)
					oFClass = cFGroupMask;
				break;
			case 162:
				bNNeedTopN = needTopN.get();
				cFNeedTopN = (String) needTopN.getChangeByObject();
				bFNeedTopN = (cFNeedTopN != null);
				if (bFNeedTopN)
					oFClass = cFNeedTopN;
				break;
			case 163:
				bNKeepOthers = keepOthers.get();
				cFKeepOthers = (String) keepOthers.getChangeByObject();
				bFKeepOthers = (cFKeepOthers != null);
				if (bFKeepOthers)
					oFClass = cFKeepOthers;
				break;
			case 165:
				bNCascade = cascade.get();
				cFCascade = (String) cascade.getChangeByObject();
				bFCascade = (cFCascade != null);
				if (bFCascade)
					oFClass = cFCascade;
				break;
			case 166:
				bNKeepGroupTogether = keepGroupTogether.get();
				cFKeepGroupTogether = (String) keepGroupTogether
						.getChangeByObject();
				bFKeepGroupTogether = (cFKeepGroupTogether != null);
				if (bFKeepGroupTogether)
					oFClass = cFKeepGroupTogether;
				break;
			case 167:
				bNRepeatWhileGF = repeatWhileGF.get();
				cFRepeatWhileGF = (String) repeatWhileGF.getChangeByObject();
				bFRepeatWhileGF = (cFRepeatWhileGF != null);
				if (bFRepeatWhileGF)
					oFClass = cFRepeatWhileGF;
				break;
			case 169:
				bNUnderline = haveUnderline.get();
				cFUnderline = (String) haveUnderline.getChangeByObject();
				bFUnderline = (cFUnderline != null);
				if (bFUnderline)
					oFClass = cFUnderline;
				break;
			}
			// Runs once after the switch, so each property adds at most one bound source here.
			if (oFClass != null)
				addPrimByF(oFClass, code);
		}
	}

	public boolean getSuppressedIfNull(JRObjectResult obj) {
		return false;
	}

	public boolean getSuppressedIfNull(JRObjectResult obj, Record rec) {
		return false;
	}

	public boolean getAvoidOrphanHeader(JRObjectResult obj) {
		return false;
	}

	public int getRecordLocation(JRObjectResult obj) {
		return 0;
	}

	public boolean getSuppressBlankSection(JRObjectResult obj) {
		return false;
	}

	public boolean getTileDetailSection(JRObjectResult obj) {
		return false;
	}

	/**
	 * Returns the first header child in child order, or null when the band has none.
	 */
	public JetRptGroupHeaderPanel getHeader() {
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetRptGroupHeaderPanel) {
				return (JetRptGroupHeaderPanel) v.elementAt(i);
			}
		}
		return null;
	}

	public boolean getSuppressed(JRObjectResult obj) {
		return false;
	}

	/**
	 * Sets only the string-valued primitives by name; other names are ignored. GroupBy is stored
	 * upper-cased but registered with addPrimByF as given, so setPrimUnit("GroupBy", "order_id")
	 * stores ORDER_ID and registers order_id. A null prim for GroupBy throws a
	 * NullPointerException at toUpperCase.
	 */
	public void setPrimUnit(String proName, String prim) {
		int code = 0;
		Integer integer = (Integer) propCodes.get(proName);
		if (integer != null) {
			code = integer.intValue();
			switch (code) {
			case 159:
				sNGroupBy = prim.toUpperCase();
				addPrimByF(prim, code);
				break;
			case 160:
				sNGroupOrder = prim;
				break;
			case 158:
				sNOthersName = prim;
				break;
			case 164:
				sNGrant = prim;
				break;
			case 168:
				sNGroupMask = prim;
				break;
			}
		}

	}

	public int getBottomAttachPosY(JRObjectResult obj) {
		return 0;
	}

	public int getGroupNumber(JRObjectResult obj) {
		return 0;
	}

	public int getRowNumber(JRObjectResult obj) {
		return 0;
	}

	public int getFontSize(JRObjectResult obj) {
		return 0;
	}

	public int getScalingMode(JRObjectResult obj) {
		return 1;
	}

	public int getTopAttachPosY(JRObjectResult obj) {
		return 0;
	}

	public int getIndex(JRObjectResult obj) {
		return 0;
	}

	/**
	 * Same resolution as getGroupType; returns -1 by default.
	 */
	public int getTopN(JRObjectResult obj) {
		if (!bFTopN)
			return iNTopN;
		else
			return obj.getInt(cFTopN, false, iNTopN);
	}

	public boolean getAutoSize(JRObjectResult obj) {
		return false;
	}

	/**
	 * Duplicates the band without its detail and nested group children. It dups the band, deepDups
	 * the remaining children into the copy and maps each original to its copy. Report body objects
	 * whose top and bottom attach both point to copied children are then deepDup'ed and repointed
	 * at those copies. The result holds the band copy first, then those body objects; a body
	 * object attached at only one end is left out.
	 */
	public java.util.Vector dupWithoutSub() {
		JetRptReportPanel report = JetRptReportPanel.getReportPanel(this);

		Vector bodyObjs = null, resultVector;
		resultVector = null;

		Hashtable dupObjs = new Hashtable();

		JetRptGroupPanel grpPnl = (JetRptGroupPanel) this.dup();
		// Copies get the source instance names, so names in the result match the original objects.
		grpPnl.setInstName(getInstName());
		resultVector = new Vector();
		resultVector.addElement(grpPnl);
		JetObject obj, dupObj;

		int size = this.childObjects.size();
		for (int i = 0; i < size; i++) {
			obj = (JetObject) this.childObjects.elementAt(i);
			if (obj instanceof JetRptDetailPanel
					|| obj instanceof JetRptGroupPanel)
				continue;
			dupObj = obj.deepDup();
			dupObj.setInstName(obj.getInstName());
			grpPnl.add(dupObj);
			dupObjs.put(obj, dupObj);
		}

		bodyObjs = report.getBodyObjects();

		size = bodyObjs.size();

		Object nTA, nBA;
		nTA = nBA = null;
		for (int i = 0; i < size; i++) {
			obj = (JetObject) bodyObjs.elementAt(i);
			// nBA receives the copy for the top attach and nTA the copy for the bottom; the
			// assignments below write each back to the attach field it came from.
			nBA = dupObjs.get(((JetRptGeometryObject) obj).oNTopAttach);
			nTA = dupObjs.get(((JetRptGeometryObject) obj).oNBottomAttach);
			if (nTA == null || nBA == null)
				continue;
			dupObj = obj.deepDup();
			dupObj.setInstName(obj.getInstName());
			((JetRptGeometryObject) dupObj).oNTopAttach = nBA;
			((JetRptGeometryObject) dupObj).oNBottomAttach = nTA;
			resultVector.addElement(dupObj);
		}

		return resultVector;
	}

	public String getRtfFile(JRObjectResult obj) {
		return "";
	}
}
