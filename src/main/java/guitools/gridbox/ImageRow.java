/*
 * Cell that paints an image followed by text and can host an editor component laid over itself
 * inside the column container. createEditor builds the editor from the row's bounds, adds it to
 * the column, loads the current text and requests focus. closeEditor copies the editor's image and
 * value back through getValue before removing it, while closeEditorWithoutSave removes it without
 * copying. The GridBoxRow hooks keep an open editor aligned with the row's position, size and
 * validity, and losing focus closes it.
 */
package guitools.gridbox;

import guitools.GTImageChoice;
import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.ValueChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.ImageObserver;

public class ImageRow extends PlainRow implements ImageObserver, FocusListener
{
	Image 			image=null;
	private GuiInputCreator editorCreator=null;
	private GuiInput editor=null;
	ValueChangeListener valueChangeListener;
	/**
	 * Remembers the editor last closed, so a second closeEditor for the same editor (e.g. from
	 * focusLost and lostFocus) does nothing.
	 */
	private GuiInput lastEditor;
	
	
	protected void gotFocus()
	{
		if ( this.editor==null )
			createEditor();
	}
	
	protected void lostFocus()
	{
		closeEditor();
	}
	
	/**
	 * Casts the editor to GTImageChoice, so the creator must produce that type or a
	 * ClassCastException follows.
	 */
	public void getValue()
	{
		if ( this.editor!=null )
			{
			GTImageChoice gtf=(GTImageChoice)this.editor;
			
			setImage(gtf.getImage(),this.editor.getValue());  
			}
	}
	
	/**
	 * Keeps a visible editor one pixel up and left of the row origin, moving it only when it is
	 * out of place.
	 */
	protected void moved()
	{
		if ( this.editor!=null && ((Component)this.editor).isVisible() )
			{
			Point loc=getLocation();
			Point location=((Component)this.editor).getLocation();
			
			if ( loc.x-1!=location.x || loc.y-1!=location.y )
				((Component)this.editor).setLocation(loc.x-1, loc.y-1);
			}
		super.moved();
	}


	public ImageRow(GridBoxCol column, Image img, String text, GuiInputCreator editorCreator)
	{
		super(column, text);
		this.image=img;
		this.editorCreator=editorCreator;
	}
	
	public boolean isEditorClosed()
	{
		if ( this.editor!=null )
			return false;
		else
			return true;
	}
	
	/**
	 * Does nothing without a creator or when an editor is already open. The editor must also be a
	 * Component, since it is added to the column container.
	 */
	public void createEditor()
	{
		if ( this.editorCreator==null )
			return;
			
		if ( this.editor==null )
			{
			Point loc=getLocation();
		   	this.editor=this.editorCreator.createGuiInput(loc.x,loc.y,getWidth(),getHeight());
		   	if ( this.valueChangeListener!=null )
		   		this.editor.addValueChangeListener(this.valueChangeListener);
		   	Container  column=getColumn();
			column.add((Component)this.editor);
			((Component)this.editor).doLayout();
			column.invalidate();
			// Loads the row's text before focus is requested; a null text leaves the editor's
			// default value.
			String s=getText();
			if ( s!=null )
		 		this.editor.setValue(s);
			((Component)this.editor).requestFocus();
			((Component)this.editor).addFocusListener(this);
		    }
	}

