/*
 * Builds the output result for one sub report placed in a parent report, running a separate sub
 * report engine and turning its group tree into laid-out sections. createSubReport is the entry
 * point: it copies connection, style, locale and link values from the parent engine into the sub
 * engine, starts it and fetches the root group. It then calls registerSections,
 * assignBranchIndexes and traverseGroups in that order, and finally writes return values back to
 * the parent. traverseGroups walks the groups and records and hands each one to the emit methods.
 * When the sub report is embedded those methods lay out sections through a JSubPageBreaker;
 * otherwise they add sections directly to the JDSSubReport. The fields cache, currentBuffer and
 * leafGroupList track the parallel data branch now selected, and switchBranch is the only method
 * that changes all three.
 */
package jet.rptengine;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbInteger;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.exception.StopEngineException;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupList;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;
import jet.util.DbValueComparer;
import jet.util.TreeIterater;

class JSubReportCreater
{
	/**
	 * Sets the flag that the loops in emitGroupSections, emitGroupEndSections and emitGroupFooters
	 * test after each section so they skip the rest; the group walk in traverseGroups does not
	 * read it.
	 */
	void stop()
	{
		stopped = true;
	}

	
	/**
	 * Decides which parallel data branch each registered section reads from. It maps the section's
	 * fields to branch indexes through the DbParallelBuffer. A section with no usable fields or no
	 * matching branch gets -1 and then follows whatever record is being emitted. Page header and
	 * footer panels that get a branch are gathered into a table from branch index to record model,
	 * which is passed on to the sub page breaker.
	 */
	private final void assignBranchIndexes()
	{

		// The parent's parameter table is passed to StreamEngine.removeMatching with each
		// section's field list before the fields are mapped to branches.
		Hashtable hBranchToRM = parentEngine.getParameters();

		// With a plain buffer there is only one stream, so each section that registerSections
		// found carrying a branch index is reset to -1. The communicator field is not set here, so
		// the emit methods that test it for null skip every branch lookup.
		if( !(subEngine.dataBuffer.getDbBuffer() instanceof DbParallelBuffer) )
		{
			int len = branchSections.size();
			for(int i = 0 ; i < len ; i++)
			{
				JetRptSection sec = (JetRptSection)branchSections.elementAt(i);
				sec.setBranchIdx(-1);
			}
			return;
		}


		communicator = (DbParallelBuffer)subEngine.dataBuffer.getDbBuffer();
		// Separate from hBranchToRM above: keys are Integer branch indexes and values are record
		// models, filled only for page header and page footer panels.
		Hashtable hBrachToRM = new Hashtable();
		
		JetRptSection sec;
		JetRptBreakContainer breaker;

		Enumeration sectionKeys = headerSections.keys();


		while(sectionKeys.hasMoreElements())
		{
			breaker = (JetRptBreakContainer)sectionKeys.nextElement();
			Vector vec = (Vector)headerSections.get(breaker);
			int length = vec.size();
			boolean bFindMatch = false;
			int branchIdx;
			Vector vFields;
			int intList[];
			for(int i = 0 ; i < length ; i++)
			{
				sec = (JetRptSection)vec.elementAt(i);
				bFindMatch = false;

				vFields = sec.getSectionFields();
				StreamEngine.removeMatching(hBranchToRM,vFields);

				if( (vFields != null) && (vFields.size() > 0) )
				{
					intList = communicator.getIndexByFields( vFields );
					
					// Several indexes mean the section's fields span several branches, and the
					// smallest one is chosen; for example {3, 1, 2} gives branch 1.
					if(intList.length != 1)
					{
						branchIdx = intList[0];
						for(int k=1; k < intList.length; k++)
						{
							if(branchIdx > intList[k])
								branchIdx = intList[k];
						}					

						sec.setBranchIdx(branchIdx);
						bFindMatch = true;
					}
					else
					{
						// A single -1 means no branch holds these fields. The error is only
						// logged, not thrown, and bFindMatch stays false so the section is reset
						// to -1 below.
						if(intList[0] != -1)
						{
							sec.setBranchIdx(intList[0]);
							bFindMatch = true;
						}
						else
						{
							UserException error = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
							if (logger.isErrorEnabled())
							{
								logger.error("", error);
							}						

						}								
					}
				}

				// Runs after setBranchIdx, so it sees the index just assigned to this page header.
				if((sec instanceof JetRptPageHeaderPanel) && (sec.getBranchIdx() != -1))
					hBrachToRM.put(new Integer(sec.getBranchIdx()),communicator.getRecordModel(sec.getBranchIdx()));
				
				// Covers sections with no fields, an empty field list, or a logged mismatch.
				if(!bFindMatch)
				{					
					sec.setBranchIdx(-1);
				}
				
			}			
		}

		sectionKeys = footerSections.keys();
		while(sectionKeys.hasMoreElements())
		{
			breaker = (JetRptBreakContainer)sectionKeys.nextElement();
			Vector vec = (Vector)footerSections.get(breaker);

			int length = vec.size();
			boolean bFindMatch = false;
			Vector vFields;
			int intList[];
			int branchIdx;

			for(int i = 0 ; i < length ; i++)
			{
				sec = (JetRptSection)vec.elementAt(i);
				bFindMatch = false;

				
				vFields = sec.getSectionFields();
				StreamEngine.removeMatching(hBranchToRM,vFields);
				
				if( (vFields != null) && (vFields.size() > 0) )
				{
					intList = communicator.getIndexByFields( vFields );

					if(intList.length != 1)
					{
						branchIdx = intList[0];
						for(int k=1; k < intList.length; k++)
						{
							if(branchIdx > intList[k])
								branchIdx = intList[k];
						}					

						sec.setBranchIdx(branchIdx);
						bFindMatch = true;
					}
					else
					{
						if(intList[0] != -1)
						{
							sec.setBranchIdx(intList[0]);
							bFindMatch = true;
						}
						else
						{
							UserException error = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
							if (logger.isErrorEnabled())
							{
								logger.error("", error);
							}						

						}								
					}
				}

				if((sec instanceof JetRptPageFooterPanel) && (sec.getBranchIdx() != -1))
					hBrachToRM.put(new Integer(sec.getBranchIdx()),communicator.getRecordModel(sec.getBranchIdx()));
					
				if(!bFindMatch)
				{
					sec.setBranchIdx(-1);
				}
				
			}

		}

		// For detail sections only the first returned index is used, rather than the smallest one
		// as for headers and footers.
		sectionKeys = detailSections.keys();
		while(sectionKeys.hasMoreElements())
		{
			breaker = (JetRptBreakContainer)sectionKeys.nextElement();
			Vector vec = (Vector)detailSections.get(breaker);

			int length = vec.size();
			boolean bFindMatch = false;
			Vector vFields;
			int intList[];

			for(int i = 0 ; i < length ; i++)
			{
				sec = (JetRptSection)vec.elementAt(i);
				bFindMatch = false;

				vFields = sec.getSectionFields();
				StreamEngine.removeMatching(hBranchToRM,vFields);

				if( (vFields != null) && (vFields.size() > 0) )
				{
					intList = communicator.getIndexByFields( vFields );

					if(intList.length >= 1)
					{
						if(intList[0] != -1)
						{						
							sec.setBranchIdx(intList[0]);
							bFindMatch = true;
						}
						else
						{
							UserException error = new UserException(JResource.getMessage("ENG_USER_EXP_MULTIPLEBRANCHSECTION"));
							if (logger.isErrorEnabled())
							{
								logger.error("", error);
							}						
						}								
					}								

				}

				if(!bFindMatch)
				{
					sec.setBranchIdx(-1);
				}
				
			}

		}

		// The table is handed over only in embedded mode, where subPageBreaker exists, and only
		// when at least one page header or footer was bound.
		if((hBrachToRM.size() > 0) && (subPageBreaker != null))
		{
			subPageBreaker.setBrachToRM(hBrachToRM);
		}
		
	}


