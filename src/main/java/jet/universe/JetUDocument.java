/*
 * Serves as the base for leaf document nodes, keeping their name and description, wildcard name
 * matching and a lazily built ObjectInfo. Subclasses must work out their own locator and how
 * deletion is done.
 */
package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public abstract class JetUDocument extends JetUTreeNode implements JetUDocNode{
    public JetString  name=new JetString (this, "Name");
    public JetString  desc=new JetString (this, "Description");
    transient ObjectInfo objectInfo = null;
    public JetUDocument(){}
    public JetUDocument(String name, String desc){
        setName(name);
        setDesc(desc);
    }
    protected void createObjectInfo(){
        objectInfo=new ObjectInfo(this, null);
    }
    /**
     * A leaf document answers true unconditionally, whereas a folder has to scan its subtree to
     * decide.
     */
    public boolean containsReports(){
        return true;
    }
    public String getDesc(){
        return desc.get();
    }
    public void setDesc(String desc){
        this.desc.set(desc);
    }
    public abstract String getLocator();
    public abstract boolean delete(boolean removeFiles);
    
    public String getName(){
        return name.get();
    }
    public void setName(String name){
        this.name.set(name);
    }
    public boolean isMatch(String filter, boolean caseSensitive){
        return  WildcardMatcher.matchWildcard(getName(), filter, caseSensitive);
    }
    public ObjectInfo getObjectInfo(){
        if(objectInfo==null) createObjectInfo();
        return objectInfo;
    }
}
