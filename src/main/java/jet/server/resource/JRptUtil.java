/*
 * Static helpers for editing a tree of report resource nodes and the alias tree that maps onto it.
 * Most checks return null when an edit is allowed and a localized JSvrResource message when it is
 * not, so callers test the result for null. The recurring rule is that a node with isCatNode()
 * true may hold only report-type files from the directory of its own file. The MIME table entry
 * for application/x-jrreport decides which files are reports, and the alias checks apply the same
 * rule through each alias's resource name.
 */
package jet.server.resource;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.util.MIMETypeTable;
import jet.util.WildcardMatcher;

public class JRptUtil {

    /**
     * Gets the directory that contains the specified resource file.
     */
    public static String getRptFilesDir(File rscFile) throws IOException {
        // Canonicalizing first makes the path absolute and resolves . and .. segments, so
        // getParent() gives a real directory instead of null for a bare file name.
        File f = new File(rscFile.getCanonicalPath());
        return f.getParent();
    }

    /**
     * Returns a message when the selection is a node with isJRptNode() true whose parent has
     * isCatNode() true. A selection that is not an RptResourceNode, or that has no parent, gives
     * null.
     */
    public static String canCreateNew(RscNodeInterface selected) {
        RptResourceNode selectedNode;
        if (selected instanceof RptResourceNode) {
            selectedNode = (RptResourceNode) selected;
        } else {
            return null;
        }
        String errMsg = null;

        RptResourceNode parentNode = (RptResourceNode) selectedNode.getParent();
        if (selected.isJRptNode() &&
            (parentNode != null) && parentNode.isCatNode())
            errMsg = JSvrResource.getMessage("RSCEDITOR_ERROR4");

        return errMsg;
    }

    /**
     * Synchronizes the sub-nodes of a cat node with the given files and
     * returns whether the tree has been changed.
     */
    public static boolean arrangeCatSubNodes(
                                             RptResourceNode rscNode,
                                             Vector files,
                                             Vector[] tempFilesName_file) {

        // The first Vector of the pair holds short names and the second their full names at
        // matching indices, so the second must be at least as long as the first.
        boolean somethingHasBeenDone = false;

        if (files != null) {
            Vector oldRscNodes = rscNode.getRscNodes();
            if (oldRscNodes != null) {
                // Walks from the end so that, if remove() shrinks this same vector, children not
                // yet visited keep their indices. A child survives only when its getName() appears
                // in files.
                for (int i = oldRscNodes.size() - 1; i >= 0; --i) {
                    RptResourceNode node1 = (RptResourceNode) oldRscNodes.elementAt(i);
                    if (files.contains(node1.getName()) == false) {
                        rscNode.remove(node1);
                        somethingHasBeenDone = true;
                    }
                }
            }
        } else {
            // A null files list drops every child, and the result then reports whatever
            // removeAllRscNodes() returns.
            somethingHasBeenDone = rscNode.removeAllRscNodes();
        }

        if (tempFilesName_file != null) {
            int size = tempFilesName_file[0].size();
            for (int i = 0; i < size; i++) {
                String name = (String) tempFilesName_file[0].elementAt(i);
                String full_name = (String) tempFilesName_file[1].elementAt(i);
                RptResourceNode rscNode2 = new RptResourceNode(name, full_name, false);
                // Each pair becomes a new child with no check against children already present,
                // and any addition marks the tree as changed.
                rscNode.insert(rscNode2, -1);
                somethingHasBeenDone = true;
            }
        }

        return somethingHasBeenDone;

    }

    /**
     * check whether the new name for the rscNode is legal.
     *
     * @return  if legal, return null; if illegal, return the error message.
     */
    public static String checkNewName(RptResourceNode rscNode, String newName) {
        String msg = null;
        // An unchanged name is always legal, even on a node that is not editable.
        if (!rscNode.getText().equals(newName)) {
            if (rscNode.isEditable() == false)
                msg = JSvrResource.getMessage("RSCEDITOR_ERROR9");
            else if (!(rscNode instanceof RptResourceRoot)) {
                // Root nodes skip the sibling check. Other nodes fail when their parent already
                // holds a node named newName.
                RptResourceNode parent = (RptResourceNode) rscNode.getParent();
                if (parent.getRscByName(newName) != null)
                    msg = JSvrResource.getMessage("RSCEDITOR_ERROR10");
            }
        }
        return msg;
    }

