/*
 * Supports interactive report actions on a grouped result: narrowing, sorting and drilling the
 * group tree, building distinct-value and filtered record buffers, and locating sub report results
 * on the rendered pages. processPredefineFS is the main pipeline: it reads the filter and sort
 * definitions of a report panel, filters the records through fetchHData or fetchData, reorders
 * groups and records through sort, and hands the outcome to the engine for rendering. Where a
 * buffer is parallel, sort, fetchHData and fetchData(DbBuffer, Group) work branch by branch, with
 * sort and filter infos split by the branch index that holds their field. Sub report lookup keeps
 * state in the fields: getSubReportInfo must fill subReportPath before getDSSubReport(String),
 * computeDSIndex or isTargetSection run, and getDSSubReport(int) resets searchCount after each
 * search.
 */
package jet.util;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.bean.JREngine;
import jet.connect.AdMetaData;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroup;
import jet.groupengine.LeafGroupModel;
import jet.groupengine.MidGroup;
import jet.report.JetRptFilter;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.rptengine.JCommunicator;
import jet.universe.JetUField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import util.Node;

public class DHTMLDataEngine
{
   /**
    * Separator between the group names of a drill path; getPaths splits on it and getDrillPath
    * joins ancestor names with it.
    */
   public static final char DELIM =  '\020';
   /**
    * DELIMF separates the entries of a sub report path and DELIMM the numbers inside one entry, so
    * getSubReportInfo turns "2:0:1;0:3" into the rows {"2","0","1"} and {"0","3"}.
    */
   public static final char DELIMF = ';';
   public static final char DELIMM = ':';

   // number of sub reports passed while locating the target sub report
   int subReportCount = 0;
   // sub report path: page:section:report for the first entry, section:report for the nested ones
   String[][] subReportPath;
   // running sub report counter used by findSubReport
   int searchCount = 0;
   // names of the sub reports on the path
   Vector subReportNames = new Vector();

   //	reduce number of groups
	public Group filterGroups(Group group, int rownum)
	{
		// Returns a reduced copy of the tree: a mid group is replaced by its dup holding reduced
		// copies of at most its first rownum subgroups, and a leaf by its deepDup with at most
		// rownum record indexes. With rownum 2, a mid group with five subgroups keeps the first
		// two, and a leaf listing records 7, 8, 9 keeps 7 and 8.
		Group reduceGroup, leafgroup;

		if (group instanceof MidGroup)
		{
			reduceGroup = group.dup();
			Vector VecSubgroup = ((MidGroup) group).getSubgroups();

			// Smaller of the subgroup count and rownum; rownum 0 yields mid groups with no
			// subgroups.
			int count = VecSubgroup.size() < rownum ? VecSubgroup.size() : rownum;

			for (int i = 0;i < count; i++)
			{
				leafgroup = (Group)VecSubgroup.elementAt(i);
				leafgroup = filterGroups(leafgroup, rownum);
				((MidGroup)reduceGroup).add(leafgroup);
			}
			return reduceGroup;
		}
		else
		{
			reduceGroup = group.deepDup();
			IntVector Records = ((LeafGroup)reduceGroup).getRecordIndexs();
			// Leaves with rownum or fewer records keep their index list as is.
			if (Records.size() > rownum)
				Records.setSize(rownum);
			return reduceGroup;
		}
	}

	/**
	 * Counts the sub reports under the section and checks whether the target sub report of subReportPath is among them.
	 */
	boolean isTargetSection(DSSection target, int index, int sectionS, int J)
	{
		// Walks the sub reports under target depth first, adding one to subReportCount for each
		// one passed, and returns true once it reaches the sub report named by the last row of
		// subReportPath; j is the row that applies at this nesting depth. Row 0 reads
		// page:section:report, so its section and report numbers sit in columns 1 and 2, while
		// deeper rows read section:report from columns 0 and 1.
		int sectionNum, reportNum;
		int j = J;

		Vector tempVec;

		Vector tempNum = target.getChildren();
		if (j == 0)
		{
		    sectionNum = new Integer(subReportPath[j][1]).intValue();
			reportNum = new Integer(subReportPath[j][2]).intValue();
        }
		else
		{
		    sectionNum = new Integer(subReportPath[j][0]).intValue();
			reportNum = new Integer(subReportPath[j][1]).intValue();
      	}

		for (int i1 = 0; i1 < tempNum.size(); i1++)
		{
			JRObjectResult child = (JRObjectResult)tempNum.elementAt(i1);
			if (child instanceof DSSubReport)
			{
				// The sub report is counted before it is tested, so the target is included in the
				// count. The page always comes from row 0 and is compared with index, which
				// recursion passes down unchanged; i1 counts every child of the section, not only
				// sub reports, matching how getDSSubReport(String) picks children with elementAt.
				subReportCount++;
				//目标subreport的各项位置值均相等，且在路径最后
				if ((index == new Integer(subReportPath[0][0]).intValue()) && (sectionS == sectionNum) && (i1 == reportNum) && (j == subReportPath.length-1))
					return true;
				else
                {
					// Nested sections are checked against the next path row; when j is already the
					// last row it stays there, so deeper searches keep testing the final row.
					int next = j;
					if (j+1 != subReportPath.length)
						next = j+1;

					tempVec = ((DSSubReport)child).getChildren();
					for (int  i2= 0; i2 < tempVec.size(); i2++)
                     {
                       JRObjectResult child1 = (JRObjectResult)tempVec.elementAt(i2);
                       if (child1 instanceof DSSection)
                       {
                           // i2 is the section's position among the sub report's children,
                           // compared with the section number of the path row.
                           if (isTargetSection((DSSection) child1, index, i2, next))
                             return true;
                       }
                    }
                 }
			}
		}

		return false;
	}

	// branch index -> leaf groups of the leaf group models
    void collectLeafGroups(Group group,IntKeyHashtable idTogroups)
    {
		// Fills idTogroups with, for each leaf group model reached from the root model, its branch
		// index mapped to the leaf groups of that model's list; fetchHData uses this table to hand
		// filterBranch the groups of one branch.
		Vector leafModel = this.getLeafGroupModels(group);

		for (int i = 0; i< leafModel.size();i++)
		{
			LeafGroupModel lgm = (LeafGroupModel)leafModel.elementAt(i);
			idTogroups.put(lgm.getBranchIdx(),lgm.getList().getLeafGroups());
		}
	}

	/**
     * get resource name of record buffer
     */
   public String[] getColumnNames(DbBuffer buf)
   {
      // A null buffer yields null.
      if (buf == null)
         return null;

      DbRecordModel record = buf.getRecordModel();
      DbColDesc[] description = record.getColDescs();
      // Column 0 is left out, so the array is one shorter than the column descriptions and holds
      // names 1 to n-1; four descriptions give three names.
      String[] names = new String[description.length - 1];
      for (int i = 1;i < description.length;i++)
		names[i - 1] = description[i].getColName();

      return names;
   }


	public void setTableNames(AdMetaData meta,JetUUniverse uo,String pkgName) throws SQLException
	{
	    // Columns are numbered from 1; for each column whose name resolves in the universe package
	    // to a JetUField, that field's table name is written into the metadata, and columns
	    // resolving to anything else keep their current table name.
	    int count = meta.getColumnCount();
	    for (int colId = 1;colId <= count;colId++)
	    {
			JetUResourceEntity temp = uo.getMaterialByName(pkgName,meta.getColumnName(colId));
			if (temp instanceof JetUField)
			{
				JetUField field = (JetUField)temp;
				field.getFldName();
				String tableName = field.getTableName();
				meta.setTableName(colId,tableName);
	    	}
		}
	}



   /**
     * Create the models -> groups table and then use it to fill branch index -> groups.
     * @param group the root group.
     * @param idTogroups Hashtable that holds the result.
     * @param noSiblings if true, the root group itself is not added to the table.
     */
	public void traverseGroups(Group group,IntKeyHashtable idTogroups, boolean noSiblings)
	{
		// GMG maps each group model to the groups that use it, and is filled by the Hashtable
		// overload before the loop reads it.
		Hashtable GMG = new Hashtable();

		Vector leafModel = getLeafGroupModels(group);
		traverseGroups(group,GMG,noSiblings);
		for (int i = 0; i< leafModel.size();i++)
		{
			GroupModel gm = (GroupModel)leafModel.elementAt(i);
			GroupModel pre = gm.prevGroupModel();
			// Climbs from the leaf model to the earliest model on the same branch that still has
			// groups, so for a branch whose models run A then leaf B, both with groups, the branch
			// index maps to the groups of A.
			while (pre != null && pre.getBranchIdx() == gm.getBranchIdx() && GMG.get(pre)!= null)
			{
				gm = pre;
				pre = gm.prevGroupModel();
			}
			// Branches whose chosen model has no groups get no entry.
			if (GMG.get(gm) != null)
				idTogroups.put(gm.getBranchIdx(),(Vector)GMG.get(gm));
		}

	}
    /**
     * @param rModel the record model.
     * @param info the filter info.
     * @return the filter condition.
     */
	Condition createCondition(DbRecordModel rModel, FilterInfo info)
	{
		// Builds a Condition comparing the filter column of rModel with a fixed value; rId is -1
		// here, so the right side is always a value and never a second column.
		int rId = -1;
		DbValue rb = null;
		info.getValue();

		// lId is the position of the filter column in rModel, which must be the model the records
		// are later tested with.
		int lId = rModel.indexOfCell(info.getName());

		if (rId <= 0)
		{
			// A DbValue prepared by processPredefineFS is used as is; otherwise one is built with
			// the column's description and the string value parsed into it.
			if (info.getDbValue() == null)
			{
				DbValue left = DbValue.makeDbValue(rModel.getColDesc(lId));

				left.setValue(info.getValue());
				rb = left;
			}
			else
			{
				rb = info.getDbValue();
			}
		}
		return new Condition(lId,info.getOperator(),rId,rb);
	}