	/**
	 * Walks the sub engine's group tree depth first without recursion. Group.fetch returns a child
	 * Group, a Record or a GroupEnd. The inner loop descends through nested groups until it
	 * reaches the first record, collecting the chain in vgroups. It then emits the entry and
	 * header sections for each group in that chain, outermost first, followed by the record. Later
	 * records emit detail sections only. A GroupEnd emits footers, pops the ended group from
	 * groupStack and resumes its parent, and the walk ends when the stack empties.
	 */
	private void traverseGroups(Group rootGroup) throws UserException
	{
		Object obj = rootGroup;
		Stack groupStack = new Stack();
		JetRptGroupPanel groupPanel = null;
		Group curGroup = rootGroup;

		while (true) {
			if (obj instanceof Group) {
				Vector vgroups = new Vector();
				for (;;) {
					if (obj instanceof Record) {
						Record rcd = (Record) obj;

						((DbInteger)rcd.getCell(0)).set(leafCount);
						// A record whose model belongs to another buffer is added to the current
						// branch buffer, so later refreshes and index lookups find it there.
						if (rcd.getRecordModel().getDbBuffer() != currentBuffer)
							currentBuffer.addRecord(rcd);

						subEngine.setCurrentRecord(rcd);

						// After this loop groupPanel holds the innermost group's panel, and
						// emitRecord uses that panel for the record's detail sections.
						for (int i = 0; i < vgroups.size(); i++) {
							curGroup = (Group) vgroups.elementAt(i);					
							subEngine.setCurrentGroup(curGroup);

							groupPanel = (JetRptGroupPanel) curGroup.getGroupModel().getModelCreater();
							if (embedded)
								subPageBreaker.addGroup(groupPanel, curGroup);
							else
								createGroupEntry(groupPanel,curGroup);

							processGroupPanel(groupPanel);
						}
						emitRecord(rcd, groupPanel, false);
						break;
					}

					curGroup = (Group) obj;
					// A group bound to a branch switches the buffer before it is descended, so its
					// records are fetched against that branch.
					int branchIdx = curGroup.getBranchIdx();
					if(branchIdx != -1)
					{						
						switchBranch(branchIdx);
					}

					vgroups.addElement(obj);
					if (obj instanceof LeafGroup) {
						Vector lgList = leafGroupList.getLeafGroups();
						// leafCount is read before the group is appended, so the first leaf group
						// gets 0 and the second gets 1.
						leafCount = lgList.size();
						lgList.addElement(obj);
					}

					groupStack.push(curGroup);
					obj = curGroup.fetch();
				}
			} else if (obj instanceof Record) {
				emitRecord((Record) obj, groupPanel, true);
			} else if (obj instanceof GroupEnd) {
				enterGroupEnd(curGroup,groupPanel);
				if (embedded)
					subPageBreaker.addGroupEnd(groupPanel, curGroup);
				else
					createGroupEndEntry(groupPanel,curGroup);
				// The group is popped only when it is the one on top; the size test keeps peek
				// from running on an empty stack, where it would throw EmptyStackException.
				if (groupStack.size() == 0 ? false : groupStack.peek() == curGroup)
					groupStack.pop();
				// An empty stack means the root group itself has ended, so the walk is finished.
				if(groupStack.size() == 0)
					break ;
				
				curGroup = (Group) groupStack.peek();

				subEngine.setCurrentGroup(curGroup);
				
				groupPanel = (JetRptGroupPanel) curGroup.getGroupModel().getModelCreater();
			}
			
			// The next item always comes from the innermost open group, which after a GroupEnd is
			// the parent restored from the stack.
			obj = curGroup.fetch();
		}

		// The index of the last record made current marks where this sub report's records end.
		subReport.setEndRecord(subEngine.getCurrentRecord().getRecordIndex());
	}

	/**
	 * When StreamEngine.prepareListeners returns true, the record is re-aligned with its branch
	 * and refreshed in the current buffer before the header sections are emitted.
	 */
	private final void processGroupPanel(JetRptGroupPanel groupPanel) throws UserException
	{
		Record rcd = subEngine.getCurrentRecord();
		// The index is saved here and restored after the branch calls, so refreshRecord sees the
		// index the record had on entry.
		int recordIdx = rcd.getRecordIndex();

		if(StreamEngine.prepareListeners(subEngine,groupPanel))
		{
			if(communicator != null)
			{
				int branchIdx = communicator.getIndexByRM(rcd.getRecordModel());

				if(branchIdx != -1)
				{						
					// cache holds the branch last bound by switchBranch. A different branch needs
					// the full rebinding, while the same branch only reselects the stream on the
					// communicator.
					if(cache != branchIdx)
						switchBranch(branchIdx);
					else
						setCurrentBranch(branchIdx);
				}				
			}
			
			rcd.setRecordIndex(recordIdx);
			
			currentBuffer.refreshRecord(rcd,false);
		}

		if (embedded)
			emitGroupSections(groupPanel, subEngine.getCurrentRecord());
		else
			emitHeaderSections(groupPanel, subEngine.getCurrentRecord());
		
	}

