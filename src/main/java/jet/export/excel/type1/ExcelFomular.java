/*
 * Turns report summary fields into Excel formulas that point at the detail cells they summarize.
 * searchFormula and searchContainer walk a page's objects. Group markers, handled in trackGroup
 * and trackSubGroup, decide which field summaries are live. Plain DB fields add their cell keys to
 * those summaries' areas, and summary fields record in sumsPerPg where a formula goes.
 * mergePageSums folds a page's entries into sums, bindCellSummaries turns each placed cell's key
 * into sheet-column row numbers and picks a style, and makeFormularRecord writes the formulas.
 * Each step reads tables the previous one filled, so they must run in that order.
 */
package jet.export.excel.type1;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.excel.CCUtil;
import jet.export.excel.ExcelToolkit;
import jet.report.JetRptDBField;
import jet.report.xls.Formula;
import jet.report.xls.FormulaInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.report.xls.Xf;
import jet.rptengine.JCommunicator;
import jet.util.LongKeyHashtable;

import org.apache.log4j.Category;

/**
 * Holds mutable Hashtables shared across the pages of one export; subGps and subSumOns are swapped
 * while a subreport is walked, so every method sees whichever subreport's tables are current at
 * that moment.
 */
public class ExcelFomular
{

	/**
	 * Keyed by upper-cased instance name, group name and function joined with '*', e.g.
	 * AMOUNT*REGION*Sum; each value's areas first map Long cell keys to the field name, then
	 * append rewrites them to sheet-column strings that map to row lists.
	 */
	protected Hashtable summaries;

	/**
	 * Group name to a Hashtable of field name to a Vector of function names; when both this and
	 * subGps are empty, getHasSum is false and the whole formula path is skipped.
	 */
	protected Hashtable groups;

	/**
	 * Field name to the Vector of group names currently open for it; recordFieldArea consults only
	 * these, so a detail cell counts toward every group that is open when the cell is seen.
	 */
	protected Hashtable fldsOnsum;

	/**
	 * Page name to a Hashtable of Long cell key to the FormulaInfo whose formula belongs in that
	 * cell; filled by mergePageSums and emptied page by page in makeFormularRecord.
	 */
	protected Hashtable sums;

	/**
	 * Same shape as groups but for the subreport being walked; searchContainer swaps it with a
	 * saved table when it enters a subreport that has its own groups.
	 */
	protected Hashtable subGps;

	/**
	 * Field name to group name to a Vector of FormulaInfo, one per function, for summaries inside
	 * subreports.
	 */
	protected Hashtable subSumOns;

	/**
	 * Sheet name to Long cell key to FormulaInfo, collected while a page is walked and moved into
	 * sums by mergePageSums.
	 */
	protected Hashtable sumsPerPg;

	/**
	 * Subreport key built in searchContainer to a two-element array holding that subreport's group
	 * table and summary table.
	 */
	protected Hashtable subreport;

	/**
	 * Looked up with a summary's upper-cased group-by name; a hit replaces that name before the
	 * summary key is built.
	 */
	protected Hashtable _parameter;

	/**
	 * Page name to Long cell key to the Integer style index chosen in bindCellSummaries;
	 * makeFormularRecord writes a formula only where this has an entry.
	 */
	Hashtable cellIndexes;

	/**
	 * Maps an upper-cased group-by field name to the name its summaries are recorded under; null
	 * when no name is remapped (read by ExcelColorRegister).
	 */
	Hashtable groupFieldMap;

	private ExportToXlsType1 exporter;

	private Communicator _logger;

	/**
	 * Appended after '$' to each subreport key so two subreports from the same template at the
	 * same X and Y still get separate entries.
	 */
	private int subreportCounter = 0;
	
