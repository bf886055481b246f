/*
 * Keeps a folder in a tree of documents, whose children are subfolders or report documents, each
 * with a name and a description held as JetString properties. A folder builds its locator by
 * taking its parent folder's locator and adding its own name. A locator is resolved from the top
 * down, from the root folder or from this folder, one segment at a time, with names matched
 * without regard to case. Recursive helpers walk the subtree to list nodes, collect reports, run
 * wildcard searches and empty folders before deletion. addFolder(String) creates any folders still
 * missing along an absolute path.
 */
package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

public class JetUDocFolder extends JetUTree implements JetUDocNode {
    public JetString  name=new JetString (this, "Name");
    public JetString  desc=new JetString (this, "Description");

    /**
     * Built on first use by getObjectInfo and cached. Being transient, it is left out of any
     * serialized form and rebuilt on demand.
     */
    transient ObjectInfo objectInfo = null;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUDocFolder.class.getName());
    
    public JetUDocFolder(){
    }
    public JetUDocFolder(String name, String desc){
        setName(name);
        setDesc(desc);
    }

    public String getInstancePrefix(){
        return "DocFolder";
    }
    protected void createObjectInfo(){
        objectInfo=new ObjectInfo(this, null);
    }
    public ObjectInfo getObjectInfo(){
        if(objectInfo==null) createObjectInfo();
        return objectInfo;
    }
    /**
     * Lists every descendant depth-first in pre-order, subfolders included but not this folder,
     * and returns an empty Vector when there are no children.
     */
    public Vector getAllChildren(){
        Vector allChildren = new Vector();
        Vector children = getChildren();
        if(children!=null) getAllChildren(children,allChildren);
        return allChildren;
    }
    public JetUReportDoc addReport(String name, String description, String fileName, String type, String version, String libname, String owner, long creationTime, long modificationTime, long lastChildTime){
        return addReport(new JetUReportDoc(name, description, fileName, type, version, libname, owner, creationTime, modificationTime, lastChildTime));
    }
    public JetUReportDoc addReport(JetUReportDoc doc){
        add(doc);
        return doc;
    }
    /**
     * Calls the inherited add, then returns the child itself so that callers can keep working with
     * the object they passed in.
     */
    public JetObject add(JetObject child, int index){
        super.add(child,index);
        return child;
    }
    /**
     * Scans the whole subtree through getAllReports, so a folder holding only empty subfolders
     * gives false.
     */
    public boolean containsReports(){
        if(getAllReports().size()>0) return true;
        return false;
    }
    /**
     * Each node is added before its own children are walked, so a folder always comes ahead of its
     * contents in the result.
     */
    protected void getAllChildren(Vector startWith, Vector allReports){
        int size = startWith.size();
        JetUDocNode node = null;
        for(int i=0;i<size;i++){
            node = (JetUDocNode) startWith.elementAt(i);
            allReports.addElement(node);
            if(node instanceof JetUDocFolder){
                getAllChildren(((JetUDocFolder) node).getChildren(),allReports);
            }
        }
    }
    /**
     * Looks only at direct children, ignoring case. When names repeat, the first child in order
     * wins; null is returned when nothing matches.
     */
    protected JetUDocNode getChildByName(String name){
        Vector children = getChildren();
        int size = children.size();
        JetUDocNode child = null;
        for(int i=0;i<size;i++){
            child=(JetUDocNode) children.elementAt(i);
            if(child.getName().equalsIgnoreCase(name)) return child;
        }
        return null;
    }
    /**
     * Matches the wildcard against every descendant's name, and always with case sensitivity on.
     */
    public Vector getItemsByName(String name){
        Vector all = getAllChildren();
        Vector result = new Vector();
        int size = all.size();
        JetUDocNode child = null;
        for(int i=0;i<size;i++){
            child=(JetUDocNode) all.elementAt(i);
            if(child.isMatch(name, true)) result.addElement(child);
        }
        return result;
    }
    /**
     * Walks the subtree and keeps only JetUReportDoc nodes; folders are entered but never added.
     */
    public Vector getAllReports(){
        Vector allReports = new Vector();
        Vector children = getChildren();
        if(children!=null) getReports(children,allReports);
        return allReports;
    }
    public String getDesc(){
        return desc.get();
    }
    public void setDesc(String desc){
        this.desc.set(desc);
    }
    /**
     * The root folder has an empty path and gives "/". A child of the root gets "/" + "Sales" =
     * "/Sales", with no extra separator. Deeper folders get "/Sales" + "/" + "Q1" = "/Sales/Q1".
     */
    public String getLocator(){
        String path=getPath();
        if(path.equals("")) return "/";
        else if(path.equals("/")) return path+ getName();
        else return path + pathSeparator+getName();
    }
    /**
     * Returns "" when the parent is not a folder, null included, since instanceof fails on null;
     * that is what marks this folder as the root.
     */
    protected String getPath(){
        String name="";
        JetUTree parent = (JetUTree)getParent();
        if(parent instanceof JetUDocFolder) name = ((JetUDocFolder)parent).getLocator();
        return name;
    }
    public void getReports(Vector files, Vector allReports){
        int size = files.size();
        JetUDocNode node = null;
        for(int i=0;i<size;i++){
            node = (JetUDocNode) files.elementAt(i);
            if(node instanceof JetUReportDoc) allReports.addElement(node);
            else if(node instanceof JetUDocFolder){
                getReports(((JetUDocFolder) node).getChildren(),allReports);
            }
        }
    }
    public String getName(){
        return name.get();
    }
    public void setName(String name){
        this.name.set(name);
    }
    /**
     * Climbs the parents until it finds a JetUUniverse, and gives null if it reaches the top
     * without one.
     */
    public JetUUniverse getUniverse(){
        JetUTreeNode node=(JetUTreeNode) getParent();
        while (node!=null){
            if(node instanceof JetUUniverse) return (JetUUniverse) node;
            node=(JetUTreeNode) node.getParent();
        }
        return null;
    }
    /**
     * A lone "/" gives the root folder. "/Sales/Q1" is stripped of its leading separator and
     * resolved from the root as "Sales/Q1". Any other locator is resolved relative to this folder.
     */
    public JetUDocNode getChildByLocator(String locator){
        JetUDocFolder root = getRootFolder();
        if (locator.equals(pathSeparator)) return root;
        else if(locator.startsWith(pathSeparator)){
            return root.getChildByRelativeLocator(locator.substring(pathSeparator.length()));
        }
        else return getChildByRelativeLocator(locator);
    }
    /**
     * Splits at the first separator: for "Sales/Q1" the index is 5, the folder "Sales" is looked
     * up, and the rest, "Q1", is resolved inside it by name. The result is null if a middle
     * segment is missing or names a report.
     */
    public JetUDocNode getChildByRelativeLocator(String locator){
        int index = locator.indexOf(pathSeparator);
        if(index==-1) return getChildByName(locator);
        JetUDocFolder folder = getFolderByName(locator.substring(0,index));
        if(folder!=null) return folder.getChildByRelativeLocator(locator.substring(index+pathSeparator.length()));
        else return null;
    }
    public JetUReportDoc getReportByName(String name){
        JetUDocNode doc = getChildByName(name);
        if(doc==null || !(doc instanceof JetUReportDoc)) return null;
        return (JetUReportDoc) doc;
    }
    /**
     * Returns null when the name matches a child that is not a folder, so a report with that name
     * is not returned.
     */
    public JetUDocFolder getFolderByName(String name){
        JetUDocNode doc = getChildByName(name);
        if(doc==null || !(doc instanceof JetUDocFolder)) return null;
        return (JetUDocFolder) doc;
    }
    public JetUDocFolder addFolder(String name, String description){
        return addFolder(new JetUDocFolder(name, description));
    }
    // Creates every missing folder along an absolute locator, starting at the root folder.
    public JetUDocFolder addFolder(String locator)throws DocException{
        // Only absolute locators are accepted; anything without a leading separator raises
        // DocException with code 1.
        if(!locator.startsWith(pathSeparator)) throw new DocException(1, locator);
        // StringTokenizer drops empty segments, so "/a//b" acts like "/a/b", and a bare "/" gives
        // no tokens and returns the root folder.
        StringTokenizer st = new StringTokenizer(locator,pathSeparator);
        String name = null;
        JetUDocFolder curNode = getRootFolder(),
        parentNode=null;
        JetUDocNode node = null;
        while (st.hasMoreTokens()) {
            name=st.nextToken();
            node=curNode.getChildByName(name);
            // A report already holding a segment's name blocks the path, and the same exception is
            // raised.
            if(node!=null && node instanceof JetUReportDoc) throw new DocException(1, locator);
            else if(node==null){
                parentNode=curNode;
                // A missing segment becomes a new folder with an empty description, and the walk
                // carries on inside it. The deepest folder is returned, whether it was found or
                // created.
                curNode=parentNode.addFolder(name,"");
            }
            else curNode = (JetUDocFolder) node;
        }
        return curNode;
    }
    public JetUDocFolder addFolder(JetUDocFolder folder){
        add(folder);
        return folder;
    }
    /**
     * Only detaches the node from this folder; it does not delete any contents or files.
     */
    public JetUDocNode removeDocNode(JetUDocNode node) throws SecurityException{
        return (JetUDocNode)remove((JetObject)node);
    }
    /**
     * Does not detach the given node. A report is passed to its own delete. A folder is emptied
     * recursively, and its subfolders are emptied too but left attached.
     */
    public void removeDocNode(JetUDocNode node, boolean removeFiles){
        if(node instanceof JetUReportDoc){
            node.delete(removeFiles);
        }
        else if(node instanceof JetUDocFolder){
            JetUDocFolder folder = (JetUDocFolder) node;
            // Loops over a copy, so the loop is not thrown off if deleting a child changes the
            // folder's live child list.
            Vector children = (Vector) folder.getChildren().clone();
            int size = children.size();
            JetUDocNode child = null;
            for(int i=0;i<size;i++ ){
                child =(JetUDocNode) children.elementAt(i);
                folder.removeDocNode(child,removeFiles);
            }
        }
    }
    /**
     * First empties this folder's subtree, passing removeFiles down to each report, then detaches
     * this folder from its parent. A root folder, whose parent is not a folder, is left alone and
     * false is returned.
     */
    public boolean delete(boolean removeFiles){
        JetUTree parent = (JetUTree) getParent();
        if(parent instanceof JetUDocFolder){
            ((JetUDocFolder) parent).removeDocNode(this, removeFiles);
            ((JetUDocFolder) parent).remove(this);
            return true;
        }
        else return false;
    }
    /**
     * Climbs while the parent is still a folder, so a folder with no folder above it returns
     * itself.
     */
    public JetUDocFolder getRootFolder(){
        JetUDocFolder roots=this;
        JetUTree parent = (JetUTree) getParent();
        while(parent instanceof JetUDocFolder){
            roots = (JetUDocFolder) parent;
            parent = (JetUTree) parent.getParent();
        }
        return roots;
    }
    public boolean isMatch(String filter, boolean caseSensitive){
        return  WildcardMatcher.matchWildcard(getName(), filter, caseSensitive);
    }
    public Vector search(String namefilter, boolean caseSensitive, boolean scanSubFolders, boolean scanFolders, boolean scanReports, boolean scanType, boolean scanKey){
        Vector docNodes = new Vector();
        search(docNodes, namefilter, caseSensitive, scanSubFolders, scanFolders, scanReports, scanType, scanKey);
        return docNodes;
    }
    /**
     * Makes two passes. Direct children are tested first, then subfolders are searched, so each
     * level's matches come before those found deeper. Reports use their own isMatch with the type
     * and key flags, while folders are matched on name alone. With scanFolders false, subfolders
     * are still entered when scanSubFolders is true. This folder itself is never tested.
     */
    public void search(Vector docNodes, String namefilter, boolean caseSensitive, boolean scanSubFolders, boolean scanFolders, boolean scanReports, boolean scanType, boolean scanKey){
        Vector docs = getChildren();
        int size = docs.size();
        JetUDocNode doc=null;
        boolean flag = false;
        for(int i=0;i<size;i++){
            flag=false;
            doc = (JetUDocNode) docs.elementAt(i);
            if(doc instanceof JetUReportDoc && scanReports){
                flag=((JetUReportDoc) doc).isMatch(namefilter, caseSensitive, scanType, scanKey);
            }
            else if(doc instanceof JetUDocFolder && scanFolders){
                flag=doc.isMatch(namefilter, caseSensitive);
            }
            if(flag) docNodes.addElement(doc);
        }
        if (scanSubFolders){
            for(int i=0;i<size;i++){
                doc = (JetUDocNode) docs.elementAt(i);
                if(doc instanceof JetUDocFolder){
                    ((JetUDocFolder) doc).search(docNodes, namefilter, caseSensitive, scanSubFolders, scanFolders, scanReports, scanType, scanKey);
                }
            }
        }
    }

    /**
     * Gathers getFile() from each report in the subtree, in the same depth-first order as
     * getAllReports.
     */
    public Vector getAllDocFiles(){
        Vector files = new Vector();
        Vector allReports = getAllReports();
        int size = allReports.size();
        JetUReportDoc doc = null;
        for(int i=0;i<size;i++){
            doc = (JetUReportDoc) allReports.elementAt(i);
            files.addElement(doc.getFile());
        }
        return files;
    }
    /**
     * Prints as the locator, for example "/Sales/Q1".
     */
    public String toString(){
        return getLocator();
    }
}
