/*
 * Base for a chart element painted into a Graphics2D, keeping its bounds in its parent's
 * coordinates, a list of child elements and an optional background, and reacting to forwarded
 * mouse events so a user can select, move and resize it. paint fills the background and then draws
 * each child into a Graphics translated and clipped to that child's bounds. The mouse handlers
 * share state: mousePressed must run before mouseDragged, since the drag math starts from the grab
 * point, handle and edge offsets it records, and mouseReleased clears the offsets. Dragging only
 * changes anything while the element is both selected and movable.
 */
package chart;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

public abstract class ChartComponent implements MouseMotionListener,
		MouseListener {

	/**
	 * 组件集中用来保存ChartComponent 的 列表
	 */
	protected List children;
	
	/**
	 * 组件背景
	 */
	protected ChartBackground bkground;
	
	// 注：坐标为相对父控件坐标
	protected int x;
	protected int y;
	protected int width;
	protected int height;	

	/**
	 * 是否是运行状态
	 * 
	 * @see #isRuntime
	 */
	protected boolean runtime = true;	

	/** 可以移动的 */
	private boolean movable = true;

	/** 控件被选中 */
	private boolean selected = false;	
	
	/** 缩放的上下左右边界范围，用于更改鼠标形状的判断 */
	final static int NW = 6;
	/**
	 * Each handle code equals the matching java.awt.Cursor resize constant (SW_RESIZE_CURSOR is 4,
	 * E_RESIZE_CURSOR is 11), which lets mouseMoved hand the code straight to
	 * Cursor.getPredefinedCursor.
	 */
	final static int NE = 7;
	final static int SE = 5;
	final static int SW = 4;
	final static int N = 8;
	final static int S = 9;
	final static int W = 10;
	final static int E = 11;
	/**
	 * Returned when the pointer is on no handle; 13 is Cursor.MOVE_CURSOR, and in mouseDragged
	 * this code means the whole element is moved, not resized.
	 */
	final static int NONE = 13;

	private static int currentCursor = 2;

	/** 当前缩放类型 */
	private int resizingType;
	
	/** 上一拖动点，相对父控件的位置 */
	private Point dragPoint;
	
	// 以下表示鼠标坐标相对控件四边的位置
	private int offsetLeft; // 表示鼠标x坐标相对控件左边的位置
	private int offsetTop; // 表示鼠标y坐标相对控件上边的位置
	private int offsetRight; // 表示鼠标x坐标相对控件右边的位置
	private int offsetBottom; // 表示鼠标y坐标相对控件下边的位置

	/**
	 * The AWT component that sent the latest drag, move or exit event; during a drag the size of
	 * its parent is the area the element is kept inside.
	 */
	private Component sourceComponent;

	public ChartComponent() {
		children = new ArrayList();
		// With no background, paint draws only the children, and setBackground(Color) has nothing
		// to recolor until a ChartBackground is set.
		bkground = null;
	}

	public ChartComponent(int x, int y, int width, int height) {
		this();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public abstract void init();

	public abstract void locate();

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(Point p) {
		this.x = p.x;
		this.y = p.y;
	}

	public void setRuntime(boolean runtimeStatus) {
		runtime = runtimeStatus;
	}

	public boolean isRuntime() {
		return runtime;
	}

	/**
	 * Returns the location of this component's top left corner.
	 * 
	 * This location is relative to the coordinate of parent.
	 * 
	 * @return an instance of Point representing the top-left corner of the
	 *         component's bounds in the coordinate space of the component's
	 *         parent.
	 */
	public Point getLocation() {
		// A new Point on each call, so callers such as mouseDragged can shift it freely; the
		// element only moves when setBounds or setLocation is called.
		return new Point(x, y);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

	}

	public void setSize(Dimension dimension) {
		width = dimension.width;
		height = dimension.height;
	}
	
	
	/**
	 * return the area of this ChartComponent in its own coordinates
	 */
	protected Rectangle getCoreArea() {
		Dimension size = getSize();
		return new Rectangle(0, 0, size.width, size.height);
	}

	/**
	 * Return dimension of this ChartComponent.
	 */
	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setBounds(Rectangle rectangle) {
		x = rectangle.x;
		y = rectangle.y;
		width = rectangle.width;
		height = rectangle.height;
	}
	
	
	/**
	 * Returns the bounds of this component
	 * 
	 * This location is relative to the coordinate of parent.
	 * 
	 * @return The bounding rectangle of the component
	 */
	public Rectangle getBounds() {
		// Also a new object per call; the parent's paint uses it to translate and clip the
		// Graphics handed to this element.
		return new Rectangle(x, y, width, height);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public void add(ChartComponent chartComponent) {		
		// The new child goes to the end of the list, which paint draws first, so it ends up
		// beneath children added earlier.
		children.add(chartComponent);
	}
	
	public void add(ChartComponent chartComponent, int index) {		
		// Inserting at 0 makes the child the last one painted, on top of the rest; an index below
		// 0 or above getComponentCount() throws IndexOutOfBoundsException.
		children.add(index, chartComponent);
	}

	/**
	 * Remove the component at index
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if index is out of range(index < 0 || index >=
	 *                getComponentCount()).
	 */
	public void remove(int index) {
		children.remove(index);
	}

	/**
	 * @param object
	 *            the component to be removed
	 */
	public void remove(Object object) {
		// Removes only the first matching entry and leaves the list unchanged if the object is not
		// a child.
		children.remove(object);		
	}

	public ChartComponent getComponent(int n) {
		return (ChartComponent) children.get(n);
	}

	public int getComponentCount() {
		return children.size();
	}

	/**
	 * 组件是否被选中
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		selected = b;

	}

	public void deselectAll() {
		selected = false;
		int cmpCount = children.size();
		// Recurses through every child, so after the call no element in this subtree is selected.
		for (int j = cmpCount - 1; j >= 0; j--) {
			ChartComponent tmp = ((ChartComponent) children.get(j));
			tmp.deselectAll();
		}		
	}
	
	/**
	 * 有时需要冻结组件使其不能被改变位置
	 */
	public void setMovable(boolean b) {
		movable = b;
	}

	public boolean getMovable() {
		return movable;
	}

	 /**
	  * Classifies the event point, read in this element's own coordinates, as a resize handle: a
	  * 5-pixel band along each edge, with corners tested first and the four edge handles only in a
	  * small window near the middle of each side.
	  */
	 protected int getResizingType(MouseEvent e) 
	    {
	        int cursorFlag = NONE;
	        int mx = e.getX();
	        int my = e.getY();
	        Dimension size = getSize();
	        int mw = size.width;
	        int mh = size.height;
	        // ew and eh are the inner limits of the far bands; for a 100 by 60 element ew is 95,
	        // so NE needs x 96 to 99 with y below 5, and N needs y below 5 with x strictly between
	        // 47 and 51, that is 48 to 50.
	        int ew = mw - 5;
	        int eh = mh - 5;
	        if (mx < 5 && my < 5) 
	            cursorFlag = NW;
	        else if (mx > ew && my < 5) 
	            cursorFlag = NE;
	        else if (mx > ew && my > eh) 
	            cursorFlag = SE;
	        else if (mx < 5 && my > eh) 
	            cursorFlag = SW;
	        else if (my < 5 && mx > ew / 2 && mx < ew / 2 + 4) 
	            cursorFlag = N;
	        else if (mx < 5 && my > eh / 2 && my < eh / 2 + 4) 
	            cursorFlag = W;
	        else if (mx > ew && my > eh / 2 && my < eh / 2 + 4) 
	            cursorFlag = E;
	        else if (my > eh && mx > ew / 2 && mx < ew / 2 + 4) 
	            cursorFlag = S;

	        // Any point outside those areas, including most of each edge band, gives NONE.
	        return cursorFlag;

	    }

	protected void paintBorder(Graphics2D g2) {
		if (selected) {// 如果此控件是被选择状态
			Dimension d = getSize();
			// Width and height minus one put the outline's right and bottom lines on the last
			// pixel column and row inside the element.
			Rectangle rect = new Rectangle(0, 0, d.width - 1, d.height - 1);
			
			 boolean transPaper = true;
			 // The flag passed to drawHighlightBorder is true exactly when the element is movable.
			 if (!movable)/*表示不能移动，也不可改变大小*/
				 transPaper = false;
			
			try {
				
				ChartGraphicsUtil.drawHighlightBorder(g2,rect,transPaper);
			} catch (Exception ex) {
				// An error while drawing the highlight is printed and swallowed, so it does not
				// stop the caller's painting.
				ex.printStackTrace();
			}
		}

	}

	public void paint(Graphics2D g2) {
		Dimension size = getSize();
		// The background fills the whole element in its own coordinates, starting at 0,0.
		Rectangle coreArea = new Rectangle(0, 0, size.width, size.height);		

		// 可以适当的填充一个背景色
		if (bkground != null)
			bkground.paintBackground(g2, coreArea);

		int cmpCount = children.size();
		// Going from the last index down to 0 paints index 0 last, so earlier children appear on
		// top of later ones.
		for (int j = cmpCount - 1; j >= 0; j--) {// 从底向上绘制		
			ChartComponent tmp = ((ChartComponent) children.get(j));
			Rectangle boundsTmp = tmp.getBounds();
			// create(x, y, w, h) returns a copy whose origin is moved to the child's corner and
			// whose clip is cut to its bounds, so each child paints in its own 0,0-based space.
			Graphics2D tmpGraphics = (Graphics2D) g2.create(boundsTmp.x,
					boundsTmp.y, boundsTmp.width, boundsTmp.height);
			// 绘制子组件
			try {
				tmp.paint(tmpGraphics);
			} finally {
				// Disposing in finally frees the copy even if the child's paint throws; the
				// exception still propagates and the remaining children are skipped.
				tmpGraphics.dispose();
			}
		}
	}

	public void mousePressed(MouseEvent e) {
		// The whole modifier mask is compared, so only a plain right-button press is ignored; a
		// right press with a key such as Shift held still starts a grab.
		if (e.getModifiers() != InputEvent.BUTTON3_MASK) {
			dragPoint = e.getPoint(); // 得到当前鼠标位置的点，相对控件的
			Point location = getLocation(); // 得到控件的当前位置
			resizingType = getResizingType(e); // 判断移动类型		

			// Edge offsets are only recorded for a move; they let mouseDragged keep the whole
			// element inside the parent. Example: a width of 80 pressed at local x 30 gives
			// offsetLeft 30 and offsetRight 50.
			if (resizingType == NONE) {     
				Rectangle currentCoreBound = getBounds(); // location是相对于父组件的位置
				offsetLeft = dragPoint.x;
				offsetTop = dragPoint.y;
				offsetRight = currentCoreBound.width - dragPoint.x;
				offsetBottom = currentCoreBound.height - dragPoint.y;
			}
			// Convert the grab point to parent coordinates, the space mouseDragged measures the
			// pointer in.
			dragPoint.x += location.x;
			dragPoint.y += location.y;
		}
		// Consumed for every press, including the ignored right-button case.
		e.consume();
	}	
	
	/************************************************************************************************
	 * 可以拖动的情况：
	 * 
	 * 1. this.movable 为true，即这个组件是可以改变大小或移动的
	 * 
	 * 2. this.selected 为true：即这个组件是被选中状态
	 */
	public synchronized void mouseDragged(MouseEvent e) { // 拖动
		sourceComponent = e.getComponent(); // 获得事件源
		// Nothing happens, and the event is not consumed, unless the element is both selected and
		// movable.
		if (selected && movable) {
			Rectangle currentCoreBound = getBounds(); // location是相对于父组件的位置
			Dimension currentBoundSize = new Dimension(currentCoreBound.width,currentCoreBound.height); //控件尺寸
			Point currentDraggedPoint = e.getPoint(); // 鼠标拖动时当前点，相对控件
			Point location = getLocation(); // 控件左上角位置，相对父控件
			int adgap = 0; // 拖动时，拖动的长度差距
			int admh = 0;
			Dimension pSize = sourceComponent.getParent().getSize(); // pSize为父组件的尺寸
			currentDraggedPoint.x += location.x;
			currentDraggedPoint.y += location.y; // 变为拖动点在父组件中的位置

			// First clamp the pointer, now in parent coordinates: north and west handles stay
			// between 0 and the opposite edge, south and east handles between the opposite edge
			// and the parent size, so a moved edge never crosses the other side.
			switch (resizingType) { // 设置拖动点值

			case NONE:// 挪动
				// In move mode the pointer is held where the element still fits: with a parent 300
				// wide, offsetLeft 30 and offsetRight 50, x stays between 30 and 250, so the left
				// edge stays between 0 and 220.
				if (currentDraggedPoint.x > pSize.width - offsetRight) { // 拖动点不能超出父组件边界
					currentDraggedPoint.x = pSize.width - offsetRight;
				} else if (currentDraggedPoint.x < offsetLeft) {
					currentDraggedPoint.x = offsetLeft;
				}// 左、右边界结束
						
				if (currentDraggedPoint.y > pSize.height - offsetBottom) { // 上、下部边界开始
					currentDraggedPoint.y = pSize.height - offsetBottom;
				} else if (currentDraggedPoint.y < offsetTop) {
					currentDraggedPoint.y = offsetTop;
				}
				break;
			case N:
				if (currentDraggedPoint.y < 0) {
					currentDraggedPoint.y = 0;
				} else {
					if (currentDraggedPoint.y > currentCoreBound.y
							+ currentCoreBound.height) {
						currentDraggedPoint.y = currentCoreBound.y
								+ currentCoreBound.height;
					}
				}
				break;
			case S:
				if (currentDraggedPoint.y > pSize.height) {
					currentDraggedPoint.y = pSize.height;
				} else {
					if (currentDraggedPoint.y < currentCoreBound.y) {
						currentDraggedPoint.y = currentCoreBound.y;
					}
				}
				break;
			case W:
				if (currentDraggedPoint.x < 0) {
					currentDraggedPoint.x = 0;
				} else {
					if (currentDraggedPoint.x > currentCoreBound.x
							+ currentCoreBound.width) {
						currentDraggedPoint.x = currentCoreBound.x
								+ currentCoreBound.width;
					}
				}
				break;

			case E:
				if (currentDraggedPoint.x > pSize.width) {
					currentDraggedPoint.x = pSize.width;
				} else {
					if (currentDraggedPoint.x < currentCoreBound.x) {
						currentDraggedPoint.x = currentCoreBound.x;
					}
				}
				break;
			case NW:
				if (currentDraggedPoint.y < 0) {
					currentDraggedPoint.y = 0;
				} else {
					if (currentDraggedPoint.y > currentCoreBound.y
							+ currentCoreBound.height) {
						currentDraggedPoint.y = currentCoreBound.y
								+ currentCoreBound.height;
					}
				}
				if (currentDraggedPoint.x < 0) {
					currentDraggedPoint.x = 0;
				} else {
					if (currentDraggedPoint.x > currentCoreBound.x
							+ currentCoreBound.width) {
						currentDraggedPoint.x = currentCoreBound.x
								+ currentCoreBound.width;
					}
				}
				break;
			case NE:
				if (currentDraggedPoint.y < 0) {
					currentDraggedPoint.y = 0;
				} else {
					if (currentDraggedPoint.y > currentCoreBound.y
							+ currentCoreBound.height) {
						currentDraggedPoint.y = currentCoreBound.y
								+ currentCoreBound.height;
					}
				}
				if (currentDraggedPoint.x > pSize.width) {
					currentDraggedPoint.x = pSize.width;
				} else {
					if (currentDraggedPoint.x < currentCoreBound.x) {
						currentDraggedPoint.x = currentCoreBound.x;
					}
				}

				break;
			case SW:
				if (currentDraggedPoint.y > pSize.height) {
					currentDraggedPoint.y = pSize.height;
				} else {
					if (currentDraggedPoint.y < currentCoreBound.y) {
						currentDraggedPoint.y = currentCoreBound.y;
					}
				}
				if (currentDraggedPoint.x < 0) {
					currentDraggedPoint.x = 0;
				} else {
					if (currentDraggedPoint.x > currentCoreBound.x
							+ currentCoreBound.width) {
						currentDraggedPoint.x = currentCoreBound.x
								+ currentCoreBound.width;
					}
				}
				break;
			case SE:
				if (currentDraggedPoint.y > pSize.height) {
					currentDraggedPoint.y = pSize.height;
				} else {
					if (currentDraggedPoint.y < currentCoreBound.y) {
						currentDraggedPoint.y = currentCoreBound.y;
					}
				}
				if (currentDraggedPoint.x > pSize.width) {
					currentDraggedPoint.x = pSize.width;
				} else {
					if (currentDraggedPoint.x < currentCoreBound.x) {
						currentDraggedPoint.x = currentCoreBound.x;
					}
				}
			}// end Switch

			// Deltas are measured from the previous drag event, not from the press, because
			// dragPoint is replaced at the end of every call.
			adgap = currentDraggedPoint.x - dragPoint.x;
			admh = currentDraggedPoint.y - dragPoint.y;

			// 移动位置后的变化矩形位置及大小变化
			switch (resizingType) { // 设定控件挪动后的位置坐标和拖动后的宽和高

			default: // 挪动
				location.x += adgap;
				location.y += admh;
				break;

			case N: // 向上拖动高度增加，位置向上移动
				// If the top would go above 0, the height becomes the old bottom edge so the
				// bottom stays put once y is clamped to 0 below. Example: y 10, height 50, grab at
				// parent y 13 and pointer clamped to 0 give admh -13, so y would be -3, height
				// becomes 60, and y is later set to 0.
				if (location.y + admh < 0) {
					currentBoundSize.height = currentCoreBound.y + currentCoreBound.height; // 拖动后不应该超出父控件边界
				} else {
					currentBoundSize.height -= admh;
				}
				location.y += admh;
				break;

			case S: // 向下拖动高度增加，位置不移动。
				currentBoundSize.height += admh;
				break;

			case W: // 向左拖动，宽度增加，位置向左移动
				if (location.x + adgap < 0) {
					currentBoundSize.width = currentCoreBound.x + currentCoreBound.width; //拖动后不应该超出父控件
				} else {
					currentBoundSize.width -= adgap;
				}
				location.x += adgap;
				break;

			case E: // 向右拖动，宽度增加，位置不变。
				currentBoundSize.width += adgap;
				break;

			case NW:
				if (location.x + adgap < 0) {
					currentBoundSize.width = currentCoreBound.x + currentCoreBound.width;
				} else {
					currentBoundSize.width -= adgap;
				}
				if (location.y + admh < 0) {
					currentBoundSize.height = currentCoreBound.y + currentCoreBound.height;
				} else {
					currentBoundSize.height -= admh;
				}

				location.x += adgap;
				location.y += admh;
				break;

			case NE:
				currentBoundSize.width += adgap;
				if (location.y + admh < 0) {
					currentBoundSize.height = currentCoreBound.y + currentCoreBound.height;
				} else {
					currentBoundSize.height -= admh;
				}
				location.y += admh;
				break;

			case SW:
				if (location.x + adgap < 0) {
					currentBoundSize.width = currentCoreBound.x + currentCoreBound.width;
				} else {
					currentBoundSize.width -= adgap;
				}
				location.x += adgap;
				currentBoundSize.height += admh;
				break;

			case SE:
				currentBoundSize.width += adgap;
				currentBoundSize.height += admh;
				break;

			}// end switch

			// 设置宽度的最小界限
			if (currentBoundSize.width <= 10) { // 资源控件最小尺寸		
				currentBoundSize.width = currentCoreBound.width;
				location.x = currentCoreBound.x;
			}
			// 设置高度最小界限
			if (currentBoundSize.height <= 10) {		
				// The same rule applies to height and y.
				currentBoundSize.height = currentCoreBound.height;
				location.y = currentCoreBound.y;
			}

			// 修正x及y轴坐标，不能位移出父控件边界坐标
			if (location.x < 0)
				location.x = 0;
			if (location.y < 0)
				location.y = 0;

			// 修正拖动后的尺寸，不能超出父控件的宽高
			if (location.x + currentBoundSize.width > pSize.width) { // 宽
				// In move mode the element is pushed back against the parent's right edge keeping
				// its width; for a resize only the width shrinks. Example: parent 300, east resize
				// from x 200 to a width of 120 gives width 100.
				if (resizingType == NONE) location.x = pSize.width - currentCoreBound.width;
				currentBoundSize.width = pSize.width - location.x;
			}

			if (location.y + currentBoundSize.height > pSize.height) { // 高
				// Height and y follow the same rule against the parent's bottom edge.
				if (resizingType == NONE)	location.y = pSize.height - currentCoreBound.height;
				currentBoundSize.height = pSize.height - location.y; // 高度
			}

			// 更改组件位置
			setBounds(location.x, location.y, currentBoundSize.width,
					currentBoundSize.height);

			// The clamped point becomes the next reference, so movement past a limit is discarded
			// and the element follows the pointer again as soon as it comes back inside.
			dragPoint = currentDraggedPoint;

			e.consume();
		}
	}

	public void mouseReleased(MouseEvent e) {// 释放
		// Only the move offsets are cleared; dragPoint and resizingType stay until the next
		// mousePressed replaces them.
		offsetBottom = 0;
		offsetTop = 0;
		offsetRight = 0;
		offsetLeft = 0;
	}

	public void mouseClicked(MouseEvent e) {
		// 是左键吗?
		if (e.getModifiers() == InputEvent.BUTTON1_MASK) {

			// Only an exact left-button mask, with no modifier keys, selects; clicking never
			// clears this flag or other elements' selection, which is left to setSelected and
			// deselectAll.
			selected = true;
			// Repaints the AWT parent of the event source so the new selection state is drawn.
			e.getComponent().getParent().repaint();
		}

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {
		sourceComponent = e.getComponent(); // 获得事件源
		sourceComponent.setCursor(Cursor.getDefaultCursor()); // 当鼠标移出控件时，将光标设置为默认光标
		e.consume();
	}

	public void mouseMoved(MouseEvent e) { // 鼠标移动时判断鼠标的新位置
		sourceComponent = e.getComponent(); // 获得事件源
		// An element that is not movable leaves the cursor as it is; a movable one gets a handle
		// cursor only while selected.
		if (movable) {
			if (selected) {
				int requestCursor = getResizingType(e); // 新获取的光标类型
				sourceComponent.setCursor(Cursor.getPredefinedCursor(requestCursor));
			} else { // 未被选中时使用默认光标
				sourceComponent.setCursor(Cursor.getDefaultCursor());
			}
		}
		// The event source is repainted on every move, whatever the state.
		sourceComponent.repaint();

	}
	
	public void setBackground(ChartBackground bkground) {
		// Passing null turns the background off for paint.
		this.bkground = bkground;

	}
	
	public ChartBackground getBackground() {
		return bkground;
	}
	
	public void setBackground(Color color) {
		// Without a background there is nothing to recolor, so the color is dropped.
		if (bkground==null)
			return;

		ChartFillPattern chartPattern = bkground.getPattern();

		// An existing color pattern is recolored in place; any other pattern is replaced by a new
		// ChartColorPattern of that color.
		if (chartPattern instanceof ChartColorPattern)
			((ChartColorPattern)chartPattern).setColor(color);
		else
			bkground.setPattern(new ChartColorPattern(color));
					
	}
}
