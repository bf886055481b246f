package jet.datastream;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class TOCNodeBuilderTest {
	/** A table of contents of one entry under its root reads back with that entry. */
	@Test
	void aStoredTreeReadsBackWithItsChildren() throws Exception {
		TOCNode root = new TOCNode();
		root.setName("Report");
		TOCNode entry = new TOCNode();
		entry.setName("Group 1");
		entry.setPage(2);
		root.add(entry);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The cast picks the DataOutput overload of output.
		TOCNode.output((DataOutput) new DataOutputStream(bytes), root);

		TOCNodeBuilder builder = new TOCNodeBuilder();
		TOCNode read = builder.input(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// The count covers only the root's direct children: the one entry, not the root itself.
		assertEquals(1, read.getNodeCount());
		assertEquals("Group 1", ((TOCNode) read.getNode(0)).getName());
		assertEquals(2, ((TOCNode) read.getNode(0)).getPage());
	}
}
