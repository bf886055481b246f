package jet.report.xls;

public class RootProperty
    extends DirectoryProperty implements DataConstants
{

    RootProperty() {
	super("Root Entry");
	// The root entry is always colored black.
	putLittleEndian(NODECOLOROFFSET, NODE_BLACK, 1);
	putLittleEndian(66, 5, 1); // property type: directory
	putLittleEndian(STARTBLOCKOFFSET, -2, 4); // start block: end of chain
    } // end public RootProperty()
}
