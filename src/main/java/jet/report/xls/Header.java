/*
 * Holds a header string as a BUnicode and writes it as the record body. setText maps null to an
 * empty string and takes length from the encoded text. That keeps text non-null, so both output
 * and input can use it.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Header extends Biff {
	private BUnicode text;



    void setText(String text){
		if(text == null)this.text = new BUnicode("");
		else this.text = new BUnicode(text);
		// The high-byte flag is set before getLength is read, so length matches the encoding that
		// output uses.
		this.text.setHighByte(true);
		this.length = this.text.getLength();
	}
	String getHeader(){
			return text.toString();
	}

    public int output(RandomAccessStream out)throws IOException{
		super.output(out);
		text.output(out, this);
		return length+4;
	}
   Header(String header){
		setText(header);
	}

    public void input(RandomAccessStream in)throws IOException{
		text.input(in, this);
	}
	public final int opcode(){
		return 20;
	}
}
