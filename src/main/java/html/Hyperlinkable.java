/*
 * Declares the callbacks that a page host gives to hyperlinked content: navigation and base URLs,
 * selection, tooltips, prompts, the title, link colours and I/O warnings.
 */
package html;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

public interface Hyperlinkable {
	public Vector getHypervlink();
	public void setHome(URL url);
	public URL getHome();
	public void select(int startPoint, int startOffset, int endPoint, int endOffset);
	public URL getBase();
	public void showTip(int offset, int point, String tip);
	public void hypervlink(String tag);
	public void hyperlink(URL url);
	public Color getALink();
	public void setTitle(String title);
	public void showPrompt(String message);
	public void hideTip();
	public Color getLink(String tag);
	public void warnning(IOException ex);
}
