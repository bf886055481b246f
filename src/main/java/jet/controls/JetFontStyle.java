package jet.controls;

import java.awt.Font;

/**
 * A font style, one of the java.awt.Font style codes.
 */
public class JetFontStyle extends JetEnumeration
{
	public JetFontStyle()
	{
		super();
		addStyles();
	}

	public JetFontStyle(JetObject owner, String name)
	{
		super(owner, name);
		addStyles();
	}

	private void addStyles()
	{
		// The values are Font style codes, so get() gives an Integer that java.awt.Font takes
		// directly.
		add("Plain", new Integer(Font.PLAIN));
		add("Bold", new Integer(Font.BOLD));
		add("Italic", new Integer(Font.ITALIC));
		add("Bold Italic", new Integer(Font.BOLD | Font.ITALIC));
	}

	/**
	 * Bold and italic give BOLD | ITALIC = 3, the "Bold Italic" choice; neither gives PLAIN, 0.
	 */
	public void setFontStyle(boolean bold, boolean italic)
	{
		set((bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0));
	}
}
