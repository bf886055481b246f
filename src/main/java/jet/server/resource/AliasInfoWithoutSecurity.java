package jet.server.resource;

import jet.cs.ExProperties;

/**
 * This class encapsulates the resource aliases of a Resource Manager that is not using
 * any user/realm information. This object does not support save().
 */
public class AliasInfoWithoutSecurity extends GenericAliasInfo {

    /**
     * Constructor for AliasInfoWithoutSecurity.
     */
    public AliasInfoWithoutSecurity (ResourceTreeMan rscTreeMan) {
	// No realm, user or rscInfo is set, so save() returns false and hidden property names would
	// contain "null".
	this.rsctreeMan = rscTreeMan;
        root = new AliasRoot("/");
    }

  public void export(ExProperties props, ExProperties hiddenProps) {
  // Nothing is persisted for trees built without user information.
  return;
    }

}
