/*
 * Static helpers that turn report objects into the sizing and grouping data the report designer
 * needs. makeColDesc finds a column description for a field, and getPreferredSize uses it together
 * with the font from getFont to size that field. getResourceEntity and getDisplayWidth look up the
 * data-source resource behind a field. getGroupOption and setGroupOption convert between a group
 * panel's flat property vectors and a GroupOption holding sort, top-N and specified-range
 * settings, and both use the same vector layout. The only shared state that changes is the cached
 * summary-function class.
 */
package jet.report.ide;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.formula.DataType;
import jet.formula.DataTypeDef;
import jet.groupengine.GroupModel;
import jet.groupengine.RangGroupBreaker;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.universe.JetUResourceEntity;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class RptObjectTools {
	
	/**
	 * Lower bound for the width that getPreferredSize computes; it is applied before clipping to
	 * the section.
	 */
	static private int minFieldWidth = 60;
	
	/**
	 * Caps the column-based width only when the field is not auto-fit, and is the width used when
	 * measuring the text throws.
	 */
	static private int maxFieldWidth =  160;
	
	/**
	 * Summary-function class, loaded on first use by makeColDesc and reused after that.
	 */
	static private Class sumaryFuncsClass = null;

	/**
	 * Chooses the description by field kind. A cross-tab aggregate field uses its function's
	 * return type, another database field asks its data source for the column, a system field uses
	 * its field type, and a parameter field asks for the parameter name. Other objects, or a
	 * missing data source, give null, except aggregate fields, which fall back to a default
	 * description.
	 */
	static public DbColDesc makeColDesc(JetRptObject selObj){
		DbColDesc colDesc = null;
		if (selObj instanceof JetRptDBField) {
			JetString colName = (JetString) selObj.nameToProperty("ColumnName");
			
			if(selObj instanceof JetRptCTAggField){
				// The aggregate field is matched to the sibling JetRptCTAggInfo with the same
				// index, and the search stops at the first match.
				int aggIndex = ((JetRptCTAggField)selObj).index.get();
				
				JetRptCTCrossTab ct = (JetRptCTCrossTab)(JetRptDataContainer)selObj.getParent();
				
				JetRptCTAggInfo aggInfo = null;
				
				if(ct != null){
					Object[] objs = ct.getChildren().toArray();
					
					for(int i=0;aggInfo == null && i<objs.length;i++){
						if(objs[i] instanceof JetRptCTAggInfo){
							if(((JetRptCTAggInfo)objs[i]).index.get() == aggIndex)
								aggInfo = (JetRptCTAggInfo)objs[i];
						}
					}
					
					if(aggInfo != null){
						JetRptDataSource dataSrc = ((JetRptCTAggField)selObj).dataSource.get();
						
						if (dataSrc != null) {
							try{
								
								String aggFunc = aggInfo.aggFunc.get();
								
								// Each public method with the function's name is examined, so when
								// there are overloads the last one listed decides the result.
								Method[] methods = (sumaryFuncsClass == null ? (sumaryFuncsClass = classForName("jet.formula.SumaryFuncs")) : sumaryFuncsClass).getMethods();
								
								for(int i=0;i<methods.length;i++){
									
									if(methods[i].getName().equals(aggFunc)&&Modifier.isPublic(methods[i].getModifiers())){
										try {
											int type = DataTypeDef.ClassToDataType(methods[i].getReturnType());
											
											// When the return type maps to 0, the description
											// comes instead from the data source's type for the
											// aggregated field.
											if(type == 0)
											    colDesc = dataSrc.getSQLType(aggInfo.field.get());
											else{
												// widen the summary function's result type
												if(type == 33)
											    	type = 2;
												else if(type == 34)
													type = 8;
												colDesc = DataType.toDbColDesc(type,-1,-1);
											}
										}catch (Exception exc) {
										}
									}
								}
							}catch(Throwable e){
								// Any failure, including the NoClassDefFoundError from
								// classForName, drops a partial result so that the default below
								// is used.
								colDesc = null;
							}
						}
					}
					
					
					
				}
				
				// Used when the parent, the matching aggregate info, the data source or the
				// summary method yields nothing.
				if(colDesc == null){
					colDesc =   new DbColDesc(colName.get(), 8, 20, 3, 2)    ;
				}
			}else {
			
				JetRptDataSourceProperty dataSourceProp = (JetRptDataSourceProperty) selObj.
						nameToProperty("DataSource");
				// An explicit DataSource property wins; otherwise the report data source the
				// object inherits is used.
				JetRptDataSource dataSrc = dataSourceProp.get() == null ? selObj.getRptDataSource() : dataSourceProp.get();
				if (dataSrc != null) {
					colDesc = dataSrc.getSQLType(colName.get());
				}
			}
		}
		else if (selObj instanceof JetRptSystemField) {
			colDesc = JetRptSystemField.getColDescForType(((JetRptSystemField) selObj).
									  fieldType.intValue());

		}
		else if (selObj instanceof JetRptParameterField) {
			JetRptDataSourceProperty dataSourceProp = (JetRptDataSourceProperty) selObj.
					nameToProperty("DataSource");
			JetRptDataSource dataSrc = dataSourceProp.get() == null ? selObj.getRptDataSource() : dataSourceProp.get();
			if (dataSrc != null) {
				colDesc = dataSrc.getSQLType( (selObj.nameToProperty("Parameter").toString()));

			}
		}
		
		return colDesc;
	}
	
	static public Font getFont(PropertySetable ps){
		return getFont(ps,Unit.getResolution());
	}
	
    /**
     * Converts the FontSize from report units to pixels at the given resolution. Returns null if
     * any of the FontFace, FontSize, Bold or Italic properties is missing.
     */
    static public Font getFont(PropertySetable ps,int dpi) {
        Font prefSize = null;

        Propertiable FontName = ps.getPropertyByName("FontFace");
        Propertiable FontSize = ps.getPropertyByName("FontSize");
        Propertiable isBold = ps.getPropertyByName("Bold");
        Propertiable isItalic = ps.getPropertyByName("Italic");

        if (FontName != null && FontSize != null && isBold != null &&
            isItalic != null) {
            int nFlag = Font.PLAIN;
            if((Boolean)isBold.getObject())
                nFlag |= Font.BOLD;
            if((Boolean)isItalic.getObject())
                nFlag |= Font.ITALIC;

            prefSize = FontSets.getFont((String)FontName.getObject(), nFlag,
                                        Unit.convertUnitToPixel(((Number)
                    FontSize.getObject()).intValue(), dpi));
        }
        return prefSize;
    }
	
    /**
     * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError.
     */
    static private Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
    
	/**
	 * With no usable column type, the width is the text width plus two 'M' widths. Otherwise it is
	 * the larger of the current width and (precision + scale) M widths, capped at maxFieldWidth
	 * unless the field auto-fits. The width is then raised to minFieldWidth and clipped at the
	 * section's right edge, so it can end up below 60. Example: an M width of 10, precision 10,
	 * scale 2 and width 50 give 120, which stays 120. With section width 500 and x 420 it becomes
	 * 80.
	 */
	static public Dimension getPreferredSize(JetRptField selObj){
		
		Font prefFont = RptObjectTools.getFont(selObj);
		
		FontMetrics fm = 
			Toolkit.getDefaultToolkit().getFontMetrics(
			prefFont);
		
	
		
		int prefWidth = 0, prefHeight = 0, Mwidth = 0;


		Mwidth = fm.charWidth('M');
		
		boolean autoWidth = selObj.autoFit.get();

		int w = -1;

		DbColDesc col = RptObjectTools.makeColDesc(selObj);

		if (col == null || col.sqlType == -1) {
			try {
				w = fm.stringWidth(selObj.nameToProperty("Text").toString()) +
					Mwidth * 2;
			}
			catch (Exception ex) {
				w = maxFieldWidth;
			}
		}
		else {
			w = Math.max(selObj.width.get(),
						 (col.getPrecision() + col.getScale()) * Mwidth);
			if (!autoWidth)w = Math.min(w, maxFieldWidth);
		}
		
		prefWidth =  Math.max(minFieldWidth,w);
		
		JetRptDataContainer section = (JetRptDataContainer)selObj.getParent();
		
		// walk up to the enclosing section
		for(;section != null && !(section instanceof JetRptSection);section = (JetRptDataContainer)section.getParent());
		
		if(section != null)
			prefWidth = Math.min(section.width.get()-selObj.x.get(), prefWidth);
		
        // Height is one line plus an extra descent, and never less than the field's current
        // height.
        prefHeight =  Math.max(fm.getHeight() + fm.getDescent(),
                                       selObj.height.get());
        
		return new Dimension(prefWidth,prefHeight);
	}    
	
	/**
	 * Resolves a database field's column name or a parameter field's parameter name. An object
	 * with no DataSource property, any other field kind, or a missing data source gives null.
	 */
	static public JetUResourceEntity getResourceEntity(JetRptObject selObj){
		JetUResourceEntity res = null;
		JetRptDataSourceProperty dataSrcProp = (JetRptDataSourceProperty) selObj.
				nameToProperty("DataSource");
		if (dataSrcProp != null) {
			JetRptDataSource dataSrc = dataSrcProp.get() == null ? selObj.getRptDataSource() : dataSrcProp.get();
			if (selObj instanceof JetRptDBField) {
				JetString colName = (JetString) selObj.nameToProperty("ColumnName");
				res = dataSrc == null ? null : dataSrc.getResourceByName(colName.get());
			}
			else if(selObj instanceof JetRptParameterField){
				res = dataSrc == null ? null : dataSrc.getResourceByName((selObj.nameToProperty("Parameter").toString()));
			}
		}
		
		return res;
	}
	
	/**
	 * groupType 1 adds an advanced sort option and 2 adds a specified-range option. Any other
	 * value keeps only group-by, order, branch name and special function.
	 */
	static public GroupOption getGroupOption(JetRptGroupPanel p){
		GroupOption result = new GroupOption(p.groupBy.toUnitString(),
												GroupModel.getOrderForString(p.
					groupOrder.get()));
		
		if(p instanceof JetRptParallelGroupPanel){
			result.setBranchName(((JetRptParallelGroupPanel)p).branchName.get());
		}
		
		result.setSpecialFunction(p.specFunc.get());
		
		int groupType = p.groupType.get();
		
		if(groupType ==  1 ){
			AdvanceOption advanceSortOp = new AdvanceOption();
			
			if(p.needTopN.get()){
				advanceSortOp.needTopN = true;
				advanceSortOp.topN = p.topN.get();
				// A top-N parameter is recorded only when the linked object name is not blank.
				if(p.topN.getChangeByObjectName()!=null && 
						p.topN.getChangeByObjectName().trim().length()!=0){
					advanceSortOp.useParameterforTopN = p.topN.canChangeByOthers();
					advanceSortOp.parameterNameforTopN = p.topN.getChangeByObjectName();
				}
			}
			
			if(p.keepOthers.get()){
				advanceSortOp.keepOther = true;
				advanceSortOp.otherName = p.othersName.get();
			}
			
			Vector sortBys = p.sortBy.get() ;
			Vector sortOrders = p.sortOrder.get() ;
			
			Vector branchs = p.branch.get();
			
			int sortCount = sortBys.size();
			
			Vector sortOps = new Vector(sortCount);
			
			for(int i=0;i<sortCount;i++){
				String sort = (String)sortBys.elementAt(i);
				String order = (String)sortOrders.elementAt(i);
				String branch = null;
				// The branch vector may be shorter than sortBy; the missing entries become null
				// branches.
				if(i<branchs.size())
					branch = (String)branchs.elementAt(i);
				sortOps.addElement(new SortOption(sort,GroupModel.getOrderForString(order),
						branch));
			}
			
			advanceSortOp.setSortOptions(sortOps);
			result.setAdvanceSortOption(advanceSortOp);
		}else if(groupType == 2){
			
			SpecifiedOption specifiedOp = new SpecifiedOption();
			
			specifiedOp.includeOther = p.keepOthers.get();
			specifiedOp.othersName = p.othersName.get();
			
			Vector names = p.specNames.get();
			
			Vector operators = p.specOperators.get();
			
			Vector operands = p.specOprands.get();
			
			Vector opNum = p.specOpNum.get();
			
			int descCount = names.size();
			
			int firstIndex = 0;
			
			Vector descs = new Vector(descCount);
			
			// Operands are stored flat, and specOpNum holds each group's count as a string. With
			// counts "2","1" and operands a, b, c, the first group gets a and b and the second
			// gets c, because firstIndex advances by each count.
			for(int i=0;i<descCount;i++){
				String name = (String)names.elementAt(i);
				int op = RangGroupBreaker.getOperatorByName((String)operators.elementAt(i));
				int count = Integer.parseInt((String)opNum.elementAt(i));
				
				Vector orands = new Vector(count);
				for(int j=0;j<count;j++)
					orands.addElement(operands.elementAt(firstIndex+j));
				descs.addElement(new SpecifiedDesc(name,op,orands));
				firstIndex += count;
			}
			
			specifiedOp.setSpecifiedDescs(descs);
			
			result.setSpecifiedOption(specifiedOp);
		}
		
		return result;
	}
	
	/**
	 * Resets every sort, top-N, specified-range and others setting first, so values left over from
	 * another group type do not remain. A specified option takes precedence over an advanced sort
	 * option.
	 */
	static public void setGroupOption(JetRptGroupPanel p,GroupOption option){
		
		p.groupBy.set(option.sortBy);
		p.groupOrder.set(GroupModel.getStringForOrder(option.sortOrder));
		p.specFunc.set(option.getSpecialFunction());
		
		//clear 
		p.sortBy.clear();
		p.sortOrder.clear();
		p.branch.clear();
		p.needTopN.set(false);
		p.topN.set(-1);
		p.topN.setChangeByObject(null);
		
		p.specNames.clear();
		p.specOperators.clear();
		p.specOprands.clear();
		p.specOpNum.clear();
		
		p.keepOthers.set(false);
		p.othersName.set("Others");
		
		if(option.isSpecified()){
			SpecifiedOption specifiedOp = option.getSpecifiedOption();
			
			p.keepOthers.set(specifiedOp.includeOther);
			p.othersName.set(specifiedOp.othersName);
			
			Vector specDesc = specifiedOp.getSpecifiedDescs();
			
			for(int i=0;i<specDesc.size();i++){
				SpecifiedDesc desc = (SpecifiedDesc)specDesc.elementAt(i);
				p.specNames.add(desc.getGroupName());
				p.specOperators.add(RangGroupBreaker.getPresentationName(desc.getOperator()));
				
				Vector operands = desc.getOprands();
				
				int count = operands.size();
				for(int j=0;j<count;j++)
					p.specOprands.add(operands.elementAt(j).toString());
				p.specOpNum.add(Integer.toString(count));
			}
			
			p.groupType.set(2);
			
		}else{
			AdvanceOption advOp = option.getAdvanceSortOption();
			if(advOp != null){
				if(advOp.needTopN){
					p.needTopN.set(true);
					// When a parameter name is given, only the linked object is set, and topN
					// keeps the -1 written during the reset.
					if(advOp.parameterNameforTopN == null || "".equals(advOp.parameterNameforTopN)){
						p.topN.set(advOp.topN);
					}else{
						p.topN.setChangeByObject(advOp.parameterNameforTopN);
					}
				}else{
					p.needTopN.set(false);
					p.topN.set(-1);
					p.topN.setChangeByObject(null);
				}
				
				if(advOp.keepOther){
					p.keepOthers.set(true);
					p.othersName.set(advOp.otherName);
				}
				
				Vector opts = advOp.getSortOptions();
				
				for(int i=0;i<opts.size();i++){
					SortOption op = (SortOption)opts.elementAt(i);
					p.sortBy.add(op.sortBy);
					p.sortOrder.add(GroupModel.getStringForOrder(op.sortOrder));
					p.branch.add(op.branch);
				}
				
				p.groupType.set(1);
			}else{
				p.groupType.set(0);
				p.needTopN.set(false);
				p.topN.set(-1);
				p.topN.setChangeByObject(null);
			}
		}
	}
	
	/**
	 * Returns the entity's display width when it is positive, and 0 otherwise, including when no
	 * entity is found.
	 */
	static public int getDisplayWidth(JetRptObject selObj) {
		int result = 0;
		JetUResourceEntity entity = RptObjectTools.getResourceEntity(selObj);
        if (entity != null) {
            if (entity.displaywidth.get() > 0)
                result = entity.displaywidth.get();
        }

        return result;
    }
}
