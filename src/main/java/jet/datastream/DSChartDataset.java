/*
 * Serves chart axis and series values for one report section by reading cells through its own
 * Record cursor. Callers first register x positions with addXRecord. For 3D charts they also
 * register each position's z records with addZRecord or addZValue. They then call initZ to build
 * the distinct z values in zValues and the per-position slot maps in vzmap, before asking for
 * getX, getZ or getValues. Every read moves the cursor with setRecordIndex and refresh, and DbChar
 * results pass through format using the current encoding. When report order is off on a 3D chart,
 * the x and z axes trade places.
 */
package jet.datastream;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.report.ChartDefine;
import jet.udo.chart.SingleChartDataset;
import jet.util.CharBinaryFormat;
import jet.util.IntVector;
import jet.util.Propertiable;

public class DSChartDataset extends ChartDefine implements SingleChartDataset
{
	public int 		recordIndex = -1;
	public int 		groupLevel = -1;
	public int 		leafIndex = -1;
	public int 		branchIndex = -1;
	/**
	 * Holds the x positions: the first entry is a start record, and later entries are read as
	 * counts or as deltas depending on the grouping mode in loadColumnValues.
	 */
	IntVector	xRecords = new IntVector();
	/**
	 * One IntVector of z records per x position, created in step with xRecords by addXRecord when
	 * the chart is 3D.
	 */
	Vector 		zRecords = null;
	public Groupable groupList;
	Record		record;
	boolean		bFooter = false;
	boolean		bReportOrder = true;
	/**
	 * For each x position, maps the position of each of its z values to a slot in the distinct z
	 * list, so rows can be lined up by z slot.
	 */
	Vector		vzmap;
	/**
	 * Distinct z values after initZ; its length sets the width of each 3D row built in getValues.
	 */
	Object[]	zValues;
	/**
	 * Distinct z values collected by addZValue; when set, initZ uses it and vzmap as they stand
	 * instead of scanning records.
	 */
	Vector	vZValues;
	/**
	 * X values supplied through addXValue, used in place of reading column x.
	 */
	Vector	vXValues;
	boolean samelevel=false;
	boolean bDHtml=false; 
	CharBinaryFormat charFormat;
    String encoding="XXXXXXXXX...";

	/**
	 * Returns one value per x position read from column cell_name, or null when no x position is
	 * registered.
	 */
	private Object[] loadColumnValues(String cell_name){
		int nindex=0,count = xRecords.size();		

		if(count == 0) return null;

        // In plain mode the second entry of xRecords is a record count, so xRecords {4,3} reads
        // records 4, 5 and 6.
        if(!bDHtml && !xGroup)
		    count = count > 1?xRecords.elementAt(1):count;
		 
		int start = count == 0?0:xRecords.firstElement();
		DbValue	[]values = new DbValue[count];
       
	    // Without a column name, a grouped x axis gets the single label "Report" with the other
	    // slots left null, and an ungrouped one gets the labels "0", "1" and so on.
	    if( cell_name == null || cell_name.length() < 1)
		{
			if(xGroup)
            {
                values[0] = new DbChar("Report");
                return values;
            }
		    for(int i = 0; i< count; i++){
			    values[i] = new DbChar(""+i);
		    }
		    return values;
		}
		if(xGroup){

			// Grouped entries after the first are deltas, so xRecords {5,3,2} reads records 5, 8
			// and 10.
			for(int i = 0; i< count; i++){
				if(i == 0) nindex = start;
				else nindex += xRecords.elementAt(i);
					record.setRecordIndex(nindex);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(cell_name).clone();
					if(values[i] instanceof DbChar) 
						values[i] = format(values[i]);
				}
				return values;
		}
        else if(!bDHtml){
            for(int i = 0; i< count; i++){
                record.setRecordIndex(i + start);
                record.refresh(false);
                values[i] = (DbValue)record.getCell(cell_name).clone();
				if(values[i] instanceof DbChar) 
					values[i] = format(values[i]);
            }
            return values;
        }
        else{
           for(int i = 0; i< count; i++){
		//**** xRecords -> 그룹명 이나 order 가 정의된것일수도 있으므로 record_index를 바로 사용한다.
                record.setRecordIndex(i);
                record.refresh(false);
				values[i] = (DbValue)record.getCell(cell_name).clone();
				if(values[i] instanceof DbChar) 
					values[i] = format(values[i]);
			}
			return values;
        }
	}
	
	
	public Object[] getZ(){
		return null;
	}
	
