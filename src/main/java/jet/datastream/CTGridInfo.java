/*
 * Holds one grid entry (a type code, two coordinates, a background rectangle and an optional fill
 * colour) and moves it to and from a binary stream. read decodes the layout the stream's version
 * calls for, while write emits only the newest layout, and length reports the byte count write
 * produces, so the three must change together.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

public class CTGridInfo {
	
	public final static int TYPE_COL_HEADER = 1;
	public final static int TYPE_ROW_HEADER = 2;
	public final static int TYPE_CELL = 3;
	
	public int type;
	public int xCoord;
	public int yCoord;
	
	public Color fillColor;
	public Rectangle bgRect;
	
	protected void read( DataInput input, DSDataStreamable stream )
					throws IOException {
		
		// The version comes from the input itself, so read works only with a DataInput that also
		// implements VersionControlable; version 0 is handled as the newest layout by both checks
		// below.
		int ver = ((VersionControlable) input).getVersion();
		
		// Streams before version 9 carry no type or coordinates, so those fields keep whatever
		// values they already hold.
		if ( ver >= 9 || ver == 0 ) {
			type = input.readInt();
			xCoord = input.readInt();
			yCoord = input.readInt();
		}
		// For example, a stored 65535 becomes round(65535 * 20 * 288.0 / 65535) = 5760, and a
		// stored 0 stays 0.
		if ( ver < 131087 && ver != 0 ) {
			// older versions store the rectangle in another unit, so it is scaled here
			bgRect = new Rectangle( (int) Math.round( input.readInt() * 20 * 288.0 / 0xFFFF ), 
                (int) Math.round( input.readInt() * 20 * 288.0 / 0xFFFF ),
                (int) Math.round( input.readInt() * 20 * 288.0 / 0xFFFF ),
                (int) Math.round( input.readInt() * 20 * 288.0 / 0xFFFF ) );
		} else {
			
			bgRect = new  Rectangle( input.readInt(),input.readInt(),input.readInt(),input.readInt());
		}
		if ( input.readBoolean() ) {
			// new Color(int) takes only the RGB bits, so the colour read back is opaque.
			fillColor = new Color( input.readInt() );
		}
	}

	
	public CTGridInfo	duplicate() {
		CTGridInfo result = new CTGridInfo();
		result.fillColor = fillColor;
		// Rectangle is mutable and is copied, while Color is immutable and can be shared.
		result.bgRect = bgRect == null ? null : new Rectangle( bgRect );
		result.type = type;
		result.xCoord = xCoord;
		result.yCoord = yCoord;
		return result;		
	}
	
	protected void write( DataOutput output )
					throws IOException {

		output.writeInt( type );
		output.writeInt( xCoord );
		output.writeInt( yCoord );
		// bgRect must be non-null here, since its fields are written without a check.
		output.writeInt( bgRect.x );
		output.writeInt( bgRect.y );
		output.writeInt( bgRect.width );
		output.writeInt( bgRect.height );
		if ( fillColor != null ) {
			output.writeBoolean( true );
			output.writeInt ( 0xFF000000 | fillColor.getRed() << 16 | fillColor.getGreen() << 8
			 | fillColor.getBlue() );
		} else {
			output.writeBoolean( false );
		}
	}
	
	int length() {
		// The 29 bytes match write: 1 for the colour flag, 12 for three ints and 16 for the
		// rectangle; a colour adds 4, giving 33.
		int result = 1 + 12 + 16;
		if ( fillColor != null ) {
			result += 4;
		}
		return result;
	}
}
