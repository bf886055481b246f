/*
 * Footer panel of a report group that carries a group-by name and a group number as two extra
 * primitive properties, with ids 84 and 85. Values come in through setPrimUnit and setInt, or in
 * edit mode through the Group and GroupNumber properties made by setEditable and copied back by
 * toPrimitive. writePrim serializes both after the superclass's, and afterInit takes the group-by
 * name from the parent JetRptGroupPanel.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptGroupFooterPanel extends JetRptFooterPanel{
	private JetString groupText;
	public JetNumber groupNumber;
	/**
	 * Starts empty; both afterInit and a Group primitive overwrite it.
	 */
	private String groupBy="";
	public int iNGroupNumber;
	private boolean primPropLoaded=false;
	private Hashtable primProps=new Hashtable();
	// property name -> primitive property id
	private static Hashtable propIds=new Hashtable();
	
	static{
		propIds.put("Group",new Integer(84));
		propIds.put("GroupNumber",new Integer(85));
	}
	
	public void afterInit(){
		super.afterInit();
		// The parent must be a JetRptGroupPanel or the cast throws ClassCastException.
		groupBy=((JetRptGroupPanel)getParent()).sNGroupBy;
	}

	public JetRptGroupFooterPanel(){
		setObjectType(518);// GroupFooterPanel object type 0x206
		// Two more primitives, for Group and GroupNumber.
		primProSize+=2;
		style.setDefault(GROUPFOOTERPANEL_STL);
		// Makes sure a style list exists and holds the group footer style, inserting it at
		// position 0 when missing; a list that already has it is left as it is.
		if (style.getList()==null){
			Vector aVector=new Vector();
			aVector.add(GROUPFOOTERPANEL_STL);
			style.setList(aVector);
		}else{
			if (style.getList().contains(GROUPFOOTERPANEL_STL)==false){
				style.getList().insertElementAt(GROUPFOOTERPANEL_STL,0);
			}
		}
	}
	
	/**
	 * Only GroupNumber (85) is stored here, with no unit conversion; Group and any unknown name go
	 * on to super.setInt.
	 */
	public void setInt(final String sNName,final int iNValue,final int primFlag){
		boolean bNDirectly=false;
		int key=0;
		Integer integer=(Integer)propIds.get(sNName);
		if (integer!=null){
			key=integer.intValue();
		}else{
			super.setInt(sNName,iNValue,primFlag);
		}
		switch(key){
			case 85:{
				iNGroupNumber=iNValue;
				bNDirectly=true;
				break;
			}
		}
		if (!bNDirectly){
			super.setInt(sNName,iNValue,primFlag);
		}
	}

	/**
	 * Group (84) replaces groupBy; every other name goes on to super.setPrimUnit.
	 */
	public void setPrimUnit(final String sNName,final String sNData){
		boolean bNDirectly=false;
		int key=0;
		Integer integer=(Integer)propIds.get(sNName);
		if (integer!=null){
			key=integer.intValue();
		}else{
			super.setPrimUnit(sNName,sNData);
		}
		switch(key){
			case 84:{
				groupBy=sNData;
				bNDirectly=true;
				break;
			}
		}
		if (!bNDirectly){
			super.setPrimUnit(sNName,sNData);
		}
	}
	
	public String getInstancePrefix(){
		return "GroupFooterPanel";
	}
	
	/**
	 * Uses the same id scheme as the other writePrim override: an id already in the HashVector is
	 * reused, and a missing one takes iNMaxID and advances it. groupBy is written as a string and
	 * the group number as a unit value.
	 */
	public short writePrim(short iNMaxID,final HashVector aHashVector,final DataOutput aDataOutput)throws IOException{
		iNMaxID=super.writePrim(iNMaxID,aHashVector,aDataOutput);
		Short integer=(Short)aHashVector.get("Group");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("Group",integer);
		}
		WriterTool.writePrimString(integer,false,groupBy,null,aDataOutput);
		integer=(Short)aHashVector.get("GroupNumber");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("GroupNumber",integer);
		}
		WriterTool.writePrimUnit(integer,false,iNGroupNumber,null,aDataOutput,5);
		return iNMaxID;
	}
	
	/**
	 * Until this runs, groupNumber is null and toPrimitive does nothing.
	 */
	public void setEditable(){
		super.setEditable();
		groupText=new JetString(this,"Group");
		groupNumber=new JetNumber(this,"GroupNumber");
	}
	
	public int getGroupNumber(final JRObjectResult aJRObjectResult){
		return iNGroupNumber;
	}
	
	/**
	 * Built once from the superclass table plus ids 84 and 85, which must match propIds.
	 */
	public Hashtable getPrimProp(){
		if (!primPropLoaded){
			primPropLoaded=true;
			primProps=super.getPrimProp();
			primProps.put("Group",new Integer(84));
			primProps.put("GroupNumber",new Integer(85));
		}
		return primProps;
	}
	
	public String getPrefix(){
		return JResource.getLabel("GroupFooterPanel");
	}
	
	public String getGroup(final JRObjectResult aJRObjectResult){
		return groupBy;
	}
	 
	/**
	 * Copies the Group text into groupBy or the GroupNumber value into iNGroupNumber; names not in
	 * propIds go to super.toPrimitive.
	 */
	public void toPrimitive(final String sNName){
		if (groupNumber!=null){
			boolean bNDirectly=false;
			String sNName2=null;
			int key=0;
			Integer integer=(Integer)propIds.get(sNName);
			if (integer==null){
				super.toPrimitive(sNName);
				return;
			}
			key=integer.intValue();
			switch(key){
				case 84:{
					groupBy=groupText.get();
					bNDirectly=true;
					break;
				}
				case 85:{
					iNGroupNumber=groupNumber.get();
					bNDirectly=true;
					break;
				}
			}
			if (sNName2!=null){
				addPrimByF(sNName2,key);
			}
		}
	}
}
