/*
 * A visible result whose paint override draws nothing at all.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSInputControlObject extends JRVisiableResult{
	public void paint(Graphics g) {

	}
}