	public void paint(Graphics g)
	{
	Point loc=getLocation();
	int   w=getWidth();
	int   h=getHeight();
	Color a=getColumn().getBackground();
	a=a.darker();
	  
		g.setColor(getMarkedBackground());
		if ( isMarked() )
			g.fillRect(loc.x,loc.y,w-1,h-1);
		if ( this.image!=null )
			{
			// The drawn size is the smaller of cell and image size, so a larger image is scaled
			// down into the cell at offset 1,1.
			int iw=Math.min(w, this.image.getWidth(this));
			int ih=Math.min(h, this.image.getHeight(this));
			g.drawImage(this.image,loc.x+1,loc.y+1,iw,ih,this);
			}
		if ( this.strText != null && strText.length()!=0 )
			{
			if ( isMarked() )
				g.setColor(getMarkedTextColor());
			else
				g.setColor(getTextColor());
			FontMetrics f=g.getFontMetrics();
			if ( h>=f.getHeight() )
				{
				// Text starts 4 px after the full image width, even when the image was drawn
				// narrower.
				int imageWidth=this.image!=null ? this.image.getWidth(this) : 0;
		  		g.drawString(strText,loc.x + imageWidth+4,loc.y+h-f.getDescent());
				}
			}
		g.setColor(a);
		g.drawLine(loc.x,loc.y + h-1,loc.x + w-1,loc.y + h-1);
		g.drawLine(loc.x + w-1,loc.y,loc.x + w-1,loc.y + h-1);
	}

	/**
	 * The editor is kept one pixel wider than the row, matching its one-pixel left offset.
	 */
	protected void widthChanged()
	{
		if ( this.editor!=null )
			{
			((Component)this.editor).setSize(getWidth()+1,((Component)this.editor).getSize().height);
			((Component)this.editor).doLayout();
			}
	}

	protected void validationChanged()
	{
		if ( isValid() )
			{
			if ( this.editor!=null )
				((Component)this.editor).setVisible(true);
			}
		else
			if ( this.editor!=null )
				((Component)this.editor).setVisible(false);
	}

	public void focusGained(FocusEvent event)
	{
	}

	/**
	 * Reacts only when the editor itself loses focus.
	 */
	public void focusLost(FocusEvent event)
	{
		if ( event.getComponent()==this.editor )
			closeEditor();
	}

	/**
	 * Repaints once the image is fully loaded; returning false after ALLBITS or ABORT stops
	 * further updates.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
	Graphics g;

		if ( (infoflags & ImageObserver.ALLBITS)!=0 )
			{
			g=getGraphics();
			if ( g!=null )
				{
				paint(g);
				g.dispose();
				}
			}
		if ( (infoflags & (ALLBITS | ABORT))==0 )
			return true;
		else
			return false;
	}

	protected void heightChanged()
	{
		if ( this.editor!=null )
			((Component)this.editor).setSize(((Component)this.editor).getSize().width,getHeight()+1);
	}
	
	public Graphics getGraphics()
	{
	Component c=getColumn();
	
		if ( c!=null )
			return c.getGraphics();
		else
			return null;
	}
	
	/**
	 * The value is read back before the editor is removed and set to null.
	 */
	public synchronized void closeEditor()
	{
		if ( this.editor!=null && this.lastEditor!=this.editor )
			{
			this.lastEditor=this.editor;
			getValue();
		   	getColumn().remove((Component)this.editor);
		   	this.editor.removeValueChangeListener(this.valueChangeListener);
		   	this.editor=null;
		   	}
	}

	public void setValueChangeListener(ValueChangeListener valueChangeListener)
	{
		this.valueChangeListener = valueChangeListener;
	}

	public Image getImage()
	{
		return this.image;
	}

	public void setImage(Image img, String text)
	{ 
		this.image=img;
		super.setText(text);
	}
	
	public GuiInputCreator getEditorCreator()
	{
		return this.editorCreator;
	}
		

	public void setEditorCreator(GuiInputCreator editorCreator)
	{
		this.editorCreator = editorCreator;
	}
	
	public GuiInput getEditor()
	{
		return this.editor;
	}
	
	/**
	 * The edited value is discarded, and lastEditor is left unchanged.
	 */
	public synchronized void closeEditorWithoutSave()
	{
		if ( this.editor!=null )
			{
		   	getColumn().remove((Component)this.editor);
		   	this.editor.removeValueChangeListener(this.valueChangeListener);
		   	this.editor=null;
		   	}
	}


}
