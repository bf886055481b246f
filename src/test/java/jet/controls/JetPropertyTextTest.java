package jet.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * The text forms of the property types, as the report writer stores them (toUnitString) and the
 * report reader sets them back (setUnitValue).
 */
class JetPropertyTextTest {
	/** What a report file round trip does to a property: its text written, then read into a fresh one. */
	private static void reload(JetProperty from, JetProperty into) {
		into.setUnitValue(from.toUnitString());
	}

	@Test
	void colorTextFormRoundTrips() {
		JetColor c = new JetColor(null, "Background", Color.white);
		c.set(new Color(0x12, 0x0A, 0xFF));
		// The text form is "0x" and six uppercase hex digits, red, green, then blue.
		assertEquals("0x120AFF", c.toUnitString());
		JetColor back = new JetColor(null, "Background", Color.white);
		reload(c, back);
		assertEquals(new Color(0x12, 0x0A, 0xFF), back.get());

		// no color is stored as "Transparent" and read back as no color
		c.set((Color) null);
		assertEquals(JetColor.TRANSPARENT, c.toUnitString());
		reload(c, back);
		assertNull(back.get());

		// the other forms a file may hold
		assertEquals(new Color(0x00FF00), JetColor.toColor("#00FF00"));
		// A plain decimal is read as a packed RGB number: 255 is 0x0000FF, which is blue.
		assertEquals(Color.black, JetColor.toColor("0"));
		assertEquals(Color.blue, JetColor.toColor("255"));
		assertEquals("0x0000FF", JetColor.toString(Color.blue));
	}

	@Test
	void booleanTextFormRoundTrips() {
		JetBoolean b = new JetBoolean(null, "Visible", true);
		assertEquals("true", b.toUnitString());
		b.set(false);
		assertEquals("false", b.toUnitString());
		JetBoolean back = new JetBoolean(null, "Visible", true);
		reload(b, back);
		assertFalse(back.get());
		// The text is read without regard to case.
		back.setUnitValue("TRUE");
		assertTrue(back.get());
	}

	private static JetEnumeration alignment() {
		JetEnumeration e = new JetEnumeration(null, "Alignment");
		e.add("Left", new Integer(0));
		e.add("Center", new Integer(1));
		e.add("Right", new Integer(2));
		return e;
	}

	@Test
	void enumerationIsStoredByNameAndReadBackToItsValue() {
		JetEnumeration e = alignment();
		// the first choice is the default
		assertEquals("Left", e.toUnitString());
		// intValue gives the value of the current choice, here 0 for Left.
		assertEquals(0, e.intValue());
		e.set(2);
		assertEquals("Right", e.toUnitString());
		JetEnumeration back = alignment();
		reload(e, back);
		assertEquals(new Integer(2), back.get());
		assertEquals("Right", back.getCurKey());
		// a value given as its number in text form
		back.setUnitValue("1");
		assertEquals(new Integer(1), back.get());
		assertEquals("Center", back.toString());
		// getValue maps a name to its value, and gives -1 for a name that is not a choice.
		assertEquals(1, back.getValue("Center"));
		assertEquals(-1, back.getValue("Justify"));
	}

	@Test
	void numbersRoundTripThroughText() {
		JetNumber n = new JetNumber(null, "Width", 5);
		n.set(42);
		JetNumber back = new JetNumber(null, "Width", 5);
		reload(n, back);
		assertEquals(42, back.get());

		JetDoubleNumber d = new JetDoubleNumber(null, "Ratio", 1);
		// The double is set from text, as a report file would give it.
		d.set("2.5");
		JetDoubleNumber dback = new JetDoubleNumber(null, "Ratio", 1);
		reload(d, dback);
		assertEquals(2.5, dback.doubleValue(), 0);

		JetDate t = new JetDate(null, "Modified");
		// A date is held as milliseconds and must come back exactly, with no rounding.
		t.set(1234567890123L);
		JetDate tback = new JetDate(null, "Modified");
		reload(t, tback);
		assertEquals(1234567890123L, tback.get());
	}

	@Test
	void changeByValueWinsOverTheStoredValue() {
		JetColor c = new JetColor(null, "Foreground", Color.black);
		c.set(Color.red);
		// The change-by value shadows the stored one; getNormalObject still gives red.
		c.setChangeByObject(Color.green);
		assertTrue(c.isChangeByOther());
		assertEquals(Color.green, c.get());
		assertEquals(Color.red, c.getNormalObject());
		// With changes by others turned off, a later setChangeByObject(null) does nothing.
		c.setCanChangeByOthers(false);
		c.setChangeByObject(null);
		// ignored: the change-by value stays
		assertEquals(Color.green, c.get());
	}
}
