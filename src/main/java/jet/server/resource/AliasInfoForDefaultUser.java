package jet.server.resource;

import guitools.toolkit.StringSorter;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

/**
 * This class encapsulates the resource aliases of the default user(_DEFAULT) of an
 * alias table.
 */
public class AliasInfoForDefaultUser extends GenericAliasInfo {

    /**
     * Writes every descendant of pNode depth-first, parent before children, so the exported
     * properties hold every node in the tree.
     */
    private void exportSubNodes(ExProperties props, ExProperties hiddenProps, AliasNode pNode) {
        Vector subNodes = null;
        int numSubs, i;

        subNodes = pNode.getSubNodes();
        // getSubNodes returns null until the first insert, so a leaf node yields zero iterations.
        numSubs = (subNodes == null) ? 0 : subNodes.size();
        for (i=0; i < numSubs; i++) {
            AliasNode subNode = (AliasNode)subNodes.elementAt(i);
            export(props, hiddenProps, subNode);
            exportSubNodes(props, hiddenProps, subNode);
        }
    }

    /**
     * Constructor for AliasInfoForDefaultUser (_DEFAULT).
     *
     * @param rscInfo the ResourceInfo object which contains this class.
     * @param realm name of the realm this alias is in.
     * @param user the user name of the default user.
     * @param rscTreeMan the ResourceTreeMan for the resource tree under this alias.
     * @param aliases Properties for the aliases of this user.
     * @param hiddenProps Properties for the hidden status of the aliases.
     * @exception AliasTableError throws AliasTableError if there is any inconsistency in the
     * alias table.
     */
    public AliasInfoForDefaultUser (ResourceInfo rscInfo, String realm, String user,
		  ResourceTreeMan rscTreeMan, ExProperties aliases, ExProperties hiddenProps) throws AliasTableError {
        this.realm = realm;
        this.user = user;
        this.rscInfo = rscInfo;
	this.rsctreeMan = rscTreeMan;
        buildAliases(aliases, hiddenProps);
    }

    /**
     * Append the branch represented by an alias path to an AliasNode.
     *
     * @param node the node the branch is to be appended to. If this argument is null,
     * this method constructs the branch from the root node.
     * @param str the part of the alias string to be appended to the root node. The root
     * node in str is implied by the value of node argument. If node is null, the value
     * in str should start with "/".
     * @return node the AliasNode at the stub of the branch appended to the root node.
     */
    private AliasNode append(AliasNode node, String str) {
        // Empty tokens are dropped, so "/" yields no tokens and "//a" behaves like "/a".
        StringTokenizer st = new StringTokenizer(str, "/");
        AliasNode currentNode = null;
        String token;

        // If the appended branch is on root, construct the root node.
        currentNode = node;
        // A null node makes this call replace the whole tree with a new root, discarding any
        // earlier one.
        if (node == null) {
            root = new AliasRoot(null);
            currentNode = root;
        }
        // Every missing segment is created with no resource name, so "/a/b" with no "/a" entry
        // still builds an "a" node.
        while (st.hasMoreElements()) {
      token = (String)st.nextElement();
            node = currentNode.getSubNode(token);
            if (node == null) {
	        node = new AliasNode(token, null);
	        currentNode.insert(node, -1);
	    }
            currentNode = node;
        }
        return currentNode;
    }