	/**
	 * Sort the records of every leaf group under the group by the sort infos.
	 */
	void sortGroupRecords(DbBuffer recordBuf,Group group,Vector hInfo)  throws SQLException
    {
		// Gathers the leaves to sort: for a mid group, its first leaf and every leaf reached from
		// it through nextLeaf; for a leaf, only the group itself.
		Vector leafs = new Vector();

		if (!(group instanceof LeafGroup))
		{
			LeafGroup leaf =  ((MidGroup)group).peekFirstLeafGroup();
			while (leaf != null)
			{
				leafs.addElement(leaf);
				leaf = leaf.nextLeaf();
			}

		}
		else
		{
			leafs.addElement(group);
		}

		// sortSubgroups runs first because it orders subgroups by group name and removes from
		// hInfo each sort info it used for a group column; only the infos left are applied to the
		// records inside the leaves, which is why callers pass a copy of their list.
		if (group instanceof MidGroup)
			sortSubgroups((MidGroup)group,hInfo);
		if (!hInfo.isEmpty())
		{
			// index and fc are parallel: index[i] is the cell position of the i-th sort column and
			// fc[i] is true for ascending.
			int num = hInfo.size();
			int[] index = new int[num];
			boolean[] fc = new boolean[num];

			DbRecordModel rm = recordBuf.getRecordModel();
			for (int i = 0;i<fc.length;i++)
			{
				SortInfo sort = (SortInfo)hInfo.elementAt(i);
				index[i] = rm.indexOfCell(sort.getName());
				fc[i] = sort.isAsc();
			}
			// Each leaf's record indexes are sorted separately, so records never move between
			// groups.
			for (int j = 0;j<leafs.size();j++)
			{
				LeafGroup leaf = (LeafGroup)leafs.elementAt(j);
				this.sortLeafRecords(recordBuf,leaf,index,fc);
			}

		}
	}
    /**
     * @param buf sort the records in this buffer.
     * @param name the sort column.
     * @param isAsc if the sort column should sort in ascending.
     * @return the record indexes after sort.
     */
	public IntVector sortBuffer(DbBuffer buf,String name,boolean isAsc) throws SQLException
	{
		// Reads every record of buf in cursor order, wraps the value of the named column in a Key
		// that carries the record index, inserts it into a Sort, then walks the chain of sort
		// blocks to list the record indexes in sorted order. If records 0, 1, 2 hold c, a, b and
		// report those positions as their indexes, ascending gives 1, 2, 0.
		boolean[] fc ={isAsc};
		Sort sort = new Sort(fc);
		DbRecordModel recm = buf.getRecordModel();
		Record tmpRecord = recm.createRecord();
		for (int i = 0;i < buf.getRecords();i++)
		{
			// The cursor is set before each read so the loop reads record i wherever the cursor
			// was left.
			buf.setReadCursor(i);
			buf.nextRecord(tmpRecord);
			Key key = this.makeKey(tmpRecord, new int[]{recm.indexOfCell(name)});
			sort.insert(key);
		}
		IntVector result = new IntVector();
		SortBlock tmp = sort.firstBlock();
		// Each SortBlock holds size keys in order and links to the next block; an empty buffer
		// yields an empty vector.
		while (tmp != null)
		{
			for (int i = 0;i < tmp.size;i++)
			{
				result.addElement(tmp.keys[i].recordIndex);
			}
			tmp = tmp.next;
		}

		return result;
	}


	// adds all subgroups above the given group level
	void collectSubgroups(Group group,int pos,Vector vec)
	{
		// Adds to vec, in pre-order, the subgroups of every mid group whose group index is below
		// pos, recursing into mid subgroups; groups at index pos or deeper are added but not
		// expanded. With indexes 0, 1, 2 down the tree and pos 2, the root adds its level-1 groups
		// and each of those adds its level-2 groups.
		if ((group instanceof MidGroup) && (group.getGroupModel().getGroupIndex() < pos))
		{

			Vector subGroup = ((MidGroup)group).getSubgroups();
			for (int i = 0;i<subGroup.size();i++)
			{
				Group sub = (Group)subGroup.elementAt(i);
				vec.addElement(sub);
				if (sub instanceof MidGroup)
					collectSubgroups(sub,pos,vec);
			}
		}
	}



    public boolean processPredefineFS(JREngine engine) throws SQLException
    {
		// flag reports whether the report defines any filter or sort container; false is returned
		// early when the first data buffer has no records or no container exists.
		boolean flag = false;
		JCommunicator pJCommunicator = (JCommunicator)engine.getCommunicator();
		if (pJCommunicator.getDataBuffer(0).isNoRecord())
			return flag;

		Vector filters = new Vector();
		Vector sorts = new Vector();

		DbBuffer drbuf = engine.getBuffer();
		// Filter and sort definitions come from the backup report panel, or from a deep copy of
		// the current panel when there is no backup.
		JetRptReportPanel drpanel = engine.getBackupReport();

		if (drpanel == null)
			drpanel = (JetRptReportPanel)engine.getReportPanel().deepDup();

		// operator is declared outside the loops, so a filter line whose op is not 0 to 5 keeps
		// the operator of the line before it, and the first such line gets 2.
		int operator = 2;
		Vector DataSource = drpanel.getDataSource().getChildren();
		for (int i = 0;i < DataSource.size();i++)
		{
			Object child = DataSource.elementAt(i);

			if (child instanceof JetRptFilterContainer)
			{
				flag = true;
				JetRptFilterContainer con = (JetRptFilterContainer)child;
				Vector filterLines = con.getChildren();

				if (filterLines.size() > 0)
				{
					for (int j = 0; j<filterLines.size();j++)
					{
						JetRptFilter filterline = (JetRptFilter)filterLines.elementAt(j);
						// Column names are upper-cased here, so buffer and group lookups later use
						// the upper-case form.
						String col = filterline.column.get().toUpperCase();
						int op = filterline.operator.intValue(); // a mapping is needed later
						String value1 = filterline.value.get();
						int logic = filterline.logic.intValue();
						// Maps the panel's operator codes to Condition codes: 0 to 2, 1 to 0, 2 to
						// 1, and 3, 4, 5 unchanged.
						switch (op)
						{
							case 0:
								operator = 2;
								break;
							case 1:
								operator = 0;
								break;
							case 2:
								operator = 1;
								break;
							case 3:
                                operator = 3;
								break;
				            case 4:
		                        operator = 4;
									break;
							case 5:
								operator = 5;
								break;
						}

						FilterInfo filter = new FilterInfo(col,value1,operator,logic);
						// Builds the sorted distinct values of the column over the report buffer
						// and the sub report buffers; its record model supplies the column type
						// used to parse the filter value.
						DbBuffer dbBuffer = getBuffer(pJCommunicator, col, true, false, drbuf,engine.getRoot());
						filter.setDbBuffer(dbBuffer);
						DbRecordModel rs = filter.getDbBuffer().getRecordModel();
						// The filter value is parsed once into a DbValue of the column's type, and
						// createCondition later uses this value as is.
						DbValue dbvalue = DbValue.makeDbValue(rs.getColDesc(rs.indexOfCell(col)));
						dbvalue.setValue(value1);
						filter.setDbValue(dbvalue);
						filters.addElement(filter);
					 }
				}
			}
			else if (child instanceof JetRptSortContainer)
			{
				flag = true;
				JetRptSortContainer con = (JetRptSortContainer)child;
				Vector sortlines = con.getChildren();
				if (sortlines.size() > 0)
				{
					for (int j = 0; j<sortlines.size();j++)
					{
						JetRptSort sortline = (JetRptSort)sortlines.elementAt(j);
						String col = sortline.column.get().toUpperCase();
						int order = sortline.order.intValue();
						// Sort order 0 means ascending; any other value means descending.
						sorts.addElement(new SortInfo(col,order==0?true:false));
					}
				}
			}
		}
		if (!flag)
			return flag;

		JetRptReportPanel rpanel = engine.getReportPanel();
		DbBuffer buf = drbuf;
		boolean hasRecord = true;
		boolean hasFilter = (filters.size() <= 0)?false:true;
		boolean isHDS = rpanel.isHDS();
        Group root = engine.getRoot();
		// Filtering and sorting act on a deep copy of the engine's root, so the tree the engine
		// currently holds is not edited here.
		root = root.deepDup();
		IntKeyHashtable idTogroups = new IntKeyHashtable();
		buf.getRecordModel().isParallel();
        if (hasFilter)
        {
			// HDS reports are filtered through the group tree, which keeps the tree shape and
			// repoints its record models; other reports get a flat filtered buffer that is
			// regrouped below.
			if (isHDS)
		        buf = fetchHData(buf,filters,root);
			else
		        buf = fetchData(buf,filters);
			// When the filter leaves no records nothing is rendered, but true is still returned
			// because definitions existed.
			hasRecord = (buf.getRecords() > 0);
        }
		if (hasRecord)
		{

			if (hasFilter && !isHDS)	// the new buffer has been filtered, so the root should change either
			{
				// Here the deep-copied tree is dropped: engine.dhtml regroups the filtered buffer
				// and the engine's new root is used for sorting and rendering.
				engine.dhtml(buf,16);
				root = engine.getRoot();
			}

	    	if (sorts.size() > 0)
	    		this.sort(buf,root,sorts,idTogroups);

	    	// sort may have filled idTogroups with branch groups; the table is emptied before
	    	// rendering.
	    	if (!idTogroups.isEmpty())
	    		idTogroups.clear();

			Group group = root;

		    if (group != null)
		   	{
		   		// The tree's cursor is reset before rendering, and the engine is told whether a
		   		// local sort was applied.
		   		group.resetCursor();
		   		engine.setLocalSort(sorts.size() > 0);
		   		engine.dhtml(buf,group,rpanel);
		   	}
	  	}

		return flag;
    }

	public DbBuffer filterBuffers(DbBuffer rBuffer,Group root,int rownum) throws SQLException
	{
		// Copies, in leaf order, the first rownum records of each leaf of the trimmed tree into a
		// new buffer with a cloned record model; the tree must have at least one leaf. With rownum
		// 3 and two leaves of five records each, the new buffer holds six records.
		DbRecordModel nrm = (DbRecordModel)rBuffer.getRecordModel().clone();
		DbBuffer newbuf = new DbBuffer(nrm);
		newbuf.setNeedWaitFetch(false);
	
		// Trimming works on copies made by filterGroups; only the local root variable is replaced.
		root = filterGroups(root,rownum);
		LeafGroup leaf =  root.peekFirstLeafGroup();
		this.copyRecords(rBuffer,newbuf,leaf.getRecordIndexs());
		while ((leaf = leaf.nextLeaf()) != null)
		{
			this.copyRecords(rBuffer,newbuf,leaf.getRecordIndexs());
		}
		newbuf.finish();
		return newbuf;
	}

    public DbBuffer getDSSubReport(JCommunicator comm,int index) throws SQLException
    {
		// Searches the pages from 1 to the physical page count, and the sections on each, for the
		// sub report whose running number is index; numbering starts at 1 because findSubReport
		// counts a sub report before comparing, and the labelled break stops at the first hit.
		DSSubReport target = null;
		int count = comm.getPhysicalTotalPageNum();
		findSub:
		for (int pageId = 1;pageId <= count;pageId++)
		{
			Vector DSs = comm.getPage(pageId).getChildren();
			for (int j = 0;j<DSs.size();j++)
			{
				JRObjectResult child = (JRObjectResult)DSs.elementAt(j);
				if (child instanceof DSSection)
				{
					target = findSubReport((DSSection)child,index);
					if (target != null)
						break findSub;
				}
			}
		}
		// searchCount accumulates across findSubReport calls, so it is reset here to let the next
		// search start from zero.
		searchCount = 0;
		// Returns the sub report's records as a new buffer through getSubBuffer.
		return getSubBuffer(comm,target);
	}

