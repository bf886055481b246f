/*
 * Breaks a report into pages by placing each section result at xOffset along the page and
 * advancing xOffset by the section's width, with a page break when the remaining room is too
 * small. The engine calls initialize and initRecord, then layoutSectionIfVisible or processSection
 * per section, with addGroup and addGroupEnd around groups, and finish last. A page begins in
 * beginPage, which sets the page number and places headers, and ends in endPage, which places
 * footers and attached shapes before comm.breakPage. Shared state covers sections crossing pages,
 * tiled detail sections, sections held for a kept-together group, the DHTML table of contents, and
 * map areas whose page numbers are filled in later.
 */
package jet.rptengine;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;

/**
 * 实现JetRPT 报表文档的分页.
 */
class JHPageBreaker {
	/**
	 * Control character placed between group names when addGroup and addGroupEnd build group
	 * anchor strings.
	 */
	final char ANCHOR_SEPARATOR = 0x10;

	private JetRptReportPanel reportPanel; // The report we are breaking
											// into pages

	private JCommunicator comm; // JCommunicator for output

	private JReportEngine engine; // the JReportEngine in use

	/**
	 * Maps a section template to a Vector of JetRptFormula; it stays null when the engine has no
	 * formula queue, and then execFormulas does nothing and returns false.
	 */
	private Hashtable sectionQueue; // section / formula queue

	/**
	 * Starts at 0 and is raised only by beginPage, so the first page is 1; each new value is
	 * copied into the __sys__PAGENUMBER formula variable.
	 */
	private transient int pageNumber; // The current page number

	/**
	 * Set by processSection before its first beginPage; while it is true, beginPage places no
	 * headers, finishSection places no footers, and placeSection measures free room against
	 * fullWidth.
	 */
	private transient boolean secondPass;

	/**
	 * True on a fresh page until a placed section or a tile flush advances xOffset; breaks are
	 * refused or skipped while it is true, so a section that cannot fit an empty page fails
	 * instead of looping.
	 */
	private transient boolean pageStart;

	private transient Record currentRecord; // The current record

	/**
	 * Created from the record model in initRecord and moved to each record index by execFormulas,
	 * so formulas read fields and write their results through this one record.
	 */
	private transient Record formulaRecord; // The current record used by
											// formula

	private transient DSSection currentSection = null;

	/**
	 * Page header panels from the report page; placed by placeHeaders on each page that begins
	 * outside the second pass.
	 */
	private transient Vector headers; // Page header areas

	/**
	 * Page footer panels; their visible, unsuppressed heights are taken off availHeight in
	 * initialize.
	 */
	private transient Vector footers; // Page footer areas

	/**
	 * Geometry objects whose shapes are created for every page in addElement; an object moves to
	 * deferredObjects while its shape runs on past the page end.
	 */
	private transient Vector bodyObjects = null; // body objects

	/**
	 * Geometry objects whose shape started on an earlier page and whose bottom attach section has
	 * not yet appeared; addElement moves one back to bodyObjects once its bottom is reached.
	 */
	private transient Vector deferredObjects = null; // objects attached to a
														// section not yet placed

	private transient Vector pendingSections = null; // all sections placed

	/**
	 * Reset to 0 on each page break and to baseX or a row end while tiling.
	 */
	private transient int xOffset; // Current X offset for placing the next
									// section

	private transient int availWidth; // Available drawable width

	/**
	 * Page height minus the footer heights; only the tile layout compares usedHeight against it.
	 */
	private transient int availHeight; // Available drawable height

	/**
	 * Unit page width; footers are placed backwards from it and split sections get fullWidth -
	 * xOffset as their room.
	 */
	private transient int fullWidth;

	/**
	 * Height already filled in the current tile column or row, reset to 0 on page breaks and
	 * flushes.
	 */
	private transient int usedHeight;

	/**
	 * -1 while no tile sequence is open, otherwise the xOffset at which the open sequence began.
	 */
	private transient int baseX;

	/**
	 * Widest section in the current tile column when tiling horizontally; xOffset moves by it when
	 * a column fills.
	 */
	private transient int colWidth;

	/**
	 * Tallest section in the current tile row when not tiling horizontally; usedHeight grows by it
	 * when a new row starts.
	 */
	private transient int rowHeight;

	/**
	 * Taken from the first tile section of a sequence: when true sections stack by height into
	 * columns, otherwise they line up by width into rows.
	 */
	private transient boolean tileHorizontal;

	/**
	 * Tile section that last overflowed; if the same one overflows again on a fresh page it can
	 * never fit and a UserException is thrown.
	 */
	private transient DSSection lastTileSection;

	/**
	 * Tile sections collected in placeSection; they get positions and reach the output only in
	 * flushTileSections.
	 */
	private transient Vector tileSections;

	/**
	 * Sections that run across pages or lie underneath others; a later sibling or descendant waits
	 * in placeSection until the entry has an end offset in keepHeights.
	 */
	private transient Vector splitSections;

	/**
	 * Sections whose remaining part layoutKeepSections places again at the start of each new page
	 * until it fits.
	 */
	private transient Vector keepTogether;

	/**
	 * Maps a section to the Integer offset where it ends on the current page; endPage clears it.
	 */
	private transient Hashtable keepHeights;

	/**
	 * Group panel whose first header started the current keep-together run; only its last footer
	 * ends the run through append.
	 */
	private transient JetRptGroupPanel keepGroup = null; // used for

													// group keep together

	private transient Vector suppressedSections = new Vector();

	/**
	 * While true, placed sections are collected in suppressedSections instead of going to the
	 * output.
	 */
	private transient boolean keepingGroup = false;

	/**
	 * Set when layoutSectionIfVisible sees a section of object type 516; afterwards finishSection
	 * sets underlayPending.
	 */
	private boolean hasTileDetail = false;

	/**
	 * Once set, each later finishSection of a first pass puts the current section's record back
	 * into its record model's buffer before laying out footers.
	 */
	private boolean underlayPending = false;

	/**
	 * Created only for DHTML output and handed to the communicator; finish attaches rootNode to
	 * it.
	 */
	private DSTOC toc;

	/**
	 * Root of the table of contents, valued with the report instance name; page and report headers
	 * and footers hang their anchored objects here.
	 */
	TOCNode rootNode;

	/**
	 * Node of the most recently started group; other sections hang their anchored objects under
	 * it.
	 */
	TOCNode currentNode;

	/**
	 * Group level of currentNode, compared with each new group's level in addGroup.
	 */
	int currentLevel;

	/**
	 * Group start markers from addGroup, held until the next visible section is added or
	 * addGroupEnd runs, so a marker lands on the page where the group's output begins.
	 */
	private Vector pendingGroups = new Vector();

	/**
	 * TOC nodes kept at the same indexes as pendingGroups; each gets the page number when its
	 * marker is emitted.
	 */
	private Vector pendingGroupNodes = new Vector();

	/**
	 * Copies with flag 0 of emitted group start markers; placeHeaders appends them on every new
	 * page until addGroupEnd removes the copy with the same anchor.
	 */
	private Vector clonedGroups = new Vector();

	/**
	 * Maps the group-by name of the next group level to a Vector of AreaInfo records for map areas
	 * placed in sections of object type 513 or 515.
	 */
	Hashtable areaInfos = new Hashtable();

	/**
	 * lastPage, lastRecordIndex and lastSection let execFormulas skip a section's formulas when
	 * the same record and section come again on a later page.
	 */
	int lastPage = 0;

