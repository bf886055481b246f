package jet.rptengine;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import jet.datastream.DSField;
import jet.report.JetRptTextObject;

import org.junit.jupiter.api.Test;

/** A text object's content split over pages. */
class JDSTextObjTest {
	private static void bounds(jet.datastream.JRVisiableResult r, int y, int height) {
		r.setX(0);
		r.setY(y);
		r.setWidth(100);
		r.setHeight(height);
	}

	/**
	 * A text object of one line with a picture below it, cut between the two: the line goes on the
	 * first page and the picture, whole, on the next.
	 */
	@Test
	void aPictureBelowTheLastLineGoesOnTheNextPage() throws Exception {
		JDSTextObj text = new JDSTextObj();
		text.setTemplate(new JetRptTextObject());
		text.setHeight(200);
		DSField line = new DSField();
		bounds(line, 0, 50);
		line.setTextObjParaFmtNO(0);
		text.add(line);
		JDSPicture picture = new JDSPicture();
		bounds(picture, 60, 130);
		picture.setTextObjParaFmtNO(0);
		text.add(picture);

		text.split(1, 100, false);
		text.split(2, 300, false);
		Vector second = ((JDSTextObj) text.getSplittedComponentInPage(2)).getChildren();
		assertTrue(second.contains(picture), second.toString());
	}
}