	public DSSubReport getDSSubReport(JCommunicator comm,String s)
	{
		// Follows subReportPath from the page down to the sub report it names, collecting the
		// sNReport of each JetRptSubReport template on the way into subReportNames, and then
		// computes the sub report's running number. For "2:0:1;0:3", it takes child 1 of section 0
		// on page 2, then child 3 of section 0 inside that sub report.
		int pageNum,sectionNum,reportNum;
		int i;
		DSSubReport subReport;

		getSubReportInfo(s);
		pageNum = new Integer(subReportPath[0][0]).intValue();
        sectionNum = new Integer(subReportPath[0][1]).intValue();
        reportNum = new Integer(subReportPath[0][2]).intValue();
		Vector DSs = comm.getPage(pageNum).getChildren();

		DSTemplatible dstemp;
		DSSection target = (DSSection) DSs.elementAt(sectionNum);
		// subReportNames is shared with getSubRptNames, so it is emptied here and rebuilt for this
		// path only.
		if (subReportNames.size()>0)
			subReportNames.removeAllElements();
		subReport = (DSSubReport)target.getChildren().elementAt(reportNum);
		dstemp = subReport.getTemplate();
		if (dstemp instanceof JetRptSubReport)
            subReportNames.addElement( ((JetRptSubReport)dstemp).sNReport);

		if (subReportPath.length>1)
		{
			for (i = 1; i < subReportPath.length; i++)
			{
				// Each later row gives the section position within the current sub report's
				// children and the sub report position within that section.
				int x = Integer.parseInt(subReportPath[i][0]);
				int y = Integer.parseInt(subReportPath[i][1]);
				subReport = (DSSubReport) ((DSSection) subReport.getChildren().elementAt(x)).getChildren().elementAt(y);
				dstemp = subReport.getTemplate();
				if (dstemp instanceof JetRptSubReport)
                    subReportNames.addElement( ((JetRptSubReport)dstemp).sNReport);
			}
		}
		// Fills subReportCount, which getDSIndex then returns.
		computeDSIndex(comm);
		return subReport;
	}

	// groups whose group name equals the value
	Vector findGroupsByValue(Vector vec,String value)
	{
		// Returns every group in vec whose group name equals value, in vec order, or an empty
		// vector. The string "NULL" matches a group whose name prints as "NULL"; any other
		// comparison parses value into a DbValue of the group's column type and compares, so "5"
		// matches a numeric name 5.
		DbValue temp;
		Vector result = new Vector();
		boolean isNull = value.equals("NULL");
		for (int i =0 ;i<vec.size();i++)
		{
			Group grp = (Group)vec.elementAt(i);
			DbValue dv = grp.getGroupName();
			if (dv.toString().equals("NULL") && isNull)
			{
				result.addElement(grp);
			}
			else
			{
				temp = DbValue.makeDbValue(dv.getColDesc());
				temp.setValue(value);
				if (temp.compareTo(dv) == 0)
				{
					result.addElement(grp);
				}
			}
		}
		return result;
	}

	// removes the groups whose group name differs from the value from their parents
	void removeUnmatchedGroups(Vector vec,String value)
	{
		// Removes from its parent each group of vec whose name differs from value, using the same
		// "NULL" and typed comparison as findGroupsByValue; a null vec removes nothing, and each
		// parent must be a MidGroup. vec itself keeps all its entries.
		DbValue temp;
		boolean isNull = value.equals("NULL");
		int size = vec == null?0:vec.size();
		for (int i =0 ;i<size;i++)
		{
			Group grp = (Group)vec.elementAt(i);
			DbValue dv = grp.getGroupName();
			if (!(dv.toString().equals("NULL") && isNull))
			{
				temp = DbValue.makeDbValue(dv.getColDesc());
				temp.setValue(value);
				if (temp.compareTo(dv) != 0)
				{
					MidGroup grp1 = (MidGroup)grp.getParent();
					grp1.remove(grp);
				}
			}
		}
	}

	// removes the empty mid groups of the tree
	void removeEmptyGroups(MidGroup root)
	{
		// Children are visited from last to first, because a child left empty removes itself from
		// this group and would otherwise shift the positions still to be visited.
		Group child = null;
		Vector sub = root.getChildren();
		int i = sub.size();
		while(--i >= 0)
		{
			child = (Group)sub.elementAt(i);
			if (child instanceof MidGroup)
			{
				removeEmptyGroups((MidGroup)child);
			}
		}

		// Pruning is post-order: once the children are pruned, a group whose size() is zero is
		// removed from its parent, so emptiness spreads upward. The top group, which has no
		// parent, is never removed.
		if (root.size() == 0 && root.getParent() != null)
			((MidGroup)root.getParent()).remove(root);

	}

	// first group whose group name equals the value
	Group findGroupByValue(Vector vec,String value)
	{
		// Same matching as findGroupsByValue but stops at the first match; a null vec or no match
		// gives null.
		Group result = null;
		boolean isNull = value.equals("NULL");
		if (vec == null)
			return result;
		for (int i =0 ;i<vec.size();i++)
		{
			Group grp = (Group)vec.elementAt(i);
			DbValue dv = grp.getGroupName();
			if (dv.toString().equals("NULL") && isNull)
			{
				result = grp;
				break;
			}

			DbValue temp = DbValue.makeDbValue(dv.getColDesc());
			temp.setValue(value);
			if (temp.compareTo(dv) == 0)
			{
				result = grp;
				break;
			}
		}
		return result;

	}

	// buffer holding the values of the column from the report buffer and the sub report buffers
	DbBuffer getColumnBuffer(JCommunicator comm,String colName,boolean cs,boolean oned,DbBuffer rBuffer,Group root) throws SQLException
	{
		// Builds a one-column buffer with every value of colName: from the report buffer through
		// the group tree, then from the other report buffers unless oned is set. The column
		// description comes from the first buffer that has the column, and null is returned when
		// none does.
		DbBuffer result = null;
		DbRecordModel rm = null;
		int num = comm.reportCount();
		int index = -1;	// if col not in this table buffer,then index should keep -1
		boolean isTab = false;

		DbRecordModel nrm = rBuffer.getRecordModel();
		boolean isParallel = nrm.isParallel();
		// For a parallel buffer, the branch buffer holding the column is used in its place.
		if (isParallel)
		{
			rBuffer = ((DbParallelBuffer)rBuffer).getBufferByField(colName);
			nrm = rBuffer.getRecordModel();
		}
		// A NullPointerException from indexOfCell is treated like a column that is not found.
		try
		{
			index = nrm.indexOfCell(colName);
		} catch (NullPointerException e)
		{
			index = -1;
		}



		if (index != -1)
		{
			if (result == null)
			{
				DbColDesc[] dbcd = new DbColDesc[1];

				dbcd[0] = new DbColDesc(nrm.getColDesc(index));
				// The copied column loses its group-level flag, so the result is a plain
				// one-column buffer.
				isTab = dbcd[0].isGroupLevel();
				if (isTab)
					dbcd[0].setGroupLevel(false);
				rm = new DbRecordModel(dbcd,(Groupable)null);
				result = new DbBuffer(rm);
				result.setNeedWaitFetch(false);
			}
			// Descends along first subgroups looking for a level grouped by colName with no
			// special function and no specified order; at such a level the group names themselves
			// give the values.
			Group leaf = root;
			boolean flag = false;
			while (leaf instanceof MidGroup )
			{
				Vector ChidVec = ((MidGroup)leaf).getSubgroups();
				if (ChidVec == null || ChidVec.size() <= 0)
					break;
				leaf = (Group)ChidVec.elementAt(0);
				if ((leaf.getGroupByName()).equalsIgnoreCase(colName) && leaf.getGroupModel().getSpecFunc() == null &&
						!leaf.getGroupModel().isSpecifiedOrder())
				{
					flag = true;
					break;
				}
			}

			if (flag)
			{
				// One record per group of that level, following nextLeaf from the first one, so a
				// group level yields one value per group instead of one per record.
				do
				{
					Record r = rm.createRecord();
					DbValue dt = leaf.getGroupName();
					r.getCell(colName).set(dt);
					result.addRecord(r);
				}while (leaf instanceof LeafGroup ?(leaf = ((LeafGroup)leaf).nextLeaf()) != null:(leaf = ((MidGroup)leaf).nextLeaf()) != null);
			}
			else if( leaf instanceof LeafGroup)
			{
				// A parallel branch buffer is read in full in record order, with the cursor reset
				// before and after.
				if (isParallel)
				{
					Record r = nrm.createRecord();
					rBuffer.setReadCursor(0);
	   	    		for (int j = 0;j<rBuffer.getRecords();j++)
		    		{
			     		rBuffer.nextRecord(r,false);
			    	  	DbValue dt = r.getCell(colName);
			    	  	Record r1 = rm.createRecord();
			    	  	r1.getCell(colName).set(dt);
			    	  	result.addRecord(r1);
		    		}
		    		rBuffer.setReadCursor(0);
				}
				else
				{
					LeafGroupModel leafGM = (LeafGroupModel)leaf.getGroupModel();
					DbRecordModel drm = leafGM.getRecordModel();
					// The leaf model's record model is swapped for the branch model while records
					// are read through peek, and restored afterwards.
					if (drm != nrm)
						leafGM.setRecordModel(nrm);
					while(leaf != null)
					{
						IntVector tmpI = ((LeafGroup)leaf).getRecordIndexs();
						for (int i = 0;i<tmpI.size();i++)
	    			{
				    		DbValue dt = ((Record)((LeafGroup)leaf).peek(i)).getCell(colName);
				    		Record r = rm.createRecord();
				    		r.getCell(colName).set(dt);
				    		result.addRecord(r);
			    		}
				    	leaf = ((LeafGroup)leaf).nextLeaf();
					}
					if (drm != nrm)
						leafGM.setRecordModel(drm);
				}
			}
		}


		// Other buffers are read from index 1 upward; when oned is true the upper bound is 1, so
		// only the report buffer contributes.
		for (int i = 1; i <(oned?1:num);i++)
		{
			DbBuffer buffer = comm.getDbBuffer(i);
			DbRecordModel nrm1 = buffer.getRecordModel();
			try
			{
				index = nrm1.indexOfCell(colName);
			} catch (NullPointerException e)
			{
				index = -1;
			}

			if (index != -1)
			{
				if (result == null)
				{
					DbColDesc[] dbcd = new DbColDesc[1];
					dbcd[0] = new DbColDesc(nrm1.getColDesc(index));
					isTab = dbcd[0].isGroupLevel();
					if (isTab)
						dbcd[0].setGroupLevel(false);
					rm = new DbRecordModel(dbcd,(Groupable)null);
					result = new DbBuffer(rm);
					result.setNeedWaitFetch(false);
				}

				// Each buffer is restarted and read from record 0 to its end.
				buffer.restart();
				buffer.setReadCursor(0);
				while (buffer.getReadCursor() < buffer.getRecords())
				{
					Record r = nrm1.createRecord();
					buffer.nextRecord(r);
					// For a column flagged as a group level, the record is refreshed before its
					// value is read.
					if (isTab)
						buffer.refreshRecord(r,false);
					DbValue dt = r.getCell(colName);
					Record r1 = rm.createRecord();
					r1.getCell(colName).set(dt);
					result.addRecord(r1);
				}
			}
		}

       if (result == null)
       	return null;
       result.finish();
	   return result;


	}