    /**
     * check whether the new name for the aliasNode is legal.<br>
     * Similar to checkNewName().
     *
     * @return  if legal, return null; if illegal, return the error message.
     */
    public static String checkAliasNewName(AliasNode aliasNode, String newName) {
        //nothing to check if the name is unchanged
        if (aliasNode.getText().equals(newName)) {
            return null;
        }
        String msg = null;
        if (aliasNode.isEditable() == false)
            msg = JSvrResource.getMessage("ALIASEDITOR_ERROR7");
        else if (!(aliasNode instanceof AliasRoot)) {
            // Same rule as for resource nodes, with hasNode() on the parent alias doing the
            // duplicate lookup.
            AliasNode parentNode = (AliasNode) aliasNode.getParent();
            if (parentNode.hasNode(newName)) {
                msg = JSvrResource.getMessage("ALIASEDITOR_ERROR8");
            }
        }
        return msg;
    }

    public static String checkNewRealPath(RptResourceManager rscMan,
                                          RptResourceNode rscNode, String realPath,
                                          MIMETypeTable mimeTab) {
        // An empty path returns null without further checks. A path that names nothing on disk
        // also passes, because msg stays null.
        if (realPath.equals(""))
            return null;

        String msg = null;
        if (new File(realPath).exists()) {
            try {
                // A type the MIME table cannot resolve becomes RSCEDITOR_ERROR5, carrying the
                // exception text.
                if (mimeTab.mimeCheck("application/x-jrreport", realPath)) { //it is a rpt file
                    File file = new File(realPath);
                    try {
                        String canonical_path = file.getCanonicalPath();
                        RptResourceNode parent = (RptResourceNode) rscNode.getParent();
                        if (parent != null) {
                            String parentRealPath = parent.getRealPath();
                            // Under a cat node, the report must sit in the same directory as the
                            // cat's own real path. A canonicalization failure is reported with the
                            // same message.
                            if (parent.isCatNode())
                                if (isRptBelongsToCat(parentRealPath, canonical_path, mimeTab) == false) {
                                    msg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
                                }
                        }
                    } catch (IOException ioe) {
                        msg = JSvrResource.getMessage("RSCEDITOR_ERROR11");
                    }
                } else {
                    // file except rpt file
                    RptResourceNode parent = (RptResourceNode) rscNode.getParent();
                    // A non-report file is rejected under a cat node but accepted under any other
                    // parent.
                    if ((parent != null) && parent.isCatNode())
                        msg = JSvrResource.getMessage("RSCEDITOR_ERROR12");
                }
            } catch (UnknownMIMEType e) {
                msg = JSvrResource.getMessage("RSCEDITOR_ERROR5", e.getMessage());
            }
        }
        return msg;
    }

    // return: a Vector<String>
    public static Vector getRptFiles(File rscFile, MIMETypeTable mimeTab) throws IOException {

        // Lists the directory that holds the canonical resource file and returns bare file names,
        // not paths. A name matching more than one extension is added once per match, and the
        // result is an empty Vector when the MIME table has no extensions.
        File f = new File(rscFile.getCanonicalPath());
        String parent = f.getParent();
        File parentDir = new File(parent);

        String[] exts = null;
        exts = mimeTab.getExts("application/x-jrreport");

        Vector filesName = new Vector();
        Vector files = filesName;
        if (exts != null) {
            for (int i = 0, limit = exts.length; i < limit; ++i) {
                String[] fs = parentDir.list(new WildcardMatcher("*" + exts[i], true, 2));
                if (fs != null)
                    for (int k = 0; k < fs.length; ++k) {
                        filesName.addElement(fs[k]);
                    }
            }
        }
        return files;
    }

