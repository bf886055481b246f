/*
 * Builds and parses a hyperlink record that covers a block of cells and points to a URL, a file
 * path or a bookmark, chosen by type. The constructors store the target text as chars and
 * precompute dataLength and length, which output and writeBody rely on. writeBody emits a fixed
 * identifier block, a header picked by type, dataLength, then the encoded text. input and readBody
 * walk the same layout back into chars but leave value untouched.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class HLink extends Biff {
	/**
	 * Each type code equals the first byte of its header array below, which is how readBody gets
	 * the type back from the stream.
	 */
	public final static int URL=3;
	public final static int BOOKMARK=8;
	public final static int FILE=1;
	short rowFirst;
	short rowLast;
	short colFirst;
	short colLast;
	/**
	 * For URL, the text size in bytes including a two-byte terminator; for FILE and BOOKMARK, the
	 * character count plus one.
	 */
	int dataLength;
	String value;
	char[] chars;
	int type;

    public int output(RandomAccessStream out)throws IOException{
		super.output(out);

		writeShort(out, rowFirst);
		writeShort(out, rowLast);
		writeShort(out, colFirst);
		writeShort(out, colLast);
		writeBody(out);
		return length+4;
	}
	/**
	 * FILE text is written one byte per char, keeping only the low eight bits, then the trailer.
	 * Other types write two bytes per char. For BOOKMARK the buffer is doubled because dataLength
	 * counts characters: "ab" gives dataLength 3 and six bytes.
	 */
	int writeBody(RandomAccessStream out)throws IOException{
		out.writeByteArray(clsid);
		byte[] output = new byte[dataLength];
		int i;
		switch(type){
		case URL:
			out.writeByteArray(urlHeader);
		break;
		case FILE:
			out.writeByteArray(fileHeader);
		break;
		case BOOKMARK:
			out.writeByteArray(bookmarkHeader);
			output=new byte[2*dataLength];
		break;
		default:
			break;
		}
		writeInt(out, dataLength);
		if(type==FILE){
			for(i=0; i<chars.length;i++){
				output[i]=(byte)chars[i];
			}
			output[dataLength-1]=0;
			out.writeByteArray(output);
			out.writeByteArray(fileTrailer);
		}else{
			// two bytes per character, low byte first, followed by a terminating zero character
			int index=0;
			for(i=0; i<chars.length;i++){
				output[index++]=(byte)chars[i];
				output[index++]=(byte)(chars[i]>>8);
			}
			output[index++]=0;
			output[index++]=0;
			out.writeByteArray(output);
		}
		return length+4;
	}
	public String getValue(){
		return value;
	}
	public void setValue(String value){
		this.value = value;
	}
	static final byte[] clsid = {(byte) 0xd0, (byte) 0xc9,(byte) 0xea, 0x79,
      (byte)0xf9,(byte)0xba, (byte)0xce, 0x11, (byte)0x8c, (byte)0x82, 0x0,
      (byte)0xaa, 0x0, 0x4b, (byte)0xa9, 0x0b, 0x2, 0x0, 0x0, 0x0};
	byte[] urlHeader={3,0,0,0, (byte)0xE0, (byte) 0xC9,(byte) 0xEA, 0x79,
				(byte)0xF9,(byte)0xBA, (byte)0xCE, 0x11, (byte)0x8C, (byte)0x82, 0x0,
				(byte)0xAA, 0x0, 0x4B, (byte)0xA9, 0x0B};
	byte[] bookmarkHeader={8,0,0,0};
	byte[] fileHeader={1,0,0,0,3,3,0,0,0,0,0,0,(byte)0xC0,0,0,0,0,0,0,0x46,1,0};
	byte[] fileTrailer={(byte)0xFF, (byte)0xFF, (byte)0xAD, (byte)0xDE,
				0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0, 0,0,0,0};
	/**
	 * length counts the eight bytes of the four cell bounds and the four-byte dataLength, then the
	 * text, identifier block and header. For URL "ab": dataLength (2+1)*2 = 6, so length is
	 * 12+6+20+20 = 58. An unknown type leaves both values unchanged.
	 */
	public HLink(short rowFirst,short rowLast, short colFirst, short colLast, String value,int type){
		this.rowFirst = rowFirst;
		this.rowLast = rowLast;
		this.colFirst = colFirst;
		this.colLast = colLast;
		if(type == BOOKMARK){
    		this.value = quoteSheetName(value);
    	}else{
    	    this.value = value;
    	}
		chars = new char [this.value.length()];
		this.value.getChars(0, chars.length, chars, 0);
		this.type = type;
		switch(type){
		case URL:
			dataLength = (chars.length+1)*2;
			length = 4 + 4 * 2 + dataLength + clsid.length + urlHeader.length;break;
		case FILE :
			dataLength = (chars.length+1) ;
			length = 4 + 4 * 2 + dataLength + clsid.length + fileHeader.length + fileTrailer.length;break;
		case BOOKMARK:
			dataLength = chars.length + 1;
			length = 4 + 4 * 2 + dataLength * 2 + clsid.length + bookmarkHeader.length; break;
		default:
			break;
		}
	}
	public HLink(){
	}
	/**
	 * Without cell bounds, only the four-byte dataLength precedes the text, so URL "ab" gives
	 * 4+6+20+20 = 50.
	 */
	public HLink(String value,int type){
		if(type == BOOKMARK){
    		this.value = quoteSheetName(value);
    	}else{
    	    this.value = value;
    	}
		chars = new char [this.value.length()];
		this.value.getChars(0, chars.length, chars, 0);
		this.type = type;
		switch(type){
		case URL:
			dataLength = (chars.length+1)*2;
			length = 4 * 1 + dataLength + clsid.length + urlHeader.length; break;
		case FILE :
			dataLength = (chars.length+1) ;
			length = 4 * 1 + dataLength + clsid.length + fileHeader.length + fileTrailer.length; break;
		case BOOKMARK:
			dataLength = chars.length + 1;
			length = 4 * 1 + dataLength * 2 + clsid.length + bookmarkHeader.length; break;
		default:
			break;
		}

	}
    public void input(RandomAccessStream in)throws IOException{
    	rowFirst = readShort(in);
		rowLast =  readShort(in);
		colFirst =  readShort(in);
		colLast = readShort(in);
		readBody(in);
	}
	/**
	 * URL text is dataLength bytes holding dataLength/2-1 chars, and BOOKMARK text is dataLength*2
	 * bytes holding dataLength-1 chars. Both keep only the low byte of each pair. FILE text is one
	 * byte per char and returns early after skipping the trailer.
	 */
	void readBody(RandomAccessStream in)throws IOException{
		in.skip(clsid.length);
		type = in.readByte();
		switch(type){
		case FILE:in.skip(fileHeader.length-1);break;
		case URL:in.skip(urlHeader.length-1);break;
		case BOOKMARK:in.skip(bookmarkHeader.length-1);break;
		default:break;
		}
		dataLength = readInt(in);
		byte[] bs = new byte[dataLength];
		int i;
		if(type == FILE){
			bs = in.readByteArray(dataLength);
			chars = new char[dataLength-1];
	        for(i=0; i<chars.length; i++){
	        	chars[i] = (char)(bs[i] & 0xFF);
	        }
	        in.skip(fileTrailer.length);
	        return;
		}else if(type == URL){
			bs = in.readByteArray(dataLength);
			chars = new char[dataLength/2-1];
		}else if(type == BOOKMARK){
			bs = in.readByteArray(dataLength*2);
			chars = new char[dataLength-1];
		}
		for(i=0; i<chars.length; i++){
        	chars[i] = (char)bs[i*2];
        }
	}
	public int opcode(){
		return 440;
	}
	public short getRowF(){
		return rowFirst;
	}
	public short getRowL(){
		return rowLast;
	}
	public short getColF(){
		return colFirst;
	}
	public short getColL(){
		return colLast;
	}
	public int getType(){
		return type;
	}
	public void setType(int type){
		this.type = type;
	}
    //When the reference contains '-', quote the sheet name before '!'.
    private String quoteSheetName(String name){
        if(name == null){
            return null;
        }
        // Only the text before the first '!' is quoted, so "Q-1!A1" becomes "'Q-1'!A1".
        if(name.indexOf('-')>=0){
            String sheetName;
            sheetName = name.substring(0,name.indexOf('!'));
            String fromCell = name.substring(name.indexOf('!'));
            sheetName = "'"+sheetName+"'";
            sheetName += fromCell;
            return sheetName;
        }
        return name;
    }
}