	// copies the given groups together with their ancestors and returns the copy of root
	Group copyGroupPaths(Vector alr,Group root)
	{
		// Builds a new tree holding only the groups of alr and their ancestors: tempHT maps each
		// original group to its copy, listed groups are deep copied and each ancestor gets one
		// shallow dup. The climb stops after linking into an ancestor copy that already existed,
		// so shared ancestors are built once. For A1 and A2 under P under R, the first pass builds
		// A1', P' and R', and the second only adds A2' to P'.
		Hashtable tempHT = new Hashtable();
		int size = alr == null?0:alr.size();
		for (int i = 0 ;i<size;i++)
		{
			Group g = (Group)alr.elementAt(i);
			Group temp = g;
			Object o1 = tempHT.get(temp);
			if (o1 == null)
			{
				Group gdup = temp.deepDup();
				tempHT.put(temp,gdup);
			}

			Group parent = temp.getParent();
			while (parent != null)
			{
				Group o = (Group)tempHT.get(parent);
				boolean linked = o != null;
				if (o == null)
				{
					Group parent1 = parent.dup();
					o = parent1;
					tempHT.put(parent,parent1);
				}
				((MidGroup)o).add((Group)tempHT.get(temp));
				if (linked)
					break;
				temp = parent;
				parent = temp.getParent();
			}
			// Siblings of a listed group are deep copied onto its copy, and each one's previous
			// group is set to the copy of the listed group's parent.
			Vector siblings = g.getSiblings();
			if (siblings != null && siblings.size() > 0)
			{
				for (int j =0;j<siblings.size();j++)
				{
					Group tmp = (Group)siblings.elementAt(j);
					tmp = tmp.deepDup();
					((Group)tempHT.get(g)).addSibling(tmp.getBranchIdx(),tmp);
					parent = g.getParent();
					if (parent != null)
					{
						tmp.setPrevGroup((Group)tempHT.get(parent));
					}
				}
			}
		}
		// The result is the copy of root, or null when no listed group lies under root.
		Object oo = tempHT.get(root);
		return (Group)oo;
	}



    /**
     * get the distinct values of a column in the buffer, sorted.
     * @param buf DbBuffer
     * @param name the column name.
     * @param isAsc sort in ascending or not.
     * @return DbBuffer buffer of the distinct values in this column.
     */
	public DbBuffer getDisBuffer(DbBuffer buf,String name,boolean isAsc) throws SQLException
	{
		// Returns the distinct values of one column in sorted order, or null for a null or empty
		// buffer. sortBuffer orders the record indexes, so equal values become adjacent and each
		// one is kept only when it differs from the last kept value; values b, a, b, a sorted
		// ascending give a, b.
		DbRecordModel rm1 = null;
		if (buf != null && buf.getRecords() != 0)
		{
			IntVector vec = sortBuffer(buf,name,isAsc);//sort colid
			DbRecordModel rm = buf.getRecordModel();
			int index = rm.indexOfCell(name);
			DbColDesc cd = new DbColDesc(rm.getColDesc(index));
			rm1 = new DbRecordModel(new DbColDesc[]{cd},(Groupable)null);
			DbBuffer result = new DbBuffer(rm1);
			result.setNeedWaitFetch(false);

			DbValue lastOne = null;
			boolean isDup = false;
			for (int i = 0;i<vec.size();i++)
			{
				buf.setReadCursor(vec.elementAt(i));
				Record r = rm1.createRecord();
				buf.nextRecord(r);
				DbValue temp = r.getCell(name);
				if (lastOne != null)
				{
					// Until a value is kept, isDup stays false, so the first record is always
					// kept.
					isDup = temp.compareTo(lastOne) == 0?true:false;
				}
				if (!isDup)
				{
					Record r1 = rm1.createRecord();
					r1.getCell(name).set(temp);
					result.addRecord(r1);
					lastOne = temp;
				}
			}

			result.finish();
			return result;
		}
		else
			return null;
	}

    /**
     * @param name the column names
     * @param values the values of the current record
     * @param current the current cursor in backbuffer.
     * @return DbBuffer with the distinct records, its read cursor set to the current record.
     */
	public DbBuffer getDisBuffer(JCommunicator comm, String[] name, DbBuffer rBuffer,Group root,DbValue[] values,int current) throws SQLException
	{
		// Returns one record for each distinct combination of the named columns, with its read
		// cursor on the record that matches values. isDupRecord[i] is set for the record that
		// starts each new combination while walking the tree in sorted order.
		DbRecordModel rm = null;
		boolean[] isDupRecord = new boolean[rBuffer.getRecords()];
		Vector hInfo = new Vector();
		int newRecordCount = name.length;
		for (int i =0; i<name.length;i++)
			hInfo.addElement(new SortInfo(name[i],true));

		// Sorting with every named column ascending makes equal combinations adjacent in
		// allRecords; this also reorders the record indexes of root's leaves in place.
		sortGroupRecords(rBuffer,root,hInfo);
        int[] allRecords = root.allRecords();

		DbRecordModel rm1 = rBuffer.getRecordModel(); 
		DbColDesc[] cd = new DbColDesc[newRecordCount];

		for(int i = 0; i < newRecordCount; i++ )
		{
		  int index = rm1.indexOfCell(name[i]);
		  cd[i] = new DbColDesc(rm1.getColDesc(index));
		}

		rm =  new DbRecordModel(cd,(Groupable)null);

		Record lastOne = null;
	    boolean isDup = false;
	    for(int i = 0; i < allRecords.length; i++)
	    {
	    	rBuffer.setReadCursor(allRecords[i]);
	    	Record r = rm1.createRecord();
	    	rBuffer.nextRecord(r);
	    	if (lastOne != null)
			{
				isDup = isSameRecord(lastOne,r,name);
			}
			if (!isDup )
			{
				isDupRecord[allRecords[i]] = true;
				lastOne = r;
			}
	    }

	    DbBuffer result = new DbBuffer(rm);
	    result.setNeedWaitFetch(false);
	    int records = 0;
	    int cursor = -1;


	    // Kept records are written in record index order, not in sorted order, and cursor becomes
	    // the position of the one matching values.
	    for (int i = 0;i<isDupRecord.length;i++)
	    {
	    	if (isDupRecord[i])
			{
		    	rBuffer.setReadCursor(i);
		    	Record r = rm1.createRecord();
		    	rBuffer.nextRecord(r);
		    	Record r1 = rm.createRecord();

		    	for  (int j =0;j<newRecordCount;j++){
		    		DbValue temp1 = r.getCell(name[j]);
			    	r1.getCell(name[j]).set(temp1);
		    	}

		    	result.addRecord(r1);
		    	if (matchesValues(r,values,name))
		    		cursor = records;
		    	records++;
		    }
	    }
	    //当前cursor没有找到, 置到和原来cursor相同的位置
	    if (cursor == -1)
	    {
		    // With three distinct records and current 5, cursor becomes 2.
		    if (current >= result.getRecords())
		    	cursor = result.getRecords()-1;
			else
				cursor = current;
	    }

		result.setReadCursor(cursor);
   		result.finish();
		return result;

    }

    // group model -> groups
    void addGroupByModel(Group group,Hashtable models_records)
    {
		// Appends the group to the list of its group model, creating the list on first use; a
		// group already listed is not added again.
		GroupModel gm = group.getGroupModel();
		Vector v = (Vector)models_records.get(gm);
		if (v == null)
		{
			v = new Vector();
			models_records.put(gm,v);
		}

		if (!v.contains(group))
			v.addElement(group);
	}

	public Vector getSubRptNames()
	{
		// Returns the same vector that getDSSubReport(String) clears and refills, so its contents
		// change on the next call of that method.
		return subReportNames;
	}

	public Group findGroup(Group root,String path)
	{
		// The path string is split on DELIM into group names, one per level below root.
		return findGroup(root,getPaths(path));
	}

	public Group findGroup(Group root,Vector path)
	{
		// Walks down one level per path element, removing each matched element from the front of
		// path, so the caller's vector is consumed. At each level the name is parsed into a
		// DbValue of the first subgroup's column type, or matched against "NULL" names, and the
		// group is returned once path is empty; a leaf root gives null. For East, DELIM, Boston,
		// it matches East among root's subgroups and then Boston among East's.
		Group result = null;

		if (root instanceof MidGroup)
		{
			Vector vec = ((MidGroup)root).getSubgroups();
			// The mid group must have at least one subgroup, since its first one supplies the
			// column type.
			DbValue temp = DbValue.makeDbValue(((Group)vec.elementAt(0)).getGroupName().getColDesc());
			boolean isNull = false;
			String name = (String)path.firstElement();
			if (name.equals("NULL"))
				isNull = true;
			else
				temp.setValue(name);

			for (int i = 0 ;i<vec.size();i++)
			{
				result = (Group)vec.elementAt(i);
				DbValue dv = result.getGroupName();
				if (dv.toString().equals("NULL") && isNull)
				{
					path.removeElementAt(0);
					break;
				}
				if (temp.compareTo(dv) == 0)
				{
					path.removeElementAt(0);
					break;
				}
			}

			if (path.size() == 0) //return the last level
				return result;
			return findGroup(result,path);
		}
		else
			return null;
	}
    // sorts the subgroups by group name when a sort info is on their group column
    void sortSubgroups(MidGroup group,Vector hInfo)
    {
		// The subgroups' model is the next model after this group's; the first sort info naming
		// that model's column is taken out of hInfo so it is not used again for records.
		GroupModel gm = group.getGroupModel().nextGroupModel();
		SortInfo info = null;
		boolean isContain = false;
		int size = hInfo.size();
		for (int i =0;i<size;i++)
		{
			 info = (SortInfo)hInfo.elementAt(i);
			 if (gm.getGroupByName().equals(info.getName()))
			 {
				isContain = true;
				hInfo.removeElement(info);
				break;
			 }
		}
		Vector grps = group.getSubgroups();
		if (isContain && grps != null)
		{
	    	// Insertion sort by group name, checking the first and last entries before scanning.
	    	// Names C, A, B give [C], then [A, C] because A is smaller than C, then [A, B, C]
	    	// because B lands before C.
	    	Vector newOne = new Vector();
    		newOne.addElement(grps.elementAt(0));
    		for (int i =1;i<grps.size();i++)
    		{
    			if (((Group)grps.elementAt(i)).getGroupName().compareTo(((Group)newOne.elementAt(0)).getGroupName()) == -1)
    				newOne.insertElementAt(grps.elementAt(i),0);
    			else if (((Group)grps.elementAt(i)).getGroupName().compareTo(((Group)newOne.lastElement()).getGroupName()) == 1)
    				newOne.addElement(grps.elementAt(i));
    			else
    			{
    				for (int j =0;j<newOne.size();j++)
    				{
    					if (((Group)grps.elementAt(i)).getGroupName().compareTo(((Group)newOne.elementAt(j)).getGroupName()) == -1)
    					{
       						newOne.insertElementAt(grps.elementAt(i),j);
    						break;
    					}
    				}
    			}
    		}
    		// Descending order reverses the ascending list.
    		if (info.isAsc() == false)
    		{
    			Vector rev = new Vector();
				for (int i = newOne.size()-1;i>=0 ;i--)
				{
					rev.addElement(newOne.elementAt(i));
				}
				newOne = rev;
    		}
		   	group.setSubgroups(newOne);
		}
		// Mid subgroups are sorted recursively, each with its own copy of the infos; retainAll
		// then keeps in hInfo only the infos still left in the last copy, so column infos consumed
		// at deeper levels are dropped before record sorting.
		if (grps != null && grps.elementAt(0) instanceof MidGroup)
		{
			Vector rest = hInfo;
			for (int i =0;i<grps.size();i++)
			{
				Group sub = (Group)grps.elementAt(i);
				rest = (Vector)hInfo.clone();
				sortSubgroups((MidGroup)sub,rest);
			}
			hInfo.retainAll(rest);
		}
	}

