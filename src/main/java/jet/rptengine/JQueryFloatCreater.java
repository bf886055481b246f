/*
 * Builds the layout result for an embedded query float inside a report. generate finds or creates
 * the component query engine for the template, passes it link values taken from the parent record,
 * and runs it. It then either feeds every record to a cross tab creater or walks the group tree,
 * emitting group markers plus header, detail and footer sections. generate must set the section,
 * query, engine and rootNode fields before walkGroups runs. addGroupSection keeps a
 * table-of-contents tree in rootNode, currentNode and currentLevel to build each group's anchor
 * path, while addGroupFooter rebuilds the same kind of path from the group's parents.
 */
package jet.rptengine;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;

class JQueryFloatCreater {

	/**
	 * Joins each level's group value in anchor strings, e.g. root anchor "" plus separator plus
	 * "East".
	 */
	final char ANCHOR_SEPARATOR = 0x10;

	private JDSQueryFloat section = null;
	private JetRptQueryFloat queryTemplate = null;
	private JReportEngine engine;
	private JQueryFloat query;
	private int subIdx;
	private JCommunicator communicator;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JQueryFloatCreater.class.getName());
	private DbBuffer dbBuffer;
	private boolean cloned = false;

	/**
	 * Calls prepareFetchRecords first and finishFetchRecords last, and feeds firstRecord and every
	 * later record from next() until it returns null; query must be a JQueryCrossTab.
	 */
	private void fetchCrossTabRecords(JetRptCTCrossTab crossTab, Record firstRecord) throws UserException {
		// feed every cross tab record to the cross tab creater
		JCrossTabCreater crossTabCreater = (JCrossTabCreater) engine.communicator.getCreator(crossTab);
		crossTabCreater.prepareFetchRecords(firstRecord);

		JQueryCrossTab ctQuery = (JQueryCrossTab) query;
		Record rec = firstRecord;
		while (rec != null) {
			crossTabCreater.fetchNewRecord(rec);
			rec = ctQuery.next();
		}
		crossTabCreater.finishFetchRecords();
	}

	/**
	 * Depth-first traversal driven by group.fetch(), with groupStack holding the open groups from
	 * outermost to innermost.
	 */
	private void walkGroups(Group group) throws UserException {
		JetRptGroupPanel groupTemplate = null;
		Object obj = (Object) group;
		Record record = null;

		// track the group models from root to leaf
		Stack groupStack = new Stack();

		// Each fetched object is a Group (entering one or more new groups), a Record (another
		// detail row in the current group) or a GroupEnd (closing the current group).
		while (true) {
			if (obj instanceof Group) {
				// value fetched is group, not record, means we get in new group
				Vector v = new Vector();

				// fetch record down to get the first record
				while (!(obj instanceof Record)) {
					group = (Group) obj;
					v.addElement(obj);
					// track the group model
					groupStack.push(group);
					obj = group.fetch();
				}

				record = (Record) obj;
				query.setCurrentRecord(record);

				// by walking down to get the first record, we get into so
				// many groups
				// set every group properties and add group sections and header
				// sections
				// order big ==> small
				for (int i = 0; i < v.size(); i++) {
					group = (Group) v.elementAt(i);
					query.setCurrentGroup(group);
					groupTemplate = (JetRptGroupPanel) group.getGroupModel()
							.getModelCreater();
					addGroupSection(groupTemplate, group);
					addHeaders(groupTemplate);
				}

				addDetailRecord(record, groupTemplate, false);
			} else if (obj instanceof Record) {
				record = (Record) obj;
				addDetailRecord(record, groupTemplate, true);
			} else if (obj instanceof GroupEnd) {
				// Footer sections are placed before the closing group marker, mirroring the header
				// order.
				addGroupFooters(group, groupTemplate);

				// add group footer
				addGroupFooter(groupTemplate, group);

				// end group means go up one level in group hierarchy
				// this group model is finished
				if (groupStack.size() != 0
						&& groupStack.peek() == group) {
					groupStack.pop();
				}

				// An empty stack means the outermost group has ended and the traversal is done.
				if (groupStack.size() == 0)
					break; // we are out now

				group = (Group) groupStack.peek();
				query.setCurrentGroup(group);

				groupTemplate = (JetRptGroupPanel) group.getGroupModel()
						.getModelCreater();
			}

			// On a stop request the walk returns at once, so footers of still-open groups are not
			// emitted.
			if (engine.getStopObject().isStopped()) {
				return;
			}

			obj = group.fetch();
		}
	}

	private void addHeaderSections(JetRptGroupPanel groupTemplate, Record rec) throws UserException {
		// add header sections
		Vector v = null;

		// A null template selects the query's own compOrders, as processCrossTab does.
		if (groupTemplate != null) {
			v = groupTemplate.getHeaders();
		} else {
			v = query.compOrders;
		}

		int size = v.size();
		JRObjectTemplate template = null;
		for (int i = 0; i < size; i++) {
			template = (JetRptHeaderPanel) v.elementAt(i);

			// A header is skipped only when bNSuppressed is set and bFSuppressed is not.
			if (template.bFSuppressed || !template.bNSuppressed) {
				JDSSection jdss = (JDSSection) JRObjectResultCreater.createJRObjectResult(query, template,
								rec, this.section);
				addSection(jdss, rec);
			}
		}
	}

	private void addDetailSections(Record rec) throws UserException {
		Vector v = query.compPanels;
		int size = v.size();
		JRObjectTemplate template = null;
		for (int i = 0; i < size; i++) {
			template = (JetRptCompDetailPanel) v.elementAt(i);

			// Same suppression test as for headers, applied to each detail panel for every record.
			if (template.bFSuppressed || !template.bNSuppressed) {
				JDSSection jdss = (JDSSection) JRObjectResultCreater.createJRObjectResult(query,
								template, rec, this.section);
				addSection(jdss, rec);
			}
		}
	}

	private void addFooterSections(JetRptGroupPanel groupTemplate, Record rec) throws UserException {
		// add footer sections
		Vector v = null;

		// A null template selects the query's compSums.
		if (groupTemplate != null) {
			v = groupTemplate.getFooters();
		} else {
			v = query.compSums;
		}

		int size = v.size();
		JRObjectTemplate template = null;
		for (int i = 0; i < size; i++) {
			template = (JetRptFooterPanel) v.elementAt(i);

			if (template.bFSuppressed || !template.bNSuppressed) {
				JDSSection jdss = (JDSSection) JRObjectResultCreater.createJRObjectResult(query, template,
								rec, this.section);
				addSection(jdss, rec);
			}
		}
	}

	/**
	 * Adds a group-start marker (flag -1) and places a TOC node under the right parent, deriving
	 * the anchor from that parent's anchor.
	 */
	void addGroupSection(JetRptGroupPanel groupTemplate, Group group) throws UserException {
		DSGroup groupSection = null;
		if (groupTemplate != null)
			groupSection = JRObjectResultCreater.createJRObjectResult(groupTemplate, this.section);
		else
			groupSection = JRObjectResultCreater.createJRObjectResult(queryTemplate,
							this.section);
		DbValue groupValue = null;
		String groupBy = null;

		int groupOrder = group.getGroupModel().getGroupIndex();
		// Index 0 is the report level and reuses the root anchor without adding a TOC node.
		if (groupOrder == 0) { // report
			groupSection.setAnchor(rootNode.getAnchor());
			groupSection.setName("report");
		}

		if (groupOrder > 0) {
			groupValue = group.getGroupName();
			String value = groupValue == null ? "" : groupValue.toString();
			groupBy = group.getGroupByName();
			String anchor = null;
			TOCNode childNode = new TOCNode();
			// Level 1 always hangs off rootNode and resets currentLevel to 1.
			if (groupOrder == 1) { // direct from report group
				rootNode.add(childNode);
				// rootNode can't move to a leaf
				currentNode = childNode;
				currentLevel = 1;
				anchor = rootNode.getAnchor() + ANCHOR_SEPARATOR + value;
			} else if (groupOrder > currentLevel) { // increase one or more
													// levels
				anchor = currentNode.getAnchor() + ANCHOR_SEPARATOR + value;
				currentNode.add(childNode);
				currentNode = childNode;
				currentLevel = groupOrder;
			} else if (groupOrder == currentLevel) { // same level
				// A sibling is attached to currentNode's parent and takes the parent's anchor as
				// prefix.
				currentNode.getParent().add(childNode);
				anchor = ((TOCNode) currentNode.getParent()).getAnchor()
						+ ANCHOR_SEPARATOR + value;
				currentNode = childNode;
			} else if (groupOrder < currentLevel) { // decrease one or more
													// levels
				for (int i = currentLevel; i >= groupOrder; i--) {
					currentNode = (TOCNode) currentNode.getParent();
				}
				currentNode.add(childNode);
				DbValue tempValue = group.getGroupName();
				value = tempValue == null ? "" : tempValue.toString();
				anchor = currentNode.getAnchor() + ANCHOR_SEPARATOR + value;
				currentNode = childNode;
				currentLevel = groupOrder;
			}
			childNode.setAnchor(anchor);
			groupSection.setAnchor(anchor);
			childNode.setValue(value);
			groupSection.setName(groupBy);
			childNode.setImg("group.gif");
			childNode.setName(groupBy);
		}

		groupSection.setFlag(-1);
		section.add(groupSection);
	}

	/**
	 * A report parameter with the same name takes precedence over the record column; a cell value
	 * is cloned before use.
	 */
	private DbValue resolveValue(String colName, Record rec) {
		ParamDesc pd = engine.getParameter(colName);
		DbValue value = null;
		if (pd != null) {
			value = pd.getValue();
		} else {
			value = (DbValue) rec.getCell(colName).clone();
		}
		return value;
	}

	private final void addHeaders(JetRptGroupPanel groupTemplate) throws UserException {
		addHeaderSections(groupTemplate, query.getCurrentRecord());
	}
	
	public final void addGroupFooters(Group group, JetRptGroupPanel groupTemplate) throws UserException {
		addFooterSections(groupTemplate, query.getCurrentRecord());
	}

	private void addSection(DSSection section, Record record) throws UserException {
		// Stamps the record index before placement so the section can be tied back to its source
		// row.
		section.setRecordIndex(record.getRecordIndex());
		this.section.placeSection((JDSSection) section);
	}

	/**
	 * Adds a group-end marker (flag 1); unlike addGroupSection it rebuilds the anchor from the
	 * group's parent chain instead of the TOC tree.
	 */
	void addGroupFooter(JetRptGroupPanel groupTemplate, Group group) throws UserException {
		DSGroup groupSection = null;
		int order = group.getGroupModel().getGroupIndex();
		if (groupTemplate != null) {
			groupSection = JRObjectResultCreater.createJRObjectResult(groupTemplate, this.section);
		} else {
			groupSection = JRObjectResultCreater.createJRObjectResult(queryTemplate,
							this.section);
		}

		if (order == 0) { // report
			groupSection.setAnchor(rootNode.getAnchor());
			groupSection.setName("report");
		} else {
			String anchor = null;
			String anchorValue = group.getGroupName().toString();
			String groupBy = group.getGroupByName();
			if (order > 1) {
				Group g = group;
				// Prepends each ancestor's value until the report level, e.g. groups "East" then
				// "Retail" give root anchor + sep + "East" + sep + "Retail".
				while ((g = g.getParent()) != null && g.getGroupModel().getGroupIndex() > 0) {
					anchorValue = g.getGroupName().toString() + ANCHOR_SEPARATOR
							+ anchorValue;
				}
			}
			anchor = rootNode.getAnchor() + ANCHOR_SEPARATOR + anchorValue;
			groupSection.setAnchor(anchor);
			groupSection.setName(groupBy);
		}
		groupSection.setFlag(1);
		section.add(groupSection);
	}

	private void processCrossTab() throws UserException {
		// The first record comes from fetchRecord and the current group from fetch before all
		// records go to the cross tab creater; headers are then placed once, built from that first
		// record.
		JQueryCrossTab ctQuery = (JQueryCrossTab) query;
		Record firstRecord = ctQuery.fetchRecord();
		query.setCurrentGroup((Group) query.fetch());
		query.setCurrentRecord(firstRecord);

		fetchCrossTabRecords(queryTemplate.getCrossTab(), firstRecord);

		addHeaderSections(null, firstRecord);
	}

	private final void addDetailRecord(Record rec, JetRptGroupPanel groupTemplate, boolean clonePara) throws UserException {
		addDetailSections(rec);
	}

	// root node of group1
	TOCNode rootNode;
	TOCNode currentNode;
	int currentLevel;

	/**
	 * Returns null when the template is suppressed for the parent record, or when it is empty and
	 * bNSuppressEmpty is set.
	 */
	final JRObjectResult generate(JReportEngine engine, JetRptQueryFloat queryTemplate,
			Record parentRec) throws UserException {
		this.engine = engine;
		this.communicator = engine.communicator;

		engine.getCurrentGroup();
		SynRecord synRec = new SynRecord(engine, parentRec);

		// The result object is obtained from the engine's recycler by object type.
		section = (JDSQueryFloat) engine.getRecycler().getResult(queryTemplate.getObjectType());
		section.setTemplate(queryTemplate);

		if (!queryTemplate.getSuppressed(section, synRec)) {
			section.setHeight(0);

			String reportName = null;
			try {
				try {
					this.queryTemplate = queryTemplate;
					String parentName = (JetObject.getRoot(queryTemplate)).getInstName();
					String subname = queryTemplate.getInstName();
					// The component engine is registered under the parent instance name and the
					// template's instance name joined by "__".
					reportName = parentName + "__" + subname;

					this.subIdx = this.communicator.subIndex(reportName);
					this.query = communicator.getCompEngine(this.subIdx);
					query.pending = engine.dhtml;
				} catch (NullPointerException e) {
					// no component engine registered yet, create one
					String queryName = queryTemplate.getDataSource().sNSourceName;
					JavaFormula formula = engine.universe.loadJavaFormula(queryName);
					formula.params = engine.getJavaFormula().params;

					// The cross tab variant is chosen whenever the template has a cross tab, which
					// later selects processCrossTab over walkGroups.
					if (queryTemplate.getCrossTab() != null) {
						this.query = new JQueryCrossTab(engine.universe, queryTemplate,
								communicator, engine.singleThread, formula,engine.getStopObject());
					} else {
						this.query = new JQueryFloat(engine.universe, queryTemplate,
								communicator, engine.singleThread, formula,engine.getStopObject());
					}
					query.pending = engine.dhtml;
					// After registration subIdx is looked up again so that this branch matches the
					// lookup branch.
					int idx = communicator.getEngineIndex(engine);
					communicator.addComponentEngine(query, reportName, idx);
					queryTemplate.sNReport = reportName;
					subIdx = communicator.subIndex(reportName);

					query.setConnection(engine.strURL, engine.strUID,
							engine.strPSWD, engine.strJdbcDriver);
					// A live engine connection, when present, is passed in addition to the URL and
					// credentials.
					Connection cnn = engine.getConnection();
					if (cnn != null) {
						query.setConnection(cnn);
					}
					Locale locale = engine.getLocale();
					if (locale != null) {
						query.setLocale(locale);
					}
					query.setSystemVariable(engine.getSystemVariable());
					query.setPipe(engine.pipe);
				}

				this.section.setSubIdx(subIdx);
				query.setSecurityContext(engine.secCxt);
				query.deniedFlds = engine.deniedFlds;
				query.isDenyAll = engine.isDenyAll;
				query.doCLS = engine.doCLS;

				// set query main links, subColumn <--> value
				Hashtable ht = new Hashtable();
				Hashtable htParam = new Hashtable();
				Vector v = queryTemplate.getChildren();
				int size = v.size();
				Object obj = null;
				JetRptSubLink link = null;

				// Return-value links are skipped; parameter links are keyed by the upper-cased sub
				// column and go into both tables, while other links are keyed by the upper-cased
				// main column.
				for (int i = 0; i < size; i++) {
					obj = v.elementAt(i);
					if (obj instanceof JetRptSubLink
							&& !(obj instanceof JetRptSubReturnValue)) {
						link = (JetRptSubLink) obj;
						if (obj instanceof JetRptParamLink) {
							String m1 = link.sNSubColumn.toUpperCase();
							DbValue dv = resolveValue(link.sNMainColumn, synRec);
							ht.put(m1, dv);
							htParam.put(m1, dv);
						} else {
							ht.put(link.sNMainColumn.toUpperCase(), resolveValue(
											link.sNMainColumn, synRec));
						}
					}
				}
				// Sub links are set only when at least one link was found.
				if (ht.size() != 0)
					query.setSubLinks(ht, htParam);

				section.initialize(engine, query);

				dbBuffer = communicator.getDbBuffer(subIdx);
				// The section's first record index is the buffer end before this run, so it covers
				// only rows this query adds.
				int beginRow = dbBuffer.getCurrentEnd();

				section.setBegRecord(beginRow);

				query.runReport();
				Group group = (Group) query.fetch();
				communicator.addFault(subIdx, group);

				// loop over all the group records, group values are defined in
				// group,
				// the final record is defined in the record value
				if (query instanceof JQueryCrossTab)
					processCrossTab();
				else {
					rootNode = new TOCNode();
					// The root anchor joins the enclosing report's group values from outermost to
					// innermost, or is "" at report level.
					Group tGroup = this.engine.currentGroup;
					if (tGroup.getGroupModel().getGroupIndex() > 0) {
						String ss = tGroup.getGroupName().toString();
						Group g = tGroup;
						while ((g = g.getParent()) != null && g.getGroupModel().getGroupIndex() > 0) {
							ss = g.getGroupName().toString() + ANCHOR_SEPARATOR + ss;
						}
						rootNode.setAnchor(ss);
					} else
						rootNode.setAnchor("");
					currentNode = rootNode;
					walkGroups(group);
				}

				// The end record is the last record made current during the traversal.
				section.setEndRecord(query.getCurrentRecord().getRecordIndex());
				section.finishLayout();
			} catch (Exception e) {
				if (logger.isFatalEnabled())
					logger.fatal("", e);
				section.setError(true);
				if (e instanceof UserException)
					throw (UserException) e;
			}

			if (queryTemplate.bNSuppressEmpty && (query == null || query.noRecord)) {
				section = null; // suppress it
			}

			try {
				// Exceptions from clearing the query are ignored.
				query.clear();
			} catch(Exception e) {
			}
		}else{
			section = null;
		}
		return section;
	}
}