	/**
	 * Sets the encoding used by format, then returns the distinct z values. With report order off
	 * on a 3D chart it returns the x values instead, taken from vXValues when present or else from
	 * column x.
	 */
	public Object[] getZ(String encoding){
		this.encoding=encoding;
		if(!bReportOrder && b3D){
			if(vXValues != null){
				Object[] values = new DbValue[vXValues.size()];
				for(int i = 0; i < values.length; i++){
					values[i] = vXValues.elementAt(i);
					if(values[i] instanceof DbChar) 
						values[i] = format(values[i]);
				}
				return values;			
			}
			return loadColumnValues(x);
		}
		else
			return zValues;
	}
	
	public Object[] getX(){
		return null;
	}

	/**
	 * Mirror of getZ: with report order off on a 3D chart the x axis shows zValues, otherwise
	 * vXValues or the cells of column x.
	 */
	public Object[] getX(String encoding){
		if(encoding!="XXXXXXXXX...") this.encoding=encoding;
		if(!bReportOrder && b3D){
			return zValues;
		}
		else{
			if(vXValues != null){
				Object[] values = new DbValue[vXValues.size()];
				for(int i = 0; i < values.length; i++){
					values[i] = vXValues.elementAt(i);
					if(values[i] instanceof DbChar) 
						values[i] = format(values[i]);
				}
				return values;			
			}
			return loadColumnValues(x);
		}
	}

	
	
	
	public void setDhtml(boolean b){bDHtml=b;}
	
	/**
	 * 언어 변환을 처리한다. DbChar의 문자열에 대해 적용한다.
	 * 
	 * @param value 값
	 * @return DbValue 언어 변환이 이루어진 DbChar 값
	 */
	private DbValue format(Object value){
		DbValue rval = null;
		// A new formatter is built on each call so it uses the encoding current at that moment.
		charFormat = new CharBinaryFormat(encoding);
		rval = new DbChar(charFormat.format(value.toString()));
		charFormat = null;
		return rval;
	}

	public DSChartDataset() {
		super();
	}
	
	public DSChartDataset(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner) {
		super(x,y,z,xGroup,zGroup,b3D,owner);
	}

	public DSChartDataset(ChartDefine cd){
		super(cd.x,cd.y,cd.z,cd.xGroup,cd.zGroup,cd.b3D,cd.owner);		
	}

	/**
	 * Takes the chart definition defaults from the no-argument superclass constructor and the
	 * record state from the section.
	 */
	public DSChartDataset(DSSection section) {
		setDSSection(section);
	}

	/**
	 * Adding an empty z list here keeps zRecords index-aligned with xRecords, which addZRecord,
	 * addZValue and readCellValues rely on.
	 */
	public void addXRecord(int rec) {		
		xRecords.addElement(rec);
		if(b3D){
			if(zRecords == null)	zRecords = new Vector();
			zRecords.addElement(new IntVector());
		}
		
	}
	
	/**
	 * Requires addXRecord to have created the list at offset first; otherwise zRecords is null or
	 * too short.
	 */
	public void addZRecord(int offset, int recordIndex) {
		((IntVector)zRecords.elementAt(offset)).addElement(recordIndex);
	}

	public boolean isFooter(){
		return bFooter;
	}
	
	/**
     * return values with column.
     *
     * <PRE>
     * ----- GetZ ------------- ZIndexMap
     * x0 |z0 |z1 |z2 |z3 |z4   + idx_x0 = 0,1
     * x1 |z0 |z1 |z2 |z3 |z4   + idx_x1 = 0,2
     * x2 |z2 |z0 |z1          -> idx_x2 = 1,2
     * x3 |	|z0|z1 |z4|z3     -> idx_x3 = 0,1,4,3
     * x4 |z0 |z4 |z3 |z2        -> idx_x4 = 0,4,3,2
     *
     * ----- values[0] ------------
     * x0 |v0 |v0 |10 |20 |30  (zValues 에서 z의 위치전환으로 보면됨.)
     * x1 |v0 |10
     * x2 |10 |20
     * x3 |	|10|20 |40|30
     * x4 |30 |40 |20 |10
     *
     * ----- ZValues ------------
     * x0 |v1 |v2 |v3 |v4
     * x1 |v1 |v3
     * x2 |v0 |v2
     * x3 |	|v3|v4 |v0|v2
     * x4 |v2 |v0 |v4 |v3
     * </PRE>
     *
     * @param column Index to column
     * @param v_column Bind column name.
     * @return Values of column along and cross axis.
     */	
	public Object[] getValues(int column, String v_column){
		Object []values;

		// In report order, column picks an x position and the result holds that position's values.
		// Otherwise column picks a z slot and the result holds one value per x position.
		if(bReportOrder){
			values = readCellValues(column, v_column);
			if(b3D){
				IntVector vIdx = (IntVector)vzmap.elementAt(column);
				Object []values1 = new Object[zValues.length];
				// Scatters the values by z slot: with vzmap entry {1,2} and read values {10,20},
				// the row becomes {null,10,20,...}, so slots for z values this position lacks stay
				// null. This needs initZ or addZValue to have filled vzmap and zValues.
				for(int i = 0; i< values.length; i++) values1[vIdx.elementAt(i)] = values[i];
				values = values1; // swap
			}
			return values;
		}

		int size = xRecords.size();
		values = new Object[size];
		
		for(int k = 0; k< size; k++){
			Object []vals = readCellValues(k,v_column);
			if(b3D){
				IntVector vIdx = (IntVector)vzmap.elementAt(k);
				Object []values1 = new Object[zValues.length];
				for(int i = 0; i< vals.length; i++){
					values1[vIdx.elementAt(i)] = vals[i];
				}
				vals = values1;
			}
			values[k] = vals[column];
			
		}
		return values;
	}