	public Object[] getFilterNBuffer(JCommunicator comm, String name, DbBuffer rBuffer,Group root,DbValue[] values,boolean isna) throws SQLException
	{
		// Returns the sorted distinct values of column name over all records of the tree, and the
		// positions in that buffer of each entry of values, or null when there are no records.
		// Positions are searched from the start when isna is true and from the end otherwise,
		// skipping positions already taken; for distinct a, b, c and values c, a, the positions
		// are 2 and 0.
		Object[] result = new Object[2];
		DbRecordModel rm1 = rBuffer.getRecordModel(); 
		boolean isParallel = rm1.isParallel();
		int[] indexs = null;
		int index = 0;
		// For a parallel buffer, the first branch holding the field supplies the records and
		// root.allRecords is asked for that branch's indexes.
		if (isParallel)
		{
			DbBuffer[] bufs = ((DbParallelBuffer)rBuffer).getBuffers();
			indexs = ((DbParallelBuffer)rBuffer).getAllIndexByField(name);
			rBuffer = bufs[indexs[0]];
			rm1 = rBuffer.getRecordModel();
			index = rm1.indexOfCell(name);
		}
		else
			index = rm1.indexOfCell(name);

		DbColDesc cd = new DbColDesc(rm1.getColDesc(index));
		Vector cursors = new Vector();
	    DbRecordModel rm = new DbRecordModel(new DbColDesc[]{cd},(Groupable)null);
		DbBuffer buf = new DbBuffer(rm);
		buf.setNeedWaitFetch(false);

	   	int allRecords[] = isParallel?root.allRecords(indexs[0]):root.allRecords();
	    for (int i = 0;i < allRecords.length;i++)
	    {
	    	rBuffer.setReadCursor(allRecords[i]);
			Record r = rm1.createRecord();
	    	rBuffer.nextRecord(r,false);
			Record r1 = rm.createRecord();
	    	DbValue temp = r.getCell(name);
	    	r1.getCell(name).set(temp);
			buf.addRecord(r1);
		}
		buf.finish();

		DbBuffer disBuffer = getDisBuffer(buf,name,true);
		if (disBuffer == null)
			return null;
		DbRecordModel rm2 = disBuffer.getRecordModel();
		Record r2 = rm2.createRecord();
		int index1 = rm2.indexOfCell(name);

       	int records = disBuffer.getRecords();
		if (isna)
		{
			for (int n = 0;n<values.length;n++)
			{
				for (int j = 0;j<records;j++)
		   	 	{
		  	  	    disBuffer.setReadCursor(j);
			        disBuffer.nextRecord(r2);
		   	 		DbValue temp = r2.getCell(index1);
			    	// Uses DbValue.equals here, not compareTo as elsewhere.
			    	if (values[n].equals(temp) && !cursors.contains(new Integer(j)))
			    	{
			    		cursors.addElement(new Integer(j));
			    		break;
			    	}

		   	 	}
		    }
		 }
		else
		{
			for (int n = 0;n<values.length;n++)
			{
				for (int j =records;--j>=0;)
		   	 	{
		  	  	    disBuffer.setReadCursor(j);
			        disBuffer.nextRecord(r2);
		   	 		DbValue temp = r2.getCell(index1);
			        if (values[n].equals(temp) && !cursors.contains(new Integer(j)))
			        {
			    		cursors.addElement(new Integer(j));
			    		break;
			        }
		   	 	}
		    }
		}
		result[0] = disBuffer;
		result[1] = cursors;
		return result;
	}

    /**
     * Groups the sort or filter infos by the index of the branch buffer that holds their field.
     * @param pb DbParallelBuffer the source parallel buffer.
     * @param recordNGroup receives branch index -> infos.
     * @param hInfo Vector of SortInfo or FilterInfo.
     */
	void splitInfoByBranch(DbParallelBuffer pb,IntKeyHashtable recordNGroup,Vector hInfo)
	{
		// Appends each info to the list of every branch that holds its field, so an info whose
		// field lies in two branches is applied to both; -1 entries are skipped and a null hInfo
		// adds nothing.
		int length = hInfo==null?0:hInfo.size();
		int[] names = null;
		for (int i =0;i<length;i++)
		{
			Object info = hInfo.elementAt(i);
			if (info instanceof SortInfo)
				names = pb.getAllIndexByField(((SortInfo)info).getName());
			else
				names = pb.getAllIndexByField(((FilterInfo)info).getName());
			for (int j = 0;j<names.length;j++)
			{
				if (names[j] == -1) continue;
				Vector vec = (Vector)recordNGroup.get(names[j]);
				if (vec == null)
				{
					vec = new Vector();
					recordNGroup.put(names[j],vec);
				}
				vec.addElement(info);
			}
		}
	}

	// builds the condition tree of the filter infos
	Node buildConditionTree(DbRecordModel rModel,Vector vec)
	{
		// A single info gives a plain Condition; vec must hold at least one. Otherwise LogicNodes
		// chain the conditions, each info's logic joining it to the next one. With logics 0, 1 and
		// any third value, the first two conditions end up in a node of logic 0, which then sits
		// under a new root of logic 1 together with the third condition.
		if (vec.size() > 1)
		{
			Condition con = createCondition(rModel,(FilterInfo)vec.elementAt(0));
			LogicNode ln = new LogicNode(((FilterInfo)vec.elementAt(0)).getLogic());
			ln.add(con);
			LogicNode  temp = ln;
			for (int i = 1 ;i<vec.size();i++)
			{
				FilterInfo info = (FilterInfo)vec.elementAt(i);
				con = createCondition(rModel,info);
				if (i < vec.size()-1)
				{
					LogicNode  newlg = new LogicNode(info.getLogic());
					// While the current node has logic 1, or both it and the new node have logic
					// 0, the new node is nested under the current one and becomes current.
					if (temp.getLogic() == 1)
					{
						temp.add(newlg);
						newlg.add(con);
						temp = newlg;
					}
					else if (temp.getLogic() == 0 && newlg.getLogic() == 0)
					{
						temp.add(newlg);
						newlg.add(con);
						temp = newlg;
					}
					else if (temp.getLogic() == 0 && newlg.getLogic() == 1)
					{
						// A logic-0 node followed by logic 1: the new node wraps the whole tree
						// built so far and becomes both root and current, and the condition joins
						// the old current node.
						newlg.add(ln);
						temp.add(con);
						ln =newlg;
						temp = ln;
					}
				}
				else
				{
					// The last condition always joins the current node; its own logic is not used.
					temp.add(con);
				}
			}
			return (Node)ln;
		}
		else
			return createCondition(rModel,(FilterInfo)vec.elementAt(0));
	}

	 /**
	  * Drills the group tree to the groups of the column col that have the given value.
	  */
	public Group drillTo(Group root,String col,String value)
	{
		// An empty col, or a root already grouped by col, returns root unchanged.
		if (col == null || col.length() == 0)
			return root;
		String name = root.getGroupByName();
		if (name.equalsIgnoreCase(col))
			return root;
		GroupModel gm = root.getGroupModel();
		GroupModel target = null;
		Hashtable models_groups = new Hashtable();
		Vector GRs = new Vector();
		// models_groups maps every group model under root, but not root itself, to its groups.
		traverseGroups(root,models_groups,true);
		// Looks for col on the chain of next group models from root.
		while (gm != null)
		{
			if (gm.getGroupByName().equalsIgnoreCase(col))
			{
				target = gm;
				break;
			}
			gm = gm.nextGroupModel();
		}

		// col lies on a sibling branch: groups of every model named col lose their unmatched
		// members in place, the parent of the first remaining one keeps only that group, and the
		// edited root is returned.
		if (target == null)	//search from sibling group
		{
			gm = root.getGroupModel();
			while (gm != null)
			{
				if (gm.getGroupByName().equalsIgnoreCase(col))
				{
					GRs.addElement(gm);
				}
				gm = gm.nextToMe();
			}
			Vector vec = getAllGroups(models_groups,GRs);
			removeUnmatchedGroups(vec,value);
			if (vec.size() > 0)
				((Group)vec.elementAt(0)).getParent().removeAllExceptMe();
			return root;
		}

		Vector vec = (Vector) models_groups.get(target);
		if (vec == null || vec.size() == 0)
			return null;
		Vector result = findGroupsByValue(vec,value);
		if (result == null || result.size() == 0)
		  return null;
	
		// A new tree holding only the matching groups and their ancestors is returned; null when
		// col has no groups or no group has value.
		return copyGroupPaths(result,root);
	}

	// leaf group models of the tree
	Vector getLeafGroupModels(Group root)
	{
		// Walks the nextToMe chain from root's model and keeps the leaf group models in that
		// order.
		Vector result = new Vector();
		GroupModel gm = root.getGroupModel();
		while (gm != null)
		{
			if (gm instanceof LeafGroupModel)
				result.addElement(gm);
			gm = gm.nextToMe();
		}
		return result;
	}

    /**
     * update modelTorecord relationship.
     * @param group the root groups.
     */
	public void updateGroupsRModel(Group group ,DbRecordModel[] rModels)
	{
		// Each group model on the nextToMe chain takes the record model of its branch; models
		// whose branch index is negative or past rModels keep their current one.
		GroupModel gm = group.getGroupModel();
		while (gm != null)
		{
			int id = gm.getBranchIdx();
			if (id >= 0 && id < rModels.length)
				gm.setRecordModel(rModels[id]);
			gm = gm.nextToMe();
		}
	}

