/*
 * Represents one named style in a tree of styles, holding either a table of string property values
 * read by apply(JRObjectTemplate) or live JetProperty objects copied from a source report object
 * by transProperties. The static getStyleList picks, from a JetUStyleGroup, the style names whose
 * type fits a given report object, and styleTypes maps a style type to the image type that
 * getImgType returns. A style is applied in one of two ways. apply(JRObjectTemplate) parses the
 * string table into a template's properties and primitive properties, while apply(DoAction,
 * JetObject) records the changes as a PropertyAtomicDoAction. dupStyle rebuilds a copy through a
 * fresh object of the same type, and deleteStyle detaches the node from its parent group.
 */
package jet.universe;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.export.xml.XMLToObject;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.util.HashVector;

/**
 * <p>The style node.</p>
 *
 */
public class JetUStyleNode extends JetUTreeNode implements JetUStyle {

	/**
	 * Name, type and description are properties of this node under the keys StyleName, StyleType
	 * and Description. apply(JRObjectTemplate) strips these keys before copying, so they never
	 * reach the target.
	 */
	public JetString stlName = new JetString(this,"StyleName");
	public JetString stlType = new JetString(this,"StyleType");
	public JetString des = new JetString(this,"Description");
	/**
	 * Built lazily by getObjectInfo and left out of serialization.
	 */
	transient ObjectInfo objectInfo = null;
	/**
	 * The report object the style was taken from; it stays null when a node is built by the other
	 * two constructors.
	 */
	JetObject srcObject = null;
	/**
	 * String values keyed by property name, set only by the Hashtable constructor and null
	 * otherwise. apply(JRObjectTemplate) both reads this table and removes entries from it.
	 */
	private java.util.Hashtable objProperties = null;
	private static JRLogger logger;

	// the logger is looked up again by every constructor
	{
		logger = (JRLogger)JRLogger.getLogger(JetUStyleNode.class.getName());
	}

	/**
	 * Maps a style type to the image type that getImgType returns. Several style types share one
	 * value: MediaField, CTAggField and CTDBField all give DBField, and the DataObject panels
	 * reuse the plain panel values.
	 */
	public static Hashtable styleTypes = new Hashtable();
	static{
		styleTypes.put("ArcShape","ArcShape");
		styleTypes.put("Box","Box");
		styleTypes.put("Line","Line");
		styleTypes.put("OvalShape","OvalShape");
		styleTypes.put("RoundBoxShape","RoundBoxShape");
		styleTypes.put("Label","Label");
		styleTypes.put("DBField","DBField");
		styleTypes.put("MediaField","DBField");
		styleTypes.put("Image","Image");
		styleTypes.put("Text","Text");
		styleTypes.put("ChartPlatform","Chart");
		styleTypes.put("ReportHeaderPanel","rptheader");
		styleTypes.put("PageHeaderPanel","pageheader");
		styleTypes.put("DetailPanel","detail");
		styleTypes.put("PageFooterPanel","pagefooter");
		styleTypes.put("ReportFooterPanel", "rptfooter");
		styleTypes.put("Subreport", "subreport");
		styleTypes.put("SpecialField", "");
		styleTypes.put("GroupHeaderPanel", "grpheader");
		styleTypes.put("GroupFooterPanel", "grpfooter");
		styleTypes.put("CTCrossTab", "CrossTab");
                styleTypes.put("CTAggField","DBField");
                styleTypes.put("CTDBField","DBField");
		styleTypes.put("CTTextField","Label");
                styleTypes.put("ParameterField","Parameter");
                styleTypes.put("DataObject","DataObject");
                styleTypes.put("DataObjectHeaderPanel","rptheader");
                styleTypes.put("DataObjectFooterPanel","rptfooter");
                styleTypes.put("DataObjectDetailPanel", "detail");
                styleTypes.put("DataObjectGroupFooterPanel", "grpfooter");
                styleTypes.put("DataObjectGroupHeaderPanel", "grpheader");
                styleTypes.put("Table", "Table");
                styleTypes.put("Column", "Column");
                styleTypes.put("Map", "Map");
                styleTypes.put("MapDBField", "JetRptMapDBField");
                styleTypes.put("MapTextField", "JetRptMapTextField");
	}

