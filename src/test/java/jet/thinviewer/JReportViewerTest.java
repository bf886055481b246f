package jet.thinviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import jet.datastream.JRObjectResult;
import jet.udo.JRObjectLinkRender;
import jet.util.PropertySetable;

/** The viewer's handling of linked fields under the mouse, headless: lightweight components only. */
class JReportViewerTest {
	/**
	 * A lightweight container standing in for a rendered linked object; its result carries the
	 * link the viewer looks for.
	 */
	static class LinkedField extends Container implements JRObjectLinkRender {
		final JRObjectResult result = new JRObjectResult();

		public void setProperty(PropertySetable r) {
		}

		public PropertySetable getProperties() {
			return result;
		}
	}

	/** The hand cursor shown over a linked field goes away when the mouse leaves it, however often it moved on the field. */
	@Test
	void leavingALinkedFieldAfterSeveralMovesRestoresItsCursor() {
		JReportViewer viewer = new JReportViewer();
		viewer.setBounds(0, 0, 200, 200);
		LinkedField field = new LinkedField();
		// Gives the field's result a link, so the viewer treats the field as linked.
		field.result.setLink(0, 1, 0);
		field.setBounds(10, 10, 50, 20);
		viewer.add(field);
		// Two moves inside the field's bounds (x 10 to 60, y 10 to 30), then one far outside them.
		int[] xs = {20, 25, 150};
		for (int i = 0; i < xs.length; i++)
			viewer.processMouseMotionEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, 0, 0, xs[i], 15, 0, false));
		// Several moves on the field must not leave its hand cursor behind once the mouse is at x
		// 150.
		assertEquals(Cursor.DEFAULT_CURSOR, field.getCursor().getType());
	}
}
