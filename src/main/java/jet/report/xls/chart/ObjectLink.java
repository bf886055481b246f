/*
 * Object-link record of three shorts: a link type from the constants below, a link index and a
 * link option, giving a 6-byte body written and read in that order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ObjectLink extends Biff {
    public static final short ENTIRECHART = 0x0001;
    public static final short YAXIS       = 0x0002;
    public static final short XAXIS       = 0x0003;
    public static final short DATA        = 0x0004;
    public static final short ZAXIS		  = 0x0007;
    short                     linkType;
    short                     linkIndex;
    short                     linkOption;

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);
        writeShort(os,linkType);
        writeShort(os,linkIndex);
        writeShort(os,linkOption);
        return length+4;
    }

    public ObjectLink() {
        // Like DropBar, the default constructor also sets length, so a new link can be written
        // once linkType is set through setLinkObj.
        this.length      = 6;
    }

    public ObjectLink(short linkType, short linkIndex, short linkOption) {
        this.linkType   = linkType;
        this.linkIndex  = linkIndex;
        this.linkOption = linkOption;
        this.length     = 6;
    }

    public void setLinkObj(short type) {
    	// The linkObj accessors work on linkType only; the index and option keep their values.
    	this.linkType = type;
    }

    public short getLinkObj(){
    	return linkType;
    }
    
    public void input(RandomAccessStream is) throws IOException {
        linkType   = readShort(is);
        linkIndex  = readShort(is);
        linkOption = readShort(is);
    }

    public final int opcode() {
        return  0x1027;
    }

}