	/**
	 * Returns a fresh Vector of the style names in the group whose style type fits the object's
	 * type. An object type with no case gives the single entry None, while a matching case with no
	 * styles gives an empty list.
	 */
	public static Vector getStyleList(JRObjectTemplate obupdate, JetUStyleGroup styles) {
		Vector stlList = new Vector();
		switch (obupdate.getObjectType()) {
		case JRObjectTemplate.DBFIELD:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DBFIELD_STL));
			break;
		case JRObjectTemplate.TEXTFIELD:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.LABEL_STL));
			break;
		case JRObjectTemplate.TEXTOBJECT:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.TEXT_STL));
			break;
		case JRObjectTemplate.PICTURE:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.IMAGE_STL));
			break;
		case JRObjectTemplate.MEDIAFIELD:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.MEDIAFIELD_STL));
			break;
		case JRObjectTemplate.BOX:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.BOX_STL));
			break;
		case JRObjectTemplate.LINE:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.LINE_STL));
			break;
		case JRObjectTemplate.ARCSHAPE:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.ARCSHAPE_STL));
			break;
		case JRObjectTemplate.OVALSHAPE:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.OVALSHAPE_STL));
			break;
		case JRObjectTemplate.ROUNDBOXSHAPE:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.ROUNDBOXSHAPE_STL));
			break;
		case JRObjectTemplate.SYSTEMFIELD:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.SPECIALFIELD_STL));
			break;
		case JRObjectTemplate.PARAMETERFIELD:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.PARAMETERFIELD_STL));
			break;
		case JRObjectTemplate.SUB_REPORT:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.SUBREPORT_STL));
			break;
		case JRObjectTemplate.JETRPTCTFIELD:
		    // Cross-tab fields share one object type, so the concrete class picks the style type:
		    // header text fields, then aggregate fields, and any other cross-tab field falls to
		    // the DB field styles.
		    if(obupdate instanceof JetRptCTHdTextField){
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.CTTEXTFIELD_STL));
		    }
		    else if(obupdate instanceof JetRptCTAggField){
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.CTAGGFIELD_STL));
		    }
		    else{
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.CTDBFIELD_STL));
		    }
		    break;
		case JRObjectTemplate.CROSS_TAB:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.CTCROSSTAB_STL));
			break;
		case JRObjectTemplate.CHARTPLATFORM:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.CHARTPLATFORM_STL));
			break;
		case JRObjectTemplate.REPORT_HEADER_PANEL:
                    // Composite panel subclasses take the data object panel styles; the same split
                    // repeats for the detail, footer and group panels below.
                    if(obupdate instanceof JetRptCompHeaderPanel){
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DATAOBJHEADERPANEL_STL));
                    }
                    else{
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.RPTHEADERPANEL_STL));
		    }
                        break;
		case JRObjectTemplate.DETAIL_PANEL:
                    if(obupdate instanceof JetRptCompDetailPanel){
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DATAOBJDETAILPANEL_STL));
                    }
                    else{
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DETAILPANEL_STL));
                    }

                        break;
		case JRObjectTemplate.REPORT_FOOTER_PANEL:
                    if(obupdate instanceof JetRptCompFooterPanel){
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DATAOBJFOOTERPANEL_STL));
                    }
                    else{
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.RPTFOOTERPANEL_STL));
		    }

                        break;
		case JRObjectTemplate.GROUP_HEADER_PANEL:
                    if(obupdate instanceof JetRptCompGroupHeaderPanel){
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL));
                    }
                    else{
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.GROUPHEADERPANEL_STL));
                    }
                        break;

		case JRObjectTemplate.GROUP_FOOTER_PANEL:
                    if(obupdate instanceof JetRptCompGroupFooterPanel){
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL));
                    }
                    else{
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.GROUPFOOTERPANEL_STL));
                    }
                        break;
		case JRObjectTemplate.MAP:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.MAP_STL));
			break;
		case JRObjectTemplate.TABLE:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.TABLE_STL));
			break;
		case JRObjectTemplate.COLUMN:
			stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.COLUMN_STL));
			break;
		// Type 37 has no named constant here and is offered the data object styles.
		case 37:
                        stlList.addAll(styles.getStyleNameByType(JRObjectTemplate.DATAOBJECT_STL));
                        break;
		default:
			stlList.add("None");
		}
		return stlList;

	}

    /**
     * Constructor
     */
    public JetUStyleNode(){
    }

    /**
     * Constructor
     * @param ptypes
     * @param sname
     * @param type
     * @param des
     */
    public JetUStyleNode(Hashtable ptypes,String sname,String type,String des){
    	// Keeps a reference to the caller's table and sets up no property groups, so only
    	// apply(JRObjectTemplate) has data to work with on such a node.
    	super();
    	objProperties = ptypes;
    	setName(sname);
    	setType(type);
    	setDesc(des);
    }

    /**
     * Constructor
     * @param srcobj
     * @param sname
     * @param type
     * @param des
     */
    public JetUStyleNode(JetObject srcobj,String sname,String type,String des){
    	super();
		setName(sname);
		setType(type);
		setDesc(des);
		setSrcObject(srcobj);

		// Name and type are marked as forbidden to edit, unlike the description.
		stlName.setEditFlag(JetProperty.EDIT_FORBIDDEN);
		stlType.setEditFlag(JetProperty.EDIT_FORBIDDEN);

		addPropertyGroup("Style");
		addPropertyToGroup("StyleName","Style");
		addPropertyToGroup("StyleType","Style");
		addPropertyToGroup("Description","Style");

		// Runs after the Style group exists, so the source's groups and properties are added
		// alongside it.
		transProperties(srcobj);
    }

    public String getInstancePrefix(){
    	return "StyleNode";
    }

    /**
     * getObjectInfo calls this only while the field is still null.
     */
    protected void createObjectInfo(){
    	objectInfo = new ObjectInfo(this,null);
    }

    /**
     * Get properties
     * @return
     */
    public Hashtable getObjProperties(){
    	return this.objProperties;
    }

    private void setSrcObject(JetObject obj){
    	srcObject = obj;
    }

    /**
     * Get source object
     * @return
     */
    public JetObject getSrcObject(){
    	return srcObject;
    }

	public void setDesc(String des){
		this.des.set(des);
	}

	public String getDesc(){
		return this.des.get();
	}

	/**
	 * Copies the string table onto a template. A value goes through the template's own JetProperty
	 * when nameToProperty finds one, and otherwise through its primitive property table, where a
	 * code per key decides how the string is parsed. objProperties must be non-null, and a
	 * malformed number makes parseInt or parseDouble throw out of the loop.
	 */
	public void apply(JRObjectTemplate obtem) {
		Hashtable objProperties = getObjProperties();
		// The identity entries are removed from the stored table itself, so they are gone for
		// later calls and any other holder of that table.
		objProperties.remove("StyleName");
		objProperties.remove("StyleType");
		objProperties.remove("Description");
		Enumeration enu = objProperties.keys();
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			JetProperty prop = obtem.nameToProperty(key);
			if (!key.equalsIgnoreCase("StyleName") && !key.equalsIgnoreCase("StyleType") && !key.equalsIgnoreCase("Description")) {
				if (prop != null) {
					// Values are inches as text. The converted unit value is rounded to nearest by
					// adding 0.5 before truncation, so a conversion result of 71.6 becomes 72.
					if (prop instanceof JetUnitNumber) {
						((JetUnitNumber) prop).setUnitValue((int) (Unit.convertInchToUnit(Double.parseDouble((String) objProperties.get(key))) + 0.5));
					} else if (prop instanceof JetColor) {
						String sColor = (String)objProperties.get(key);
						// Colors carry a two-character prefix before hex digits: 0x00FF00 becomes
						// 00FF00, is parsed as 65280 and is set as the string 65280. Transparent
						// is skipped, and the property keeps its current value.
						if (!sColor.equalsIgnoreCase("Transparent")) {
							sColor = new Integer(Integer.parseInt(sColor.substring(2), 16)).toString();
							prop.set(sColor);
						}
					} else {
						prop.set((String) objProperties.get(key));
					}
				} else {
					// The same option value is passed to every setInt call below.
					int ufoption = 65541;
					String sValue = (String)objProperties.get(key);
					// The primitive property table gives a code for each key. A key missing there
					// is only logged and skipped.
					Integer iProf = (Integer)obtem.getPrimProp().get(key);
					if (iProf != null) {
						switch (iProf.intValue()) {
							// sizes given in inches
							case 1:
							case 2:
							case 3:
							case 4:
							case 20:
							case 25:
							case 31:
							case 49:
							case 54:
							case 75:
							case 76:
							case 77:
							case 78:
							case 79:
							case 80:
							case 85:
							case 86:
							case 87:
							case 90:
							case 98:
							case 99:
							case 101:
							case 106:
							case 108:
							case 109:
							case 110:
								obtem.setInt(key, Unit.convertInchToUnit(Double.parseDouble(sValue)), ufoption);
								break;
							// boolean or integer values
							case 5:
							case 6:
							case 7:
							case 9:
							case 10:
							case 12:
							case 13:
							case 14:
							case 15:
							case 16:
							case 17:
							case 18:
							case 19:
							case 21:
							case 22:
							case 23:
							case 24:
							case 26:
							case 27:
							case 28:
							case 29:
							case 32:
							case 47:
							case 48:
							case 50:
							case 72:
							case 83:
							case 88:
							case 89:
							case 91:
							case 92:
							case 93:
							case 94:
							case 95:
							case 102:
							case 103:
							case 143:
							case 144:
								int iValue;
								// true and false map to 1 and 0; anything else must be a decimal
								// integer, so 3 stays 3.
								if(sValue.equalsIgnoreCase("false"))
									iValue = 0;
								else if(sValue.equalsIgnoreCase("true"))
									iValue = 1;
								else
									iValue = Integer.parseInt(sValue);
								obtem.setInt(key,iValue,ufoption);
								break;
							case 8:
							case 30:
							case 33:
							case 34:
							case 35:
							case 36:
							case 37:
							case 38:
							case 41:
							case 43:
							case 44:
							case 45:
							case 46:
							case 53:
							case 71:
							case 81:
							case 82:
							case 84:
							case 97:
							case 105:
							case 107:
							case 111:
							case 112:
								// These codes take the string unchanged.
								obtem.setPrimUnit(key, sValue);
								break;
							// colors given as hex strings behind a two character prefix
							case 39:
							case 40:
							case 42:
							case 52:
							case 96:
							case 100:
							case 104:
								// Same prefix-stripping hex parse as the JetColor branch above;
								// Transparent leaves the primitive untouched.
								if(!sValue.equalsIgnoreCase("Transparent"))
									obtem.setPrimUnit(key, new Integer(Integer.parseInt(sValue.substring(2), 16)).toString());
								break;
							default:
								if (jet.universe.JetUStyleNode.logger.isErrorEnabled()) {
									jet.universe.JetUStyleNode.logger.error("Apply style\nFail to get Primitive property : " + key + " ");
								}
								// An unknown code is logged, and the loop goes on with the next
								// key.
								continue;
						}
					} else {
						if (jet.universe.JetUStyleNode.logger.isErrorEnabled()) {
							jet.universe.JetUStyleNode.logger.error("Apply style\nThe property : " + key + " is not in " + obtem);
						}
					}
				}
			}
		}
	}



	/**
	 * apply style to object,and generate atomic actions to action
	 * @param action
	 * @param objupdate
	 * @return the atomic actions
	 */
	public PropertyAtomicDoAction apply(DoAction action,JetObject objupdate){
		// Compares this node's live properties with the target and records only keys the target
		// also has. Nothing is set on the target here; the returned action carries the values.
		Hashtable pros = this.getProperties();
		PropertyAtomicDoAction paction = new PropertyAtomicDoAction(objupdate);

	    Hashtable objupdProperties = objupdate.getProperties();
	    Enumeration enu = pros.keys();
	    while(enu.hasMoreElements()){
			String key = (String)enu.nextElement();
			JetProperty prop = (JetProperty)pros.get(key);
			if(objupdProperties.get(key)!=null){
			    JetProperty oprop = objupdate.nameToProperty(key);
			    if(oprop instanceof JetUnitNumber){
			        // A scratch JetUnitNumber with no owner copies the style's unit value. The
			        // recorded value is therefore the difference from the target's current value,
			        // not an absolute size: style 100 against target 80 records 20.
			        JetUnitNumber uprop = new JetUnitNumber(null,"");
					uprop.setUnitValue(((JetUnitNumber)prop).getUnit());
					int newsize = uprop.getUnit()-((JetUnitNumber)oprop).getUnit();
					paction.addProperty(key,newsize+"");
			    }else{
			    	paction.addProperty(key,prop.toString());
			    }
			}
	    }

	    // Only a non-empty action is registered with the caller's DoAction. With no shared keys
	    // the caller gets null and the DoAction is unchanged.
	    if(paction.getPropertiesName().size()>0){
	    	action.addAtomicAction(paction);
	    	return paction;
	    }else
	    	return null;
	}


	/**
	 * duplicate a style
	 * @return
	 */
	public JetUStyleNode dupStyle() {
		// Builds a fresh object of the same type from its XML tag and gives it this node's
		// property set, with values copied as strings. It then wraps that object in a new node
		// with the same name, type and description.
		String type = getType();
		JetUStyleNode nodupd = null;
		JetObject dupObj,defobj;
		try {
			dupObj = XMLToObject.createObject(XMLToObject.getTag(type));
			// The properties of a bare node are added under Style so the fresh object can also
			// supply the style's identity keys.
			defobj = new JetUStyleNode();
			dupObj.addPropertyGroup("Style");
			Enumeration enum1 = defobj.getProperties().keys();
			String pname;
			while (enum1.hasMoreElements()) {
				pname = (String) enum1.nextElement();
				dupObj.add(defobj.nameToProperty(pname));
				dupObj.addPropertyToGroup(pname, "Style");
			}
			// Picks from the fresh object the property objects matching this node's keys. If one
			// is missing, Hashtable.put rejects the null value and the catch below returns null.
			Hashtable properties = new Hashtable();
			Enumeration enum2 = getProperties().keys();
			while (enum2.hasMoreElements()) {
				pname = (String) enum2.nextElement();
				properties.put(pname, dupObj.nameToProperty(pname));
			}
			// The fresh object is emptied and then given back only the picked properties, so keys
			// this node lacks are dropped.
			dupObj.removePropertiesAndGroups();
			Enumeration enum3 = properties.keys();
			while (enum3.hasMoreElements()) {
				pname = (String) enum3.nextElement();
				String gname = dupObj.getGroupNamebyPropName(pname);
				dupObj.add((JetProperty) properties.get(pname));
				// Values pass through toString and set, so each copy is parsed from the text form
				// of this node's value.
				dupObj.nameToProperty(pname).set(nameToProperty(pname).toString());
				if (dupObj.propertyGroups.isEmpty() || !dupObj.propertyGroups.containsKey(gname)) {
					dupObj.addPropertyGroup(gname);
					dupObj.addPropertyToGroup(pname, gname);
				} else {
					dupObj.addPropertyToGroup(pname, gname);
				}
			}
			// The constructor runs transProperties on the rebuilt object, so the new node takes
			// its properties and groups from it.
			return new JetUStyleNode(dupObj, getName(), type, getDesc());
		} catch (Exception ex) {
			// On any failure the error is logged and null is returned.
			if (JetUStyleNode.logger.isErrorEnabled()) {
				JetUStyleNode.logger.error("", ex);
			}
		}
		return nodupd;
	}

	/**
	 * Copies the source's group names into this node, along with each property the source lists in
	 * some group. The four attach positions are held aside and added last, each into Geometry
	 * whatever group the source gave it.
	 */
	public void transProperties(JetObject sobj){
		Hashtable piList = new Hashtable();
		HashVector pgName = new HashVector();
		Enumeration en = sobj.getPropertyGroups().keys();
		Hashtable atattach = new Hashtable();
		String itemName;
		boolean topXb = false;
		boolean topYb = false;
		boolean bottomXb = false;
		boolean bottomYb = false;

		while(en.hasMoreElements()){
			itemName = (String)en.nextElement();
			addPropertyGroup(itemName);
		}
		piList = sobj.getProperties();
		// Each attach position found is removed from the table returned by getProperties, so the
		// general loop below skips it. A flag records that it must be added back.
		if(piList.containsKey("TopAttachPosX")){
			atattach.put("TopAttachPosX",piList.get("TopAttachPosX"));
			piList.remove("TopAttachPosX");
			topXb = true;
		}
		if(piList.containsKey("TopAttachPosY")){
			atattach.put("TopAttachPosY",piList.get("TopAttachPosY"));
			piList.remove("TopAttachPosY");
			topYb = true;
		}
		if(piList.containsKey("BottomAttachPosY")){
			atattach.put("BottomAttachPosY",piList.get("BottomAttachPosY"));
			piList.remove("BottomAttachPosY");
			bottomYb = true;
		}
		if(piList.containsKey("BottomAttachPosX")){
			atattach.put("BottomAttachPosX",piList.get("BottomAttachPosX"));
			piList.remove("BottomAttachPosX");
			bottomXb = true;
		}

		en = piList.keys();
		while(en.hasMoreElements()){
			itemName = (String)en.nextElement();
				// a property that the source shows in no group (binding, indexes) is no style
				if (sobj.getGroupNamebyPropName(itemName) == null)
					continue;
				addProperty((JetProperty)piList.get(itemName));
				addPropertyToGroup(itemName,sobj.getGroupNamebyPropName(itemName));
		}

		// Attach positions are added with add and placed in Geometry even when the source lists
		// them in no group.
		if(topXb){
			add((JetProperty)atattach.get("TopAttachPosX"));
			addPropertyToGroup("TopAttachPosX","Geometry");
		}
		if(topYb){
			add((JetProperty)atattach.get("TopAttachPosY"));
			addPropertyToGroup("TopAttachPosY","Geometry");
		}
		if(bottomXb){
			add((JetProperty)atattach.get("BottomAttachPosX"));
			addPropertyToGroup("BottomAttachPosX","Geometry");
		}
		if(bottomYb){
			add((JetProperty)atattach.get("BottomAttachPosY"));
			addPropertyToGroup("BottomAttachPosY","Geometry");
		}

	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return stlName.get();
	}
	/**
	 * @param theName The name to set.
	 */
	public void setName(String theName) {
		stlName.set(theName);
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return stlType.get();
	}
	/**
	 * Looks the type up in styleTypes; a type not listed there gives null.
	 */
	public String getImgType() {
		return (String)styleTypes.get(stlType.get());
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		stlType.set(type);
	}

	 /**
	 * Deletes this style from its group.
	 */
	public void delete(){
		deleteStyle();
	}

	/**
	 * Built on first request and then reused.
	 */
	public ObjectInfo getObjectInfo(){
		if(objectInfo==null)
			createObjectInfo();
		return objectInfo;
	}

	/**
	 * Delete the style
	 * @return
	 */
	public boolean deleteStyle() {
		// The parent is cast to JetUStyleGroup, so any other parent type throws
		// ClassCastException. With no parent nothing happens, and the result is true either way.
		JetUStyleGroup father = (JetUStyleGroup)getParent();
		if (father != null)
			father.remove(this);
		return true;
	}


}
