package jet.server.resource;

/**
 * AliasRoot object is a AliasNode that has a non editable name "/" and is not deletable.
 */
public class AliasRoot extends AliasNode {

    public AliasRoot(String rscName) {
        // The fixed name "/" is what getFullName uses as the leading separator for every path.
        super("/", rscName);
    }

    /**
     * The root ignores deletion and renaming, so the tree always has a root.
     */
    public void deleted() {
    }

    public boolean isEditable() {
	return false;
    }

    public boolean isTextValid(String text) {
	return false;
    }

    public void setText(String text) {
    }
}
