/*
 * Field holding one label text; the text is read and written after the superclass properties, and
 * dup and clone copy it to a new label.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbChar;

public class DSLabel extends DSField {
	String text;

	public String getText() {
		return text;
	}

	protected void readProperties(DataInput di, DSDataStreamable template) throws IOException {
		super.readProperties(di, template);
	 text = di.readUTF();
	}

	protected void writeProperties(DataOutput dos) throws IOException {
		super.writeProperties(dos);
		dos.writeUTF(text);
	}

	protected int propLength() {
		// The 2 counts the length prefix writeUTF writes ahead of the text bytes.
		return super.propLength() + 2 + JRObjectResult.UTFLength(text);
	}

	public DSLabel dup(DSLabel dst) {
		super.dup(dst);
		dst.text = text;
		return dst;
	}

	public Object clone() {
		return dup(new DSLabel());
	}

	public void setText(String t) {
		text = t;
	}
	public void setText(DbChar dc) {
		text = get(dc);
	}
}
