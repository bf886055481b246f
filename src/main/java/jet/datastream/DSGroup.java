/*
 * Stream record for a group that carries an anchor string, an optional name and a flag.
 * readProperties, writeProperties and propLength share one property layout, while write and length
 * cover the whole record, including its header.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class DSGroup extends JRObjectResult
{
	String anchor;

	String name;

	int flag;

    protected void readProperties(DataInput dialog, DSDataStreamable dsgot) throws IOException
    {
        super.readProperties(dialog, dsgot);
        anchor = dialog.readUTF();
        flag = dialog.readInt();
        // A marker byte of 1 means a name follows; any other value leaves name unchanged.
        if ( dialog.readByte() == 1)
        	this.name = dialog.readUTF(); 
    }

    protected void writeProperties(DataOutput dialog) throws IOException {
        super.writeProperties(dialog);
        dialog.writeUTF(anchor);
        dialog.writeInt(flag);
        dialog.writeByte( name == null ? 0 : 1);
        if ( name != null)
        	dialog.writeUTF( name);
    }

    /**
     * anchor takes its UTF bytes plus a 2-byte prefix, and flag takes 4 bytes. name costs 1 marker
     * byte when null; otherwise it costs the marker, a 2-byte prefix and its UTF bytes.
     */
    protected int propLength() {
        return super.propLength()
			+ UTFLength(anchor) + 2 + 4 + 
			(name == null?1:(2 + UTFLength(name) + 1));
    }

	public static final int BEGIN = -1;

	public static final int END = 1;

	public static final int CONTINUE = 0;

	/**
	 @param flag
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 @return int
	 */
	public int getFlag() {
		return flag;
	}

	public int getObjectType() {
		return 44;
	}
	
	/**
	 * The header is the type int, modelIndex as a short and flag as a single byte, so only the low
	 * 8 bits of flag are written. The link indices follow only for linkable templates.
	 */
	public void write( DataOutput dialog) throws IOException {
		beforeWrite();
		int type = getObjectType();
		dialog.writeInt( type);
		dialog.writeShort( modelIndex);
		dialog.writeByte( flag);
		if ( template != null && template.isLinkable()) {
			dialog.writeInt( linkedCommIdx);
			dialog.writeInt( linkedPageIdx);
			dialog.writeInt( linkedCondition);
		}
		ByteArrayOutputStream bos = null; 
		DataOutput dos = null;
		// properties are written length-prefixed through a buffer when this bit is set
		if ( (type & 0x1000) != 0) {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			// Swaps the writers so the properties go into the buffer, while the real output later
			// receives the buffer's length and then its bytes. The type 44 returned by
			// getObjectType here has this bit clear, so in that case the properties are written
			// directly.
			DataOutput superdialog = dialog;
			dialog = dos;
			dos = superdialog;
		}

		writeProperties(dialog);
		if (dos != null) {
			byte[] data = bos.toByteArray();
			dos.writeInt(data.length);
			dos.write(data);
		}
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public DSGroup dup(DSGroup newGroup) {
		super.dup(newGroup);
		newGroup.anchor = anchor;
		newGroup.flag = flag;
		newGroup.name = name;
		return newGroup;
	}

	public Object clone() {
		return dup( new DSGroup());
	}

	/**
	 * Mirrors write: 4 bytes for the type, 2 for modelIndex and 1 for flag, 12 more for link
	 * indices, then the properties; an unlinked group's length is therefore 7 plus propLength.
	 */
	int length() {
		int len = 4;
		len += 3;       // modelidx +  flag
		if ( template != null && template.isLinkable())
			len += 12;
		len += propLength();
		return len;
	}
}