	/**
	 * Called for each exported DB field with the cell key computed by searchContainer. A
	 * non-summary field is added as a data area to every live summary of it. A summary field
	 * instead has its matching FormulaInfo filed under the sheet and key where its formula will be
	 * written. Inside subreports the subSumOns tables are used, otherwise summaries, so names must
	 * be upper-cased the same way as when the groups were tracked.
	 */
	private void collectSummaryField(DSField field, boolean bInSubReportContainer, long key, String sheetName)
	{
		if (getHasSum() && this._logger instanceof JCommunicator && field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField)
		{
			JetRptDBField fld = (JetRptDBField) field.getTemplate();
			if (!fld.beSummary())
			{
				if (bInSubReportContainer)
				{
					recordSubreportArea(fld, key);
				}
				else
				{
					recordFieldArea(fld, key);
				}
			}
			else
			{
				String function = fld.getFunction();
				String instname = fld.getSumFldName().toUpperCase();
				String groupname = fld.getGroupByFld().toUpperCase();
				if(_parameter!=null && _parameter.get(groupname) != null)
						groupname = (String)_parameter.get(groupname);
				// Each FormulaInfo under the group whose function matches case-insensitively is
				// stored at the same key, so a later match replaces an earlier one there.
				if (bInSubReportContainer)
				{
					Hashtable map = (Hashtable) subSumOns.get(instname);
					if (map != null)
					{
						Vector infoList = (Vector) map.get(groupname);
						if (infoList != null)
						{
							for (int i = 0; i < infoList.size(); i++)
							{
								FormulaInfo info = (FormulaInfo) infoList.elementAt(i);
								if (function.equalsIgnoreCase(info.getFunction()))
								{
									if (sumsPerPg.containsKey(sheetName))
									{
										Hashtable sums = (Hashtable) sumsPerPg.get(sheetName);
										sums.put(new Long(key), info);
										sumsPerPg.put(sheetName, sums);
									}
									else
									{
										Hashtable sums = new Hashtable();
										sums.put(new Long(key), info);
										sumsPerPg.put(sheetName, sums);
									}
								}
							}
						}
					}
				}
				else
				{
					// Same key layout trackGroup builds; no entry means the group was never
					// opened, and the field then gets no formula.
					String specialKey = instname + '*' + groupname + '*' + function;
					FormulaInfo info = (FormulaInfo) summaries.get(specialKey);
					if (info != null)
					{
						if (sumsPerPg.containsKey(sheetName))
						{
							Hashtable sums = (Hashtable) sumsPerPg.get(sheetName);
							sums.put(new Long(key), info);
							sumsPerPg.put(sheetName, sums);
						}
						else
						{
							Hashtable sums = new Hashtable();
							sums.put(new Long(key), info);
							sumsPerPg.put(sheetName, sums);
						}
					}
				}
			}
		}
	}

	/**
	 * Walks every group open for the field and every function listed for it under that group,
	 * adding the cell key to each existing FormulaInfo's areas. Only the field name is stored as
	 * the value; append swaps the Long key for a column reference once bindCellSummaries reaches
	 * the cell with that key.
	 */
	private void recordFieldArea(JetRptDBField field, long key)
	{
		String instname = field.getInstName().toUpperCase();
		if (fldsOnsum.get(instname) != null)
		{
			Vector groupList = (Vector) fldsOnsum.get(instname);
			for (int i = 0; i < groupList.size(); i++)
			{
				String groupname = (String) groupList.elementAt(i);
				// Group names in fldsOnsum come only from groups in trackGroup, so this lookup
				// finds the group's field table.
				Vector functions = (Vector) ((Hashtable) groups.get(groupname)).get(instname);
				for (int i1 = 0; i1 < functions.size(); i1++)
				{
					String function = (String) functions.elementAt(i1);
					String specialKey = new StringBuffer().append(instname).append('*').append(groupname).append('*').append(function).toString();
					FormulaInfo info = (FormulaInfo) summaries.get(specialKey);
					if (info != null)
					{
						if (info.getAreas() == null)
						{
							Hashtable table = new Hashtable();
							table.put(new Long(key), instname);
							info.setAreas(table);
						}
						else
						{
							Hashtable areas = info.getAreas();
							areas.put(new Long(key), instname);
							info.setAreas(areas);
						}
						summaries.put(specialKey, info);
					}
				}
			}
		}
	}

	/**
	 * Moves a page's pending formula cells from sumsPerPg into sums. If sums has no entry for the
	 * page, the same table object is then held by both maps. Otherwise its entries are merged into
	 * the existing table and the page is dropped from sumsPerPg. Does nothing when no groups are
	 * defined or the page has nothing pending.
	 */
	void mergePageSums(String pageName)
	{
		if (getHasSum())
		{
			if (!sumsPerPg.containsKey(pageName))
				return;
			else
			{
				Hashtable pageSums = (Hashtable) sumsPerPg.get(pageName);
				if (sums == null)
				{
					sums = new Hashtable();
				}
				if (sumsPerPg.size() == 0)
					return;
				else
				{
					String key = pageName;
					if (sums == null)
					{
						sums = new Hashtable();
						sums.put(key, pageSums);
					}
					else
					{
						if (!sums.containsKey(key))
						{
							sums.put(key, pageSums);
						}
						else
						{
							Hashtable tables = (Hashtable) sums.get(key);
							tables.putAll(pageSums);
							sums.put(key, tables);
							sumsPerPg.remove(key);
						}
					}
				}
			}
		}
	}

	/* collapses the sorted row numbers into contiguous {first, last} ranges */
	private Vector toRanges(Vector buff)
	{
		// Sorting first lets neighbouring rows merge in one pass; a pair of zeros marks that no
		// range is open yet. Example: [8,3,5,4] sorts to [3,4,5,8] and yields {3,5} then {8,8}.
		Collections.sort(buff);
		int len = buff.size();
		int[] range = new int[2];
		Vector ranges = new Vector();
		for (int i = 0; i < len; i++)
		{
			int num = ((Integer) buff.get(i)).intValue();
			if (range[0] == 0 && range[1] == 0)
			{
				range[0] = num;
				range[1] = num;
				continue;
			}
			else if (range[1] == num - 1)
			{
				range[1] = num;
				continue;
			}
			else
			{
				int org1 = range[0];
				int org2 = range[1];
				ranges.add(new int[] { org1, org2 });
				range[0] = num;
				range[1] = num;
			}
		}
		// The loop only adds a range when the next one starts, so the last open range is added
		// here.
		if (range[0] != 0 && range[1] != 0)
			ranges.add(range);
		return ranges;
	}

