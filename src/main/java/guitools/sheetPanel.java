/*
 * A tabbed container: a TabTitleBox across the top shows one tab per page, and a PagePane below
 * holds every page Panel at the same bounds, with only the current one visible. The pages Vector,
 * the tab indices in tabBox and currentIndex must stay in step, so insert and remove update all
 * three. showPage switches pages by first asking each PageListener through beforePageChange, where
 * any listener can veto, and then calling pageChanged. Removing the current page, or changing its
 * enabled state, hides it and shows the first enabled page left.
 */
package guitools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.SystemColor;
import java.util.Vector;

public class sheetPanel extends Container
{
	private TabTitleBox tabBox;
	private PagePane pagePane;
	
	/**
	 * Holds the page Panels in tab order; an index here is the same index in tabBox.
	 */
	Vector pages = new Vector();
	/**
	 * -1 means no page is shown: before the first showPage, or after the current page was removed
	 * and no enabled page was left.
	 */
	private int currentIndex = -1;
	private Vector pageListeners = new Vector();
	
	
	
	class PagePane extends Container
	{
		sheetPanel outer = sheetPanel.this;
		/**
		 * Rejects any component not already in pages, so only insertPage, which adds to pages
		 * first, can put children here.
		 */
		protected void addImpl(Component com, Object constraints, int index)
		{
			if (outer.pages.contains(com))
				super.addImpl(com, constraints, index);
		}
		
		PagePane()
		{
			setLayout(new LayoutManager()
			{
					
					
				public Dimension minimumLayoutSize(Container parent)
				{
					return preferredLayoutSize(parent);
				}
				public void removeLayoutComponent(Component comp)
				{
					
				}
				public void addLayoutComponent(String constraints, Component comp){}
				// Starts from the pane's current size and grows it to fit each child's preferred
				// size plus a 5-pixel margin, so the result is never smaller than the present
				// size.
				public Dimension preferredLayoutSize(Container parent)
				{
					Dimension size = parent.getSize();
					for (int i=0; i<parent.getComponentCount(); i++)
					{
						Component com = parent.getComponent(i);
						Dimension comSize = com.getPreferredSize();
						if (comSize == null)
							comSize = com.getSize();
						size.width = Math.max(comSize.width+5, size.width);
						size.height = Math.max(comSize.height+5, size.height);
					}
					return size;	
				}
			
				public void layoutContainer(Container parent)
				{
					Dimension size = parent.getSize();
					for (int i=0; i<parent.getComponentCount(); i++)
					{
						Component com = parent.getComponent(i);
						// Each page gets the full area inset by one pixel, leaving room for the
						// border that paint draws; a 200x100 pane places each page at (1,1) with
						// size 198x98.
						com.setBounds(1, 1, size.width-2, size.height-2);
					}	
				}
			
			});
		}
		
	//draws the border around the page pane
		public void paint(Graphics g)
		{
			Dimension size = getSize();
			Color c = getBackground();
			g.setColor(c);
			g.fillRect(0,0,size.width, size.height);
			
			g.setColor(c.brighter());
			g.drawLine(0, 0, 0, size.height - 1); //left
			
			g.setColor(c.darker());
			g.drawLine(0, size.height - 1, size.width -1, size.height - 1); //bottom
			g.drawLine(size.width - 1, 0, size.width - 1, size.height - 1); //right
	        
			super.paint(g);
		}
	}
	
	
	
	
	
	
	
	public void setPageEnabled(Panel page, boolean enable)
		{setPageEnabled(pages.indexOf(page), enable);}
	/**
	 * Out-of-range indices are ignored, including -1 from indexOf on an unknown page. If this is
	 * the current page, it is hidden and the first enabled page, which may be the same one, is
	 * shown through showPage, so a listener veto can leave no page showing.
	 */
	public void setPageEnabled(int index, boolean enable)
	{
		if (index < 0 || index >= pages.size())
			return;
		tabBox.setTabEnabled(index, enable);
		if (index == currentIndex)
		{
			((Panel)pages.elementAt(currentIndex)).setVisible(false);
			currentIndex = -1;
			int next = -1;
			for (int i=0; next == -1 && i<pages.size(); i++)
				if (tabBox.isTabEnabled(i))
					next = i;
			
			if (next != -1)
				showPage(next);
		}	
	}
	public boolean isPageEnabled(Panel page)
			{return isPageEnabled(pages.indexOf(page));}
	public boolean isPageEnabled(int index)
			{return tabBox.isTabEnabled(index);}

	
	public sheetPanel()
	{
		setLayout(new BorderLayout());
		setBackground(SystemColor.control);
		// The tab box gets this panel as its owner; clearMem breaks that link.
		tabBox = new DefaultTabTitleBox(this);
		pagePane = new PagePane();
		add(tabBox, BorderLayout.NORTH);
		add(pagePane, BorderLayout.CENTER);
	}
	public void paint(Graphics g)
	{
		Dimension size = getSize();
		g.setColor(getBackground());
		g.fillRect(0,0,size.width, size.height);
	        
		super.paint(g);
	}
	public void addPageListener(PageListener pl)
	{
		// Duplicates are ignored, so each listener is called once per change.
		if (!pageListeners.contains(pl))
			pageListeners.addElement(pl);
	}
	public void removePageListener(PageListener pl)
	{
		if (pageListeners.contains(pl))
			pageListeners.removeElement(pl);
	}	
	
	public void addPage(String title, Panel page)
		{insertPage(title, page, -1);}

