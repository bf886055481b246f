/*
 * Turns a report cross-tab model into cross-tab definitions, then drives the building and layout
 * of its data. Header, aggregation and special-field definitions come from the report cross-tab's
 * children, each indexed by depth or aggregation index, and most are cached after the first scan.
 * prepareFetchRecords(Record) runs first: it creates the cross tab and its builder and binds
 * header and width columns to cell indexes of the record model. fetchNewRecord then feeds each
 * record to the builder, and finishFetchRecords closes it. The create methods lay the built cross
 * tab out into a result object taken from the engine's recycler.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;

/**
	this class create cross-tab information from engine model
 */
public class JCrossTabCreater implements CTCrossTabDef,JRGroupListener
{
	/**
	 * Replaced on each prepareFetchRecords(Record) call and handed to every JDSCrossTab made
	 * afterwards.
	 */
	private CTCrossTab 			crossTab;
	private CTBuilder 			builder;
	private JetRptCTCrossTab	reportTab;		//report cross tab model

	/**
	 * Lazy caches: once set they are never rebuilt, so later changes to the report model's
	 * children are not seen.
	 */
	private CTHdrDef[]	rowDefs = null;
	private CTHdrDef[]	colDefs = null;
	private CTAggDef[]	aggDefs = null;
	
	/**
	 * Aggregation fields for the column and row areas, indexed by header depth then slot;
	 * buildAggFields fills both together.
	 */
	private JetRptCTAggField[][]	colAggFields = null;
	private JetRptCTAggField[][]	rowAggFields = null;
	private JetRptCTAggSpecialField[][][] aggSpecFields = null;
	private JetRptCTAggField[][] layoutAggFields = null;
	/**
	 * Special fields indexed by aggregation index, with null gaps.
	 */
	private Vector specialFields = new Vector();
	