    /**
     * Splits a path into its parts separated by DELIM.
     * @param path the path.
     * @return the parts of the path.
     */
    public Vector getPaths(String path)
    {
 		// The tokenizer starts with whitespace delimiters, but the first nextToken(delim) switches
 		// it to DELIM for good, so spaces stay inside names like "New York". Runs of DELIM give no
 		// empty parts, so A, DELIM, DELIM, B splits into A and B, and a path of only whitespace
 		// gives an empty vector.
 		Vector vec = new Vector();
   		char[] c = {DELIM};
    	String delim = new String(c);
	    StringTokenizer t = new StringTokenizer(path);
		while (t.hasMoreTokens())
		{
			String st = t.nextToken(delim);
			vec.addElement(st);
		}
		return vec;
	}

    // copies the tree down to the given group level
    Group dupToLevel(Group root,int pos)
    {
		// Copies the tree down to level pos: groups whose index is below pos get copies of their
		// subgroups added, and groups at pos or deeper are copied with dup alone. Groups above pos
		// must be mid groups.
		Group orig = root.dup();
		if (orig.getGroupModel().getGroupIndex() < pos)
		{
			Vector subGroup = ((MidGroup)root).getSubgroups();
			for (int i =0 ;i<subGroup.size();i++)
			{
				Group sub = (Group)subGroup.elementAt(i);
				sub = dupToLevel(sub,pos);
				((MidGroup)orig).add(sub);
			}
			return orig;
		}
		else
		{
			return orig;
		}
	}

	// groups of the tree at the given group level
	void collectGroupsAtLevel(Group parent,int pos,Vector vec)
	{
		// Keeps the groups collectSubgroups finds that sit exactly at level pos, in pre-order;
		// drillToGroup relies on this order matching between the original tree and its dupToLevel
		// copy.
		Vector fvtmp = new Vector();
		collectSubgroups(parent,pos,fvtmp);
		for (int i =0;i<fvtmp.size();i++)
		{
			Group temp = (Group)fvtmp.elementAt(i);
			if (temp.getGroupModel().getGroupIndex() == pos)
			{
				vec.addElement(temp);
			}
		}
	}

    /**
     * Sorts the records of the groups by the sort infos.
     * @param rBuffer the record buffer.
     * @param root Group tree root
     * @param hInfo Vector of SortInfo
     * @param recordNgroups branch index -> groups, filled if empty
     * @throws SQLException
     */
	public void sort(DbBuffer rBuffer,Group root,Vector hInfo,IntKeyHashtable recordNgroups) throws SQLException
	{
    	// Works on a copy of hInfo, because sorting subgroups removes the infos it uses from the
    	// list it is given.
    	Vector cHInfo = (Vector)hInfo.clone();
		DbRecordModel rm = rBuffer.getRecordModel();
		int length = cHInfo.size();
		// For a parallel buffer, each branch is sorted in its own buffer with only the infos of
		// its fields, applied to the groups that traverseGroups assigns to that branch;
		// recordNgroups is filled only if the caller passed it empty.
		if (rm.isParallel() && length > 0)
		{
			IntKeyHashtable recordNInfo = new IntKeyHashtable();
			splitInfoByBranch((DbParallelBuffer)rBuffer,recordNInfo,cHInfo);
			if (recordNgroups.isEmpty())
		    	traverseGroups(root,recordNgroups,true);
		    DbBuffer[] bufs = ((DbParallelBuffer)rBuffer).getBuffers();
		    IntVector keys = recordNInfo.keys();
			for (int i = 0 ;i<keys.size();i++)
			{
				int bufIdx = keys.elementAt(i);
				Vector HInfo = (Vector)recordNInfo.get(bufIdx);
				Vector Groups = (Vector)recordNgroups.get(bufIdx);
				int length1 = Groups==null?0:Groups.size();
				DbBuffer buffer = bufs[bufIdx];
				for (int j = 0;j<length1;j++)
				{
					// Every group gets a fresh copy of the branch's infos, since the previous
					// group's sort removed its column infos.
					this.sortGroupRecords(buffer,(Group)Groups.elementAt(j),(Vector)HInfo.clone());
				}

			}
		}
		else
			sortGroupRecords(rBuffer,root,cHInfo);
	}

	public DbBuffer getBuffer(JCommunicator comm, String name, boolean isAsc,boolean only1D, DbBuffer buf,Group root) throws SQLException
	{
		// Sorted distinct values of one column over the report and sub report buffers; isAsc sets
		// the sort direction and is also passed as getColumnBuffer's cs argument. Null when the
		// column is in no buffer.
		return getDisBuffer(getColumnBuffer(comm,name,isAsc,only1D,buf,root),name,isAsc);
	}


    /**
     *
     * @param rbuf DbBuffer
     * @param hInfo Vector of FilterInfo
     * @param root Group tree root
     * @throws SQLException
     * @return the records which satisfy the filters in hInfo.
     */
	public DbBuffer fetchHData(DbBuffer rbuf,Vector hInfo,Group root) throws SQLException
	{
		// Filters while keeping the group tree. For a parallel buffer, a new parallel buffer with
		// a cloned model and the same branches is filled branch by branch: each branch with
		// filters goes through filterBranch and each branch without them is copied whole, then
		// group models point at the new branch record models. Otherwise filterBuffer does the work
		// and the root model takes the result's record model.
		DbBuffer tmpBuffer = null;
		DbRecordModel rm = rbuf.getRecordModel();
		if (rm.isParallel())
		{
			DbRecordModel nrm = (DbRecordModel)rm.clone();
	  		tmpBuffer = new DbParallelBuffer(nrm,((DbParallelBuffer)rbuf).getBranchs());
	  		tmpBuffer.setRecPerPage(rbuf.getRecordPerPage());

            IntKeyHashtable recordNInfo = new IntKeyHashtable();
            IntKeyHashtable gid_groups = new IntKeyHashtable();
 			splitInfoByBranch((DbParallelBuffer)rbuf, recordNInfo, hInfo);

		    // Leaf groups of each branch, used by filterBranch to apply the filter through the
		    // tree.
		    collectLeafGroups(root,gid_groups);
			DbBuffer[] sourcebufs = ((DbParallelBuffer)rbuf).getBuffers();
	   		DbBuffer[] targetbuf = ((DbParallelBuffer)tmpBuffer).getBuffers();

			IntVector keys = recordNInfo.keys();
			for (int i = 0 ;i < keys.size();i++)
			{
				int bufIdx = keys.elementAt(i);

	       		Vector HInfo = (Vector) recordNInfo.get(bufIdx);
				filterBranch(sourcebufs[bufIdx], targetbuf[bufIdx], HInfo, gid_groups, bufIdx);
			}
			if (keys.size() < sourcebufs.length)
			{
				//some buffer didn't find in recordNInfo, so those buffers will equality transfer into next process
				Vector cccvec = new Vector();
				for (int i = 0;i<sourcebufs.length;i++)
				{
					if (!keys.contains(i))
						cccvec.addElement(new Integer(i));
				}
				for (int i = 0;i<cccvec.size();i++)
				{
					int bufIdx = ((Integer)cccvec.elementAt(i)).intValue();
					copyBuffer(sourcebufs[bufIdx],targetbuf[bufIdx]);
				}
			}
			updateGroupsRModel(root,((DbParallelBuffer)tmpBuffer).getRecordModels());
            tmpBuffer.finish();
            return tmpBuffer;
		}
		else
		{
			DbBuffer h = filterBuffer(rbuf,hInfo,root);
			root.getGroupModel().setRecordModel(h.getRecordModel());
			return h;
		}
	}

	public String drillPath(Group root,String fromPathX,String dimension,String what,boolean start)
	{
		// Finds the start group from the path, or uses root when the path is empty, and returns
		// null if it cannot be found.
		Group group = null;
		if (fromPathX == null || fromPathX.length() == 0)
			group = root;
		else
			group = findGroup(root,getPaths(fromPathX));
		if (group == null)	return null;

		return getDrillPath(group,dimension,what,start);
	}

	String getDrillPath(Group group,String dimension,String what,boolean start)
	{
		// When start is false, the group is looked up by what among the group's siblings if it is
		// grouped by dimension, or else among its parent's siblings, and a mid group found this
		// way is replaced by its first subgroup. The path is then built from the group's name by
		// prepending each ancestor's name with DELIM, stopping at the first ancestor grouped by
		// report in any case, whose name is left out; Boston under East under the report group
		// gives East, DELIM, Boston.
		Vector vec = null;
		Group g = null;
	   	if (start)	//true 是从左至右展开
	   		g = group;
	   	else
	   	{
		   	if (group.getGroupByName().equals(dimension))
		   		vec = ((MidGroup)group.getParent()).getSubgroups();
		   	else
		   	{
		   		Group gg = null;
		   		if ((gg = group.getParent()) != null && (gg = gg.getParent()) != null)
		   			vec = ((MidGroup)gg).getSubgroups();
		   	}
		   	g = findGroupByValue(vec,what);
		  	if (g != null && g instanceof MidGroup)
		   		g = (Group)((MidGroup)g).getSubgroups().elementAt(0);
		}
		if (g != null)
		{
			String path = g.getGroupName().toString();
			Group gg = g.getParent();
			while (gg != null && !gg.getGroupByName().equalsIgnoreCase("report"))
			{
				path = gg.getGroupName().toString() + DELIM + path;
		   		gg = gg.getParent();
			}
		   	return path;
		}
		else
			return null;
  	}



	public int getDSIndex()
	{
		// Running number of the sub report last located by getDSSubReport(String), counted from 1
		// like the index of getDSSubReport(int).
		return subReportCount;
	}

	// counts the sub reports up to the target sub report of subReportPath
	void computeDSIndex(JCommunicator comm)
	{
		// Counts sub reports in page, section and nesting order up to and including the target
		// named by subReportPath; only pages up to the target's page are scanned. The first sub
		// report counts as 1, the same depth-first numbering findSubReport uses.
		subReportCount = 0;
		int count = new Integer(subReportPath[0][0]).intValue();

		findSection:
		for (int pageNum = 1; pageNum <= count; pageNum++)
		{
			Vector sect = comm.getPage(pageNum).getChildren();
			for (int transIndex = 0; transIndex < sect.size(); transIndex++)
			{
				JRObjectResult child = (JRObjectResult) sect.elementAt(transIndex);
				if (child instanceof DSSection)
				{
					int j = 0;
		    		if (isTargetSection((DSSection) child, pageNum, transIndex, j))
			    		break findSection;
				}
			}
		}
	}

	boolean isSameRecord(Record r,Record rt,String[] name)
	{
		// True when every named cell of the two records compares equal; an empty name list gives
		// true.
		boolean isDup = true;
		for (int i =0;i<name.length;i++){
			DbValue temp1 = r.getCell(name[i]);
	   	    DbValue temp2 = rt.getCell(name[i]);
	   	    if (temp1.compareTo(temp2) != 0)
	   	    {
	   	    	isDup = false;
	   	    	break;
	   	    }
	   	}
	    return isDup;
	}

