package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

/**
 * The face name of a font; its choices are the fonts known to FontSets.
 */
public class JetFont extends JetString
{
	public JetFont()
	{
		super();
		// "Dialog" is an AWT logical font, present on every Java platform.
		defaultValue = "Dialog";
		setEditorType(COMBO_EDITOR);
	}

	public JetFont(JetObject owner, String name)
	{
		this(owner, name, "Dialog");
	}

	public JetFont(JetObject owner, String name, String def)
	{
		super(owner, name, def);
		setEditorType(COMBO_EDITOR);
	}

	public Vector getPropertyChoice()
	{
		Vector v = new Vector();
		// Each call builds a new list. A null answer from FontSets gives an empty one.
		String[] fonts = FontSets.getAllFonts();
		if (fonts != null)
			for (int i = 0; i < fonts.length; i++)
				v.addElement(fonts[i]);
		return v;
	}
}
