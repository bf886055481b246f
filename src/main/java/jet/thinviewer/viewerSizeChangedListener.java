package jet.thinviewer;

import java.awt.Dimension;

/**
 * An EventListener class that is implemented to receive JReport Thinviewer size changed events. 
 */
public interface viewerSizeChangedListener {
	
	/**
	 * Method triggered when the JReport Thinviewer scrolls
	 * @param x The new X position of the JReport Thinviewer scrollbar
	 * @param y The new Y position of the JReport Thinviewer scrollbar  
	 */
	public void scrolls(int x, int y);
	
	/**
	 * Method triggered when the JReport Thinviewer requests scroll position
	 * @return real values of scroll position
	 */
	public int[] getScrollPosition();
	
	/**
	 * Method triggered when the JReport Thinviewer sets scroll position
	 * @param x value of scroll position horizontal
	 * @param y value of scroll position vertical 
	 */
	public void setScrollPosition(int x, int y);
	
	/**
	 * Method triggered when the JReport Thinviewer contents need changing
	 */
	public void changeContentsSize();	
	
	/**
	 * Interface for handling JReportViewer Sizing.
	 * @param dim New dimension of viewer.
	 */
	public void viewerSizeChanged(Dimension dim);
}
