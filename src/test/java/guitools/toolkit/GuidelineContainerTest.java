package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Guide lines as containers on a board own them, never shown.
 */
class GuidelineContainerTest {
	@Test
	void aLineMovedToAnotherContainerKeepsItsRulerCursor() {
		EditablePaintBoard board = new EditablePaintBoard();
		Ruler ruler = new Ruler(Ruler.HORIZONTAL);
		RulerCursor cursor = new RulerCursor();
		ruler.add(cursor);
		Guideline gl = new Guideline(cursor, 10);
		GuidelineContainer a = new GuidelineContainer();
		GuidelineContainer b = new GuidelineContainer();
		a.tpb = board;
		b.tpb = board;
		a.addGl(gl);
		b.addGl(gl);
		assertEquals(0, a.glCount());
		assertSame(b, gl.getParent());
		assertSame(ruler, gl.getRuler());
		assertEquals(Guideline.HORIZONTAL, gl.getOrientation());
		assertSame(gl, board.getGuidelines().elementAt(0));
	}

	@Test
	void aLineIsBackOnItsRulerWhenItsContainerIsAddedAgain() {
		EditablePaintBoard board = new EditablePaintBoard();
		Ruler ruler = new Ruler(Ruler.HORIZONTAL);
		RulerCursor cursor = new RulerCursor();
		ruler.add(cursor);
		Guideline gl = new Guideline(cursor, 10);
		GuidelineContainer c = new GuidelineContainer();
		board.add(c);
		c.addNotify();
		c.addGl(gl);
		c.removeNotify();
		c.addNotify();
		assertSame(ruler, gl.getRuler());
		assertEquals(Guideline.HORIZONTAL, gl.getOrientation());
		assertSame(gl, board.getGuidelines().elementAt(0));
	}

	@Test
	void allLinesComeOffAContainerThatIsOnNoBoard() {
		Ruler ruler = new Ruler(Ruler.HORIZONTAL);
		RulerCursor cursor = new RulerCursor();
		ruler.add(cursor);
		GuidelineContainer c = new GuidelineContainer();
		c.addGl(new Guideline(cursor, 10));
		c.remvoeAllGl();
		assertEquals(0, c.glCount());
	}
}
