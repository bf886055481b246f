package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import util.Node;

// Property is the base and superclass for the Root Directory Entry,
// File Directory Entries, and Directory Entries.  Since they all start with
// a 128 byte block, they share a common base class here.

public class Property extends Node implements DataConstants {

    public static final byte DEFAULTFILL       = (byte)0;
    public static final int  NAMESIZEOFFSET    = 64;
    public static final int  MAXNAMELENGTH     = 31;
    public static final int  NOINDEX           = -1;
    public static final int  NODECOLOROFFSET   = 0x43;
    public static final int  PREVIOUSPROPERTYOFFSET = 0x44;
    public static final int  NEXTPROPERTYOFFSET = 0x48;
    public static final int  CHILDPROPERTYOFFSET = 0x4c;
    public static final int  SECONDS1OFFSET    = 100;
    public static final int  DAYS1OFFSET       = 104;
    public static final int  SECONDS2OFFSET    = 108;
    public static final int  DAYS2OFFSET       = 112;
    public static final int  STARTBLOCKOFFSET  = 116;
    public static final int  SIZEOFFSET        = 120;
    public static final byte NODE_BLACK        = 1;
    public static final byte NODE_RED          = 0;

    String       name;
    /**
     * Every directory entry starts with this 128-byte block, and the offset constants above index
     * into it.
     */
    byte        []header       = new byte[128];

    // writes value into header at offset as size little-endian bytes
    int putLittleEndian(int offset, int value, int size) {
	int shift = 0;

	// Writes the low byte first and keeps only size bytes, so NOINDEX (-1) with size 4 becomes FF
	// FF FF FF. It returns size so callers can advance an offset.
	for (int j = offset; j < offset + size; ) {
	    header[j++] = (byte)((value >> shift) & 0xff);
	    shift += 8;
	}
	return size;
    } // end putLittleEndian

    // writes out header and child data, if any
    void writeTo(OutputStream output)
	         throws IOException {
        output.write(header);
        if (length > 0) {
	    // Children go out from the middle index down to 0, then the rest upward. With 5 children
	    // the order is 2, 1, 0, 3, 4.
	    int offset = length / 2;
	    for (int j = offset + 1; --j >= 0; ) {
	        ((Property)getNode(j)).writeTo(output);
            }
	    for (int j = offset + 1; j < length; j++) {
	        ((Property)getNode(j)).writeTo(output);
	    }
	}
    } // end writeTo
    // base constructor
    public Property()
    {
        this( "");
    } // end constructor
    // constructor with a name
    public Property(String name)
    {

        super();
        Arrays.fill(header, DEFAULTFILL);
        // Two bytes covers only the null terminator. setName overwrites this.
        putLittleEndian(NAMESIZEOFFSET, 2, 2); /* default is empty name */
        putLittleEndian(PREVIOUSPROPERTYOFFSET, NOINDEX, 4);
        putLittleEndian(NEXTPROPERTYOFFSET, NOINDEX, 4);
        putLittleEndian(CHILDPROPERTYOFFSET, NOINDEX, 4);
        setName( name );
    } // end constructor with a name

    // sets name - it really doesn't want to be public you know
    public final void setName(String name)
    {
        int    index  = 0;
        char[] chars  = name.toCharArray();
        // Names are cut to 31 characters so the 64-byte name field keeps room for the terminator.
        int    limit  = Math.min(chars.length, MAXNAMELENGTH);
        short  length = 0;
        this.name = new String( chars , 0 , limit );
        for (; index < limit; index++)
        {
            // This local length is a byte offset into header and shadows the inherited field. Each
            // char takes 2 bytes, low byte first.
            length += putLittleEndian(length, ( short ) chars[ index ], 2);
        }
        // Zeroes the rest of the 32 slots, which clears any longer name set earlier.
        for (; index < 32; index++)
        {
            length += putLittleEndian(length, 0, 2);
        }

        // name size in bytes, including the terminating unicode null
        putLittleEndian(NAMESIZEOFFSET, (limit + 1) * 2, 2);
    } // end public void setName(String name)

    public String getName() {
        return name;
    }

    int count() {
        // Counts this entry plus all its descendants, so an entry with no children counts 1.
        int count = 1;

	for (int j = length; --j >= 0; ) {
            count += ((Property)nodes[j]).count();
	}
	return count;
    } // end count
}
