/*
 * Lays out the sections of a subreport onto pages whose space is granted by a parent breaker,
 * which is either a JPageBreaker or another JSubPageBreaker. initialize asks the parent how much
 * room is left, and layoutSection or printSectionNoBreak turn templates into sections.
 * placeSection then decides whether each section fits, must be split, deferred, tiled or moved to
 * a new page. newPage closes a page through closePage and resolveFooter, which add footers, the
 * table and shapes, then asks the parent for the next page's area. The same area queries are
 * answered for nested breakers, while group anchors, security page lists and per-record formula
 * values are tracked along the way.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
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
import jet.report.JetRptTable;

class JSubPageBreaker {
    /**
     * Joined between anchor parts when group anchors are built in addGroup and addGroupEnd.
     */
    final char anchorSeparator = (char) 0x10;
    
	private Object parentBreaker = null;
	
        /**
         * Three-slot area arrays as returned by the parent: slot 0 is the start y or the number of
         * pages advanced, slot 1 is the height, and slot 2 > 0 marks a page that starts fresh.
         * overflow holds the extra room available on the first page beyond availableArea.
         */
        int[] overflow,availableArea;
    
	/**
	 * Parent page number that this part's page 1 maps onto; parent pages are requested as
	 * pageOffset + currentPage.
	 */
	private int pageOffset = -1;
	private JDSSubReport subReport;
	private JSubReportEngine engine;
    /**
     * Formulas per section template, taken from the engine's formula queue in bindRecordModel;
     * while null, applyRecordFormulas does nothing.
     */
    private Hashtable sectionQueue;

	private transient int currentPage;

	private transient boolean printing;

	/**
	 * Set from area slot 2 and cleared whenever content is placed, so it acts as "the current page
	 * is still empty": finishLayout removes the page while it is set, and flushPending skips the
	 * page break.
	 */
	private transient boolean fetchedAll;

	/**
	 * Page on which the open group headers were last repeated, so placeSection repeats them at
	 * most once per page.
	 */
	private transient int groupHeaderPage = 0;

	/**
	 * Becomes true once content has filled a page, which stops later overflow extensions from
	 * marking the page as empty again.
	 */
	private transient boolean pageFilled = false;

	/**
	 * Page slice of the section appended last; resolveFooter takes the footer record from it and
	 * finishLayout checks its template.
	 */
	private transient DSSection lastSection = null;

	/**
	 * crossShapes and nonCrossShapes split the body shapes by how they must be attached on the
	 * next page; bandSections lists what was appended to the current page, in order, for table and
	 * shape attachment.
	 */
	private transient Vector crossShapes = null, nonCrossShapes = null,
			bandSections = null;

	private transient int cascadeX;

	/**
	 * fillY is the next free y on the current page; rowWidth is the widest section in the current
	 * vertical tile column.
	 */
	private transient int fillY, rowWidth;

	/**
	 * pageHeight is the full height granted for the current page, pageLimit is that height minus
	 * reserved footer room, and pageStartLimit is the pageLimit a page started with, used to tell
	 * when it was raised.
	 */
	private transient int pageWidth, pageLimit, pageStartLimit, pageHeight;

	/**
	 * Vertical displacement returned by subReport.breakPage, added to every y that is set on a
	 * section.
	 */
	private transient int yOffset = 0;

	/**
	 * y at which the current tile run started, or -1 while no tiling is in progress.
	 */
	private transient int fillResetY;

	private transient int rowHeight;

	private transient boolean tileHorizontal;

	private transient DSSection tileSection;

	private transient Vector tileSections;

	/**
	 * Split or underlay sections whose height must still be reserved; entries are removed once
	 * their reservation is applied or their page is closed.
	 */
	private transient Vector keepTogether;

	// Split sections whose remainder continues on the next page
	private transient Vector carryOverSections;

	/**
	 * Maps keep-together sections to the y that later sections on the page must start below.
	 */
	private transient Hashtable newPageSections;

	// Used when deferring group header
	private int keepBreakY;

	private transient JetRptGroupPanel keepGroup = null;

	/**
	 * Sections held back while a group marked keep-together is being collected; they are appended
	 * together once the group's last footer arrives, or replayed on a new page.
	 */
	private transient Vector deferredSections = new Vector();

	private transient boolean deferring = false;

	private boolean hasReportFooter = false;

	/**
	 * Set after a footer pass once a report footer exists; the next resolveFooter then adds the
	 * last record back to the data buffer unless the engine is in a fast pass.
	 */
	private boolean footerPending = false;

	private boolean detailTiled;

	private boolean toBottom, underlayFlag;

	private boolean skipSecurity;

	/**
	 * Set when a security group ends, so that recordSecurity adds the page to a non-cascading
	 * group's grant.
	 */
	private boolean groupCleared;

	private JetRptGroupPanel securityPanel;

	private JetRptGroupPanel lastSecurityGroup;

	/**
	 * Security info per group, keyed by grant string, each created with rootSecurity as its
	 * parent.
	 */
	private Hashtable securityInfos = new Hashtable();

	private SecurityInfo rootSecurity = new SecurityInfo("public");

	/**
	 * Holds the group headers that were laid out, so they can be repeated and their heights
	 * reserved on later pages.
	 */
	private GroupHeader communicator = new GroupHeader();

	private JetRptSection currentTemplate = null;

	private transient Vector headers, footers;

	/**
	 * Record index of this part's first record; subtracting it makes record numbers start at 1
	 * within this part.
	 */
	private int recordBase = 0;

	/**
	 * Report footer template to move to the page bottom, keyed by page number; only the first one
	 * per page is stored.
	 */
	private Hashtable tempSections = new Hashtable();

	private JetRptReportPanel reportPanel = null;

	/**
	 * Page number on which a fill-whole-page section already closed the page, or -1; while > 0,
	 * newPage and finishLayout skip closing again.
	 */
	private int groupLevel = -1;

	/**
	 * y returned when a page was closed early, later passed to RFToBottom.
	 */
	private int resultY = -1;

	private boolean reportFooterFlag = false;

	JetRptTable table;

	/**
	 * footerDone is set by finishLayout so that footers marked suppress-in-last-page are skipped;
	 * footerFinish records that such a footer exists.
	 */
	private boolean footerDone = false;

	private boolean footerFinish = false;

	private boolean firstElement;

	TOCNode tocRoot, tocCurrent;

	/**
	 * TOC depth of tocCurrent, compared with each new group index in addGroup.
	 */
	int addingDepth;

	/**
	 * DSGroup start markers waiting to be appended in front of the next visible section.
	 */
	private Vector groupSections = new Vector(), groupMarks = new Vector();

	private DSGroup availableGroup = null;

	Hashtable blockSections = new Hashtable();

	Hashtable bodyObjects = null;

	/**
	 * Calculation record cached per record model in bindRecordModel.
	 */
	Hashtable recordModels = new Hashtable();

	private Hashtable branchModels = null;

	/**
	 * Lowest bottom reached by an underlay page header; the final footer pass and subReport.finish
	 * start no higher than this.
	 */
	int underlayBottom = 0;

	/**
	 * With lastRecordIndex and lastCompressSection, stops applyRecordFormulas from running the
	 * same record's formulas twice for one section on a later page.
	 */
	int lastCompressPage = 0;

	int lastRecordIndex = -1;

	JetRptSection lastCompressSection;

	/**
	 * True while page headers or footers are being built; the parent and child breakers check it
	 * through getAddingPageFH and refuse to add pages meanwhile.
	 */
	private transient boolean addingPageFlag = false;

	/**
	 * Section of the nested part currently being placed, set by the child through
	 * setCurrentDSSection and read by getUpdateArea.
	 */
	private DSSection currentGroupSection = null;

	public JSubPageBreaker() {

	}

	/**
	 * Only stores the links; the page geometry is read from the parent later, in initialize.
	 */
	public JSubPageBreaker(Object pageBreaker, JDSSubReport subReport,
			boolean firstElement) {
		parentBreaker = pageBreaker;
		this.subReport = subReport;
		this.firstElement = firstElement;
	}

  	/**
  	 * Exposed so that a nested breaker can learn which page of this part it starts on.
  	 */
  	int pageNumberValue() {
		return currentPage;
	}

    /**
     * Seeds the system date, user and page number variables before any formula runs; the print
     * date and time reuse the fetch date.
     */
    private final void setFormulaVariables() {		
		engine.javaFormula.__sys__USERNAME.set(engine.getSystemVariable().getUserName());

		if(engine.getSystemVariable().getFetchDate()!=null) {
			engine.javaFormula.__sys__FETCHDATE.set(engine.getSystemVariable().getFetchDate().getTime());
			engine.javaFormula.__sys__FETCHTIME.set(engine.getSystemVariable().getFetchDate().getTime());		
		}

		if(engine.getSystemVariable().getModifiedDate()!=null) {
			engine.javaFormula.__sys__MODIFIEDDATE.set(engine.getSystemVariable().getModifiedDate().getTime());
			engine.javaFormula.__sys__MODIFIEDTIME.set(engine.getSystemVariable().getModifiedDate().getTime());
		}
		
		if(engine.getSystemVariable().getFetchDate()!=null) {
			engine.javaFormula.__sys__PRINTDATE.set(engine.getSystemVariable().getFetchDate().getTime());
			engine.javaFormula.__sys__PRINTTIME.set(engine.getSystemVariable().getFetchDate().getTime());
		}
		engine.javaFormula.__sys__PAGENUMBER.set(1L);
	}
	
	/**
	 * tocCurrent starts at the root, so the first group added at level 1 becomes a child of the
	 * root.
	 */
	public void setRootNode(TOCNode root_node) {
		this.tocRoot = root_node;
		this.tocCurrent = this.tocRoot;
	}

	/**
	 * Must run before any layout: it binds the engine, reads page headers and footers, and
	 * computes the first page's height from the parent's remaining area.
	 */
	void initialize(JSubReportEngine engine, int recordBase) throws UserException {
		this.recordBase = recordBase;
		this.engine = engine;
		this.reportPanel = engine.reportPanel;
		currentPage = 0;
		printing = false;
		record = null;

		setFormulaVariables();
		
		headers = reportPanel.getPage().getHeaders();
		footers = reportPanel.getPage().getFooters();
		
		// pageOffset starts at the parent's current page, so this part begins on the page where it
		// is embedded.
		if(parentBreaker instanceof JPageBreaker)
        	pageOffset = ((JPageBreaker)parentBreaker).getCurrentPage();
        else
        	pageOffset = ((JSubPageBreaker)parentBreaker).pageNumberValue();
		
        yOffset = 0;
        
		if(parentBreaker instanceof JPageBreaker) {
			availableArea = ((JPageBreaker)parentBreaker).getAvailableArea(pageOffset);			
			if(!firstElement) {				
				//if this is the part after the first part
				//and there is no left page in parent breaker,
				//need to calculate next page in parent breaker
				overflow = ((JPageBreaker)parentBreaker).getUpdateArea(pageOffset+1);
			} else {
				// The first part treats a whole parent page as potential overflow, marked fresh
				// and with no pages advanced.
				overflow = new int[3];
				overflow[2] = 1;
				overflow[0] = 0;
				overflow[1] = ((JPageBreaker)parentBreaker).getPageHeight();
			}
			//calculate left space
			if(overflow[1] > 0) {
				overflow[1] = overflow[1] - availableArea[1];
			} else {
				overflow[1] = overflow[1] * -1;				
			}
		} else {
			availableArea = ((JSubPageBreaker)parentBreaker).getAvailableArea(pageOffset);			
			if(!firstElement) {				
				//if this is the part after the first part
				//and there is no left page in parent breaker,
				//need to calculate next page in parent breaker
				overflow = ((JSubPageBreaker)parentBreaker).getUpdateArea(pageOffset+1);
			} else {
				overflow = new int[3];
				overflow[2] = 1;
				overflow[0] = 0;
				overflow[1] = ((JSubPageBreaker)parentBreaker).getPageHeight();
			}
			//calculate left space
			if(overflow[1] > 0) {
				overflow[1] = overflow[1] - availableArea[1];
			} else {
				overflow[1] = overflow[1] * -1;				
			}		
		}
		
		fillResetY = -1;
		cascadeX = 0; 
		fillY = availableArea[0];
		fetchedAll = availableArea[2] > 0;
		
		// Account for the downward displacement of this part
		pageHeight = availableArea[1] - subReport.getY();
		if(overflow[1] > 0) {
			pageOffset += overflow[0];
			fetchedAll = overflow[2] > 0;
			pageHeight += overflow[1];
			overflow[1] = 0;
		}
		
		// Skips parent pages until some height is available, adding each page's height; this
		// throws while the parent is laying out its own page headers or footers.
		while(pageHeight<=0) {
			pageOffset++;
			if(parentBreaker instanceof JPageBreaker) {
				if(((JPageBreaker)parentBreaker).getAddingPageFH())
					throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
				availableArea = ((JPageBreaker)parentBreaker).getAvailableArea(pageOffset);
			} else {
				if(((JSubPageBreaker)parentBreaker).getAddingPageFH())
					throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
				availableArea = ((JSubPageBreaker)parentBreaker).getAvailableArea(pageOffset);			
			}
			fetchedAll = availableArea[2] > 0;
			pageHeight += availableArea[1];
		}
		
		pageWidth = reportPanel.getPage().getUnitPageWidth();
		pageLimit = pageHeight;

		// Reserves room for page footers that are neither invisible nor suppressed by their static
		// flags, e.g. 970 with footers of 50 and 30 gives a pageLimit of 890.
		for (int i = 0; i < footers.size(); i++) {
			JRObjectTemplate panel = (JetRptFooterPanel) footers.elementAt(i);
			if (!panel.bNInvisible && !panel.bNSuppressed)				
				pageLimit -= panel.iNHeight;
		}

		pageStartLimit = pageLimit;
		keepTogether = new Vector();
		carryOverSections = new Vector();
		newPageSections = new Hashtable();
		table = reportPanel.getTable();
		// Body shapes all start as cross shapes; placeShapes moves them between the two lists page
		// by page.
		crossShapes = (Vector) reportPanel.getBodyObjects().clone();
		nonCrossShapes = new Vector(crossShapes.size());
		bandSections = new Vector();
		tileSection = null;
		tileHorizontal = false;
		tileSections = new Vector();
	}

	/**
	 * Returns 0 when no page footer has a formula for suppression or visibility, meaning that
	 * static reservation is enough; otherwise it builds the footers for the current record and
	 * returns pageHeight minus the heights that will actually show.
	 */
	private int footerRemainingHeight() {
		int remaining = pageHeight;
		boolean needForm = false;

		//check if any page footers need to suppress blank or control by page
		for (int i = 0; i < footers.size(); i++) {
			JetRptFooterPanel templ = (JetRptFooterPanel) footers.elementAt(i);
			if (templ.bFSuppressBlankSection || templ.bFSuppressed || templ.bFInvisible)
				needForm = true;
		}
		
		
		if (needForm == false)
			return 0;

		//otherwise create footers
		for (int i = 0; i < footers.size(); i++) {
			JetRptFooterPanel templ = (JetRptFooterPanel) footers.elementAt(i);
			Record rec = recordAt(templ.getBranchIdx());
			// The check uses the field record, not rec; without a current record, the static
			// height of each visible footer is used instead.
			if (record != null && (templ.bFSuppressBlankSection || templ.bFSuppressed || templ.bFInvisible)) {
				try {
					JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine, templ, rec, subReport, this, false);

					if (section.isControlByPage(sectionQueue))
						addHeaderValue(section, rec);
					
					if ((section.getChildren().size() != 0 || (templ.bFSuppressBlankSection ? !templ.getSuppressBlankSection(section)
							: !templ.bNSuppressBlankSection))
							&& (templ.bFSuppressed ? !templ.getSuppressed(section) : !templ.bNSuppressed)) {
						if ((!templ.bFInvisible) ? (!templ.bNInvisible) : (!templ.getInvisible(section))) {
							remaining -= section.getHeight();
						}
					}
				} catch (UserException ue) {
					// When a footer fails to build, its static height is reserved if it is
					// statically visible.
					if ((!templ.bNInvisible) && (!templ.bNSuppressed)) {
						remaining -= templ.iNHeight;
					}

				}
			} else {
				if ((!templ.bNInvisible) && (!templ.bNSuppressed)) {
					remaining -= templ.iNHeight;
				}
			}
		}
		
		return remaining;
	}

	/**
	 * Builds a group start marker and a TOC node for it: index 0 uses the root anchor, index 1
	 * adds a child of the root, a deeper index adds a child of the current node, an equal index
	 * adds a sibling, and a shallower one climbs back up the tree first.
	 */
	public void addGroup(JetRptGroupPanel panel, Group group)
			throws UserException {
		DSGroup result = null;
		int index = group.getGroupModel().getGroupIndex();
		String anchor = null ;
		result = JRObjectResultCreater.createJRObjectResult(panel,subReport);

		if(index==0) {
			anchor = tocRoot.getAnchor(); 
		} else if(index>0) {
			String value = group.getGroupName().toString();
			String name = group.getGroupByName();
			TOCNode toc = new TOCNode();
	        if(index==1) {
				tocRoot.add(toc);
				tocCurrent = toc;
				addingDepth = 1 ;
				anchor = tocRoot.getAnchor() + anchorSeparator + value;  
			} else {
				if(index>addingDepth) {
					anchor = tocCurrent.getAnchor() + anchorSeparator + value;  
					tocCurrent.add(toc);
					tocCurrent = toc;
					addingDepth = index ;
				} else if ( index == addingDepth) {
					tocCurrent.getParent().add(toc);
					anchor =  ((TOCNode) tocCurrent.getParent()).getAnchor() + anchorSeparator + value;
					tocCurrent = toc;
				} else if (index < addingDepth) {                                                                                 
					int loop = addingDepth;
					while(loop>=index) {
						TOCNode parentNode = (TOCNode) tocCurrent.getParent();                                                   
						if(parentNode==null)
							break;
						tocCurrent = parentNode;
						loop--;
					}
					tocCurrent.add(toc);
					value = engine.currentGroup.getGroupName().toString();
					anchor = tocCurrent.getAnchor() + anchorSeparator + value;
					tocCurrent = toc;
					addingDepth = index ;
				}
			}
			toc.setAnchor(anchor);
			toc.setValue(value);
			toc.setImg("group.gif");
			toc.setName(name);
		}
		// Flag -1 marks a group start; the marker waits in groupSections until appendSection or
		// addGroupEnd emits it.
		result.setFlag(-1);
		result.setAnchor(anchor);
		groupSections.addElement(result);
	}

	/**
	 * Answers a nested breaker: it takes the parent's height for the page and subtracts this
	 * part's page headers, and, unless printing, its page footers. It then accounts for repeated
	 * group headers, returning the smaller of the two candidate heights.
	 */
	public int getAvailablePageHeightForChildren(int currentPageNumber) throws UserException {
		
		int maxHeightOnPage;
		
        if(parentBreaker instanceof JPageBreaker)
        	maxHeightOnPage = ((JPageBreaker)parentBreaker).getAvailablePageHeightForChildren(currentPageNumber);
        else
        	maxHeightOnPage = ((JSubPageBreaker)parentBreaker).getAvailablePageHeightForChildren(currentPageNumber);
                
		int tempHeight = maxHeightOnPage;
		// The page-number variable is set to the queried page so header formulas see it; it is
		// restored to currentPage before returning.
		engine.javaFormula.__sys__PAGENUMBER.set(currentPageNumber);
		// Raising addingPageFlag makes getAvailableArea answer with pageHeight instead of
		// recursing back into this method; the old value is restored afterwards.
		boolean saveFlag = addingPageFlag;
		addingPageFlag = true;

        for (int i = 0; i < headers.size(); i++) {
            JetRptHeaderPanel templ = (JetRptHeaderPanel) headers.elementAt(i);
            //retrieve record
            Record rec = recordAt(templ.getBranchIdx());

            //create section
            JDSSection result = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine,templ, rec, subReport, this, false);
            
            //compress if control by page
            if ((templ.bFSuppressBlankSection || templ.bFSuppressed || templ.bFInvisible || templ.bFUnderlay) && result.isControlByPage(sectionQueue)) { 
                compressSection(result, rec, false);
            	rec = calcRecord;
            }
            
			//mimic layoutSection process
            if(result.getChildren().size() == 0 && (templ.bFSuppressBlankSection ? JPageBreaker.checkSectionFlag(templ, rec, "SuppressBlankSection") : templ.bNSuppressBlankSection) || ((templ.bFSuppressed ? JPageBreaker.checkSectionFlag(templ, rec, "Suppressed") : templ.bNSuppressed))
            		|| (templ.bFInvisible ? JPageBreaker.checkSectionFlag(templ, rec, "Invisible"): templ.bNInvisible)
            		|| (templ.bFUnderlay ? JPageBreaker.checkSectionFlag(templ, rec, "Underlay"): templ.bNUnderlay) || printing)
            	continue ;
            
            maxHeightOnPage -= result.getHeight();
        }
        
        if(printing) {
        	addingPageFlag = saveFlag ;
        	engine.javaFormula.__sys__PAGENUMBER.set(currentPage);
        	return maxHeightOnPage ;
        }

		//otherwise create footers
		for (int i = 0; i < footers.size(); i++) {
			JetRptFooterPanel templ = (JetRptFooterPanel) footers.elementAt(i);
			Record rec = recordAt(templ.getBranchIdx());

	        JDSSection result = (JDSSection) JRObjectResultCreater.createJRObjectResult(engine,templ, rec, subReport, this, false);
	            
	        //compress if control by page
	        if ((templ.bFSuppressBlankSection || templ.bFSuppressed || templ.bFInvisible || templ.bFUnderlay) && result.isControlByPage(sectionQueue)) { 
	            compressSection(result, rec, false);
	            rec = calcRecord;
	        }
	            
			//mimic layoutSection process
	        if(result.getChildren().size() == 0 && (templ.bFSuppressBlankSection ? JPageBreaker.checkSectionFlag(templ, rec, "SuppressBlankSection") : templ.bNSuppressBlankSection) 
	        		|| (templ.bFSuppressed ? JPageBreaker.checkSectionFlag(templ, rec, "Suppressed") : templ.bNSuppressed) 
	        		|| (templ.bFInvisible ? JPageBreaker.checkSectionFlag(templ, rec, "Invisible") : templ.bNInvisible)
	        		|| (templ.bFUnderlay ? JPageBreaker.checkSectionFlag(templ, rec, "Underlay") : templ.bNUnderlay))
	        	continue ;
			
			maxHeightOnPage -= result.getHeight();
		}
		addingPageFlag = saveFlag ;
		
		boolean repeat = false;
		
		// repeat is false only for a group footer whose group does not repeat its headers while a
		// footer is shown.
		if(currentTemplate instanceof JetRptGroupFooterPanel && !(currentTemplate.getParent() instanceof JetRptGroupPanel && ((JetRptGroupPanel)currentTemplate.getParent()).bNRepeatWhileGF)) {
			repeat = false;
		} else {
			repeat = true;
		}
        
        if (repeat && !(currentTemplate instanceof JetRptReportHeaderPanel) && !(currentTemplate instanceof JetRptReportFooterPanel)) {
        	boolean hasHeaders = false;
			JetRptGroupHeaderPanel previous = null;
			if (communicator.anyRepeat) {
				hasHeaders = true;
				if (currentTemplate instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) currentTemplate.getParent();
					int index = groupPanel.getHeaders().indexOf(currentTemplate);
					if (index > 0)
						previous = (JetRptGroupHeaderPanel) groupPanel.getHeaders().elementAt(index - 1);
					else if (groupPanel.getParent() instanceof JetRptGroupPanel)
						previous = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) groupPanel.getParent()).getHeaders().lastElement();
				} else if (currentTemplate instanceof JetRptGroupFooterPanel)
					previous = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) currentTemplate.getParent()).getHeaders().lastElement();
			}
		
			// With the communicator inactive, each open header is compared with the current
			// template: headers before it take their height from the result, and headers after it
			// only cap tempHeight; the walk stops at the header that precedes the current
			// template.
			if (hasHeaders && (!(currentTemplate instanceof JetRptGroupHeaderPanel) &&
								!(currentTemplate instanceof JetRptGroupFooterPanel) ||
								previous != null)) {
				//There are headers, lets check where current section is located
				communicator.active = false;
				for (int i = 0; i < communicator.count; i++) {
					JetRptGroupHeaderPanel grp = communicator.panels[i];
					JDSSection sect = communicator.sections[i];

					//If header or one of its parents are open... 
					if (communicator.isVisible(grp, sect)) {
						//+1: section comes later in the page than 'group', 0: equal, -1: before 'group'
						int position = communicator.compare(currentTemplate, grp, sect);
						if(position < 0)
							maxHeightOnPage -= sect.getHeight();
						else if(position > 0)
							tempHeight = Math.min(tempHeight, maxHeightOnPage - sect.getHeight());
					}
					
					if (previous == grp)
						break;
				}
				communicator.active = true;
			}
        }

		engine.javaFormula.__sys__PAGENUMBER.set(currentPage);
		return Math.min(maxHeightOnPage, tempHeight);
	}

	/**
	 * Advances to the next page number; page headers are laid out only outside printing mode, and
	 * their total height is returned.
	 */
	private int startPage() throws UserException {
		int headerHeight = 0;
		currentPage++;
		engine.javaFormula.__sys__PAGENUMBER.set(currentPage);
		if (!printing)
			headerHeight = sumHeaders();
		
		return headerHeight;
	}

	/**
	 * Closes the current page if it holds content, replaying any deferred sections first. Security
	 * checks are off meanwhile, so the page break does not trigger them again.
	 */
	void flushPending() throws UserException {
        if (!fetchedAll) {
			skipSecurity = true;
			if (deferring) {
				printDeferred();
			}
            if (!fetchedAll)
                newPage(null); // Close current page
			skipSecurity = false;
		}
		deferring = false;
	}
	
	/**
	 * Closes the current page, with first appended as its last section if given, and opens the
	 * next one from the parent's area.
	 */
	private void newPage (JDSSection first) throws UserException {
		//new page footer check
		if (groupLevel <= 0 && pageStartLimit == pageLimit) {
			int footerLimit = footerRemainingHeight();
			if (footerLimit > (pageLimit + 7653)) {
				//needs to resolve footers later
				int remaining = 0;
				
				if(first!=null) {
					appendSection(first);
					fetchedAll = false;
					//this should be the last section on this page
					fillY += first.getHeight();
					remaining = (printing ? pageHeight : pageLimit) - fillY;
				}
				
				//bump up page limit
				pageStartLimit = pageLimit;
				pageLimit = footerLimit;
				//and not start the new page
				return;
			}
		}

		// The limit is reset and the page's security is recorded before closing; if a fill-whole
		// section already closed this page, only its markers are reset.
		pageLimit = pageStartLimit;
		toBottom = false;

		recordSecurity(securityPanel);
		if (groupLevel <= 0)
			closePage(first);
		else {
			groupLevel = -1;
			reportFooterFlag = false;
		}
		bandSections.removeAllElements();

		// Page numbers here are still those of the closing page, because finishPage increments
		// currentPage afterwards.
		yOffset = subReport.breakPage(currentPage, pageHeight, false, false);

		//get space from parent breaker
		if (parentBreaker instanceof JPageBreaker) {
			if (((JPageBreaker) parentBreaker).getAddingPageFH())
				throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
			availableArea = ((JPageBreaker) parentBreaker).getAvailableArea(pageOffset + currentPage);
		} else {
			if (((JSubPageBreaker) parentBreaker).getAddingPageFH())
				throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
			availableArea = ((JSubPageBreaker) parentBreaker).getAvailableArea(pageOffset + currentPage);
		}

		fillResetY = -1;
		cascadeX = 0;
		fillY = availableArea[0];
		fetchedAll = availableArea[2] > 0;
		pageHeight = availableArea[1];
		pageLimit = pageHeight;
		for (int i = 0; i < footers.size(); i++) {
			JRObjectTemplate panel = (JetRptFooterPanel) footers.elementAt(i);
			// Unlike initialize, only footers that are statically invisible are excluded from the
			// reservation here.
			if (!panel.bNInvisible)
				pageLimit -= panel.iNHeight;
		}
		
		// Starts the new page, lays out page headers and resumes carried-over sections.
		finishPage();
	}

	/**
	 * Lays out page footers, then the table and shapes for the page; force stacks the footers
	 * right below the content instead of at the page bottom.
	 */
	private int resolveFooter(boolean force) throws UserException {
		int remaining = pageHeight;

		if (!printing) {
			Record rec = null;
			if (lastSection != null) {
				rec = lastSection.getRecordCal();
				// Once a report footer exists, the last section's record is added to its buffer
				// before the footers are computed, except in the engine's fast pass.
				if (footerPending) {
					DbBuffer buffer = rec.getRecordModel().getDbBuffer();
					if(!engine.communicator.isFastPass())
						buffer.addRecord(rec);
				}
			} else
				rec = engine.getCurrentRecord();

			if (force)
				remaining = finalFooterPass(rec, true);
			else
				remaining = footerPass(rec);

			if (hasReportFooter)
				footerPending = true;
		}

		// Table and shapes are skipped when there are no records and such empty output is
		// compressed.
		if (!(engine.isNoRecord() && engine.bCompressNoRecord)) {
			appendTable();
			placeShapes();
		}

		return remaining;
	}

	/**
	 * Appends the page slice of the section and registers it in bandSections; pending group start
	 * markers are emitted first unless the section is a page footer or its visibility flag hides
	 * it.
	 */
	private void appendSection(JDSSection section) {
		lastSection = (DSSection) section.getSplittedComponentInPage(currentPage);
		JRObjectTemplate template = (JetRptSection) section.getTemplate();
		boolean skipped = template.getInvisible(section);
		boolean suppressed = false;
		if (template.bFInvisible)
			suppressed = template.getInvisible(section);
		else
			suppressed = template.bNInvisible;

		int temp = groupSections.size();
		if (suppressed == false && temp > 0) {
			DSGroup group = null;
			if (!(template instanceof JetRptPageFooterPanel)) {
				for (int i = 0; i < temp; i++) {
					group = (DSGroup) groupSections.elementAt(i);
					subReport.append(group);
					bandSections.addElement(group);
				}
				groupSections.removeAllElements();
				groupMarks.removeAllElements();
			}
		}

		subReport.append(lastSection, pageHeight, skipped);

		bandSections.addElement(lastSection);

		// remember a report footer that is to be moved to the page bottom
		if (template.getObjectType() == 516 && 
				section.getEndYOfLastPage() == -1) {
			if (((JetRptReportFooterPanel) template).bNToBottom && tempSections.get(new Integer(this.currentPage)) == null)
				tempSections.put(new Integer(currentPage), template);
		}

	}

	/**
	 * Sizes the report table between the sections it is attached to on this page: x and y come
	 * from the top section, and the height runs to the bottom of the bottom section. Columns are
	 * placed left to right.
	 */
	private void appendTable() throws UserException {
		if (table == null)
			return;

		DSTable dsTable = (DSTable) JRObjectResultCreater.createJRObjectResult(
				engine,table,record,subReport,this);
		
		if (dsTable == null)
			return;

		JetRptSection topLimit, bottomLimit;
		int topHeight = 0;
		topLimit = (JetRptSection) table.oNTopAttach;
		bottomLimit = (JetRptSection) table.oNBottomAttach;
		dsTable.setHeight(0);

		int top = 0;
		if (subReport != null)
			top = subReport.getCurPStart();

		for (int i = 0; i < bandSections.size(); i++) {
			if (bandSections.elementAt(i) instanceof DSSection) {
				DSSection sec = (DSSection) bandSections.elementAt(i);
				JetRptSection temp = (JetRptSection) sec.getTemplate();
				if (temp == topLimit) {
					Rectangle bounds = sec.getUnitBounds();
					topHeight = bounds.y;
					dsTable.setTopAttachIndex(i);
					dsTable.setX(bounds.x);
					// y is made relative to the subreport's current page start.
					dsTable.setY(bounds.y - top);
				} else if (temp == bottomLimit) {
					Rectangle r = sec.getUnitBounds();
					dsTable.setBottomAttachIndex(i);
					dsTable.setHeight(r.y + r.height - topHeight);
				}
			}
		}
		
		Vector children = dsTable.getChildren();
		JRObjectTemplate rptCol = null;

		// Columns are packed by static width, e.g. widths 100 and 80 give x 0 and 100 and a table
		// width of 180; a table with zero total width is not appended.
		int cx = 0;
		for (int i = 0; i < children.size(); i++) {
			DSColumn col = (DSColumn) children.elementAt(i);
			rptCol = (JetRptColumn) col.getTemplate();
			col.setWidth(rptCol.iNWidth);
			col.setHeight(dsTable.getHeight());
			int width = rptCol.iNWidth;
			col.setX(cx);
			cx += width;
		}

		if (cx > 0) {
			dsTable.setWidth(cx);
			subReport.append(dsTable);
		}
	}

	/**
	 * Entry point for a normal body section: suppressed templates still run their formulas so
	 * running values stay correct, and other templates are built and placed, block by block when
	 * the section defines blocks.
	 */
	void layoutSection(JetRptSection template) throws UserException {
		currentTemplate = template;
		addingPageFlag = false;

		if (template.getObjectType() == 516)
			hasReportFooter = true;

		// Handle suppression or accounting for "no record" processing:
		if ( (!template.bFSuppressed && template.bNSuppressed) ||
				(engine.isNoRecord() && !template.bFSuppressedIfNoRecords && template.bNSuppressedIfNoRecords)) {
			applyFormulas(template, record);
			// A suppressed section ends any tiling run, and if it is the last footer of the group
			// being kept together, the deferred sections are released.
			if (tileSections.size() > 0)
				// A suppressed section ends the current tiling
				layoutFillSections();
			if (deferring) {
				if (template instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel panel = (JetRptGroupPanel) template.getParent();
					if (keepGroup == panel && panel.getFooters().lastElement() == template)
						releaseDeferred();
				}
			}
			return;
		}

		JDSSection result = (JDSSection) JRObjectResultCreater.createJRObjectResult(
                        engine, template, record, subReport, this);
		
		//the following code insert blocks;
		Vector blocks = result.getBlockH();
		int size = blocks != null ? blocks.size() : 0;

		// Each block after the first starts on a new page and is placed as a fresh, unsplit piece;
		// endYOfLastPage 0 resets the split position.
		if (size > 0) {
			try {
				for (int i = 0; i < size; i++) {
					int height = ((Integer) blocks.elementAt(i)).intValue();
					result.setHeight(height);
					result.setBlock(i + 1);
					if (i != 0) {
						newPage(null);
						result.setEndYOfLastPage(0);
					}
					addSection(result);
				}
			} catch (UserException ue) {
				throw ue;
			} finally {
				// Memory is kept for carried-over sections, because their remainder is placed on
				// the next page.
				if (!carryOverSections.contains(result))
					result.clearMem();
			}
		} else {
			addSection(result);
			if (result.createTemp && !carryOverSections.contains(result))
				result.clearMem();
		}

		// Group headers are recorded so they can be repeated on later pages.
		if (template instanceof JetRptGroupHeaderPanel)
			communicator.put((JetRptGroupHeaderPanel) template, result);

	}

	/**
	 * When a security group's last header, unless the group cascades, or its last footer is
	 * placed, the page is closed so the next group's content starts on a new page; a report footer
	 * ends security tracking.
	 */
	void afterSection(JetRptSection template) throws UserException {
		if (skipSecurity != true && securityPanel != null) {
			JetRptGroupPanel group = (JetRptGroupPanel) template.getParent();
			if (group == securityPanel) {
				if ((!securityPanel.bNCascade && template instanceof JetRptGroupHeaderPanel && group.getHeaders().lastElement().equals(template))
						|| (template instanceof JetRptGroupFooterPanel && group.getFooters().lastElement().equals(template))) {
					groupCleared = true;
					flushPending();
				}
			}
			if (template instanceof JetRptReportFooterPanel && securityPanel != null)
				securityPanel = null;
		}
	}

	/**
	 * Sections are appended in their deferred order because the whole group fitted; the page is
	 * then marked as holding content.
	 */
	private void releaseDeferred() throws UserException {
		Vector deferred = (Vector) deferredSections.clone();
		keepGroup = null;
		deferring = false;
		deferredSections.removeAllElements();
		for (int j = 0; j < deferred.size(); j++) {
			appendSection(((JDSSection) deferred.elementAt(j)));
		}
		fetchedAll = false;
		pageFilled = true;
	}

	/**
	 * Lays out page headers at the current fillY. If they do not fit, the first page may borrow
	 * overflow room; otherwise the page is broken and finishPage lays out the headers again on the
	 * new page.
	 */
	void layoutHeaders() throws UserException {
		int headerHeight = 0;
		Vector result = new Vector();
		for (int i = 0; i < headers.size(); i++) {
			JetRptHeaderPanel templ = (JetRptHeaderPanel) headers.elementAt(i);
			addingPageFlag = true;
			Record rec = recordAt(templ.getBranchIdx());

			if ((!templ.bFSuppressed && templ.bNSuppressed) ||
					(engine.isNoRecord() && !templ.bFSuppressedIfNoRecords && templ.bNSuppressedIfNoRecords)) {
				applyFormulas(templ, rec);
				continue;
			}

		    JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					engine, templ, rec, subReport, this);
			addHeaderValue(section, rec);

			// Sections suppressed by formula, or blank with suppress-blank set, take no room;
			// invisible and underlay headers are appended but do not advance fillY.
			if (templ.getSuppressed(section) || (section.getChildren().size() == 0 && templ.getSuppressBlankSection(section)))
				continue;

			section.setY(fillY + yOffset);

			if (!templ.getInvisible(section) && !templ.getUnderlay(section)) {
				fillY += section.getHeight();
				headerHeight += section.getHeight();
			}

			if (templ.getUnderlay(section)) {
				underlayBottom = Math.max(underlayBottom, fillY + section.getHeight());
			}

			result.addElement(section);
		}

		if (fillY < pageLimit) {
			for (int i = 0; i < result.size(); i++)
				appendSection(((JDSSection) result.elementAt(i)));
		} else if (currentPage == 1 && fillY < pageLimit + overflow[1]) {
			//whether header height less than two pages
			pageLimit += overflow[1];
			fetchedAll = overflow[2] > 0 && !pageFilled;

			pageOffset += overflow[0];
			pageHeight += overflow[1];
			overflow[1] = 0;
			for (int i = 0; i < result.size(); i++)
				appendSection(((JDSSection) result.elementAt(i)));
		} else {
			// adjust current pageLimit
			if (currentPage == 1 && overflow[1] > 0 ) {
				pageLimit += overflow[1];
				fetchedAll = overflow[2] > 0 && !pageFilled;
				pageOffset += overflow[0];
				pageHeight += overflow[1];
				overflow[1] = 0;
			}

			if (groupLevel <= 0)
				closePage(null);
			else {
				groupLevel = -1;
				bandSections.removeAllElements();
			}

			yOffset = subReport.breakPage(currentPage, pageHeight, false, false);
			//get space from parent breaker
			if (parentBreaker instanceof JPageBreaker) {
				if (((JPageBreaker) parentBreaker).getAddingPageFH())
					throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
				availableArea = ((JPageBreaker) parentBreaker).getAvailableArea(pageOffset + currentPage);
			} else {
				if (((JSubPageBreaker) parentBreaker).getAddingPageFH())
					throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
				availableArea = ((JSubPageBreaker) parentBreaker).getAvailableArea(pageOffset + currentPage);
			}

			cascadeX = 0;
			fillY = availableArea[0];
			fetchedAll = availableArea[2] > 0;
			pageHeight = availableArea[1];
			pageLimit = pageHeight;
			for (int i = 0; i < footers.size(); i++) {
				JRObjectTemplate panel = (JetRptFooterPanel) footers.elementAt(i);
				if (!panel.bNInvisible)
					pageLimit -= panel.iNHeight;
			}

			printing = false;
			finishPage();
			return;
		}

		printing = false;
	}

	/**
	 * Answers a nested part that continues past this page: the result is {pages advanced, room,
	 * fresh-page flag}. While this page is empty it returns {1, 0, 0}; sections that cannot cross
	 * or need a new page get the next page's full area.
	 */
	public int[] getUpdateArea(int pageNumberInChild) throws UserException {
		int[] testAreaArray = new int[3];
	    testAreaArray[0] = 1 ;
	    testAreaArray[1] = 0;
	    testAreaArray[2] = 0;

	    if(fetchedAll) {
			// no space left on this part's page
	        return testAreaArray;
	    }
		
		// Requires setCurrentDSSection to have been called with the child's section.
		JetRptSection t = (JetRptSection) currentGroupSection.getTemplate();
		boolean canCross = t.bFCanCrossPage == true ? t.getCanCrossPage(currentGroupSection)
				: t.bNCanCrossPage;
		boolean onNew = t.bFOnNewPage == true ? t.getOnNewPage(currentGroupSection)
				: t.bNOnNewPage;
		boolean keepTogether = false ;
		
		if (t instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel group = (JetRptGroupPanel) t.getParent();
			keepTogether = group.bNKeepGroupTogether &&
				group.getHeaders().firstElement().equals(t);
		}

		// A section that cannot cross a page, unless a group is being deferred, or one that must
		// start on a new page, gets the next page whole.
		if((!canCross && !deferring) || onNew) {
			//do not canCrossPage or needNewPage
	        testAreaArray = getAvailableArea(pageNumberInChild);
	        testAreaArray[0] = 1;
	        testAreaArray[2] = 1;
			return testAreaArray ;
		} else if(deferring || keepTogether) {
			//first lets resolve keep together
			testAreaArray = getAvailableArea(pageNumberInChild);
			testAreaArray[0] = 1;
			testAreaArray[2] = 1;
			if(keepTogether)
				return testAreaArray;			
	    	
			//check for keep together height
			int[] resultAreaArray= new int[3];
			Vector deferred = (Vector) deferredSections.clone();
	    	for (int i = 0; i < deferred.size(); i++)
	    		testAreaArray[1] -= ((JDSSection) deferred.elementAt(i)).getHeight();
	    	
			while (testAreaArray[1] <= 0) {
				resultAreaArray = getAvailableArea(pageNumberInChild+testAreaArray[0]);
				testAreaArray[0]++;
				if (testAreaArray[1] < 0) {
	       			testAreaArray[2] = 0;
				} else {
					testAreaArray[2] = 1;
				}
				testAreaArray[1] += resultAreaArray[1];
			}
	    	
			// A section that cannot cross a page and would land on a partly used page is moved to
			// one more fresh page.
			if (!canCross && testAreaArray[2] <= 0) {
				resultAreaArray = getAvailableArea(pageNumberInChild+testAreaArray[0]);
				testAreaArray[0]++;
				testAreaArray[2] = 1;
				testAreaArray[1] = resultAreaArray[1];
			}
	    	return testAreaArray ;
		}

		return testAreaArray;
	}

	public int getPageHeight() {
		return pageHeight;
	}


	/**
	 * Closes the last page: pending keep-together reservations become the final bottom offset; a
	 * blank last page is removed, and otherwise footers are resolved and the page is broken.
	 */
	void finishLayout() throws UserException {
		int finalKeepOffset = 0;

		if (keepTogether.size() > 0) {
			Vector cpSections = (Vector) keepTogether.clone();
			for (int i = 0; i < cpSections.size(); i++) {
				JDSSection sec = (JDSSection) cpSections.elementAt(i);
				if (newPageSections.containsKey(sec)) {
					finalKeepOffset = Math.max(finalKeepOffset, ((Integer) newPageSections
							.get(sec)).intValue());
					newPageSections.remove(sec);
					keepTogether.removeElement(sec);
					fetchedAll = false;
				}
			}
		}

		footerDone = true;

		if (fetchedAll) {
			subReport.removeBlankPage();
		} else {
			int tempTotal = 0;

			// a report footer that fills the whole page is moved to the page bottom
			if (groupLevel <= 0) {
				if (hasReportFooter) {
					JetRptSection rTemplate = (JetRptSection) lastSection.getTemplate();
					boolean fillBottom = rTemplate.bFFillWholePage ? rTemplate.getFillWholePage(lastSection)
							: rTemplate.bNFillWholePage;
					if (rTemplate.getObjectType() == 516 && fillBottom)
						reportFooterFlag = true;
				}
			}

			if (groupLevel <= 0) {
				resultY = resolveFooter(!reportFooterFlag);
			} else if (footerFinish) {
				tempTotal = subReport.checkSuppLastPage();
				resultY += tempTotal;
			}

			if (reportFooterFlag
					&& tempSections.get(new Integer(currentPage)) != null) {
				subReport.RFToBottom(resultY,
						(JetRptSection) tempSections.get(new Integer(currentPage)));
			}

			subReport.breakPage(currentPage, pageHeight, true, reportFooterFlag);
		}

		finalKeepOffset = Math.max(underlayBottom, finalKeepOffset);

		// The part ends no higher than underlay headers or kept-together sections reach.
		subReport.finish(finalKeepOffset);
		
	}

    private transient Record record;

    private transient Record calcRecord;


	/**
	 * Runs one formula against calcRecord positioned at the current record; the record number is
	 * index + 1 - recordBase, e.g. index 12 with recordBase 10 gives 3. It is synchronized on the
	 * shared formula engine because the environment and system variables are shared.
	 */
	void evalFormula(JetRptFormula formula) {
		int currentRecordIndex = record.getRecordIndex();
		calcRecord.setRecordIndex(currentRecordIndex);
		
		calcRecord.refresh(false);
		synchronized(engine.javaFormula) {
		engine.javaFormula.setEnvironment(calcRecord);
            if(engine.isNoRecord()) {
                engine.javaFormula.__sys__RECORDNUMBER.set(0L);                    
                engine.javaFormula.__sys__TOTALRECORDS.set(0L);
                engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(0L);

            } else {
                engine.javaFormula.__sys__RECORDNUMBER.set(currentRecordIndex + 1 - recordBase);                    
                engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer().getTotalRecords());
                engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine.getDataBuffer().getTotalFetchedRecords());
            }
			formula.exec(engine.javaFormula);
			calcRecord.update(formula.getColDesc());
		}
	}
	
	/**
	 * Same as layoutSection without releasing deferred groups or registering group headers; it is
	 * used in printing mode, where placeSection uses the full pageHeight.
	 */
	void printSectionNoBreak(JetRptSection template)
			throws UserException {
		currentTemplate = template;
		addingPageFlag = false;

		// Handle suppression or accounting for "no record" processing:
		if ( (!template.bFSuppressed && template.bNSuppressed) ||
				(engine.isNoRecord() && !template.bFSuppressedIfNoRecords && template.bNSuppressedIfNoRecords)) {
			applyFormulas(template, record);
			return;
		}

		JDSSection result = (JDSSection) JRObjectResultCreater.createJRObjectResult(
                engine, template, record, subReport, this);

		//the following code insert blocks;
		Vector blocks = result.getBlockH();
		int size = blocks != null ? blocks.size() : 0;

		if (size > 0) {
			try {
				for (int i = 0; i < size; i++) {
					int height = ((Integer) blocks.elementAt(i)).intValue();
					result.setHeight(height);
					result.setBlock(i + 1);

					if (i != 0) {
						newPage(null);
						result.setEndYOfLastPage(0);
					}
					addSection(result);
				}
			} catch (UserException ue) {
				throw ue;
			} finally {
				if (!carryOverSections.contains(result))
					result.clearMem();
			}
		} else {
			addSection(result);
			if (result.createTemp && !carryOverSections.contains(result))
				result.clearMem();
		}
	}

	private void addSection(JDSSection section) throws UserException {
		placeSection(section, false);
	}

	/**
	 * Places one section on the current page: it repeats open group headers on a new page, honours
	 * keep-together and new-page rules, splits or moves the section when it does not fit, and
	 * handles tiling and deferral. replaying is true when deferred sections are placed again, so
	 * deferral does not restart.
	 */
	private void placeSection(JDSSection section, boolean replaying)
			throws UserException {
		JetRptSection template = (JetRptSection) section.getTemplate();

		int top = 0;

		boolean needForm = false;
		// needForm is false only for group footers whose group does not repeat headers while a
		// footer is shown.
		if (!(template instanceof JetRptGroupFooterPanel) || 
				(template.getParent() instanceof JetRptGroupPanel && ((JetRptGroupPanel)template.getParent()).bNRepeatWhileGF) 
				) {
			needForm = true;
		}
		
		// repeat the open group headers at the top of a new page
		if (fetchedAll && groupHeaderPage != currentPage && needForm && !(template instanceof JetRptReportHeaderPanel || template instanceof JetRptReportFooterPanel)) {
			groupHeaderPage = currentPage;
			boolean hasHeaders = false;
			JetRptGroupHeaderPanel previous = null;
			if (communicator.anyRepeat) {
				hasHeaders = true;
				if (template instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) template.getParent();
					int index = group.getHeaders().indexOf(template);
					if (index > 0)
						previous = (JetRptGroupHeaderPanel) group.getHeaders().elementAt(index - 1);
					else if (group.getParent() instanceof JetRptGroupPanel)
						previous = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) group.getParent()).getHeaders().lastElement();
				} else if (template instanceof JetRptGroupFooterPanel)
					previous = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) template.getParent()).getHeaders().lastElement();
			}
					
			if (hasHeaders && fillY + communicator.totalHeight(previous) < pageLimit &&
                      !((template instanceof JetRptGroupHeaderPanel ||
                        template instanceof JetRptGroupFooterPanel) &&
                        previous == null)) {

              communicator.active = false;
      		  communicator.startY = fillY;
			  for (int i = 0; i < communicator.count; i++) {
				JetRptGroupHeaderPanel gTemplate = communicator.panels[i];
				JDSSection tSection = communicator.sections[i];
    			if(communicator.isVisible(gTemplate,tSection) ) {
                    // Clones are placed so the originals stay registered with the communicator;
                    // underlay headers do not advance fillY but reserve their height through
                    // newPageSections.
                    tSection = (JDSSection) tSection.clone();
                    tSection.setY(fillY + yOffset);
                    if (!communicator.isUnderlay(gTemplate, tSection))
						fillY += tSection.getHeight();
					else {
						newPageSections.put(tSection, new Integer(fillY
								+ tSection.getHeight()));
						if (!keepTogether.contains(tSection))
							keepTogether.addElement(tSection);
					}

					appendSection(tSection);
				}
				if (previous == gTemplate) {
					break;
				}
			}
			communicator.active = true;
		  }
		}

		checkSecurity(template);

		// Page-controlled sections get their formulas applied before their suppression flags are
		// read.
		if (!section.isCalculated() && section.isControlByPage(sectionQueue))
			addHeaderValue(section, section.getRecordCal());

		boolean bFSuppress = template.bFSuppressed ? template
				.getSuppressed(section) : template.bNSuppressed;
		boolean suppressed = bFSuppress;

		bFSuppress = template.bFSuppressBlankSection ? template.getSuppressBlankSection(section) : template.bNSuppressBlankSection;		
		bFSuppress = bFSuppress && section.getChildren().size() == 0;

		suppressed = bFSuppress || suppressed;

		boolean invisible = template.bFInvisible ? template
				.getInvisible(section) : template.bNInvisible;

		if (suppressed == false && invisible == false) {
			// A section related to an in-progress keep-together section either starts on a new
			// page, when that section has no reserved end, or starts below the reserved end, which
			// is then consumed.
			if (keepTogether.size() > 0) {
				/*
				 * We will defer placing this section only when there is at
				 * least one "keep together" section in progress in which this
				 * section is a descendant or sibling of that or those sections.
				 */
				Vector cp = (Vector) keepTogether.clone();
				for (int i = 0; i < cp.size(); i++) {
					JDSSection cSec = (JDSSection) cp.elementAt(i);
					if (cSec.isSibling(section)
							|| cSec.isDescendant(section)) {
						if (!newPageSections.containsKey(cSec)) {
							newPage(null);
							addSection(section);
							return;
						} else {
							fillY = Math.max(fillY, ((Integer) newPageSections
									.get(cSec)).intValue());
							newPageSections.remove(cSec);
							keepTogether.removeElement(cSec);
						} 
					}
				}
			}
			
			//new page check
			boolean onNewPage = template.bFOnNewPage ? template
					.getOnNewPage(section) : template.bNOnNewPage;
			// A first-page new-page request first takes up any overflow room the parent offered.
			if ( onNewPage && currentPage == 1 && overflow[1] > 0 ) {
				pageLimit += overflow[1];
				fetchedAll = overflow[2] > 0 && !pageFilled;
				pageOffset += overflow[0];
				pageHeight += overflow[1];
				overflow[1] = 0;
			}
			
		    // onNewPageDone stops the retry on the new page from breaking again; on an already
		    // empty page, the request is satisfied in place.
		    if (onNewPage && !section.onNewPageDone) {
				if (!fetchedAll) {
					if (deferring) {
						flushSuppressed();
					}
					newPage(null);
					addSection(section);
					return;
				} else
					section.onNewPageDone = true;
			}

			// top is the height still to place: endYOfLastPage is -1 for an unsplit section, e.g.
			// height 500 split at 320 leaves 180.
			int sd = section.getEndYOfLastPage();
			int temp = section.getHeight() - ((sd) != -1 ? sd : 0);

			top = temp;
		}

		//check for footer heights

		if (pageLimit > pageStartLimit && groupLevel <= 0) {
			int limit = footerRemainingHeight();

			if (limit < pageLimit && limit != 0)
				pageLimit = limit;
		}

		// Printing mode uses the full page height with no footer reserve; after a fill-whole
		// close, remaining is 0, so anything visible breaks the page.
		int remaining = (printing ? pageHeight : pageLimit) - fillY;
		if (groupLevel > 0)
			remaining = 0;

		// On the first page, a section that does not fit first uses the overflow room.
		if (top > remaining && currentPage == 1 && overflow[1] > 0) {
			pageLimit += overflow[1];
			fetchedAll = overflow[2] > 0 && !pageFilled;

			pageOffset += overflow[0];
			pageHeight += overflow[1];
			overflow[1] = 0;
			remaining = (printing ? pageHeight : pageLimit) - fillY;		
		} else if (top > remaining && currentPage == 1 && overflow[1] == 0 && overflow[2] > 0 && !fetchedAll
				&& (fillY == 0) && newPageSections.size() == 0 && !pageFilled) {
			fetchedAll = true;
			pageOffset += overflow[0];
			overflow[2] = 0;
		}

		JetRptSection tpl = (JetRptSection) section.getTemplate();
		boolean underlay = tpl.bFUnderlay ? tpl.getUnderlay(section)
				: tpl.bNUnderlay;
		boolean fillWhole = tpl.bFFillWholePage ? tpl
				.getFillWholePage(section) : tpl.bNFillWholePage;
		// Type 519 is cast to a detail panel here; tiling applies only when its tile flag is set.
		boolean tileDetail = (tpl.getObjectType() == 519 && ((JetRptDetailPanel) tpl).bNTileDetailSection);

		// tiled
		if (!tileDetail && tileSections.size() > 0) {
			layoutFillSections();
		} else if (tileDetail && suppressed == false && fillResetY == -1) {
			rowWidth = 0;
			rowHeight = 0;
			fillResetY = fillY;
			tileHorizontal = tpl.getTileHorizontal(section);
		}

		// a group kept together defers its sections until it is complete
		if (!replaying && !deferring && !fetchedAll
				&& tpl instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel group = (JetRptGroupPanel) tpl.getParent();
			if (group.bNKeepGroupTogether && group.getHeaders().firstElement().equals(tpl)) {
				deferring = true;
				keepGroup = group;
				keepBreakY = fillY;
			}
		}

		if (top > remaining) {
			// A deferred group that outgrows the page is replayed at the top of a new page, except
			// for vertical tiling that still has a run in progress.
			if (deferring) {
				deferredSections.addElement(section);
				if (!tileDetail || tileHorizontal || tileSections.size() == 0) {
					flushSuppressed();
					return;
				}
			}
			// Vertical tiles that do not fit start a new column at the run's start y when the page
			// is wide enough; otherwise the run is flushed and the section goes to a new page. A
			// tile that already failed once and still does not fit on an empty page raises an
			// error.
			if (tileDetail) {
				if (tileSection == section) {
					if(fetchedAll)
						// the detail does not fit on a new page either
						throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));					
					if (!tileHorizontal)
						rowWidth = Math.max(section.getWidth(), rowWidth);
				}
				if (!tileHorizontal && cascadeX + section.getWidth() <= pageWidth) {
					tileSection = section;
					cascadeX += rowWidth;
					fillY = fillResetY;
					rowWidth = 0;
					if (deferring)
						deferredSections.removeElement(section);
					addSection(section);
				} else {
					if (deferring)
						flushSuppressed();
					else {
						tileSection = section;
						layoutFillSections();
						newPage(null);
						addSection(section);
					}
				}
				return;
			} else if (!fetchedAll && ((section.getEndYOfLastPage() == -1) || remaining <= 0)
					&& ((tpl.bFCanCrossPage ? !tpl.getCanCrossPage(section) : !tpl.bNCanCrossPage) || remaining <= 0)) {
				newPage(null);
				addSection(section);
			}
			else {
				// Otherwise the section is split at the remaining height; a failed split on an
				// empty page is rethrown, and on a used page the whole section moves on.
				boolean fail = false;
				try {
					section.split(currentPage, remaining, false);
				} catch (UserException ue) {
					if(fetchedAll)
						throw ue;
					fail = true;
				}
				DSSection currentSection = (DSSection) section
						.getSplittedComponentInPage(currentPage);
				currentSection.setY(fillY + yOffset);
				// An underlay section is appended and carried over, so finishPage continues it on
				// the next page.
				if(underlay) {
					appendSection(section);
					carryOverSections.addElement(section);
					keepTogether.addElement(section);
				} else {
					if(fail) {
						int pageCount = 0;
	                    newPage(null);
					}
					else
						newPage(section);
					addSection(section);
				}
			}
		} else if (!suppressed) {
			if (!invisible) {
				if (tileDetail) {
					// Horizontal tiles wrap to a new row when the page width is exceeded, e.g.
					// width 600 with 250-wide tiles wraps at the third; vertical tiles add
					// downwards until the width is exceeded.
					if (tileHorizontal) {
						if (cascadeX + section.getWidth() > pageWidth) {
							cascadeX = 0;
							fillY += rowHeight;
							rowHeight = 0;
							addSection(section);
							return;
						}
						tileSections.addElement(section);
						cascadeX += section.getWidth();
						rowHeight = Math.max(section.getHeight(), rowHeight);
					} else {
						if (cascadeX + section.getWidth() > pageWidth) {
							if (deferring) {
								deferredSections.addElement(section);
								flushSuppressed();
							} else {
								layoutFillSections();
								newPage(null);
								addSection(section);
							}
							return;
						}
						tileSections.addElement(section);
						fillY += section.getHeight();
						rowWidth = Math.max(section.getWidth(), rowWidth);
					}
				} else if (top > 0) {
					// A section continued from an earlier page is split again to find the part on
					// this page, and top becomes that part's height.
					if (section.getEndYOfLastPage() != -1) {
						int endYOfLastPage = section.getEndYOfLastPage();
						section.split(currentPage, remaining, false);
						top = section.getEndYOfLastPage() - endYOfLastPage;
					}
					((DSSection) section.getSplittedComponentInPage(currentPage)).setY(fillY + yOffset);
					// An underlay reserves its bottom instead of advancing fillY; other sections
					// advance fillY, or jump to pageLimit when they fill the whole page.
					if (underlay) {
						newPageSections.put(section, new Integer(fillY + top));
						if (!keepTogether.contains(section))
							keepTogether.addElement(section);
					} else {
						fetchedAll = false;
						pageFilled = true;
						if (currentPage == 1 && overflow[1] > 0 && fillWhole) {
							pageLimit += overflow[1];
							pageOffset += overflow[0];
							pageHeight += overflow[1];
							overflow[1] = 0;
						}
						fillY = fillWhole ? pageLimit : fillY + top;
					}
				}
			} else if (tileDetail) {
				tileSections.addElement(section);
			}
			// Tiled sections are appended by layoutFillSections, not here; deferred ones are
			// queued.
			if (deferring)
				deferredSections.addElement(section);
			else if (!tileDetail && (top > 0 || invisible))
				appendSection(section);
		}

		// The last footer of the kept group releases the deferred sections onto the page.
		if (deferring && tpl instanceof JetRptGroupFooterPanel) {
			JetRptGroupPanel group = (JetRptGroupPanel) tpl.getParent();
			if (keepGroup == group && group.getFooters().lastElement() == tpl)
				releaseDeferred();
		}

		if (deferring && fillWhole)
			flushSuppressed();

		if (!section.isCalculated())
			addHeaderValue(section, section.getRecordCal());

		// A visible fill-whole section closes the page at once; groupLevel records the page so
		// that newPage does not close it again.
		if (fillWhole && !fetchedAll && groupLevel < 0 && !suppressed && !invisible) {
			if (hasReportFooter) {
				JetRptSection rTemplate = (JetRptSection) lastSection.getTemplate();
				boolean fillBottom = rTemplate.bFFillWholePage ? rTemplate.getFillWholePage(lastSection)
						: rTemplate.bNFillWholePage;
				if (rTemplate.getObjectType() == 516 && fillBottom)
					reportFooterFlag = true;
			}
			resultY = closePage(null);
			groupLevel = currentPage;
		}

		afterSection(tpl);
	}

	/**
	 * Starts the next page, then resumes each carried-over section at the top: its remaining
	 * height is split at the page height, and those that end within pageLimit reserve their end y
	 * in newPageSections.
	 */
	private void finishPage() throws UserException {
		int headerHeight = startPage();
		if (!printing)
			subReport.setPPHeaderH(headerHeight);

		for (int i = 0; i < carryOverSections.size(); i++) {
			JDSSection section = (JDSSection) carryOverSections.elementAt(i);
			// Report header continuations are checked against pageLimit as if they started at y 0.
			boolean isHeader = section.getTemplate() instanceof JetRptReportHeaderPanel;
			int h = section.getHeight()
					- (section.getEndYOfLastPage() != -1 ? section
							.getEndYOfLastPage() : 0);
			int y = isHeader ? 0 : fillY;
			if (y + h <= pageLimit) {
				if (section.getEndYOfLastPage() != -1) {
					section.split(currentPage, pageHeight - fillY, false);
				}
				newPageSections.put(section, new Integer(y + h));
			} else
				section.split(currentPage, pageHeight - fillY, false);
			
			DSSection result = (DSSection) section
			.getSplittedComponentInPage(currentPage);
			result.setY(fillY + yOffset);
			appendSection(section);
		}

		// Sections with a reservation are complete and leave the carry-over list; temporary ones
		// free their memory.
		Enumeration enum1 = newPageSections.keys();
		while (enum1.hasMoreElements()) {
			JDSSection key = (JDSSection) enum1.nextElement();
			carryOverSections.removeElement(key);
			if(key.createTemp)
				key.clearMem();
		}

	}

	private final void addHeaderValue(JDSSection section, Record cal) {

		compressSection(section, cal, true);
	}

    public Object getParentBreaker() {
        return parentBreaker;
    }

	/**
	 * Applies the section's formulas, optionally passing page header and footer values to the
	 * subreport; when they ran, the section is marked calculated and its objects are suppressed.
	 */
	private final void compressSection(JDSSection section, Record cal, boolean recordEncode) {
		JetRptSection jrSection = (JetRptSection) section.getTemplate();
		boolean compress = applyRecordFormulas(jrSection, cal, recordEncode);

		if (compress) {
			section.setCalculated(true);
			section.suppressObjs();
		}
	}

	final boolean applyFormulas(JetRptSection jrSection, Record cal) {
	  
	    return applyRecordFormulas(jrSection, cal, true);
	}

	/**
	 * @param recordEncode whether page header and footer values are passed to the sub report
	 */
	final boolean applyRecordFormulas(JetRptSection jrSection, Record cal, boolean recordEncode) {
		if (sectionQueue == null)
			return false;

		Vector controller = (Vector) sectionQueue.get(jrSection);
		JetRptFormula frml = null;
		int tempSize = 0;
		if (controller != null) {
			tempSize = controller.size();

			int index = cal.getRecordIndex();
			if(lastRecordIndex != index)
			{
				lastRecordIndex = index;
				lastCompressPage = currentPage;
				lastCompressSection = jrSection;
			} else if(lastCompressPage == currentPage || (lastCompressSection != jrSection || jrSection instanceof JetRptPageFooterPanel || jrSection instanceof JetRptPageHeaderPanel))
			{
				lastCompressSection = jrSection;
			} else
				return false;

			// Next/previous formulas are first run at the previous record, numbered index -
			// recordBase, so their values carry over before the current record is evaluated.
			int tIndex = index - 1;
			if(tIndex>=0)
			{
				calcRecord.setRecordIndex(tIndex);
				calcRecord.refresh(false);

				synchronized(engine.javaFormula) {
					engine.javaFormula.setEnvironment(calcRecord);
		            if(engine.isNoRecord()) {
		                engine.javaFormula.__sys__RECORDNUMBER.set(0L);                    
		                engine.javaFormula.__sys__TOTALRECORDS.set(0L);
		                engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(0L);

		            } else {
		                engine.javaFormula.__sys__RECORDNUMBER.set(index-recordBase);                    
		                engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer().getTotalRecords());
		                engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine.getDataBuffer().getTotalFetchedRecords());
		            }

					for (int i = 0; i < tempSize; i++) {
						frml = (JetRptFormula) controller.elementAt(i);
						if (frml.isNextPrev()) {
							frml.exec(engine.javaFormula);
							calcRecord.update(frml.getColDesc());
						}
					}
				}
			}
			// reset calc fields
			calcRecord.setRecordIndex(index);
			calcRecord.refresh(false);
			synchronized(engine.javaFormula) {
				engine.javaFormula.setEnvironment(calcRecord);
	            if(engine.isNoRecord()) {
	                engine.javaFormula.__sys__RECORDNUMBER.set(0L);                    
	                engine.javaFormula.__sys__TOTALRECORDS.set(0L);
	                engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(0L);
	            } else {
	                engine.javaFormula.__sys__RECORDNUMBER.set(index+1-recordBase);                    
	                engine.javaFormula.__sys__TOTALRECORDS.set(engine.getDataBuffer().getTotalRecords());
	                engine.javaFormula.__sys__TOTALFETCHEDRECORDS.set(engine.getDataBuffer().getTotalFetchedRecords());
	            }

				for (int i = 0; i < tempSize; i++) {
					frml = (JetRptFormula) controller.elementAt(i);
					if (frml.isNextPrev()) {
						frml.exec(engine.javaFormula);
						calcRecord.update(frml.getColDesc());
					}
				}

                for (int i = 0; i < tempSize; i++) {
					frml = (JetRptFormula) controller.elementAt(i);
					if (!frml.isNextPrev()) {
						frml.exec(engine.javaFormula);
						calcRecord.update(frml.getColDesc());
						if (recordEncode && jrSection instanceof JetRptPageHeaderPanel)
							subReport.addHLevelValue(frml.name.get(), (DbValue) calcRecord.getCell(frml.getColDesc()).clone());
						else if (recordEncode && jrSection instanceof JetRptPageFooterPanel)
							subReport.addFLevelValue(frml.name.get(), (DbValue) calcRecord.getCell(frml.getColDesc()).clone());
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Checked by the parent and nested breakers, which throw rather than add pages while this
	 * breaker builds page headers or footers.
	 */
	public boolean getAddingPageFH() {
		return addingPageFlag;
	}

	/**
	 * Also caches the record by its model, so recordAt finds the current record for that branch.
	 */
	void setCurrentRecord(Record cal) {
		if(bodyObjects!=null)
			bodyObjects.put(cal.getRecordModel(), cal);
	    this.record = cal;
	}

	/**
	 * Binds sectionQueue and calcRecord only when the engine has a formula queue; otherwise both
	 * keep their earlier values.
	 */
	void bindRecordModel(DbRecordModel dbm) {
	    if(engine.formulaQueue!=null) {
	        sectionQueue = engine.formulaQueue.getSectionQueue();
	        calcRecord = (Record) recordModels.get(dbm);
	        if (calcRecord == null) {
	            calcRecord = dbm.createRecord();
	            recordModels.put(dbm, calcRecord);
	        }
	        calcRecord = dbm.createRecord();
	    }
	}

	/**
	 * Builds the page's shapes from the sections in bandSections; this must run after appendTable
	 * because it clears bandSections at the end.
	 */
	private void placeShapes() throws UserException {
		addingPageFlag = false;

		Vector clone = (Vector) (nonCrossShapes.clone());
		for (int i = 0; i < clone.size(); i++) {
			DSShape dsShape = null;
			JetRptGeometryObject gTemplate = (JetRptGeometryObject) clone.elementAt(i);

			dsShape = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, gTemplate, null, subReport, this);
			
			JetRptSection top = (JetRptSection) gTemplate.oNTopAttach;
			JetRptSection bottom = (JetRptSection) gTemplate.oNBottomAttach;

			// A shape carried from an earlier page attaches its top to a page header, and its
			// bottom to its bottom section once that section reaches the bottom position; it is
			// then moved to crossShapes.
			for (int j = 0; j < bandSections.size(); j++) {
				if (bandSections.elementAt(j) instanceof DSSection) {
					DSSection sec = (DSSection) bandSections.elementAt(j);
					if (sec.getTemplate() == top && top instanceof JetRptPageHeaderPanel && dsShape != null)
						dsShape.setTopAttachIndex(j);
					if (sec.getTemplate() == bottom) {
						int sy = sec.getStartYPos() + sec.getHeight();
						if (gTemplate.iNBottomAttachPosY <= sy) {
							if (dsShape != null)
								dsShape.setBottomAttachIndex(j);
							nonCrossShapes.removeElement(gTemplate);
							crossShapes.addElement(gTemplate);
						}
						break;
					}
				}
			}
			subReport.append(dsShape);
		}
		// find top bottom
		clone = (Vector) (crossShapes.clone());
		for (int i = 0; i < clone.size(); i++) {
			DSShape dsShape = null;
			JetRptGeometryObject gTemplate = (JetRptGeometryObject) clone.elementAt(i);
			JRObjectTemplate top = (JetRptSection) gTemplate.oNTopAttach;
			JRObjectTemplate bottom = (JetRptSection) gTemplate.oNBottomAttach;
			boolean flag = false;
			int index = -1;
			// For cross shapes, the top section must contain the top position and be visible. If
			// the bottom section ends above the bottom position, the shape continues and is moved
			// to nonCrossShapes, except for top type 514.
			for (int j = 0; j < bandSections.size(); j++) {
				if (bandSections.elementAt(j) instanceof DSSection) {
					DSSection sec = (DSSection) bandSections.elementAt(j);
					JetRptSection temp = (JetRptSection) sec.getTemplate();
					int sy = sec.getStartYPos();
					int ey = sy + sec.getHeight();
					if (!flag && temp == top)
						if (top.bFInvisible ? !((JRObjectTemplate) sec.getTemplate()).getInvisible(sec) : !top.bNInvisible) {
							int posY = gTemplate.iNTopAttachPosY;
							if (posY >= sy && posY <= ey) {
								flag = true;
								index = j;
							}
						}
					if (flag && temp == bottom) {
						flag = false;
						if (gTemplate.iNBottomAttachPosY > ey) {
							if (top.getObjectType() != 514) {
								dsShape = (DSShape) JRObjectResultCreater
										.createJRObjectResult(engine, gTemplate, record, subReport, this);
								if (dsShape != null) {
									dsShape.setTopAttachIndex(index);
									nonCrossShapes.addElement(gTemplate);
								}
								crossShapes.removeElement(gTemplate);
							}
						} else {
							dsShape = (DSShape) JRObjectResultCreater.createJRObjectResult(engine, gTemplate,
									record, subReport, this);
							if (dsShape != null) {
								dsShape.setTopAttachIndex(index);
								dsShape.setBottomAttachIndex(j);
							}
						}
						if (dsShape != null)
							subReport.append(dsShape);
					}
				}
			}
			// A shape whose top was found but whose bottom section is not on this page continues
			// on the next page.
			if (flag && (top.getObjectType() != 514 || bottom.getObjectType() == 516)) {
					DSShape line = (DSShape) JRObjectResultCreater.createJRObjectResult(engine,
							gTemplate, record, subReport, this);
					line.setTopAttachIndex(index);
					nonCrossShapes.addElement(gTemplate);
					crossShapes.removeElement(gTemplate);
					subReport.append(line);
				}

		}
		bandSections.removeAllElements();
	}

	/**
	 * Evaluates a security group's grant and cascade flags from a formula or a column, registers a
	 * SecurityInfo for the grant, and closes the page when the security group or grant changes.
	 * For a group without security, tracking moves to the nearest secure ancestor or stops.
	 */
	void security(JetRptGroupPanel group) throws UserException {
		lastSecurityGroup = group;
		if (group.isSecurity()) {
			String oldGrant = securityPanel == group ? securityPanel.sNGrant : "";
			String grant = "";
			if (group.bFGrant) {
				grant = group.cFGrant.toUpperCase();
				JetRptFormula expr = (JetRptFormula) engine.frmlsBuff.get(grant);
				if (expr == null) {
					// A missing column leaves the grant as the formula name in upper case.
					try {
						grant = record.getCell(grant).toString();
					} catch (NullPointerException e) {
					}
				} else {
					evalFormula(expr);
					grant = calcRecord.getCell(grant).toString();
				}

				group.sNGrant = grant;
			} else
				grant = group.sNGrant;
			Hashtable table = (Hashtable) securityInfos.get(group);
			if (table == null) {
				table = new Hashtable();
				securityInfos.put(group, table);
			}
			SecurityInfo sec = (SecurityInfo) table.get(grant);
			if (sec == null)
				table.put(grant, new SecurityInfo(grant, rootSecurity));
			if (group.bFCascade) {
				String cefCade = group.cFCascade.toUpperCase();
				JetRptFormula expr = (JetRptFormula) engine.frmlsBuff.get(cefCade);
				if (expr == null) {
					try {
						group.bNCascade = ((DbBit) record
								.getCell(cefCade)).get();
					} catch (NullPointerException e) {
					}
				} else {
					evalFormula(expr);
					group.bNCascade = ((DbBit) calcRecord.getCell(cefCade))
							.get();
				}
			}
			if (securityPanel != group || !oldGrant.equals(grant)) {
				flushPending();
				securityPanel = group;
			}
		} else if (securityPanel != null) {
			//if parents of group is securityPanel, return;
			for (JetContainable container = group.getParent(); container instanceof JetRptGroupPanel; container = ((JetObject) container).getParent()) {
				if (container == securityPanel)
					return;
			}
			for (JetContainable container = group.getParent(); container instanceof JetRptGroupPanel; container = ((JetObject) container).getParent()) {
				JetRptGroupPanel panel = (JetRptGroupPanel) container;
				if (panel.isSecurity()) {
					securityPanel = panel;
					return;
				}
			}
			flushPending();
			securityPanel = null;
		}
	}

	void reset() throws UserException {
	}

	/**
	 * The first printed section starts a page in printing mode, which skips page headers and uses
	 * the full page height.
	 */
	void printSection(JetRptSection section) throws UserException {
		if (!printing) {
			printing = true;
			startPage();
		}

		printSectionNoBreak(section);
	}

	/**
	 * Branch -1 means the main record; otherwise the branch's data stream is made current and its
	 * cached record is used, or its first record when none is cached yet.
	 */
	private Record recordAt(int branchIdx) {
		Record result = null;
		if (branchIdx == -1)
			result = record;
		else {
			DbRecordModel dbm = (DbRecordModel) branchModels
					.get(new Integer(branchIdx));
			engine.communicator.setCurDataStreamNoLock(branchIdx, engine);
			bindRecordModel(dbm);
			result = (Record) bodyObjects.get(dbm);
            if(result == null) {
				result = engine.getCurrentGroup().peekFirstRecord(branchIdx);
				result.setRecordIndex(0);
				bodyObjects.put(result.getRecordModel(), result);
			} 
		}
		return result;
	}

	/**
	 * A non-cascading security group closes the page before its first header or first footer; the
	 * first footer of the security panel's parent group re-evaluates security for that parent.
	 */
	void checkSecurity(JetRptSection template) throws UserException {
		if (skipSecurity != true && securityPanel != null) {
			JetRptGroupPanel group = (JetRptGroupPanel) template.getParent();
			if (group == securityPanel) {
				if (!securityPanel.bNCascade) {
					if ((template instanceof JetRptGroupHeaderPanel && group.getHeaders().firstElement().equals(template))
							|| (template instanceof JetRptGroupFooterPanel && group.getFooters().firstElement().equals(template)))
						flushPending();
				}
			} else if (securityPanel != null && securityPanel.getParent() == group) {
				if ((template instanceof JetRptGroupFooterPanel && group.getFooters().firstElement().equals(template)))
					security(group);
			}
		}
	}

	/**
	 * Breaks the page, then places the deferred sections again with replaying set, so they are
	 * laid out normally on the fresh page.
	 */
	private void flushSuppressed() throws UserException {
		newPage(null);

		Vector oldSectionVector = (Vector) deferredSections.clone();
		keepGroup = null;
		deferring = false;
		deferredSections.removeAllElements();
		tileSections.removeAllElements();
		for (int pointer = 0; pointer < oldSectionVector.size(); pointer++)
			placeSection((JDSSection) oldSectionVector.elementAt(pointer), true);
	}

	/**
	 * Anything deferred again during the replay is appended directly afterwards, and the tiling
	 * and bottom flags are reset.
	 */
	private void printDeferred() throws UserException {
		flushSuppressed();
		Vector oldSectionVector = (Vector) deferredSections.clone();
		keepGroup = null;
		deferring = false;
		deferredSections.removeAllElements();
		detailTiled = false;
		toBottom = false;
		underlayFlag = false;
		for (int pointer = 0; pointer < oldSectionVector.size(); pointer++) {
			appendSection(((JDSSection) oldSectionVector.elementAt(pointer)));
		}
	}

	/**
	 * Positions the collected tiles. Horizontal tiles run in rows that wrap at pageWidth, and
	 * vertical tiles run in columns that wrap at pageLimit; fillY ends below the tallest row or
	 * column. Tiles are appended only when no group is deferred.
	 */
	private void layoutFillSections() {
		if (tileHorizontal){
			cascadeX = 0;
			fillY = fillResetY;
			rowHeight = 0;
			for (int i = 0; i < tileSections.size(); i++) {
				JDSSection fillSec = (JDSSection) tileSections.elementAt(i);
				if (!((JRObjectTemplate) fillSec.getTemplate()).getInvisible(fillSec)) {
					if (cascadeX + fillSec.getWidth() > pageWidth) {
						cascadeX = 0;
						fillY += rowHeight;
						rowHeight = 0;
					}
					fillSec.setX(cascadeX);
					fillSec.setY(fillY + yOffset);
					cascadeX += fillSec.getWidth();
					rowHeight = Math.max(fillSec.getHeight(), rowHeight);
				}
				if (!deferring)
					appendSection(fillSec);
			}
			fillY += rowHeight;
		} else {
			int maxHeight = 0;
			cascadeX = 0;
			fillY = fillResetY;
			rowWidth = 0;
			for (int i = 0; i < tileSections.size(); i++) {
				JDSSection fillSec = (JDSSection) tileSections.elementAt(i);
				if (!((JRObjectTemplate) fillSec.getTemplate()).getInvisible(fillSec)) {
					if (fillY + fillSec.getHeight() > pageLimit) {
						fillY = fillResetY;
						cascadeX = cascadeX + rowWidth;
						rowWidth = 0;
					}
					fillSec.setX(cascadeX);
					fillSec.setY(fillY + yOffset);
					fillY += fillSec.getHeight();
					rowWidth = Math.max(fillSec.getWidth(), rowWidth);
					maxHeight = Math.max(maxHeight, fillY);
				}

				if (!deferring)
					appendSection(fillSec);
			}
			fillY = maxHeight;
		}
		// The run ends: the page counts as used and the tile state is reset.
		fetchedAll = false;
		pageFilled = true;		
		cascadeX = 0;
		fillResetY = -1;
		tileSections.removeAllElements();
	}

	/**
	 * Lays out page headers from fillY down; underlay headers do not advance fillY but set
	 * underlayBottom. Headers that reach pageLimit leave no room for content and raise an error.
	 */
	private int sumHeaders ()throws UserException {
		int headerHeight = 0;
		underlayBottom = 0;
		for (int i = 0; i < headers.size(); i++) {
			JetRptHeaderPanel templ = (JetRptHeaderPanel) headers.elementAt(i);
			addingPageFlag = true;
			Record rec = recordAt(templ.getBranchIdx());

			if ((!templ.bFSuppressed && templ.bNSuppressed) ||
					(engine.isNoRecord() && !templ.bFSuppressedIfNoRecords && templ.bNSuppressedIfNoRecords)) {
				applyFormulas(templ, rec);
				continue;
			}

		    JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					engine, templ, rec, subReport, this);
			addHeaderValue(section, rec);

			if ((section.getChildren().size() != 0 || (templ.bFSuppressBlankSection ? !templ.getSuppressBlankSection(section) : !templ.bNSuppressBlankSection))
					&& (templ.bFSuppressed ? !templ.getSuppressed(section) : !templ.bNSuppressed)) {
				section.setY(fillY + yOffset);
				if ((templ.bFInvisible ? !templ.getInvisible(section) : !templ.bNInvisible) && (templ.bFUnderlay ? !templ.getUnderlay(section) : !templ.bNUnderlay)) {
					fillY += section.getHeight();
					headerHeight += section.getHeight();
				}

				if (templ.bFUnderlay ? templ.getUnderlay(section) : templ.bNUnderlay)
					underlayBottom = Math.max(underlayBottom, fillY + section.getHeight());

				appendSection(section);
			}
		}

		if (fillY >= pageLimit) {
			throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
		}

		return headerHeight;
	}


	/**
	 * Places page footers bottom-up from pageHeight, last footer first, e.g. height 800 with
	 * footers A=30 and B=50 puts B at 750 and A at 720. It returns the top of the footer block
	 * plus yOffset.
	 */
	private int footerPass(Record rec) throws UserException {
		int remaining = pageHeight;
		int footerHeight = 0;

		for (int i = footers.size() - 1; i >= 0; i--) {
			JetRptPageFooterPanel templ = (JetRptPageFooterPanel) footers.elementAt(i);
			addingPageFlag = true;
			//retrieve record
			int dID = templ.getBranchIdx();
			Record currentRecord = rec;

			if (dID != -1) {
				DbRecordModel dbm = (DbRecordModel) branchModels.get(new Integer(dID));
				// A branch footer uses its own branch record unless rec already belongs to that
				// branch's model.
				boolean boo = dbm != null && dbm == rec.getRecordModel();
				if (!boo)
					currentRecord = recordAt(dID);
			}

			if ((!templ.bFSuppressed && templ.bNSuppressed) ||
					(engine.isNoRecord() && !templ.bFSuppressedIfNoRecords && templ.bNSuppressedIfNoRecords)) {
				applyFormulas(templ, currentRecord);
				continue;
			}

		    JDSSection footerResult = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					engine, templ, currentRecord, subReport, this);
			addHeaderValue(footerResult, currentRecord);
			if ((footerResult.getChildren().size() != 0 || (templ.bFSuppressBlankSection ? !templ.getSuppressBlankSection(footerResult) : !templ.bNSuppressBlankSection))
					&& (templ.bFSuppressed ? !templ.getSuppressed(footerResult) : !templ.bNSuppressed)) {
				// Footers suppressed on the last page mark footerFinish and are skipped once
				// finishLayout has set footerDone.
				if ((templ.bFSuppressInLastPage ? templ.getSuppressInLastPage(footerResult) : templ.bNSuppressInLastPage) == true) {
					this.footerFinish = true;
					if (footerDone)
						continue;
				}
				if ((templ.bFInvisible ? !templ.getInvisible(footerResult) : !templ.bNInvisible) && (templ.bFUnderlay ? !templ.getUnderlay(footerResult) : !templ.bNUnderlay)) {
					remaining -= footerResult.getHeight();
					footerHeight += footerResult.getHeight();
				}

				footerResult.setY(remaining + yOffset);
				appendSection(footerResult);
			}
		}

		subReport.setPPFooterH(footerHeight);
		return remaining + yOffset;
	}

	/**
	 * Places footers top-down directly below the content, or below the underlay headers if lower,
	 * and returns the new fillY.
	 */
	private int finalFooterPass(Record rec, boolean realPage) throws UserException {
		if(!realPage)
			return footerPass(rec);

		if (underlayBottom > 0)
			fillY = Math.max(underlayBottom, fillY);
		int footerHeight = 0;

		for (int i = 0; i < footers.size(); i++) {
			JetRptPageFooterPanel templ = (JetRptPageFooterPanel) footers.elementAt(i);
			addingPageFlag = true;
			//retrieve record
			Record currentRecord = recordAt(templ.getBranchIdx());

		    JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					engine, templ, currentRecord, subReport, this);
			addHeaderValue(section, currentRecord);

			if ((section.getChildren().size() != 0 || (templ.bFSuppressBlankSection ? !templ.getSuppressBlankSection(section) : !templ.bNSuppressBlankSection)) &&
					(templ.bFSuppressed ? !templ.getSuppressed(section) : !templ.bNSuppressed))	{
				if ((templ.bFSuppressInLastPage ? templ.getSuppressInLastPage(section) : templ.bNSuppressInLastPage) == true) {
					footerFinish = true;
					if (footerDone)
						continue;
				}
				section.setY(fillY + yOffset);
				if ((templ.bFInvisible ? !templ.getInvisible(section) : !templ.bNInvisible) && (templ.bFUnderlay ? !templ.getUnderlay(section) : !templ.bNUnderlay)) {
					fillY += section.getHeight();
					footerHeight += section.getHeight();
				}

				appendSection(section);
			}
		}

		subReport.setPPFooterH(footerHeight);
		return fillY;
	}

	/**
	 * For the current page, while it holds content, returns the room left below fillY, pushed down
	 * by reservations of keep-together sections related to the current template. Any other page is
	 * reported fresh with its full height.
	 */
	public int[] getAvailableArea(int secondPageNumber) throws UserException {
		int[] avaSpace = new int[3];

		if(secondPageNumber==currentPage && !fetchedAll) {
			avaSpace[2] = 0;
			avaSpace[0] = 0;
			int finalFillY = fillY;

			// if any new page requests created by keep-together for templates 
			// that are siblings of or have a parent-child relationship to "currentTemplate"...
	        if (keepTogether.size() > 0) {
	            Vector cpSections = (Vector) keepTogether.clone();
	            for (int i = 0; i < cpSections.size(); i++) {
	            	JDSSection sec = (JDSSection) cpSections.elementAt(i);
	    			JetRptSection t = (JetRptSection) sec.getTemplate();
	            	if((t.isSibling(currentTemplate) || t.isDescendant(currentTemplate)) && newPageSections.containsKey(sec)) // Restrict this deferral to section tree
	            		finalFillY = Math.max(finalFillY, ((Integer) newPageSections.get(sec)).intValue());
	            }
	        }
	        
	        int t3 = footerRemainingHeight();
	        // The larger of pageLimit and the computed footer limit is used, so a 0 from
	        // footerRemainingHeight means pageLimit.
	        avaSpace[1] = Math.max(pageLimit,t3) - finalFillY;
		} else {
			avaSpace[2] = 1;
			avaSpace[0] = 0;
			if(!addingPageFlag) {
				avaSpace[1] = getAvailablePageHeightForChildren(secondPageNumber);
			} else {
				avaSpace[1] = pageHeight;
			}
		}
		return avaSpace ;
	}

    public void setCurrentDSSection(DSSection section) {
        this.currentGroupSection = section;
    }

	/**
	 * With null, the current page is added to every grant and to the root. For a panel, it is
	 * added to the panel's grant when the group was just cleared or cascades, then to each
	 * cascading ancestor.
	 */
	void recordSecurity(JetRptGroupPanel panel) {
		if(panel == null) {
			Enumeration enum1 = securityInfos.elements();
			while(enum1.hasMoreElements()) {
				Enumeration enum2 = ((Hashtable)enum1.nextElement()).elements();
				while(enum2.hasMoreElements()) {
					((SecurityInfo)enum2.nextElement()).add(currentPage);
				}
			}
			rootSecurity.add(currentPage);
			return;
		}
		{
			Hashtable table = (Hashtable) securityInfos.get(panel);
			if (table != null) {
				boolean cascade = panel.bNCascade;
				String grant = panel.sNGrant;
				SecurityInfo info = (SecurityInfo) table.get(grant);
				if (info == null) {
					info = new SecurityInfo(grant, rootSecurity);
					table.put(grant, info);
				}
				
				if(groupCleared && !cascade) {
					info.add(currentPage);
				} else if (cascade) {
					info.add(currentPage);
				}
					groupCleared = false;
			}
			JetRptBreakContainer temp = (JetRptBreakContainer) panel.getParent();
			while(temp instanceof JetRptGroupPanel) {
				JetRptGroupPanel temp2 = (JetRptGroupPanel) temp;
				if(temp2.bNCascade)
					recordSecurity(temp2);
				temp = (JetRptBreakContainer) temp2.getParent();
			}
		}
	}

	/**
	 * Drops keep-together entries whose reservation was on this page, since it no longer applies
	 * on the next.
	 */
	private int closePage(JDSSection nextSection) throws UserException {
		if(nextSection!=null)
			appendSection(nextSection);
		int endY = resolveFooter(false);
		Enumeration e = newPageSections.keys();
		while (e.hasMoreElements())
			keepTogether.removeElement(e.nextElement());
		newPageSections.clear();
		return endY;
	}

	/**
	 * Starts a new per-model record cache for branch lookups.
	 */
	public void setBrachToRM(Hashtable branchModels) {
		this.branchModels = branchModels;
		bodyObjects = new Hashtable();
	}

    /**
     * Builds a group end marker with flag 1; its anchor joins the group names up the parent chain
     * below the root, e.g. group B under A gives root, A, B. Pending start markers are emitted
     * first so starts precede the end.
     */
    public void addGroupEnd(JetRptGroupPanel panel, Group group) throws UserException {
        String value = null;
        String anchor = null;
        int level = group.getGroupModel().getGroupIndex();
        DSGroup result = JRObjectResultCreater.createJRObjectResult(
                panel, subReport);

        if(level==0) {
            anchor = tocRoot.getAnchor();
        } else {
            value = group.getGroupName().toString();
            if(level>1) {
                while((group = group.getParent())!=null) {
                    if(group.getGroupModel().getGroupIndex()<=0 || group.getGroupName()==null)
                        break;
                    else
                        value = group.getGroupName().toString() + anchorSeparator + value;
                }
            }
            anchor = tocRoot.getAnchor() + anchorSeparator + value;
        }
        result.setAnchor(anchor);

        result.setFlag(1);

        int size = groupSections.size();
        if (size > 0) {
            DSGroup gp = null;
            for (int i = 0; i < size; i++) {
                gp = (DSGroup) groupSections.elementAt(i);
                subReport.append(gp);
                bandSections.addElement(gp);
            }
            groupSections.removeAllElements();
            groupMarks.removeAllElements();
        }


        subReport.append(result);
        bandSections.addElement(result);
        
        availableGroup = null;
    }

}
