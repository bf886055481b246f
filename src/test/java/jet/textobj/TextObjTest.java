package jet.textobj;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jet.report.JetRptTextObject;

/** The objects of a text object's document: paragraphs, and the runs and fields in them. */
public class TextObjTest {
	static final String FIELD_RTF = "{\\rtf1{\\fonttbl{\\f0 Dialog}}\\f0 {\\field{\\*\\fldinst NAME}{\\fldrslt value}} B\\par}";

	/** A field brought up to date (a property of its report field changed) swaps its new copy into the paragraph. */
	@Test
	public void aFieldUpdatedTwiceStaysInItsParagraph() {
		JetRptTextObject obj = new JetRptTextObject();
		obj.rtfProp.set(FIELD_RTF);
		FieldDest field = (FieldDest) obj.rtfProp.get().getFldDests().elementAt(0);
		// The paragraph holding the field's shown copy is kept to compare after the updates.
		ParObj par = (ParObj) field.getShowing().getOwner();
		field.fieldUpdated(false);
		// A second update swaps out the copy the first one put in, which must also stay in the
		// paragraph.
		field.fieldUpdated(false);
		assertSame(par, field.getShowing().getOwner());
		// The field comes before " B", so its shown copy heads the paragraph.
		assertSame(field.getShowing(), par.getHead());
	}
}