    /**
     * Construct default user's resource aliases from the passed in props.
     * There's a AliasRoot object whose name is "/" and contains all the first
     * level alias elements.
     *
     * @param props the properties that contains the aliases of the user.
     * @param hiddenProps the properties that contains the hidden status of the aliases.
     * @exception AliasTableError throws AliasTableError if there is any inconsistency in the
     * alias table.
     */
    private void buildAliases(ExProperties props, ExProperties hiddenProps) throws AliasTableError {

  	// The code values written to invalidAliases are: 1 not under "/" or under no earlier node, 2
  	// resource outside the parent's category, 3 unknown resource, 4 parent's parent refers to a
  	// category.
  	String[] aliases = null;
  	String alias, rscName, propName, value, pAlias, pRoot;
  	AliasNode pCurNode = null, pInserted=null;
  	RptResourceNode resource;
  	int i, code;
  	Enumeration keys;
  	boolean hidden;

  	// If there's previous invalid alias information, clear it out.
  	if (invalidAliases != null) {
  	    invalidAliases.clear();
  	    invalidAliases = null;
  	}

  	// Always construct a root node, which by default points to null;
  	if (props == null || props.size() == 0) {
            // An empty table still yields a root, so root is never null after this path.
            append(null,"/");
            return;
    }

  	int numAliases = props.size();
  	aliases = new String[numAliases];	// Get a list of all the alias names.

  	keys = props.propertyNames();
  	for (i = 0; i < numAliases; i++)
	    aliases[i] = (String)keys.nextElement();

  	// Sort the array of aliases such that shorter alias names come before more differentiated ones.
  	// e.g. /a comes before /a/b.
  	StringSorter.sortString(aliases);

  	pRoot = "/";
  	code = -1;
  	for (i = 0; i < numAliases; i++) {
	    alias = aliases[i];

	    // The first accepted alias builds the tree from scratch, since pCurNode is still null;
	    // later ones attach below the nearest ancestor.
	    if (pCurNode != null) {
	    	// Check if this alias belongs to any of the previous aliases.
	    	pInserted = pCurNode;	// remember which node was inserted last.
	    	pAlias = pInserted.getFullName();
	    	if (pAlias.equals("/"))
	    		pRoot = pAlias;
	    	else pRoot = pAlias + "/";

	    	// Climb from the last inserted node until its full name plus "/" prefixes this alias,
	    	// e.g. "/a/b" then "/c" climbs to the root "/".
	    	while (alias.startsWith(pRoot) == false) {
	    		pInserted = (AliasNode)pInserted.getParent();
	    		if (pInserted == null)
	    			break;
	    		pAlias = pInserted.getFullName();
		    if (pAlias.equals("/"))
			pRoot = pAlias;
		    else pRoot = pAlias + "/";
	    	}
	    	// Check for referential integrity.
	    	if (pInserted != null) {
	    		AliasNode insertedParent = (AliasNode)pInserted.getParent();
	    		// Below an alias whose parent maps to a category, no new sub alias is accepted.
	    		if (insertedParent != null && JRptUtil.refersToCatNode(rsctreeMan, insertedParent))
	    			code = 4;
	    		else
	    			pCurNode = append(pInserted, alias.substring(pAlias.length()));
	    	}
	    	else code = 1;
	    }
	    else if (alias.startsWith("/")) {
	    	pCurNode = append(null, alias);
	    }
	    else code = 1;

	    // Rejected aliases are recorded and skip resource and hidden processing entirely.
	    if (code != -1) {
	    	if (invalidAliases == null)
	    		invalidAliases = new InvalidAliases();
	    	invalidAliases.add(aliases[i], (short)code);
		    code = -1;
	    	continue;
	    }

	    // value is the resource name in the property entry.
	    value = props.getProperty(aliases[i]);
	    // An empty value means the alias has no resource; getProperty is expected non-null because
	    // the key came from props.
	    rscName = (value.length() == 0) ? null : value;

	    if (rscName != null) {
		    // Check that the resource name is a valid name in the resource tree.
	    	resource = rsctreeMan.getResourceNode(rscName);
	    	AliasNode parentNode = (AliasNode)pCurNode.getParent();
	    	if (parentNode != null && parentNode.getResourceName() != null) {
	    		String parentRscName = parentNode.getResourceName();
	    		RptResourceNode pRNode = rsctreeMan.getResourceNode(parentRscName);
	    		// If the parent maps to a category, the child must map to a direct child of that
	    		// category or the entry is invalid (code 2).
	    		if (pRNode != null && pRNode.isCatNode() &&
	    			(resource == null || pRNode != resource.getParent()))
	    			code = 2;
	    	}
		    // An unknown resource is recorded as code 3 only when no code 2 was already set,
		    // leaving the node without a resource.
		    if (resource == null && code == -1) {
		        if (invalidAliases == null)
		            invalidAliases = new InvalidAliases();
		        invalidAliases.add(aliases[i], (short)3);
		        pCurNode.setResourceName(null);
		        rscName = null;
		    }
	    }

	    if (code != -1) {
	    	if (invalidAliases == null)
	    		invalidAliases = new InvalidAliases();
	    	invalidAliases.add(aliases[i], (short)code);
		    pCurNode.setResourceName(null);
		    code = -1;
	    }
	    else
	    	pCurNode.setResourceName(rscName);

	    // after pCurNode is set, check for hidden property for this node too.
	    propName = getHiddenPropName(pCurNode.getFullName());
  	    // hiddenProps must not be null once props is non-empty; only a true value changes the
  	    // node.
  	    hidden = hiddenProps.getProperty(propName, false);
  	    if (hidden)
  	    	pCurNode.hide(true);
	}

  	// Unreachable in practice, since every non-empty table builds the root with its first alias or
  	// fails earlier.
  	if (root == null)
	    throw new AliasTableError(user);
    }


    /**
     * Serialize the alias info into properties to be persisted in a property file.
     *
     * @param props the properties that receive the alias table.
     * @param hiddenProps the properties that receive the hidden status of the aliases.
     */
    public void export (ExProperties props, ExProperties hiddenProps) {
        // As opposed to AliasInfoForNormalUser, the tree structure is stored
        // exhaustively without any compression.
  	export(props, hiddenProps, root);
  	// The root itself is exported first, then every descendant, so the stored table is complete.
  	exportSubNodes(props, hiddenProps, root);
    }


    /**
     * Helper method for export.
     */
  private void export(ExProperties props, ExProperties hiddenProps, AliasNode node) {
       String name = node.getFullName();
  	// A null resource is stored as "", which buildAliases reads back as null.
  	props.setProperty(name, (node.getResourceName() == null)?"":node.getResourceName());
  	// write out hidden properties, always write out so that when it's written to repository
  	// we don't have to do a comparison of the whole alias.
  	hiddenProps.setProperty(getHiddenPropName(name), node.isHidden());
    }
}