	int lastRecordIndex = -1;

	JetRptSection lastSection;

	/**
	 * Lays out the page headers of the current page.
	 * 
	 * @exception UserException
	 *                if a header section cannot be created
	 */
	void layoutHeaders() throws UserException {
		// All header results are built before any is placed, so the fit check below covers the
		// headers together.
		Vector sections = new Vector();
		JDSSection section;

		// generate all header sections (but do not place)
		for (int i = 0; i < headers.size(); i++) {
			JetRptHeaderPanel hp = (JetRptHeaderPanel) headers.elementAt(i);
			section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					engine, hp, currentRecord, comm.getCurrentPage());

			calcSectionFormulas(section, currentRecord);
			section.setDataStream(comm.getDataStream(0));

			// Unlike placeHeaders, the suppression and blank checks here always ask the
			// formula-aware getters.
			if (hp.getSuppressed(section)) {
				// Skip suppressed sections
				continue;
			}

			if ((section.getChildren().size() == 0)
					&& hp.getSuppressBlankSection(section)) {
				// This section is totally blank, but the
				// property was set to suppress it anyway
				continue;
			}

			section.setX(xOffset);

			// Invisible and underlay headers get a position but do not advance xOffset, so the
			// next header starts at the same place.
			if (!hp.getInvisible(section) && !hp.getUnderlay(section)) {
				// If object is not invisible
				xOffset += section.getWidth();
			}

			sections.addElement(section);
		}

