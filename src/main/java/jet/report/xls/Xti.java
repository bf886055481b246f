/*
 * Holds one external sheet reference as three shorts: a book index plus a first and last sheet. It
 * writes and reads them through a Biff helper, always in that order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

// External sheet reference (XTI) structure
public class Xti {
    short supBookIndex; // index of the referenced book
    short firstSheet; // first sheet
    short lastSheet; // last sheet
    
    public Xti() {}
    
    public Xti( short supBookIndex, short firstSheet, short lastSheet ) {
	this.supBookIndex = supBookIndex;
	this.firstSheet = firstSheet;
	this.lastSheet = lastSheet;
    }
    
    void write( RandomAccessStream pout, Biff biff ) throws IOException {
	biff.writeShort( pout, supBookIndex );
        biff.writeShort( pout, firstSheet );
        biff.writeShort( pout, lastSheet );
    }
    
    /**
     * Reads the fields in the same order that write emits them. It overwrites this object's fields
     * and also returns a new Xti with the same values.
     */
    Xti input( RandomAccessStream pin, Biff biff ) throws IOException {
	supBookIndex = biff.readShort( pin );
	firstSheet = biff.readShort( pin );
	lastSheet = biff.readShort( pin );
	return new Xti( supBookIndex, firstSheet, lastSheet );
    }
    
    protected int getLength() {
	return 6;
    }

}
