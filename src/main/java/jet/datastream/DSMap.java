/*
 * Image element holding a name and value string, stored after the superclass properties. paint
 * takes the image either from a binary column named by the ColumnName property when FromDatabase
 * is true, or from the ImageSource property, draws it stretched to the bounds, then paints the
 * superclass content over it.
 */
package jet.datastream;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBinary;
import jet.util.BitmapReader;

/**
 *	This class refers to image resources included into a data stream
 */

public class DSMap extends DSContainer {
	String name = "";
	String value = "";
	float wZoom = 1.0f;
	float hZoom = 1.0f;

	protected void readProperties(DataInput di, DSDataStreamable template) throws IOException {
		super.readProperties(di, template);
		name = di.readUTF();
		value = di.readUTF();
	}

	protected void writeProperties(DataOutput dos) throws IOException {
		super.writeProperties(dos);
		dos.writeUTF(name);
		dos.writeUTF(value);
	}

	public float getWZoom() {
		return wZoom;
	}

	public void setWZoom(float z) {
		wZoom = z;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String v) {
		value = v;
	}

	/**
	 * Each string costs its UTF bytes plus the 2-byte prefix writeUTF adds, matching the two
	 * writes in writeProperties.
	 */
	protected int propLength() {
		return super.propLength() + JRObjectResult.UTFLength(name) + 2 +
										JRObjectResult.UTFLength(value) + 2;
	}

	public void paint(Graphics g) {
		getResolution();
		boolean fromDB = ((Boolean)getPropertyByName("FromDatabase").getObject()).booleanValue();
		Image image = null;
		if (fromDB) {
			String colName = (String)getPropertyByName("ColumnName").getObject();
			DbBinary img = (DbBinary)getRecord().getCell(colName);
			if (!img.isNull()) {
				byte[] imgBuffer = img.get();
				// 0 - GIF or JPEG, 1 - BMP
				int imgType = -1;
				// Format is chosen by leading magic bytes: BM for BMP, GIF for GIF, FF D8 FF E0
				// for JPEG; anything else leaves imgType at -1 and nothing is drawn.
				if (imgBuffer != null && imgBuffer.length > 0) {
					if ((imgBuffer[0] == 'B')&&(imgBuffer[1] == 'M'))
						imgType = 1;
					else if ((imgBuffer[0] == 'G')&&(imgBuffer[1] == 'I')&&(imgBuffer[2] == 'F'))
						imgType = 0;
					else if ((imgBuffer[0] == (byte)0xFF)&&(imgBuffer[1] == (byte)0xD8)&&
										(imgBuffer[2] == (byte)0xFF)&&(imgBuffer[3] == (byte)0xE0) )
						imgType = 0;
				}
				// The tracker blocks until the image has fully loaded, so drawImage gets complete
				// pixels instead of a partly decoded image.
				MediaTracker mt = new MediaTracker(new Container());
				if (imgType == 0)
					image = Toolkit.getDefaultToolkit().createImage(imgBuffer);
				else if (imgType == 1) {
					// Toolkit.createImage reads GIF and JPEG but not BMP, so BMP bytes go through
					// BitmapReader; a null reader leaves no image.
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(imgBuffer));
					BitmapReader br = BitmapReader.loadFromBMP(dis);
					if (br != null) {
						image = Toolkit.getDefaultToolkit().createImage(br.getMemImgSrc());
					}
				}
				if (image != null) {
					mt.addImage(image, 0);
					try {
							// An interrupt is swallowed and the image is drawn in whatever state
							// it reached.
							mt.waitForID(0);
					}
					catch(InterruptedException e) {}
				}
			}
		}
		else {
			image = (Image)getPropertyByName("ImageSource").getObject();
		}

		if (image != null) {
			Rectangle rect = getBounds();
			g.drawImage(image, 0, 0, rect.width,rect.height, null);
		}
		// Called after drawing so the superclass content lands on top of the image.
		super.paint(g);
	}

	public float getHZoom() {
		return hZoom;
	}

	public void setHZoom(float hZoom) {
		this.hZoom = hZoom;
	}

	public String getName() {
		return name;
	}

	public void setName(String val) {
			name = val;
	}

	/**
	 * Zoom factors are copied here although writeProperties does not store them.
	 */
	public DSMap dup(DSMap dst) {
		super.dup(dst);
		dst.name = name;
		dst.wZoom = wZoom;
		dst.hZoom = hZoom;
		dst.value = value;
		return dst;
	}

	public Object clone() {
		return dup(new DSMap());
	}
}
