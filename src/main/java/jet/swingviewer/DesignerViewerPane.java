/*
 * Shows one report page in a viewport, drawn with a border and drop shadow on a gray background,
 * and scrolls it with two scroll bars. The constructor calls run, which builds the viewer, applies
 * 100% zoom through setZoom, assembles the components and registers the scroll listeners. setZoom
 * scales the base resolution, gives it to the communicator, sizes the viewer to the first data
 * stream's page plus border and shadow, and resets both bars to zero. ViewerLayout decides from
 * the viewer size plus margins which bars to show, and every bar value is copied into the
 * viewport's view position.
 */
package jet.swingviewer;

import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportViewer;

public class DesignerViewerPane extends JPanel
{
	/**
	 * zoomFactor is a percentage; with no communicator nothing changes.
	 */
	public void setZoom(int zoomFactor)
	{
		if (communicator != null)
		{
			  // Example: a base resolution of 96 at zoom 150 gives (int)(96 * 1.5) = 144.
			  int resolution = (int)((double)Unit.getResolution() * ((double)zoomFactor / 100.0d));
			  communicator.setResolution(resolution);
		    // The viewer is switched off its thread and detached from its stream before resizing;
		    // the stream at index 0 supplies the page area.
		    viewer.setUsingThread(false);
		    viewer.setDataStream(null);
		    DataStream ds = (DataStream)communicator.getDataStream(0);
		    pageArea = ds.getPageArea();
		    // The page area is in units; after conversion 2 pixels for the border and shadowSize
		    // (4) are added, so an 800-pixel page becomes 806 wide.
		    pageArea.width = Unit.convertUnitToPixel(pageArea.width,resolution)+2+shadowSize;
		    pageArea.height = Unit.convertUnitToPixel(pageArea.height,resolution)+2+shadowSize;		    
		    viewer.setSize(pageArea.width, pageArea.height);
		    viewPort.setView(viewer);
		    // The viewport sits at the margins and takes the full page size; scrolling changes its
		    // view position, not its bounds.
		    viewPort.setBounds(marginX,marginY,pageArea.width,pageArea.height);
		    viewPort.setBackground(Color.gray);
		    // Once run has registered the listeners, resetting the bars also moves the view back
		    // to the top-left.
		    verticalScrollBar.setValue(0);
		   	horizontalScrollBar.setValue(0);
		}
	}
  /**
   * Both bars are created before run, because run and setZoom use them; the communicator is also
   * stored first, since setZoom reads it.
   */
  public DesignerViewerPane(Communicator comm)
  {
		verticalScrollBar = new JScrollBar(SwingConstants.VERTICAL);
    horizontalScrollBar = new JScrollBar(SwingConstants.HORIZONTAL);
    communicator = comm;
    
    run();
  }
  public void run()
  {
    setLayout(new ViewerLayout());

    // The viewer subclass reserves insets for the border and for the shadow on the bottom and
    // right, and draws both after normal painting.
    viewer = new JReportViewer(communicator)
    {
      public Insets getInsets()
      {
        // With the current constants the insets are 1 on top and left and 5 on bottom and right.
        return new Insets(borderWidth, borderWidth, borderWidth+shadowSize, borderWidth+shadowSize);
      }

      public void paint(Graphics g)
      {
        super.paint(g);
  		  Dimension size = getSize();
  		  
  		  g.setColor(Color.black);
  		  // Draws borderWidth nested rectangles inside the area left of and above the shadow; with
  		  // borderWidth 1 there is one rectangle, size.width - 6 wide.
  		  for (int i = 0; i < borderWidth; i++)
  		    g.drawRect(i, i, size.width-shadowSize-2-i*2, size.height-shadowSize-2-i*2);
  		  
  		  g.setColor(Color.black);
  		  // Shadow bars shadowSize thick along the bottom and down the right, each starting
  		  // shadowOffset pixels in from the corner.
  		  g.fillRect(shadowOffset, size.height-shadowSize-1,
  		             size.width-shadowOffset-1, shadowSize);
  		  g.fillRect(size.width-shadowSize-1, shadowOffset,
  		             shadowSize, size.height-shadowOffset-1);
      }

      public void setLocation(int x, int y)
      {
        super.setLocation(x, y);
      }
    };
    // setZoom must run after the viewer exists and before firstViewReport, which uses the page
    // area it computes.
    setZoom(100);

    setBackground(Color.gray);
    
    // The inner container has no layout manager, so the viewport keeps the bounds setZoom gave it.
    container.setLayout(null);
    container.setBackground(Color.gray);
    container.add(viewPort);
    
    add(container, BorderLayout.CENTER);
    add(verticalScrollBar, BorderLayout.EAST);
    add(horizontalScrollBar, BorderLayout.SOUTH);

    validate();
    // Starts the report display over the whole zoomed page area.
    viewer.firstViewReport(0, 0, pageArea.width, pageArea.height);
   
    verticalScrollBar.addAdjustmentListener(new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent evt)
      {
        Point pos = viewPort.getViewPosition();
        
        // Only the vertical coordinate comes from the bar; the horizontal one is kept.
        pos.y = verticalScrollBar.getValue();

        viewPort.setViewPosition(pos);
        pos = viewPort.getViewPosition();
      }
    });

    horizontalScrollBar.addAdjustmentListener(new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent evt)
      {
        Point pos = viewPort.getViewPosition();

        // Only the horizontal coordinate comes from the bar; the vertical one is kept.
        pos.x = horizontalScrollBar.getValue();

        viewPort.setViewPosition(pos);
        pos = viewPort.getViewPosition();
      }
    });
  }

  /**
   * addLayoutComponent ignores the BorderLayout constraints passed to add; layoutContainer places
   * the container and both bars itself.
   */
  class ViewerLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {}

    public void removeLayoutComponent(Component comp)
    {}

    public Dimension preferredLayoutSize(Container parent)
    {
      // Reports the pane's current size as both its preferred and its minimum size.
      return parent.getSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container c)
    {
      Dimension  containerSize = c.getSize();
      Dimension  viewerSize = viewer.getSize();

      int verticalScrollBarWidth = verticalScrollBar.getPreferredSize().width;
      int horizontalScrollBarHeight =
        horizontalScrollBar.getPreferredSize().height;

      // horizontal scrollbar, vertical scrollbar
      if(containerSize.width < viewerSize.width+2*marginX ||
         containerSize.height < viewerSize.height+2*marginY)
      {
        // A bar is needed when the container is smaller than the viewer plus both margins on that
        // axis. A horizontal bar takes height, so the vertical bar is needed too unless the height
        // still fits. Example: container 600x500, viewer 806x400, margins 5, bar height 17: 600 <
        // 816 needs the horizontal bar, and 500 >= 427, so the vertical bar is hidden.
        if(containerSize.width < viewerSize.width+2*marginX)
        {
          if(!horizontalScrollBar.isVisible())
             horizontalScrollBar.setVisible(true);

          if(containerSize.height >= viewerSize.height+2*marginY+horizontalScrollBarHeight)
          {
            verticalScrollBarWidth = 0;
            verticalScrollBar.setVisible(false);
          }
          else
          {
            if(!verticalScrollBar.isVisible())
              verticalScrollBar.setVisible(true);
          }
        }

        // The same check with the axes swapped: a vertical bar takes width, so the horizontal bar
        // stays only if the width no longer fits.
        if(containerSize.height < viewerSize.height+2*marginY)
        {
          if(!verticalScrollBar.isVisible())
            verticalScrollBar.setVisible(true);

          if(containerSize.width >= viewerSize.width+2*marginX+verticalScrollBarWidth)
          {
            horizontalScrollBarHeight = 0;
            horizontalScrollBar.setVisible(false);
          }
          else
          {
            if(!horizontalScrollBar.isVisible())
              horizontalScrollBar.setVisible(true);
          }
        }
      }
      else
      {
        // Everything fits, so both bars are hidden and their space is given back.
        horizontalScrollBar.setVisible(false);
        verticalScrollBar.setVisible(false);

        verticalScrollBarWidth = 0;
        horizontalScrollBarHeight = 0;
      }

      // The client area is the container minus the space of the visible bars.
      int clientAreaWidth = containerSize.width - verticalScrollBarWidth;
      int clientAreaHeight = containerSize.height - horizontalScrollBarHeight;
      container.setBounds(0,0 , clientAreaWidth, clientAreaHeight);

      if(verticalScrollBar.isVisible())
      {
        // Caps the value at the largest offset the current sizes allow. Example: viewer height
        // 900, margins 5, bar height 17, container 600 gives a limit of 900 + 10 + 17 - 600 = 327.
        int newValue = Math.min(verticalScrollBar.getValue(),
                                viewerSize.height+2*marginY+horizontalScrollBarHeight-containerSize.height);

        verticalScrollBar.setBounds(clientAreaWidth, 0,
                                    verticalScrollBarWidth, clientAreaHeight);
                                    
        verticalScrollBar.setValue(newValue);
        // The maximum is the content height including both margins, the visible amount and block
        // step are the client height, and a unit step is one tenth of it.
        verticalScrollBar.setMaximum(viewerSize.height + 2 * marginY);
        verticalScrollBar.setVisibleAmount(clientAreaHeight);
        verticalScrollBar.setBlockIncrement(clientAreaHeight);
        verticalScrollBar.setUnitIncrement(clientAreaHeight/10);
      }

      if(horizontalScrollBar.isVisible())
      {
        // Same cap on the horizontal axis, using the vertical bar's width.
        int newValue = Math.min(horizontalScrollBar.getValue(),
                                viewerSize.width+2*marginX+verticalScrollBarWidth-containerSize.width);

        horizontalScrollBar.setBounds(0, clientAreaHeight,
                                      clientAreaWidth, horizontalScrollBarHeight);
                                      
        horizontalScrollBar.setValue(newValue);
        
        horizontalScrollBar.setMaximum(viewerSize.width+2*marginX);
        horizontalScrollBar.setVisibleAmount(clientAreaWidth);
        horizontalScrollBar.setBlockIncrement(clientAreaWidth);
        horizontalScrollBar.setUnitIncrement(clientAreaWidth/10);
      }
      // Brings the viewport's view in line with the bar values, setting the position only when a
      // coordinate differs.
      Point pos = viewPort.getViewPosition();
      if(pos.x != horizontalScrollBar.getValue())
      {
      	pos.x= horizontalScrollBar.getValue();
      	viewPort.setViewPosition(pos);
      }
      if(pos.y != verticalScrollBar.getValue())
      {
      	pos.y= verticalScrollBar.getValue();
      	viewPort.setViewPosition(pos);
      }
    }
  }

  /**
   * Border thickness, shadow offset and thickness, and the gap around the page, all in pixels;
   * paint, getInsets, setZoom and ViewerLayout all depend on them.
   */
  final int borderWidth = 1;
  final int shadowOffset = 3;
  final int shadowSize = 4;
  final int marginX = 5, marginY = 5;
	protected JViewport viewPort = new JViewport();
  protected JReportViewer viewer;
  protected Communicator communicator;

  /**
   * Holds the viewport with absolute positioning; ViewerLayout sizes it to the client area.
   */
  JPanel container = new JPanel();

	JScrollBar verticalScrollBar;
  JScrollBar horizontalScrollBar;
  /**
   * Page size in pixels including border and shadow, set by setZoom and read by run.
   */
  private Rectangle pageArea;
  int          offsetX = 0;
  int          offsetY = 0;
}