	/**
	 * When the ending group has global formulas, the current record is refreshed against the
	 * current branch buffer's record model before the footers are emitted. Embedded reports go
	 * through the sub page breaker; others get footer sections added directly.
	 */
	public final void enterGroupEnd(Group groupEnd,JetRptGroupPanel groupPnl)
			throws UserException {
		subEngine.setCurrentGroup(groupEnd);

		DbRecordModel rm;
		if (groupEnd.hasGlobalF()) 
		{

			Record currentRecord = subEngine.getCurrentRecord();
			if(communicator != null)
			{
				int branchIdx = communicator.getIndexByRM(currentRecord.getRecordModel());
				if(branchIdx != -1)
				{
					if(cache != branchIdx)
					{
						switchBranch(branchIdx);
					}
					else
						setCurrentBranch(branchIdx);						
				}
			}
			
			rm = currentBuffer.getRecordModel();			
			DbRecordModel rcdModel = currentRecord.getRecordModel();
			// The model is swapped only for the refresh and then restored, so the record keeps its
			// own model afterwards.
			currentRecord.setRecordModel(rm);
			currentRecord.refresh(false);
			currentRecord.setRecordModel(rcdModel);
		}

		if (embedded)
			emitGroupFooters(groupPnl, subEngine.getCurrentRecord());
		else
			emitFooterSections(groupPnl, subEngine.getCurrentRecord());

	}

	private void emitHeaderSections(JetRptGroupPanel groupPnl, Record rcd)
			throws UserException {
		JetRptHeaderPanel hp;
		Vector vhp;
		int length;

		String generatingId;

		boolean bReportHeader = false;
		generatingId = "ReportHeader";
		if (groupPnl instanceof JetRptReportPanel) 
		{
		} 
		else 
		{
			// If reading the group-by cell fails for any reason, the failure is ignored and
			// generatingId keeps "ReportHeader".
			try 
			{				
				generatingId = rcd.getCell(groupPnl.sNGroupBy).toString();
			} 
			catch (Exception ex) 
			{}
		}


		if(communicator != null)
		{
			int branchIdx = communicator.getIndexByRM(rcd.getRecordModel());
			if(branchIdx == -1)// fall back to the first parallel buffer
			{
				branchIdx = ((DbParallelBuffer)jCommunicator.parallelBuffers.elementAt(0)).getIndexByRM(rcd.getRecordModel());
			}
			
			if(branchIdx != -1)
			{

				if(cache != branchIdx)
				{
					switchBranch(branchIdx);			
				}
				else
					setCurrentBranch(branchIdx);	
			}
		}

		vhp = (Vector) headerSections.get(groupPnl);
		length = vhp.size();

		JRObjectResult result;


		for (int i = 0; i < length; i++) 
		{
			// Read again for each section because switchBranch, inside this loop, changes cache.
			int currentBranch = cache;
			
			hp = (JetRptHeaderPanel) vhp.elementAt(i);

			if ((!bReportHeader) && (hp instanceof JetRptReportHeaderPanel))
				bReportHeader = true;


			// A section is skipped when bFSuppressed is false and bNSuppressed is true; in every
			// other case it is created.
			if ((!hp.bFSuppressed) && (hp.bNSuppressed))
				continue;			

			int sectionBranchIdx = hp.getBranchIdx();
			Record fetchRecord = rcd;

			if(sectionBranchIdx != -1)
			{
				if(currentBranch != sectionBranchIdx)
				{
					// A header bound to another branch shows the current group's first record from
					// that branch. Its index is set to getCurrentEnd() of the newly bound buffer;
					// for example, a buffer holding 10 records gives index 10.
					fetchRecord = subEngine.getCurrentGroup().peekFirstRecord(sectionBranchIdx);
					switchBranch(sectionBranchIdx);								
					fetchRecord.setRecordIndex(currentBuffer.getCurrentEnd());
				}
				else
					setCurrentBranch(sectionBranchIdx);
			}		

			result = JRObjectResultCreater.createJRObjectResult(subEngine,
					hp, fetchRecord, subReport, breaker);

			addSection((JDSSection)result,fetchRecord);
		}

		// Only after a report header are the repeated page headers laid out, and each is also kept
		// in leftPanels. pageHeaders stays null unless repeatHeadersFooters was set in
		// createSubReport.
		if (bReportHeader) 
		{
			if (pageHeaders == null)
				return;
			length = pageHeaders.size();
			for (int i = 0; i < length; i++) {

				hp = (JetRptHeaderPanel) pageHeaders.elementAt(i);
				result = JRObjectResultCreater.createJRObjectResult(subEngine,
						hp, rcd, subReport, breaker);

				addSection((JDSSection)result,rcd);

				subReport.leftPanels.addElement(result);
			}
		}
	}

	/**
	 * Adds detail sections for a record in non-embedded mode. A section with branch -1 always
	 * matches, because recordBranchIdx stays -1. A section with a branch appears only for records
	 * of that branch; for example, section branch 2 with a record from branch 1 is skipped.
	 */
	private void emitDetailSections(JetRptGroupPanel groupPnl, Record rcd)
			throws UserException {

		JetRptDetailPanel dp;
		Vector vdt = (Vector) detailSections.get(groupPnl);
		int length = vdt.size();

		JRObjectResult section;

		for (int i = 0; i < length; i++) {
			dp = (JetRptDetailPanel) vdt.elementAt(i);

			if (dp.bFSuppressed || !dp.bNSuppressed) {
				int sectionBranchIdx = dp.getBranchIdx();
				int recordBranchIdx = -1;
				if((sectionBranchIdx != -1) && (communicator != null))
					recordBranchIdx = communicator.getIndexByRM(rcd.getRecordModel());
					
				if(sectionBranchIdx == recordBranchIdx)
				{
					section = JRObjectResultCreater.createJRObjectResult(
						subEngine, dp, rcd, subReport, breaker);

					addSection((JDSSection)section,rcd);
				}
			}
		}

	}

	private void emitFooterSections(JetRptGroupPanel groupPnl, Record rcd)
			throws UserException {

		JetRptFooterPanel fp;
		Vector vhf = (Vector) footerSections.get(groupPnl);
		int length = vhf.size();
		// Captured once before the loop, unlike in emitHeaderSections, so every footer compares
		// against the branch selected on entry.
		int currentBranch = cache;


		JRObjectResult section;

		boolean bReportFooter = false;



		for (int i = 0; i < length; i++) 
		{
			fp = (JetRptFooterPanel) vhf.elementAt(i);


			// Just before the first report footer, the pending layout is finished and the repeated
			// page footers are laid out and kept in rightPanels.
			if ((!bReportFooter) && (pageFooters != null)
					&& (fp instanceof JetRptReportFooterPanel)) 
			{

				subReport.finishLayout();

				for (int j = 0; j < pageFooters.size(); j++) {

					JetRptFooterPanel pfp = (JetRptFooterPanel) pageFooters.elementAt(j);
					section = JRObjectResultCreater.createJRObjectResult(
							subEngine, pfp, rcd, subReport, breaker);

					addSection((JDSSection)section,rcd);
					subReport.rightPanels.addElement(section);
				}
				bReportFooter = true;
			}
			
			if ((!fp.bFSuppressed) && (fp.bNSuppressed))
				continue;

			int sectionBranchIdx = fp.getBranchIdx();
			Record fetchRecord = rcd;
			if(sectionBranchIdx != -1)
			{
				if(currentBranch != sectionBranchIdx)
				{
					// A footer bound to another branch shows the group's last record from that
					// branch, at index getCurrentEnd() - 1; for example, 10 records give index 9.
					fetchRecord = (subEngine.getCurrentGroup()).peekLastRecord(sectionBranchIdx);
					switchBranch(sectionBranchIdx);		
					fetchRecord.setRecordIndex(currentBuffer.getCurrentEnd() - 1);					
				}
				else
					setCurrentBranch(sectionBranchIdx);							
			}

			section = JRObjectResultCreater.createJRObjectResult(subEngine, fp,
					fetchRecord, subReport, breaker);

			addSection((JDSSection)section,fetchRecord);
		}
	}