	public void insertPage(String title, Panel page, int index)
	{
	
		// Null or already-present pages are ignored, and index -1 appends.
		if (page == null || pages.contains(page))
			return;
		
		if (index == -1)
			index = pages.size();
		// The page must be in pages before pagePane.add, because PagePane.addImpl refuses anything
		// else.
		pages.insertElementAt(page, index);
		// Pages start hidden, and adding never selects one, so currentIndex stays -1 until
		// showPage is called.
		page.setVisible(false);
		pagePane.add(page);
		tabBox.insertTab(title, index);
		// Keeps currentIndex on the same Panel: inserting at 0 while page 2 is current makes 3
		// current.
		if (index <= currentIndex)
			tabBox.setCurrentTab(++currentIndex);
		
		invalidate();
		validate();
				
	}

	public void setPageCaption(Panel page, String caption)
		{setPageCaption(pages.indexOf(page), caption);}

	public void setPageCaption(int index, String caption)
			{tabBox.setTabCaption(index, caption);}
	

	public String getPageCaption(Panel page)
				{return getPageCaption(pages.indexOf(page));}
	public String getPageCaption(int index)
				{return tabBox.getTabCaption(index);}

	public boolean showPage(Panel page)
		{return showPage(pages.indexOf(page));}
				
	public boolean showPage(int index)
		//returns false if vetoed
	{
		
		boolean ok = false;
		
		// Also returns false when the index is already current or out of range.
		if (currentIndex != index && index >= 0 && index < pages.size())
		{
			Panel oldPage = getCurrentPage();
			Panel newPage = getPage(index);
			
			ok = true;
			// The listener list is cloned before each loop, so a listener can add or remove
			// listeners during notification.
			Vector listeners = (Vector)pageListeners.clone();
			for (int i=0; ok && i<listeners.size(); i++)
				ok = ((PageListener)listeners.elementAt(i)).beforePageChange(oldPage, newPage);
			
			if (ok)
			{
				currentIndex = index;
				tabBox.setCurrentTab(index);
				// Shown tabs are always enabled, even if they were disabled before.
				tabBox.setTabEnabled(index, true);
				if (oldPage != null) oldPage.setVisible(false);
				if (newPage != null) newPage.setVisible(true);
				listeners = (Vector)pageListeners.clone();
				for (int i=0; i<listeners.size(); i++)
					((PageListener)listeners.elementAt(i)).pageChanged(oldPage, newPage);
			}
			
			
		}
		return ok;
	}
	
	public Panel getCurrentPage()
	{
		if (currentIndex != -1)
			return (Panel)pages.elementAt(currentIndex);
		else
			return null;
	}
	public Panel getPage(int index)
		{return (Panel)pages.elementAt(index);}


	public void setTitleBox(TabTitleBox box)
	{
		// The new box is emptied and then refilled with captions read through getPageCaption,
		// which still reads the old tabBox, so the swap must come after the loop. Enabled states
		// and the current tab are not copied to the new box.
		if (box != null && tabBox != box)
		{
			synchronized (this)
			{
				//clean the box
				for (int i=box.numberOfTabs()-1; i>=0; i--)
					box.removeTab(i);
				
				//fill it
				int numPages = pages.size();
				for (int i=0; i < numPages; i++)
					box.insertTab(getPageCaption(i), i);
				
				//replace the box
				remove(tabBox);
				tabBox = box;
				add(tabBox, BorderLayout.NORTH);
				
			}
		}
	}

	public int getPageIndex(Panel page)
		{return pages.indexOf(page);}
	public int getCurrentPageIndex()
		{return currentIndex;}

	public int numberOfPages()
		{return pages.size();}


	
	
	
	public Dimension getPreferredSize()
	{
		Dimension d1 = tabBox.getPreferredSize();
		Dimension d2 = pagePane.getPreferredSize();
		// The width comes only from the page pane; the heights of the tab box and the pane are
		// stacked.
		return new Dimension(d2.width, d1.height + d2.height);
	}
	

	public void removePage(Panel page)
		{removePage(pages.indexOf(page));}

	public void removePage(int index)
	{
		// -1, which comes from an unknown page, is ignored; other out-of-range indices throw from
		// elementAt.
		if (index == -1)
			return;
		Panel page = (Panel)pages.elementAt(index);
		pagePane.remove(page);
		pages.removeElementAt(index);
		
		tabBox.removeTab(index);
		
		// When the current page is removed, the first enabled page left is shown. When a page
		// before it is removed, currentIndex shifts down so it still names the same Panel:
		// removing 0 while 3 is current makes 2 current.
		if (index == currentIndex)
		{
			currentIndex = -1;
			
			
			int next = -1;
			for (int i=0; next == -1 && i<pages.size(); i++)
				if (tabBox.isTabEnabled(i))
					next = i;
			
			if (next != -1)
				showPage(next);
			
			
		}
		else if (index < currentIndex)
			currentIndex--;
		
		invalidate();
		validate();
	}
	
	public void setLayout(LayoutManager lm)
	{
		// Any other layout manager is ignored, which keeps the NORTH/CENTER arrangement.
		if (lm instanceof BorderLayout)
			super.setLayout(lm);
	}
	
	
	public void setEnabled(boolean enable)
	{
		// Enabling or disabling reaches the tab box and every page, not only this container.
		tabBox.setEnabled(enable);
		
		for (int i=0, numPages = pages.size(); i<numPages; i++)
			((Panel)pages.elementAt(i)).setEnabled(enable);
		super.setEnabled(enable);
	}
	/**
	 * Drops references so the panel can be collected. Afterwards tabBox and pagePane are null, so
	 * methods that use them throw NullPointerException; this must be the last call made on the
	 * panel.
	 */
	public void clearMem()
	{
		if (tabBox instanceof DefaultTabTitleBox)
			((DefaultTabTitleBox)tabBox).owner = null;
		tabBox = null;
		pagePane = null;
		pages.removeAllElements();
		pageListeners.removeAllElements();
	}		
}
