package jet.server.resource;

import guitools.tree.TreePreorderTraversal;

import java.util.Vector;

import jet.cs.ExProperties;
import jet.server.api.exception.ResourceInfoException;

/**
 * The abstract class that encapsulates the common behaviors of all AliasInfo.
 */

public abstract class GenericAliasInfo {

    /**
       The root of the alias tree.
    */
    protected AliasRoot root = null;

    /**
     * The user name of this AliasInfo.
     */
    protected String user = null;

    /**
       The aliases considered invalid after the alias has been reconstructed.
    */
    protected InvalidAliases invalidAliases = null;

    protected ResourceTreeMan rsctreeMan = null;
    protected String realm;
    protected ResourceInfo rscInfo;

    public InvalidAliases getInvalidAliases() {
	return invalidAliases;
    }

    /**
     * @param alias the alias of the resource to be called.
     * @return the AliasNode object (which represents a resource).
     */
    public AliasNode getAliasNode (String alias) {
        // Relative aliases never resolve; getAliasNode returns null for them.
        if (!alias.startsWith("/"))
            return null;

        Vector nodes = ResourceUtil.getTokenSkippingDots(alias);
        AliasNode node = root;
        AliasNode parent = root;
        int numPaths = nodes.size();

        for (int i = 0; i < numPaths; i++) {
            node = parent.getSubNode((String)nodes.elementAt(i));
            if (node == null) {
                node = null;
                break;
            }
            parent = node;
        }
        return node;
    }

    protected String getHiddenPropName(String alias) {
        // For example realm "r", user "u" and alias "/a" give "r.u/a.hidden".
        return realm + "." + user + alias + ".hidden";
    }

    /**
     * Get the resource name associated with a alias. If the alias is invalid or one of its
     * nodes is hidden, the resource name of the deepest reachable parent alias is returned.
     *
     * @param alias the alias of the resource to be called.
     * @param buf in return buf for an invalid alias, the portion of the alias that is not called.
     * @return the name of the resource of the alias, or null if the alias does not start with "/".
     */
    public String getResourceName(String alias, StringBuffer buf) {
        if (!alias.startsWith("/"))
            return null;

        Vector nodes = ResourceUtil.getTokenSkippingDots(alias);
        AliasNode node = root;
        AliasNode parent = root;
        int i, numPaths = nodes.size();

        for (i = 0; i < numPaths; i++) {
            node = parent.getSubNode((String)nodes.elementAt(i));
            // A hidden node stops resolution just like a missing one, so its alias falls back to
            // its nearest visible ancestor.
            if (node == null || node.isHidden())
                break;
            parent = node;
        }
        // parent starts at root and only receives non-null nodes, so it is null only when root is
        // null.
        if (parent != null) {
    	    String rscName = parent.getResourceName();
    		if (buf != null)
    	    	while (i < numPaths)
    	    	    buf.append("/" + (String)nodes.elementAt(i++));
            return rscName;
        }
        else return null;
    }

    /**
     * Return the AliasRoot of the user this AliasInfo represents.
     *
     * @return the root of the AliasInfo.
     */
    public AliasRoot getAliasRoot() {
        return root;
    }

    /**
     * Save changes of an Alias back to the resource repository.
     */
    public boolean save() throws ResourceInfoException {
        if (rscInfo != null) {
            ExProperties props = new ExProperties();
            ExProperties hiddenProps = new ExProperties();

            // The subclass chooses what is written; a normal user writes only differences from the
            // default user.
            export(props, hiddenProps);
            rscInfo.saveAlias(props, hiddenProps, realm, user);
            return true;
        }
        else return false;
    }

    protected String getPropPrefix() {
        return realm + "." + user;
    }

    public String getUserName() {
    	return user;
    }

    /**
     * Write the aliases of this user into the given properties.
     */
    abstract public void export(ExProperties props, ExProperties hiddenProps);