	public Object[] getValues(String column){
		return loadColumnValues(column);
	}

	public void addXValue(DbValue val){
		if(vXValues == null) vXValues = new Vector();
		vXValues.addElement(val.clone());
	}

	public Object[] getY(int column){
		return getValues(column, y.toUpperCase());
	}
	
	
	public void setReportOrder(boolean value){
		bReportOrder = value;
	}

	/**
	 * Builds zValues for a 3D chart. When no addZValue list exists, it scans each x position's z
	 * column, collects distinct values by equals, and stores each position's slot map in vzmap.
	 * The scanned list stays local, so the vZValues field is not filled. With no x values it
	 * returns early and leaves zValues as it was.
	 */
	public void initZ(String name_encoding) 
	{
		encoding=name_encoding;
        boolean isNotCharType = false;
		if(b3D){	
			Vector vZValues = this.vZValues;
			if(this.vZValues == null){
				vZValues = new Vector();

                Object[] xx = getX(encoding);
                
                //**** (xx값 null 일 수 있음)
                if (xx == null) 
                {
                	return;
                }
	
				int nCount = xx.length;

				vzmap = new Vector(nCount);
				
				for(int k = 0; k< nCount; k++){
					Object []vals = readCellValues(k, z);
					IntVector vIdx = new IntVector();
					for(int i = 0; i< vals.length; i++){
                        // An equal value already seen reuses its slot, so z values {A,B} followed
                        // by {B,C} give slot maps {0,1} and {1,2}.
                        int index = vZValues.indexOf(vals[i]);	                        							
						if (index == -1) {								
							isNotCharType = true;
							vZValues.addElement(((DbValue)vals[i]).clone()); // removed duplicate value
                            index = vZValues.size() - 1;
                        }
						vIdx.addElement(index);
					}
					vzmap.addElement(vIdx);	
				}
			}
			zValues = new Object[vZValues.size()];
			for(int k = 0; k< zValues.length; k++)
            {
				zValues[k] = vZValues.elementAt(k);
				// Values from readCellValues have already passed through format, so a second pass
				// is skipped once the scan added any value; values from addZValue are formatted
				// here.
				if (!isNotCharType)
				{
					if(zValues[k] instanceof DbChar) 
					{
						zValues[k] = format(zValues[k]);
					}
				}
			}
		}
	}

	/**
	 * Same build as initZ(String), but it keeps the current encoding and formats every DbChar in
	 * zValues, including values the scan already formatted.
	 */
	public void initZ() {

		if(b3D){	
			Vector vZValues = this.vZValues;
			if(this.vZValues == null){
				vZValues = new Vector();

				Object[] xx = getX(encoding);
                
                //**** (xx값 null 일 수 있음)
                if (xx == null)
                	return;
                
				int nCount = xx.length;

				vzmap = new Vector(nCount);
				
				for(int k = 0; k< nCount; k++){
					Object []vals = readCellValues(k, z);
					IntVector vIdx = new IntVector();
					for(int i = 0; i< vals.length; i++){
                        int index = vZValues.indexOf(vals[i]);						
						if (index == -1) {
							vZValues.addElement(((DbValue)vals[i]).clone()); // removed duplicate value
                            index = vZValues.size() - 1;
                        }
						vIdx.addElement(index);
					}
					vzmap.addElement(vIdx);	
				}
			}
			zValues = new Object[vZValues.size()];
			for(int k = 0; k< zValues.length; k++){
				zValues[k] = vZValues.elementAt(k);
				if(zValues[k] instanceof DbChar) 
					zValues[k] = format(zValues[k]);
			}
        }
	}

	  public boolean is3D() {
		    return b3D;
	  }

