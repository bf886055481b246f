/*
 * Lays out the alias property editor in three bands: the fields panel at the top inside an 8-pixel
 * margin, the tip label one text line tall just below it, and the button panel pinned to the
 * bottom edge. The sizes it reports are always empty.
 */
package jet.server.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;

class AliasPropEditorLayout implements LayoutManager{
	private int lineHeight=-1;
	public Dimension minimumLayoutSize(Container parent){
		return new Dimension();
	}
	public void removeLayoutComponent(Component comp){
	}
	public Dimension preferredLayoutSize(Container parent){
		return new Dimension();
	}
	public void layoutContainer(Container parent){
		AliasPropEditor p = (AliasPropEditor) parent;
		Dimension size = p.getSize();
		int m=8;
		int width = size.width-m-m;
		int y=m;

		// The line height is measured from the tip label's font on the first layout and reused
		// after that.
		if(lineHeight==-1){
			Label label=p.tipLabel;
			lineHeight=label.getFontMetrics(label.getFont()).getHeight();
		}
		int h=p.getPanelHeight();
		p.fieldsPanel.setBounds(y,y,width,h);
		y+=h;
		p.tipLabel.setBounds(m,y,width,lineHeight);
		y=size.height-p.buttonPanelHeight-m;
		p.buttonPanel.setBounds(m,y,width, p.buttonPanelHeight);
	}
	public void addLayoutComponent(String name, Component comp){
	}
}
