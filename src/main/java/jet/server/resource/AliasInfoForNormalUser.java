package jet.server.resource;

import guitools.GuiUtil;
import guitools.toolkit.StringSorter;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.ExProperties;

/**
 * This class represents the aliases of normal users. Unlike the default user,
 * normal users inherit aliases defined by default user.
 *
 * The repository only stores the difference between a normal
 * user's alias and the alias defined for the default user. And the aliases
 * defined for normal users only override aliases defined for default user.
 * If the aliases defined for default user and the aliases defined for a normal
 * user don't intersect, then the alias tree for the normal user is composed of
 * 'mirror images' of the alias tree in default user and all the other ones the
 * user added. The net effect of this system is best viewed in the case when a new
 * resource is added to default user, it immediately gets into every normal user's
 * alias for him/her to access without having the knowledge of it.
 */
public class AliasInfoForNormalUser extends GenericAliasInfo {

    /**
     * Helper method to export(ExProperties, ExProperties).
     * This method doesn't export an property entry if the entry will be idential
     * to the corresponding alias in the default user.
     */
    private void export(ExProperties props, ExProperties hiddenProps, AliasNode node) {

	// Writes only what differs from the mirrored default node; nodes without a default node are
	// always written in full.
	String rscName = node.getResourceName();
	boolean hidden = node.isHidden();
	AliasNode defaultNode = node.getDefaultAliasNode();
	String defaultRscName = null;
	boolean defaultHidden = false;
	String name;

	if (defaultNode != null) {
	    defaultRscName = defaultNode.getResourceName();
	    defaultHidden = defaultNode.isHidden();
	}
  	name = node.getFullName();
	// A resource override is written only when it differs from the default, so unchanged inherited
	// aliases add no entry.
	if (defaultNode == null || !GuiUtil.areEqual(rscName, defaultRscName))
	    props.setProperty(name, (rscName == null) ? "" : rscName);

	// Hidden status is stored only when it differs, so later changes to the default's hidden flag
	// still reach this user.
	if (defaultNode == null || hidden != defaultHidden)
            hiddenProps.setProperty(getHiddenPropName(name), hidden);
    }


    /**
     * Walks the whole copied tree, including inherited nodes, letting the export helper filter out
     * unchanged ones.
     */
    private void exportSubNodes(ExProperties props, ExProperties hiddenProps, AliasNode pNode) {
        Vector subNodes = null;
        int numSubs, i;

        subNodes = pNode.getSubNodes();
        numSubs = (subNodes == null) ? 0 : subNodes.size();
        for (i=0; i < numSubs; i++) {
            AliasNode subNode = (AliasNode)subNodes.elementAt(i);
    	    export(props, hiddenProps, subNode);
            exportSubNodes(props, hiddenProps, subNode);
        }
    }


    /**
     * Constructor for AliasInfoForNormalUser.
     *
     * @param simpleProps this is not null if this normal user has defined his/her own aliases.
     * @param defaultUser the default user whose aliases are inherited.
     * @exception AliasTableError throws AliasTableError if there is any inconsistency in the
     * alias table.
     */
    public AliasInfoForNormalUser(ResourceInfo rscInfo,
        		          String realm,
        		          String user,
        		          ResourceTreeMan rscTreeMan,
		                  ExProperties simpleProps,
        		          ExProperties hiddenProps,
        		          AliasInfoForDefaultUser defaultUser) throws AliasTableError {
        this.rscInfo = rscInfo;
        this.realm = realm;
        this.user = user;
	this.rsctreeMan = rscTreeMan;
  	buildAliases(simpleProps, hiddenProps, defaultUser);
    }