	/**
	 * Records val as the next z value of x position index, in a vZValues slot this position does
	 * not use yet, so repeated equal values within one position get separate slots. Positions must
	 * arrive in order, because a missing map entry is appended only once, and zRecords must
	 * already hold a list for index.
	 */
	public void addZValue(int index,DbValue val){
		if(vZValues == null) vZValues = new Vector();
		if(vzmap == null) vzmap = new Vector();
		if(vzmap.size() <= index) vzmap.addElement(new IntVector());
		IntVector idx = (IntVector)vzmap.elementAt(index);
        int newIdx = vZValues.indexOf(val);		
		int nCount = ((IntVector)zRecords.elementAt(index)).size();
		
		// While vZValues holds fewer slots than this position has z records, every value gets a
		// new slot: a first position with three z records adds three slots even if two of its
		// values are equal.
		if(newIdx == -1 || nCount > vZValues.size()){
			// add value
           vZValues.addElement(val.clone());
           newIdx = vZValues.size() - 1;
		}
		else if(idx.contains(newIdx)){
            // Looks for a later equal slot this position has not used; if none is found a new slot
            // is appended. For example, with {A,B} and this position already on slot 0, another A
            // goes to new slot 2.
            do{
                newIdx = vZValues.indexOf(val, newIdx+1);
            }while(idx.contains(newIdx));
            if (newIdx == -1) {
                vZValues.addElement(val.clone()); // 동일값 존재 (ie like category, 0 and false)
                newIdx = vZValues.size() - 1;
            }
		}
		
		idx.addElement(newIdx);
	}
	
	public void setSLevel(boolean bool)
	{
		samelevel = bool;
	}
	
	public boolean getSLevel()
	{
		return samelevel;
	}
	
	  /**
	   * Reads column col for the z records of x position column; without 3D it falls back to
	   * loadColumnValues and ignores column.
	   */
	  private Object[] readCellValues(int column, String col){
		if(b3D){
			IntVector idx = (IntVector)zRecords.elementAt(column);

			if(zGroup){	
				Object []values;
				int	start = 0,nindex=0,count = idx.size();
				
				start = count == 0?0:idx.firstElement();
				values = new DbValue[count];
				
				for(int i = 0; i< count; i++){
					// Grouped z entries are deltas counted from the record after the first entry,
					// so {4,2,3} reads records 5, 7 and 10; grouped x reads instead begin at the
					// first entry itself.
					if(i == 0) nindex = start + 1;
					else nindex = nindex + idx.elementAt(i);
					record.setRecordIndex(nindex);
					record.refresh(false);
					values[i] = (DbValue)record.getCell(col).clone();
					if(values[i] instanceof DbChar) 
						values[i] = format(values[i]);
				}
				return values;
			}
			else {
				Object [] values;
				int start = 0,count = idx.size();
				start = count == 0?0:idx.firstElement();

                // As on the x axis, the second entry is a record count in plain mode, so {4,3}
                // reads records 4 to 6.
                if(!bDHtml && count > 1)
                    count = idx.elementAt(1);

				values = new DbValue[count];

				if(!bDHtml) {
					for(int i = 0; i< count; i++) 
					{
						record.setRecordIndex(i + start);
						record.refresh(false);
						values[i] = (DbValue)record.getCell(col).clone();
						if(values[i] instanceof DbChar) 
							values[i] = format(values[i]);
						
					}
				}
				else {	
					for(int i = 0; i< count; i++){ 
						// In DHtml mode each entry is an absolute record index.
						record.setRecordIndex(idx.elementAt(i));
						record.refresh(false);
						values[i] = (DbValue)record.getCell(col).clone();
						if(values[i] instanceof DbChar) 
							values[i] = format(values[i]);
						
					}
				}
				return values;            
			}
		}
		else  
		{
			return loadColumnValues(col);
		}
	}

	/**
	 * Copies the section's record position and group level, and reads the leaf index from cell 0
	 * of its record. It creates a separate Record from the same model for the chart's reads.
	 * bFooter is true only for group and report footer panels, and branchIndex stays -1 unless the
	 * template has a BranchIdx property.
	 */
	public void setDSSection(DSSection section){
		recordIndex = section.recordIndex; // Record index reference at ResultData
		groupLevel = section.groupLevel;
		Record r = section.getRecord();
		groupList = r.getRecordModel().getGroupable();
		leafIndex = ((DbNumber)r.getCell(0)).intValue();
		record = r.getRecordModel().createRecord();
		bFooter = section.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL || section.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL;
		
	  Propertiable prop = section.getTemplate().getPropertyByName("BranchIdx");
	  if(prop != null){
		branchIndex  = ((Integer)prop.getNormalObject()).intValue();
	  }
	}
}
