package jet.udos;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** The anchor tag that a text hyperlink writes into HTML and DHTML pages. */
class JHyperLinkRsltTest {
	private static JHyperLinkRslt link(String htmlStyle) {
		JHyperLinkTmpl template = new JHyperLinkTmpl();
		// No foreground colour, so the anchor's style attribute cannot be opened by a colour part.
		template.foreground.set((Color) null);
		template.htmlStyle.set(htmlStyle);
		template.displayValue.set("Home");
		JHyperLinkRslt result = new JHyperLinkRslt();
		result.setTemplate(template);
		return result;
	}

	/** Without a foreground colour the extra style opens its own style attribute, and DHTML closes the one it opened. */
	@Test
	void theAnchorsStyleAttributeIsOpenedAndClosedWithoutAForegroundColour() {
		String html = link("font-weight:bold").toHTML();
		assertTrue(html.matches("<a href=\"#\"[^>]* style=\"font-weight:bold\">.*"), html);
		// An empty extra style still gives DHTML a style attribute, whose quote must be closed
		// before the tag ends.
		String dhtml = link("").toDHTML();
		assertTrue(dhtml.matches("<a href=\"#\"[^>]* style=\"[^\"]*\">.*"), dhtml);
	}
}
