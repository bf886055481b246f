/*
 * Models one group in a style tree: its children are JetUStyleNode styles and nested
 * JetUStyleGroup groups. Name lookups ignore case. Group lookup searches nested groups, while
 * style lookup checks direct children only. Adding and deleting a group keep the static
 * StyleLoader.loadedGroups map in step, keyed by group name. apply() picks the first direct style
 * whose type equals the target object's prefix, and the name-list methods build dropdown lists
 * that begin with the type and "None".
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.export.style.StyleLoader;
import jet.export.xml.OutputReport;

public class JetUStyleGroup extends JetUTree implements JetUStyle {

    public JetString groupName = new JetString(this, "GroupName");

    public JetString desc = new JetString(this, "Description"); //$NON-NLS-1$

    transient ObjectInfo objectInfo = null;

    OutputReport outputReport = null;

    /**
     * Names recorded through addRenameGrp; getRenameGrp returns this same Vector, not a copy.
     */
    private Vector renameGroups = new Vector();

    // style name lists keyed by object type
    private Hashtable styleNamesByType = new Hashtable();
    
    /**
     * Adds grp as a child, then stores it in loadedGroups under its name, replacing any earlier
     * group registered with that name.
     */
    public JetUStyleGroup addStyleGroup(JetUStyleGroup grp){
		String name = grp.getName();
		add(grp);
		if (StyleLoader.loadedGroups.contains(name))
            StyleLoader.loadedGroups.remove(name);
        StyleLoader.loadedGroups.put(name, grp);
        return grp;
    }
    
    /**
     * The name of the schema file that holds the style group of that name.
     */
    public String getFileName(String name) {
        // For example, the group "Blue" maps to "Blue_stl.xsd".
        return name + "_stl.xsd";
    }

    public JetUStyleNode addStyle(JetObject obj, String stlName, String objType, String objName){
		JetUStyleNode node = new JetUStyleNode(obj, stlName, objType, objName);
		return addStyle(node);
	}

	public JetUStyleNode addStyle(JetUStyleNode node){
		add(node);
		return node;
	}

    /**
     * Only direct style children are copied, through dupStyle, and any null copies are skipped;
     * nested groups are not copied. The new group gets this group's description, and its name
     * cannot be edited.
     */
    public JetUStyleGroup dupGroup(String newName) {
        JetUStyleGroup newGroup = 
                new JetUStyleGroup(newName, getDesc());
        Enumeration en = getChildren().elements();
        while(en.hasMoreElements()) {
            JetUStyle  node = (JetUStyle)en.nextElement();
            if(node instanceof JetUStyleNode) {
                JetUStyleNode styNode = (JetUStyleNode)node;
                styNode.getType();
                JetUStyleNode newNode = styNode.dupStyle();
                if(newNode != null) {
                    newGroup.add(newNode);    
                }
            }
        }
        return newGroup;
    }

    /**
     * The name must start with an ASCII letter, and the rest may be ASCII letters or digits only.
     * "Style2" passes, while "2Style", "my_style", an empty string and null fail.
     */
    public static boolean isValidName(String str)
    {
      if (str == null || str.length() == 0)   return false;
  
      int sz = str.length();
      char ch = str.charAt(0);
      if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
        for(int i = 1; i < sz; i++) {
          ch = str.charAt(i);
          if ((ch >= 'a' && ch <= 'z') || 
              (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
            continue;
          }
          return false;
        }
  
        return true;
      }
      return false;
    }
 	
    protected void createObjectInfo(){
        objectInfo = new ObjectInfo(this, null);
    }
    
    /**
     * The argument is matched, ignoring case, against the names of direct child styles.
     */
    public void removeStlNode(String objType){
        JetUStyleNode node = getStyleByName(objType);
        if(node != null)
         	node.deleteStyle();
    }
    
    public void removeGrpNode(String grpName){
        JetUStyleGroup grpNode = getGroupByName(grpName);
        if(grpNode != null){
        	grpNode.deleteStyleGroup();
        }
    }
    
    /**
     * The children are cloned first, so deleting nodes during the loop does not change the Vector
     * being walked.
     */
    public void removeSubNodes(JetUStyleGroup grp){
    	Vector cdren = (Vector)grp.getChildren().clone();
    	JetUStyleGroup grpNode = null;
    	for(int i = 0; i < cdren.size(); i++){
    		JetUStyle tmpNode = (JetUStyle)cdren.elementAt(i);
    		if(tmpNode instanceof JetUStyleNode)
    			 ((JetUStyleNode)tmpNode).deleteStyle();
    		else 
    			 ((JetUStyleGroup)tmpNode).deleteStyleGroup();
    	}
    }
    
    /**
     * Children are deleted first, then this group is detached from its parent and its name is
     * dropped from loadedGroups; a group with no parent is left untouched.
     */
    public void deleteStyleGroup(){
        JetUStyleGroup group = (JetUStyleGroup)this.getParent();
        if(group != null){
         	group.removeSubNodes(this);
			group.remove(this);
			StyleLoader.loadedGroups.remove(getName());
		}
    }
    
    public void setDesc(String value){
		desc.set(value);
	}
    
    public String getDesc(){
		return desc.get();
	}
    
    public void addRenameGrp(String preName){
		renameGroups.add(preName);
	}
	
	public Vector getRenameGrp(){
		return renameGroups;
	}
	
	/**
	 * Only the first child whose type equals the object's prefix is applied. When that returns an
	 * action, the style name is recorded on it as "Style". If no type matches, nothing changes.
	 */
	public void apply(DoAction dact, JetObject parent) {
        JetUStyleNode node = null;
        String type = parent.getPrefix();
        Enumeration en = getChildren().elements();
        while(en.hasMoreElements()) {
            node = (JetUStyleNode)en.nextElement();
            if(!node.getType().equals(type)) 
                continue;
            PropertyAtomicDoAction pdact = node.apply(dact, parent);
            if(pdact != null)
                pdact.addProperty("Style", node.getName());
            break;
        }
    }
	
	/**
	 * Depth-first: a group's name is added before its descendants. For group A holding B, plus a
	 * later group C, the result is [A, B, C]. The passed Vector is filled and returned.
	 */
	public Vector getAllGroupNames(Vector v) {
		Enumeration en = getChildren().elements();
		JetObject node = null;
		while(en.hasMoreElements()) {
			node = (JetObject)en.nextElement();
			if(node instanceof JetUStyleGroup) {
				JetUStyleGroup grp = (JetUStyleGroup)node;
				v.add(grp.getName());
				if(grp.hasStyleGroup())
					v = grp.getAllGroupNames(v);
			}
		}
		return v;
	}
	
	public String getName(){
		return groupName.get();
	}
	
	public void setName(String name) {
		groupName.set(name);
	}
	
	/**
	 * Searches depth-first and returns the first group whose name matches, ignoring case, at any
	 * depth below this one; returns null if there is none.
	 */
	public JetUStyleGroup getGroupByName(String grpName){
		Enumeration en = getChildren().elements();
		JetObject node = null;
		JetUStyleGroup grpTmp = null;
		while(en.hasMoreElements()){
			node = (JetObject)en.nextElement();
			if(node instanceof JetUStyleGroup){
				grpTmp = (JetUStyleGroup)node;
				if(grpTmp.getName().equalsIgnoreCase(grpName))
					return grpTmp;
				else
					grpTmp = grpTmp.getGroupByName(grpName);
					if(grpTmp != null){
						return grpTmp;
					}
			}
		}
		return null;
	}
	
	/**
	 * Direct children only; styles with a null or blank name never match.
	 */
	public JetUStyleNode getStyleByName(String styleName){
		Enumeration en = getChildren().elements();
		JetObject node = null;
		String strTmp = null;
		while(en.hasMoreElements()){
			node = (JetObject)en.nextElement();
			if(node instanceof JetUStyleNode){
				strTmp = ((JetUStyleNode)node).getName();
				if(strTmp != null && strTmp.trim().length() > 0){
					if(strTmp.equalsIgnoreCase(styleName))
						return (JetUStyleNode)node;
				}
			}
		}
		return null;
	}
    
    public boolean hasStyleNode(){
		Enumeration en = getChildren().elements();
		Object node = null;
		while(en.hasMoreElements()) {
			node = en.nextElement();
			if(node instanceof JetUStyleNode)
				return true;
		}
		return false;
	}
	
	public boolean hasStyleGroup(){
		Enumeration en = getChildren().elements();
		Object node = null;
		while(en.hasMoreElements()) {
			node = en.nextElement();
			if(node instanceof JetUStyleGroup)
				return true;
		}
		return false;
	}
    
    /**
     * Collects the direct child styles whose type equals objType, ignoring case, in child order.
     */
    public Vector getStyleByType(String objType){
		Enumeration en = getChildren().elements();
		JetObject node = null;
		String strTmp = null;
		Vector vmpStl = new Vector();
		while(en.hasMoreElements()) {
			node = (JetObject)en.nextElement();
			if(node instanceof JetUStyleNode){
				strTmp = ((JetUStyleNode)node).getType();
				if(strTmp != null && strTmp.trim().length() > 0){
					if(strTmp.equalsIgnoreCase(objType))
						vmpStl.add((JetUStyleNode)node);
				}
			}
		}
		return vmpStl;
	}
    
    /**
     * For type "Label" with styles S1, S1 and S2 the result is [Label, None, S1, S2]; duplicate
     * names, including a style named "None", are added only once.
     */
    private Vector buildStyleNameList(String type){
        Vector styleVec = getStyleByType(type);
        Vector styleNames = new Vector();
        styleNames.add(0, type);
        styleNames.add(1, "None");
        for(int i = 0; i < styleVec.size(); i++){
            JetUStyleNode node = (JetUStyleNode)styleVec.elementAt(i);
            String str = node.getName();
            if(!styleNames.contains(str))
                styleNames.add(str);
        }
        return styleNames;
    }
    
    /**
     * Rebuilds the list on every call, stores it under the type, and returns that fresh list.
     */
    public Vector getStyleNameByType(String type) {
        styleNamesByType.put(type, buildStyleNameList(type));
        return (Vector)styleNamesByType.get(type);
    }
    
	public void delete(){
		deleteStyleGroup();
	}

    public JetUStyleGroup() {
    }

    /**
     * The group name is locked after construction; the no-argument constructor leaves it editable.
     */
    public JetUStyleGroup(String name, String desc) {
         setName(name);
         setDesc(desc);
         groupName.setEditFlag(JetProperty.EDIT_FORBIDDEN);
    }

    /**
     * The ObjectInfo is created on first request and reused after that.
     */
    public ObjectInfo getObjectInfo() {
        if(objectInfo == null)
            createObjectInfo();
        return objectInfo; 
    }

    public String getInstancePrefix() {
        return "StyleGroup";
    }

}