	/**
	 * Embedded counterpart of emitHeaderSections: it sends header sections through subPageBreaker
	 * instead of adding them to subReport. Sections of the report panel are printed with
	 * printSection and then followed by layoutHeaders; sections of other groups go through
	 * layoutSection.
	 */
	private void emitGroupSections(JetRptGroupPanel groupPnl, Record rcd)
			throws UserException {

		JetRptSection section;
		if (subPageBreaker != null)
		{
			if(communicator != null)
			{
				int branchIdx = communicator.getIndexByRM(rcd.getRecordModel());
				if(branchIdx == -1)// fall back to the first parallel buffer
				{
					branchIdx = ((DbParallelBuffer)jCommunicator.parallelBuffers.elementAt(0)).getIndexByRM(rcd.getRecordModel());
				}

				if(branchIdx != -1)
				{
					if(cache != branchIdx)
					{
						switchBranch(branchIdx);			
					}
					else
						setCurrentBranch(branchIdx);	
				}
			}	

			subPageBreaker.setCurrentRecord(rcd);
		}

		Vector vhp = (Vector) headerSections.get(groupPnl);
		int length = vhp.size();

		if( (groupPnl instanceof JetRptReportPanel) && (subPageBreaker != null))
		{
			// The breaker is reset when the report-level group starts, before any of its headers
			// are printed.
			subPageBreaker.reset();
		}
		
		for (int i = 0; i < length; i++) 
		{
			int currentBranch = cache;

			section = (JetRptHeaderPanel) vhp.elementAt(i);

			int sectionBranchIdx = section.getBranchIdx();
			Record fetchRecord = rcd;
			
			if(sectionBranchIdx != -1)
			{
				if(currentBranch != sectionBranchIdx)
				{
					// The breaker is given the branch's first record before the switch, so the
					// section is laid out with that record.
					fetchRecord = (subEngine.getCurrentGroup()).peekFirstRecord(sectionBranchIdx);
					if(subPageBreaker != null)
					{
						subPageBreaker.setCurrentRecord(fetchRecord);
					}
					switchBranch(sectionBranchIdx);								
					fetchRecord.setRecordIndex(currentBuffer.getCurrentEnd());
				}
				else
					setCurrentBranch(sectionBranchIdx);
			}


			
			if(groupPnl instanceof JetRptReportPanel)
			{
				
				if(subPageBreaker != null)
				{
					subPageBreaker.printSection(section);
				}
			}		
			else
			{
				if(subPageBreaker != null)
				{
					subPageBreaker.layoutSection(section);
				}
			}

			if(stopped)
			{
				break;
			}
			
		}

		if(groupPnl instanceof JetRptReportPanel)
		{
			if(subPageBreaker != null)
			{
				subPageBreaker.layoutHeaders();
			}
		}


	}

	
	/**
	 * Embedded counterpart of emitDetailSections: it lays out, through subPageBreaker, the detail
	 * sections of groupPnl whose branch matches the record's branch, using the same matching rule.
	 */
	private void emitGroupEndSections(JetRptGroupPanel groupPnl, Record rcd)
					throws UserException 
	{

		JetRptDetailPanel dp;
		Vector vdt = (Vector) detailSections.get(groupPnl);

		if (subPageBreaker != null)
			subPageBreaker.setCurrentRecord(rcd);

		int length = vdt.size();
		
		for (int i = 0; i < length; i++) 
		{
			if (subPageBreaker != null) 
			{

				dp = (JetRptDetailPanel) vdt.elementAt(i);
				
				int sectionBranchIdx = dp.getBranchIdx();
				int recordBranchIdx = -1;
				if((sectionBranchIdx != -1) && (communicator != null))
					recordBranchIdx = communicator.getIndexByRM(rcd.getRecordModel());
				
				if(sectionBranchIdx == recordBranchIdx)
				{
					subPageBreaker.layoutSection(dp);						
				}
			}
			if(stopped)
			{
				break;
			}
			
		}

	}

	/**
	 * Embedded counterpart of emitFooterSections: it picks each footer's record by branch and lays
	 * it out through subPageBreaker.
	 */
	private void emitGroupFooters(JetRptGroupPanel groupPnl, Record rcd)
			throws UserException 
	{
		JetRptSection section;
		

				
		if (subPageBreaker != null)
		{
			if(communicator != null)
			{
				int branchIdx = communicator.getIndexByRM(rcd.getRecordModel());
				if(branchIdx == -1)// fall back to the first parallel buffer
				{
					branchIdx = ((DbParallelBuffer)jCommunicator.parallelBuffers.elementAt(0)).getIndexByRM(rcd.getRecordModel());
				}
				
				if(branchIdx != -1)
				{
					if(cache != branchIdx)
					{
						switchBranch(branchIdx);			
					}
					else
						setCurrentBranch(branchIdx);	
				}
			}	

			subPageBreaker.setCurrentRecord(rcd);
		}

		Vector vhf = (Vector) footerSections.get(groupPnl);
		int length = vhf.size();
		int currentBranch = cache;

		for (int i = 0; i < length; i++) 
		{
			section = (JetRptSection) vhf.elementAt(i);

			int sectionBranchIdx = section.getBranchIdx();
			Record fetchRecord = rcd;
			
			if(sectionBranchIdx != -1)
			{
				if(currentBranch != sectionBranchIdx)
				{
					fetchRecord = (subEngine.getCurrentGroup()).peekLastRecord(sectionBranchIdx);
					if(subPageBreaker != null)
					{
						subPageBreaker.setCurrentRecord(fetchRecord);
					}
					switchBranch(sectionBranchIdx);					
					// An empty branch buffer gives index 0 instead of -1.
					if(currentBuffer.getCurrentEnd() == 0)
						fetchRecord.setRecordIndex(currentBuffer.getCurrentEnd());					
					else
						fetchRecord.setRecordIndex(currentBuffer.getCurrentEnd() - 1);
				}
				else
					setCurrentBranch(sectionBranchIdx);							
			}
					
			if(subPageBreaker != null)
			{
				subPageBreaker.layoutSection(section);
			}
			if(stopped)
			{
				break;
			}
		}

	}


