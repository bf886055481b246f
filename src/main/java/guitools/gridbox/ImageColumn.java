/*
 * Grid column whose cells are ImageRow objects showing an image and text. The column's command
 * object is a Vector of images kept index-parallel with the texts Vector. addImg, removeImg and
 * removeAllImg edit both together, and addRow builds a row from the entry at its index, so an
 * image must exist before its row is added. delRow and delAllRows drop the matching entries. A
 * press on the body opens the current row's editor, and a double click fires the action listeners.
 */
package guitools.gridbox;

import guitools.GuiInputCreator;
import guitools.UIResource;
import guitools.ValueChangeListener;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ImageColumn extends GridBoxCol 
{
	/**
	 * Parallel to the command Vector: the same index pairs a text with an image.
	 */
	Vector 					texts;  
	/**
	 * Handed to each row built by getCell; null means new rows open no editor.
	 */
	GuiInputCreator 		inputCreator=null;


	ValueChangeListener 	valueChangeListener;
	ActionListener			actionListener;
	
	
	/**
	 * The range check uses the texts size, so both vectors must stay the same length; e.g. index
	 * -1 or size appends, index 0 inserts at the front of both.
	 */
	public void addImg(int index, Image img, String text)
	{
	Vector v=(Vector)getCommand();
	
		if ( index < 0 || index >= this.texts.size() )  
			{
			this.texts.addElement(text);
			v.addElement(img);
			}
		else
			{
			this.texts.insertElementAt(text, index);
			v.insertElementAt(img, index);
			}
	}
	
	public void addImg(int index, Image img)
	{
		addImg(index, img, "");
	}
  
	public ImageColumn(GridBox gridBox, String title, Vector command)
	{
		this(gridBox, title, new Vector(), command); 
	}

	public ImageColumn(GridBox gridBox, String title, Vector texts, Vector command)
	{
		super(gridBox,title,command);
		this.texts=texts;
	}

	public void setInputCreator(GuiInputCreator inputCreator)	   
	{
		this.inputCreator=inputCreator;	
	}
	
	/**
	 * Replaces the row's own creator and opens its editor at once, or closes it (saving the value)
	 * when null; a missing row is ignored.
	 */
	public void setInputCreator(int index, GuiInputCreator inputCreator)	   
	{
	ImageRow row=(ImageRow)getRow(index);
	
		if ( row!=null )
			{
			row.setEditorCreator(inputCreator);
			if ( inputCreator!=null )
				row.createEditor();
			else 
				row.closeEditor(); 
			}
	}
	
	public GuiInputCreator getInputCreator()	
	{
		return this.inputCreator;
	}
 
	protected void delAllRows()
	{
		super.delAllRows();
		removeAllImg();
	}
	
	public void removeActionListener(ActionListener l)
	{
		this.actionListener = AWTEventMulticaster.remove(this.actionListener, l);
	}

	/**
	 * An index inside the current rows takes the entry at that index; any other index takes the
	 * entry at numberOfRows, e.g. 3 rows and index -1 reads image 3. With no image there,
	 * Vector.elementAt throws; the text stays null when texts is shorter.
	 */
	public GridBoxRow addRow(int index)
	{ 
	Vector v=(Vector)getCommand();	
	int numberOfRows=numberOfRows();
	
		Image image=null;
		String text=null;
		int textCount=this.texts==null?0:this.texts.size();
		 
		
		if ( index >= 0 && index < numberOfRows  )  
			{
			image=(Image)v.elementAt(index);	 
			text=(String)this.texts.elementAt(index);	
			}
		else
			{
			image=(Image)v.elementAt(numberOfRows);	
			if ( numberOfRows<textCount )
				text=(String)this.texts.elementAt(numberOfRows);	
			}
			
		return super.addRow(getCell(image,text),  index);
	}

	public Image getImg(int index)
	{
	ImageRow ir = (ImageRow)getRow(index);
	
		if ( ir!=null )
			return ir.getImage();
		return null;
	}

	public void setImg(int index, Image img, String text)
	{
	ImageRow ir = (ImageRow)getRow(index);
	
		if ( ir!=null )
			{
			ir.setImage(img, text);
			Rectangle b=ir.getBounds();
			
			repaint(b.x, b.y, b.width, b.height);
			}
	}


	public void setImg(int index, Image img)
	{
		setImg(index, img, "");
	}
	
	public void  removeAllImg()
	{
		((Vector)getCommand()).removeAllElements();
		this.texts.removeAllElements();
	}

	/**
	 * Image and text are removed only when the superclass actually removed a row.
	 */
	protected GridBoxRow delRow(int index)
	{
		GridBoxRow rc=super.delRow(index);
		
		if ( rc!=null )
			removeImg(index);
		return rc;
	}


	/**
	 * With index -1 every row appends; otherwise index advances so cnt 3 at index 2 fills 2, 3 and
	 * 4 in order. Returns cnt whatever addRow did.
	 */
	public int addRows(int cnt, int index)  
	{
	int i=cnt-1;
		
		while( i>=0 )
			{
  			addRow(index);  
			if ( index!=-1 )
				index++;	    	
  			i--;
  			}
		return cnt;
	}

	public void setValueChangeListener(ValueChangeListener valueChangeListener)
	{
		this.valueChangeListener = valueChangeListener;
	}  

	/**
	 * The row takes the creator and listener current at creation; later setters do not reach
	 * existing rows.
	 */
	public GridBoxRow getCell(Image img, String text)
	{
	ImageRow ir=new ImageRow(this, img, text, this.inputCreator);
   
		ir.setValueChangeListener(this.valueChangeListener);
   		return ir;
	}

	public void addActionListener(ActionListener l)
	{
		this.actionListener = AWTEventMulticaster.add(this.actionListener, l);
	}

	/**
	 * A title bar press off the border only moves the current cell to this column, keeping the
	 * row; elsewhere the superclass handles it, then the current row's editor opens. Always
	 * returns true.
	 */
	protected boolean mouseDown(MouseEvent event, int x, int y)
	{
	boolean border=isOnBorder(x,y);
	GridBox box=getGridBox();
	
		if ( isOnTitlebar(x,y) && !border )
			{
			box.setCurCell(getIndex(), box.getCurrentRow());
			return true;
			}
		super.mouseDown(event, x, y);
		if ( !border )
			{
			ImageRow ir=(ImageRow)getRow(box.getCurrentRow());
				
			if ( ir!=null )
				ir.createEditor();
			}
		return true;
	}

	public Vector getTexts()
	{
		return this.texts;
	}

	public void removeImg(int index)
	{
	Vector v=(Vector)getCommand();	
		
		if ( index >= 0 && index < v.size() )
			{
			texts.removeElementAt(index);
			v.removeElementAt(index);
			}
	}
	
	/**
	 * A double click fires ActionEvent with a null command; the method always returns false.
	 */
	protected boolean mouseClick(MouseEvent event, int x, int y)
	{
	boolean rc=false;
	
		if ( event.getClickCount()>1 && this.actionListener!=null )
			this.actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		return rc;
	}
	
	/**
	 * Marked titles get bright lines bottom and right, unmarked ones top and left. Text is centred
	 * horizontally, e.g. a 100 px bar and 40 px text start at 30; wider text starts at 0. The
	 * baseline is font height minus descent.
	 */
	protected void paintTitle()
	{  	
	Graphics g; 
	Rectangle b;
	int width, height;
	String str;
	Color defaultBack=UIResource.getColor("Control Background");

	Color a=defaultBack.darker();
	Color c=defaultBack.brighter();
	Color b1=Color.black;
	
	g=getGraphics();
	b=getRectOfTitleBar();
	
	if ( b.width!=0 && b.height!=0 )
		{
		g.setColor(a);																		// Rahmen
 		g.drawRect(b.x ,b.y ,b.width-1, b.height-1);
 	   
 	    g.setColor(defaultBack);
 		g.fillRect(b.x ,b.y ,b.width-1, b.height-1);
 	   
 	    int left, top, right, bottom;
 	
 		g.setColor(c);
 	   	
		left=b.x;	top=b.y;
		bottom=b.y+b.height-2;
		right=b.x+b.width-2;
	
		if ( isMarked() )
			{																									// 3D Linien  quer
			g.drawLine(left, bottom, right, bottom);
 			g.drawLine(right, top, right, bottom);
			}
 		else
 			{																									// 3D Links und oben
  			g.drawLine(left, top, left, bottom);
  			g.drawLine(left, top, right, top);
  			}
 	   
 	   	g.setColor(b1);
 		g.setFont(getTitleFont());	
 		FontMetrics f=g.getFontMetrics();
 		str=getTitle();
 		width=f.stringWidth(str);
 		height=f.getHeight();
 		if ( width<b.width )
 			width=(b.width-width)/2;
 		else
 			width=0;
 		height-=f.getDescent();
 		// Disabled text is drawn bright, then darker one pixel up and left.
 		if ( isEnabled() )
 			g.drawString(str,width, height);
 		else
 			{
 			int inc=1;  	 											// Verschiebung Text deaktiviert
 		
 			g.setColor(defaultBack.brighter());
 			g.drawString(str,width, height);
 			g.setColor(defaultBack.darker());
 			g.drawString(str,width-inc,		height-inc);
 			}
 		}
	}

	/**
	 * Returns null when no row exists at the index.
	 */
	public String getText(int index)
	{
	PlainRow pl=(ImageRow)getRow(index);
	
		if ( pl!=null )
			return pl.getText();
		return null;
	}


}