	public Hashtable getSummaries()
	{
		return summaries;
	}

	public void setSummaries(Hashtable summaries)
	{
		this.summaries = summaries;
	}

	/**
	 * A group result with flag -1 opens tracking. Each field summarized in that group gets the
	 * group added to its list in fldsOnsum, and each of its functions gets a fresh FormulaInfo
	 * with no areas, replacing any entry under the same key. Flag 1 removes the group from those
	 * field lists and drops a field once no group remains for it. Other objects and flags are
	 * ignored.
	 */
	private void trackGroup(JRObjectResult obj)
	{
		if (obj instanceof DSGroup)
		{
			String groupName = ((DSGroup) obj).getName();
			if (((DSGroup) obj).getFlag() == -1)
			{
				if (groups.get(groupName) != null)
				{
					Hashtable group = (Hashtable) groups.get(groupName);
					Enumeration fields = group.keys();
					while (fields.hasMoreElements())
					{
						String fieldName = (String) fields.nextElement();
						/* record the summary */
						if (fldsOnsum.get(fieldName) == null)
						{
							Vector groupList = new Vector();
							groupList.addElement(groupName);
							fldsOnsum.put(fieldName, groupList);
						}
						else
						{
							Vector groupList = (Vector) fldsOnsum.get(fieldName);
							if (!groupList.contains(groupName))
							{
								groupList.addElement(groupName);
								fldsOnsum.put(fieldName, groupList);
							}
						}
						Vector functions = (Vector) group.get(fieldName);
						for (int i = 0; i < functions.size(); i++)
						{
							String function = (String) functions.elementAt(i);
							String specialKey = fieldName + '*' + groupName + '*' + function;
							// A new object per opening keeps each run of the group separate;
							// FormulaInfo already filed in sumsPerPg keep their own areas.
							summaries.put(specialKey, new FormulaInfo(-1, -1, -1, 0, 15.0, function));
						}
					}
				}
			}
			else if (((DSGroup) obj).getFlag() == 1)
			{
				if (groups.get(groupName) != null)
				{
					Hashtable group = (Hashtable) groups.get(groupName);
					Enumeration fields = group.keys();
					while (fields.hasMoreElements())
					{
						String fieldName = (String) fields.nextElement();
						/* drop this group from the field's group list */
						Vector groupList = (Vector) fldsOnsum.get(fieldName);
						if (groupList.contains(groupName))
						{
							groupList.remove(groupName);
							if (groupList.size() == 0)
							{
								fldsOnsum.remove(fieldName);
							} 
							else
							{
								fldsOnsum.put(fieldName, groupList);
							}
							Vector funs = (Vector) group.get(fieldName);
							for (int i = 0; i < funs.size(); i++)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Subreport counterpart of recordFieldArea: adds the cell key to the areas of every
	 * FormulaInfo under every group of this field in subSumOns, whatever its function.
	 */
	private void recordSubreportArea(JetRptDBField fld, long key)
	{
		String instName = fld.getInstName().toUpperCase();
		if (subSumOns.get(instName) != null)
		{
			Hashtable tab = (Hashtable) subSumOns.get(instName);
			Enumeration _enum = tab.keys();
			while (_enum.hasMoreElements())
			{
				String groupName = (String) _enum.nextElement();
				Vector list = (Vector) tab.get(groupName);
				for (int i = 0; i < list.size(); i++)
				{
					FormulaInfo info = (FormulaInfo) list.elementAt(i);
					if (info.getAreas() == null)
					{
						Hashtable table = new Hashtable();
						table.put(new Long(key), instName);
						info.setAreas(table);
					}
					else
					{
						Hashtable areas = info.getAreas();
						areas.put(new Long(key), instName);
						info.setAreas(areas);
					}
					tab.put(groupName, list);
					subSumOns.put(instName, tab);
				}
			}
		}
	}

	/**
	 * Starts every table empty, so getHasSum stays false until setGroups or setSubGps supplies
	 * group definitions; the exporter is used only for split containers met while searching.
	 */
	public ExcelFomular(Hashtable _parameter2, ExportToXlsType1 exporter2)
	{
		summaries = new Hashtable();
		groups = new Hashtable();
		fldsOnsum = new Hashtable();
		subGps = new Hashtable();
		subSumOns = new Hashtable();
		sumsPerPg = new Hashtable();
		subreport = new Hashtable();
		sums = new Hashtable();
		this._parameter = _parameter2;
		cellIndexes = new Hashtable();
		this.exporter = exporter2;
	}

	public Hashtable get_parameter()
	{
		return _parameter;
	}

	public void set_parameter(Hashtable _parameter)
	{
		this._parameter = _parameter;
	}

	public Hashtable getSumsPerPg()
	{
		return sumsPerPg;
	}

	public void setSumsPerPg(Hashtable sumsPerPg)
	{
		this.sumsPerPg = sumsPerPg;
	}

	public void setCommunicator(Communicator logger)
	{
		this._logger = logger;

	}

	public Hashtable getSubreport()
	{
		return subreport;
	}

	/**
	 * Last step of the chain. Walks the workbook's sheets in index order, at most 256, stopping at
	 * the first missing index. For each sheet whose name has an entry in sums, it writes a formula
	 * into every recorded cell that also got a style index in bindCellSummaries. The page's
	 * entries in sums and cellIndexes are then dropped, whether or not every formula was written.
	 */
	public void makeFormularRecord(ExcelSheetMaker xlsSheetMaker, GlobalWorksheet globalSheet, String rptName) throws IOException
	{
		if (!getHasSum() || sums.size() <= 0)
			return;
		Workbook workbook = xlsSheetMaker.getWorkBook();
		int globalIndex = 0;
		loop: {
			while (globalIndex <= 255)
			{
				int pageIndex = globalIndex;
				Worksheet worksheet = workbook.getWorksheet(pageIndex);
				if (worksheet == null)
					break loop;
				String pageName = worksheet.getSheetName();
				Hashtable pageSums = (Hashtable) sums.get(pageName);
				if (pageSums != null)
				{
					Hashtable indexes = (Hashtable) cellIndexes.get(pageName);
					Enumeration _enum = pageSums.keys();
					while (_enum.hasMoreElements())
					{
						Long key = (Long) _enum.nextElement();
						// Keys carry the row as factor1 and the column as factor2, the same layout
						// bindCellSummaries builds with createKey(c.row, c.col).
						int row = ExcelToolkit.getFactor1FromKey(key.longValue());
						int col = ExcelToolkit.getFactor2FromKey(key.longValue());
						if (getHasSum() && _logger instanceof JCommunicator)
						{
							FormulaInfo funinfo = (FormulaInfo) pageSums.get(key);
							String function = addFormula(funinfo);
							if (indexes.containsKey(key))
							{
								int rect = ((Integer) indexes.get(key)).intValue();
								// A null text comes from areas still holding a Long cell key, more
								// than 30 ranges or an unmapped function; no formula is written
								// for that cell.
								if (function == null)
									continue;
								try
								{
									// Write failures are logged and skipped so the remaining cells
									// of the sheet still get their formulas.
									workbook.getWorksheet(pageIndex).addFormula(new Formula(row, col, rect, 0.0, (short) 1, function), globalSheet);
								}
								catch (Throwable ex)
								{
									((Category) ExportToXlsType1._logger).error(new StringBuffer().append("Can not write formular:").append(function).toString(), ex);
								}
								pageSums.remove(key);
								indexes.remove(key);
							}
						}
					}
					sums.remove(pageName);
					cellIndexes.remove(pageName);
				}
				globalIndex++;
			}
		}
	}

	/**
	 * Walks a container's children recursively, tracking group markers and computing the cell key
	 * of each exported DB field that starts on line zero. On a subreport it takes out the
	 * subreport's saved group and summary tables, and if the saved group table is non-empty it
	 * makes both current for the children. On leaving, it stores the current tables back under the
	 * same key and, if it swapped them, restores the parent's pair.
	 */
	public void searchContainer(DSContainer container, LongKeyHashtable toFactor1, LongKeyHashtable toFactor2, Hashtable fieldMap, int startRow, boolean bInSubReportContainer, String pageName) throws IOException
	{
		boolean isChildSubReport = false;
		Hashtable parentGps = subGps;
		Hashtable parentSumOns = subSumOns;
		String subreportName = "";
		Vector children = container.getChildren();
		int offset = container.getStartYPos();
		if (container instanceof DSSubReport)
		{
			if (_logger instanceof JCommunicator)
			{
				DSSubReport subrpt = (DSSubReport) container;
				int x = CCUtil.getIntPropertyByName(subrpt, "X");
				int y = CCUtil.getIntPropertyByName(subrpt, "Y");
				// Example: template index 2 at X 10 and Y 40, as the fifth subreport seen, gives
				// the key 2*10*40$4.
				subreportName = "" + subrpt.getTemplateIndex() + '*' + x + '*' + y + '$' + (subreportCounter++);
				Hashtable[] subinfo = (Hashtable[]) (subreport.remove(subreportName));
				if (subinfo[0].size() != 0)
				{
					isChildSubReport = true;
					subGps = subinfo[0];
					subSumOns = subinfo[1];
				}
			}
			bInSubReportContainer = true;
		}
		for (int idx = 0; idx < children.size(); idx++)
		{
			JRObjectResult realObject = ExcelToolkit.getRealObject((JRObjectResult) children.elementAt(idx));
			int type = realObject.getObjectType();
			// Outside subreports, group markers update the groups-based tables; inside, only a
			// subreport with its own group table tracks its markers into subSumOns.
			if (!bInSubReportContainer)
			{
				if (getHasSum() && _logger instanceof JCommunicator)
				{
					trackGroup(realObject);
				}
			}
			else
			{
				if (isChildSubReport && _logger instanceof JCommunicator)
				{
					if (isChildSubReport)
						trackSubGroup(realObject);
				}
			}
			if (!ExcelToolkit.isExport(realObject, true))
			{
				continue;
			}
			else
			{
				// Bit 0x100 of the object type marks fields; only fields whose start line is zero
				// are mapped to cells.
				if ((type & 0x100) == 256 && ((DSField) realObject).getStartLine() == 0)
				{
					DSField element = (DSField) realObject;
					if (element instanceof DSDBField && !(element.toString()).trim().equals(""))
					{
						int n = fieldMap.size();
						for (int i = 0; i < n; i++)
						{
							Object[] objects = (Object[]) (fieldMap.get(new Integer(i)));
							if (element.equals(objects[0]))
							{
								long[] value = (long[]) objects[1];
								long fldkey = value[0];
								// The key's factor1, which makeFormularRecord reads as the row, is
								// the factor1 of the toFactor2 entry plus startRow; its factor2 is
								// the factor1 of the toFactor1 entry.
								int r1 = ExcelToolkit.getFactor1FromKey(((Long) toFactor1.get(value[1])).longValue());
								int col = ExcelToolkit.getFactor1FromKey(((Long) toFactor2.get(fldkey)).longValue()) + startRow;
								long key = ExcelToolkit.createKey(col, r1);
								this.collectSummaryField(element, bInSubReportContainer, key, pageName);
								continue;
							}
						}
					}
				}
				else
				{
					if (realObject instanceof DSContainer)
					{
						// Split containers go to the exporter's processContainer three times with
						// one sequence number instead of being searched here.
						if (ExcelToolkit.isSplit((DSContainer) realObject))
						{
							int sequenceNo = this.exporter.nextSequence((DSContainer) realObject);
							this.exporter.setErrorContainer((DSContainer) realObject);
							this.exporter.processContainer((DSSubReport) realObject, 2, sequenceNo);
							this.exporter.processContainer((DSSubReport) realObject, 3, sequenceNo);
							this.exporter.processContainer((DSSubReport) realObject, 4, sequenceNo);
							continue;
						}
						else
						{
							// The inherited subreport flag is passed on, so fields nested anywhere
							// inside a subreport use the subreport tables.
							searchContainer((DSContainer) realObject, toFactor1, toFactor2, fieldMap, startRow, bInSubReportContainer, pageName);
						}
					}
				}
			}
		}
		if (container instanceof DSSubReport && _logger instanceof JCommunicator)
		{
			subreport.put(subreportName, new Hashtable[] { subGps, subSumOns });
			if (isChildSubReport)
			{
				subGps = parentGps;
				subSumOns = parentSumOns;
			}
		}
	}

	/**
	 * Builds the cell's Xf and, for numeric and date or time SQL types with a Format property,
	 * registers that format for the page and sets it on the Xf. Any exception leaves the Xf as
	 * built so far. The result is that Xf's index in the global sheet.
	 */
	private int styleIndex(DSDBField element, GlobalWorksheet gxlsSheet, ExcelSheetMaker sheetMaker, String pageName)
	{
		String value = element.toString().trim();
		Xf xf = sheetMaker.buildXf(element);
		if (!value.equalsIgnoreCase(""))
		{
			try
			{
				String format = CCUtil.getStringPropertyByName(element, "Format");
				switch (element.getValue().getColDesc().getSqlType())
				{
				// BIT
				case -7:
					gxlsSheet.getXfIndex(xf);
					break;
				// TINYINT
				case -6:
				// -5, 3 and 8 are the java.sql.Types codes for BIGINT, DECIMAL and DOUBLE, which
				// share the numeric path.
				case -5:
					// NUMERIC
				case 2:
				case 3:
					// INTEGER
				case 4:
					// SMALLINT
				case 5:
					// FLOAT
				case 6:
					// REAL
				case 7:
				case 8:
				{
					if (format != null && !format.equals("") && !format.equalsIgnoreCase("null"))
					{
						String tmp = ExcelToolkit.trimSpace(value);
						short index = gxlsSheet.getFormatIndex(format, pageName);
						xf.setFormatIndex(index);
						int styleindex = gxlsSheet.getXfIndex(xf);
					}
				}
					break;
				// DATE
				case 91:
					// TIME
				case 92:
					// TIMESTAMP
				case 93:
					if (format != null && !format.equals("") && !format.equalsIgnoreCase("null"))
					{
						String tmpformat = "";
						String newformat = "";
						int formatlen = format.length();
						// Example: MMMMM d, yyyy h:mm a becomes MMMM d, yyyy h:mm a here, then the
						// trailing ' a' turns into an escaped space and AM/PM, giving MMMM d, yyyy
						// h:mm\ AM/PM.
						int index = format.indexOf("MMMMM");
						if (index >= 0)
						{
							if (index != 0)
							{
								tmpformat = format.substring(0, index - 1);
							}
							tmpformat += "MMMM";
							// Everything after the last M is kept, so the run of M's is cut to
							// four.
							int mLastIndex = format.lastIndexOf('M');
							newformat = tmpformat + format.substring(mLastIndex + 1, formatlen);
						}
						else
						{
							newformat = format;
						}
						if (newformat.substring(newformat.length() - 2).equals(" a"))
						{
							short formatindex = gxlsSheet.getFormatIndex(newformat.substring(0, newformat.length() - 2) + "\\ AM/PM", pageName);
							xf.setFormatIndex(formatindex);
						}
						else
						{
							short formatindex = gxlsSheet.getFormatIndex(newformat, pageName);
							xf.setFormatIndex(formatindex);
						}
						int styleindex = gxlsSheet.getXfIndex(xf);
					}

					break;
				}
			}
			catch (Exception ex)
			{

			}
		}
		return gxlsSheet.getXfIndex(xf);
	}

	public void setSubreport(Hashtable subReportHash)
	{
		this.subreport = subReportHash;
	}

	/**
	 * Called for each placed cell. For a DB field, every summary, both pending ones in summaries
	 * and filed ones in sums, passes through append. An area recorded at this cell's key there
	 * becomes a row number under the cell's sheet column. If some page's table has a formula at
	 * this same key, the field's style index is stored for it in cellIndexes. pageName prefixes
	 * the column reference, while pgName is used to register formats.
	 */
	void bindCellSummaries(ExcelCell c, String pageName, ExcelSheetMaker sheetMaker, GlobalWorksheet gxlsSheet, String pgName)
	{
		if (!getHasSum())
			return;
		Object object = c.object;

		if (object instanceof DSDBField)
		{
			FormulaInfo info;
			long key = ExcelToolkit.createKey(c.row, c.col);
			if (c == null)
				return;
			Enumeration _enum = summaries.elements();
			while (_enum.hasMoreElements())
			{
				info = (FormulaInfo) _enum.nextElement();
				append(info, key, pageName);
			}
			if (sums == null)
				return;
			_enum = sums.keys();
			while (_enum.hasMoreElements())
			{
				Hashtable pageInfos;
				String key1 = _enum.nextElement().toString();
				pageInfos = (Hashtable) sums.get(key1);
				Enumeration piEnum = pageInfos.keys();
				while (piEnum.hasMoreElements())
				{
					Long key2 = (Long) piEnum.nextElement();
					info = (FormulaInfo) pageInfos.get(key2);
					append(info, key, pageName);
					pageInfos.put(key2, info);
				}
				sums.put(key1, pageInfos);
				if (pageInfos.containsKey(new Long(key)))
				{
					Hashtable ionpage;
					if (!cellIndexes.containsKey(key1))
						ionpage = new Hashtable();
					else
					{
						ionpage = (Hashtable) cellIndexes.get(key1);
					}
					int styleIndex = styleIndex((DSDBField) object, gxlsSheet, sheetMaker, pgName);
					ionpage.put(new Long(key), new Integer(styleIndex));
					cellIndexes.put(key1, ionpage);
				}
			}
		}
	}

	/**
	 * Maps report function names to Excel names; the four DEVSQ entries are placeholders that
	 * addFormula expands, and a name missing from this table makes addFormula return null.
	 */
	static Hashtable functionNames = new Hashtable();

	static
	{
		functionNames.put("Sum", "Sum");
		functionNames.put("Count", "Count");
		functionNames.put("Average", "Average");
		functionNames.put("Maximum", "Max");
		functionNames.put("Minimum", "Min");
		functionNames.put("PopulationStdDev", "DEVSQ1");
		functionNames.put("StdDev", "DEVSQ2");
		functionNames.put("PopulationVariance", "DEVSQ3");
		functionNames.put("Variance", "DEVSQ4");
	}

	/**
	 * Builds the formula text from areas that append has converted: each key is a Sheet!Column
	 * string with a Vector of rows, and each contiguous run becomes one reference. Returns null if
	 * areas is missing, any key is still a Long cell key, the total runs exceed 30, or the
	 * function has no mapping. Example: column reference Data!B with rows [3,4,5,8] and Sum gives
	 * Sum(Data!B3:B5,Data!B8).
	 */
	private String addFormula(FormulaInfo funinfo)
	{

		int count = 0;
		Hashtable areas = funinfo.getAreas();
		String excelDataName = "(";
		if (areas == null)
			return null;
		String first = "";
		Enumeration sheetNames = areas.keys();
		while (sheetNames.hasMoreElements())
		{
			Object sheetO = sheetNames.nextElement();
			if (!(sheetO instanceof String))
			{
				return null;
			}
			String sheetName = (String) sheetO;
			// first is the column text after the '!', used as the end of a range so B3:B5 does not
			// repeat the sheet name.
			first = sheetName.substring(sheetName.indexOf('!') + 1);
			Vector ranges = toRanges((Vector) areas.get(sheetName));
			int len = ranges.size();
			count += len;
			if (count > 30)
			{
				return null;
			}
			else
			{
				for (int r = 0; r <= len - 1; r++)
				{
					int[] range = (int[]) ranges.elementAt(r);
					if (range[0] != range[1])
					{
						excelDataName += sheetName + range[0] + ':' + first + range[1] + ',';
					}
					else
					{
						excelDataName += sheetName + range[0] + ',';
					}
				}
			}
		}
		// Drops the comma left after the last reference.
		excelDataName = excelDataName.substring(0, excelDataName.length() - 1);
		excelDataName += ")";
		String functionName = funinfo.getFunction();
		functionName = (String) functionNames.get(functionName);
		if (functionName == null)
		{
			return null;
		}
		else
		{
			String formulaText;
			if (functionName.equalsIgnoreCase("DEVSQ1"))
			{
				// Population standard deviation as SQRT(DEVSQ(r)/Count(r)); the next branch
				// divides by Count(r)-1 for the sample form, and the two variance branches are the
				// same without SQRT.
				formulaText = "SQRT(DEVSQ" + excelDataName + '/' + "Count" + excelDataName + ')';
			}
			else if (functionName.equalsIgnoreCase("DEVSQ2"))
			{
				formulaText = "SQRT(DEVSQ" + excelDataName + '/' + "(Count" + excelDataName + "-1))";
			}
			else if (functionName.equalsIgnoreCase("DEVSQ3"))
			{
				formulaText = "DEVSQ" + excelDataName + '/' + "Count" + excelDataName + "";
			}
			else if (functionName.equalsIgnoreCase("DEVSQ4"))
			{
				formulaText = "DEVSQ" + excelDataName + '/' + "(Count" + excelDataName + "-1)";
			}
			else if (functionName.equalsIgnoreCase("COUNT"))
			{
				// Count is written as COUNTA, which counts non-empty cells of any type.
				formulaText = "COUNTA" + excelDataName + "";
			}
			else
			{
				formulaText = functionName + excelDataName + "";
			}
			return formulaText;
		}
	}

	public Hashtable getSubSumOns()
	{
		return subSumOns;
	}

	public void setSubSumOns(Hashtable subSumOn)
	{
		this.subSumOns = subSumOn;
	}

	/**
	 * If the areas hold this cell key, replaces it with the row number factor1 + 1 under the key
	 * pgName!column, the column text coming from numToStr of factor2. A row is added only once per
	 * column reference. Example: factor1 4 on page Data adds row 5 under Data! followed by that
	 * column text.
	 */
	private void append(FormulaInfo info, long startKey, String pgName)
	{
		Hashtable areas = info.getAreas();
		if (areas == null)
			return;
		Long startKeyL = new Long(startKey);
		Object hasKey = areas.get(startKeyL);
		if (hasKey == null)
			return;
		int factor1, factor2;
		factor1 = ExcelToolkit.getFactor1FromKey(startKey);
		factor2 = ExcelToolkit.getFactor2FromKey(startKey);
		areas.remove(startKeyL);
		int idx = factor2;
		Vector ranges;
		String colRef = new StringBuffer().append(pgName).append('!').append(ExcelToolkit.numToStr(idx)).toString();
		Hashtable newAreas;
		if (info.getAreas() == null)
		{
			newAreas = new Hashtable();
			ranges = new Vector();
			ranges.add(new Integer(factor1 + 1));
		}
		else
		{
			newAreas = info.getAreas();
			Object vObject = newAreas.get(colRef);
			if (vObject == null)
			{
				ranges = new Vector();
				ranges.add(new Integer(factor1 + 1));
			}
			else
			{
				ranges = (Vector) vObject;
				if (!ranges.contains(new Integer(factor1 + 1)))
				{
					ranges.add(new Integer(factor1 + 1));
				}
			}
		}
		newAreas.put(colRef, ranges);
		info.setAreas(newAreas);
	}

	/**
	 * Subreport counterpart of trackGroup, working on subGps and subSumOns. Flag -1 gives each
	 * field of the group a list of FormulaInfo under that group, one per function, adding one only
	 * if the list does not already contain an equal entry. Flag 1 removes the group's list and
	 * drops a field with none left. Unlike trackGroup, reopening keeps existing FormulaInfo and
	 * their areas.
	 */
	private void trackSubGroup(JRObjectResult obj)
	{

		if (obj instanceof DSGroup)
		{
			String groupName = ((DSGroup) obj).getName();

			if (((DSGroup) obj).getFlag() == -1)
			{
				if (groupName != null && subGps != null && subGps.get(groupName) != null)
				{
					Hashtable group = (Hashtable) subGps.get(groupName);
					Enumeration fields = group.keys();
					while (fields.hasMoreElements())
					{
						String name = (String) fields.nextElement();
						Vector functions = (Vector) group.get(name);
						if (subSumOns.get(name) == null)
						{
							Hashtable tab = new Hashtable();
							Vector infos = new Vector();
							for (int i = 0; i < functions.size(); i++)
							{
								String function = (String) functions.elementAt(i);
								infos.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, function));
							}
							tab.put(groupName, infos);
							subSumOns.put(name, tab);
						}
						else
						{
							Hashtable summarys = (Hashtable) subSumOns.get(name);
							if (!summarys.containsKey(groupName))
							{
								Vector infos = new Vector();
								for (int i = 0; i < functions.size(); i++)
								{
									String function = (String) functions.elementAt(i);
									infos.addElement(new FormulaInfo(-1, -1, -1, 0, 15.0, function));
								}
								summarys.put(groupName, infos);
								subSumOns.put(name, summarys);
							}
							else
							{
								Vector infos = (Vector) summarys.get(groupName);
								for (int i = 0; i < functions.size(); i++)
								{
									String function = (String) functions.elementAt(i);
									FormulaInfo info = new FormulaInfo(-1, -1, -1, 0, 15.0, function);
									if (!infos.contains(info))
									{
										infos.addElement(info);
										summarys.put(groupName, infos);
										subSumOns.put(name, summarys);
									}
								}
							}
						}
					}
				}
			}
			else if (((DSGroup) obj).getFlag() == 1)
			{
				if (groupName != null && subGps != null && subGps.get(groupName) != null)
				{
					Hashtable group = (Hashtable) subGps.get(groupName);
					Enumeration fields = group.keys();
					while (fields.hasMoreElements())
					{
						String name = (String) fields.nextElement();
						Hashtable sums = (Hashtable) subSumOns.get(name);
						if (sums == null)
							continue;
						else
						{
							if (!sums.containsKey(groupName))
								continue;
							else
							{
								sums.remove(groupName);
								if (sums.size() == 0)
								{
									subSumOns.remove(name);
								}
								else
								{
									subSumOns.put(name, sums);
								}
							}
						}
					}
				}
			}
		}
	}

	public Hashtable getFldsOnsum()
	{
		return fldsOnsum;
	}

	public void setFldsOnsum(Hashtable fldsOnsum)
	{
		this.fldsOnsum = fldsOnsum;
	}

	public Hashtable getSubGps()
	{
		return subGps;
	}

	public void setSubGps(Hashtable subGp)
	{
		this.subGps = subGp;
	}

	/**
	 * True when either the main or the subreport group table has any entry.
	 */
	public boolean getHasSum()
	{
		if (groups.size() != 0 || subGps.size() != 0)
			return true;
		else
			return false;
	}

	/**
	 * Entry point for one page. Tracks group markers on each top-level object before the export
	 * check, so markers that are not exported still open and close groups. Split containers go to
	 * the exporter, and other containers are searched with the subreport flag off. Top-level
	 * objects that are not containers are not mapped to cells here.
	 */
	public void searchFormula(DSPage page, LongKeyHashtable toFactor1, LongKeyHashtable toFactor2, Hashtable fieldMap, int startRow, String pageName) throws IOException
	{
		for (int idx1 = 0; idx1 < page.size(); idx1++)
		{
			JRObjectResult realObject = ExcelToolkit.getRealObject(page.getObject(idx1));

			int type = realObject.getObjectType();

			if (getHasSum() && _logger instanceof JCommunicator)
			{
				trackGroup(realObject);
			}

			if (!ExcelToolkit.isExport(realObject, true))
			{
				continue;
			}
			if (realObject instanceof DSContainer)
			{
				if (ExcelToolkit.isSplit((DSContainer) realObject))
				{
					int sequenceNo = exporter.nextSequence((DSContainer) realObject);
					exporter.setErrorContainer((DSContainer) realObject);
					exporter.processContainer((DSSubReport) realObject, 2, sequenceNo);
					exporter.processContainer((DSSubReport) realObject, 3, sequenceNo);
					exporter.processContainer((DSSubReport) realObject, 4, sequenceNo);
				}
				else
				{
					searchContainer((DSContainer) realObject, toFactor1, toFactor2, fieldMap, startRow, false, pageName);

				}
			}
		}
	}

	public Hashtable getGroups()
	{
		return groups;
	}

	public void setGroups(Hashtable groups)
	{
		this.groups = groups;
	}
}