	/**
	 * Walks every object under the panel and applies to each template the style node named by the
	 * template's trimmed style text; names not found in stlGroup are left alone.
	 */
	private void setStyle(JetRptReportPanel panel,JetUStyleGroup stlGroup) 
	{
		TreeIterater treeIter = new TreeIterater(panel,false);
		
		for (;;) {
			JetObject jetobj = (JetObject) treeIter.next();
			if (jetobj == null)
				break ;

			if (((jetobj instanceof JRObjectTemplate)) && (stlGroup != null)) {
				JetUStyleNode jsn = stlGroup.getStyleByName(((String)((JRObjectTemplate)jetobj).style.getObject()).trim());
				
				if (jsn != null)
					jsn.apply((JRObjectTemplate)jetobj);

			}
		}
	}

	/**
	 * Adds a group-start marker (flag -1) to the sub report and, for levels above 0, a
	 * table-of-contents node. A level-1 node goes under rootNode, a deeper level goes under
	 * currentNode, and the same level becomes a sibling. A shallower level climbs parents first;
	 * for example, from level 3 to level 2 the loop climbs twice, to the level-1 node, and adds
	 * the new node there. Each anchor is the parent node's anchor, anchorSeparator and the group
	 * name.
	 */
	void createGroupEntry(JetRptGroupPanel groupPnl, Group curGroup)throws UserException
	{
		DSGroup go = JRObjectResultCreater.createJRObjectResult(groupPnl, subReport);
		int groupLevel;

		groupLevel = curGroup.getGroupModel().getGroupIndex();

		if (groupLevel == 0)
		{
			go.setAnchor(rootNode.getAnchor());
			go.setName("report");
		}
		
		if (groupLevel > 0) 
		{
			String groupName = curGroup.getGroupName().toString();				
			String groupBy = curGroup.getGroupByName();
			TOCNode node = new TOCNode();
			String anchor = null;
			if (groupLevel == 1)
			{
				rootNode.add(node);
				currentNode = node;
				currentLevel = 1;
				anchor = rootNode.getAnchor() + anchorSeparator + groupName;				
			}
			else if (groupLevel > currentLevel)
			{
				anchor = currentNode.getAnchor()+ anchorSeparator + groupName;
				currentNode.add(node);
				currentNode = node;
				currentLevel = groupLevel;
			}
			else if (groupLevel == currentLevel)
			{				
				((TOCNode) currentNode.getParent()).add(node);
				anchor = ((TOCNode) currentNode.getParent()).getAnchor()+ anchorSeparator + groupName;
				currentNode = node;
			}
			else if (groupLevel < currentLevel)
			{
				// The loop stops early at a node without a parent, so the climb never goes above
				// rootNode.
				for (int i = currentLevel; i >= groupLevel; i--) 
				{
					if (currentNode.getParent() == null)
						break ;
					
					currentNode = (TOCNode) currentNode.getParent();
				}

				currentNode.add(node);

				DbValue gName = curGroup.getGroupName();
				if(gName == null)
					groupName = "";
				else
					groupName = gName.toString();						
				
				anchor = currentNode.getAnchor()+ anchorSeparator + groupName;						
						
				currentNode = node;
				currentLevel = groupLevel;
			}
			
			node.setAnchor(anchor);
			go.setAnchor(anchor);
			
			node.setValue(groupName);
			go.setName(groupBy);
			node.setImg("group.gif");
			node.setName(groupBy);
		}
		go.setFlag(-1);
		subReport.add(go);
		
	}


	
	/**
	 * Gives the parent parameter's value when a parameter of that name exists; otherwise it gives
	 * a clone of the named cell of the record.
	 */
	private DbValue resolveParamValue(String paramName, Record rcd) {
		ParamDesc pd = parentEngine.getParameter(paramName);
		DbValue oper;

		if (pd != null) {
			oper = pd.getValue();
		} else {
			oper = (DbValue) rcd.getCell(paramName).clone();
		}

		return oper;
	}

	/**
	 * The section takes the index of the record it was built from before layout.
	 */
	private void addSection(DSSection section, Record rcd) throws UserException {
		section.setRecordIndex(rcd.getRecordIndex());
		subReport.layoutSection((JDSSection) section);
	}


	/**
	 * Selects the branch's data stream on the communicator only; the buffer, leaf group list and
	 * record models stay bound as they were.
	 */
	private void setCurrentBranch(int branchIdx)
	{
		jCommunicator.setCurDataStreamNoLock(branchIdx, subEngine);

	}

	/**
	 * Fully rebinds to a branch. It records it in cache, selects the stream, takes that branch's
	 * buffer and its leaf group list, and re-initialises the record models of subReport and, when
	 * embedded, of subPageBreaker. Every emit method compares against cache to choose between this
	 * and setCurrentBranch.
	 */
	private void switchBranch(int branchIdx)
	{
		cache = branchIdx;


		jCommunicator.setCurDataStreamNoLock(cache,subEngine);
		currentBuffer = jCommunicator.getDbBuffer(cache, subEngine);

		leafGroupList = (LeafGroupList)currentBuffer.getRecordModel().getGroupable();
		subReport.initRecords(subEngine,currentBuffer.getRecordModel());

		if(embedded)
		{
			subPageBreaker.bindRecordModel(currentBuffer.getRecordModel());
		}
	}


