/*
 * Base for report objects placed by attaching their top and bottom to sections, with the
 * X/Y/Width/Height geometry taken out of the editable Geometry group. Attachment targets and
 * offsets arrive as primitive properties through setPrimUnit and setInt, which use the ids 73–78
 * in propIds. In edit mode they come instead from the reference and unit properties made by
 * setEditable, which toPrimitive copies back. afterInit resolves both targets and then registers
 * this object's top and bottom JetRptBodyObject with those sections, and setParent re-registers or
 * unlinks them when the parent changes. writePrim serializes the six attachment properties after
 * the superclass's.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public abstract class JetRptGeometryObject extends JRObjectTemplate implements PainterConstants{
	/**
	 * Section the bottom edge is attached to: set by name in setPrimUnit, or taken from the
	 * BottomAttach reference in afterInit in edit mode. It is cast to JetRptSection when the body
	 * objects are registered.
	 */
	public Object oNBottomAttach;
	public Object oNTopAttach;
	/**
	 * Attachment offsets as primitive values: setInt stores them after Unit.upgrade, toPrimitive
	 * stores them after Unit.convertPixelToUnit, and writePrim writes them out.
	 */
	public int iNTopAttachPosX;
	public int iNTopAttachPosY;
	public int iNBottomAttachPosX;
	public int iNBottomAttachPosY;
	/**
	 * Makes getPrimProp build primProps only on its first call.
	 */
	private boolean primPropLoaded=false;
	private Hashtable primProps=new Hashtable();
	/**
	 * Set by setEditable; it decides whether afterInit resolves attachments from names saved by
	 * setTempName or from the editable reference properties.
	 */
	private boolean editable=false;
	// property name -> primitive property id
	private static Hashtable propIds=new Hashtable();
	/**
	 * Filled by setTempName and used only in afterInit outside edit mode.
	 */
	private boolean hasTopAttachName=false;
	private boolean hasBottomAttachName=false;
	private String topAttachName;
	private String bottomAttachName;
	/**
	 * Proxies this object adds to the attached sections; created once in the constructor and never
	 * replaced.
	 */
	private JetRptBodyObject bottomBodyObject;
	private JetRptBodyObject topBodyObject;
	/**
	 * Excel column and row of each attachment, all starting at -1.
	 */
	public JetNumber tAttachC;
	public JetNumber tAttachR;
	public JetNumber bAttachC;
	public JetNumber bAttachR;
	/**
	 * Edit-mode properties that stay null until setEditable runs; toPrimitive tests
	 * bottomAttachPosY for null to tell whether edit mode is on.
	 */
	public JetQualifyReference topAttach;
	public JetQualifyReference bottomAttach;
	public JetNumber topAttachPosX;
	public JetNumber topAttachPosY;
	public JetNumber bottomAttachPosX;
	public JetNumber bottomAttachPosY;
	
	static{
		// These ids must match the switch cases below and the entries added in getPrimProp.
		propIds.put("TopAttach",new Integer(73));
		propIds.put("BottomAttach",new Integer(74));
		propIds.put("TopAttachPosX",new Integer(75));
		propIds.put("TopAttachPosY",new Integer(76));
		propIds.put("BottomAttachPosX",new Integer(77));
		propIds.put("BottomAttachPosY",new Integer(78));
	}
	
	public int getTopAttachPosX(final JRObjectResult aJRObjectResult){
		return iNTopAttachPosX;
	}
	
	/**
	 * Adds the bottom body object to the bottom section and the top body object to the top
	 * section, skipping a side whose attachment is null. Both attachments must be JetRptSection
	 * instances or the cast throws ClassCastException.
	 */
	private void getNamingKey(){
		JetRptSection jetRptSection=(JetRptSection)oNBottomAttach;
		if (jetRptSection!=null){
			jetRptSection.addBottomBodyObject(getBottomBodyObject());
		}
		jetRptSection=(JetRptSection)oNTopAttach;
		if (jetRptSection!=null){
			jetRptSection.addTopBodyObject(getTopBodyObject());
		}
	}
	
	public Object getBottomAttach(final JRObjectResult aJRObjectResult){
		return oNBottomAttach;
	}

	public void afterInit(){
		super.afterInit();
		// Outside edit mode each saved name goes through setPrimUnit, which turns it into an
		// object with nameToObj.
		if(!editable){
			if (hasTopAttachName){
				setPrimUnit("TopAttach",topAttachName);
			}
			if (hasBottomAttachName){
				setPrimUnit("BottomAttach",bottomAttachName);
			}
		}
		Enumeration containable=getProperties().elements();
		while (containable.hasMoreElements()){
			JetProperty property=(JetProperty) containable.nextElement();
			// Every property, including those the superclass adds, is locked against change by
			// other objects.
			property.setCanChangeByOthers(false);
			// In edit mode the TopAttach and BottomAttach references already hold the target
			// objects.
			if (editable && property instanceof JetReference){
				if (((JetReference)property).getPropName().equals("TopAttach")){
					oNTopAttach=((JetReference)property).getObject();
				}else if (((JetReference)property).getPropName().equals("BottomAttach")){
					oNBottomAttach=((JetReference)property).getObject();
				}
			}
		}
		// Runs last so both attachment fields are final before the body objects are registered.
		getNamingKey();
	}

	public JetRptGeometryObject(){
		bottomBodyObject=new JetRptBodyObject(this);
		topBodyObject=new JetRptBodyObject(this);
		tAttachC=new JetNumber(this,"TopAttachCol",-1);
		tAttachR=new JetNumber(this,"TopAttachRow",-1);
		bAttachC=new JetNumber(this,"BottomAttachCol",-1);
		bAttachR=new JetNumber(this,"BottomAttachRow",-1);
		setObjectType(16);
		// Adds six to the primitive count for the six attachment properties written in writePrim.
		primProSize+=6;
		// Excel placement uses the attachment column and row instead of the generic ColumnIndex
		// and RowIndex.
		removePropertyFromGroup("Others","TOCAnchor");
		removePropertyFromGroup("Excel","ColumnIndex");
		removePropertyFromGroup("Excel","RowIndex");
		addPropertyToGroup("TopAttachCol","Excel");
		addPropertyToGroup("TopAttachRow","Excel");
		addPropertyToGroup("BottomAttachCol","Excel");
		addPropertyToGroup("BottomAttachRow","Excel");
		tAttachC.setCanChangeByOthers(false);
		tAttachR.setCanChangeByOthers(false);
		bAttachC.setCanChangeByOthers(false);
		bAttachR.setCanChangeByOthers(false);
	}
	
	/**
	 * Acts only when a current parent is being replaced and both attachments are set: a null new
	 * parent unlinks the body objects, and any other parent re-registers them. super.setParent
	 * runs afterwards, so getParent() still returns the old parent during this check.
	 */
	public void setParent(final JetContainable oNParent){
		if (getParent()!=null){
			if(oNBottomAttach!=null && oNTopAttach!=null){
				if (oNParent==null){
					unlinkBodyObjects();
				}else{
					getNamingKey();
				}
			}
		}
		super.setParent(oNParent);
	}
	
	/**
	 * Ids 75–78 are stored in this object after Unit.upgrade with primFlag. TopAttach and
	 * BottomAttach (73, 74) match no case, so like any name missing from propIds they go on to
	 * super.setInt.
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
		// For example, "TopAttachPosY" maps to 76, so iNTopAttachPosY gets the upgraded value.
		switch(key){
			case 75:{
				iNTopAttachPosX=iNValue;
				iNTopAttachPosX=Unit.upgrade(iNTopAttachPosX,primFlag,false);
				bNDirectly=true;
				break;
			}
			case 76:{
				iNTopAttachPosY=iNValue;
				iNTopAttachPosY=Unit.upgrade(iNTopAttachPosY,primFlag,false);
				bNDirectly=true;
				break;
			}
			case 77:{
				iNBottomAttachPosX=iNValue;
				iNBottomAttachPosX=Unit.upgrade(iNBottomAttachPosX,primFlag,false);
				bNDirectly=true;
				break;
			}
			case 78:{
				iNBottomAttachPosY=iNValue;
				iNBottomAttachPosY=Unit.upgrade(iNBottomAttachPosY,primFlag,false);
				bNDirectly=true;
				break;
			}
		}
		if (!bNDirectly){
			super.setInt(sNName,iNValue,primFlag);
		}
	}
	
	/**
	 * TopAttach and BottomAttach values are instance names that nameToObj turns into the
	 * attachment fields. Any other name goes on to super.setPrimUnit.
	 */
	public void setPrimUnit(final String sNName,final String sNValue){
		boolean bNDirectly=false;
		int key=0;
		Integer integer=(Integer)propIds.get(sNName);
		if (integer!=null){
			key=integer.intValue();
		}else{
			super.setPrimUnit(sNName,sNValue);
		}
		switch(key){
			case 73:{
				oNTopAttach=nameToObj(sNValue);
				bNDirectly=true;
				break;
			}
			case 74:{
				oNBottomAttach=nameToObj(sNValue);
				bNDirectly=true;
				break;
			}
		}
		if (!bNDirectly){
			super.setPrimUnit(sNName,sNValue);
		}
	}
	
	/**
	 * Each name's short id is looked up in the shared HashVector; when it is missing, the id takes
	 * iNMaxID and the counter advances, so the first object written fixes the ids for later ones.
	 * For example, if super returns 10 and none of the six names is present, they get ids 10–15
	 * and 16 is returned.
	 */
	public short writePrim(short iNMaxID,final HashVector aHashVector,final DataOutput aDataOutput)throws IOException{
		iNMaxID=super.writePrim(iNMaxID,aHashVector,aDataOutput);
		Short integer=(Short)aHashVector.get("TopAttach");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("TopAttach",integer);
		}
		// The attach references are sent through WriterTool.writePrimIgnore, which is given no
		// attachment value.
		WriterTool.writePrimIgnore(aDataOutput);
		integer=(Short)aHashVector.get("BottomAttach");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("BottomAttach",integer);
		}
		WriterTool.writePrimIgnore(aDataOutput);
		integer=(Short)aHashVector.get("TopAttachPosX");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("TopAttachPosX",integer);
		}
		WriterTool.writePrimUnit(integer,false,iNTopAttachPosX,null,aDataOutput,4);
		integer=(Short)aHashVector.get("TopAttachPosY");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("TopAttachPosY",integer);
		}
		WriterTool.writePrimUnit(integer,false,iNTopAttachPosY,null,aDataOutput,4);
		integer=(Short)aHashVector.get("BottomAttachPosX");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("BottomAttachPosX",integer);
		}
		WriterTool.writePrimUnit(integer,false,iNBottomAttachPosX,null,aDataOutput,4);
		integer=(Short)aHashVector.get("BottomAttachPosY");
		if (integer==null){
			integer=new Short(iNMaxID++);
			aHashVector.put("BottomAttachPosY",integer);
		}
		WriterTool.writePrimUnit(integer,false,iNBottomAttachPosY,null,aDataOutput,4);
		return iNMaxID;
	}
	
	/**
	 * Turns on edit mode: it creates the attachment properties, takes X/Y/Width/Height out of the
	 * Geometry group and sets their edit flag to 0, puts the four offsets there instead, and locks
	 * every property against change by other objects.
	 */
	public void setEditable(){
		super.setEditable();
		editable=true;
		topAttach=new JetQualifyReference(this,"TopAttach");
		bottomAttach=new JetQualifyReference(this,"BottomAttach");
		topAttachPosX=new JetUnitNumber(this,"TopAttachPosX");
		topAttachPosY=new JetUnitNumber(this,"TopAttachPosY");
		bottomAttachPosX=new JetUnitNumber(this,"BottomAttachPosX");
		bottomAttachPosY=new JetUnitNumber(this,"BottomAttachPosY");
		removePropertyFromGroup("Others","Suppressed");
		removePropertyFromGroup("Geometry","X");
		removePropertyFromGroup("Geometry","Y");
		removePropertyFromGroup("Geometry","Width");
		removePropertyFromGroup("Geometry","Height");
		x.setEditFlag(0);
		y.setEditFlag(0);
		width.setEditFlag(0);
		height.setEditFlag(0);
		addPropertyToGroup("TopAttachPosX","Geometry");
		addPropertyToGroup("TopAttachPosY","Geometry");
		addPropertyToGroup("BottomAttachPosX","Geometry");
		addPropertyToGroup("BottomAttachPosY","Geometry");
		Enumeration containable=getProperties().elements();
		while (containable.hasMoreElements()){
			((JetProperty)containable.nextElement()).setCanChangeByOthers(false);
		}
	}
	
	/**
	 * Keeps only the TopAttach and BottomAttach instance names and ignores any other matrix name;
	 * afterInit resolves them later.
	 */
	public void setTempName(final String sNMatrixName,final String sNInstanceName){
		if (sNMatrixName.equals("TopAttach")){
			hasTopAttachName=true;
			topAttachName=sNInstanceName;
		}else if (sNMatrixName.equals("BottomAttach")){
			hasBottomAttachName=true;
			bottomAttachName=sNInstanceName;
		}
	}
	
	public int getBottomAttachPosY(final JRObjectResult aJRObjectResult){
		return iNBottomAttachPosY;
	}
	
	/**
	 * On the first call it adds ids 73–78, which must match propIds, to the table returned by
	 * super.getPrimProp(); later calls return that same table.
	 */
	public Hashtable getPrimProp(){
		if (!primPropLoaded){
			primPropLoaded=true;
			primProps=super.getPrimProp();
			primProps.put("TopAttach",new Integer(73));
			primProps.put("BottomAttach",new Integer(74));
			primProps.put("TopAttachPosX",new Integer(75));
			primProps.put("TopAttachPosY",new Integer(76));
			primProps.put("BottomAttachPosX",new Integer(77));
			primProps.put("BottomAttachPosY",new Integer(78));
		}
		return primProps;
	}
	
	public Object getTopAttach(final JRObjectResult aJRObjectResult){
		return oNTopAttach;
	}
	
	public JetRptBodyObject getBottomBodyObject(){
		return bottomBodyObject;
	}
	
	public int getTopAttachPosY(final JRObjectResult aJRObjectResult){
		return iNTopAttachPosY;
	}
	
	public JetRptBodyObject getTopBodyObject(){
		return topBodyObject;
	}
	
	public int getBottomAttachPosX(final JRObjectResult aJRObjectResult){
		return iNBottomAttachPosX;
	}
	
	/**
	 * Removes each body object from the section that is its parent, skipping one with no parent;
	 * that parent must be a JetRptSection.
	 */
	private void unlinkBodyObjects(){
		if (bottomBodyObject!=null && bottomBodyObject.getParent()!=null){
			((JetRptSection)bottomBodyObject.getParent()).removeBottomBodyObject(bottomBodyObject);
		}
		if (topBodyObject!=null && topBodyObject.getParent()!=null){
			((JetRptSection)topBodyObject.getParent()).removeTopBodyObject(topBodyObject);
		}
	}
	
	/**
	 * Copies one editable property back into its primitive field, and does nothing before
	 * setEditable has created the properties. Offsets go through Unit.convertPixelToUnit. Names
	 * not in propIds go to super.toPrimitive, and TopAttach and BottomAttach match no case, so
	 * they change nothing here.
	 */
	public void toPrimitive(final String sNName){
		if (bottomAttachPosY!=null){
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
				case 75:{
					iNTopAttachPosX=topAttachPosX.get();
					iNTopAttachPosX=Unit.convertPixelToUnit(iNTopAttachPosX);
					bNDirectly=true;
					break;
				}
				case 76:{
					iNTopAttachPosY=topAttachPosY.get();
					iNTopAttachPosY=Unit.convertPixelToUnit(iNTopAttachPosY);
					bNDirectly=true;
					break;
				}
				case 77:{
					iNBottomAttachPosX=bottomAttachPosX.get();
					iNBottomAttachPosX=Unit.convertPixelToUnit(iNBottomAttachPosX);
					bNDirectly=true;
					break;
				}
				case 78:{
					iNBottomAttachPosY=bottomAttachPosY.get();
					iNBottomAttachPosY=Unit.convertPixelToUnit(iNBottomAttachPosY);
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
