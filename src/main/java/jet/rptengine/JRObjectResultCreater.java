/*
 * Turns report design templates into the runtime result objects of the data stream, for either a
 * JReportEngine or a JQueryFloat, one template and one Record at a time. The central
 * createJRObjectResult switches on the template's object type code. Many types come straight from
 * the recycler, while sub-reports, text, cross tabs, fields and user-defined objects go to
 * dedicated creators; sections, chart platforms, tables and containers recurse into their child
 * templates. When the engine's doCLS flag is set, data-bound templates that read a field listed in
 * deniedFlds, or all of them when isDenyAll is set, produce null. A shared tail sets the template
 * index and parent, drops results suppressed by formula or by an empty record set, and on the
 * engine path attaches report or URL links; maps are assembled from sub-groups into areas scaled
 * to a background image.
 */
package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSLabel;
import jet.datastream.DSMap;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.MidGroup;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptColumn;
import jet.report.JetRptControl;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMediaField;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTextObject;
import jet.report.SubReportLinks;
import jet.udo.ChartInterface;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.JRObjectResultCreatorExt;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.engine.UUDSEngine;
import jet.util.BitmapReader;
import jet.util.DynamicClassManager;
import jet.util.HeadlessHelper;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.apache.log4j.Category;

import util.Node;

/**
 * Static helper: every method is static, and the only shared members are the logger and the lock
 * used by createMap. Callers pick an overload by whether they build for a JReportEngine, a
 * JQueryFloat, a group panel, a query float group or a TOC.
 */
class JRObjectResultCreater {
	/**
	 * Errors caught while building user-defined objects, attaching links, decoding area colours
	 * and parsing area coordinates are logged here at error level and then swallowed, so the
	 * caller still receives a result, possibly null or only partly set up.
	 */
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(JRObjectResultCreater.class.getName());
	/**
	 * Monitor on which createMap waits, in 500 ms slices, until a MidGroup reports isBreak(); the
	 * timed wait makes the loop recheck the flag even if no code calls notify on this object.
	 */
	static final Object lock = new Object();

	/**
	 * The short overloads default i to Integer.MIN_VALUE, the denyInfo to null and setCurrent to true.
	 */
	public final static JRObjectResult createJRObjectResult(
			JReportEngine jreportengine, JRObjectTemplate jrobjecttemplate,
			Record record, DSContainable dscontainable, Object obj)
			throws UserException {
		return createJRObjectResult(jreportengine, jrobjecttemplate, record,
				dscontainable, obj, 0x80000000, null, true);
	}

	/**
	 * Same as the short form, but the caller decides whether a section created here becomes the
	 * page breaker's current section; setCurrent is forwarded only to createSection.
	 */
	public final static JRObjectResult createJRObjectResult(
			JReportEngine jreportengine, JRObjectTemplate jrobjecttemplate,
			Record record, DSContainable dscontainable, Object obj, boolean setCurrent)
			throws UserException {
		return createJRObjectResult(jreportengine, jrobjecttemplate, record,
				dscontainable, obj, 0x80000000, null, setCurrent);
	}

	/**
	 * Overload used by createSection and createArea to pass a child's start position i, which the
	 * field cases hand to JFieldCreater.createResult; createArea passes 0 and createSection passes
	 * the value found in fldToX or Integer.MIN_VALUE.
	 */
	public final static JRObjectResult createJRObjectResult(
			JReportEngine jreportengine, JRObjectTemplate jrobjecttemplate,
			Record record, DSContainable dscontainable, Object obj, int i)
			throws UserException {
		return createJRObjectResult(jreportengine, jrobjecttemplate, record,
				dscontainable, obj, i, null, true);
	}

	/**
	 * Lets a caller supply column-security data for table columns in place of the engine's own;
	 * only the table case reads denyInfo.
	 */
	public final static JRObjectResult createJRObjectResult(
			JReportEngine jreportengine, JRObjectTemplate jrobjecttemplate,
			Record record, DSContainable dscontainable, Object obj, int i,
			Vector denyInfo) throws UserException {
		return createJRObjectResult(jreportengine, jrobjecttemplate, record,
				dscontainable, obj, i, denyInfo, true);
	}

