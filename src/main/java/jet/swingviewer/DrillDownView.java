/*
 * Shows a drill-down report viewer for one page and group-by value in its own frame, with scroll
 * bars beside a TPaintBoard that holds the viewer. initViewer replaces any earlier viewer, timer,
 * scroll listener and content panel with new ones, starts the viewer's thread, shows the frame and
 * starts a one-shot refresh timer. ViewerLayout shows or hides each bar from viewerSize plus
 * borders, centres the viewer on an axis with no bar and scrolls the paint board to match the
 * bars. Scroller does the same scrolling when a bar moves. After one second the timer reads the
 * viewer's real size, updates the bar maxima and reloads the viewer; viewerSize and engineFinished
 * are shared by the timer, the layout and initViewer.
 */
package jet.swingviewer;

import guitools.toolkit.TPaintBoard;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.thinviewer.JReportDrillDownViewer;
import jet.thinviewer.viewerSizeChangedListener;

public class DrillDownView extends JFrame implements viewerSizeChangedListener
{
  /**
   * page becomes the viewer's current page, and ds supplies the page area that sizes it. The
   * method can run more than once, for example through getDrillDownViwer, so it first tears down
   * what the previous call built.
   */
  public void initViewer(DSPage page, String sGroupBy, DataStream ds)
  {
    // A timer still pending from a previous call is stopped and cleared; a new one is started at
    // the end.
    if (refreshTimer != null)
    {
      refreshTimer.stop();
      refreshTimer = null;
    }
    if (drillDownViewer != null)
    {
      // The old viewer's thread is stopped and the viewer is removed from the paint board before
      // the new one is created.
      drillDownViewer.killThread();
      paintBoard.remove(drillDownViewer);
    }
    drillDownViewer = new JReportDrillDownViewer(ds,sGroupBy)
    {
      public Insets getInsets()
      {
        // Leaves 1 pixel for the border on top and left, and 5 (border plus 4-pixel shadow) on
        // bottom and right.
        return new Insets(1, 1, 5, 5);
      }

      public void paint(Graphics g)
      {
        super.paint(g);

        Dimension size = getSize();

        // one-pixel border with a 4-pixel shadow offset by 3
        g.setColor(Color.black);
        for(int i = 0; i < 1; i++)
          g.drawRect(i, i, size.width - 4 - 2 - i * 2, size.height - 4 - 2 - i * 2);

        g.setColor(Color.black);
        // Bottom and right shadow bars, 4 pixels thick, each start 3 pixels in from its corner.
        g.fillRect(3, size.height - 4 - 1, size.width - 3 - 1, 4);
        g.fillRect(size.width - 4 - 1, 3, 4, size.height - 3 - 1);
      }
    };
    drillDownViewer.setCurPage(page);
    
    Rectangle area = ds.getPageArea();
    drillDownViewer.setBounds(0,0,area.width,area.height);
    // The first viewerSize is a tenth of the page area, for example 8000x6000 gives 800x600. The
    // first layout uses it, and later layouts and the timer replace it with the viewer's measured
    // size.
    viewerSize = new Dimension(area.width/10,area.height/10);
    paintBoard.add(drillDownViewer);
    
    paintBoard.setBackground(Color.gray);
    // The previous call's listener is removed from both bars, so one bar change runs only one
    // Scroller.
    if (scroller != null)
    {
      horizontalScrollBar.removeAdjustmentListener(scroller);
      verticalScrollBar.removeAdjustmentListener(scroller);
    }
    scroller = new Scroller();
    horizontalScrollBar.addAdjustmentListener(scroller);
    verticalScrollBar.addAdjustmentListener(scroller);
    // A content panel from a previous call is removed from the frame before a new one is built.
    if (contentPanel != null)
      getContentPane().remove(contentPanel);
    contentPanel = new JPanel();
    // These constraints have no effect: the panel's layout is set to ViewerLayout below, which
    // ignores them and positions the paint board and bars itself.
    contentPanel.add(paintBoard,BorderLayout.CENTER);
    contentPanel.add(verticalScrollBar,BorderLayout.EAST);
    contentPanel.add(horizontalScrollBar,BorderLayout.SOUTH);
    contentPanel.setBackground(Color.gray);
    // The viewer area supplies the content panel's size.
    Rectangle r = drillDownViewer.getViewerArea();
    paintBoard.add(drillDownViewer);
    paintBoard.setBackground(Color.gray);
    getContentPane().add(contentPanel);
    
    // The viewer's thread starts only after the viewer is on the paint board and the panel is in
    // the frame.
    drillDownViewer.runThread();
    contentPanel.setBounds(borderX,borderY,r.width,r.height);
    contentPanel.setLayout(new ViewerLayout());
    // This second setBounds, at 15,15, replaces the one just before it.
    contentPanel.setBounds(15,15,r.width,r.height);
    // The frame is shown first, then the one-shot refresh timer is started.
    show();
    
    startTime();
  }
  /**
   * Gap in pixels kept on each side of the viewer; it enters every fit check, bar maximum and
   * offset.
   */
  int borderX = 5;
  int borderY = 5;
  /**
   * Moving the bars makes Scroller move the paint board, then the bars' maximum sizes are updated
   * from the viewer size.
   */
  public void scrolls(int hValue,int vValue)
  {
  	horizontalScrollBar.setValue(hValue);
    verticalScrollBar.setValue(vValue);
    changeContentsSize();
  }
  
