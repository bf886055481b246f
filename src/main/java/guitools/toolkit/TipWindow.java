/*
 * A disabled tooltip window owned by a frame, sized to fit its text and resized by setText. It
 * paints a one-pixel outline with the text inside.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

/**
 * A TipWindow is a small floating Window that shows a tooltip message.
 */
class TipWindow extends Window {
	int padding = 3;
	String text;
	
	TipWindow(Frame frame, String text){
		super(frame);	
		this.text = text;	
		this.setEnabled(false);
		this.setBackground(SystemColor.info);
		this.setForeground(SystemColor.infoText);
		this.setFont(UIResource.getFont("Tip Font"));
		this.setSize(getPreferredSize());
		
	}
    public void paint(Graphics g){
    	Dimension s = getSize();
    	g.drawRect(0,0,s.width - 1, s.height - 1);
    	// The baseline sits padding plus 3 pixels above the bottom edge.
    	g.drawString(text, padding, s.height - padding - 3);
    }
	void setText(String text){
		this.text = text;
		setSize(getPreferredSize());
	}
	public Dimension getPreferredSize(){
		FontMetrics fm = getFontMetrics(getFont());
		// A null text gives a zero size. Otherwise the text width and line height each get padding
		// on both sides, 6 pixels in all with the default padding.
		if(text == null) return new Dimension();
		return new Dimension(fm.stringWidth(text) + padding*2, fm.getHeight() + padding*2);
	}
}
