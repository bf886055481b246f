/*
 * Loads a binary picture from a record cell into an AWT Image and paints it inside a report box,
 * inset from the box's borders and shadow. setProperty must run before paint. It resets the image,
 * reads the cell named by the template, decodes the bytes according to the media type, and blocks
 * on a MediaTracker until loading ends. paint then draws the picture with the stored scaling mode
 * and maximum ratio.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.ImageTools;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox {
	
	/**
	 * Null when the cell is null, empty or cannot be decoded; paint then draws only the box.
	 */
	Image image;
	int scalingMode = 0;
	float maxScalingRatio = -1;
	
	
	public void setProperty(PropertySetable prop)  {
		super.setProperty(prop);
		
		// Cleared first so that a record with no picture does not keep showing the previous
		// record's image.
		image = null;
		
		Record r = ((JRObjectResult)prop).getRecord();	
		String columnName = ((JRObjectResult)prop).getTemplate().getColumnName((JRObjectResult)prop);
		
		scalingMode = ((JRObjectResult)prop).getTemplate().getScalingMode((JRObjectResult)prop);
		maxScalingRatio = (float)((JRObjectResult)prop).getTemplate().getMaxScalingRatio((JRObjectResult)prop);
		Object value = (DbBinary) r.getCell(columnName);
		DbBinary bin = (DbBinary)value;
		if( !bin.isNull() )
		{
			byte[] arr = bin.get();
			int mediaType =     ((Integer)prop.getPropertyByName("MediaType").getObject()).intValue();
			if( (arr!=null) && (arr.length>0) )
			{
				// type 2: detect the picture format from the data itself
				if( mediaType==2 )
				{
					mediaType = PictureFileFormatDetector.getPictureFileType(arr);
				}				
				MediaTracker t = new MediaTracker(this);
				// Type 0 goes to the AWT toolkit decoder and type 1 to the BMP reader; any other
				// type, including one the detector does not recognise, leaves image null.
				if( mediaType==0 )
				{
					image = Toolkit.getDefaultToolkit().createImage(arr);
				}
				else if(mediaType==1)
				{
					BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(arr)));
					if( reader!=null )
					{
						image = createImage(reader.getMemImgSrc());
					}
				}
				if( image!=null )
				{				
					// Waiting here means paint never draws a partly loaded image.
					t.addImage(image, 0);
					try
					{
						t.waitForID(0);						
					}
					catch(InterruptedException ie)
					{
					}	
				}
			}		
		}
		
	}
	public void paint(Graphics g) {
		super.paint(g);
		if( image!=null )
		{
			Dimension size = getSize();
			// Starts at the box size shifted up by topOffset, and each drawn side then cuts off
			// its line width; a line value of 5 takes three border widths. Example: borderWidth 2
			// and leftLine 5 move x to 6 and shrink the width by 6.
			Rectangle rect = new Rectangle(0,-topOffset,size.width,size.height);
			if( leftLine!=0 )
			{
				int lineWidth = leftLine==5?3*borderWidth:borderWidth;
				rect.x += lineWidth;
				rect.width -= lineWidth;
			}
			if( topLine!=0 )
			{
				int lineWidth = topLine==5?3*borderWidth:borderWidth;
				rect.y += lineWidth;
				rect.height -= lineWidth;
			}
			if( rightLine!=0 )
			{
				int lineWidth = rightLine==5?3*borderWidth:borderWidth;
				rect.width -= lineWidth;
			}
			if( bottomLine!=0 )
			{
				int lineWidth = bottomLine==5?3*borderWidth:borderWidth;
				rect.height -= lineWidth;
			}			
			// The shadow takes shadowWidth off the right and bottom edges only.
			rect.width -= (shadow?shadowWidth:0);
			rect.height -= (shadow?shadowWidth:0);
			
			ImageTools.drawPicture(g,image,rect,scalingMode,maxScalingRatio,this);
		}
	}
}
