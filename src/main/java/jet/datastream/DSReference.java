/*
 * Stores a link to another result object as three numbers: its page number, the index of its
 * section among that page's children, and its position in a tree walk of that section. When read,
 * it resolves this location back to the object.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Containable;
import jet.util.TreeIterater;

public final class DSReference extends JRObjectResult {
	JRObjectResult refData;

	/**
	 * Page number of the target; like the two fields below it is written as a short, so values
	 * outside the short range do not survive a write and read.
	 */
	int bufFile;

	int sectionIndex;

	/**
	 * Number of objects the section walk returns before the target.
	 */
	int elementAt;

	protected final void readProperties(DataInput input, DSDataStreamable stream) throws IOException {
		bufFile = input.readShort();
		sectionIndex = input.readShort();
		elementAt = input.readShort();
		// The lookup always uses data stream 0 of the communicator.
		DataStream dataStream = (DataStream) stream.getCommunicator().getDataStream(0);
		DSSection section = (DSSection) dataStream.getPage(
				bufFile).getChildren().elementAt(sectionIndex);
		TreeIterater ti = new TreeIterater(section, false);
		Object obj = null;
		// Calls next elementAt plus one times, so a value of 0 returns the first object of the
		// walk, which matches how setRefData counts.
		for (int i = 0; i <= elementAt; i++) {
			obj = ti.next();
		}
		refData = (JRObjectResult) obj;
		if (dataStream.bufFile != null)
			dataStream.bufFile.seek(dataStream.bufFile.getPosition());
	}

	protected final void writeProperties(DataOutput dataoutputstream) throws IOException {
		dataoutputstream.writeShort(bufFile);
		dataoutputstream.writeShort(sectionIndex);
		dataoutputstream.writeShort(elementAt);
	}

	protected int propLength() {
		int length = 0;
		length += 6;
		return length;
	}

	public final int getObjectType() {
		return 8192;
	}

	public final void setRefData(JRObjectResult obj) {
		refData = obj;
		JRObjectResult upCN = refData.getSection();
		Containable cn;
		// Climbs to the page while remembering the outermost section passed, because the page's
		// children hold that section and not an inner one.
		for (cn = upCN.getParent(); !(cn instanceof DSPage)
				&& ((JRObjectResult) cn).getParent() != null; cn = ((JRObjectResult) cn).getParent())
			if (cn instanceof DSSection)
				upCN = (DSSection) cn;

		DSPage parent = (DSPage) cn;
		bufFile = parent.getPageNum();
		elementAt = 0;
		sectionIndex = parent.getChildren().indexOf(upCN);
		TreeIterater ti = new TreeIterater(upCN, false);
		Object obj1 = null;
		// The target must be reachable from that section; elementAt ends as the number of objects
		// returned before it.
		while ((obj1 = ti.next()) != refData)
			elementAt++;
	}

	public final JRObjectResult getRefData() {
		return refData;
	}

	public DSReference dup(DSReference newobj) {
		super.dup(newobj);
		newobj.refData = refData;
		newobj.bufFile = bufFile;
		newobj.sectionIndex = sectionIndex;
		newobj.elementAt = elementAt;
		return newobj;
	}

	public Object clone() {
		DSReference obj = new DSReference();
		return dup(obj);
	}

	public DSReference() {
		bufFile = 0;
		sectionIndex = 0;
		elementAt = 0;
	}
}
