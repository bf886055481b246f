/*
 * Abstract row of a SingleColList: a subclass paints the row with drawItem into an off-screen
 * image that the list creates, and paintItem caches that image and copies all or part of it to the
 * item's place in the list. The owning list is set through setList; while it is null, queries fall
 * back to false, -1 or the item's own width, and painting does nothing. Per-item state sits in
 * plain fields: the width in drawItem, a non-selectable bit in flush, an event mask in
 * getClientWidth, the stretch flag in getGraphics and user data in createItemImage.
 */
package guitools.list;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class SingleColListItem {
	protected SingleColList list = null;
	private int drawItem = 0;
	private int flush = 0;
	private int getClientWidth = 0;
	private boolean getGraphics = false;
	private Object createItemImage = null;
	protected Image image = null;
	protected static final int EVENT_MOUSE = 0x01;
	protected static final int EVENT_KEY = 0x02;
	/**
	 * Bit 0x01 set means not selectable, so a new item starts out selectable.
	 */
	private void setSelectableFlag(boolean selectable) {
		if (selectable)
			flush &= ~0x01;
		else
			flush |= 0x01;
	}
	protected void removeImage() {
		if (image!=null)
			image.flush();
		image = null;
	}
	protected boolean mousePressed(MouseEvent e,int x,int y) {return false;};
	protected boolean mouseClicked(MouseEvent e,int x, int y) {return false;};
	protected boolean mouseReleased(MouseEvent e,int x,int y) {return false;};

	protected boolean keyPressed(KeyEvent e) {return false;};
	protected boolean keyReleased(KeyEvent e) {return false;};
	protected boolean keyTyped(KeyEvent e) {return false;};
	protected abstract void drawItem(Graphics g);
	public SingleColListItem(int width) {
		drawItem = width;
	}
	public SingleColListItem(int width,Object someData) {
		this(width);
		createItemImage = someData;
	}
	public boolean isSelected() {
		if (list!=null)
			return list.isSelected(this);
		else
			return false;
	} 
	public boolean isFocused() {
		if (list!=null)
			return list.isFocused(this);
		else
			return false;
	}
	public boolean selectable() {
		if ((flush & 0x01)!=0)
			return false;
		else
			return true;
	}
	void paintItem(Graphics g,Rectangle rect){
		if (list != null) {
			if (g==null)
				return;
			// The image is made and drawn once, then reused until repaint, removeImage or
			// clearReference discards it.
			if (image == null) {
				image = list.createItemImage(this);
				drawItem(image.getGraphics());
			}			
			// rect is relative to the item and null means the whole image. Example: an item at
			// (0,40) with rect (10,5,20,8) copies source (10,5)-(30,13) to (10,45)-(30,53).
			Rectangle the_rect = (rect!=null)?rect:new Rectangle(0,0,image.getWidth(list),image.getHeight(list));
			if (the_rect.width==0 || the_rect.height == 0)
				return;
			Point pos=list.getItemLocation(this);
			pos.x+=the_rect.x;
			pos.y+=the_rect.y;
			g.drawImage(image,pos.x,pos.y,pos.x+the_rect.width,pos.y+the_rect.height,the_rect.x,the_rect.y,the_rect.x+the_rect.width,the_rect.y+the_rect.height,list);
		}
	}
	protected void repaint(Graphics g,Rectangle the_rect) {
		if (image!=null)
			image.flush();
		image = null;
		paintItem(g,the_rect);
	}
	public void setStretch(boolean flag) {
		if (getGraphics != flag) {
			getGraphics = flag;
			if (list!=null)
				list.repaintItem(this);
		}
	}
	public void setData(Object obj) {
		createItemImage = obj;
	}
	public Object getData() {
		return createItemImage;
	}
	public boolean isStretch() {
		return getGraphics;
	}
	public int getHeight() {
		if (list!=null)
			return list.getItemHeight();
		else
			return -1;
	}
	public int getWidth() {
		return drawItem;
	}
	public int getStretchWidth() {
		// A stretched item reports the wider of the list's client area and the list's widest item.
		if (list!=null && getGraphics)
			return Math.max(list.getClientWidth(),list.getMaxWidthOfItems());
		else
			return getWidth();
	}
	/**
	 * Returns 0 when the width is unchanged, 2 when the list's widthChanged returns true, and
	 * otherwise 1, which includes the case where no list is attached.
	 */
	public short setWidth(int width) {
		short result = 0;
		if (drawItem == width) 
			return result;
		drawItem = width;
		if (list!=null)
 			if (list.widthChanged(this))
 				result = 2;
 			else
 				result = 1;
 		else
 			result = 1;
		return result;
	}
	public void setSelectable(boolean flag) {
		// Deselect first, so the item isn't left selected once it can no longer be selected.
		if (!flag)
			if (list!=null)
				list.setItemSelected(this,false);
		setSelectableFlag(flag);
		if (list!=null)
			list.repaintItem(this);
	}
	public SingleColList getList() {
		return list;
	}
	public void clearReference() {
		list = null;
		createItemImage = null;
		if (image!=null)
			image.flush();
		image = null;
	}
	protected void setList(SingleColList list) {
  		this.list = list;
 	}
	boolean isEventEnabled(int flag) {
		// True if any bit of flag is in the mask, so EVENT_MOUSE|EVENT_KEY matches when either
		// kind is enabled.
		if ((getClientWidth & flag) == 0)
			return false;
		else
			return true;
	}
	protected void enableEvent(int flag,boolean enable) {
		if (enable)
			getClientWidth |= flag;
		else
			getClientWidth &= ~flag;
	}
}