	/**
	 * Used only to obtain the class for the logger; ClassNotFoundException is rethrown as
	 * NoClassDefFoundError.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Files each section of the sub report panel under its parent break container in
	 * headerSections, footerSections or detailSections, skipping the subtrees of query components.
	 * The emit methods look these tables up by group panel, so this must run before
	 * assignBranchIndexes and traverseGroups.
	 */
	private final void registerSections(JetRptReportPanel subReportPanel)
	{
		Vector vSections;

		TreeIterater treeIter = new TreeIterater(subReportPanel,false, true);

		for (;;) 
		{
			JetObject jetobj = (JetObject)treeIter.next();
			
			if (jetobj == null)
				break ;
			
			if(jetobj instanceof JetRptQueryComponent)
			{
				treeIter.skipBranch();
				continue;
			}
				
			if (!(jetobj instanceof JetRptSection))
				continue;
		
			JetRptSection sec = (JetRptSection)jetobj;
			JetRptBreakContainer brPnl = (JetRptBreakContainer)sec.getParent();
			
			if(sec instanceof JetRptHeaderPanel)
			{
				vSections = (Vector) headerSections.get(brPnl);

				if (vSections == null) 
				{
					vSections = new Vector();
					headerSections.put(brPnl, vSections);
				}

				vSections.addElement(sec);
				
			}
			else if(sec instanceof JetRptFooterPanel)
			{
				vSections = (Vector) footerSections.get(brPnl);

				if (vSections == null) 
				{
					vSections = new Vector();
					footerSections.put(brPnl, vSections);
				}

				vSections.addElement(sec);
				
			}					
			else if(sec instanceof JetRptDetailPanel)
			{
				// A detail section inside a page panel is filed under the page panel's parent, so
				// it is found by the group panel it belongs to.
				if(brPnl instanceof JetRptPagePanel)
					brPnl = (JetRptBreakContainer)brPnl.getParent();
				
				vSections = (Vector) detailSections.get(brPnl);

				if (vSections == null) 
				{
					vSections = new Vector();
					detailSections.put(brPnl, vSections);
				}

				vSections.addElement(sec);
				
			}				

			// Only sections already carrying a branch index are listed, and they are the ones
			// reset in assignBranchIndexes when the buffer is not parallel.
			if(sec.getBranchIdx() != -1)
				branchSections.add(sec);
		}

	}

	
	/**
	 * Adds a group-end marker (flag 1) to the sub report. Its anchor is rebuilt by climbing parent
	 * groups and prepending their names. For a level-3 group C under B and A, the anchor is the
	 * root anchor, A, B and C joined by anchorSeparator. The climb stops at a null parent, at a
	 * group index of 0 or less, or at a null group name.
	 */
	void createGroupEndEntry(JetRptGroupPanel groupPnl,Group curGroup) throws UserException
	{
		int currentLevel = curGroup.getGroupModel().getGroupIndex();

		DSGroup go = JRObjectResultCreater.createJRObjectResult(groupPnl, subReport);

		if(currentLevel == 0)
		{
			go.setAnchor(rootNode.getAnchor());
			go.setName("report");
		}
		else
		{
			String groupName = curGroup.getGroupName().toString();
			String groupBy = curGroup.getGroupByName();

			if(currentLevel > 1)
			{
				while(true)
				{
					
					curGroup = curGroup.getParent();
					if(curGroup == null)
						break;
					else
					{
						int idx = curGroup.getGroupModel().getGroupIndex();
						if(idx <= 0)
							break;
					}
					DbValue dv = curGroup.getGroupName();
					
					if(dv == null)
						break;
					else
					{
						groupName = dv.toString() + anchorSeparator + groupName;
					}
				}
			}
			

			go.setAnchor(rootNode.getAnchor() + anchorSeparator + groupName);
			go.setName(groupBy);
			
		}

		
		go.setFlag(1);
		subReport.add(go);

	}

	/**
	 * Switches to the record's branch, then emits its detail sections. bSetCurrentRecord is false
	 * when traverseGroups has already stamped and made the record current, and true for later
	 * records of a group.
	 */
	private final void emitRecord(Record rcd, JetRptGroupPanel groupPanel,boolean bSetCurrentRecord) throws UserException
	{
		int branchIdx = -1;
		if(communicator != null)
		{
			branchIdx = communicator.getIndexByRM(rcd.getRecordModel());
		}

		if(branchIdx != -1)
		{
			if(cache != branchIdx)
				switchBranch(branchIdx);
			else
				setCurrentBranch(branchIdx);	
		}

		if(bSetCurrentRecord)
		{
			((DbInteger)rcd.getCell(0)).set(leafCount);
			if (rcd.getRecordModel().getDbBuffer() != currentBuffer)
				currentBuffer.addRecord(rcd);

			subEngine.setCurrentRecord(rcd);
		}

		if (embedded)
			emitGroupEndSections(groupPanel, rcd);
		else
			emitDetailSections(groupPanel, rcd);
	}

