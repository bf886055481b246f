package jet.textobj;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
* Callbacks that a container of a text object model implements.
*/


public interface TextobjContainer {

    /**
     * Repaints only the given rectangle; the no-argument form repaints the whole image.
     */
    public void repaintImage(int x, int y, int w, int h);
    public void repaintImage();

    public void needResize();
    public void notifyAction();

    /** Notify that the mark has changed and need repaint or render */
    public void markChanged(boolean keepMark);

    public void propChanged(String name );

    public void backgroundChanged(Color color, String imageFile);

    /** Notify that the rtfdest has changed */
    public void rtfDestChanged(RtfDest rtfdest);
    
	public void sizeChanged(int width, int height);
	
	public void refreshBackImage();

	public void needRefresh();
	
	public void repaint();

	/**
	 * Called with the caret after it has moved.
	 */
	public void caretMoved(Caret caret);

	public void statusChanged(int start, int end);
	
	public void setCursor(Cursor cursor);

	public void textChanged();
	public void fieldChanged(FieldDest field);
	public void fieldAdded(FieldDest field);
	public void fieldRemoved(FieldDest field);



    /** Notify that the field has been updated */
    public void fieldChanged(FieldDest field, Obj node, String text);


  /** Get the awt graphics */
  public Graphics getGraphics();
  /** Get the awt tookit */
  public Toolkit getToolkit();
  /** Paints the container */
  public void paint();
}
