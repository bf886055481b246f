/*
 * A report section container tied to one record of a data stream by index. It serializes that
 * index, the group values and the group level, resolves its records through the stream, and can
 * draw a bottom line. The stream is set when properties are read, possibly switched to a branch
 * stream chosen by the template. It must be present before any record or resolution method is
 * called, since each of them delegates to it.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSection extends DSContainer {
	protected int recordIndex;

	protected DSDataStreamable dataStream;

	public int groupLevel;

	public DbValue groupValue;

	public DbValue fullGroupValue;

	/**
	 * -1 means the bottom line spans the full section width.
	 */
	int bottomLineWidth;

	protected void readProperties(DataInput input, DSDataStreamable stream) throws IOException {
		dataStream = stream;
		int branch = -1;
		// A missing BranchIdx, or a value of -1, keeps the stream passed in.
		Propertiable p = template.getPropertyByName("BranchIdx");
		if (p != null) {
			branch = ((Integer) p.getNormalObject()).intValue();
		}
		if (branch > -1) {
			dataStream = stream.getCommunicator().getDataStream(stream, branch);
		}
		// The parent's properties are read with the chosen stream, not necessarily the one passed
		// in.
		super.readProperties(input, dataStream);
		recordIndex = input.readInt();
		int objType = getObjectType();
		if (objType == DSTemplatible.GROUP_HEADER_PANEL
				|| objType == DSTemplatible.GROUP_FOOTER_PANEL)
			groupValue = DSOtherField.readValue(input);
		// Version 0 is handled like the newest layout; group level is absent before version 8 and
		// then stays at -1 on a fresh section.
		if (input instanceof VersionControlable) {
			int version = ((VersionControlable) input).getVersion();
			if (version >= 8 || version == 0)
				groupLevel = input.readInt();
			// That one version carries an extra string here, which is read and dropped to keep the
			// following reads aligned.
			if (version == 131088)
				input.readUTF();
		}
		if (objType == DSTemplatible.GROUP_HEADER_PANEL && input instanceof VersionControlable) {
			int version = ((VersionControlable) input).getVersion();
			if (version >= 131086 || version == 0) {
				fullGroupValue = DSOtherField.readValue(input);
			}
		}
	}

	protected void writeProperties(DataOutput dataoutputstream) throws IOException {
		// Always writes the newest layout; the order must match readProperties and the byte count
		// propLength reports.
		super.writeProperties(dataoutputstream);
		dataoutputstream.writeInt(recordIndex);
		int objType = getObjectType();
		if (objType == DSTemplatible.GROUP_HEADER_PANEL
				|| objType == DSTemplatible.GROUP_FOOTER_PANEL)
			DSOtherField.writeValue(dataoutputstream, groupValue);
		dataoutputstream.writeInt(groupLevel);
		if (objType == DSTemplatible.GROUP_HEADER_PANEL) {
			DSOtherField.writeValue(dataoutputstream, fullGroupValue);
		}
	}

	protected int propLength() {
		int length = super.propLength();
		// Eight bytes for the record index and group level ints, plus the size of each group value
		// written below.
		length += 8;
		int objType = getObjectType();
		if (objType == DSTemplatible.GROUP_HEADER_PANEL
				|| objType == DSTemplatible.GROUP_FOOTER_PANEL)
			length += DSOtherField.valueSize(groupValue);
		if (objType == DSTemplatible.GROUP_HEADER_PANEL) {
			length += DSOtherField.valueSize(fullGroupValue);
		}
		return length;
	}

	public void paint(Graphics g) {
		super.paint(g);
		boolean bl = false;
		Propertiable po = getPropertyByName("ShowBottomLine");
		if (po != null)
			bl = ((Boolean) po.getObject()).booleanValue();
		if (bl) {
			int secWidth = getBounds().width;
			// Example: width 200 and height 50 with no override draw from (0,49) to (199,49).
			if (bottomLineWidth != -1)
				secWidth = bottomLineWidth;
			g.setColor(Color.black);
			g.drawLine(0, getBounds().height - 1, secWidth - 1, getBounds().height - 1);
		}
	}

	public final int getResolution() {
		return dataStream.getCommunicator().getResolution();
	}

	public Record getRecordCal() {
		return dataStream.getRecordCal(recordIndex);
	}

	public void setDataStream(DSDataStreamable obj) {
		dataStream = obj;
	}

	public DSDataStreamable getDataStream() {
		return dataStream;
	}

	/**
	 * Sections match when they share the record index and the very same template object; bounds
	 * and children are not compared.
	 */
	public boolean equals(Object obj) {
		boolean paired = false;
		if (obj instanceof DSSection) {
			DSSection section = (DSSection) obj;
			if (section.getRecordIndex() == recordIndex 
					&& section.getTemplate() == getTemplate()) 
				paired = true;
		}
		return paired;
	}

	public Record getRecord() {
		return dataStream.getRecord(recordIndex);
	}

	protected Record getSynRecord() {
		return dataStream.getSynRecord(recordIndex);
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}

	public DSSection dup(DSSection newobj) {
		super.dup(newobj);
		newobj.recordIndex = recordIndex;
		// The stream and group values are shared with the copy, not duplicated.
		newobj.dataStream = dataStream;
		newobj.groupLevel = groupLevel;
		newobj.groupValue = groupValue;
		newobj.fullGroupValue = fullGroupValue;
		return newobj;
	}

	public Object clone() {
		DSSection obj = new DSSection();
		return dup(obj);
	}

	void setBottomLineWidth(int width) {
		bottomLineWidth = width;
	}

	public DSSection() {
		// -1 in both fields marks them unset until read or set.
		groupLevel = -1;
		bottomLineWidth = -1;
	}
}