	Vector getSpecialFields(){
		// Only an empty vector triggers a scan, so a model without special fields is rescanned on
		// every call.
		if(specialFields.isEmpty()){
			Vector children = reportTab.getChildren();
			for(int i=0;i<children.size();i++){
				Object obj = children.elementAt(i);
				if(obj instanceof  JetRptCTAggSpecialField){
					JetRptCTAggSpecialField fld = (JetRptCTAggSpecialField)obj;
					int index = fld.iNIndex;
					// setSize pads with nulls so the field can sit at its own index; when two
					// fields share an index, the later child wins.
					if(index>=specialFields.size())
						specialFields.setSize(index+1);
						
					specialFields.setElementAt(fld,index);
				}
			}
		}
		return specialFields;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Is public API for CTCrossTabDef
	////////////////////////////////////////////////////////////////////////////////
	public int getSectionBranch()
	{
		// Assumes the cross tab's direct parent is a section; any other parent makes the cast
		// fail.
		JetRptSection rpSec = (JetRptSection)reportTab.getParent();
		return rpSec.getBranchIdx();
	}
	public Object getYTotalDesc(){
		return "Total";
	}
	public Object getXTotalDesc(){
		return "Total";
	}
	
	public int whenAggregate()
	{
		return 0;
	}


	////////////////////////////////////////////////////////////////////////////////
	// Is public API for JRGroupListener
	////////////////////////////////////////////////////////////////////////////////
	public synchronized void prepareFetchRecords()
	{
		// Binding cell indexes needs a record, so only the one-argument overload is supported.
		throw new RuntimeException("Call prepareFetchRecords(Record) please.");
		
	}
	public synchronized void fetchNewRecord(Record r)
	{
		// builder is set only by prepareFetchRecords(Record).
		builder.addRecord(r);
	}
	public void finishFetchRecords()
	{
		builder.finish();
	}

	public void setTemplate(JRObjectTemplate tpl)
	{
			
	}
	public DbDatasourceable getDataSrc()
	{
		throw new RuntimeException("Not implemented yet");
	}

	public JCrossTabCreater(JetRptCTCrossTab reportTab)
	{
		this.reportTab = reportTab;

	}
	
	public synchronized void prepareFetchRecords(Record r)
	{
		// A fresh cross tab and builder per run, so each fetch starts empty; binding happens after
		// init and before any addRecord.
		this.crossTab = new CTCrossTab(this);
		builder = crossTab.getBuilder();
		builder.init();
		bindRecordModel(r);
		builder.setLayout(reportTab.bNRowTotalOnTop,reportTab.bNColumnTotalOnLeft);

	}
	private boolean hasSpecialField(int idx){
		Vector fields = getSpecialFields();
		// An index past the end, or a null gap, means no special field for that aggregation.
		if(idx>= fields.size()) return false;
		if(fields.elementAt(idx)==null) return false;
		return true;
	}

	public JetRptCTAggSpecialField[][][] getAggSpecFields()
	{
		if(aggSpecFields == null) buildAggSpecFields();
		return aggSpecFields;
	}

	public Vector getNormalAggFlds()
	{
		Vector v = new Vector();
		Vector childs = reportTab.getChildren();
		for(int i=0; i<childs.size();i++)
		{
			Object obj = childs.elementAt(i);
			if(obj instanceof JetRptCTAggField && !(obj instanceof JetRptCTAggSpecialField))
				v.add(obj);
		}
		return v;
	}

	//index special fields by x depth, y depth and aggregation index
	private void buildAggSpecFields()
	{
		// The +1 on both header dimensions leaves room for depths from 0 up to the number of
		// header levels; for example, two column and one row header give a [3][2][aggCount] array.
		int aggCount = getAggDefs().length;
		aggSpecFields = new JetRptCTAggSpecialField[getColDefs().length+1][getRowDefs().length+1][aggCount];
		Vector childs = reportTab.getChildren();
		for(int i=0; i<childs.size();i++)
		{
			Object obj = childs.elementAt(i);
			if(!(obj instanceof JetRptCTAggSpecialField)) continue;
			JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)obj;
			int xPos = f.iNXDepth;
			int yPos = f.iNYDepth;
			int index = f.iNIndex;
			aggSpecFields[xPos][yPos][index] = f;
		}
	}
	////////////////////////////////////////////////////////////////////////////
	//row (non X) header fields by depth
	////////////////////////////////////////////////////////////////////////////
	public CTHdrDef[] getRowDefs()
	{
		if(rowDefs != null) return rowDefs;
		Vector v = new Vector();
		Vector childs = reportTab.getChildren();
		for(int i=0; i<childs.size();i++)
		{
			Object obj = childs.elementAt(i);
			if(!(obj instanceof JetRptCTHdDBField)) continue;
			JetRptCTHdDBField f = (JetRptCTHdDBField)obj;
			if(f.bNIsXHeader) continue;
			// Each non-X header goes to the slot of its depth; gaps stay null and a repeated depth
			// keeps the later field, so the length is the highest depth plus one.
			int depth = f.iNDepth;
			if(depth>= v.size()) v.setSize(depth+1);
			v.setElementAt(f,depth);
		}
		rowDefs = new CTHdrDef[v.size()];
		v.copyInto(rowDefs);
		return rowDefs;
	}
	////////////////////////////////////////////////////////////////////////////
	//column (X) header fields by depth
	////////////////////////////////////////////////////////////////////////////
	public CTHdrDef[] getColDefs()
	{
		if(colDefs != null) return colDefs;
		Vector v = new Vector();
		Vector childs = reportTab.getChildren();
		for(int i=0; i<childs.size();i++)
		{
			Object obj = childs.elementAt(i);
			if(!(obj instanceof JetRptCTHdDBField)) continue;
			JetRptCTHdDBField f = (JetRptCTHdDBField)obj;
			if(!f.bNIsXHeader) continue;
			int depth = f.iNDepth;
			if(depth>= v.size()) v.setSize(depth+1);
			v.setElementAt(f,depth);
		}
		colDefs = new CTHdrDef[v.size()];
		v.copyInto(colDefs);
		return colDefs;
	}
	public CTAggDef[] getAggDefs()
	{
		if(aggDefs != null) return aggDefs;
		Vector v = new Vector();
		Vector childs = reportTab.getChildren();
		for(int i=0; i<childs.size();i++)
		{
			Object obj = childs.elementAt(i);
			if(!(obj instanceof JetRptCTAggInfo)) continue;
			JetRptCTAggInfo f = (JetRptCTAggInfo)obj;
			// Slots follow iNIndex, not child order, so aggregation indexes line up with
			// special-field and agg-field indexes.
			int index = f.iNIndex;
			if(index>= v.size()) v.setSize(index+1);
			v.setElementAt(f,index);
		}
		aggDefs = new CTAggDef[v.size()];
		v.copyInto(aggDefs);
		return aggDefs;
	}
	public CTAggregater getAggregater()
	{
		// A new aggregater is built on every call, with one entry per aggregation index, in index
		// order.
		JCTAggregater aggregater = new JCTAggregater();
		Vector v = new Vector();

		Vector childs = reportTab.getChildren();
		for(int i=0; i<childs.size();i++)
		{
			Object obj = childs.elementAt(i);
			if(!(obj instanceof JetRptCTAggInfo)) continue;
			JetRptCTAggInfo f = (JetRptCTAggInfo)obj;
			int index = f.iNIndex;
			if(index>= v.size()) v.setSize(index+1);

			// Null names are replaced with empty strings in the model objects themselves before
			// mapping; the relative field is upper-cased.
			if(f.sNFunction == null) f.sNFunction = "";
			if(f.sNRelativeField == null) f.sNRelativeField = "";
			// An index with a special field gets null instead of a mapped aggregation, as do index
			// gaps, and the nulls are passed to addAggs too.
			v.setElementAt(hasSpecialField(index)
					?null
					:Aggregation.mapCode(f.sNFunction,f.sNRelativeField.toUpperCase(),"",true)
					,index);
		}
		for(int i=0; i<v.size(); i++)
			aggregater.addAggs((Aggregation[])v.elementAt(i));
			
		return aggregater;
	}
	private void bindRecordModel(Record r)
	{
		DbRecordModel model = r.getRecordModel();

		// Each header level is bound to the record-model cell that holds its value, and to its
		// sort cell, or to -1 when no sort field name is set.
		CTHdrDef[] defs = getColDefs();
		int lXHdr = defs.length;
		int[] xHeaders = new int[lXHdr];	//get xheader record index
		int[] sxHeaders = new int[lXHdr];	//get xheader sort record index

		for(int i=0; i<lXHdr; i++)
		{
			String fieldNameh = defs[i].getFldName();
			String orderNameh = defs[i].getSortFldName();
			xHeaders[i] = model.indexOfCell(fieldNameh);
			if(orderNameh == null || orderNameh.length()<=0){
				sxHeaders[i] = -1;
			}else{
				sxHeaders[i] = model.indexOfCell(orderNameh);
			}
		}
		builder.getXRoot().setHdrRMIndex(xHeaders);
		builder.getXRoot().setHdrSortRMIndex(sxHeaders);
		

		CTHdrDef[] x = getRowDefs();
		int lYHdr = x.length;
		int[] yHeaders = new int[lYHdr];
		int[] syHeaders = new int[lYHdr];

		for(int i=0; i<lYHdr; i++)
		{
			String fieldNameh = x[i].getFldName();
			String orderNameh = x[i].getSortFldName();
			yHeaders[i] = model.indexOfCell(fieldNameh);
			if(orderNameh == null || orderNameh.length()<=0){
				syHeaders[i] = -1;
			}else{
				syHeaders[i] = model.indexOfCell(orderNameh);
			}
		}
		builder.getYRoot().setHdrRMIndex(yHeaders);
		builder.getYRoot().setHdrSortRMIndex(syHeaders);

		int[][][] indexes = null;
		Object[][][] widths = null;
		JetRptCTAggField[][] vec = getColAggFields();
		
		// vec[0] always exists because buildAggFields gives the first dimension column header
		// count + 1 entries.
		indexes = new int[vec.length][vec[0].length][1];
		widths = new Object[vec.length][vec[0].length][1];
		
		for(int i=0; i<indexes.length; i++)
		{
			for(int j=0; j<indexes[i].length; j++)
			{
				if(vec[i][j] != null)
				{
					// A width field name resolves to the index of its upper-cased cell, otherwise
					// -1, and iNWidth is kept as the default; empty slots get index 0 and width 0.
					if(vec[i][j].cFWidth != null)
						indexes[i][j][0] = model.indexOfCell(vec[i][j].cFWidth.toUpperCase());
					else
						indexes[i][j][0] = -1;

					widths[i][j][0] = new Integer(vec[i][j].iNWidth);
				}
				else
				{
					indexes[i][j][0] = 0;
					widths[i][j][0] = new Integer(0);
				}
			}
		}
		builder.getXRoot().setColBindValueRMIndex(indexes);				//column bind value record model indexes
		builder.getXRoot().setColDefaultValues(widths);

		JetRptCTAggField[][] rowVec = getRowAggFields();

		// The inner arrays have length zero, so no row values are bound from the record.
		int[][][] rowIndexes = new int[rowVec.length][rowVec[0].length][0];
		Object[][][] rowWidths = new Object[rowVec.length][rowVec[0].length][0];

		builder.getYRoot().setRowBindValueRMIndex(rowIndexes);
		builder.getYRoot().setRowDefaultValues(rowWidths);

		// Only the depth-0 row of the column arrays is bound from this first record.
		builder.getXRoot().setColBindValues(r,indexes[0],widths[0]);
		builder.getYRoot().setRowBindValues(r,rowIndexes[0],rowWidths[0]);
	}
	
