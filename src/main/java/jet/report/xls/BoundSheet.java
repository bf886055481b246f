package jet.report.xls;

import util.RandomAccessStream;

public class BoundSheet extends Biff {
	int position;            /*  Absolute stream position of the BOF record of the sheet */
	short flags;
	short nameLength;
	byte []nameBytes;
	private String sheetname;

	/**
	 * Output content into output stream.
	 * @param f The output random stream.
	 * @return byte number write out.
	 */
	public int output(RandomAccessStream f) throws java.io.IOException{
		super.output(f);
		writeInt(f,position);
		writeShort(f,flags);
		writeShort(f,nameLength);
		f.writeByteArray(nameBytes);
		return length+4;
	}

	public BoundSheet( ){
		// nameBytes is always null at this point, so nameLength starts at 0. setSheetname keeps
		// the two in step.
		nameLength = (short)(this.nameBytes==null?0:nameBytes.length);
	}

	/**
	 * Set macro sheet flag.
	 * @param macroSheet The boolean value represent if it is macro sheet of not.
	 */
	public void setMacroSheet(boolean macroSheet) {
		// The low byte holds one sheet kind at a time. Each setter clears the other low bits, and
		// the getters compare the whole low byte. So macro (1), chart (2) and VB (6) exclude each
		// other.
		flags=(short)(macroSheet?(((flags|1)&0xFF01)):flags&0xFFFE);
	}

	/**
	 * Get macro sheet flag.
	 * @return The boolean value represent if it is macro sheet of not.
	 */
	public boolean getMacroSheet(){
		short tmp=(short)(flags&0x00FF);
		if(tmp!=0x01)
			return false;
		else
			return true;
	}

	/**
	 * Set chart sheet flag.
	 * @param chart The boolean value represent if it is chart sheet or not.
	 */
	public void setChart(boolean chart) {
		flags=(short)(chart?(((flags|2)&0xFF02)):flags&0xFFFD);
	}

	/**
	 * Get chart sheet flag.
	 * @return The boolean value represent if it is chart sheet or not.
	 */
	public boolean getChart(){
		short tmp=(short)(flags&0x00FF);
		if(tmp!=0x02)
			return false;
		else
			return true;
	}

	/**
	 * Set Visible flag to the sheet.
	 * @param visible The boolean value represent if the sheet is visible.
	 */
	public void setVisible(boolean visible) {
		flags=(short)(visible?(flags&0x00FF):((flags|0x0100)&0x01FF));
	}

	/**
	 * Get visible flag of the sheet.
	 * @return The boolean value represent if the sheet is visible.
	 */
	public boolean getVisible(){
		// True only when the high byte is zero.
		int tmp=flags|0x00FF;
		if(tmp!=0x00FF)
			return false;
		else
			return true;
	}

	/**
	 * set sheet name.
	 */
	public void setSheetname(String name,String encoding) {
		nameBytes=encodeBytes(name,encoding);
		nameLength = (short)(nameBytes==null?0:nameBytes.length);
		sheetname=name;
	}
	/**
	 * get sheet name.
	 */
	public String getSheetname( )
	{
		return sheetname;
	}

	public void input(RandomAccessStream f) throws java.io.IOException{
	}

  	public void setWorkorDialogSheet(boolean workOrDialog)
  	{
  		flags=(short)(workOrDialog?(flags&0xFF00):(flags|0x00FF));
  	}

  	public boolean getWorkorDialogSheet()
  	{
  		int tmp=flags|0xFF00;
		if(tmp!=0xFF00)
			return false;
		else
			return true;
  	}

	public final int opcode(){ return 0x85; }

	public void setVBmode(boolean vbMode)
	{
		flags=(short)(vbMode?(((flags|6)&0xFF06)):flags&0xFFF9);
	}
	
	
	public boolean getVBmode()
	{
		short tmp=(short)(flags&0x00FF);
		if(tmp!=0x06)
			return false;
		else
			return true;
	}
	
	public void setHidden(boolean hidden)
	{
		// Hidden (0x100) and very hidden (0x200) share the high byte. Setting one clears the other
		// high bits and keeps the low byte.
		flags=(short)(hidden?(((flags|0x100)&0x01FF)):flags&0xFEFF);
	}
	
	
	public boolean getHidden()
	{
		short tmp=(short)(flags&0xFF00);
		if(tmp!=0x100)
			return false;
		else
			return true;
	}
	
	
	public void setVhidden(boolean vhidden)
	{		
		flags=(short)(vhidden?(((flags|0x200)&0x02FF)):flags&0xFDFF);
	}
	
	public boolean getVhidden()
	{
		short tmp=(short)(flags&0xFF00);
		if(tmp!=0x200)
			return false;
		else
			return true;
	}

	public int getLength(){
		// There are 8 body bytes before the name: position 4, flags 2, nameLength 2. A 6-byte name
		// gives length 14 and a return of 18. length is computed only here.
		length = 8+(this.nameBytes==null?0:nameBytes.length);
		return length+4;
	}
}