    /**
     * Append the branch represented by an alias path to an AliasNode. Only the first
     * missing node of the branch is created.
     *
     * @param node the node the branch is to be appended to. If this argument is null,
     * this method constructs the branch from the root node.
     * @param str the part of the alias string to be appended to the root node. The root
     * node in str is implied by the value of node argument. If node is null, the value
     * in str should start with "/".
     * @return node the AliasNode at the stub of the branch appended to the root node.
     */
    private AliasNode append (AliasNode node, String str) {
        StringTokenizer st = new StringTokenizer(str, "/");
        AliasNode currentNode = null;
        String token;

        // If the appended branch is on root, construct the root node.
        currentNode = node;
        if (node == null) {
  	    	root = new AliasRoot(null);
  	    	currentNode = root;
  	    }

        while (st.hasMoreElements()) {
  	    token = (String)st.nextElement();
  	    // Existing nodes, including copied default ones, are reused so overrides land on the
  	    // mirrored node.
  	    node = currentNode.getSubNode(token);
  		    if (node == null) {
	        	node = new AliasNode(token, null);
  	    	    currentNode.insert(node, -1);
  	    	    currentNode = node;
  	        	// Only one missing level is created; for "/x/y" with no "x", only "x" is made and
  	        	// returned, so y's value attaches to x.
  	        	break;
  	    	}
  	    	currentNode = node;
  		}
        return currentNode;
    }