  /**
   * Only stores the arguments for a later initViewer call; no viewer is built here. The frame
   * title is the group-by value, and the frame starts at 20,20, 800 by 400.
   */
  public DrillDownView(Communicator comm,DataStream ds,DSPage page,String sGroupBy,boolean isPixel)
  {
    super(sGroupBy);
    communicator = comm;
    dataStream = ds;
    this.page = page;
    groupBy = sGroupBy;
    pixelMode = isPixel;
    setBounds(20,20,800,400);
    Container content = getContentPane();
    content.setLayout(new BorderLayout());
  }
  /**
   * The Timer fires its action on the Swing event thread one second after start.
   */
  private synchronized void startTime()
  {
    ActionListener animator = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Records whether the engine has finished; ViewerLayout reads this flag.
        engineFinished = communicator.isEngineFinished();
		    // The action works only while the timer is still set, then stops and clears it, so the
		    // refresh happens once.
		    if (refreshTimer != null)
		    {
		      // Replaces the estimated viewerSize with the viewer's real size and sets each bar's
		      // maximum to that size plus both borders.
		      viewerSize = drillDownViewer.getSize();
		      verticalScrollBar.setMaximum(viewerSize.height + 2 * borderY);
		      horizontalScrollBar.setMaximum(viewerSize.width + 2 * borderX);
		      drillDownViewer.reload();
		      refreshTimer.stop();
		      refreshTimer = null;
		    }
      }
    };
    refreshTimer = new Timer(1000,animator);
    refreshTimer.start();
  }
  /**
   * Swaps in a viewer without adding it to the paint board, and places it at the border offset.
   */
  public void setViewer(JReportDrillDownViewer v)
  {
    drillDownViewer = v;
    drillDownViewer.setLocation(borderX,borderY);
  }

  Communicator     communicator;
  private DataStream dataStream;
  private String  groupBy;
  /**
   * The pending one-shot refresh timer, or null when none is running.
   */
  Timer                        refreshTimer = null;
  JScrollBar verticalScrollBar = new JScrollBar(SwingConstants.VERTICAL);
  JScrollBar horizontalScrollBar = new JScrollBar(SwingConstants.HORIZONTAL);
  DSPage page;
  /**
   * The viewer now shown; initViewer replaces it on each call.
   */
  protected JReportDrillDownViewer drillDownViewer;
  TPaintBoard paintBoard = new TPaintBoard();
  /**
   * Set by the timer from the communicator and forced true by the first layout; while it is false
   * the layout keeps the estimated viewerSize.
   */
  boolean engineFinished = false;
  boolean pixelMode;
  /**
   * The listener now on both bars, kept so the next initViewer can remove it.
   */
  Scroller scroller;
  
  /**
   * Lays out the content panel: shows or hides each bar, sizes the paint board to the remaining
   * client area, and scrolls or centres the viewer.
   */
  class ViewerLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {}

    public void removeLayoutComponent(Component comp)
    {}

    /**
     * Reports the panel's current size as both its preferred and its minimum size.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
      return parent.getSize();
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container c)
    { 
      Dimension  containerSize = c.getSize();
      // The first layout keeps the estimated viewerSize; engineFinished is then set, so every
      // later layout measures the viewer.
      if(engineFinished)
        viewerSize = drillDownViewer.getSize();
      engineFinished = true;
      // pos is the target viewer location; it is computed below and applied by scrolling the paint
      // board.
      Point   pos = drillDownViewer.getLocation();

      int verticalScrollBarWidth = verticalScrollBar.getPreferredSize().width;
      int horizontalScrollBarHeight = horizontalScrollBar.getPreferredSize().height;

      // Both bars are hidden when the viewer plus a border gap on each side fits.
      if ((containerSize.width >= viewerSize.width + 2 * borderX) &&
         (containerSize.height >= viewerSize.height + 2 * borderY) ) 
      {
        horizontalScrollBar.setVisible(false);
        verticalScrollBar.setVisible(false);

        verticalScrollBarWidth = 0;
        horizontalScrollBarHeight = 0;
      } else 
      {
        if (containerSize.width < viewerSize.width + 2 * borderX) {
          if(!horizontalScrollBar.isVisible()) {
            pos.x = borderX;
            horizontalScrollBar.setVisible(true);
          }

          // A horizontal bar takes height, so the vertical bar is needed too unless the height
          // still fits. Example: container 500 high, viewer 400, border 5, bar 17: 500 >= 427, so
          // there is no vertical bar.
          if (containerSize.height >= viewerSize.height + 2 * borderY + horizontalScrollBarHeight) {
            verticalScrollBarWidth = 0;
            verticalScrollBar.setVisible(false);
          } else {
            if (!verticalScrollBar.isVisible()){
              pos.y = borderY;
              verticalScrollBar.setVisible(true);
            }
          }
        }

        // The same check with the axes swapped: a vertical bar takes width, so the horizontal bar
        // stays only if the width no longer fits.
        if (containerSize.height < viewerSize.height + 2 * borderY) {
          if (!verticalScrollBar.isVisible()) {
            pos.y = borderY;
            verticalScrollBar.setVisible(true);
          }

          if (containerSize.width >= viewerSize.width + 2 * borderX + verticalScrollBarWidth) {
            horizontalScrollBarHeight = 0;
            horizontalScrollBar.setVisible(false);
          } else {
            if (!horizontalScrollBar.isVisible()) {
              pos.x = borderX;
              horizontalScrollBar.setVisible(true);
            }
          }
        }
      }

      int clientAreaWidth = containerSize.width - verticalScrollBarWidth;
      int clientAreaHeight = containerSize.height - horizontalScrollBarHeight;
      // Caps each bar's maximum size at the viewer's length along its axis and 25 pixels across.
      horizontalScrollBar.setMaximumSize(new Dimension(
          	(int)drillDownViewer.getSize().getWidth(),
            25));
      verticalScrollBar.setMaximumSize(new Dimension(
          	25,
            (int)drillDownViewer.getSize().getHeight()));
            
      // The paint board fills the client area left over by the visible bars.
      paintBoard.setBounds(0, 0, clientAreaWidth, clientAreaHeight);
      if (verticalScrollBar.isVisible()) {
        // Caps the value at the largest valid offset, then places the viewer that far above the
        // border; for example a value of 100 gives pos.y = 5 - 100 = -95.
        int newValue = Math.min(verticalScrollBar.getValue(),
                                viewerSize.height + 2 * borderY + horizontalScrollBarHeight - containerSize.height);
        pos.y = borderY - newValue;
        verticalScrollBar.setBounds(clientAreaWidth, 0,verticalScrollBarWidth, clientAreaHeight);
        verticalScrollBar.setValue(newValue);
        verticalScrollBar.setMaximum(viewerSize.height + 2 * borderY);
        verticalScrollBar.setVisibleAmount(clientAreaHeight);
        verticalScrollBar.setBlockIncrement(clientAreaHeight);
        verticalScrollBar.setUnitIncrement(clientAreaHeight / 10);
      } else {
        // With no vertical bar the viewer is centred vertically; for example a container 500 high,
        // a viewer 400 high and no horizontal bar give (500 - 400) / 2 = 50.
        pos.y = (containerSize.height - viewerSize.height - horizontalScrollBarHeight) / 2;
      }
      if (horizontalScrollBar.isVisible()) {
      // Same cap on the horizontal axis; the viewer is placed that far left of the border.
      int newValue = Math.min(horizontalScrollBar.getValue(),viewerSize.width + 2 * borderX + verticalScrollBarWidth - containerSize.width);
        pos.x = borderX - newValue;
        horizontalScrollBar.setBounds(0, clientAreaHeight,clientAreaWidth, horizontalScrollBarHeight);
        horizontalScrollBar.setValue(newValue);
        horizontalScrollBar.setMaximum(viewerSize.width + 2 * borderX);
        horizontalScrollBar.setVisibleAmount(clientAreaWidth);
        horizontalScrollBar.setBlockIncrement(clientAreaWidth);
        horizontalScrollBar.setUnitIncrement(clientAreaWidth / 10);
      } else {
        // With no horizontal bar the viewer is centred horizontally in the width left by the
        // vertical bar.
        pos.x = (containerSize.width - viewerSize.width - verticalScrollBarWidth) / 2;
      }
      // Scrolls only when the viewer is not already at pos, passing pos relative to the border;
      // for example pos.y -95 becomes -100, the negated bar value.
      if(!drillDownViewer.getLocation().equals(pos))
        paintBoard.scrolls(pos.x-borderX, pos.y-borderY);  
      // unlockUpdate is called on the paint board after every layout, whether or not it scrolled.
      paintBoard.unlockUpdate();
    }
  }

  JPanel contentPanel;
  /**
   * Viewer size used by the bar checks: a tenth of the page area at first, then the viewer's
   * measured size.
   */
  Dimension viewerSize;
  /**
   * Frame icon set by setTitleImage; null until a non-null image is given.
   */
  protected ImageIcon titleImage = null;
  public Communicator getCommunicator()
  {
    return this.communicator;
  }

  public void setCommunicator(Communicator communicator)
  {
    this.communicator = communicator;
  }
  public void setDataStream(final DataStream ds)
  {
    dataStream = ds;
  }
  public void setGroupBy(String s)
  {
    groupBy = s;
  }
  /**
   * Keeps the paint board in step with the bars: a visible bar gives the offset, capped at the
   * viewer size plus both borders.
   */
  class Scroller implements AdjustmentListener
  {
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
      Dimension  viewer_oldSize = drillDownViewer.getSize();
      Point offset = paintBoard.getClientAreaOffsets();
      // For a hidden bar nextX is -offset.x, so scrolls receives offset.x itself; for example an
      // offset.x of -50 gives nextX 50 and scrolls(-50, ...).
      int nextX = horizontalScrollBar.isVisible() ? Math.min(horizontalScrollBar.getValue(),viewer_oldSize.width + 2 * borderX):-offset.x;
      int nextY = verticalScrollBar.isVisible() ? Math.min(verticalScrollBar.getValue(),viewer_oldSize.height + 2 * borderY):-offset.y;          
      paintBoard.scrolls(-nextX,-nextY);                             
    }
  }
  /**
   * Only sets the bars' maximum sizes from the viewer's current size; values and maxima are left
   * to the layout and the timer.
   */
  public void changeContentsSize()
  {
    horizontalScrollBar.setMaximumSize(new Dimension(
      	(int)drillDownViewer.getSize().getWidth(),
        25));
    verticalScrollBar.setMaximumSize(new Dimension(
      	25,
        (int)drillDownViewer.getSize().getHeight()));
  }
  /**
   * A null image leaves the icon unchanged and returns false.
   */
  public boolean setTitleImage(ImageIcon image)
  {
    if (image != null)
    {
      titleImage = image;
      setIconImage(titleImage.getImage());
      return true;
    }
    return false;
  }
   /**
    * Rebuilds the viewer from the stored page, group-by and stream before returning it, so each
    * call creates a new viewer and restarts the timer.
    */
   public JReportDrillDownViewer getDrillDownViwer()
   {
   	initViewer(page,groupBy,dataStream);
   	return drillDownViewer;
   }
   public void refresh()
   {
	 	// Converts the first data stream's page area from units to pixels at the communicator's
	 	// current resolution, into a local rectangle.
	 	int resolution=communicator.getResolution();	       
	    DataStream ds = (DataStream)communicator.getDataStream(0);
	    Rectangle pageArea = ds.getPageArea();
	    pageArea.x = Unit.convertUnitToPixel(pageArea.x,resolution);
	    pageArea.y = Unit.convertUnitToPixel(pageArea.y,resolution);
	    pageArea.width = Unit.convertUnitToPixel(pageArea.width,resolution);
	    pageArea.height = Unit.convertUnitToPixel(pageArea.height,resolution);
   }
   public int[] getScrollPosition()
   {
   	// Returns {horizontal value, vertical value}; setScrollPosition takes the same pair.
   	int[] pos = new int[2];
   	pos[0] = horizontalScrollBar.getValue();
   	pos[1] = verticalScrollBar.getValue();
   	return pos;
   }
   public void setScrollPosition(int hValue, int vValue)
   {
   	horizontalScrollBar.setValue(hValue);
   	verticalScrollBar.setValue(vValue);
   }

   /**
    * Invalidates and revalidates the frame; the size argument is not read.
    */
   public void viewerSizeChanged(Dimension size)
   {
   	invalidate();
   	validate();
   }
}
