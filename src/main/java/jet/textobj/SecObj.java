package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A section of a text object; its children are paragraphs and it holds the section format.
 */
public class SecObj extends TextObj {

	public void add(Obj n) {
		super.add(n);
	}

	/**
	 * Section properties are written before the paragraphs.
	 */
	public void toRTF(DataOutputStream d) throws IOException {
		writeProps(d);
		// Swapping these two would write the section format after the paragraphs.
		childrenToRTF(d);
	}

}