	/**
	 * Produces the result for one sub report occurrence, or null when it is suppressed or, with
	 * bNSuppressEmpty, has no records. An unlinked cached sub report is returned as a clone of the
	 * earlier result. Every path that runs the engine ends by writing return values into parent
	 * parameters or into the synthetic record, then clearing the sub engine.
	 */
	final JRObjectResult createSubReport(JReportEngine parentEngine, JetRptSubReport report, Record rcd, Object breaker,
			DSContainable container) throws UserException
	{
		this.parentEngine = parentEngine;
		jCommunicator = parentEngine.communicator;
		if (breaker != null)
			this.breaker = breaker;

		parentEngine.getCurrentGroup();
		DbRecordModel mainModel = jCommunicator.getDbBuffer(jCommunicator.getEngineIndex(this.parentEngine)).getRecordModel();
		// The synthetic record joins the parent's current record with the main record model. It is
		// used to evaluate embedding, suppression and link values, and it receives return values.
		final Record synRecord = new SynRecord(parentEngine, rcd, mainModel);
		boolean bHasLink = false;

		subReport = (JDSSubReport) parentEngine.getRecycler().getResult(report.getObjectType());
		subReport.setTemplate(report);
		// When bFEmbedded is set, embedding is decided per occurrence by getEmbedded; otherwise
		// the fixed bNEmbedded value is used.
		embedded = report.bFEmbedded ? report.getEmbedded(subReport, synRecord) : report.bNEmbedded;

		if (!report.getSuppressed(subReport, synRecord))
		{
			try
			{
				JetRptReportPanel reportPanel = parentEngine.getReportPanel();
				String subReportName = report.sNReport;
				// A panel held by the parent engine is preferred, and the communicator is
				// initialised with it; otherwise the communicator supplies the panel by name.
				JetRptReportPanel panel = parentEngine.getSubReportPanel(subReportName);
				if (panel != null)
				{
					subReportPanel = panel;
					jCommunicator.initSubReport(subReportPanel);
				}
				else
					subReportPanel = jCommunicator.getSubReport(subReportName);

				subReport.init2(parentEngine, subReportPanel);
				subReport.rightFlow = subReportPanel.bNHorizontal;
				subReport.downFlow = reportPanel.bNHorizontal;
				subReport.repeatHeadersFooters = reportPanel.bNShowSubHeaderFooter;

				// Down flow with right flow gives width 0. Down flow alone gives full page width
				// and the report's height. Right flow alone gives full page height and the
				// report's width. Neither gives height 0.
				if (subReport.downFlow)
				{
					if (subReport.rightFlow)
					{
						subReport.setWidth(0);
					}
					else
					{
						subReport.availableSpace = subReportPanel.getPage().getUnitPageWidth();
						subReport.setWidth(subReport.availableSpace);
						subReport.panelExtent = report.iNHeight;
						subReport.setHeight(subReport.panelExtent);
					}
				}
				else if (subReport.rightFlow)
				{
					subReport.availableSpace = subReportPanel.getPage().getUnitPageHeight();
					subReport.setHeight(subReport.availableSpace);
					subReport.panelExtent = report.iNWidth;
					subReport.setWidth(subReport.panelExtent);
				}
				else
				{
					subReport.setHeight(0);
				}

				jCommunicator = parentEngine.communicator;
				subIndex = jCommunicator.subIndex(report.sNReport);
				subReport.setSubIdx(subIndex);
				subEngine = (JSubReportEngine) jCommunicator.getReportEngine(subIndex);

				if (report.cache.get())
				{
					subReport.setCache();
					Vector children = report.getChildren();
					int length = children.size();
					for (int i = 0; i < length; i++)
					{
						Object child = children.elementAt(i);
						if (child instanceof JetRptSubLink && !(child instanceof JetRptSubReturnValue))
						{
							bHasLink = true;
							break;
						}
					}

					// an unlinked cached sub report is reused as it is
					int hashCode = report.hashCode();
					if (!bHasLink && subEngine.getDSSubRpt(hashCode) != null)
					{
						subReport = (JDSSubReport) subEngine.getDSSubRpt(hashCode).clone();
						if (breaker instanceof JPageBreaker)
						{
							// The start page comes from the page breaker, climbing through nested
							// sub page breakers to the outermost JPageBreaker.
							subReport.setStartPage(((JPageBreaker) breaker).getCurrentPage());
						}
						else if (breaker instanceof JSubPageBreaker)
						{
							Object parentBreaker = ((JSubPageBreaker) breaker).getParentBreaker();
							while (parentBreaker instanceof JSubPageBreaker)
								parentBreaker = ((JSubPageBreaker) parentBreaker).getParentBreaker();

							if (parentBreaker instanceof JPageBreaker)
								subReport.setStartPage(((JPageBreaker) parentBreaker).getCurrentPage());
						}
						return subReport;
					}
				}

				Connection connection = parentEngine.getConnection();
				// The parent's open connection is shared; without one, the parent's URL, user,
				// password and driver are passed on if any of them is set.
				if (connection != null)
					subEngine.setConnection(connection);
				else if (parentEngine.strURL != null || parentEngine.strUID != null || parentEngine.strPSWD != null
						|| parentEngine.strJdbcDriver != null)
					subEngine.setConnection(parentEngine.strURL, parentEngine.strUID, parentEngine.strPSWD,
							parentEngine.strJdbcDriver);

				if (parentEngine.getStyleGroup() != null)
				{
					subEngine.setStyleGroup(parentEngine.getStyleGroup());
					String styleName = subReportPanel.stlGroup.get();
					// The style group is applied only when the panel names a style that is not
					// blank and not "None", ignoring case.
					if (styleName != null && styleName.trim().length() > 0 && !styleName.trim().equalsIgnoreCase("None"))
						setStyle(subReportPanel, parentEngine.getStyleGroup());
				}

				Locale locale = parentEngine.getLocale();
				if (locale != null)
					subEngine.setLocale(locale);

				subEngine.setTimeZone(parentEngine.getTimeZone());
				subEngine.setFetchSupportInfo(parentEngine.getFetchSupportInfo());
				subEngine.getSystemVariable().setModifiedDate(parentEngine.getSystemVariable().getModifiedDate());
				subEngine.setUserName(parentEngine.getSystemVariable().getUserName());
				subEngine.setSecurityContext(parentEngine.secCxt);
				subEngine.initDrivers(parentEngine.getDrivers());

				if (subReport.repeatHeadersFooters)
				{
					pageHeaders = subReportPanel.getPage().getHeaders();
					int index = pageHeaders.size();
					// The loops run backwards so that removing a statically invisible panel does
					// not shift entries not yet visited.
					while (--index >= 0)
					{
						JRObjectTemplate template = (JetRptHeaderPanel) pageHeaders.elementAt(index);
						if (!template.bFInvisible && template.bNInvisible)
							pageHeaders.removeElement(template);
					}

					pageFooters = subReportPanel.getPage().getFooters();
					index = pageFooters.size();
					while (--index >= 0)
					{
						JRObjectTemplate template = (JetRptFooterPanel) pageFooters.elementAt(index);
						if (!template.bFInvisible && template.bNInvisible)
							pageFooters.removeElement(template);
					}

					subReport.headerPanels = pageHeaders;
					subReport.footerPanels = pageFooters;
					subReport.leftPanels = new Vector();
					subReport.rightPanels = new Vector();
				}

				Vector vLinks = new Vector(15);
				Vector children = report.getChildren();
				int length = children.size();
				for (int i = 0; i < length; i++)
				{
					Object child = children.elementAt(i);
					// Each link becomes a comparer: the upper-cased sub column, the value of the
					// main column (a parameter or a row cell), and the operator looked up by name.
					if (child instanceof JetRptSubLink && !(child instanceof JetRptSubReturnValue))
					{
						JetRptSubLink link = (JetRptSubLink) child;
						DbValueComparer comparer = new DbValueComparer();
						comparer.columnName = link.sNSubColumn.toUpperCase();
						comparer.value = resolveParamValue(link.sNMainColumn, synRecord);
						comparer.operator = DbValueComparer.getOperatorForName(link.sNOperator);
						vLinks.addElement(comparer);
					}
				}

				Hashtable paramSources = parentEngine.paramDataSources;
				int paramCount = paramSources.size();
				if (vLinks == null && paramCount > 0)
					vLinks = new Vector();

				if (paramCount > 0)
				{
					Enumeration paramNames = paramSources.keys();
					while (paramNames.hasMoreElements())
					{
						String paramName = (String) paramNames.nextElement();
						ParamDesc pd = parentEngine.getParameter(paramName);
						String sourceName = (String) paramSources.get(paramName);
						// Parameters whose data source is named the same as the sub report's
						// source are added as comparers using operator 0.
						if (report.sourceName.get().equals(sourceName) && pd != null)
						{
							DbValueComparer comparer = new DbValueComparer();
							comparer.columnName = paramName;
							comparer.value = pd.getValue();
							comparer.operator = 0;
							vLinks.add(comparer);
						}
					}
				}

				if (vLinks.size() != 0)
					subEngine.setSubLink(vLinks);
				else
					subEngine.setSubLink(null);

				// The engine is cleared before running when the report is cached or the parent is
				// re-running.
				subEngine.setClear(report.cache.get() || parentEngine.isReRunSave() || parentEngine.isReRun());
				subEngine.setReRun(parentEngine.isReRun());

				// Index 0 holds the records per page and index 1 the maximum page number.
				int[] pageLimits = new int[2];
				pageLimits[0] = report.recordsPerPage.get();
				pageLimits[1] = report.maxPageNumber.get();
				subEngine.setClone(pageLimits);

				subEngine.preinitEngine();
				subEngine.start();

				// The first fetch after start yields the root group, which is then registered with
				// the communicator for this sub index.
				Group rootGroup = (Group) subEngine.fetch();
				jCommunicator.addFault(subIndex, rootGroup);
				currentBuffer = jCommunicator.getDbBuffer(subIndex);
				leafGroupList = (LeafGroupList) currentBuffer.getRecordModel().getGroupable();
				subReport.initRecords(subEngine, currentBuffer.getRecordModel());

				int begRecord = 0;
				// For buffers that are not FFP, the records of this run begin at the buffer's
				// current end, so earlier records are excluded; for FFP buffers they begin at 0.
				if (!subEngine.isFFPDbBuf())
					begRecord = currentBuffer.getCurrentEnd();
				subReport.setBegRecord(begRecord);

				if (embedded)
				{
					int objectType = ((DSContainer) container).getTemplate().getObjectType();
					// Two container object types set the flag passed to JSubPageBreaker.
					boolean bSpecialContainer = objectType == 514 || objectType == 517;
					subPageBreaker = new JSubPageBreaker(breaker, subReport, bSpecialContainer);
					subPageBreaker.initialize(subEngine, begRecord);
					subPageBreaker.bindRecordModel(currentBuffer.getRecordModel());
				}

				subEngine.setDHTML(true);

				rootNode = new TOCNode();
				rootNode.setValue(reportPanel.getInstName());
				// Inside a parent group above level 0, the root anchor is prefixed with that
				// group's name and anchorSeparator.
				if (parentEngine.currentGroup.getGroupModel().getGroupIndex() > 0)
					rootNode.setAnchor(parentEngine.currentGroup.getGroupName().toString() + anchorSeparator + subReportName);
				else
					rootNode.setAnchor(subReportName);
				currentNode = rootNode;

				if (embedded)
					subPageBreaker.setRootNode((TOCNode) rootNode.clone());

				registerSections(subReportPanel);
				assignBranchIndexes();

				if (jCommunicator.streamIndexes != null)
					jCommunicator.setCurSubDataStreamNolock(report.sNReport);

				// A UserException from the walk is logged only, so the layout below is still
				// finished with whatever was produced.
				try
				{
					traverseGroups(rootGroup);
				}
				catch (UserException e)
				{
					if (logger.isErrorEnabled())
						logger.error("", e);
				}

				if (embedded)
					subPageBreaker.finishLayout();
				else
					subReport.completeLayout();
			}
			catch (Exception e)
			{
				if (logger.isErrorEnabled())
					logger.error("", e);

				// Any failure marks the result as an error. UserException is rethrown,
				// StopEngineException is reported as a cancellation, and other exceptions fall
				// through to the return-value step.
				subReport.setError(true);
				if (e instanceof UserException)
					throw (UserException) e;
				if (e instanceof StopEngineException)
					throw new UserException("Engine has been cancelled.");
			}

			if (report.bNSuppressEmpty
					&& (subEngine == null || subEngine.dataBuffer == null || subEngine.dataBuffer.isNoRecord()))
				subReport = null;

			Vector children = report.getChildren();
			int length = children.size();
			for (int i = 0; i < length; i++)
			{
				Object child = children.elementAt(i);
				if (child instanceof JetRptSubReturnValue)
				{
					JetRptSubLink link = (JetRptSubReturnValue) child;
					// A sub report removed as empty returns null values. The value goes to a
					// parent parameter if one exists; otherwise it goes to the synthetic record's
					// cell, followed by update.
					DbValue returnValue = subEngine.getReturnValue(link.sNSubColumn.toUpperCase(), subIndex);
					ParamDesc pd = parentEngine.getParameter(link.sNMainColumn);
					if (subReport == null)
						returnValue.setNull();

					if (pd != null)
						pd.set(returnValue);
					else
					{
						String mainColumn = link.sNMainColumn;
						synRecord.getCell(mainColumn).setValue(returnValue);
						synRecord.update(mainColumn);
					}
				}
			}

			try
			{
				// Errors while clearing the sub engine are ignored.
				subEngine.clear();
			}
			catch (Exception e)
			{}
		}
		else
		{
			// a suppressed sub report returns null values
			Vector children = report.getChildren();
			for (int i = 0; i < children.size(); i++)
			{
				Object child = children.elementAt(i);
				if (child instanceof JetRptSubReturnValue)
				{
					String mainColumn = ((JetRptSubReturnValue) child).sNMainColumn;
					ParamDesc pd = parentEngine.getParameter(mainColumn);
					if (pd != null)
					{
						DbValue value = pd.getValue();
						// The parameter's current value is marked null and set back on the
						// parameter.
						value.bNull = true;
						pd.set(value);
					}
					else
					{
						synRecord.getCell(mainColumn).setNull();
						synRecord.update(mainColumn);
					}
				}
			}
			subReport = null;
		}

		if (report.cache.get() && subReport != null)
		{
			JDSSubReport cachedReport = (JDSSubReport) subReport.clone();
			subEngine.setDSSubRpt(report.hashCode(), cachedReport);
		}

		return subReport;
	}


