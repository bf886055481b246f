/*
 * AWT panel whose preferred size asks layouts for a fixed 30-pixel height and zero width.
 */
package jet.bean;

import java.awt.Dimension;
import java.awt.Panel;

class ButtonPanel extends Panel {
    public Dimension getPreferredSize (){
	return new Dimension( 0, 30 );
    }
}
