/*
 * Hosts a single report viewer on a light grey board and forwards page navigation, undo and redo,
 * reload and page-count queries to it. addViewer must run before any forwarding call, since each
 * of those calls dereferences viewer. The viewer sits in an inner container, and a component
 * listener resizes that container to the viewer's size. Replacing the viewer or calling clearMem
 * detaches that listener first.
 */
package jet.thinviewer;

import guitools.UIResource;
import guitools.toolkit.TContainer;
import guitools.toolkit.TPaintBoard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class JReportRunnerViewerHolder 
	extends 
		TPaintBoard	
{
	public int getCurrentPageNumber()
	{
		return viewer.getCurrentPageNumber();
	}
	public void scrolls(int index, int mode) 
	{
		super.scrolls(index,mode);
	}
	JReportViewer viewer = null;
	
    TContainer container = null;

	public JReportRunnerViewerHolder()
	{
		super();

		
		setBackground(Color.lightGray);
	}

	public JReportRunnerViewerHolder(String address)
	{
		this();
		
	}
	
	public JReportViewer getViewer()
	{
		return viewer;
	}
	
	public int toPage(int pageNumber)
	{
		return viewer.toPage(pageNumber);
	}
	
    public String firstPage() 
    {
        return viewer.firstPage();
    }
    
    public String nextPage() 
    {
        return viewer.nextPage();
    }
    
    public String lastPage() 
    {
        return viewer.lastPage();
    }

    public boolean reportEnd()
    {
    	return viewer.reportEnd();
    }
    
    public void reload()
    {
    	viewer.reload();
    }

	/**
	 * Forward maps to the viewer's redo, and back maps to its undo.
	 */
	public void forward()
	{
		viewer.redo();	
	}
	
	public String prevPage()
	{
		return viewer.prevPage();	
	}

	public void addViewer(JReportViewer viewer)
	{
		lockUpdate();
		if( container==null )
		{
			// Built once, on the first addViewer call. Its paint clears the clip area with the
			// background before painting children, and it starts at 10000 by 10000 until the
			// viewer's first resize event.
			container = new TContainer()
			{
				public void paint(Graphics g)
				{
					Rectangle r = g.getClipBounds();
					g.setColor(getBackground());
					g.fillRect(r.x,r.y,r.width,r.height);
					super.paint(g);
					
				}
			};
			container.setBackground(UIResource.getColor("Window Background"));
			container.setSize(10000,10000);
			add("Center",container);
		}
		// Detaches the old viewer and its listener, so only the current viewer drives the
		// container size.
		if( this.viewer!=null )
		{
			this.viewer.removeComponentListener(resizeListener);
			container.remove(this.viewer);
		}
		this.viewer = viewer;
		viewer.addComponentListener(resizeListener);
		container.add("Center",viewer);
		viewer.requestFocus();
		unlockUpdate();
	}
    // keeps the container the same size as the viewer
    private ComponentAdapter resizeListener = new ComponentAdapter()
    {
		public void componentResized(ComponentEvent event)
		{
			container.setSize(event.getComponent().getSize());
		}
    };

	
	public int getTotalPageNumber()
	{
		return viewer.getTotalPageNumber();
	}

	public void setBounds(int x,int y,int width,int height)
	{
		super.setBounds(x,y,width,height);
	}

	public void back()
	{
		viewer.undo();	
	}

	/**
	 * Afterwards viewer and container are both null, and the next addViewer call builds a new
	 * container.
	 */
	public void clearMem()
	{
		if( viewer!=null )
		{
			viewer.removeComponentListener(resizeListener);
			viewer.clearMem();
			viewer = null;
		}
		if( container!=null )
			remove(container);
		container = null;
		try{
			finalize();
		}catch(Throwable t){};
	}	
}
