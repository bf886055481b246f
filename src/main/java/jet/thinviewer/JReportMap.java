/*
 * Shows an image scaled to the component's size, under the container's children. setProperty takes
 * the image either from the "ImageSource" property or, when "FromDatabase" is true, from the
 * binary column named by "ColumnName" in the object's record. Database bytes are sorted by their
 * first bytes: a "BM" header is read with BitmapReader, a "GIF" header or the other listed header
 * goes to Toolkit.createImage, and any other data gives no image. A MediaTracker blocks until the
 * image is loaded, so paint draws it complete.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportMap extends JReportContainer {
	Image image = null;
	private int tloai = 0;
	private int count = 0;
    int resolution; 
    
	public void setProperty(PropertySetable obj) {
		super.setProperty(obj);
        resolution = ((JRObjectResult)obj).getResolution();
		Propertiable prop = null;
		prop = obj.getPropertyByName("FromDatabase");
		boolean fromDatabase = ((Boolean)prop.getObject()).booleanValue();
		if (fromDatabase) {
			prop = obj.getPropertyByName("ColumnName");
			String colName = (String)prop.getObject();
			DbBinary db = (DbBinary)((JRObjectResult)obj).getRecord().getCell(colName);
			// The previous image is cleared first, so a null cell or unknown format leaves nothing
			// to draw.
			image = null;
			if (!db.isNull()) {
				byte[] data = db.get();
				int type = -1;
				// detect the image format from the header bytes
				if (data != null && data.length > 0) {
					if (data[0] == 'B' && data[1] == 'M')
						type = 1;
					else if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
						type = 0;
					else if (data[0] == -1 && data[1] == -40 && data[2] == -1
						&& data[3] == -32)
						type = 0;
				}

				MediaTracker mt = new MediaTracker(this);
				if (type == 0) {
					image = Toolkit.getDefaultToolkit().createImage(data);
				} else if (type == 1) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					BitmapReader reader = BitmapReader.loadFromBMP(in);
					if (reader != null)
						image = createImage(reader.getMemImgSrc());
				}
				if(image != null) {
					mt.addImage(image, 0);
					try{
		                mt.waitForID(0);
		            }catch(InterruptedException ie){}
				}

			}

		} else {
			prop = obj.getPropertyByName("ImageSource");
			image = (Image)prop.getObject();
		}
	}

	public JReportMap() {
	}

	public void paint(Graphics gc) {
		if (image != null) {
            Dimension dim = getSize(); 
            // The image is stretched to the current size, then super.paint draws the contained
            // components on top.
            gc.drawImage(image, 0, 0, dim.width, dim.height, this);            
		}
		super.paint(gc);
	}
}