    /**
     * Construct this user's resource aliases. The hierarchy generated consists of a copy
     * of all the nodes of the default user, overridden and extended by the aliases this
     * user defined.
     *
     * @param props the properties this user defined. Could be null.
     * @param hiddenProps the hidden status of the aliases.
     * @param defaultUser the default user's aliases. If null, an empty root is used.
     * @exception AliasTableError throws AliasTableError if there is any inconsistency in the
     * alias table.
     */
    private void buildAliases(ExProperties props, ExProperties hiddenProps, AliasInfoForDefaultUser defaultUser)
	                                                                        throws AliasTableError {
        // Start from a copy of the default user's alias tree.
        if (defaultUser != null)
  	    	root = (AliasRoot)copyDefaultTree(defaultUser.getAliasRoot(), hiddenProps);
        else root = new AliasRoot(null);

  	int i, code, numAliases;
  	String value, pAlias;

  	// No user entries means the tree is exactly the copied default tree.
  	numAliases = (props == null) ? 0 : props.size();
  	if (numAliases == 0)
  	    return;

  	String[] aliases = null;
  	String alias, rscName, pRootStr;
  	AliasNode pCurNode = null, pInserted=null;
  	RptResourceNode resource;
  	boolean hidden;

  	// Get a list of all the alias names.
  	aliases = new String[numAliases];
  	Enumeration keys = props.propertyNames();
  	for (i = 0; i < numAliases; i++)
	    aliases[i] = (String)keys.nextElement();

  	// Sort the array of aliases such that shorter alias names come before more differentiated ones.
  	// e.g. /a comes before /a/b.
  	StringSorter.sortString(aliases);

  	pRootStr = "/";
  	code = -1;
  	for (i = 0; i < numAliases; i++) {
	    alias = aliases[i];

	    if (pCurNode != null) {
	    	// Check if this alias belongs to any of the previous aliases.
	    	pInserted = pCurNode;	// remember which node was inserted last.
	    	pAlias = pInserted.getFullName();
	    	if (pAlias.equals("/"))
	    		pRootStr = pAlias;
	    	else pRootStr = pAlias + "/";

	    	while (alias.startsWith(pRootStr) == false) {
	    		pInserted = (AliasNode)pInserted.getParent();
	    		if (pInserted == null)
	    			break;
	    		pAlias = pInserted.getFullName();
		    if (pAlias.equals("/"))
			pRootStr= pAlias;
		    else pRootStr = pAlias + "/";
	    	}
	    	// Check for referential integrity.
	    	if (pInserted != null) {
	    		AliasNode insertedParent = (AliasNode)pInserted.getParent();
	    		if (insertedParent != null && JRptUtil.refersToCatNode(rsctreeMan, insertedParent))
	    			code = 4;
	    		else
	    			pCurNode = append(pInserted, alias.substring(pAlias.length()));
	    	}
	    	else code = 1;
	    }
	    else if (alias.startsWith("/")) {
		// The first alias may lie inside the copied default tree, so the existing nodes are
		// followed rather than rebuilding the root.
		StringTokenizer st = new StringTokenizer(alias, "/");
  		AliasNode currentNode = root;
		AliasNode prevNode = root;
		while (st.hasMoreElements()) {
  	    	    String token = (String)st.nextElement();
  	    	    currentNode = prevNode.getSubNode(token);
  		    if (currentNode == null) {
	          	AliasNode prevParent = (AliasNode)prevNode.getParent();
	    	  	    // No new node is created beneath a node whose parent refers to a category.
	    	  	    if (prevParent != null && JRptUtil.refersToCatNode(rsctreeMan, prevParent)) 
			        code = 4;
	    	  	    else 
			        pCurNode = append(prevNode, alias.substring(prevNode.getFullName().length()));

  	    	        break;
  	    	    }
  	    		prevNode = currentNode;
  		}
		// When every segment already existed, the alias overrides that existing node, e.g. a
		// default one.
		if (currentNode != null) pCurNode = currentNode;
	    }
	    else code = 1;

	    if (code != -1) {
	    	if (invalidAliases == null)
	    		invalidAliases = new InvalidAliases();
	    	invalidAliases.add(aliases[i], (short)code);
		    code = -1;
	    	continue;
	    }

	    // value is the resource name in the property entry.
	    value = props.getProperty(aliases[i]);
	    rscName = (value.length() == 0) ? null : value;

	    if (rscName != null) {
		    // Check that the resource name is a valid name in the resource tree.
	    	resource = rsctreeMan.getResourceNode(rscName);
	    	AliasNode parentNode = (AliasNode)pCurNode.getParent();
	    	if (parentNode != null && parentNode.getResourceName() != null) {
	    		String parentRscName = parentNode.getResourceName();
	    		RptResourceNode pRNode = rsctreeMan.getResourceNode(parentRscName);
	    		if (pRNode != null && pRNode.isCatNode() &&
	    			(resource == null || pRNode != resource.getParent()) )
	    			code = 2;
	    	}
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

  	    // A stored hidden entry overrides the node's state; without one, the current (possibly
  	    // inherited) hidden state is kept.
  	    hidden = hiddenProps.getProperty(getHiddenPropName(pCurNode.getFullName()), pCurNode.isHidden());
		pCurNode.hide(hidden);
	}

  	if (root == null)
	    throw new AliasTableError(this.user);
    }

    /**
     * Serialize the alias info into properties to be persisted in a property file.
     *
     * @param props the properties that receive the alias table.
     * @param hiddenProps the properties that receive the hidden status of the aliases.
     */
    public void export (ExProperties props, ExProperties hiddenProps) {
        export(props, hiddenProps, root);
	exportSubNodes(props, hiddenProps, root);
    }

    /**
     * Make a copy of the nodes in a AliasInfoForDefaultUser. And mark these nodes
     * as default nodes. This is used in constructing an alias table for a normal user.
     * Default nodes (node that are present in the AliasInfoForDefaultUser) cannot be
     * removed or renamed.
     *
     * @param node the root of the _DEFAULT alias tree.
     * @return new AliasRoot which is the root of the copy.
     */
    private AliasNode copyDefaultTree(AliasNode node, ExProperties hiddenProps) {

    AliasNode newSubNode, newNode;
    String name;

		if (node instanceof AliasRoot) {
  	    	newNode = new AliasRoot(node.getResourceName());
		} else {
  	    	// Each copy keeps a link to its source, which makes it a default node that cannot be
  	    	// renamed or deleted.
  	    	newNode = new AliasNode(node.getText(), node.getResourceName());
		}
  		newNode.setDefaultAlias(node);		
		
		name = getHiddenPropName(node.getFullName());
		// A user's hidden entry overrides the default node's hidden state; without one, the
		// default's state is inherited.
		if (hiddenProps.getProperty(name) == null)
	        newNode.hide(node.isHidden());
		else newNode.hide(hiddenProps.getProperty(name, false));

  	Vector subNodes = node.getSubNodes();
  	int i, numSubNodes = (subNodes==null) ? 0 : subNodes.size();
  	for (i=0; i < numSubNodes; i++) {
	    newSubNode = copyDefaultTree((AliasNode)subNodes.elementAt(i), hiddenProps);
  		newNode.insert(newSubNode, -1);
  	}

  	return newNode;
    }
}
