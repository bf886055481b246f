package jet.textobj;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The document of a text object; its children are sections and it holds the document format.
 */
public class DocObj extends TextObj {

	public void add(Obj n) {
		super.add(n);
	}

	/**
	 * The document format is written before the sections.
	 */
	public void toRTF(DataOutputStream d) throws IOException {
		writeProps(d);
		// Swapping these two would write the document format after the section text.
		childrenToRTF(d);
	}
}
