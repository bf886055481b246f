/*
 * Places the name row, the path row with its more button, and the hidden checkbox inside the
 * editor's fields panel. The first pass sets every bound from font metrics. Later passes keep
 * those heights and only stretch or shift the children to fit the panel's current width. getHeight
 * gives the checkbox's bottom edge, running the first pass if needed, so the editor can size the
 * fields panel.
 */
package jet.server.gui;

import guitools.toolkit.JDebug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.Panel;

class AliasPropPanelLayout implements LayoutManager{
	private AliasPropEditor p;
	private static int GAP=4;
	private boolean firstLayout = true;
	public Dimension minimumLayoutSize(Container parent){
		return new Dimension();
	}
	AliasPropPanelLayout(AliasPropEditor aliasPropEditor){
		p = aliasPropEditor;
	}
	public void removeLayoutComponent(Component comp){
	}
	public Dimension preferredLayoutSize(Container parent){
		return new Dimension();
	}
	public int getHeight(Panel p){
		// Here firstLayout stays true, so the next layoutContainer call repeats the full pass.
		if (firstLayout) layoutChildren(p);
		return this.p.hiddenCheckbox.getLocation().y + this.p.hiddenCheckbox.getSize().height;
	}

	public void layoutContainer(Container parent){
		if(firstLayout){
			layoutChildren((Panel)parent);
			firstLayout = false;
		} else {
			Dimension size = p.fieldsPanel.getSize();
			// stretch the name editor to the panel width
			p.nameEditor.setSize(size.width - p.nameEditor.getLocation().x,
			     p.nameEditor.getSize().height);
			// stretch the path editor, leaving room for the more button
			p.pathEditor.setSize(size.width - p.pathEditor.getLocation().x - p.moreButton.getSize().width - GAP,
			     p.pathEditor.getSize().height);
			// move the remaining components horizontally as the width changes
			p.moreButton.setLocation(size.width - p.moreButton.getSize().width, p.moreButton.getLocation().y);
			p.hiddenCheckbox.setSize(size.width - p.hiddenCheckbox.getLocation().x, p.hiddenCheckbox.getSize().height);
		}
	}
	void layoutChildren(Panel parent){
		int m =4;
		int labelGap=2;
		Dimension size = parent.getSize();
		FontMetrics metrics=p.getFontMetrics(p.getFont());
		// One label-column width, measured from the path label's text, is shared by both labels.
		int nameW=metrics.stringWidth(p.pathLabel.getText());
		JDebug.INFO("os name..."+System.getProperty("os.name").toString());
		// Row height is the font height plus 15 when the isWindows flag is set, and plus 5
		// otherwise.
		int fontHeight=AliasPropEditor.isWindows?(metrics.getHeight()+15):(metrics.getHeight()+5);

		int x=nameW+labelGap;
		// Example: with a row height of 20 and m of 4, the path row spans 24 to 44 and the
		// checkbox starts at y = 44.
		int y=fontHeight+fontHeight+m;
		int en_width=size.width-x;
		int checkHeight=fontHeight+fontHeight+m+m;
		
		p.nameLabel.setBounds(0,0,nameW,fontHeight);
		p.pathLabel.setBounds(0,fontHeight+m,nameW,fontHeight);
		p.nameEditor.setBounds(x,0,size.width-x,fontHeight);
		// The path editor stops one row height plus labelGap short of the right edge, leaving a
		// square slot for the more button.
		p.pathEditor.setBounds(x,fontHeight+m,size.width-fontHeight-x-labelGap,fontHeight);
		p.moreButton.setBounds(size.width-fontHeight,fontHeight+m,fontHeight,fontHeight);
		p.hiddenCheckbox.setBounds(x,y,en_width,fontHeight);
	}
	public void addLayoutComponent(String name, Component comp){
	}

}