	/**
	 * Main engine-side builder. Two early exits skip statically suppressed templates, the switch
	 * builds the result for the type, and a shared tail sets the template index and parent,
	 * re-tests suppression against the built result and then attaches any link. It recurses into
	 * itself for chart children, table columns, section children through createSection, map areas
	 * and container children, passing the same engine and obj down each level so a page breaker
	 * reaches nested sections.
	 */
	public final static JRObjectResult createJRObjectResult(
			JReportEngine rptEngine, JRObjectTemplate template, Record record,
			DSContainable dsc, Object obj, int i, Vector denyInfo, boolean setCurrent)
			throws UserException {
		JRObjectResult jrobjectresult = null;
		// Column-level security switch. When true, each data-bound case below returns null if
		// isDenyAll is set or if a field it reads appears in deniedFlds; when false those checks
		// are skipped, though a supplied denyInfo still decides for table columns.
		boolean denyAll = rptEngine.doCLS;
		String fldName = null;
		int objType = template.getObjectType();
		// Templates flagged suppressed-if-no-records are dropped before anything is built when the
		// engine has no records. Sections carry the 0x200 bit (every code from 513 to 519 does),
		// so they are exempt here; createSection applies their no-record rule itself through
		// isSuppressed.
		if (rptEngine != null && rptEngine.isNoRecord()
				&& template.bNSuppressedIfNoRecords
				&& (objType & 0x200) != 512)
			return null;
		// A non-section with a static suppression flag and no suppression formula is dropped here.
		// When bFSuppressed is set, the formula needs a built result to evaluate, so that decision
		// waits for the check after the switch.
		if ((template.getObjectType() & 0x200) == 0 && !template.bFSuppressed
				&& template.bNSuppressed)
			return null;
		// Dispatch on the template's object type code. A code with no case here falls to default,
		// which builds a result only when the 0x1000 bit is set; otherwise jrobjectresult stays
		// null.
		switch (objType) {
		case 16:
		case 18:
		case 19:
		case 20:
		case 22:
		case 23:
			// These types need nothing from the record at this point: a result instance for the
			// type is taken from the engine's recycler and rebound to this template.
			jrobjectresult = rptEngine.getRecycler().getResult(
					objType);
			jrobjectresult.setTemplate(template);
			break;	
		case 33:
			// Sub-reports get a fresh JSubReportCreater on each call, which receives the record,
			// obj and the parent container.
			JSubReportCreater subReportCreator = new JSubReportCreater();
			jrobjectresult = subReportCreator.createSubReport(rptEngine,
					(JetRptSubReport) template, record, obj, dsc);
			break;
		case 36:
			// The communicator chooses the text creator for this template; the text result is
			// built from the record and parent container without the start position i.
			jrobjectresult = rptEngine.communicator
					.getTextCreator((JetRptTextObject) template)
					.createJRObjectResult(rptEngine,
					(JetRptTextObject) template, record, dsc);
			break;
		case 34:
			// Only the cross tab's direct children are inspected: a DB field child is tested by
			// its column name and an aggregate by its relative field, both compared as stored,
			// without upper-casing.
			if (denyAll){
				if (rptEngine.isDenyAll)
					return null;
				JetRptCTCrossTab jctcrosstab = (JetRptCTCrossTab) template;
				Vector children = jctcrosstab.getChildren();
				int size1 = children.size();
				for (int i1 = 0; i1 < size1; i1++) {
					JetObject jobj = (JetObject) children.elementAt(i1);
					if (jobj instanceof JetRptDBField) {
						String columnName = ((JetRptDBField) jobj).sNColumnName;
						if (rptEngine.deniedFlds.contains(columnName))
							return null;
					} else if (jobj instanceof JetRptCTAggInfo) {
						String relativeField = ((JetRptCTAggInfo) jobj).sNRelativeField;
						if (rptEngine.deniedFlds.contains(relativeField))
							return null;
					}
				}

			}
			// The cross tab creator is taken from the communicator for this template; unlike the
			// field cases, there is no fallback that creates one here.
			JCrossTabCreater jcrosstabcreater = (JCrossTabCreater) rptEngine.communicator
					.getCreator(template);
			jrobjectresult = jcrosstabcreater.createCrossTabFromEngine(
					rptEngine, (JetRptCTCrossTab) template, record);
			break;

		case 65537: 
		case 65538:
			// Control types go to createControlResult, which takes the result from the recycler
			// and applies any formula-driven position and size.
			jrobjectresult = createControlResult(rptEngine, (JetRptControl)template, record, dsc, obj);
			break;
			
		case 69:
		case 70:
		case 72:
		case 75:
		case 74:
			jrobjectresult = rptEngine.getRecycler().getResult(
					objType);
			jrobjectresult.setTemplate(template);
			// In pipe mode these results are marked dirty; the same marking is applied below to
			// chart platforms and to the TotalGroupNumber and TotalPageNumber system fields.
			if (rptEngine.pipe)
				jrobjectresult.setDirty(true);
			break;
		
		case 71:
			if (denyAll) {
				if (rptEngine.isDenyAll)
					return null;
				JetRptChartPlatform jchartplatform = (JetRptChartPlatform) template;
				// Field names from both group lists and the value list are gathered into one
				// vector and upper-cased before lookup, so for charts deniedFlds is matched
				// against upper-case names, unlike the cross tab and map checks.
				Vector fieldNames = jchartplatform.group1.get();
				fieldNames.addAll(jchartplatform.group2.get());
				fieldNames.addAll(jchartplatform.value.get());
				int size = fieldNames.size();
				for (int j = 0; j < size; j++) {
					String fieldName = (String) fieldNames.elementAt(j);
					fieldName = fieldName.toUpperCase();
					if (rptEngine.deniedFlds.contains(fieldName))
						return null;
				}
				
			}
			DSChartPlatform dschartplatformtemp = (DSChartPlatform) rptEngine
					.getRecycler().getResult(objType);
			dschartplatformtemp.setTemplate(template);
			// Parameter aliases from paramsBuff replace category and series names before the
			// children are built; see applyChartAliases.
			applyChartAliases(rptEngine.paramsBuff, dschartplatformtemp);
			Vector chartChildren = ((JetContainable) template).getChildren();
			int childCount = chartChildren.size();
			// Each child template is built recursively with the platform as its parent through the
			// five-argument overload, so its start position defaults to Integer.MIN_VALUE.
			for (int k = 0; k < childCount; k++){
				JRObjectTemplate pactemp = (JRObjectTemplate) chartChildren.elementAt(k);
				DSContainable lastparent = dschartplatformtemp;				
				dschartplatformtemp.add(createJRObjectResult(rptEngine, pactemp, record, lastparent,obj));					
		
			}
			jrobjectresult = dschartplatformtemp;
			if (rptEngine.pipe)
				jrobjectresult.setDirty(true);
			break;
		case 128:
			jrobjectresult = (DSPicture) rptEngine.getRecycler().getResult(objType);
			jrobjectresult.setTemplate(template);
			// Position and size are recomputed from the record only where the template marks them
			// formula-driven (bFX, bFY, bFWidth, bFHeight); the others are not touched here.
			// Scaling mode and maximum scaling ratio are evaluated on every call.
			if (template.bFX)
				((DSPicture) jrobjectresult).setX(template
						.getX(jrobjectresult, record));
			if (template.bFY)
				((DSPicture) jrobjectresult).setY(template
						.getY(jrobjectresult, record));
			if (template.bFWidth)
				((DSPicture) jrobjectresult).setWidth(template.getWidth(
						jrobjectresult, record));
			if (template.bFHeight)
				((DSPicture) jrobjectresult).setHeight(template.getHeight(
						jrobjectresult, record));
			((DSPicture) jrobjectresult).setScalingMode(((JetRptPicture) template)
						.getScalingMode(jrobjectresult, record));
			((DSPicture) jrobjectresult)
						.setMaxScalingRatio((float) ((JetRptPicture) template)
								.getMaxScalingRatio(jrobjectresult, record));
			break;
		
		case 129:
			if (denyAll) {
				if (rptEngine.isDenyAll)
					return null;
				// Media fields differ from pictures only in this denial test on their column name
				// and in reading the scaling settings through JetRptMediaField.
				JetRptMediaField jmedia = (JetRptMediaField) template;
				String columnName = jmedia.sNColumnName;
				if (rptEngine.deniedFlds.contains(columnName))
					return null;
			}
			jrobjectresult = (DSPicture) rptEngine.getRecycler().getResult(objType);
			jrobjectresult.setTemplate(template);
			if (template.bFX)
				((DSPicture) jrobjectresult).setX(template
						.getX(jrobjectresult, record));
			if (template.bFY)
				((DSPicture) jrobjectresult).setY(template
						.getY(jrobjectresult, record));
			if (template.bFWidth)
				((DSPicture) jrobjectresult).setWidth(template.getWidth(
						jrobjectresult, record));
			if (template.bFHeight)
				((DSPicture) jrobjectresult).setHeight(template.getHeight(
						jrobjectresult, record));
			JetRptMediaField jmediafield = (JetRptMediaField) template;
			((DSPicture) jrobjectresult).setScalingMode(jmediafield
					.getScalingMode(jrobjectresult, record));
			((DSPicture) jrobjectresult).setMaxScalingRatio((float) jmediafield
					.getMaxScalingRatio(jrobjectresult, record));
			break;
		case 40:
			if (denyAll) {
				if (rptEngine.isDenyAll)
					return null;
				// A map is denied if a DB field child's column is denied, or if an area's name,
				// boundary colour or fill colour is driven by another object whose name is in
				// deniedFlds.
				JetRptMap jrptmap = (JetRptMap) template;
				Vector mapChildren = jrptmap.getChildren();
				int size2 = mapChildren.size();
				for (int j1 = 0; j1 < size2; j1++) {
					JetObject jobj1 = (JetObject) mapChildren.elementAt(j1);
					if (jobj1 instanceof JetRptDBField) {
						fldName = ((JetRptDBField) jobj1).sNColumnName;
						if (rptEngine.deniedFlds.contains(fldName))
							return null;
					} else if (jobj1 instanceof JetRptArea) {
							JetRptArea jrptarea1 = (JetRptArea) jobj1;
							if (jrptarea1.name.isChangeByOther())
								fldName = jrptarea1.name.getChangeByObjectName();
							if (fldName != null&& rptEngine.deniedFlds.contains(fldName))
								return null;
	
							if (jrptarea1.boundaryColor.isChangeByOther())
								fldName = jrptarea1.boundaryColor.getChangeByObjectName();
							if (fldName != null&& rptEngine.deniedFlds.contains(fldName))
								return null;
							

							if (jrptarea1.fillColor.isChangeByOther())
								fldName = jrptarea1.fillColor.getChangeByObjectName();
							if (fldName != null && rptEngine.deniedFlds.contains(fldName))
								return null;
						}
					}
				}
			// createMap builds the map, its areas and their page numbers; obj is passed so the
			// areas can read TOC data from a page breaker.
			jrobjectresult = createMap(rptEngine, (JetRptMap) template, record, dsc,obj);
			break;
			

		case 257:
		case 261:
		case 265:
			// Only parameter fields are checked, by parameter name; other templates with these
			// codes pass through, and isDenyAll is consulted only for parameter fields.
			if (denyAll)
				if (template instanceof JetRptParameterField) {
					if (rptEngine.isDenyAll)
						return null;
					String parameterName = ((JetRptParameterField) template).sNParameter;
					if (parameterName != null && rptEngine.deniedFlds.contains(parameterName))
						return null;
				}
			// The communicator's creator is reused when one is registered. Otherwise a
			// JFieldCreater local to this call is made, with high precision taken from the runtime
			// info; the same fallback appears in the two field cases below.
			JFieldCreater jfieldcreater = (JFieldCreater) rptEngine.communicator
					.getCreator(template);
			if (jfieldcreater == null) {
				jfieldcreater = new JFieldCreater((JetRptField) template);
				jfieldcreater.setUseHighPrecison(rptEngine.communicator
						.getRuntimeInfo().isHighPrecision());
			}
			jrobjectresult = jfieldcreater.createResult(rptEngine, record, i);
			break;

		case 258:
		case 264:
		case 272:
			if (denyAll) {
				if (rptEngine.isDenyAll)
					return null;
				String columnName = ((JetRptDBField) template).sNColumnName;
				if (rptEngine.deniedFlds.contains(columnName))
					return null;
			}
			JFieldCreater jfieldcreater1 = (JFieldCreater) rptEngine.communicator
					.getCreator(template);
			if (jfieldcreater1 == null) {
				jfieldcreater1 = new JFieldCreater((JetRptField) template);
				jfieldcreater1.setUseHighPrecison(rptEngine.communicator
						.getRuntimeInfo().isHighPrecision());
			}
			jrobjectresult = jfieldcreater1.createResult(rptEngine, record, i);
			// In pipe mode, a DB field whose universe resource is a formula can mark the current
			// group's group-by name dirty: a sum formula always does so in a detail panel, and in
			// a group header, group footer or report header only when it is not global; a non-sum
			// formula does so when its info has isGroupby set. A field with no display name is
			// looked up under an empty name.
			if (template instanceof JetRptDBField && rptEngine.pipe) {
				JetRptDBField jdbfield = (JetRptDBField) template;
				JetRptDataSource jdatasource = rptEngine.reportPanel
						.getDataSource();
				String displayName;
				if (jdbfield.sDisColumnName != null)
					displayName = jdbfield.sDisColumnName;
				else
					displayName = "";
				JetUResourceEntity jeturesourceentity = rptEngine.universe
						.getResourceByName(jdatasource.sNSourceName,
								jdatasource.sNQueryName, displayName);
				boolean marksDirty = false;
				if (jeturesourceentity instanceof JetUFormula) {
					JetRptFormula jrptformula = ((JetUFormula) jeturesourceentity)
							.createJetRptFormula();
					if (jrptformula.isSumFormula()) {
						JetContainable jcontainable = template.getParent();
						if (jcontainable instanceof JetRptDetailPanel)
							marksDirty = true;
						else if (!jrptformula.isGlobal())
							if (jcontainable instanceof JetRptGroupHeaderPanel
									|| jcontainable instanceof JetRptGroupFooterPanel
									|| jcontainable instanceof JetRptReportHeaderPanel)
								marksDirty = true;
					} else if (jrptformula.formulainfo.isGroupby)
						marksDirty = true;
				}
				if (marksDirty)
					rptEngine.communicator.addDirtyInfo(rptEngine
							.getCurrentGroup().getGroupByName());
			}
			break;

		case 260:
			if (denyAll) {
				// Only system fields whose getFieldType() is 9 are tested, against the current
				// group's group-by name; every other system field is created even when isDenyAll
				// is set.
				JetRptSystemField jsfield = (JetRptSystemField) template;
				if (jsfield
						.getFieldType() == 9) {
					if (rptEngine.isDenyAll)
						return null;
					String groupByName = rptEngine
							.getCurrentGroup().getGroupByName();
					if (rptEngine.deniedFlds.contains(groupByName))
						return null;
				}
			}
			JFieldCreater jfieldcreater2 = (JFieldCreater) rptEngine.communicator
					.getCreator(template);
			if (jfieldcreater2 == null) {
				jfieldcreater2 = new JFieldCreater((JetRptField) template);
				jfieldcreater2.setUseHighPrecison(rptEngine.communicator
						.getRuntimeInfo().isHighPrecision());
			}
			jrobjectresult = jfieldcreater2.createResult(rptEngine, record, i);
			JetRptSystemField jsysfield = (JetRptSystemField) template;
			String presentationName = JetRptSystemField
					.getPresentationName(((JetRptSystemField) template).iNFieldType);
			// Pipe mode marks the totals-based system fields dirty; other system fields are left
			// as created.
			if (rptEngine.pipe && (presentationName.equals("TotalGroupNumber") || presentationName.equals("TotalPageNumber")))
				jrobjectresult.setDirty(true);
			break;

		case 513:
		case 514:
		case 515:
		case 516:
		case 517:
		case 518:
		case 519:
			// Sections are built by createSection and then tagged with the current group's name as
			// groupValue and with a nesting level; the path and level are derived below from the
			// chain of parent groups.
			DSSection dssection = (DSSection) createSection(rptEngine, template, record, dsc, obj, objType, setCurrent);
			Group group = rptEngine.getCurrentGroup();
			dssection.groupValue = group.getGroupName();
			DbValue dbvalue = null;
			// fullGroupValue must be a DbChar. If the group name is null or of another type, a
			// blank DbChar is made and, when the name's column descriptor has an encoding, given a
			// VARCHAR descriptor with that encoding; otherwise the group name is cloned and the
			// clone receives the path.
			if (group.getGroupName() == null || !(group.getGroupName() instanceof DbChar)) {
				dbvalue = new DbChar("");
				if (group.getGroupName() != null&& group.getGroupName().getColDesc() != null&& group.getGroupName().getColDesc().getEncodingName() != null) {
					DbColDesc dbcoldesc = new DbColDesc(null, java.sql.Types.VARCHAR, 0, 0, 2);
					dbcoldesc.setEncodingName(group.getGroupName().getColDesc().getEncodingName());
					dbvalue.setColDesc(dbcoldesc);
				}
			} else {
				dbvalue = (DbValue) group.getGroupName().clone();
			}
			int level = 0;
			Group ancestor = group.getParent();
			// Worked example for type 515: group B under parent A under a root whose name is null.
			// The loop prefixes each ancestor, giving A_B and then NULL_A_B, and counts level 2.
			// substring(5) then drops the first five characters, which are NULL_ exactly when the
			// outermost ancestor's name is null, leaving A_B.
			String groupPath = group.getGroupName() == null ? "NULL" : group.getGroupName().toString();

			for (; ancestor != null; ancestor = ancestor.getParent()) {
				level++;
				if (objType == 515)
					groupPath = new StringBuffer()
							.append(ancestor.getGroupName() == null ? "NULL"
									: ancestor.getGroupName().toString())
							.append("_").append(groupPath).toString();
			}

			if (objType == 515) {
				groupPath = groupPath.substring(5);
				dbvalue.setValue(groupPath);
				dssection.fullGroupValue = dbvalue;
			}
			// groupLevel is the number of ancestor groups, plus one for type 519, so in the
			// example above a 519 section gets level 3 and the others level 2.
			dssection.groupLevel = level
					+ (template.getObjectType() != 519 ? 0 : 1);
			jrobjectresult = dssection;
			break;

		case 16385:
			// Tables are not taken from the recycler: a new DSTable is made and filled with one
			// DSColumn per visible JetRptColumn child; children of other kinds are ignored.
			DSTable dst = new DSTable();
			dst.setTemplate(template);
			Vector vt = ((JetContainable) template).getChildren();
			for (int col = 0; col < vt.size(); col++) {
				Object child = vt.elementAt(col);
				if (child instanceof JetRptColumn) {
					JetRptColumn jrc = (JetRptColumn) child;
					boolean denied = false;
					// The optional denyInfo carries the denied column list as its first element and
					// a Boolean as its last element. When it is null, the engine's own deniedFlds
					// and doCLS are used.
					Vector deniedFields = denyInfo != null ? (Vector) denyInfo.firstElement() : rptEngine.deniedFlds;
					boolean checkDenied = denyInfo != null ? ((Boolean) denyInfo.lastElement()).booleanValue() : denyAll;
					// A column is denied when any DB field it refers to has a denied column name;
					// the if-else then also denies it whenever isDenyAll is set, which is read
					// from the engine even when denyInfo is supplied.
					if (checkDenied) {
						JetObject refers[] = jrc.refers.get();
						for (int i4 = 0; i4 < refers.length; i4++) {
							JetObject jobj2 = refers[i4];
							if (!(jobj2 instanceof JetRptDBField) || !deniedFields.contains(((JetRptDBField) jobj2).sNColumnName))
								continue;
							denied = true;
							break;
						}

						if (!denied && !rptEngine.isDenyAll)
							denied = false;
						else
							denied = true;
					}
					// When bFSuppressed is set, visibility comes only from the DbBit cell named by
					// cFSuppressed upper-cased, so the record must contain that column; otherwise
					// the static flag or the denial decides.
					boolean suppressed = jrc.bFSuppressed ? ((DbBit) record.getCell(jrc.cFSuppressed.toUpperCase())).get(): jrc.bNSuppressed || denied;
					// With a UUDSEngine a column is kept only if the engine reports it in its
					// result set; with other engines every unsuppressed column is kept.
					if (!suppressed&& (!(rptEngine.engine instanceof UUDSEngine) || ((UUDSEngine) rptEngine.engine).isInRst(jrc))) {
						// The column is built through case 16386 of this method, so it passes the
						// shared tail, where type 0x4002 (16386) skips the suppression test made
						// after creation.
						DSColumn dscolumn = (DSColumn) createJRObjectResult(
								rptEngine, jrc, record, (DSTable) jrobjectresult, obj);
						dst.add(dscolumn);
					}
				}
			}
			jrobjectresult = dst;
			break;
		case 16386:
			// Columns are plain new DSColumn objects bound to their template; no content is built
			// for them here.
			DSColumn dsc1 = new DSColumn();
			dsc1.setTemplate(template);
			jrobjectresult = dsc1;
			break;
		default:
			try {
				// user defined objects
				if ((objType & 0x1000) != 0 ){
					// Only hyperlink templates are tested: when the display value is driven by
					// another object, that object's name, upper-cased and trimmed, is checked, and
					// an empty name skips the test.
					if (denyAll) {
						if (template instanceof JHyperLinkTmpl) {
							JHyperLinkTmpl jlink = (JHyperLinkTmpl) template;
							if (jlink.displayValue.isChangeByOther()) {
								String s = (jlink.displayValue
										.getChangeByObjectName()).toUpperCase().trim();
								if (s.length() > 0)
									if (rptEngine.isDenyAll
											|| rptEngine.deniedFlds.contains(s))
										return null;
							}
						}
					}
					// The creator comes from the communicator; if none is registered, it is found
					// through the UDO registered under the template's UDO name and instantiated by
					// reflection through DynamicClassManager. Any failure in this block, including
					// a missing UDO or class, is caught below and logged.
					JRObjectResultCreator creator = (JRObjectResultCreator) rptEngine.communicator.getCreator(template);
					if (creator == null) {
						UDODesc udo = UDOManager.getUDO(template.getUDOName());
						creator = (JRObjectResultCreator) DynamicClassManager
								.getInstance().getClass(udo.getJRObjectResultCreator()).newInstance();
					}
					// Extended creators also receive the engine; plain creators see only the
					// template and the record.
					if(creator instanceof JRObjectResultCreatorExt)
						jrobjectresult = ((JRObjectResultCreatorExt)creator).createJRObjectResult(template, record, rptEngine);
					else
						jrobjectresult = creator.createJRObjectResult(template, record);				
				
				jrobjectresult.setTemplate(template);
				if (jrobjectresult != null && dsc != null) {
					jrobjectresult.setParent(dsc);
				}
			
						// Chart-like results get their data through UDOChartTransfer; container
						// results get their child templates built and added by addChildResults.
						if(jrobjectresult instanceof ChartInterface){
							UDOChartTransfer udoct = new UDOChartTransfer();
							udoct.transportData(rptEngine, (ChartInterface)jrobjectresult);							
						}
						if (jrobjectresult instanceof DSContainer) {
							addChildResults(rptEngine, (JetContainable)template, record,(DSContainer)jrobjectresult, obj);							
						}
					// When the template takes its size from the renderer, the renderer is sized to
					// the result, given its properties and laid out, with layout exceptions
					// ignored. Its preferred size can only grow the result: width or height
					// changes only when the preferred pixel size exceeds the template's size
					// converted to pixels.
					if (template.isGetPreferredSizeFromRender() && jrobjectresult instanceof JRVisiableResult) {
						JRObjectRender render = rptEngine.communicator.getRenderer(template);
						((Component) render).setBounds(((JRVisiableResult) jrobjectresult).getBounds());
						render.setProperty(jrobjectresult);
						try {
							if (render instanceof Container)
								((Container) render).doLayout();
						} catch (Exception ex1) {
						}
						Dimension dim = render.getPreferredSize();
						if (dim.width > Unit.convertUnitToPixel(template.iNWidth))
							((JRVisiableResult) jrobjectresult).setWidth(Unit
									.convertPixelToUnit(dim.width));
						if (dim.height > Unit.convertUnitToPixel(template.iNHeight))
							((JRVisiableResult) jrobjectresult).setHeight(Unit
									.convertPixelToUnit(dim.height));
					}
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					((Category) logger).error("", e);
				}
			}
		}
		// Shared tail for every case. Suppression is re-tested here against the built result,
		// which is where suppression formulas and no-record formulas take effect; sections (0x200
		// bit) and table columns (0x4002) are exempt.
		if (jrobjectresult != null) {
			jrobjectresult.setTemplateIndex((short) template.getTemplateIndex());
			if (dsc != null)
				jrobjectresult.setParent(dsc);
			if ((template.getObjectType() & 0x200) == 0
					&& template.getObjectType() != 0x4002
					&& (template.getSuppressed(jrobjectresult) || rptEngine
							.isNoRecord()
							&& template.getSuppressedIfNoRecords(jrobjectresult)))
				return null;
		}

		// Links are attached only outside pipe mode and only for linkable templates. A report link
		// stores the value from getLinkedReport together with the value it writes into ai[0]; a
		// URL link stores the result of setLinkedInfo. A report link with no report name, or a URL
		// link with an empty URL, adds nothing.
		if (!template.isLinkable() || rptEngine.pipe)
			return jrobjectresult;
		try {
			JetProperty prop = template.getLinkProperty();
			if (prop != null && (prop instanceof JetLink)) {
				JetLink jlink = (JetLink) prop;
				SubReportLinks subreportlinks = (SubReportLinks) jlink.getValue();
				if (jlink.linkReport()) {
					if (subreportlinks.rptName != null
							&& subreportlinks.rptName.length() != 0) {
						// ai is a one-element out parameter filled by getLinkedReport and passed
						// as the third setLink argument.
						int ai[] = new int[1];
						jrobjectresult.setLink(((JCommunicator) rptEngine
								.getCommunicator()).getLinkedReport(
								subreportlinks.rptName, subreportlinks.links,
								record, rptEngine, ai, jlink.isFiltered()), -1, ai[0]);
					}
				} else {
					String s = subreportlinks.urlValue;

					if (s != null && s.length() > 0) {
						jrobjectresult.setLink(-1, -1, ((JCommunicator) rptEngine
								.getCommunicator()).setLinkedInfo(s, record,
								rptEngine));
					}
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				((Category) logger).error("", e);
			}
		}
		return jrobjectresult;
	}

	/**
	 * Builds or reuses a section and sizes it to its children. horizontal comes from the report
	 * panel and decides whether children extend the section's width (right edges) or its height
	 * (bottom edges). A detail panel with caching on, in a vertical report, may come back from the
	 * recycler already filled; its children are then not rebuilt and only the size is recomputed.
	 */
	static JRObjectResult createSection(JReportEngine jreportengine,
			JRObjectTemplate jrobjecttemplate, Record record,
			DSContainable dscontainable, Object obj, int objType, boolean setCurrent)
			throws UserException {
		JDSSection dssection = null;
		boolean horizontal = jreportengine.getReportPanel().bNHorizontal;
		boolean cached = false;
		if (objType == 519 && (jrobjecttemplate instanceof JetRptDetailPanel)) {
			int j = 0;
			JetRptDetailPanel jdetpanel = (JetRptDetailPanel) jrobjecttemplate;
			if (jdetpanel.bNCache && !horizontal) {
				// fromCache is a one-shot flag left by getCachedSection; it is cleared right after
				// reading so the next request starts from false.
				dssection = jreportengine.getRecycler().getCachedSection(jdetpanel);
				// a cached section already holds its children
				if (jreportengine.getRecycler().fromCache) {
					cached = true;
					jreportengine.getRecycler().fromCache = false;
				}
			} else {
				dssection = new JDSSection();
			}
		} else {
			dssection = (JDSSection) jreportengine.getRecycler().getResult(objType);
		}
		// These resets run on both new and recycled sections: record index, parent, calculated
		// flag and the list of may-suppressed objects are set afresh, and keepSplits follows the
		// engine's dhtml flag.
		dssection.setRecordIndex(record.getRecordIndex());
		dssection.setParent(dscontainable);
		dssection.setCalculated(false);
		dssection.clearMaySuppressedObjs();
		dssection.setTemplate(jrobjecttemplate);
		dssection.keepSplits = jreportengine.dhtml;

		// Data stream choice: under a page, the communicator's primaryStream wins when set, else
		// the page's own stream is used; under a sub-report, subStream wins when set, else the
		// stream for the sub-report's index. Other parents leave the stream unchanged.
		if (dscontainable instanceof DSPage) {
			if (jreportengine.communicator.primaryStream == null) {		
					dssection.setDataStream(((DSPage) dscontainable).getDataStream());
			} else {
				dssection.setDataStream(jreportengine.communicator.primaryStream);
			}
		} else if (dscontainable instanceof DSSubReport) {
			if (jreportengine.communicator.subStream == null) {
				int subIdx = ((DSSubReport) dscontainable).getSubIdx();				
				dssection.setDataStream(jreportengine.communicator.getDataStream(subIdx));
			} else {
				dssection.setDataStream(jreportengine.communicator.subStream);
			}
		}

		// setCurrent controls whether the page breaker is told about this section as its current one.
		if (obj != null && setCurrent) {
			if (obj instanceof JPageBreaker)
				((JPageBreaker) obj).setCurrentDSSection(dssection);
			else if (obj instanceof JSubPageBreaker)
				((JSubPageBreaker) obj).setCurrentDSSection(dssection);
		}
		// Sizing starts from the section's inner size, or the template size when that is -1, and
		// each child's far edge can only enlarge it. Vertical example: template height 100 with a
		// child at y 80 of height 40 gives max(100, 120) = 120. A suppressed section is neither
		// filled nor resized here.
		if (!isSuppressed(jrobjecttemplate, dssection, record, jreportengine.isNoRecord())) {
				int innerSize = horizontal ? dssection.getInnerWidth() : dssection.getInnerHeight();
				int size = innerSize != -1 ? innerSize : horizontal ? jrobjecttemplate.iNWidth : jrobjecttemplate.iNHeight;
				if (!cached) {
					Vector children = ((JetContainable) jrobjecttemplate).getChildren();
				
					for (int i1 = 0; i1 < children.size(); i1++) {
						Object child = children.elementAt(i1);
						if (child instanceof JRObjectTemplate) {
							JRObjectTemplate childTemplate = (JRObjectTemplate) child;
							// fldToX maps a child template's hashCode to a start position: an
							// entry of -1 skips the child, and no entry means Integer.MIN_VALUE,
							// which the field creators receive as i.
							int startPos = 0x80000000;
							if (jreportengine.fldToX != null) {
								Integer integer = (Integer) jreportengine.fldToX.get(new Integer(childTemplate.hashCode()));
								if (integer != null)
									startPos = integer.intValue();
							}
							
							JRVisiableResult jrvisiableresult = null;
							if (startPos != -1) {
								jrvisiableresult = (JRVisiableResult) createJRObjectResult(jreportengine,childTemplate, record, dssection,obj, startPos);
							}
							if (jrvisiableresult != null) {
								// A child with a suppression formula is both added and recorded as
								// may-suppressed; a statically suppressed child is skipped and
								// adds nothing to the size.
								if (childTemplate.bFSuppressed)
									dssection.addMaySuppressedObj(jrvisiableresult);
								else if (childTemplate.bNSuppressed)
									continue;
								dssection.add(jrvisiableresult);
								// For a sub-report, the first entry of the vector from getBlockH
								// is increased by the child's Y, then that vector is set on the
								// section; for example Y 30 and a first block of 200 give 230. A
								// sub-report that hasTemp marks the section through hasTempF.
								// Nothing happens when the list is null or empty.
								if (child instanceof JetRptSubReport) {
									Vector blockHeights = ((JDSSubReport) jrvisiableresult).getBlockH();
								
									int blockCount;
									if (blockHeights != null)
										blockCount = blockHeights.size();
									else
										blockCount = 0;
									
									if (blockCount > 0) {
										int childY = childTemplate.getY(jrvisiableresult);
										if (childY != 0) {
											int firstHeight = ((Integer) blockHeights.elementAt(0)).intValue();
											blockHeights.setElementAt(new Integer(firstHeight + childY), 0);
										}
										dssection.setBlockH(blockHeights);
										if (((JDSSubReport) jrvisiableresult).hasTemp())
										dssection.hasTempF();
									}
								}
								// Inner bounds may hold -1 per coordinate; each -1 falls back to
								// the template's own X, Y, width or height before the far edge is
								// measured.
								Rectangle inner = jrvisiableresult.getInnerBounds();
								Rectangle bounds =
								new Rectangle(inner.x == -1 ? childTemplate.iNX : inner.x,
												inner.y == -1 ? childTemplate.iNY : inner.y,
												inner.width	== -1	? childTemplate.iNWidth : inner.width,
												inner.height == -1	? childTemplate.iNHeight : inner.height);
								size = Math.max(size,horizontal	? bounds.x + bounds.width: bounds.y	+ bounds.height);
							}
						}
					}
			}
			if (horizontal)
				dssection.setWidth(size);
			else
			dssection.setHeight(size);
		}
		return dssection;
	}

	
	/**
	 * Query-float overload that defaults the start position to Integer.MIN_VALUE.
	 */
	public final static JRObjectResult createJRObjectResult(
			JQueryFloat jqueryfloat, JRObjectTemplate jrobjecttemplate,
			Record record, DSContainable dscontainable) throws UserException {
		return createJRObjectResult(jqueryfloat, jrobjecttemplate, record,
				dscontainable, 0x80000000);
	}

	/**
	 * Query-float counterpart of the engine builder with a smaller set of types. Codes with no
	 * case here, including sub-reports, text, maps, media fields, tables, 265, 272, 514, 517 and
	 * user-defined objects, return null. There is no link step, and pipe mode is read from isPipe.
	 */
	public final static JRObjectResult createJRObjectResult(
			JQueryFloat jqueryfloat, JRObjectTemplate jrobjecttemplate,
			Record record, DSContainable dscontainable, int i)
			throws UserException {
		JRObjectResult jrobjectresult = null;
		Object obj = null;
		
		String parameterName = null;
		boolean denyAll = jqueryfloat.doCLS;
		int objType = jrobjecttemplate.getObjectType();
		// Same two early suppression exits as the engine builder, with the 0x200 section bit
		// exempting sections from the no-record test.
		if (jqueryfloat != null && jqueryfloat.isNoRecord()
				&& jrobjecttemplate.bNSuppressedIfNoRecords
				&& (objType & 0x200) != 512)
			return null;
		if ((jrobjecttemplate.getObjectType() & 0x200) == 0
				&& !jrobjecttemplate.bFSuppressed
				&& jrobjecttemplate.bNSuppressed)
			return null;
		switch (objType) {
		case 16:
		case 18:
		case 19:
		case 20:
		case 22:
		case 23:
			jrobjectresult = jqueryfloat.getRecycler().getResult(objType);
			jrobjectresult.setTemplate(jrobjecttemplate);
			break;		
		case 34:
			if (denyAll) {
				if (jqueryfloat.isDenyAll)
					return null;
				JetRptCTCrossTab jctcrosstab = (JetRptCTCrossTab) jrobjecttemplate;
				Vector children = jctcrosstab.getChildren();
				int i1 = children.size();
				for (int j1 = 0; j1 < i1; j1++) {
					JetObject jobj = (JetObject) children.elementAt(j1);
					if (jobj instanceof JetRptDBField) {
						String columnName = ((JetRptDBField) jobj).sNColumnName;
						if (jqueryfloat.deniedFlds.contains(columnName))
							return null;
					} else if (jobj instanceof JetRptCTAggInfo) {
						String relativeField = ((JetRptCTAggInfo) jobj).sNRelativeField;
						if (jqueryfloat.deniedFlds.contains(relativeField))
							return null;
					}
				}

			}
			// Cross tabs use createCrossTab here rather than createCrossTabFromEngine.
			JCrossTabCreater jcrosstabcreater = (JCrossTabCreater) jqueryfloat.communicator
					.getCreator(jrobjecttemplate);
			jrobjectresult = jcrosstabcreater.createCrossTab(jqueryfloat,
					(JetRptCTCrossTab) jrobjecttemplate, record);
			break;

		case 69:
		case 70:
		case 72:
		case 75:
		case 74:
			jrobjectresult = jqueryfloat.getRecycler().getResult(objType);
			jrobjectresult.setTemplate(jrobjecttemplate);
			if (jqueryfloat.isPipe)
				jrobjectresult.setDirty(true);
			break;
		
		case 71:
			if (denyAll) {
				if (jqueryfloat.isDenyAll)
					return null;
				JetRptChartPlatform jchartplatform = (JetRptChartPlatform) jrobjecttemplate;
				Vector fieldNames = jchartplatform.group1.get();
				fieldNames.addAll(jchartplatform.group2.get());
				fieldNames.addAll(jchartplatform.value.get());
				int k = fieldNames.size();
				for (int k1 = 0; k1 < k; k1++) {
					String fieldName = (String) fieldNames.elementAt(k1);
					fieldName = fieldName.toUpperCase();
					if (jqueryfloat.deniedFlds.contains(fieldName))
						return null;
				}

			}
			DSChartPlatform dschartplatform = (DSChartPlatform) jqueryfloat
					.getRecycler().getResult(objType);
			dschartplatform.setTemplate(jrobjecttemplate);
			Vector chartChildren = ((JetContainable) jrobjecttemplate).getChildren();
			int childCount = chartChildren.size();
			for (int i2 = 0; i2 < childCount; i2++)
				dschartplatform.add(createJRObjectResult(jqueryfloat,
						(JRObjectTemplate) chartChildren.elementAt(i2), record,
						dschartplatform));

			jrobjectresult = dschartplatform;
			if (jqueryfloat.isPipe)
				jrobjectresult.setDirty(true);
			break;

		// Pictures on this path get no formula-driven geometry or scaling, unlike the engine path.
		case 128:
			jrobjectresult = jqueryfloat.getRecycler().getResult(objType);
			jrobjectresult.setTemplate(jrobjecttemplate);
			break;
			
		case 257:
		case 261:
			// Unlike the engine path, isDenyAll here rejects every template with these codes, not
			// just parameter fields; the name test still applies only to parameter fields.
			if (denyAll) {
				if (jqueryfloat.isDenyAll)
					return null;
				if (jrobjecttemplate instanceof JetRptParameterField)
					parameterName = ((JetRptParameterField) jrobjecttemplate).sNParameter;
				if (parameterName != null && jqueryfloat.deniedFlds.contains(parameterName))
					return null;
			}
			JFieldCreater jfieldcreater = (JFieldCreater) jqueryfloat.communicator
					.getCreator(jrobjecttemplate);
			if (jfieldcreater == null) {
				jfieldcreater = new JFieldCreater((JetRptField) jrobjecttemplate);
				jfieldcreater.setUseHighPrecison(jqueryfloat.communicator
						.getRuntimeInfo().isHighPrecision());
			}
			jrobjectresult = jfieldcreater.createResult(jqueryfloat, record, i);
			break;

		case 258:
		case 264:
			if (denyAll) {
				if (jqueryfloat.isDenyAll)
					return null;
				String columnName = ((JetRptDBField) jrobjecttemplate).sNColumnName;
				if (jqueryfloat.deniedFlds.contains(columnName))
					return null;
			}
			JFieldCreater jfieldcreater1 = (JFieldCreater) jqueryfloat.communicator
					.getCreator(jrobjecttemplate);
			if (jfieldcreater1 == null) {
				jfieldcreater1 = new JFieldCreater((JetRptField) jrobjecttemplate);
				jfieldcreater1.setUseHighPrecison(jqueryfloat.communicator
						.getRuntimeInfo().isHighPrecision());
			}
			jrobjectresult = jfieldcreater1.createResult(jqueryfloat, record, i);
			break;

		case 260:
			if (denyAll) {
				JetRptSystemField jsysfield = (JetRptSystemField) jrobjecttemplate;
				if (jsysfield.getFieldType() == 9) {
					if (jqueryfloat.isDenyAll)
						return null;
					String groupByName = jqueryfloat.getCurrentGroup().getGroupByName();
					if (jqueryfloat.deniedFlds.contains(groupByName))
						return null;
				}
			}
			JFieldCreater jfieldcreater2 = (JFieldCreater) jqueryfloat.communicator
					.getCreator(jrobjecttemplate);
			if (jfieldcreater2 == null) {
				jfieldcreater2 = new JFieldCreater((JetRptField) jrobjecttemplate);
				jfieldcreater2.setUseHighPrecison(jqueryfloat.communicator
						.getRuntimeInfo().isHighPrecision());
			}
			jrobjectresult = jfieldcreater2.createResult(jqueryfloat, record, i);
			JetRptSystemField jsysfield = (JetRptSystemField) jrobjecttemplate;
			String presentationName = JetRptSystemField
					.getPresentationName(((JetRptSystemField) jrobjecttemplate).iNFieldType);
			if ((presentationName.equals("TotalGroupNumber") || presentationName.equals("TotalPageNumber"))
					&& jqueryfloat.isPipe)
				jrobjectresult.setDirty(true);
			break;

		// Only the group value and level are set here; fullGroupValue is not computed on this
		// path. The level counts ancestor groups, plus one for type 519.
		case 513:
		case 515:
		case 516:
		case 518:
		case 519:
			DSSection dssection = (DSSection) createQueryFloatSection(
					jqueryfloat, jrobjecttemplate, record, dscontainable, objType);
			Group group = jqueryfloat.getCurrentGroup();
			dssection.groupValue = group.getGroupName();
			int level = 0;
			for (Group ancestor = group.getParent(); ancestor != null; ancestor = ancestor
					.getParent())
				level++;

			dssection.groupLevel = level
					+ (jrobjecttemplate.getObjectType() != 519 ? 0 : 1);
			jrobjectresult = dssection;
			break;
		// Controls come from the recycler without the formula-driven geometry applied on the
		// engine path.
		case 65537: 
		case 65538:
			jrobjectresult = jqueryfloat.getRecycler().getResult(objType);
			jrobjectresult.setTemplate(jrobjecttemplate);
		}
		
		if (jrobjectresult != null) {
			jrobjectresult.setTemplateIndex((short) jrobjecttemplate.getTemplateIndex());
			if (dscontainable != null)
				jrobjectresult.setParent(dscontainable);
			// Same shared tail as the engine builder, except that table columns need no exemption
			// because this path returns null for them.
			if ((jrobjecttemplate.getObjectType() & 0x200) == 0
					&& (jrobjecttemplate.getSuppressed(jrobjectresult) || jqueryfloat
							.isNoRecord()
							&& jrobjecttemplate
									.getSuppressedIfNoRecords(jrobjectresult)))
				return null;
		}
		return jrobjectresult;
	}

	/**
	 * Query-float version of createSection: the same reuse of cached detail panels and the same
	 * child sizing, but always vertical, with keepSplits taken from the pending flag, streams
	 * taken directly from the page or the sub-report index, no page breaker registration and no
	 * sub-report block-height handling.
	 */
	static JRObjectResult createQueryFloatSection(JQueryFloat jqueryfloat,
			JRObjectTemplate jrobjecttemplate, Record record,
			DSContainable dscontainable, int objType) throws UserException {
		JDSSection dssection = null;
		boolean cached = false;
		if (objType == 519 && (jrobjecttemplate instanceof JetRptDetailPanel)) {
			int j = 0;
			JetRptDetailPanel jdetpanel = (JetRptDetailPanel) jrobjecttemplate;
			if (jdetpanel.bNCache) {
				dssection = jqueryfloat.getRecycler().getCachedSection(jdetpanel);
				// a cached section already holds its children
				if (jqueryfloat.getRecycler().fromCache) {
					cached = true;
					jqueryfloat.getRecycler().fromCache = false;
				}
			} else {
				dssection = new JDSSection();
			}
		} else {
			dssection = (JDSSection) jqueryfloat.getRecycler().getResult(objType);
		}
		dssection.keepSplits = jqueryfloat.pending;
		dssection.setCalculated(false);
		dssection.clearMaySuppressedObjs();
		dssection.setTemplate(jrobjecttemplate);
		dssection.setParent(dscontainable);
		dssection.setRecordIndex(record.getRecordIndex());
		if (dscontainable instanceof DSPage)
			dssection.setDataStream(((DSPage) dscontainable).getDataStream());
		else if (dscontainable instanceof DSSubReport) {
			int subIdx = ((DSSubReport) dscontainable).getSubIdx();
			dssection.setDataStream(jqueryfloat.communicator.getDataStream(subIdx));
		}
		if (!isSuppressed(jrobjecttemplate, dssection, record, jqueryfloat.isNoRecord())) {
			// The query-float path is always vertical: horizontal is fixed to false, so only the height
			// is computed and set.
			boolean horizontal = false;
			int innerSize = horizontal ? dssection.getInnerWidth() : dssection
					.getInnerHeight();
			int size = innerSize != -1 ? innerSize : horizontal ? jrobjecttemplate.iNWidth
					: jrobjecttemplate.iNHeight;
			if (!cached) {
				Vector children = ((JetContainable) jrobjecttemplate)
						.getChildren();
				for (int k1 = 0; k1 < children.size(); k1++) {
					Object child = children.elementAt(k1);
					if (child instanceof JRObjectTemplate) {
						JRObjectTemplate childTemplate = (JRObjectTemplate) child;
						int startPos = 0x80000000;
						// Start positions come from the query float's own fldToX table with the
						// same meaning: -1 skips the child, and no entry gives Integer.MIN_VALUE.
						if (jqueryfloat.fldToX != null) {
							Integer integer = (Integer) jqueryfloat.fldToX.get(new Integer(childTemplate.hashCode()));
							if (integer != null)
								startPos = integer.intValue();
						}
						JRVisiableResult jrvisiableresult = null;
						if (startPos != -1) {
							jrvisiableresult = (JRVisiableResult) createJRObjectResult(
									jqueryfloat, childTemplate, record,
									dssection, startPos);
						}
						if (jrvisiableresult != null) {
							if (childTemplate.bFSuppressed)
								dssection
										.addMaySuppressedObj(jrvisiableresult);
							else if (childTemplate.bNSuppressed) {
								continue;
							}
							dssection.add(jrvisiableresult);
							Rectangle inner = jrvisiableresult
									.getInnerBounds();
							Rectangle bounds = new Rectangle(
									inner.x == -1 ? childTemplate.iNX
											: inner.x,
									inner.y == -1 ? childTemplate.iNY
											: inner.y,
									inner.width == -1 ? childTemplate.iNWidth
											: inner.width,
									inner.height == -1 ? childTemplate.iNHeight
											: inner.height);
							size = Math.max(size, horizontal ? bounds.x
									+ bounds.width : bounds.y
									+ bounds.height);
						}
					}
				}

			}
			if (horizontal)
				dssection.setWidth(size);
			else
				dssection.setHeight(size);
		}
		return dssection;
	}

	/**
	 * Builds one map area for one sub-group. Each property can be driven by a record column named
	 * in the property; otherwise it uses the template value or the sub-group's name. The child
	 * fields are the map's label, set to the sub-group name, and one field per summary whose value
	 * is the sub-group's aggregate.
	 */
	private static DSArea createArea(JReportEngine jreportengine,
			JetRptArea jrptarea, Record record, DSContainable dscontainable,
			Object obj, boolean fromData, Group group) throws UserException {
		JetRptMap jrptmap = (JetRptMap) jrptarea.getParent();
		JetRptMapTextField jsmalltextfield = jrptmap.getLabel();
		JetRptMapDBField macrofield[] = jrptmap.getSummaries();
		JetRptFormula jrptformula[] = new JetRptFormula[macrofield.length];
		// Each summary field is resolved in the universe by display name, falling back to the
		// ColumnName property's display name and then to an empty name; only formula resources
		// yield a formula, and summaries without one are left out of the area.
		for (int i = 0; i < jrptformula.length; i++) {
			JetRptDataSource jdatasource = jreportengine.reportPanel.getDataSource();
			String displayName = null;
			if (macrofield[i].sDisColumnName != null)
				displayName = macrofield[i].sDisColumnName;
			else if (macrofield[i].nameToProperty("ColumnName") != null)
				displayName = ((JetColumnName) macrofield[i].nameToProperty("ColumnName")).getDispName();
			else
				displayName = "";
			JetUResourceEntity jeturesourceentity = jreportengine.universe.getResourceByName(jdatasource.sNSourceName,jdatasource.sNQueryName, displayName);
			if (jeturesourceentity instanceof JetUFormula)
				jrptformula[i] = ((JetUFormula) jeturesourceentity).createJetRptFormula();
			else
				jrptformula[i] = null;
		}
		// The sub-group's name must be non-null; its string form names the area, labels it and
		// ends the anchor.
		String groupName = group.getGroupName().toString();
		DSArea dsarea = (DSArea) jreportengine.getRecycler().getResult(jrptarea.getObjectType());
		dsarea.setTemplate(jrptarea);
		dsarea.setTemplateIndex((short) jrptarea.getTemplateIndex());
		boolean altFromValues = false;
		Propertiable propertiable = jrptarea.getPropertyByName("Name");
		if (propertiable.isChangeByOther())
			dsarea.setName(record.getCell((String) propertiable.getObject())
					.toString());
		else
			dsarea.setName(groupName);
		propertiable = jrptarea.getPropertyByName("FillColor");
		if (propertiable.isChangeByOther()) {
			try {
				// Colours read from a column go through Integer.decode, which accepts decimal, 0x
				// or # hex and leading-0 octal; for example #FF0000 gives 16711680. A value it
				// cannot parse is logged and the colour is not changed.
				dsarea.setFillColor(Integer.decode(
						record.getCell((String) propertiable.getObject())
								.toString()).intValue());
			} catch (NumberFormatException _ex) {
				if (logger.isErrorEnabled()) {
					((Category) logger).error("", _ex);
				}
			}
		} else {
			Color color = jrptarea.fillColor.get();

			if (color != null) {
				dsarea.setFillColor(color.getRGB());
			}
		}
		propertiable = jrptarea.getPropertyByName("BoundaryColor");
		if (propertiable.isChangeByOther()) {
			try {
				dsarea
						.setBoundaryColor(Integer
								.decode(
										record.getCell(
												(String) propertiable.getObject())
												.toString()).intValue());
			} catch (NumberFormatException _ex) {
				if (logger.isErrorEnabled()) {
					((Category) logger).error("", _ex);
				}
			}
		} else {
			Color color1 = jrptarea.boundaryColor.get();
			if (color1 != null) {
				dsarea.setBoundaryColor(color1.getRGB());
			}
		}
		String link = jrptarea.link.get();
		if (jrptarea.getPropertyByName("Link").isChangeByOther())
			link = record.getCell(
					(String) jrptarea.getPropertyByName("Link").getObject())
					.toString();
		dsarea.setLink(link);
		// Alt text: a driving column wins; otherwise altContentType picks the group name or the
		// summary values, and any other value keeps the template's alt.
		String alt = jrptarea.alt.get();
		propertiable = jrptarea.getPropertyByName("Alt");
		if (propertiable.isChangeByOther())
			alt = record.getCell((String) propertiable.getObject()).toString();
		else {
			int contentType = jrptmap.altContentType.intValue();
			// 0: the area name, 1: the summary values
			if (contentType == 0)
				alt = groupName;
			else if (contentType == 1)
				altFromValues = true;
		}
		dsarea.setAlt(alt);
		dsarea.setBoundaryStyle(jrptarea.boundaryStyle.intValue());
		propertiable = jrptarea.getPropertyByName("BoundaryStyle");
		if (propertiable.isChangeByOther()) {
			String styleColumn = (String) propertiable.getObject();
			// Boundary style and width start from the template and are overwritten by a driving
			// column, whose text must parse as an integer; a NumberFormatException here is not
			// caught in this method.
			dsarea.setBoundaryStyle((new Integer(record.getCell(styleColumn).toString()))
					.intValue());
		}
		dsarea.setBoundaryWidth(jrptarea.boundaryWidth.get());
		propertiable = jrptarea.getPropertyByName("BoundaryWidth");
		if (propertiable.isChangeByOther()) {
			String widthColumn = (String) propertiable.getObject();
			dsarea.setBoundaryWidth((new Integer(record.getCell(widthColumn).toString()))
					.intValue());
		}
		// The label field is built with start position 0 and, if it is not suppressed, shows the
		// sub-group name.
		DSField dsfield = (DSField) createJRObjectResult(jreportengine,jsmalltextfield, record, dsarea, obj, 0);
		if (dsfield != null) {
			((DSLabel) dsfield).setText(groupName);
			dsarea.add(dsfield);
		}
		String values = "";
		for (int j = 0; j < macrofield.length; j++) {
			DSField dsfield1 = (DSField) createJRObjectResult(jreportengine, macrofield[j], record, dsarea, obj, 0);
			if (dsfield1 != null && jrptformula[j] != null) {
				
				// The aggregate descriptor is cloned before getAggValue, and the value is stored
				// on the field. With altFromValues, values 10 and 20 build 10,20, with a trailing
				// comma that is cut below.
				AggDesc aggdesc = (AggDesc) jrptformula[j].formulainfo.aggdesc.clone();
				DbValue dbvalue = group.getAggValue(aggdesc);
				((DSOtherField) dsfield1).setValue(dbvalue);
				dsarea.add(dsfield1);
				if (altFromValues)
					values = (new StringBuffer()).append(values)
							.append(dbvalue.toString()).append(',').toString();
			}
		}

		if (altFromValues)
			dsarea.setAlt(values.endsWith(",") ? values.substring(0, values.length() - 1) : values);
		// The anchor joins group names from the outermost named ancestor down to this sub-group,
		// separated by character 16, stopping at the first ancestor whose name is null. Example:
		// sub-group B under A under an unnamed root gives A, char 16, B. setAreaPages later
		// replaces it with a matching TOC anchor.
		Group ancestor = group;
		String anchor = group.getGroupName().toString();
		for (ancestor = ancestor.getParent(); ancestor != null
				&& ancestor.getGroupName() != null; ancestor = ancestor.getParent())
			anchor = (new StringBuffer()).append(ancestor.getGroupName().toString())
					.append((char) 16).append(anchor).toString();

		dsarea.setAnchor(anchor);
		return dsarea;
	}

	/**
	 * Wraps a group panel in a new DSGroup. A null panel still gets a DSGroup bound to a null
	 * template, with no template index.
	 */
	public static DSGroup createJRObjectResult(JetRptGroupPanel jrptgrouppanel,
			DSContainable dscontainable) throws UserException {
		DSGroup dsgroup = new DSGroup();
		dsgroup.setTemplate(jrptgrouppanel);
		if (jrptgrouppanel != null)
			dsgroup.setTemplateIndex((short) jrptgrouppanel.getTemplateIndex());
		if (dsgroup != null && dscontainable != null)
			dsgroup.setParent(dscontainable);
		return dsgroup;
	}

	/**
	 * Same as the group panel form, for a query float template.
	 */
	public static DSGroup createJRObjectResult(JetRptQueryFloat jrptqueryfloat,
			DSContainable dscontainable) throws UserException {
		DSGroup dsgroup = new DSGroup();
		dsgroup.setTemplate(jrptqueryfloat);
		if (jrptqueryfloat != null)
			dsgroup.setTemplateIndex((short) jrptqueryfloat.getTemplateIndex());
		if (dsgroup != null && dscontainable != null)
			dsgroup.setParent(dscontainable);
		return dsgroup;
	}

	/**
	 * A suppression formula takes precedence over the static flag. The no-record rule is applied
	 * only when noRecord is true and the first test did not already suppress, again formula before
	 * flag.
	 */
	private static final boolean isSuppressed(JRObjectTemplate jrobjecttemplate,
			JRVisiableResult jrvisiableresult, Record record, boolean noRecord) {
		boolean suppressed = false;
		if (!jrobjecttemplate.bFSuppressed)
			suppressed = jrobjecttemplate.bNSuppressed;
		else {
			suppressed = jrobjecttemplate
					.getSuppressed(jrvisiableresult, record);
		}
		if (!suppressed && noRecord) {
			if (!jrobjecttemplate.bFSuppressedIfNoRecords)
				suppressed = jrobjecttemplate.bNSuppressedIfNoRecords;
			else
				suppressed = jrobjecttemplate
						.getSuppressedIfNoRecords(jrvisiableresult, record);
		}
		return suppressed;
	}

	/**
	 * Gives each area a page number and anchor from the nodes of the given TOC node. Nodes are
	 * scanned from last to first, and the first whose anchor ends with the area's name wins, so an
	 * area named East also matches an anchor ending in NorthEast. An area with no match keeps its
	 * anchor and page.
	 */
	private static void setAreaPages(DSMap dsmap, TOCNode tocnode) {
		Vector areas = dsmap.getChildren();
		Node anode[] = tocnode.getNodes();
		for (int i = 0; i < areas.size(); i++) {
			DSArea dsarea = (DSArea) areas.elementAt(i);
			TOCNode node = null;
			for (int j = anode.length; --j >= 0;) {
				node = (TOCNode) anode[j];
				String anchor = node.getAnchor();
				if (anchor.endsWith(dsarea.getName())) {
					dsarea.setPageNum(node.getPage());
					dsarea.setAnchor(anchor);
					break;
				}
			}

		}

	}
	
	/**
	 * Takes a control result from the recycler and recomputes only the position and size values
	 * whose formula flags are set on the template.
	 */
	private static JRVisiableResult createControlResult(JReportEngine jrpengine, JetRptControl ocx, Record record,DSContainable dsc, 
			Object obj)throws UserException{
		JRVisiableResult jrp = (JRVisiableResult)jrpengine.getRecycler().getResult(ocx.getObjectType());
		jrp.setTemplate(ocx);	
		
		if (ocx.bFX)
			jrp.setX(ocx.getX(jrp, record));
		if (ocx.bFY)
			jrp.setY(ocx.getY(jrp, record));
		if (ocx.bFWidth)
			jrp.setWidth(ocx.getWidth(jrp, record));
		if (ocx.bFHeight)
			jrp.setHeight(ocx.getHeight(jrp, record));
	
		return jrp;
	}

	/**
	 * Builds a map for the current group in order: name and geometry, background image, zoom from
	 * image to map size, waiting for a MidGroup to finish, one area per matching sub-group and,
	 * when laid out by a page breaker inside a section, TOC page numbers for the areas. layoutArea
	 * reads the zoom stored on the map, so the image step must come before area creation.
	 */
	private static DSMap createMap(JReportEngine jreportengine,JetRptMap jrptmap, Record record, DSContainable dscontainable,Object obj) throws UserException {
		DSMap dsmap = (DSMap) jreportengine.getRecycler().getResult(jrptmap.getObjectType());
		dsmap.setTemplate(jrptmap);
		Vector subgroups = null;
		Group group = jreportengine.getCurrentGroup();
		DbValue dbvalue = group.getGroupName();
		String mapName = jrptmap.name.get();
		// With a group value, the map name gets it as a suffix, for example Map1 and West give
		// Map1_West, and the value is stored on the map.
		if (dbvalue != null) {
			mapName = (new StringBuffer()).append(mapName).append("_").append(dbvalue)
					.toString();
			dsmap.setValue(dbvalue.toString());
		}
		dsmap.setName(mapName);
		if (jrptmap.bFX)
			dsmap.setX(jrptmap.getX(dsmap, record));
		if (jrptmap.bFY)
			dsmap.setY(jrptmap.getY(dsmap, record));
		if (jrptmap.bFWidth)
			dsmap.setWidth(jrptmap.getWidth(dsmap, record));
		if (jrptmap.bFHeight)
			dsmap.setHeight(jrptmap.getHeight(dsmap, record));
		Image img = null;
		// The canvas serves as image observer and MediaTracker target; waitForID blocks until the
		// image finishes loading, and an interrupt ends the wait silently.
		Canvas canvas = new Canvas();
		boolean dataDriven = jrptmap.isData.get();
		if (dataDriven) {
			String columnName = (String) dsmap.getPropertyByName("ColumnName")
					.getObject();
			// For a data-driven map, the ColumnName property names a binary column holding the
			// image bytes; a null cell or empty bytes leave img null.
			if (columnName != null && columnName.length() > 0) {
				DbBinary dbbinary = (DbBinary) record.getCell(columnName);
				if (!dbbinary.isNull()) {
					byte bytes[] = dbbinary.get();
					int fileType = -1;
					if (bytes != null && bytes.length > 0)
						fileType = PictureFileFormatDetector.getPictureFileType(bytes);
					MediaTracker mediatracker = new MediaTracker(canvas);
					// The detector result picks the decoder: 0 goes to the AWT toolkit and 1 to
					// BitmapReader. Any other value, or empty bytes (fileType stays -1), leaves img null,
					// so the ImageSource property is used instead.
					if (fileType == 0)
						img = Toolkit.getDefaultToolkit().createImage(bytes);
					else if (fileType == 1) {
						BitmapReader bmpfile = BitmapReader
								.loadFromBMP(new DataInputStream(
										new ByteArrayInputStream(bytes)));
						if (bmpfile != null)
							img = canvas.createImage(bmpfile.getMemImgSrc());
					}
					if (img != null) {
						mediatracker.addImage(img, 0);
						try {
							mediatracker.waitForID(0);
						} catch (InterruptedException _ex) {
						}
					}
				}
			}
		}
		// Without an image from data, the ImageSource property supplies it; if that is also null,
		// both zooms stay 1.0.
		if (img == null) {
			img = (Image) dsmap.getPropertyByName(
					"ImageSource").getObject();
			MediaTracker mediatracker1 = new MediaTracker(canvas);
			if (img != null) {
				mediatracker1.addImage(img, 0);
				try {
					mediatracker1.waitForID(0);
				} catch (InterruptedException _ex) {
				}
			}
		}
		int screenDPI = HeadlessHelper.getScreenResolution();
		float wZoom = 1.0F;
		float hZoom = 1.0F;
		int height = dsmap.getHeight();
		int width = dsmap.getWidth();
		if (img != null) {
			int imgWidth = img.getWidth(canvas);
			int imgHeight = img.getHeight(canvas);
			// Zoom is the map size in units divided by the image size converted to units at screen
			// DPI. For example, an image half as wide as the map gives wZoom = 2. Without an image,
			// both zooms stay 1.0.
			wZoom = (new Integer(width)).floatValue() / Unit.convertPixelToUnit(imgWidth, screenDPI);
			hZoom = (new Integer(height)).floatValue() / Unit.convertPixelToUnit(imgHeight, screenDPI);
			dsmap.setWZoom(wZoom);
			dsmap.setHZoom(hZoom);
		}
		// hashtable maps sub-group names to sub-groups for static maps. subgroups stays null
		// unless the current group is a MidGroup, and while it is null no areas are built.
		Hashtable hashtable = new Hashtable();
		if (group instanceof MidGroup) {
			// wait until the group has been read completely
			synchronized (lock) {
				try {
					while (!group.isBreak())
						lock.wait(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		
				MidGroup mgroup = (MidGroup) group;
				subgroups = mgroup.getSubgroups();
				if (!dataDriven) {
					for (int i = 0; i < subgroups.size(); i++) {
						Group subgroup = (Group) subgroups.elementAt(i);
						hashtable.put(subgroup.getGroupName().toString(), subgroup);
					}
				}
			}
		int subgroupCount = subgroups != null ? subgroups.size() : 0;
		jrptmap.altContentType.intValue();
		JetRptArea areas[] = jrptmap.getAreas();
		JPageBreaker jpagebreaker = null;
		JHPageBreaker jhpagebreaker = null;
		if (obj instanceof JPageBreaker)
			jpagebreaker = (JPageBreaker) obj;
		else if (obj instanceof JHPageBreaker)
			jhpagebreaker = (JHPageBreaker) obj;
		// Static maps match areas to sub-groups by area name and stop at the first area with a
		// null name; areas with no sub-group of that name are skipped. The table is cleared
		// afterwards.
		if (subgroups != null && subgroupCount > 0 && areas.length > 0) {
			if (!dataDriven) {
				for (int j = 0; j < areas.length; j++) {
					JetRptArea jrptarea = areas[j];
					String areaName = jrptarea.name.get();
					if (areaName == null)
						break;
					Group subgroup = (Group) hashtable.get(areaName);
					if (subgroup != null) {
						String coordinates = (String) jrptarea.getPropertyByName("Coordinates").getObject();
						DSArea dsarea1 = createArea(jreportengine,
											jrptarea, record, dsmap, obj, false,subgroup);
							dsmap.add(dsarea1);
						layoutArea(dsarea1, false, coordinates);
					}
				}
				hashtable.clear();
			} else {
				// Data-driven maps use the first area as a template for every sub-group, but only
				// when its Name property equals the first sub-group's group-by name, ignoring
				// case. For each sub-group the first record is reached by following peek(0) down
				// nested groups, and its cell in the column named by Coordinates gives the
				// coordinates; the text null skips that sub-group.
				JetRptArea templateArea = areas[0];
				String templateName = (String) templateArea.getPropertyByName("Name").getObject();
				if (templateName.equalsIgnoreCase(((Group) subgroups.firstElement()).getGroupByName())) {
					for (int k3 = 0; k3 < subgroups.size(); k3++) {
						Group subgroup = (Group) subgroups.elementAt(k3);
						// descend to the first record of the group
						Object node = subgroup.peek(0);
						while (!(node instanceof Record)) node = ((Group) node).peek(0);
						if (node instanceof Record) {
							Record firstRecord = (Record) node;
							String coordinates = (String) templateArea.getPropertyByName("Coordinates").getObject();
							if (coordinates != null && coordinates.length() > 0) {
								DSArea dsarea = createArea(jreportengine,templateArea, firstRecord, dsmap, obj, true,subgroup);	
								coordinates = firstRecord.getCell(coordinates).toString();
								if (!coordinates.equalsIgnoreCase("null")) {
									dsmap.add(dsarea);
									layoutArea(dsarea, true, coordinates);
								}
							}
						}
					}
					Object node = jreportengine.getCurrentGroup().peek(0);
					while (!(node instanceof Record)) node = ((Group) node).peek(0);
				}
			}
		}
		// Page numbers come from the page breaker's TOC: a 516 section parent uses the root TOC; a
		// 518 parent walks up from the current TOC node one parent per level above the group's
		// index, for example from level 3 to group index 1 takes two steps.
		if (dscontainable instanceof DSSection
				&& (jpagebreaker != null || jhpagebreaker != null)) {
			int sectionType = ((DSSection) dscontainable).getObjectType();
			if (sectionType == 516)
				setAreaPages(dsmap, jpagebreaker != null ? jpagebreaker.rootToc: jhpagebreaker.rootNode);
			else if (sectionType == 518) {
				int groupIndex = jreportengine.getCurrentGroup().getGroupModel().getGroupIndex();
				TOCNode tocNode = jpagebreaker != null ? jpagebreaker.currentToc : jhpagebreaker.currentNode;
				for (int level = jpagebreaker != null ? jpagebreaker.tocLevel : jhpagebreaker.currentLevel; level > groupIndex; level--)
					tocNode = (TOCNode) tocNode.getParent();
				
				setAreaPages(dsmap, tocNode);
			}
		}
		return dsmap;
	}

	/**
	 * The category and series vectors are cloned before aliasing, so the property's own vectors
	 * are not altered. If either list changed, both aliased lists are stored and the alias flag is
	 * set; otherwise both are cleared to null.
	 */
	private static void applyChartAliases(Hashtable hashtable,
			DSChartPlatform dschartplatform) {
		Vector categories = (Vector) dschartplatform
				.getPropertyByName("Category").getNormalObject();
		Vector series = (Vector) dschartplatform
				.getPropertyByName("Series").getNormalObject();
		categories = categories != null ? (Vector) categories.clone() : null;
		series = series != null ? (Vector) series.clone() : null;
		boolean categoryChanged = replaceAliases(categories, hashtable);
		boolean seriesChanged = replaceAliases(series, hashtable);
		boolean changed = categoryChanged || seriesChanged;
		dschartplatform.setAlias(changed);
		if (changed) {
			dschartplatform.setAliasCategoryName(categories);
			dschartplatform.setAliasSeriesName(series);
		} else {
			dschartplatform.setAliasCategoryName(null);
			dschartplatform.setAliasSeriesName(null);
		}
	}

	/**
	 * Positions an area inside its map from a comma-separated coordinate list, then centres its
	 * fields. Data-driven coordinates are in pixels: they are scaled by the map zoom and converted
	 * to units at screen DPI, while template coordinates are only scaled. A token that fails to
	 * parse is logged, and it and every later entry stay 0.
	 */
	private static void layoutArea(DSArea dsarea, boolean fromData, String coordinates)
			throws UserException {
		JetRptArea jrptarea = (JetRptArea) dsarea.getTemplate();
		DSMap dsmap = (DSMap) dsarea.getParent();
		int screenDPI = HeadlessHelper.getScreenResolution();
		int onePixel = Unit.convertPixelToUnit(1, screenDPI);
		float wZoom = dsmap.getWZoom();
		float hZoom = dsmap.getHZoom();
		// padding is one and a half pixels in units, using integer division; for example, if one
		// pixel converts to 4 units, padding is 6.
		int padding = onePixel + onePixel / 2;
		StringTokenizer stringtokenizer = new StringTokenizer(coordinates, new String(","));
		int x = stringtokenizer.countTokens();
		int x_axis[] = new int[x];
		try {
			for (int j = 0; j < x; j++) {
				String token = stringtokenizer.nextToken();
				x_axis[j] = (new Integer(token.trim())).intValue();
			}
		} catch (NumberFormatException _ex) {
			if (logger.isErrorEnabled()) {
				((Category) logger).error("", _ex);
			}
		}
		int shapeType = jrptarea.type.intValue();
		if (fromData) {
			// the shape follows from the number of coordinates
			if (x == 3)
				shapeType = 2;
			else if (x == 4)
				shapeType = 1;
			else
				shapeType = 3;
		}
		dsarea.setShapeType(shapeType);
		switch (shapeType) {
		case 3:
			// Polygon: consecutive pairs are points, and an odd trailing value is ignored. Bounds
			// are the min and max of the scaled points, and points are stored relative to the
			// top-left. Example with zoom 1 from the template: (10,20), (30,5), (20,40) give X 10,
			// Y 5, relative points (0,15), (20,0), (10,35), and size 20 by 35 plus padding.
			int pointCount = x / 2;
			int minX = 0x7fffffff;
			int minY = 0x7fffffff;
			int maxX = 0x80000000;
			int maxY = 0x80000000;
			int points[][] = new int[pointCount][2];
			for (int i1 = 0; i1 < pointCount; i1++) {
				int idx = 2 * i1;
				int px = fromData ? Unit.convertPixelToUnit(Math.round(x_axis[idx]* wZoom), screenDPI): Math.round(x_axis[idx] * wZoom);
				int py = fromData ? Unit.convertPixelToUnit(Math.round(x_axis[idx + 1] * hZoom),screenDPI) : Math.round(x_axis[idx + 1] * hZoom);
				points[i1][0] = px;
				points[i1][1] = py;
				minX = Math.min(minX, px);
				minY = Math.min(minY, py);
				maxX = Math.max(maxX, px);
				maxY = Math.max(maxY, py);
			}

			for (int j1 = 0; j1 < pointCount; j1++) {
				points[j1][0] -= minX;
				points[j1][1] -= minY;
			}

			dsarea.setPolygon(points);
			dsarea.setX(minX);
			dsarea.setY(minY);
			dsarea.setWidth((maxX - minX) + padding);
			dsarea.setHeight((maxY - minY) + padding);
			break;

		case 1:
			// Rectangle: the four values are x, y, width and height; even positions are scaled by
			// wZoom and odd ones by hZoom, and the results are used directly with no padding.
			for (int k2 = 0; k2 < x_axis.length / 2; k2++) {
				int k3 = 2 * k2;
				x_axis[k3] = fromData ? Unit.convertPixelToUnit(Math.round(x_axis[k3] * wZoom), screenDPI) : Math.round(x_axis[k3] * wZoom);
				x_axis[k3 + 1] = fromData ? Unit.convertPixelToUnit(Math.round(x_axis[k3 + 1] * hZoom), screenDPI): Math.round(x_axis[k3 + 1] * hZoom);
			}

			dsarea.setX(x_axis[0]);
			dsarea.setY(x_axis[1]);
			dsarea.setWidth(x_axis[2]);
			dsarea.setHeight(x_axis[3]);
			break;

		case 2:
			// The radius uses the smaller zoom, so the circle stays round. For example, with wZoom =
			// 2, hZoom = 1.5 and radius 10, the radius becomes 15 and the bounds are a 30 by 30
			// square at center minus 15.
			float minZoom = wZoom;
			if (hZoom < minZoom)
				minZoom = hZoom;
			x_axis[0] = fromData ? Unit.convertPixelToUnit(Math
					.round(x_axis[0] * wZoom), screenDPI) : Math
					.round(x_axis[0] * wZoom);
			x_axis[1] = fromData ? Unit.convertPixelToUnit(Math
					.round(x_axis[1] * hZoom), screenDPI) : Math
					.round(x_axis[1] * hZoom);
			x_axis[2] = fromData ? Unit.convertPixelToUnit(Math
					.round(x_axis[2] * minZoom), screenDPI) : Math
					.round(x_axis[2] * minZoom);
			// The first two values are the centre and the third the radius, so the bounds span
			// twice the scaled radius.
			int diameter = x_axis[2] * 2;
			dsarea.setX(x_axis[0] - x_axis[2]);
			dsarea.setY(x_axis[1] - x_axis[2]);
			dsarea.setWidth(diameter);
			dsarea.setHeight(diameter);
			break;
		}
		Rectangle bounds = dsarea.getUnitBounds();
		Vector fields = dsarea.getChildren();
		if (bounds != null && fields != null && fields.size() > 0) {
			// center the label and summary fields inside the area
			int fieldCount = fields.size();
			int totalHeight = 0;
			int heights[] = new int[fieldCount];
			int areaWidth = bounds.width;
			int areaHeight = bounds.height;
			for (int k4 = 0; k4 < fieldCount; k4++) {
				DSField dsfield = (DSField) fields.elementAt(k4);
				int fieldX = 0;
				int fieldWidth = dsfield.getWidth();
				heights[k4] = dsfield.getHeight();
				totalHeight += heights[k4];
				// Horizontal example: area width 100 and field width 60 give X 20; a field of
				// width 120 gets X 0 and is narrowed to 100.
				fieldX = areaWidth <= fieldWidth ? 0 : (areaWidth - fieldWidth) / 2;
				dsfield.setX(fieldX);
				if (areaWidth < fieldWidth) {
					dsfield.setWidth(areaWidth);
				}
			}
			int y = 0;
			boolean spaced = false;
			int gap = 5;
			gap = Unit.convertPixelToUnit(gap, screenDPI);
			// Vertical centring keeps a 5-pixel gap, converted to units, between fields when
			// everything fits; for example, area height 100, two fields of 30 and a gap of 5 give
			// a start of 17 and the second field at 52. Otherwise the fields stack from 0 with no
			// gap.
			if (areaHeight >= totalHeight + gap * (fieldCount - 1)) {
				y = (areaHeight - totalHeight - gap * (fieldCount - 1)) / 2;
				spaced = true;
			}
			for (int j6 = 0; j6 < fieldCount; j6++) {
				DSField dsfield1 = (DSField) fields.elementAt(j6);
				dsfield1.setY(y);
				y += heights[j6] + (spaced ? gap : 0);
			}

		}
	}

	/**
	 * Creates an empty TOC result bound to its template; nothing from the engine or a record is
	 * read.
	 */
	public static DSTOC createDSTOC(JetRptTOC jrpttoc) throws UserException {
		DSTOC dstoc = new DSTOC();
		dstoc.setTemplate(jrpttoc);
		return dstoc;
	}

	/**
	 * Builds each child template of a container recursively, with the container as parent, and
	 * adds the non-null results; children that are not JRObjectTemplate are ignored.
	 */
	private static void addChildResults(JReportEngine jreportengine,
			JetContainable jcontainable, Record record,
			DSContainable dscontainable, Object obj)	throws UserException {
		Vector children = jcontainable.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JRObjectTemplate) {
				DSContainable dscontainable1 = dscontainable;					
				JRVisiableResult jrvisiableresult = (JRVisiableResult) createJRObjectResult(jreportengine,(JRObjectTemplate) child, record, dscontainable1, obj);					
				if (jrvisiableresult != null)
					dscontainable.add(jrvisiableresult);
			}			
		}
	}

	private static boolean replaceAliases(Vector names, Hashtable hashtable) {
		boolean replaced = false;
		int i = names == null ? 0 : names.size();
		for (int j = 0; j < i; j++) {
			String name = (String) names.elementAt(j);
			if (name != null && name.length() > 0) {
				ParamDesc paramdesc = (ParamDesc) hashtable.get(name.toUpperCase());
				// Names are looked up upper-cased. Only parameters whose getBeColumn() is 2 are
				// substituted. A null list gives false.
				if (paramdesc != null && paramdesc.getBeColumn() == 2) {
					// Replacement happens in place in the vector passed in, which
					// applyChartAliases has already cloned.
					names.setElementAt(paramdesc.inValue, j);
					replaced = true;
				}
			}
		}

		return replaced;
	}
	
	/**
	 * Four-argument overload with no page breaker: obj is null, the start position is
	 * Integer.MIN_VALUE, there is no denyInfo and setCurrent is true.
	 */
	public final static JRObjectResult createJRObjectResult(
			JReportEngine rptEngine, JRObjectTemplate template, Record record,
			DSContainable dsc) throws UserException {
		return createJRObjectResult(rptEngine, template, record, dsc, null,
				Integer.MIN_VALUE, null, true);
	}

}