    /**
     * Copies the records of the sub report into a new buffer.
     * @param comm
     * @param src
     * @return DbBuffer.
     */

	public DbBuffer getSubBuffer(JCommunicator comm,DSSubReport src) throws SQLException
	{
		// Copies records beg through end inclusive of the sub report's buffer into a new buffer
		// with a cloned model; beg 10 and end 12 give three records. The loop depends on
		// nextRecord moving the read cursor forward.
		int sub = src.getSubIdx();
		int beg = src.getBegRecord();
		int end = src.getEndRecord();
		DbBuffer dr = comm.getDbBuffer(sub);

		DbRecordModel rm = (DbRecordModel)dr.getRecordModel().clone();
		DbBuffer back = new DbBuffer(rm);
        back.setNeedWaitFetch(false);
		dr.restart();
		dr.setReadCursor(beg);
		while (dr.getReadCursor() <= end)
		{
	     	Record r = rm.createRecord();
		    dr.nextRecord(r);
	        back.addRecord(r);
		}
		back.finish();
		return back;

	}

    // filters one branch buffer of a parallel buffer into the result buffer
    void filterBranch(DbBuffer sourceP, DbBuffer resultP, Vector hInfo, IntKeyHashtable gid_groups, int bufIdx) throws SQLException
    {
        // The condition tree is built on the result buffer's model. Only the first group of this
        // branch gets applyFilter and updataGroup, and with no groups the filter is not applied.
        // The source is restarted before and rewound after.
        Node cdTree = buildConditionTree(resultP.getRecordModel(), hInfo);
        FilterBuffer random = new FilterBuffer(cdTree, sourceP, resultP);
        Vector groups = (Vector) gid_groups.get(bufIdx);
        int size = groups == null ? 0 : groups.size();
        if (size > 0)
        {
            sourceP.restart();
            Group tmpgroup = (Group) groups.elementAt(0);
            tmpgroup.applyFilter(random);
            random.updataGroup(tmpgroup);
        }
        resultP.finish();
        sourceP.setReadCursor(0);
    }

    // copies all records of the source buffer into the result buffer
    void copyBuffer(DbBuffer sourceP,DbBuffer result) throws SQLException
    {
        // Copies every record of the source in order, finishes the result and rewinds the source.
        sourceP.setReadCursor(0);
    	DbRecordModel drm = sourceP.getRecordModel();
    	Record r = null;
    	for (int i = 0;i<sourceP.getRecords();i++)
    	{
    		r = drm.createRecord();
    		sourceP.nextRecord(r,true);
    		result.addRecord(r);
    	}
    	result.finish();
    	sourceP.setReadCursor(0);
    }

    /**
	 * get filter buffer from source buffer with the filter infos and update the group tree.
	 * @param sourceP the source buffer
	 * @param hInfo Vector of FilterInfo
	 * @param groupTree the group tree
	 * @return the filtered buffer
	 * @throws SQLException
	 */
	DbBuffer filterBuffer(DbBuffer sourceP,Vector hInfo,Group groupTree) throws SQLException
	{
		// The group tree's applyFilter runs with the FilterBuffer, whose returned buffer is
		// finished before updataGroup runs on the tree.
		DbRecordModel rm = (DbRecordModel)sourceP.getRecordModel().clone();
		Node cdTree = buildConditionTree(rm,hInfo);
    	FilterBuffer random = new FilterBuffer(cdTree,sourceP);
    	groupTree.applyFilter(random);
    	DbBuffer result;
    	result = random.getRetBuffer();
		result.finish();
		random.updataGroup(groupTree);
		
		return result;
    	
	}
    
    public DbBuffer fetchData(DbBuffer sBuf,Group root) throws SQLException
    {
	// Copies the records still referenced by the tree's leaves, in leaf order, into a new buffer;
	// null for a null or empty source. For a parallel buffer, each branch copies the records of
	// the leaf groups traverseGroups assigns to it, and entries that are not leaf groups are
	// skipped.
	if (sBuf == null || sBuf.getRecords()==0)
		return null;
    	
    	DbRecordModel drm = (DbRecordModel)sBuf.getRecordModel().clone();
    	DbBuffer retBuffer = drm.isParallel() ? new DbParallelBuffer(drm,((DbParallelBuffer)sBuf).getBranchs()) : new DbBuffer(drm);
    	retBuffer.setNeedWaitFetch(false);
    	sBuf.restart();
    	retBuffer.setRecPerPage(sBuf.getRecordPerPage());
    	if (drm.isParallel())
    	{
    		IntKeyHashtable groups = new IntKeyHashtable();
	    	DbBuffer[] sourceBuffers = ((DbParallelBuffer)sBuf).getBuffers();
	    	DbBuffer[] targetBuffers = ((DbParallelBuffer)retBuffer).getBuffers();  	    
	    	traverseGroups(root,groups,true);
		    IntVector bufferIndex = groups.keys();
		    Vector tempVec;
		    for (int i = 0;i<bufferIndex.size();i++)
			{
		     	int index = bufferIndex.elementAt(i);
			    tempVec = (Vector)groups.get(index);
		    	for (int n = 0;n<tempVec.size();n++)
     			{
     				Group tmp = (Group)tempVec.elementAt(n);
     				if (tmp instanceof LeafGroup)
     				{
	    				IntVector fVec = ((LeafGroup)tmp).getRecordIndexs();
	    				copyRecords(sourceBuffers[index],targetBuffers[index],fVec);
     				}
    			}
			}
			groups.clear();
    	}
   	  	else
   	  	{
   	  		LeafGroup g = root.peekFirstLeafGroup();
	   		copyRecords(sBuf,retBuffer,g.getRecordIndexs());
	    	while ((g = g.nextLeaf()) != null)
	    	{
	    		copyRecords(sBuf,retBuffer,g.getRecordIndexs());
	    	}
   	  	}
    	retBuffer.finish();
		return retBuffer;
    }
    
	/**
   	 * get filter buffer from source buffer with the filter infos
   	 * @param sBuf the source buffer
   	 * @param hInfo Vector of FilterInfo
   	 * @return the records which satisfy the filters
   	 * @throws SQLException
   	 */
	public DbBuffer fetchData(DbBuffer sBuf,Vector hInfo) throws SQLException
	{
		// Tests each record of sBuf in order against the condition tree and keeps those that pass;
		// a single filter gives a Condition root and several give a LogicNode root.
		DbRecordModel drm = (DbRecordModel)sBuf.getRecordModel().clone();
    	DbBuffer result = new DbBuffer(sBuf.getSingleThread(), drm,0,sBuf.getRecordPerPage(),sBuf.getPageCount());
    	result.setNeedWaitFetch(false);
    	Node compTree = buildConditionTree(drm, hInfo);

    	sBuf.restart();
    	result.setRecPerPage(sBuf.getRecordPerPage());
    	while (sBuf.getReadCursor() < sBuf.getRecords())
    	{
    		Record r = null;
    		boolean isContain = true;
    		r = drm.createRecord();
    		sBuf.nextRecord(r);
    		if (compTree instanceof Condition)
    			isContain =((Condition)compTree).compare(r);
    		else
    			isContain =((LogicNode)compTree).compareTree(r);
    		if (isContain)
    	 		result.addRecord(r);
    	}
    	result.finish();

    	return result;
	}
    

	public Group drillGroup(Group root,Group fg,String fromPathX,String dimension,String what,boolean start,boolean up)
	{
		// When fg is not given and a path is, candidate models are those next to each model named
		// dimension: the previous one when start, the next one otherwise. fg becomes the first
		// group of those models whose name equals the last path element; an empty path uses root.
		Vector vec = null;
		if (fg == null)
		{
			if (fromPathX != null && fromPathX.length() != 0)
			{
				Vector temp = getPaths(fromPathX);
		   		Hashtable dtemp = new Hashtable();
		   		Vector GRs = new Vector();
		   		traverseGroups(root,dtemp,false);
				GroupModel gm = root.getGroupModel();
				while (gm != null)
				{
			    	if (gm.getGroupByName().equalsIgnoreCase(dimension))
			    	{
			    		if (start && gm.prevGroupModel() != null)	//prev
			    		{
			    			GRs.addElement(gm.prevGroupModel());
			    		}
			    		else if (!start && gm.nextGroupModel() != null)
			    			GRs.addElement(gm.nextGroupModel());
			   		}
					gm = gm.nextToMe();
	      		}

	 			for (int i =0 ;i<GRs.size();i++)
	 			{
	 				fg = findGroupByValue((Vector) dtemp.get(GRs.elementAt(i)),(String)temp.lastElement());
	 				if (fg != null)
	 					break;
				}
			}
			else
				fg = root;
		}

		if (fg != null)
		{
			// Drilling back climbs from fg's parent to the first ancestor whose first subgroup is
			// grouped by dimension and searches that ancestor's subgroups; drilling forward
			// searches fg's own subgroups.
			if (!start)
			{
				fg = fg.getParent();
				while (fg != null && !((Group)((MidGroup)fg).getSubgroups().firstElement()).getGroupByName().equals(dimension))
				{
					fg = fg.getParent();
				}
				if (fg != null)
					vec = ((MidGroup)fg).getSubgroups();
			}
			else
			{
				vec = ((MidGroup)fg).getSubgroups();
			}
		}



		// The found group is deep copied and its ancestors are rebuilt with shallow dups, giving a
		// tree that holds only this path; the found group's siblings are deep copied onto its
		// copy.
		Group newOne = findGroupByValue(vec,what);
       	if (newOne != null)
       	{
 			Group forRet = newOne.deepDup();
 			Group found = newOne;
 			Group foundDup = forRet;
 			Group parent;
  			while((parent = newOne.getParent()) != null)
			{
    				fg = parent.dup();
    				((MidGroup)fg).add(forRet);
    				forRet = fg;
				newOne = parent;
			}
			Vector siblings = found.getSiblings();
			if (siblings != null)
			{
		    		//目前只处理同级兄弟的情况
			    		for (int i = 0;i<siblings.size();i++)
					{
					Group sibling = ((Group)siblings.elementAt(i)).deepDup();
			           	foundDup.addSibling(sibling.getBranchIdx(),sibling);
	                	}
			}

			// When root is a leaf and the rebuilt top has another model and is grouped by REPORT,
			// the rebuilt tree is attached as a sibling of a dup of root, which becomes the
			// result.
			if (root instanceof LeafGroup && fg.getGroupModel() != root.getGroupModel())
			{
				if (fg.getGroupByName().equals("REPORT"))
				{
					Group rootDup = root.dup();
					rootDup.addSibling(fg.getBranchIdx(),fg);
					fg = rootDup;
				}
			}
			return fg;
		}
		else
			return null;
	}