    /**
     * This method checks for a Category all the other aliases in this user's alias tree refering to it. The
     * return value indicates the type of the violation and info.
     *
     * @param lookfor the Category node to look referenced resources
     * @param immediates the list of names of immediate Report/Supercat/Category that should be omitted from looking for.
     * @param imdiatesNames the list of names that should be omitted in looking for.
     * @param oddity if true, a sub alias of the category alias that has sub aliases of its own is a violation.
     *
     * @return null no violation of referential integrity. For violation cases, an array of String is returned with the
     * following 5 elements:
     *
     *                        0 & "0" if the violating alias has sub aliases, "1" if it refers to a wrong resource
     *                        1 & the parent alias of the violating alias.
     *                        2 & the violating alias.
     *                        3 & the resource referred by the violating alias.
     *                        4 & the user to be reported this bug.
     */
    public String[] checkCatAlias(String lookfor, Vector immediates, Vector imdiatesNames, boolean oddity) {
        Vector nodes;
        int j, numNodes;
        String[] ret = null, reirs;
        AliasNode infoRoot = null;	// the aliases info to be looked through.

        // Traverses the alias tree rooted by root.
        TreePreorderTraversal traversal = null;

        if ( root != null )
            infoRoot = root;

        // Every node is checked, not only category aliases, because any alias may map to lookfor.
        traversal = new TreePreorderTraversal(infoRoot);

        // Go through the alias tree looking for aliases of the Category.
        while (traversal.hasMoreNodes()) {
            AliasNode pnode = (AliasNode)traversal.nextTreeNode();
            String rscName = pnode.getResourceName();

            if (rscName == null || !rscName.equals(lookfor))
                continue;
            // rscName equals the Category being looked for, try to see if there are other
            // aliases refering to it.

            nodes = pnode.getSubNodes();
            numNodes = (nodes == null) ? 0 : nodes.size();
            for (j=0; j < numNodes; j++) {
                AliasNode gnode = (AliasNode)nodes.elementAt(j);
                rscName = gnode.getResourceName();

                // With oddity set, any sub alias that has sub aliases of its own is reported
                // before its resource is checked.
                if (oddity && gnode.numberOfSubNodes() > 0) {
                    reirs = new String[5];
                    reirs[0] = "0";
                    reirs[1] = pnode.getFullName();
                    reirs[2] = gnode.getFullName();
                    reirs[3] = rscName;
                    reirs[4] = user;
                    return reirs;
                }

                if (rscName == null || rscName.trim().length() <= 0)
                    continue;

                rscName = rscName.trim();

                String rscName1 = null;
                int pos = -1;
                if (!rscName.equals("/")) {
                    if (rscName.endsWith("/"))
                        rscName = rscName.substring(0, rscName.length() - 1);
                    pos = rscName.lastIndexOf("/");
                    // The parent resource path is derived, e.g. "/c/r/" trims to "/c/r", giving
                    // "/c"; "/r" gives "/".
                    rscName1 = (pos == 0) ? "/" : rscName.substring(0, pos);
                }

                // An alias under the cat alias must point to something in the cat.
                if (rscName1 == null || !rscName1.equals(lookfor)) {
                    reirs = new String[5];
                    reirs[0] = "1";
                    reirs[1] = pnode.getFullName();
                    reirs[2] = gnode.getFullName();
                    reirs[3] = rscName;
                    reirs[4] = user;
                    return reirs;
                }

                String item = rscName.substring(pos+1);
                // Items named in either list are allowed; any other direct child of the category
                // is reported.
                if ((immediates != null && immediates.contains(item)) || (imdiatesNames != null && imdiatesNames.contains(item))) {
                    continue;
                }
                reirs = new String[5];
                reirs[0] = "1";
                reirs[1] = pnode.getFullName();
                reirs[2] = gnode.getFullName();
                reirs[3] = rscName;
                reirs[4] = user;
                return reirs;
            }
        }
        return ret;
    }
}
