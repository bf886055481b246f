/*
 * Panel that acts as its own layout manager. It stacks one row of value, operator and extra fields
 * for each SCRow in the owner's rows vector and syncs the owner's scroll bar to the stacked
 * height. layoutContainer reruns arrange only when the panel's size has changed since the last
 * pass.
 */
package jet.cs.ui;

import guitools.psql.SCRow;
import guitools.GuiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.util.Vector;

class SCHolder extends Panel implements LayoutManager
       
{
/**
 * Gaps between rows and between fields; TF_HT is the row height, passed through
 * GuiUtil.getRealHeight.
 */
protected static int V_GAP = 5;
protected static int H_GAP = 3;
protected static int TF_HT = GuiUtil.getRealHeight(20);
  VBPanel owner = null;
  /**
   * Captured before the panel is sized, so the first layout at a real size counts as a change.
   */
  Dimension lastSize = getSize();

  public SCHolder(VBPanel owner)
  {
    this.owner = owner;
    setLayout(this);
  }

  public Dimension minimumLayoutSize(Container container)
  {
    return null;
  }

  public Dimension preferredLayoutSize(Container container)
  {
    return null;
  }

  public void removeLayoutComponent(Component component)
  {
  }

  public void addLayoutComponent(String name, Component component)
  {
  }

  public void arrange(boolean endFlag)
  {
	   Vector rows = owner.rows;
	   SCRow lastRow = null;
	   int vorg = 20, horg = 10;
	   int vpos = vorg, hpos = horg;
	   Dimension size = getSize();
      int hwidth = size.width - 2 * horg;
      int width_op = 70;
      int width_more = 80;
      int width_bracket = 16;
      // Example with a 400-pixel-wide panel: hwidth is 380 and width_value is (380 - 32 - 70 - 80
      // - 9) / 2 = 94, so the three fields start at x 10, 104 and 193.
      int width_value = (hwidth - width_bracket * 2 - width_op - width_more - 3 * H_GAP) / 2;
	   int[] h = { hpos, hpos+width_value, hpos+width_value+width_op+width_bracket+H_GAP };
	
	   int icount = rows.size();
	   for (int i = 0; i < icount; i++)
	   {
	      SCRow row = (SCRow) rows.elementAt(i);
		   row.value.setBounds(h[0], vpos, width_value, TF_HT);
		   row.op.setBounds(h[1], vpos, width_op, TF_HT);
		   row.more.setBounds(h[2], vpos, width_more, TF_HT);
		   vpos += TF_HT + V_GAP;
	   }
	   Dimension size2 = ((Component) owner).getSize();
	   int v = vpos;
	   // Only a call with endFlag false resizes the panel to the stacked height; calls from
	   // layoutContainer leave its size alone.
	   if (!endFlag)
	   	setSize(size.width, v);
	   int unit = TF_HT + V_GAP;
	   // The scroll range is the total stacked height; a unit step is one row, and a block step is
	   // the owner's height minus one row.
	   owner.scrollBar.setMaximum(v);
	   owner.scrollBar.setUnitIncrement(unit);
	   owner.scrollBar.setBlockIncrement(size2.height - unit);
	   owner.scrollBar.setVisibleAmount(size2.height);
	   int pos = owner.scrollBar.getValue();
	   Point loc = owner.currentRow.value.getLocation();
	   // Scrolls up when the current row's value field lies above the visible top, or down when it
	   // lies more than a block increment below the current position.
	   if (loc.y < pos)
	   {
	   	owner.scrollBar.setValue(loc.y);
      }
      else if (loc.y > owner.scrollBar.getBlockIncrement())
      {
      	int d = loc.y - pos;
      	if (d > owner.scrollBar.getBlockIncrement())
            owner.scrollBar.setValue(loc.y - owner.scrollBar.getBlockIncrement());
   	}
      owner.updateScroll();
   }

   public void layoutContainer(Container container)
   {
      Dimension size = getSize();
   	// Comparing with lastSize stops arrange from running on layout passes where nothing changed.
   	if (lastSize.width != size.width || lastSize.height != size.height)
   	{
   	    arrange(true);
      }
   	lastSize = size;
   }

}