	private JetRptCTAggField[][] getColAggFields()
	{
		if(colAggFields == null) buildAggFields();
		return colAggFields;
	}
	private JetRptCTAggField[][] getRowAggFields()
	{
		if(rowAggFields == null) buildAggFields();
		return rowAggFields;
	}
	private void buildAggFields()
	{
		CTAggDef[] a = getAggDefs();

		boolean bNVertical = reportTab.bNVerticalLayout;
		int bNBoundary = reportTab.iNBoundaryValue;

		int plxAggs = a.length;
		// The boundary is the number of aggregations per line: zero or less means all of them, and
		// larger values are clamped to the aggregation count.
		if(bNBoundary <=0) bNBoundary = plxAggs;
		else bNBoundary = Math.min(plxAggs,bNBoundary);

		// Example with 5 aggregations and boundary 2: vertical gives 3 column slots at indexes
		// 0,2,4 and 2 row slots at 0,1; horizontal gives 2 column slots at 0,1 and 3 row slots at
		// 0,2,4.
		int maxAggCount = bNVertical?(int)Math.ceil((double)plxAggs/(double)bNBoundary):bNBoundary;
		int plxXAggs = maxAggCount;
		int[] posXAggs = new int[plxXAggs];

		int headerCount = getColDefs().length+1;
		int maxHeaderCount = getRowDefs().length+1;

		for(int i=0; i<posXAggs.length; i++) posXAggs[i] = bNVertical?(i*bNBoundary):i;

		colAggFields = new JetRptCTAggField[headerCount][maxAggCount];

		maxAggCount = bNVertical?bNBoundary:(int)Math.ceil((double)plxAggs/(double)bNBoundary);
		plxXAggs = maxAggCount;

		int[] posYAggs = new int[plxXAggs];
		for(int i=0; i<posYAggs.length; i++) posYAggs[i] = bNVertical?i:(i*bNBoundary);

		rowAggFields = new JetRptCTAggField[maxHeaderCount][maxAggCount];

		Vector v = reportTab.getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Object obj = v.elementAt(i);
			if(!(obj instanceof JetRptCTAggField)) continue;
			JetRptCTAggField f = (JetRptCTAggField)obj;
			int xPos = f.iNXDepth;
			int yPos = f.iNYDepth;
			int index = f.iNIndex;

			// Only fields with y depth 0 fill column slots and only fields with x depth 0 fill row
			// slots, each matched by aggregation index; a field at depths 0,0 lands in both.
			if(yPos == 0) for(int j=0; j<posXAggs.length; j++)
			{
				if(index == posXAggs[j]) colAggFields[xPos][j] = f;
			}
			if(xPos == 0) for(int j=0; j<posYAggs.length; j++)
			{
				if(index == posYAggs[j]) rowAggFields[yPos][j] = f;
			}
		}//Loop
	}
	
	/**
	 * Returns null when the layout with this record does not succeed.
	 */
	final JRObjectResult createCrossTabFromEngine(JReportEngine e, JetRptCTCrossTab cl,Record record){
		JDSCrossTab xt = createDSCrossTab(e);
		if(xt.layoutWith(record))
			return xt;
		return null;
	}
	
	final JRObjectResult createCrossTab(JQueryFloat qf,JetRptCTCrossTab ct,Record record){
		JDSCrossTab xt = createDSCrossTab(qf.communicator.getReportEngine(0));
		// Walks parent containers up to the nearest section, whose width then replaces the page
		// width set by createDSCrossTab.
		JetObject sec;
		//walk up to the enclosing section
		for(sec=(JetRptDataContainer)ct.getParent();
			sec != null && !(sec instanceof JetRptSection);
			sec = (JetRptDataContainer)sec.getParent()){}
		
		
		if(sec != null && sec instanceof JetRptSection)
			xt.setMaxWidth((((JetRptSection)sec).iNWidth));

		if(xt.layoutWith(record)){
			return xt;
		}
		return null;
	}

	private JDSCrossTab createDSCrossTab(JReportEngine e){
		JetRptPagePanel pp = e.reportPanel.getPage();

		// The result object comes from the engine's recycler, keyed by the report object's type,
		// and is given the cross tab from the last prepareFetchRecords(Record) call.
		JDSCrossTab xt = (JDSCrossTab) e.getRecycler().getResult(reportTab.getObjectType());
		xt.init(e,this.crossTab,this);
		xt.setTemplateData(reportTab);
		xt.setMaxWidth(pp.getUnitPageWidth());
		xt.setLocale(e.locale);
		xt.setTimeZone(e.timeZone);
		return xt;
	}
}