	public Group drillGroup(Group  root, String fromPathX,String dimension,String what,boolean start)
	{
		// Resolves the start group from the path, or uses root for an empty path, and returns null
		// if it is not found.
		Group g = null;
		if (fromPathX == null || fromPathX.length() == 0)
			g = root;
		else
			g = findGroup(root,getPaths(fromPathX));
		if (g == null)
			return g;

		return drillGroup(g,dimension,what,start);

	}
	// appends the records at the given indexes of sBuf to rBuf
	private void copyRecords(DbBuffer sBuf, DbBuffer rBuf,IntVector fVec) throws SQLException
	{
        // Reads each listed index of sBuf into a record of rBuf's model and appends it, keeping
        // the list's order; an index listed twice is copied twice.
        DbRecordModel drm = rBuf.getRecordModel();
        for (int i = 0 ;i<fVec.size();i++)
        {
        	int index = fVec.elementAt(i) ;
        	Record r = drm.createRecord();
		    sBuf.setReadCursor(index);
		    sBuf.nextRecord(r,false);
             rBuf.addRecord(r);
        }
	}
	public Group drillGroup(Group root, String dimension, String what,boolean start)
	{
		// Looks up what among the groups that apply and returns a tree holding the found group's
		// deep copy under shallow dups of its ancestors, or null if it is not found. Drilling
		// forward searches root's own subgroups and needs root to be a mid group; drilling back
		// searches root's siblings when root is grouped by dimension, else its parent's siblings.
		Vector g = null;
		Group forRet = null;
		Group newOne = null;
		Group parent = null;
		if (start)
		{
			if (root instanceof MidGroup)
			{
				newOne = findGroupByValue(((MidGroup)root).getSubgroups(),what);
			   	if (newOne != null)
			    	{
				    	forRet = newOne.deepDup();
				    	while ((parent = newOne.getParent()) != null)
				    	{
				     		root = parent.dup();
			   			((MidGroup)root).add(forRet);
					 	forRet = root;
					 	newOne = parent;
			   		}
				   	return root;
				}
				else
				return null;
			}
		}
		else
		{
			if (root.getGroupByName().equals(dimension))
				g = ((MidGroup)root.getParent()).getSubgroups();
		   	else
		   	{
				Group gg1 = null;
				Group gg = null;
		   		if ((gg = root.getParent()) != null && (gg1 = gg.getParent()) != null)
		   			g = ((MidGroup)gg1).getSubgroups();
		   	}
			newOne = findGroupByValue(g,what);
		   	if (newOne != null)
		    {
		    	forRet = newOne.deepDup();
		    	while ((parent = newOne.getParent()) != null)
		    	{
		     		root = parent.dup();
		   			((MidGroup)root).add(forRet);
				 	forRet = root;
				 	newOne = parent;
		   		}
		   		return root;
			}
			else
				return null;
		}
	  // Reached only when start is true and root is a leaf.
	  return null;
	}
	public Group drillToGroup(Group root,String col,String value)
	{
		// An empty col, or a root already grouped by col, returns root itself.
		if (col == null || col.length() == 0)
			return root;
		String name = root.getGroupByName();
 		if (name.equalsIgnoreCase(col))
			return root;
   		 GroupModel gm = root.getGroupModel();
		// col must name a model on the next-model chain.
		while (!gm.getGroupByName().equalsIgnoreCase(col))
		{
			gm = gm.nextGroupModel();
		}
		int level = gm.getGroupIndex();
    	Group g = null;
    	// At level 1 or less, the result is a dup of root holding a deep copy of its first
    	// subgroup matching value, or null.
    	if (level <= 1)
    	{
    		g = root.dup();
			Vector group = ((MidGroup)root).getSubgroups();
			Group newOne = findGroupByValue(group,value);
					if (newOne == null)
					    return null;
					Group forRet = newOne.deepDup();
					((MidGroup)g).add(forRet);
     	}
     	else
     	{
     		// Deeper levels: the tree is copied down to the parent level, and the original and
     		// copied parents, collected in the same pre-order, are paired by position; each copied
     		// parent receives a deep copy of its original's child matching value. With regions
     		// over cities and value Boston, each region copy holds its Boston group.
     		Group g1 = dupToLevel(root,level -1);
		    Vector group = new Vector();
    		collectGroupsAtLevel(root,level -1,group);
    		Vector create = new Vector();
    		collectGroupsAtLevel(g1,level -1,create);

    		for (int i =0;i<group.size();i++)
    		{
                Group newOne = (Group)group.elementAt(i);
				newOne = findGroupByValue(((MidGroup)newOne).getSubgroups(),value);
				if (newOne != null)
				{
					newOne = newOne.deepDup();
					((MidGroup)(create.elementAt(i))).add(newOne);
				}
			}
		    // Parent copies that received nothing are removed, and removeEmptyGroups then prunes
		    // ancestors left empty, so regions without Boston disappear.
		    for (int i = 0;i<create.size();i++)
		    {
		    	Group rec = (Group)create.elementAt(i);
				if (rec.size() == 0)
					((MidGroup)rec.getParent()).remove(rec);
			}
		    removeEmptyGroups((MidGroup)g1);
		    g = g1;
     	}

		// null when no group matched.
		if (g != null && ((MidGroup)g).getSubgroups().size() == 0)
	     	g = null;
		return g;
	}

	// sorts the record indexes of the leaf group
	void sortLeafRecords(DbBuffer buf,LeafGroup leaf,int[] indexN,boolean[] fc) throws SQLException
	{
		// Same block walk as sortBuffer, but over this leaf's record indexes with one key column
		// per entry of indexN; the sorted indexes replace the leaf's list.
		Sort s = new Sort(fc);
		IntVector recIndex = leaf.getRecordIndexs();
		DbRecordModel rm = buf.getRecordModel();
		Record re = rm.createRecord();
		for (int i = 0;i < recIndex.size();i++)
		{
			buf.setReadCursor(recIndex.elementAt(i));
			buf.nextRecord(re);
			Key key = this.makeKey(re,indexN);
			s.insert(key);
		}
		IntVector result = new IntVector();

		SortBlock tmp = s.firstBlock();
		while (tmp != null)
		{
			for (int i = 0;i < tmp.size;i++)
			{
				result.addElement(tmp.keys[i].recordIndex);
			}
			tmp = tmp.next;
		}
		leaf.setRecordIndexs(result);
	}

	// sort key of the record made of the values of the given cells
	Key makeKey(Record r,int[] indexn)
	{
		 // Copies each cell into a new DbValue of the same column, so keys do not refer to the
		 // cells of the single Record that sortLeafRecords and sortBuffer refill for every row.
		 DbValue[] values = new DbValue[indexn.length];
		 for (int j = 0;j<indexn.length;j++)
		 {
		     DbValue temp = r.getCell(indexn[j]);
		     values[j] = DbValue.makeDbValue(temp.getColDesc());
			 values[j].setValue(temp);
		 }
		 return new Key(r.getRecordIndex(),values);
	}

	Vector getAllGroups(Hashtable hd,Vector vec)
	{
		// Concatenates the groups of each model in vec, in that order; models with no groups add
		// nothing.
		Vector result = new Vector();
		for (int i = 0;i<vec.size();i++)
		{
			Vector temp = (Vector)hd.get(vec.elementAt(i));
			if (temp != null && temp.size() > 0)
			{
				result.addAll(temp);
			}
		}
		return result;
	}

    /**
     * check whether this record is associated with the value of dbValue.
     */
	boolean matchesValues(Record r,DbValue[] dbValues,String[] name)
	{
		// name and dbValues are parallel arrays; true when each named cell compares equal to its
		// value, and for an empty name list.
		boolean isDup = true;
		for (int i =0;i<name.length;i++){
			DbValue temp1 = r.getCell(name[i]);
	   	    DbValue temp2 = dbValues[i];
	   	    if (temp1.compareTo(temp2) != 0)
	   	    {
	   	    	isDup = false;
	   	    	break;
	   	    }
	   	}
	    return isDup;
	}

	public void getSubReportInfo(String s)
	{
		// Replaces subReportPath with one row per DELIMF-separated entry, each split on DELIMM;
		// the tokenizers switch to these delimiters on their first nextToken call, as in getPaths.
		Vector items = new Vector( );
		String delims = new String(new char[]{DELIMF});
		StringTokenizer t = new StringTokenizer(s);
		while (t.hasMoreTokens())
			items.addElement(t.nextToken(delims));
		int row = items.size();
		subReportPath = new String[row][];
		String delims1 = new String(new char[]{DELIMM});
		Vector temp ;
		for (int i =0;i<row;i++)
		{
			temp = new Vector();
			StringTokenizer t1 = new StringTokenizer((String)items.elementAt(i));
			while (t1.hasMoreTokens())
				temp.addElement(t1.nextToken(delims1));
			int row1 = temp.size();
			subReportPath[i] = new String[row1];
			for (int j =0;j<row1;j++)
        	    subReportPath[i][j] = (String) temp.elementAt(j);
		}
	}

	/**
     * Adds groups to hashtable for known groups traversing a tree.
     * @param group the root group.
     * @param GMG group model -> groups.
     * @param noSiblings if true, the group itself is not added.
     */
	public void traverseGroups(Group group,Hashtable GMG,boolean noSiblings)
	{

		// noSiblings only skips the starting group: every subgroup and sibling below it is added
		// through recursion with false, and the siblings of each visited group are walked too.
		if (!noSiblings)
			addGroupByModel(group,GMG);
		if (group instanceof MidGroup)
		{
			Vector subGroup = ((MidGroup)group).getSubgroups();
			for (int i =0;i<subGroup.size();i++)
				traverseGroups((Group)subGroup.elementAt(i),GMG,false);
		}
		Vector sibling = group.getSiblings();
		int size = sibling == null?0:sibling.size();
		for (int i = 0 ;i<size ;i++)
				traverseGroups((Group)sibling.elementAt(i),GMG,false);
	}

	// finds the sub report with the given running number, counting in searchCount
	DSSubReport findSubReport(DSSection d,int index)
	{
		// Numbers sub reports depth first, a sub report before the ones nested in it, through
		// searchCount, which the caller resets; returns the one whose number equals index, or null
		// if it is not under d. For a section holding S1, which nests S2, followed by S3, the
		// numbers are 1, 2 and 3.
		Vector DSs = d.getChildren();
		DSSubReport subReport = null;
		for (int k= 0; k < DSs.size(); k++)
		{
			JRObjectResult child = (JRObjectResult)DSs.elementAt(k);
			if (child instanceof DSSubReport)
			{
				searchCount++;
				if (searchCount == index)
				{
					subReport = (DSSubReport)child;
					break;
				}
				else
				{
					Vector tempVec = ((DSSubReport)child).getChildren();

					// Nested sections are searched only while the target number has not been
					// reached.
					for (int i = 0;searchCount<index && i <tempVec.size();i++)
					{
						JRObjectResult child1 = (JRObjectResult)tempVec.elementAt(i);
						if (child1 instanceof DSSection
							&& (subReport = findSubReport((DSSection)child1,index)) != null)
							break;
					}
				}
			 }
		}
		return subReport;
	}
}