	/**
	 * The result being built and returned by createSubReport; it is replaced by a cached clone or
	 * set to null on some paths.
	 */
	private JDSSubReport subReport = null;
	private JetRptReportPanel subReportPanel = null;

	private JReportEngine parentEngine;
	private JSubReportEngine subEngine;
	private int subIndex;
	private JCommunicator jCommunicator;

	private Vector pageHeaders;
	private Vector pageFooters;
	/**
	 * The breaker passed to the JRObject creators and to a new JSubPageBreaker; it is kept from an
	 * earlier call when createSubReport gets null.
	 */
	private Object breaker = null;

	/**
	 * Exists only when embedded, so each use outside the embedded branches checks it for null.
	 */
	private JSubPageBreaker subPageBreaker = null;
	private boolean embedded = false;

	
	/**
	 * Set by stop().
	 */
	private boolean stopped = false;

	/**
	 * Table-of-contents state: the sub report root, the node last added, and that node's group
	 * level, as maintained by createGroupEntry.
	 */
	TOCNode rootNode;
	TOCNode currentNode;
	int currentLevel;
	
	private static Class classRef;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(( (JSubReportCreater.classRef != null) 
																  ?
																  JSubReportCreater.classRef
																  :
																  (JSubReportCreater.classRef = JSubReportCreater.loadClass("jet.rptengine.JSubReportCreater"))
																  ).getName());

	/**
	 * Leaf-group position written into cell 0 of each emitted record.
	 */
	private int leafCount;
	private LeafGroupList leafGroupList;
	private DbBuffer currentBuffer;
	private boolean isNull = false;

	/**
	 * The branch index last bound by switchBranch; -1 until the first switch.
	 */
	int cache = -1;
	

	/**
	 * Section lists keyed by the break container, or group panel, that owns them, filled by
	 * registerSections.
	 */
	private Hashtable headerSections = new Hashtable(5);
	private Hashtable footerSections = new Hashtable(5);
	private Hashtable detailSections = new Hashtable(5);

	Vector branchSections = new Vector();
	/**
	 * The sub engine's parallel buffer; it is set only when assignBranchIndexes finds one, and
	 * stays null for a single stream.
	 */
	DbParallelBuffer communicator = null;

	/**
	 * Joins the segments of table-of-contents and group anchors.
	 */
	final char anchorSeparator = 0x10;



}