    public static Vector getRptFiles(File rscFile, String type) throws IOException {

        File f = new File(rscFile.getCanonicalPath());
        String parent = f.getParent();
        File parentDir = new File(parent);
        // Unlike the MIME-based overload, a directory argument is searched itself instead of its
        // parent. A null type gives an empty Vector.
        if (rscFile.isDirectory()) {
            parentDir = rscFile;
        }

        String[] exts = null;
        if (type != null) {
            exts = new String[] { type };
        }

        Vector filesName = new Vector();
        Vector files = filesName;
        if (exts != null) {
            for (int i = 0, limit = exts.length; i < limit; ++i) {
                // The dot is added here, so type is a bare extension: type "x" builds the pattern
                // "*.x".
                String[] fs = parentDir.list(new WildcardMatcher("*." + exts[i], true, 2));
                if (fs != null)
                    for (int k = 0; k < fs.length; ++k) {
                        filesName.addElement(fs[k]);
                    }
            }
        }
        return files;
    }

    /**
     * Keeps the names of children whose real path is null or that pass the String
     * isRptBelongsToCat() check against parentRptPath. The backward walk returns them in reverse
     * child order, and the result is null when none qualify.
     */
    public static Vector getValidRptNodesName(RptResourceNode rscNode, String parentRptPath, MIMETypeTable mimeTab) {
        Vector rscNodes = rscNode.getRscNodes();
        Vector result = null;

        if (rscNodes != null)
            for (int i = rscNodes.size() - 1; i >= 0; --i) {
                RptResourceNode node1 = (RptResourceNode) rscNodes.elementAt(i);
                String realPath = node1.getRealPath();
                if ((realPath == null) ||
                    isRptBelongsToCat(parentRptPath, realPath, mimeTab)) {
                    if (result == null)
                        result = new Vector(1);
                    result.addElement(node1.getName());
                }
            }

        return result;
    }

    /**
     * Refuses a new sub-alias under an alias whose resource name maps to a cat node, returning
     * ALIASEDITOR_ERROR11 with the new alias's full name. A missing parent or mapping allows it.
     */
    public static String canCreateNewSubAlias(RptResourceManager rscMan,
                                              AliasNode aliasNode) {
        String msg = null;

        AliasNode parentNode = (AliasNode) aliasNode.getParent();
        if (parentNode == null)
            return msg;

        String parentResourceName = parentNode.getResourceName();
        if (parentResourceName == null)
            return msg;

        RptResourceNode rscNode = rscMan.getResourceTreeMan().getResourceNode(parentResourceName);
        if ((rscNode != null) && rscNode.isCatNode())
            msg = JSvrResource.getMessage("ALIASEDITOR_ERROR11", aliasNode.getFullName());

        return msg;
    }

    /**
     * Decides by MIME type and by comparing the parent strings of the two paths, so both need the
     * same form. "/r/a" and "/r/b" match, but a relative and an absolute spelling of one directory
     * do not, and an unknown type gives false.
     */
    public static boolean isRptBelongsToCat(String catPath, String rptPath,
                                            MIMETypeTable mimeTab) {
        //catPath is the complete path file name for a category
        //rptPath is the complete path file name for a rpt file
        try {
            if (mimeTab.mimeCheck("application/x-jrreport", rptPath)) {
                if (new File(catPath).getParent().equals(new File(rptPath).getParent()))
                    return true;
            }
        } catch (UnknownMIMEType ignored) { }

        return false;
    }

