/*
 * Lays out the result of a query float: visible sections are stacked top to bottom as they are
 * placed, then shapes attached between two sections and at most one table covering the sections
 * are added once layout finishes. split is then called per page with a record index and an
 * available height, and it builds a page container holding repeated header panels, the sections or
 * section pieces that fit, groups, shapes and the table. State such as endYOfLastPage,
 * remainingChildren, extraOffset and the shape lists carries from one split call to the next, so
 * pages must be split in order, and a measuring call may precede the real one for the same record.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

import org.apache.log4j.Category;

class JDSQueryFloat extends DSSubReport implements SplittableDSComponent
{
	private JReportEngine reportEngine;
	private JQueryFloat queryFloat;

	/**
	 * Set from the query float's compOthers in initialize; each entry's top and bottom attach
	 * objects are cast to section templates.
	 */
	private Vector geometryObjects;

	/**
	 * Shapes created by attachShapes; invisibleShapes starts as a copy of them, and placeShapes
	 * moves a shape into suppressedShapes once its top has been placed but its bottom lies on a
	 * later page.
	 */
	private Vector attachedShapes = new Vector ();
	private Vector pendingSections = new Vector ();
	private Vector invisibleShapes = new Vector ();
	private Vector suppressedShapes = new Vector ();

	private int invisibleCount = 0;

	private static JRLogger logger = 
		(JRLogger) JRLogger.getLogger (JDSQueryFloat.class.getName());

    /**
     * Clones of visible header panels whose bNRepeat flag is set; split places them again at the
     * top of later pages, and repeatHeight is their summed height.
     */
    Vector repeatingSections = new Vector (1);
	// formula in section
	private Hashtable sectionFormulas;
	/**
	 * Created in initialize only when a formula queue exists, together with sectionFormulas.
	 */
	private transient Record dbRecord;

	/**
	 * Record index of the first split page, or -1 before any page; splitComponents is indexed by
	 * record minus this value.
	 */
	private int firstRecord = -1;
	/**
	 * -1 until the first real split; afterwards the y in float coordinates where the previous page
	 * ended, used as the start of the next page.
	 */
	private int endYOfLastPage = -1;
	private Vector splitComponents = null;
	/**
	 * Children not yet completely placed on a page; only real (not measuring) split calls remove
	 * from it.
	 */
	private Vector remainingChildren = null;
	
	/**
	 * Total height of repeated header sections inserted so far; sections that start fresh on a new
	 * page are shifted down by it.
	 */
	private int extraOffset = 0;
	private int repeatHeight = 0;
	/**
	 * Record of the most recent split call; a second call for the same record does not add offsets
	 * or shift sections again.
	 */
	private int lastSplitRecord = -1;
	/**
	 * First section that did not fit on the current page; it is not placed again in the same scan
	 * unless it is the first remaining child.
	 */
	JDSSection begSection = null;
	/**
	 * In a measuring pass lastGroupIndex takes the index of each group while this is -1; a real
	 * pass adds groups whose index lies between the two values.
	 */
	int bottomGroupIndex = -1;
	int lastGroupIndex;
	Vector groupsToAdd = new Vector ();

	/**
	 * Returns this before any split; otherwise the container stored for that record, which must
	 * lie between firstRecord and the last split record.
	 */
	public JRVisiableResult getSplittedComponentInPage(int record) {
		if (firstRecord == -1) return this;
		return (JRVisiableResult)splitComponents.elementAt(record - firstRecord);
    }

	/* return false : no formulas for this section
	 */
	final boolean execSectionFormulas (JetRptSection section, Record record)
	{
		// formula queue correspond to section
		if (sectionFormulas == null)
			return false;	// no formula of section

		Vector formulae = (Vector) sectionFormulas.get (section);
		if (formulae == null)
			return false;	// no formula in this section

		int count = formulae.size ();
		int curRecord = record.getRecordIndex ();
		int begRecord = getBegRecord ();

		// When a previous record exists, the next/previous formulas are first run on it, so their
		// state reflects that record before the current one is evaluated.
		if (curRecord - 1 >= 0) {
			dbRecord.setRecordIndex (curRecord - 1);
			dbRecord.refresh (false);

			// The shared formula object is locked so its environment and system values are not
			// changed by another thread during evaluation.
			synchronized (queryFloat.javaFormula) {
				// set record model
				queryFloat.javaFormula.setEnvironment (dbRecord);
				queryFloat.javaFormula.__sys__RECORDNUMBER.set (curRecord - begRecord);
				queryFloat.javaFormula.__sys__TOTALRECORDS.set (queryFloat.getDataBuffer().getTotalRecords());
				queryFloat.javaFormula.__sys__TOTALFETCHEDRECORDS.set (queryFloat.getDataBuffer().getTotalFetchedRecords());
				for (int i = 0; i < count; i ++) {
					JetRptFormula fu = (JetRptFormula) formulae.elementAt (i);
					if (fu.isNextPrev ()) {
						fu.exec (queryFloat.javaFormula);
						dbRecord.update (fu.getColDesc());
					}
				}
			}
		}

		dbRecord.setRecordIndex (curRecord);
		dbRecord.refresh (false);

		synchronized (queryFloat.javaFormula) {
			// set record model
			queryFloat.javaFormula.setEnvironment (dbRecord);
			// Record number is 1-based within this float: with begRecord 10 and curRecord 12 the
			// previous pass sets 2 and this pass sets 3.
			queryFloat.javaFormula.__sys__RECORDNUMBER.set (curRecord + 1 - begRecord);
			queryFloat.javaFormula.__sys__TOTALRECORDS.set (queryFloat.getDataBuffer().getTotalRecords());
			queryFloat.javaFormula.__sys__TOTALFETCHEDRECORDS.set (queryFloat.getDataBuffer().getTotalFetchedRecords());
			for (int i = 0; i < count; i ++) {
				JetRptFormula fu = (JetRptFormula) formulae.elementAt (i);
				if (fu.isNextPrev ()) {
					fu.exec (queryFloat.javaFormula);
					dbRecord.update (fu.getColDesc());
				}
			}
			// Ordinary formulas run after all next/previous formulas, so they can use their
			// updated values written back into dbRecord.
			for (int i = 0; i < count; i ++) {
				JetRptFormula fu = (JetRptFormula) formulae.elementAt (i);
				if (!fu.isNextPrev()) {
					fu.exec (queryFloat.javaFormula);
					dbRecord.update (fu.getColDesc());
				}
			}
		}
		return true;
	}

	void placeSection (JDSSection section)
	{
		JetRptSection template = (JetRptSection)section.getTemplate ();
		// Formulas run against the query float's current record before the suppress and invisible
		// flags are evaluated, since those flags may be formula-driven.
		execSectionFormulas (template, queryFloat.getCurrentRecord ());

		// With the formula flag set the value is computed for this section; otherwise the fixed
		// flag is used.
		boolean suppressed = template.bFSuppressed ?
			template.getSuppressed (section) : template.bNSuppressed;
		boolean invisible = template.bFInvisible ?
			template.getInvisible (section) : template.bNInvisible;
		if (!invisible && !suppressed) {
			if (template instanceof JetRptCompHeaderPanel && ((JetRptCompHeaderPanel)template).bNRepeat){
				// A clone is kept so later pages can place their own copy of the header.
				repeatingSections.addElement(section.clone ());
				repeatHeight += section.getHeight ();
			}
			// place section at end of float table
			section.setY (getHeight ());
			// increase geometry table's height
			setHeight (getHeight () + section.getHeight ());
			// this section be placed as subitem of table
			add (section);
		}
	}

	private void attachShapes () throws UserException
	{
		// A snapshot is scanned because add below appends shapes to the children; indexes stored
		// on the shapes refer to this ordering.
		Vector children = (Vector) getChildren ().clone ();
		for (int i = 0; i < geometryObjects.size (); i ++) {
			JetRptGeometryObject shape = (JetRptGeometryObject) geometryObjects.elementAt (i);
			JetRptSection top = (JetRptSection) shape.oNTopAttach;
			JetRptSection bottom = (JetRptSection) shape.oNBottomAttach;

			int topIndex = -1;
			boolean started = false;
			for (int j = 0; j < children.size (); j ++) {
				if (! (children.elementAt (j) instanceof DSSection)) continue;
				JetRptSection s = (JetRptSection)((DSSection)children.elementAt (j)).getTemplate ();
				// A shape is created for each run from a section whose template is the top attach
				// to the next one whose template is the bottom attach, so a repeated pair yields
				// several shapes.
				if (!started && s == top) {
					started = true;
					topIndex = j;
				}
				if (started && s == bottom) {
					started = false;

					DSShape jrshape =  (DSShape) JRObjectResultCreater.createJRObjectResult (
						reportEngine, shape, null, this, null);	
					if (jrshape == null)
						continue;
					jrshape.setTopAttachIndex (topIndex);
					jrshape.setBottomAttachIndex (j);
					this.attachedShapes.addElement (jrshape);
					this.add (jrshape);
				}
			}
		}
	}

	synchronized void finishLayout ()
	{
		try {
			attachShapes ();
			addFloatTable (null);
			invisibleShapes = (Vector) attachedShapes.clone ();
			suppressedShapes = new Vector ();
			// Wakes one thread waiting on this object's monitor; failures are logged rather than
			// thrown.
			notify ();
		} catch (Exception ex) {
			if (logger.isErrorEnabled ())
				((Category) logger).error ("", ex);
		}
	}

	private void placeShapes (DSSubReport container)  throws UserException
	{
		// Attach indexes saved on the shapes point into this float's own children, while matching
		// is done against the page container's sections.
		Vector siblings = this.getChildren ();
		Vector children = (Vector) container.getChildren ().clone ();

		Vector sp = (Vector) suppressedShapes.clone ();
		// Each shape continued from an earlier page gets a piece on this page; when its bottom
		// attach y lies within its bottom section here, that piece ends there and the shape leaves
		// the suppressed list.
		for (int i = 0; i < sp.size (); i ++) {
			DSShape shape = (DSShape) sp.elementAt (i);
			Object bottom = siblings.elementAt (shape.getBottomAttachIndex());

			DSShape jds = null;
			JetRptGeometryObject template = (JetRptGeometryObject)shape.getTemplate();
			for (int j = 0; j < children.size (); j ++) {
				DSSection s = (DSSection) children.elementAt (j);
				if (!s.equals (bottom))
					continue;
				int y = s.getStartYPos();
				int h = s.getHeight();
				int t = template.iNBottomAttachPosY;
				if (t < y || t > y + h)
					break;
				jds = (DSShape) JRObjectResultCreater.createJRObjectResult (reportEngine,
					template, null, this, null);
				jds.setBottomAttachIndex (j);
				suppressedShapes.removeElement (shape);
				break;
			} // end of j(children)

			if (jds == null)
				jds = (DSShape) JRObjectResultCreater.createJRObjectResult (reportEngine,
					template, null, this, null);
			container.add (jds);
		} // end of i(suppressedShapes)

		Vector iv = (Vector) invisibleShapes.clone ();
		// A shape is started on this page only if its top section is here and the top attach y
		// lies within that section's range.
		for (int i = 0; i < iv.size (); i ++) {
			DSShape shape = (DSShape) iv.elementAt (i);
			Object top = siblings.elementAt (shape.getTopAttachIndex ());
			Object bottom = siblings.elementAt (shape.getBottomAttachIndex());

			DSShape jds = null;
			JetRptGeometryObject template = (JetRptGeometryObject)shape.getTemplate();
			for (int j = 0; j < children.size (); j ++) {
				DSSection s = (DSSection) children.elementAt (j);
				int y = s.getStartYPos();
				int h = s.getHeight();
				if (s.equals (top)) {
					int t = template.iNTopAttachPosY;
					if (t >= y && t <= y + h) {
						jds = (DSShape) JRObjectResultCreater.createJRObjectResult (reportEngine,
							template, null, this, null);
						jds.setTopAttachIndex (j);
					}
				}
				if (jds == null)
					continue;
				if (s.equals (bottom)) {
					// A bottom attach y below the bottom section's extent means the shape must
					// continue on the next page.
					if (template.iNBottomAttachPosY > y + h) {
						suppressedShapes.addElement (shape);
						invisibleShapes.removeElement (shape);
					}else {
						jds.setBottomAttachIndex (j);
					}
				}
			}
			if (jds != null) {
				container.add (jds);
				// With no bottom section on this page, the shape is moved to suppressedShapes so
				// the next page continues it.
				if (jds.getBottomAttachIndex() == -1 && !suppressedShapes.contains (shape)) { // no bottom attach section in this page
					suppressedShapes.addElement (shape);
					invisibleShapes.removeElement (shape);
				}
			}
		}
	}

	/* split by component of container(its Y property and width had be setted)
	 */
	public int split (int record, int height, boolean onlyMeasure) throws UserException
	{
		// Each page gets a recycled container that copies this float's template, x, width and
		// record range.
		DSSubReport container = (DSSubReport) this.reportEngine.getRecycler().
			getResult(this.getObjectType());
		container.setSubIdx (this.getSubIdx ());	
		container.setTemplate (this.getTemplate ());
		container.setTemplateIndex ((short) ((JRObjectTemplate)this.getTemplate()).getTemplateIndex ());
		container.setX (this.getX ());
		container.setWidth (this.getWidth ());
		container.setBegRecord (this.getBegRecord ());
		container.setEndRecord (this.getEndRecord ());
	
		int startY = this.endYOfLastPage;
	
		// First page: the page starts at y 0 and all children are pending; later pages begin at
		// endYOfLastPage.
		if (startY == -1) { // first page
			this.firstRecord = record;
			startY = 0;
			this.splitComponents = new Vector();
			this.remainingChildren = (Vector)getChildren ().clone();
		}else {
			container.setY (0);
		}
		container.setStartYPos(startY);
		// init height of container equal to "this"
		int maxHeight = this.getHeight ();
		// The limit is absolute in float coordinates: with startY 300 and height 200, content must
		// end by 500.
		int availHeight =  startY + height;
	
		// scan every components.
		boolean ptsnr = false; // part of section not repeating
    
    Vector rmChildren = (Vector)this.remainingChildren.clone();

		int count = rmChildren.size();
	
		try {
			// Repeated headers are inserted only when the next pending child is not itself a
			// header panel, each stacked from startY if it fits under the limit.
			if (this.repeatingSections.size() > 0 && rmChildren.size() > 0 && !(((JDSSection) rmChildren.elementAt(0)).getTemplate() instanceof JetRptCompHeaderPanel))  {
					int heightUsed = startY;
					int repeatedSectionCount = repeatingSections.size();
					for (int j=0; j < repeatedSectionCount; j ++) {
						JRVisiableResult section = (JDSSection) ((JDSSection)repeatingSections.elementAt(j)).clone();
						Rectangle newUnitBounds = section.getUnitBounds();
						if (newUnitBounds.y + newUnitBounds.height <= availHeight) {
							section.setY(heightUsed);
							heightUsed+= section.getHeight();
							container.add(section);
						}
					}
				// The offset grows once per record, so a measure call followed by a real call for
				// the same record adds it once.
				if (this.lastSplitRecord != record){
					this.extraOffset += repeatHeight;
					this.begSection = null;
				}
			}
		} catch (Exception ex){
			
		}
		
		for (int i =0; i < count; i++) {
			Object component = rmChildren.elementAt(i);
			// if component is section
			if (component instanceof JDSSection) {
				JDSSection section = (JDSSection) component;
				// A section that was already split on an earlier page continues here instead of
				// starting fresh, and it is not shifted by extraOffset.
				boolean sectionReset = (section.getEndYOfLastPage() == -1) ? false : true ;
				if (this.lastSplitRecord != record)	{										
					if ((this.extraOffset > 0) && !sectionReset) {
						section.setY(section.getY() + extraOffset);
					}
				}
				
				Rectangle sectionUnit = section.getUnitBounds();
				if ((sectionUnit.y < availHeight) && ((this.begSection != section) || (i==0))){
					// A fresh section that does not start at the page top and overflows is pushed
					// to the next page: with y 450, height 100 and limit 500, the page ends at 450
					// and its shift is undone.
					if (sectionUnit.y != startY) {
						if (sectionUnit.y + sectionUnit.height > availHeight) {
							if (!sectionReset) {
								if (this.begSection == null)
									this.begSection = section;
								if (this.lastSplitRecord != record)	{										
									availHeight = sectionUnit.y;
								}
								else
									availHeight = sectionUnit.y + this.extraOffset;
									
								if (this.extraOffset>0 && this.lastSplitRecord != record)
									section.setY(section.getY() - this.extraOffset);
								break;
							}
						}
					}
					if ((sectionUnit.y + sectionUnit.height > availHeight) || sectionReset) {
						// A section too tall for the page, or one continuing from before, is split
						// itself; its returned height is local, so adding sectionUnit.y gives the
						// float-level end.
						int subSplitPos = sectionUnit.y + section.split (record, availHeight - (sectionReset ? startY: sectionUnit.y), onlyMeasure);
						if (sectionUnit.y + sectionUnit.height > availHeight) {
							// The first partial section sets the page end to its split point;
							// later partial sections can only extend it.
							if (ptsnr) {
								availHeight = Math.max(subSplitPos, availHeight);
							}else {
								availHeight = subSplitPos;
								ptsnr = true;
							}
						}
						maxHeight = Math.max(maxHeight, subSplitPos);
						if (this.begSection == null) {
							if (sectionUnit.y + sectionUnit.height > availHeight) {
								this.begSection = section;
							}
							
						}
					} 
					// A section that fits completely counts toward maxHeight and, in a real pass,
					// needs no further page.
					if (sectionUnit.y + sectionUnit.height <= availHeight) {
						maxHeight = Math.max(maxHeight, sectionUnit.y + sectionUnit.height);
						if (!onlyMeasure)
							this.remainingChildren.removeElement(section);
					}
					// A split section contributes its piece for this record; an unsplit one
					// returns itself.
					JRVisiableResult jds = section.getSplittedComponentInPage(record);
					container.add(jds);
				} else {
					// A section starting at or below the limit ends the scan; it and later
					// children wait for the next page.
					if (this.begSection == null)
						this.begSection = section;
					if (this.extraOffset > 0 && !sectionReset && this.lastSplitRecord != record)
						section.setY(section.getY() - this.extraOffset);
					break;
				}
			}else 
				if (component instanceof DSGroup) {
					if (onlyMeasure) {
						if (bottomGroupIndex == -1) {
							lastGroupIndex = i;
						}
				} else {
					if (i >= bottomGroupIndex && i <= lastGroupIndex) {
						container.add ((DSGroup) component);
						this.groupsToAdd.addElement(component);
					}
				}
			}
		}
		
		if (!onlyMeasure) {
			// When a section was only partly placed, the groups added in this pass are taken back
			// out of the container; otherwise they are treated as done and the group range is
			// reset.
			if (ptsnr) {
				Vector contChildren = container.getChildren();
				for (int j = groupsToAdd.size() - 1; j >=0; j--) {
					contChildren.removeElement(groupsToAdd.elementAt(j));
					groupsToAdd.removeElementAt(j);
				}
			} else {
				for (int j = groupsToAdd.size() - 1; j >=0; j--) {
					remainingChildren.removeElement(groupsToAdd.elementAt(j));
					groupsToAdd.removeElementAt(j);
				}
				bottomGroupIndex = -1;
				lastGroupIndex = 0;
			}
		} else
			bottomGroupIndex = 0;
  	
		// The page ends at the smaller of the limit and the content end.
		int splitedHeight = Math.min(availHeight, maxHeight);
		// A page that would be empty throws, and firstRecord is reset when no page was stored, so
		// the next attempt starts again as the first page.
		if (container.getStartYPos () == splitedHeight) {
			if (splitComponents.size() == 0) firstRecord = -1;
			throw new UserException (JResource.getMessage ("ENG_USER_EXP_SUBRPT",new Integer(record)));
		}
		container.setHeight(splitedHeight - container.getStartYPos ());
		
		// Only a real pass commits the page end and adds shapes and the table; a measuring pass
		// leaves that state for the real call.
		if (!onlyMeasure) {
			this.endYOfLastPage = splitedHeight;
			placeShapes (container);
				
			addFloatTable(container);
		}

		// Splitting the same record again replaces its container: with firstRecord 5, record 7 and
		// three stored pages, element 2 is replaced.
		if (splitComponents.size() == record - firstRecord + 1)
			splitComponents.setElementAt(container, record - firstRecord);
		else	
			splitComponents.addElement(container);

		// fix height not enough
		if ((this.lastSplitRecord != record) && (begSection != null)) {
			// When a section was pushed to a later page, repeated headers exist and the page ended
			// before the float's height, the float grows by repeatHeight to hold the headers on
			// the next page.
			if (!(begSection.getTemplate() instanceof JetRptCompHeaderPanel) && (splitedHeight < this.getHeight()) && (repeatHeight > 0))
				this.setHeight(this.getHeight() + repeatHeight);
		}
			
		this.lastSplitRecord = record;
		// Returns the page end in float coordinates, not the height used on this page.
		return splitedHeight;
	}

	void initialize (JReportEngine re, JQueryFloat qf)
	{
		reportEngine = re;
		queryFloat = qf;

		geometryObjects = qf.compOthers;

		// Without a formula queue, sectionFormulas and dbRecord stay null and execSectionFormulas
		// returns false.
		FormulaQueue formulaQueue = queryFloat.formulaContainer.getFormulaQueue ();
		if (formulaQueue != null) {
			sectionFormulas  = formulaQueue.getSectionQueue ();
			dbRecord = queryFloat.getDbRecordModel().createRecord();
		}
	}

	private void addFloatTable (DSSubReport container) throws UserException
	{
		if (queryFloat.compTexts.size () <=0)
			return;
		
		Vector children;
		if (container == null) children = getChildren ();
		else children = container.getChildren ();

		// Only the first text component is used and is cast to a table.
		JetRptTable table = (JetRptTable) queryFloat.compTexts.elementAt (0); // only one table
		int topIndex = -1, bottomIndex = -1, height = 0;
		DSSection top = null;


		// Scanning backwards, bottomIndex fixes on the last section and topIndex ends on the
		// first; height sums the unit heights of visible sections only.
		for (int i = children.size () - 1; i >= 0; i --) {
			Object obj = children.elementAt(i);
			if (! (obj instanceof DSSection))
				continue;
			if (bottomIndex == -1) {
				top = (DSSection) obj;
				topIndex = bottomIndex = i;
			}else {
				top = (DSSection) obj;
				topIndex = i;
			}

			DSSection section = (DSSection)obj;
			JetRptSection template = (JetRptSection)section.getTemplate ();
			boolean visible = ! (template.bFInvisible ? template.getInvisible (section)
				: template.bNInvisible);
			if (visible)
				height += ((DSSection)obj).getUnitBounds ().height;
		}

		DSTable dstable = (DSTable) JRObjectResultCreater.createJRObjectResult(
			this.reportEngine, table, top.getRecord(), this, null);
		if (dstable ==null) 
			return;
		dstable.setTopAttachIndex (topIndex);
		dstable.setBottomAttachIndex (bottomIndex);

		Rectangle bounds = top.getUnitBounds ();
		int y = bounds.y;
		// On a page, y is made relative to the container's start position.
		if (container != null) y -= container.getStartYPos ();
		dstable.setX  (bounds.x);
		dstable.setY (y);
		dstable.setHeight (height);

		children = dstable.getChildren ();
		int x = 0;
		// Columns are laid out left to right at template widths: widths 80 and 120 give x 0 and 80
		// and a table width of 200.
		for (int i = 0; i < children.size (); i ++) {
			DSColumn column = (DSColumn) children.elementAt (i);
			JetRptColumn template = (JetRptColumn) column.getTemplate ();
			column.setWidth (template.iNWidth);
			column.setHeight (height);
			column.setX (x);
			x +=  template.iNWidth;
		}
		// A total column width of zero or less means the table is not added.
		if (x <= 0)
			return; // not visiable

		dstable.setWidth (x);
		if (container == null) add (dstable);
		else container.add (dstable);
	}

    /**
     * -1 until the first real split; afterwards where the last page ended.
     */
    public int getEndYOfLastPage() {
    	return this.endYOfLastPage;
    }

}