		// all headers can be placed in this page
		if (xOffset < availWidth) {
			for (int i = 0; i < sections.size(); i++) {
				add((JDSSection) sections.elementAt(i));
			}

			secondPass = false;
		} else {
			// Headers do not fit: the page is closed and a new one begun; with secondPass cleared,
			// beginPage inside layoutKeepSections places headers through placeHeaders.
			endPage(null);

			comm.breakPage();
			xOffset = 0;
			pageStart = true;
			secondPass = false;
			layoutKeepSections();
		}
	}

	private final void initFormulaVariables() {
		// Fetch and modified date and time are set only when the system variable holds a date,
		// otherwise those variables keep their earlier values; print date and time come from the
		// first data stream.
		engine.javaFormula.__sys__USERNAME.set(engine.getSystemVariable()
				.getUserName());

		if (engine.getSystemVariable().getFetchDate() != null) {
			engine.javaFormula.__sys__FETCHDATE.set(engine.getSystemVariable()
					.getFetchDate().getTime());
			engine.javaFormula.__sys__FETCHTIME.set(engine.getSystemVariable()
					.getFetchDate().getTime());
		}

		if (engine.getSystemVariable().getModifiedDate() != null) {
			engine.javaFormula.__sys__MODIFIEDDATE.set(engine
					.getSystemVariable().getModifiedDate().getTime());
			engine.javaFormula.__sys__MODIFIEDTIME.set(engine
					.getSystemVariable().getModifiedDate().getTime());
		}

		DSSubStream ds = (DSSubStream) comm.getDataStream(0);
		engine.javaFormula.__sys__PRINTDATE.set(ds.getPrintDate().getTime());
		engine.javaFormula.__sys__PRINTTIME.set(ds.getPrintDate().getTime());

		engine.javaFormula.__sys__PAGENUMBER.set(1L);
	}

	/**
	 * Sets the current page number on the area infos of the current group.
	 */
	void updateAreaPages() {
		// Area infos are stored under a group-by name; each one stored under the current group's
		// name gets the current page for the current group's value, once that group's marker
		// reaches a page.
		String groupName = engine.getCurrentGroup().getGroupByName();
		Vector set = (Vector) areaInfos.get(groupName);
		if (set == null)
			return;

		for (int i = 0; i < set.size(); i++) {
			AreaInfo ai = (AreaInfo) set.elementAt(i);
			ai.setPageByName(engine.getCurrentGroup().getGroupName().toString(), pageNumber);
		}
	}

	/**
	 * Finishes the last page and the report output.
	 * 
	 * @exception UserException
	 *                if the output cannot be finished
	 */
	void finish() throws UserException {
		// The TOC root is attached before the last page is closed; finishSection places the last
		// footers and shapes, then pages are broken, map page numbers resolved and the output
		// finished, and the TOC tree updated last.
		if (engine.isDHTML()) {
			toc.setTOCNode(rootNode);
		}
		finishSection();
		comm.breakPage();
		resolveAreaInfos();
		comm.finish();
		if (engine.isDHTML()) {
			rootNode.update();
		}
		// Emptied so a later report run on this breaker does not resolve stale map areas.
		areaInfos.clear();
	}

	public JHPageBreaker() {
	}

	/**
	 * 仅适用于有keep-together的情况
	 */
	private void layoutKeepSections() throws UserException {
		// Opens the new page first; each kept section's remaining length is its width minus the
		// part already output, where -1 means nothing was output yet.
		JDSSection section;
		beginPage();
		for (int i = 0; i < keepTogether.size(); i++) {
			section = (JDSSection) keepTogether.elementAt(i);

			boolean isHeader = section.getTemplate() instanceof JetRptReportHeaderPanel;
			// Example: width 300, 200 already output and xOffset 50 give length 100 and an end of
			// 150, stored in keepHeights if that fits within availWidth.
			int length = section.getWidth()
					- (section.getEndYOfLastPage() != -1 ? section
							.getEndYOfLastPage() : 0);

			int x = isHeader ? 0 : xOffset;
			// Report header sections are measured from 0, others from xOffset; a remainder that
			// still overflows is split again with fullWidth - xOffset of room.
			if ((x + length) > availWidth) {
				section.split(pageNumber, fullWidth - xOffset, false);
			} else {
				if (section.getEndYOfLastPage() != -1) {
					section.hsplit(pageNumber, fullWidth - xOffset, false);
				}
				keepHeights.put(section, new Integer(x + length));
			}

			DSSection split = (DSSection) section
					.getSplittedComponentInPage(pageNumber);
			split.setX(xOffset);
			add(section);
		}

		// Only sections that fit completely, and so got a keepHeights entry, leave keepTogether;
		// overflowing ones come back on the next page.
		for (Enumeration en = keepHeights.keys(); en.hasMoreElements();) {
			keepTogether.removeElement(en.nextElement());
		}
	}

	private final void calcSectionFormulas(JDSSection section, Record record) {
		// When formulas actually ran the result is marked calculated, which keeps placeSection
		// from running them again, and suppressObjs is called on it.
		if (execFormulas((JetRptSection) section.getTemplate(), record)) {
			section.setCalculated(true);
			section.suppressObjs();
		}
	}

	/**
	 * Examine a section to see if we should output it, and do so if we should.
	 * 
	 * @param section
	 *            JetRptSection The section to be laid out
	 * @exception UserException
	 *                if the section cannot be created or placed
	 */
	void layoutSection(JetRptSection section) throws UserException {
		// The result is built for the current record on the current output page and bound to the
		// first data stream before placement.
		JDSSection sres = (JDSSection) JRObjectResultCreater
				.createJRObjectResult(engine, section, currentRecord, comm
						.getCurrentPage());
		sres.setDataStream(comm.getDataStream(0));
		placeSection(sres);
	}

	/**
	 * Initializes the page breaker engine for a new report
	 * 
	 * @param engine
	 *            JReportEngine The report engine
	 * @exception UserException
	 *                if the engine cannot be initialized
	 */
	void initialize(JReportEngine engine) throws UserException {
		pageNumber = 0;
		pageStart = true;
		secondPass = false;
		currentRecord = null;

		this.engine = engine;
		this.reportPanel = engine.reportPanel;
		this.comm = engine.communicator;

		// The TOC object exists only for DHTML, but rootNode is built in every case because add
		// and addGroup use it.
		if (engine.isDHTML()) {
			toc = JRObjectResultCreater.createDSTOC(reportPanel.getTOC());
			this.comm.setDSTOC(toc);
		}

		rootNode = new TOCNode();
		rootNode.setValue(reportPanel.getInstName());
		rootNode.setImg("file_16.gif");

		currentNode = rootNode;

		initFormulaVariables();

		headers = reportPanel.getPage().getHeaders();
		footers = reportPanel.getPage().getFooters();

		// baseX -1 means no tile sequence is open.
		baseX = -1;
		xOffset = 0;
		usedHeight = 0;

		fullWidth = reportPanel.getPage().getUnitPageWidth();
		availWidth = fullWidth;

		availHeight = reportPanel.getPage().getUnitPageHeight();

		// Example: a page height of 1000 with visible footers of 50 and 30 leaves an availHeight
		// of 920.
		for (int i = 0; i < footers.size(); i++) {
			JetRptFooterPanel fp = (JetRptFooterPanel) footers.elementAt(i);

			// Adjust the available height by the height
			// of each footer page area.
			if (!fp.bNInvisible && !fp.bNSuppressed)
				availHeight -= fp.iNHeight;
		}

		splitSections = new Vector();
		keepTogether = new Vector();
		keepHeights = new Hashtable();

		// A shallow clone, so moving objects between bodyObjects and deferredObjects does not
		// change the report panel's own vector.
		bodyObjects = (Vector) reportPanel.getBodyObjects().clone();
		deferredObjects = new Vector(bodyObjects.size());

		pendingSections = new Vector();
		lastTileSection = null;
		tileHorizontal = false;
		tileSections = new Vector();
	}

	/**
	 * 判断宽度是否充足并分页
	 * 
	 * @param section
	 *            The section result to be laid out
	 * @exception UserException
	 *                if the section cannot be placed
	 */
	private void placeSection(JDSSection section) throws UserException {
		boolean suppressed = false;
		boolean blankSuppressed = false;
		boolean toSuppress = false;
		boolean toInvisible = false;

		int length = 0;

		// Sections controlled by page get their formulas before the suppression flags are read, so
		// formula-driven flags see the results.
		if (!section.isCalculated() && section.isControlByPage(sectionQueue)) {
			calcSectionFormulas(section, section.getRecordCal());
		}

		JetRptSection tempSection = (JetRptSection) section.getTemplate();

		// Each property follows one pattern: when the bF flag is set the value is evaluated
		// against this result, otherwise the static bN value is used.
		suppressed = tempSection.bFSuppressed ? tempSection
				.getSuppressed(section) : tempSection.bNSuppressed;

		blankSuppressed = tempSection.bFSuppressBlankSection ? tempSection
				.getSuppressBlankSection(section)
				: tempSection.bNSuppressBlankSection;

		toSuppress = suppressed
				|| (blankSuppressed && (section.getChildren().size() == 0));

		toInvisible = tempSection.bFInvisible ? tempSection
				.getInvisible(section) : tempSection.bNInvisible;

		if (!toSuppress && !toInvisible) {
			// A section waiting in splitSections holds back its siblings and descendants: without
			// an end offset it is still crossing pages, so the page breaks and placement retries;
			// otherwise xOffset jumps past its end.
			if (splitSections.size() > 0) {
				// A clone is walked because matching entries are removed and breakPage changes
				// these vectors.
				Vector tempQueue = (Vector) splitSections.clone();
				for (int i = 0; i < tempQueue.size(); i++) {
					JDSSection tempSec = (JDSSection) tempQueue.elementAt(i);
					if (tempSec.isSibling(section)
							|| tempSec.isDescendant(section)) {
						if (!keepHeights.containsKey(tempSec)) {
							breakPage(null);
							placeSection(section);
							return;
						}
						// Example: an underlay section ending at 300 with xOffset 120 moves
						// xOffset to 300.
						xOffset = Math.max(xOffset, ((Integer) keepHeights
								.get(tempSec)).intValue());
						keepHeights.remove(tempSec);
						splitSections.removeElement(tempSec);
					}
				}
			}

			boolean onNewPage = tempSection.bFOnNewPage ? tempSection
					.getOnNewPage(section) : tempSection.bNOnNewPage;

			// retainSections stops a second break when the section is placed again on the new
			// page; a held group is first pushed to a fresh page by addRecord.
			if (onNewPage && !pageStart && !section.retainSections) {
				if (keepingGroup)
					addRecord();

				breakPage(null);

				section.retainSections = true;
				placeSection(section);
				return;
			}

			// Only the part not yet output counts toward the space needed.
			length = section.getWidth()
					- (section.getEndYOfLastPage() != -1 ? section
							.getEndYOfLastPage() : 0);
		}

		// implement tile style page layout
		int freeWidth = (secondPass ? fullWidth : availWidth) - xOffset;

		JetRptSection templateSection = (JetRptSection) section.getTemplate();

		boolean underlay = templateSection.bFUnderlay ? templateSection
				.getUnderlay(section) : templateSection.bNUnderlay;
		boolean fillWholePage = templateSection.bFFillWholePage ? templateSection
				.getFillWholePage(section)
				: templateSection.bNFillWholePage;

		// Only results of object type 519, cast to a detail panel, with the tile flag set take
		// part in tiling.
		boolean isTileSection = templateSection.getObjectType() == 519
				&& ((JetRptDetailPanel) templateSection).bNTileDetailSection;

		// A non-tile section closes any open tile sequence by flushing it; the first tile section
		// of a sequence records baseX and the tiling direction.
		if (!isTileSection && (tileSections.size() > 0)) { // tile operations
			flushTileSections();
		} else if (isTileSection && !toSuppress && baseX == -1) {
			// start of a tile sequence
			colWidth = 0;
			rowHeight = 0;
			baseX = xOffset;
			tileHorizontal = templateSection.getTileHorizontal(section);
		}

		// A keep-together run starts only when the first header of a group panel with that flag is
		// placed away from a page start.
		if (!keepingGroup && !pageStart
				&& templateSection instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) templateSection.getParent();
			if (groupPanel.bNKeepGroupTogether
					&& groupPanel.getHeaders().firstElement().equals(templateSection)) {
				keepingGroup = true;
				keepGroup = groupPanel;
			}
		}

		if (length > freeWidth) {
			// Overflow, break page
			if (keepingGroup) {
				// do not allow this section to be placed until end of the
				// record
				suppressedSections.addElement(section);
				if (!isTileSection || tileHorizontal
						|| tileSections.size() == 0) {
					addRecord();
					return;
				}
			}

			if (isTileSection) {
				// this section caused an overflow
				if (lastTileSection == section) {
					if (pageStart)
						throw new UserException(JResource
								.getMessage("ENG_USER_EXP_PAGEBREAKER"));
					else if (!tileHorizontal) {
						rowHeight = Math.max(section.getHeight(), rowHeight);
					}
				}

				// Not tiling horizontally, a new row starts if the height allows: xOffset returns
				// to baseX, usedHeight grows by the finished row's height and placement retries.
				if (!tileHorizontal
						&& ((usedHeight + section.getHeight()) <= availHeight)) {
					// place on a new row
					lastTileSection = section;
					xOffset = baseX;
					usedHeight += rowHeight;
					rowHeight = 0;

					if (keepingGroup) {
						suppressedSections.removeElement(section);
					}

					placeSection(section);
				} else if (keepingGroup) {
					addRecord();
				} else {
					// append section to a new page
					lastTileSection = section;
					flushTileSections();
					breakPage(null);
					placeSection(section);
				}

				return;
			}

			// A non-tile section is split when it is at a page start, already partly output, or
			// allowed to cross pages; otherwise it moves whole to the next page.
			if (pageStart
					|| (section.getEndYOfLastPage() != -1)
					|| (templateSection.bFCanCrossPage ? templateSection
							.getCanCrossPage(section)
							: templateSection.bNCanCrossPage)) {
				try {
					section.split(pageNumber, freeWidth, false);
				} catch (UserException e) {
					// A split failure is final when no earlier page could help; otherwise the
					// section starts over on a new page.
					if (pageStart || section.getEndYOfLastPage() != -1) {
						throw e;
					} else {
						breakPage(null);
						placeSection(section);
						return;
					}

				}

				DSSection split = (DSSection) section
						.getSplittedComponentInPage(pageNumber);
				split.setX(xOffset);

				// An underlay part is added now and kept in keepTogether and splitSections so
				// layoutKeepSections continues it and siblings wait; otherwise breakPage adds this
				// part and the retry places the remainder.
				if (underlay) {
					add(section);
					keepTogether.addElement(section);
					splitSections.addElement(section);
				} else {
					breakPage(section);
					placeSection(section);
				}
			} else {
				breakPage(null);
				placeSection(section);
			}
		} else if (!toSuppress) {
			if (!toInvisible) {
				// place the section in a fitting width
				if (isTileSection) {
					// flush the tile sections to the page
					if (tileHorizontal) {
						// Horizontal tiling: a section too tall for the column starts a new column
						// at xOffset + colWidth. Example: availHeight 500, usedHeight 420 and
						// height 100 start a new column.
						if ((usedHeight + section.getHeight()) > availHeight) {
							usedHeight = 0;
							xOffset += colWidth;
							colWidth = 0;
							placeSection(section);
							return;
						}

						tileSections.addElement(section);
						usedHeight += section.getHeight();
						colWidth = Math.max(section.getWidth(), colWidth);
					} else {
						if ((usedHeight + section.getHeight()) > availHeight) {
							if (keepingGroup) {
								suppressedSections.addElement(section);
								addRecord();
							} else {
								flushTileSections();
								breakPage(null);
								placeSection(section);
							}

							return;
						}

						// this section can be accomodated in the tile
						tileSections.addElement(section);
						xOffset += section.getWidth();
						rowHeight = Math.max(section.getHeight(), rowHeight);
					}
				} else {
					// For a partly output section the length is just the new part. Example: an end
					// of 200 before and 260 after splitting gives 60.
					if (section.getEndYOfLastPage() != -1) {
						int lastLen = section.getEndYOfLastPage();
						section.split(pageNumber, freeWidth, false);
						length = section.getEndYOfLastPage() - lastLen;
					}

					DSSection sss = (DSSection) section
							.getSplittedComponentInPage(pageNumber);
					sss.setX(xOffset);

					// An underlay section does not advance xOffset; its end in keepHeights lets a
					// later sibling or descendant jump past it.
					if (underlay) {
						keepHeights.put(section, new Integer(xOffset + length));

						if (!splitSections.contains(section)) {
							splitSections.addElement(section);
						}
					} else {
						pageStart = false;
						// fillWholePage sets xOffset to availWidth, so any following section
						// overflows and starts a new page.
						xOffset = fillWholePage ? availWidth : (xOffset + length);
					}
				}
			} else if (isTileSection) { // turn visible into invisible
				// Invisible tile sections stay in the tile list; flushTileSections gives them no
				// position but still adds them.
				tileSections.addElement(section);
			}

			// Held group sections are collected instead of output, and tile sections reach the
			// output only when flushed.
			if (keepingGroup) {
				suppressedSections.addElement(section);
			} else if (!isTileSection) {
				add(section);
			}
		}

		// The last footer of the held group ends the run and adds the held sections to the current
		// page.
		if (keepingGroup && templateSection instanceof JetRptGroupFooterPanel) {
			JetRptBreakContainer groupPanel = (JetRptGroupPanel) templateSection
					.getParent();
			if (keepGroup == groupPanel && groupPanel.getFooters().lastElement() == templateSection) {
				append();
			}

		}

		if (keepingGroup && fillWholePage)
			addRecord();

		// calculate the formulas of this section if not done yet
		if (!section.isCalculated()) {
			calcSectionFormulas(section, section.getRecordCal());
		}
	}

	/**
	 * 对数据进行计算,并记入缓冲区
	 * 
	 * @param section
	 */
	final boolean execFormulas(JetRptSection section, Record record) {
		// Returns true only when formulas ran, which calcSectionFormulas uses to mark the section
		// calculated.
		if (sectionQueue == null)
			return false;

		Vector formulas = (Vector) sectionQueue.get(section);
		if (formulas == null)
			return false;

		int formulaCount = formulas.size();
		JetRptFormula formula;
		int recordIndex = record.getRecordIndex();
		// With the same record, a section skips its formulas on a page other than where the record
		// was first evaluated. Example: record 5 for section S on page 2, then S with record 5 on
		// page 3 returns false.
		if (lastRecordIndex == recordIndex) {
			if (lastPage != pageNumber && lastSection == section) {
				return false;
			}
			lastSection = section;
		} else {
			lastRecordIndex = recordIndex;
			lastPage = pageNumber;
			lastSection = section;
		}

		// Each formula result is written back into formulaRecord with update, so later formulas in
		// the list read it.
		formulaRecord.setRecordIndex(recordIndex);
		formulaRecord.refresh(false);

		// The shared formula environment is locked while the record and system variables are set
		// and the formulas run.
		synchronized (engine.javaFormula) {
			engine.javaFormula.setEnvironment(formulaRecord);
			// Record numbers are shown 1-based while record indexes start at 0.
			engine.javaFormula.__sys__RECORDNUMBER.set(recordIndex + 1);

			engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer()
					.getTotalRecords());
			engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine
					.getDataBuffer().getTotalFetchedRecords());

			// formulas using the next or previous record run first
			for (int i = 0; i < formulaCount; i++) {
				formula = (JetRptFormula) formulas.elementAt(i);
				if (formula.isNextPrev()) {
					formula.exec(engine.javaFormula);
					formulaRecord.update(formula.getColDesc());
				}
			}
			for (int i = 0; i < formulaCount; i++) {
				formula = (JetRptFormula) formulas.elementAt(i);
				if (!formula.isNextPrev()) {
					formula.exec(engine.javaFormula);
					formulaRecord.update(formula.getColDesc());
				}
			}
		}
		return true;
	}

	/**
	 * Adds TOC nodes for the anchored visible objects of a container.
	 */
	private void buildToc(DSContainer section, TOCNode parentNode) {
		if (section instanceof JDSSection) {
			JDSSection dom = (JDSSection) section;
			// Sections kept in splits contribute only their part on the current page.
			if (dom.keepSplits) {
				section = dom.takeSectionInPage(pageNumber);
			}
		}

		TOCNode node;
		Vector vec = section.getChildren();
		int size = vec.size();
		String name = null;
		JRObjectTemplate template;
		JRVisiableResult object;
		int objectType;
		for (int i = 0; i < size; i++) {
			Object obj = vec.elementAt(i);
			// Only visible results are entered; a hidden object is skipped along with its
			// children.
			if (obj instanceof JRVisiableResult) {
				object = (JRVisiableResult) obj;
				template = (JRObjectTemplate) object.getTemplate();
				boolean hide = template.bFInvisible ? template
						.getInvisible(object) : template.bNInvisible;
				if (hide) {
					continue;
				}
			} else {
				continue;
			}

			// An anchored object gets its own node whose name and icon depend on the object type;
			// container types recurse with that node as parent.
			JetBoolean jb = (JetBoolean) object.getPropertyByName("TOCAnchor");
			if (jb.get()) {
				node = new TOCNode();
				objectType = object.getObjectType();
				switch (objectType) {
				case 33:
				case 34:
				case 36:
				case 37:
				case 40:
				case 71:
				case 128:
				case 129:
					name = (String) object.getPropertyByName("Name_")
							.getObject();

					node.setValue(name);
					if (objectType == 34) {
						node.setImg("crosstable.gif");
						buildToc((DSCrossTab) object, node);
					} else if (objectType == 71) {
						node.setImg("chart.gif");
						buildToc((DSChartPlatform) object, node);
					} else if ((objectType == 128)
							|| (objectType == 129)) {
						node.setImg("image.gif");
					} else if (objectType == 40) {
						node.setImg("map.gif");
					} else if (objectType == 36) {
						node.setImg("text.gif");
						buildToc((DSTextObj) object, node);
					} else if ((objectType == 33)
							|| (objectType == 37)) {
						node.setImg("subreport.gif");
						buildToc((DSSubReport) object, node);
					}
					break;
				case 257:
				case 261:
				case 265:
					name = ((DSField) object).toString();
					node.setValue(name);
					if (objectType == 261) {
						node.setImg("parameter.gif");
					} else {
						node.setImg("label.gif");
					}
					break;
				case 258:
				case 260:
				case 263:
				case 264:
				case 272:
					name = ((DSField) object).getText();
					node.setValue(name);
					if ((template instanceof JetRptSystemField)
							&& (((JetRptSystemField) template).iNFieldType == 13)) {
						DSField field = (DSField) object;
						node.setField(field);
					}
					if (objectType == 260) {
						node.setImg("sysfield.gif");
					} else {
						DSTemplatible objTemplate = object.getTemplate();
						if (objTemplate instanceof JetRptDBField) {
							JetRptDBField dbField = (JetRptDBField) objTemplate;
							String fieldName;
							String func;
							if (objTemplate instanceof JetRptCTHdDBField) {
								JetRptCTHdDBField cthdbField = (JetRptCTHdDBField) objTemplate;
								fieldName = cthdbField.getFldName();
								func = dbField.getFunction();
							} else if (objTemplate instanceof JetRptCTAggField) {
								JetRptCTAggField aggField = (JetRptCTAggField) objTemplate;
								String instName = aggField.getInstName();
								// The instance name is split at its last underscore and the
								// function loses any digits from its second character on. Example:
								// "Amount_Sum2" gives field "Amount" and function "Sum".
								int pos = instName.lastIndexOf("_");

								fieldName = instName.substring(0, pos);
								func = instName.substring(pos + 1);
								for (int i2 = 1; i2 < func.length(); i2++) {
									if (Character.isDigit(func.charAt(i2))) {
										func = func.substring(0, i2);
										break;
									}
								}

							} else {
								fieldName = dbField.getFldName();
								func = dbField.getFunction();
							}

							if (func == null) {
								node.setImg("dbfield.gif");
								node.setName(fieldName);
							} else {
								node.setImg("sum.gif");
								node.setName(func + " of " + fieldName);
							}
						} else if (objTemplate instanceof JetRptCTHdTextField) {
							node.setImg("label.gif");
						}
					}
					break;
				case 4096:
					name = (String) object.getPropertyByName("Name_")
							.getObject();
					node.setValue(name);
					node.setImg("udo.gif");
					break;
				default:
					break;
				}
				// Node and object get the same anchor, the parent's anchor followed by the name.
				node.setPage(pageNumber);
				node.setAnchor(parentNode.getAnchor() + name);
				object.setAnchor(parentNode.getAnchor() + name);
				parentNode.add(node);
			} else {
				// A non-anchored container is still searched, and its anchored children join the
				// same parent node.
				objectType = object.getObjectType();
				switch (objectType) {
				case 36:
					buildToc((DSTextObj) object, parentNode);
					break;
				case 34:
					buildToc((DSCrossTab) object, parentNode);
					break;
				case 71:
					buildToc((DSChartPlatform) object, parentNode);
					break;
				default:
					break;
				}

				// section types
				if ((objectType & 0x200) == 0x200) {
					buildToc((DSSection) object, parentNode);
				}
			}
		}
	}

	/**
	 * 分页逻辑处理
	 * 
	 * @param gp
	 *            the group panel
	 * @param gm
	 *            the group that begins
	 * @exception UserException
	 *                if the group result cannot be created
	 */
	public void addGroup(JetRptGroupPanel gp, Group gm) throws UserException {
		JetRptGroupHeaderPanel hd = null;
		// Groups of level 0 get no marker or node.
		int grpLvl = gm.getGroupModel().getGroupLevel();

		if (grpLvl > 0) {
			String parentID = null;
			String groupID = gm.getGroupName().toString();
			String groupName = gm.getGroupByName();
			DSGroup group = null;
			TOCNode node = new TOCNode();
			group = JRObjectResultCreater.createJRObjectResult(gp, comm.getCurrentPage());

			// Level 1 hangs under the root, a deeper level under currentNode, an equal level
			// beside it; a shallower level climbs currentLevel - grpLvl + 1 parents. Example: from
			// level 3 to level 2, two climbs reach the level-1 node, which receives the new node.
			if (grpLvl == 1) {
				parentID = groupID;
				rootNode.add(node);
				currentNode = node;
				currentLevel = 1;
			} else if (grpLvl > currentLevel) {
				parentID = currentNode.getAnchor() + ANCHOR_SEPARATOR + groupID;
				currentNode.add(node);
				currentNode = node;
				currentLevel = grpLvl;
			} else if (grpLvl == currentLevel) {
				TOCNode sibling = (TOCNode) currentNode.getParent();
				sibling.add(node);
				parentID = ((TOCNode) currentNode.getParent()).getAnchor()
						+ ANCHOR_SEPARATOR + groupID;
				currentNode = node;
			} else if (grpLvl < currentLevel) {
				for (int i = currentLevel; i >= grpLvl; i--) {
					currentNode = (TOCNode) currentNode.getParent();
				}
				currentNode.add(node);
				groupID = engine.currentGroup.getGroupName().toString();
				parentID = currentNode.getAnchor() + ANCHOR_SEPARATOR + groupID;
				currentNode = node;
				currentLevel = grpLvl;
			}

			// Start markers carry flag -1; end markers get 1 and the per-page copies 0.
			group.setFlag(-1);
			node.setAnchor(parentID);
			group.setAnchor(parentID);

			node.setValue(groupID);
			node.setImg("group.gif");
			node.setName(groupName);
			group.setName(groupName);
			// Held until the next visible section is added, so the marker lands on the page where
			// the group's output begins.
			pendingGroups.addElement(group);
			pendingGroupNodes.addElement(node);

		}
	}

	void resolveAreaInfos() throws UserException {
		// Area infos are kept under the next group level's name; with no next group model there is
		// nothing to resolve.
		GroupModel cm = engine.getCurrentGroup().getGroupModel();
		GroupModel nm = null;
		if (cm == null || (nm = cm.nextGroupModel()) == null) {
			return;
		}
		String groupName = nm.getGroupByName();

		Vector set = (Vector) areaInfos.remove(groupName);
		if (set == null) {
			return;
		}

		Hashtable subSets = new Hashtable();

		// Area infos are grouped by page number, positions[0], so each page is fetched once.
		for (int i = set.size(); --i >= 0;) {
			AreaInfo ai = (AreaInfo) set.elementAt(i);
			Integer key = new Integer(ai.positions[0]);
			Vector subSet = (Vector) subSets.get(key);
			if (subSet == null) {
				subSet = new Vector();
				subSets.put(key, subSet);
			}
			subSet.addElement(ai);
		}
		set.removeAllElements();

		for (Enumeration en = subSets.elements(); en.hasMoreElements();) {
			Vector subSet = (Vector) en.nextElement();
			DSPage page;
			DSMap map;
			AreaInfo ai = (AreaInfo) subSet.elementAt(0);
			int pageNum = ai.positions[0];
			boolean byValue = comm.isInMemory(pageNum);
			page = comm.getPage(pageNum);

			// positions[1] is the section's index among the page's children and positions[2] the
			// map's index within that section; applyPageNums fills in the map's children.
			map = (DSMap) ((DSSection) page.getChildren().elementAt(
					ai.positions[1])).getChildren().elementAt(ai.positions[2]);
			ai.applyPageNums(map.getChildren());

			for (int i = subSet.size(); --i > 0;) {
				ai = (AreaInfo) subSet.elementAt(i);
				map = (DSMap) ((DSSection) page.getChildren().elementAt(
						ai.positions[1])).getChildren().elementAt(
						ai.positions[2]);
				ai.applyPageNums(map.getChildren());
			}
			subSet.removeAllElements();
			// Pages no longer in memory are written back through the communicator, with an
			// IOException wrapped in a UserException.
			if (!byValue) {
				try {
					comm.update(page);
				} catch (IOException e) {
					throw new UserException(e.getMessage());
				}
			}
		}
	}

	/**
	 * Starts a new page.
	 * 
	 * @exception UserException
	 *                if the page headers cannot be placed
	 */
	private void beginPage() throws UserException {
		pageNumber++;

		engine.javaFormula.__sys__PAGENUMBER.set(pageNumber);

		// Place the page header if not a second pass
		if (!secondPass)
			placeHeaders();
	}

	/**
	 * Ends the current page and starts the next one.
	 * 
	 * @param lastSection
	 *            section to add before the page ends, or null
	 * @exception UserException
	 *                if the page cannot be broken
	 */
	private void breakPage(JDSSection lastSection) throws UserException {
		// The old page is completed first with footers and shapes, then offsets reset and the new
		// page opens in layoutKeepSections, which also continues kept sections.
		endPage(lastSection);
		comm.breakPage();
		xOffset = 0;
		baseX = -1;
		usedHeight = 0;
		pageStart = true;
		layoutKeepSections();
	}

	/**
	 * Places the page footers and the body shapes of the current page.
	 * 
	 * @exception UserException
	 *                if a footer or shape cannot be created
	 */
	private void finishSection() throws UserException {
		if (!secondPass) {
			// Footers are built from the record of the last section added to the page.
			Record record = currentSection.getRecordCal();

			if (underlayPending) {
				record.getRecordModel().getDbBuffer().addRecord(record);
			}
			layoutFooters(record);
			if (hasTileDetail) {
				underlayPending = true;
			}
		}

		// Shapes are left out only when the report has no records and compression of that case is
		// on.
		if (!engine.isNoRecord() || !engine.bCompressNoRecord) {
			addElement();
		}
	}

	/**
	 * Appends the part of a section in the current page to the output.
	 * 
	 * @param section
	 *            the section to append
	 */
	private void add(JDSSection section) {
		// Only the part of a split section that belongs to the current page is recorded and
		// appended.
		currentSection = (DSSection) section.getSplittedComponentInPage(pageNumber);
		JRObjectTemplate template = (JetRptSection) section.getTemplate();
		boolean toSuppress = template.bFInvisible ? template
				.getInvisible(section) : template.bNInvisible;
		// Objects of page and report headers and footers hang under the TOC root, all others under
		// the current group's node.
		if (engine.isDHTML()) {
			if ((template instanceof JetRptPageHeaderPanel)
					|| (template instanceof JetRptPageFooterPanel)
					|| (template instanceof JetRptReportHeaderPanel)
					|| (template instanceof JetRptReportFooterPanel)) {
				buildToc(section, rootNode);
			} else {
				buildToc(section, currentNode);
			}
		}

		int cnt = pendingGroups.size();
		// Pending group start markers go out just before the first visible section that is not a
		// page footer, with their nodes set to this page.
		if (!toSuppress && (cnt > 0)
				&& !(template instanceof JetRptPageFooterPanel)) {
			TOCNode tocNode = null;
			DSGroup group = null;
			for (int i = 0; i < cnt; i++) {
				tocNode = (TOCNode) pendingGroupNodes.elementAt(i);
				tocNode.setPage(pageNumber);
				group = (DSGroup) pendingGroups.elementAt(i);
				comm.append(group);
				DSGroup ng = (DSGroup) group.clone();
				ng.setFlag(0);
				clonedGroups.addElement(ng);
			}
			pendingGroups.removeAllElements();
			pendingGroupNodes.removeAllElements();
			updateAreaPages();
		}
		comm.append(currentSection);

		pendingSections.addElement(currentSection);
		int type = template.getObjectType();
		// remember the map areas of the section for the page numbers of the
		// next group level
		if (type == 513 || type == 515) {
			Vector children = currentSection.getChildren();
			GroupModel cm = engine.getCurrentGroup().getGroupModel();
			GroupModel nm = null;
			if (cm == null || (nm = cm.nextGroupModel()) == null) {
				return;
			}
			String groupName = nm.getGroupByName();

			// The section was just appended, so it is the last child of the current page.
			int pageIndex = comm.getCurrentPage().getChildren().size() - 1;

			for (int i = 0; i < children.size(); i++) {
				JRObjectResult obj = (JRObjectResult) children.elementAt(i);
				if (obj instanceof DSMap) {
					Vector set = (Vector) areaInfos.get(groupName);
					if (set == null) {
						set = new Vector();
						areaInfos.put(groupName, set);
					}
					set.addElement(new AreaInfo(pageNumber, pageIndex, i,
							((DSMap) obj).getChildren()));
				}
			}
		}
	}

	void setCurrentRecord(Record record) {
		this.currentRecord = record;
	}

	/**
	 * 初始化
	 * 
	 * @param model jet.connect.DbRecordModel
	 */
	void initRecord(DbRecordModel model) {
		// Without a formula queue sectionQueue stays null and no formula record is created.
		if (this.engine.formulaQueue != null) {
			sectionQueue = engine.formulaQueue.getSectionQueue();
			formulaRecord = model.createRecord();
		}
	}

	/**
	 * Appends the shapes attached to the sections of the current page.
	 * 
	 * @exception UserException
	 *                if a shape cannot be created
	 */
	private void addElement() throws UserException {
		Vector visit = null;

		// visit the deferred objects
		visit = (Vector) deferredObjects.clone();
		// A deferred shape is drawn again on this page; if its bottom attach section appears and
		// its bottom position lies within that section, the shape ends here and the object returns
		// to bodyObjects.
		for (int i = 0; i < visit.size(); i++) {
			JetRptGeometryObject geo = (JetRptGeometryObject) visit.elementAt(i);
			DSShape shape;
			shape = (DSShape) JRObjectResultCreater.createJRObjectResult(
					engine, geo, null, comm.getCurrentPage());

			JetRptSection bottomAttachSection;
			bottomAttachSection = (JetRptSection) geo.oNBottomAttach;
			Vector children = comm.getCurrentPage().getChildren();
			for (int j = 0; j < children.size(); j++) {
				Object child = children.elementAt(j);
				if (child instanceof DSSection) {
					DSSection section = (DSSection) child;
					if (section.getTemplate() == bottomAttachSection) {
						// A section's start position plus its width gives its end along the page.
						int y = section.getStartXPos() + section.getWidth();
						if (geo.iNBottomAttachPosX <= y) {
							shape.setBottomAttachIndex(j);
							// placed in this page, so move to the body
							deferredObjects.removeElement(geo);
							bodyObjects.addElement(geo);
						}
						break;
					}
				}
			}

			comm.append(shape);
		}

		// visit the body association shapes
		visit = (Vector) bodyObjects.clone();
		for (int i = 0; i < visit.size(); i++) {
			JetRptGeometryObject geo = (JetRptGeometryObject) visit.elementAt(i);
			DSShape shape = null;
			JRObjectTemplate topAttachSection = (JetRptSection) geo.oNTopAttach;
			JRObjectTemplate bottomAttachSection = (JetRptSection) geo.oNBottomAttach;
			boolean binded = false;
			int bindIndex = -1;

			Vector children = comm.getCurrentPage().getChildren();

			for (int j = 0; j < children.size(); j++) {
				Object child = children.elementAt(j);
				if (child instanceof DSSection) {
					DSSection section = (DSSection) child;
					JetRptSection template = (JetRptSection) section.getTemplate();
					int startY = section.getStartXPos();
					int y = startY + section.getWidth();
					// A shape binds when its top position lies inside its top attach section on
					// this page.
					if (!binded && (template == topAttachSection)) {
						int top = geo.iNTopAttachPosX;
						if ((top >= startY) && (top <= y)) {
							binded = true;
							bindIndex = j;
						}
					}

					if (binded && (template == bottomAttachSection)) {
						binded = false;
						int bottom = geo.iNBottomAttachPosX;
						// A bottom beyond the bottom attach section's end makes the shape run on
						// to the next page, unless its top section is of type 514.
						if (bottom > y) {
							if (topAttachSection.getObjectType() != 514) {
								shape = (DSShape) JRObjectResultCreater
										.createJRObjectResult(engine, geo,
												currentRecord, comm.getCurrentPage());
								shape.setTopAttachIndex(bindIndex);
								deferredObjects.addElement(geo);
								bodyObjects.removeElement(geo);
							}
						} else {
							shape = (DSShape) JRObjectResultCreater
									.createJRObjectResult(engine, geo,
											currentRecord, comm.getCurrentPage());
							shape.setTopAttachIndex(bindIndex);
							shape.setBottomAttachIndex(j);
						}

						if (shape != null)
							comm.append(shape);
					}
				}
			}

			// Top found but no bottom section on this page: the shape continues onto the next page
			// when its top section is not type 514 or its bottom section is type 516.
			if (binded) {
				if ((topAttachSection.getObjectType() != 514)
						|| (bottomAttachSection.getObjectType() == 516)) {
					DSShape sres = (DSShape) JRObjectResultCreater
							.createJRObjectResult(engine, geo, currentRecord,
									comm.getCurrentPage());
					sres.setTopAttachIndex(bindIndex);
					deferredObjects.addElement(geo);
					bodyObjects.removeElement(geo);

					comm.append(sres);
				}
			}
		}
		pendingSections.removeAllElements();
	}

	void reset() throws UserException {
	}

	/**
	 * Lays out a section, starting the second pass if not started yet.
	 * 
	 * @param section
	 *            the section to be laid out
	 * @exception UserException
	 *                if the section cannot be laid out
	 */
	void processSection(JetRptSection section) throws UserException {
		// The first call opens a page without headers, since secondPass is already set when
		// beginPage runs.
		if (!secondPass) {
			secondPass = true;
			beginPage();
		}

		layoutSection(section);
	}

	/**
	 * Breaks the page and places the sections held back for a kept-together
	 * group again.
	 * 
	 * @exception UserException
	 *                if a section cannot be placed
	 */
	private void addRecord() throws UserException {
		breakPage(null);

		// A copy is taken because placeSection may queue sections again; tile sections are cleared
		// because held tile sections are among those placed again.
		Vector v = (Vector) suppressedSections.clone();
		keepGroup = null;
		keepingGroup = false;

		suppressedSections.removeAllElements();
		tileSections.removeAllElements();

		for (int i = 0; i < v.size(); i++) {
			placeSection((JDSSection) v.elementAt(i));
		}
	}

	private void append() {
		// The held sections fit, so they are added to the current page as they are.
		Vector v = (Vector) suppressedSections.clone();
		keepGroup = null;
		keepingGroup = false;

		suppressedSections.removeAllElements();

		for (int i = 0; i < v.size(); i++) {
			add((JDSSection) v.elementAt(i));
		}
		pageStart = false;
	}

	/**
	 * Lays out, or suppresses, a section. It checks whether it is suppressed
	 * both through the suppressed property and the suppress if no records
	 * property.
	 * 
	 * @param section
	 *            JetRptSection The section to be laid out
	 * @exception UserException
	 *                if the section cannot be laid out
	 */
	void layoutSectionIfVisible(JetRptSection section) throws UserException {
		if (section.getObjectType() == 516) {
			hasTileDetail = true;
		}

		// A section suppressed by a static flag, or by the static no-records flag when there are
		// no records, produces no output; only its formulas run.
		if ((!section.bFSuppressed && section.bNSuppressed)
				|| ((engine.isNoRecord() && (!section.bFSuppressedIfNoRecords) && section.bNSuppressedIfNoRecords))) {
			execFormulas(section, currentRecord);
		} else {
			layoutSection(section);
		}
	}

	/**
	 * Appends the end of a group to the output.
	 * 
	 * @param gp
	 *            the group panel
	 * @param gm
	 *            the group that ends
	 * @exception UserException
	 *                if the group result cannot be created
	 */
	public void addGroupEnd(JetRptGroupPanel gp, Group gm) throws UserException {
		DSGroup group;
		int grpLvl = gm.getGroupModel().getGroupLevel();
		if (grpLvl > 0) {
			group = JRObjectResultCreater.createJRObjectResult(gp, comm.getCurrentPage());
			String parentID = gm.getGroupName().toString();
			String groupName = gm.getGroupByName();

			// The anchor is built from the names of all ancestor groups above level 0, outermost
			// first, joined by ANCHOR_SEPARATOR.
			if (grpLvl > 1) {
				Group parent = gm;
				while ((parent = parent.getParent()) != null
						&& parent.getGroupModel().getGroupLevel() > 0) {
					parentID = parent.getGroupName().toString() + ANCHOR_SEPARATOR
							+ parentID;
				}
			}

			group.setAnchor(parentID);
			group.setFlag(1);
			group.setName(groupName);

			// Start markers still pending are emitted first, so a group's start precedes its end
			// even when no section of it was added.
			int cnt = pendingGroups.size();
			if (cnt > 0) {
				TOCNode tocNode = null;
				DSGroup pendingGroup = null;
				for (int i = 0; i < cnt; i++) {
					tocNode = (TOCNode) pendingGroupNodes.elementAt(i);
					tocNode.setPage(pageNumber);
					pendingGroup = (DSGroup) pendingGroups.elementAt(i);
					comm.append(pendingGroup);
				}
				pendingGroups.removeAllElements();
				pendingGroupNodes.removeAllElements();
				updateAreaPages();
			}
			comm.append(group);

			// Removing the matching copy stops its start marker from being repeated on later
			// pages.
			for (int i = 0; i < clonedGroups.size(); i++) {
				if (group.getAnchor().equals(
						((DSGroup) clonedGroups.elementAt(i)).getAnchor())) {
					clonedGroups.removeElementAt(i);
					break;
				}
			}
		}

		// Called for every group end, including level 0.
		resolveAreaInfos();
	}

	/**
	 * Positions and appends the collected tile sections.
	 */
	private void flushTileSections() {
		JDSSection tileSection;

		// flush all the elements in the tile
		usedHeight = 0;
		xOffset = baseX;

		// Horizontal: sections stack by height from baseX and a full column moves xOffset by its
		// widest section; xOffset finally ends past the last column.
		if (tileHorizontal) {
			colWidth = 0;
			for (int i = 0; i < tileSections.size(); i++) {
				tileSection = (JDSSection) tileSections.elementAt(i);
				boolean invisible = ((JRObjectTemplate) tileSection.getTemplate())
						.getInvisible(tileSection);
				if (!invisible) {
					if ((usedHeight + tileSection.getHeight()) > availHeight) {
						usedHeight = 0;
						xOffset += colWidth;
						colWidth = 0;
					}

					tileSection.setY(usedHeight);
					tileSection.setX(xOffset);

					usedHeight += tileSection.getHeight();
					colWidth = Math.max(tileSection.getWidth(), colWidth);
				}
				if ((!keepingGroup)) {
					add(tileSection);
				}

			}

			xOffset += colWidth;
		} else {
			// Otherwise sections line up along x until availWidth, then a new row starts at
			// usedHeight plus the row's height. Example: baseX 0, availWidth 300 and widths 120
			// each put the third section in a second row, leaving xOffset at 240.
			int maxRowLength = 0;
			rowHeight = 0;

			for (int i = 0; i < tileSections.size(); i++) {
				tileSection = (JDSSection) tileSections.elementAt(i);
				boolean invisible = ((JRObjectTemplate) tileSection.getTemplate())
						.getInvisible(tileSection);
				if (!invisible) {
					if ((xOffset + tileSection.getWidth()) > availWidth) {
						usedHeight += rowHeight;
						xOffset = baseX;
						rowHeight = 0;
					}

					tileSection.setY(usedHeight);
					tileSection.setX(xOffset);

					xOffset += tileSection.getWidth();
					rowHeight = Math.max(tileSection.getHeight(), rowHeight);
					maxRowLength = Math.max(maxRowLength, xOffset);
				}
				if ((!keepingGroup)) {
					add(tileSection);
				}
			}

			xOffset = maxRowLength;
		}

		// The tile sequence is closed: baseX returns to -1 and the list is emptied.
		pageStart = false;
		usedHeight = 0;
		baseX = -1;

		tileSections.removeAllElements();
	}

	/**
	 * Places the headers for this page.
	 * 
	 * @exception UserException
	 *                if the headers leave no room for the page body
	 */
	private void placeHeaders() throws UserException {
		for (int i = 0; i < headers.size(); i++) {
			JetRptHeaderPanel hp = (JetRptHeaderPanel) headers.elementAt(i);
			JDSSection section = (JDSSection) JRObjectResultCreater
					.createJRObjectResult(engine, hp, currentRecord, comm.getCurrentPage());

			calcSectionFormulas(section, currentRecord);

			section.setDataStream(comm.getDataStream(0));

			boolean dropped = false;
			// Only a header without children can be dropped as blank.
			if (section.getChildren().size() == 0) {
				// there is nothing in this header section
				boolean suppressBlankSection = hp.bFSuppressBlankSection ? hp
						.getSuppressBlankSection(section)
						: hp.bNSuppressBlankSection;
				if (suppressBlankSection) {
					// This section is totally blank, but the
					// property was set to suppress it anyway
					dropped = true;
				}
			}

			if (!dropped) {
				section.setX(xOffset);

				boolean invisible = hp.bFInvisible ? hp
						.getInvisible(section) : hp.bNInvisible;
				boolean underlay = hp.bFUnderlay ? hp
						.getUnderlay(section) : hp.bNUnderlay;

				if (!invisible && !underlay) {
					xOffset += section.getWidth();
				}

				add(section);
			}
		}

		// Copies of the start markers of groups still open are repeated on each page after the
		// headers.
		if (clonedGroups != null || clonedGroups.size() > 0) {
			for (int i = 0; i < clonedGroups.size(); i++) {
				comm.append((DSGroup) clonedGroups.elementAt(i));
			}
		}

		// We must have at least one pixel-wide detail area
		if (xOffset >= availWidth)
			throw new UserException(JResource
					.getMessage("ENG_USER_EXP_PAGEBREAKER"));
	}

	/**
	 * Places the footers for this page.
	 * 
	 * @exception UserException
	 *                if a footer section cannot be created
	 */
	private void layoutFooters(Record record) throws UserException {
		JetRptFooterPanel fp;
		JDSSection section;
		int xPos = fullWidth;

		// Footers are placed backwards from fullWidth, the last nearest the page end. Example:
		// fullWidth 1000 and widths 40 for the last and 60 for the one before give positions 960
		// and 900.
		for (int i = footers.size() - 1; i >= 0; i--) {
			fp = (JetRptFooterPanel) footers.elementAt(i);
			section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					engine, fp, record, comm.getCurrentPage());

			calcSectionFormulas(section, record);

			section.setDataStream(comm.getDataStream(0));

			boolean toSuppress = false;
			if (fp.bFSuppressBlankSection ? fp
					.getSuppressBlankSection(section)
					: fp.bNSuppressBlankSection) {
				// Section is empty and should be suppressed
				toSuppress = (section.getChildren().size() == 0);
			}

			if (!toSuppress) {
				boolean invisible = fp.bFInvisible ? fp
						.getInvisible(section) : fp.bNInvisible;
				boolean underlay = fp.bFUnderlay ? fp
						.getUnderlay(section) : fp.bNUnderlay;
				// Invisible and underlay footers do not move xPos, so they share the position of
				// the next footer placed.
				if (!invisible && !underlay) {
					xPos -= section.getWidth();
				}

				section.setX(xPos);
				add(section);
			}
		}
	}

	/**
	 * 清空页面和恢复信息
	 * 
	 * @exception UserException
	 */
	private void endPage(JDSSection brkSec) throws UserException {
		// The breaking section's part is added first so it belongs to the ending page.
		if (brkSec != null) {
			add(brkSec);
		}

		finishSection();

		// Sections with a recorded end leave splitSections; those still crossing pages stay and
		// hold back their siblings.
		for (Enumeration en = keepHeights.keys(); en.hasMoreElements();) {
			splitSections.removeElement(en.nextElement());
		}
		keepHeights.clear();
	}
}