    public static boolean isRptBelongsToCat(File catFile, String rptPath,
                                            MIMETypeTable mimeTab) throws UnknownMIMEType {

        boolean ret = false;

        if (mimeTab.mimeCheck("application/x-jrreport", rptPath)) { //it is a rpt file
            try {
                String parentDir = new File(catFile.getCanonicalPath()).getParent();
                // Here rptPath is resolved against the cat file's canonical directory and counts
                // only if it exists and is not a directory. An IOException is printed and gives
                // false, while UnknownMIMEType propagates to the caller.
                File f = new File(parentDir, rptPath);
                if (f.exists() && (f.isDirectory() == false))
                    ret = true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        return ret;
    }

    public static boolean refersToCatNode(ResourceTreeMan rscTreeMan,
                                          AliasNode aliasNode) {

        // True only when the alias maps to a resource node that exists and has isCatNode() true.
        String resourceName = aliasNode.getResourceName();
        if (resourceName != null) {
            RptResourceNode rscNode = rscTreeMan.getResourceNode(resourceName);
            if ((rscNode != null) && rscNode.isCatNode())
                return true;
        }

        return false;
    }

    /**
     * Check whether aliasNode can map to the specified target.
     *
     * @param rscMan    resource manager
     * @param aliasNode to check
     * @param selectedName selected name
     * @return  if legal, return null; if illegal, return the error message.
     */
    public static String checkAliasNewMappings(RptResourceManager rscMan, AliasNode aliasNode,
                                               String selectedName) {
        // A null or blank selection needs no check.
        if ((selectedName == null) || (selectedName.trim().length() == 0))
            return null;

        String msg = null;
        ResourceTreeMan rscTreeMan = rscMan.getResourceTreeMan();
        RptResourceNode rscNode = rscTreeMan.getResourceNode(selectedName);
        AliasNode parentNode = (AliasNode) aliasNode.getParent();
        if (parentNode != null) {
            String parentResourceName = parentNode.getResourceName();
            RptResourceNode parentRscNode = rscTreeMan.getResourceNode(parentResourceName);
            // When the parent alias maps to a cat, the selection must be a direct child of that
            // same cat node, compared by identity. A legal child returns null at once and skips
            // the sub-alias checks below.
            if ((parentRscNode != null) && parentRscNode.isCatNode()) {
                if ((rscNode != null) && rscNode.getParent() == parentRscNode) {
                    //the map is legal
                    return null;
                } else {
                    msg = JSvrResource.getMessage("ALIASEDITOR_ERROR10");
                }
            }
        }

        if (msg != null)
            return msg;

        //if the selection is a catNode, check whether all the children of its alias node
        //belong to it.
        if ((rscNode != null) && rscNode.isCatNode()) {
            // Mapping to a cat requires each sub-alias with a non-blank resource name to name one
            // of the cat's children by full name. No sub-alias may have sub-aliases of its own,
            // and the first failure wins.
            Vector aliasNodes = aliasNode.getSubNodes();
            int aliasNodeCount = (aliasNodes == null) ? 0 : aliasNodes.size();
            if (aliasNodeCount > 0) {
                Vector rscNodes = rscNode.getRscNodes();
                int rscNodeCount = (rscNodes == null) ? 0 : rscNodes.size();
                if (rscNodeCount > 0) {
                    Vector validRscNodesName = new Vector(rscNodeCount);
                    for (int i = 0; i < rscNodeCount; i++) {
                        RptResourceNode rn = (RptResourceNode) rscNodes.elementAt(i);
                        validRscNodesName.addElement(rn.getFullName());
                    }

                    for (int i = 0; i < aliasNodeCount; i++) {
                        AliasNode an = (AliasNode) aliasNodes.elementAt(i);
                        String cat = an.getResourceName();
                        // Example: if the cat's only child has full name "r1", a sub-alias mapped
                        // to "r2" gives ALIASEDITOR_ERROR12. One mapped to "r1" but holding a
                        // sub-alias gives ALIASEDITOR_ERROR13.
                        if ((cat != null) && (cat.trim().length() > 0) && validRscNodesName.contains(cat) == false) {
                            msg = JSvrResource.getMessage("ALIASEDITOR_ERROR12",
                                                          new String[] { selectedName, an.getText(), cat });
                            break;
                        } else if (an.numberOfSubNodes() > 0) {
                            msg = JSvrResource.getMessage("ALIASEDITOR_ERROR13", selectedName);
                            break;
                        } else {
                            continue;
                        }
                    }
                } else {
                    // A cat with no children accepts no non-blank sub-alias mapping, so any such
                    // mapping fails with ALIASEDITOR_ERROR12.
                    for (int i = 0; i < aliasNodeCount; i++) {
                        AliasNode an = (AliasNode) aliasNodes.elementAt(i);
                        String cat = an.getResourceName();
                        if ((cat != null) && (cat.trim().length() > 0)) {
                            msg = JSvrResource.getMessage("ALIASEDITOR_ERROR12",
                                                          new String[] { selectedName, an.getText(), cat });
                            break;
                        } else if (an.numberOfSubNodes() > 0) {
                            msg = JSvrResource.getMessage("ALIASEDITOR_ERROR13", selectedName);
                            break;
                        } else {
                            continue;
                        }
                    }
                }
            }
        }

        return msg;
    }

}
