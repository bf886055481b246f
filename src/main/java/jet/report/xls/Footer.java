package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The Footer record specifies the footer of a page.
 */

class Footer extends Biff
{
	private BUnicode footer;

	/**
	 * A null footer is stored as an empty string, so output always has a BUnicode to write.
	 */
	void setFooter(String footer)
	{
		if(footer == null) {
			this.footer = new BUnicode("");
		}
		else {
			this.footer = new BUnicode(footer);
		}
		this.footer.setHighByte(true);
		// The record length follows the encoded text, so it must be updated on every change.
		length = this.footer.getLength();
	}

	String getFooter()
	{
		return footer.toString();
	}
	
	/*
	 * returns the opcode of this record
	 */

	public final int opcode()
	{
		return 21;
	}

	public int output(RandomAccessStream ostr) throws IOException
	{
		super.output(ostr);
		footer.output(ostr, this);
		return length + 4;
	}

	/**
	 * Creates a Footer with the given text.
	 */

	public Footer(String format)
	{
		setFooter(format);
	}

	public void input(RandomAccessStream istr) throws IOException
	{
		// Reads into the BUnicode created by the constructor, which is never null.
		footer.input(istr, this);
	}
}
