/*
 * Report table-of-contents element with an optional TOCNode tree. The tree is serialized after the
 * superclass properties, behind a one-byte presence flag. readProperties, writeProperties and
 * propLength must stay in step with one another.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Report template table of content.
 */
public class DSTOC extends JRVisiableResult {
	TOCNode tocNode;

	public void readProperties(DataInput input, DSDataStreamable ds)
			throws IOException {
		super.readProperties(input, ds);
		// A flag of 1 means a serialized node follows; any other byte leaves tocNode unchanged.
		if (input.readByte() == 1) {
			tocNode = new TOCNodeBuilder().input(input);
		}
	}

	public void writeProperties(DataOutput output) throws IOException {
		super.writeProperties(output);
		output.writeByte(tocNode == null ? 0 : 1);
		if (tocNode != null) {
			TOCNode.output(output, tocNode);
		}
	}

	/**
	 * Counts one byte for the flag, plus the node's total length when a node is present.
	 */
	protected int propLength() {
		return super.propLength()
				+ (tocNode == null ? 1 : tocNode.getTotalLength() + 1);
	}

	public DSTOC dup(DSTOC dup) {
		super.dup(dup);
		// The node is duplicated into a new TOCNode, not shared, and a missing node is copied as
		// null.
		if (tocNode != null) {
			TOCNode tN = new TOCNode();
			tN = tocNode.dup(tN);
			dup.tocNode = tN;
		} else {
			dup.tocNode = null;
		}
		return dup;
	}

	public Object clone() {
		return dup(new DSTOC());
	}

	public TOCNode getTOCNode() {
		return tocNode;
	}

	public void setTOCNode(TOCNode node) {
		this.tocNode = node;
	}

}
