package jet.controls;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

/**
 * A color property. Its text form is "0x" and six hex digits, or "Transparent" for no color.
 */
public class JetColor extends JetProperty
{
	public static final String TRANSPARENT = "Transparent";

	private boolean transparentAllowed = true;

	public JetColor()
	{
		super();
		setEditorType(COLOR_EDITOR);
	}

	public JetColor(JetObject owner, String name)
	{
		this(owner, name, Color.black, true);
	}

	public JetColor(JetObject owner, String name, Color def)
	{
		this(owner, name, def, true);
	}

	/**
	 * @param transparentAllowed whether "Transparent" (no color) may be chosen
	 */
	public JetColor(JetObject owner, String name, Color def, boolean transparentAllowed)
	{
		super(owner, name);
		defaultValue = def;
		this.transparentAllowed = transparentAllowed;
		setEditorType(COLOR_EDITOR);
	}

	public boolean isTransparentAllowed()
	{
		return transparentAllowed;
	}

	public Color get()
	{
		// Stored text is parsed by toColor on every call. Any other value type gives null, which
		// reads the same as Transparent.
		Object v = getObject();
		if (v instanceof Color)
			return (Color) v;
		if (v instanceof String)
			return toColor((String) v);
		return null;
	}

	public void set(Color c)
	{
		Object old = value;
		value = c;
		// A null color is Transparent, a chosen value, so the property is still marked as set.
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, old, value));
		propertyChanged();
	}

	public void set(String s)
	{
		if (s == null)
			return;
		s = s.trim();
		// Blank text leaves the value unchanged. "Transparent" sets a null color.
		if (s.length() == 0)
			return;
		set(toColor(s));
	}

	/**
	 * Reads "Transparent" as null, "0xRRGGBB" or "#RRGGBB" as hex, and other text as a decimal
	 * RGB number.
	 */
	public static Color toColor(String s)
	{
		if (s == null || s.equalsIgnoreCase(TRANSPARENT))
			return null;
		s = s.trim();
		int rgb;
		if (s.startsWith("0x") || s.startsWith("0X"))
			rgb = (int) Long.parseLong(s.substring(2), 16);
		else if (s.startsWith("#"))
			rgb = (int) Long.parseLong(s.substring(1), 16);
		else
			rgb = (int) Long.parseLong(s);
		return new Color(rgb & 0xffffff);
	}

	public static String toString(Color c)
	{
		if (c == null)
			return TRANSPARENT;
		// The hex is padded to six digits, so blue gives "0x0000FF" rather than "0xFF".
		String hex = Integer.toHexString(c.getRGB() & 0xffffff).toUpperCase();
		while (hex.length() < 6)
			hex = "0" + hex;
		return "0x" + hex;
	}

	public String toString()
	{
		Object v = getV();
		return v instanceof Color ? toString((Color) v) : TRANSPARENT;
	}
}
