/*
 * Provides a toolbar container that docks on one side of a StdWindow or floats in its own frame,
 * and lays out its children with ToolbarLayout. The bar listens to the mouse on each ActionTrigger
 * child, which it registers in addImpl and drops in the remove methods, to show, move or hide the
 * window's tip window and to open the window's toolbar popup menu. A double-click on the bar
 * toggles floating: setFloating either builds a FloatToolbar or puts the bar back into the window.
 * The window field must be set before mouse events, addNotify or setAttach reach the bar, because
 * those calls use it without a null check.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.JResource;

public class Toolbar extends Controlbar implements MouseListener,
    MouseMotionListener, CurrentListener {

  /*主窗口上下左右四个位置*/
  public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3,
                          MARGIN = 4;

	/*工具栏默认宽度*/
  int defWidth = 28;
  
  /*工具栏默认高度*/
  int defHeight = 28;
  
  /*防止增加相同名称命名工具栏*/
  private static int toolbarCount = 0;
  
  /*是否属于浮动工具栏*/
  boolean floating;

  /*主窗口上下左右四中选择*/
  int attach;

  /*浮动工具栏浮动区域*/
  int floatX, floatY;

  /*工具栏对应窗口*/
  StdWindow window;

  /*需要显示更多提示信息动作事件*/
  static ActionTrigger tipTrigger;

  /**
   * Each call takes the next value of the shared static counter, so successive bars are named
   * Toolbar0, Toolbar1 and so on.
   */
  public Toolbar() {
    this("Toolbar" + (toolbarCount++), TOP);
  }
  
  /*工具栏构造函数*/
  public Toolbar(String name, int position) {
    super(position);
    setName(name);
    setLayout(new ToolbarLayout());
    // Enabling these masks makes the process*Event overrides below receive the bar's own events
    // even when no listener is registered.
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK
        | AWTEvent.MOUSE_EVENT_MASK 
        | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

	/**
	 * 动作按钮加入工具栏时，由工具栏监听其鼠标事件
	 */
  protected void addImpl(Component comp, Object constraints, int index) {
  	// Only ActionTrigger children get the bar as their listener, so button hover reaches
  	// mouseMoved and button clicks reach mousePressed and mouseReleased.
  	if(comp instanceof ActionTrigger) {
	    comp.addMouseListener(this);
	    comp.addMouseMotionListener(this);
	  }
    super.addImpl(comp, constraints, index);
  }
  
  /**
   * 判断工具栏是否竖直停放（非浮动且停放在左侧或右侧）
   */
  boolean isVertical() {
    // A floating bar counts as horizontal whatever attach holds, so ToolbarLayout lays it out in a
    // row.
    return (!floating && (attach == LEFT || attach == RIGHT));
  }

 /**
  * 如果是弹出窗口，弹出工具窗口菜单
  */
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      /*需要处理事件转换*/
      Component comp = e.getComponent();
      // The event point is relative to the button, so each ancestor's location is added until the
      // bar is reached; for example, a click at (5,5) on a button at (30,4) becomes (35,9) on the
      // bar.
      Point pos;
      do {
        pos = comp.getLocation();
        e.translatePoint(pos.x, pos.y);
        comp = comp.getParent();
      } while (comp != null && comp != this);
      PopupMenu pm = window.getTbPopupmenu();
      // Adding the menu here gives it this bar as its parent, which show needs; AWT first removes
      // it from any other parent.
      add(pm);
      pm.show(this, e.getX(), e.getY());
    }
  }

  /*
   * getter/setter method for GUI definition
   */
  public final int getDefHeight() {
    return defHeight;
  }

  public final void setDefHeight(int height) {
    defHeight = height;
  }

  public final int getDefWidth() {
    return defWidth;
  }

  public final void setDefWidth(int width) {
    defWidth = width;
  }

	/* 
	 * 工具栏重新被加到主窗口中
	 */
  void reattachToWindow() {
    Container parent = getParent();
    // Only a docked bar that has a window is moved back; a floating bar stays where it is.
    if (floating || window == null) {
      return;
    }

    if (parent == null || parent != window) {
      // When the parent is not the window it is treated as the float frame and disposed before the
      // bar is re-added and the window validated.
      if (parent != null) {
        ((Window) parent).dispose();
      }
      ((Container) window).add(this);
      ((Container) window).validate();
    }
  }

  /**
   * 鼠标移动显示控件的微帮助信息，
   * 当所在的控件不为工具条时隐藏工具条
   */
  protected void processMouseMotionEvent(MouseEvent e) {
    int id = e.getID();
    if (id == MouseEvent.MOUSE_MOVED) {
      int x = e.getX(), y = e.getY();
      // getComponentAt returns the child under the bar-relative point, or the bar itself over
      // empty space.
      Component comp = getComponentAt(x, y);
      if (comp instanceof ActionTrigger) {
        int cx, cy;
        if (!comp.isEnabled() && comp.isShowing()) {
          // Screen point is the bar's screen origin plus the event point; for example, a bar at
          // (100,50) and a point (12,6) give (112,56).
          Point well = getLocationOnScreen();
          cx = well.x + x;
          cy = well.y + y;
          if (tipTrigger != comp) {
            // tipTrigger is static, so every toolbar shares it, and a new trigger reopens the tip
            // with that trigger's micro-help and prompt.
            tipTrigger = (ActionTrigger) comp;
            window.showTipWin(this, cx, cy, tipTrigger.getMicroHelp(),
                              tipTrigger.getPrompt());
          } else {
            if (!window.isVisibleTipWin()) {
              window.moveTipWin(this, cx, cy);
            }
          }
        }
      } else {
        // Any point not over an ActionTrigger hides the tip and clears tipTrigger, so the next
        // hover opens the tip afresh.
        window.hideTipWin();
        tipTrigger = null;
      }
    } else if (id == MouseEvent.MOUSE_EXITED) {
      window.hideTipWin();
      tipTrigger = null;
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    window.hideTipWin();
    tipTrigger = null;
  }

  /*
   * 当工具条放置位置改变时，需要对主窗口重新作布局
   * 以便得到正确的巨幅大小，显示工具条
   */
  protected void processComponentEvent(ComponentEvent e) {
    // Validating the window on every move, resize, show or hide lets it lay out again around the
    // bar's new size or place.
    if (window != null) {
      ((Component) window).validate();
    }
    super.processComponentEvent(e);
  }

  /*
   * 处理工具条的释放和创建
   */
  public void setFloating(boolean newFloating) {
    // Only a real change acts, so a repeated call does not build a second float frame.
    if (floating != newFloating) {
      floating = newFloating;
      if (floating) {
        createFloatFrame();
      } else {
        reattachToWindow();
      }
    }
  }

  public boolean isFloating() {
    return floating;
  }

  /*当工具移动或删除后，释放消息*/
  public void remove(int index) {
    // Listeners are removed before the child leaves, so a removed button no longer drives the tip
    // window.
    Component comp = getComponent(index);
    if (comp instanceof ActionTrigger) {
      comp.removeMouseListener(this);
      comp.removeMouseMotionListener(this);
    }
    super.remove(index);
  }

  /*当工具被移动或删除后，释放消息*/
  public void remove(Component comp) {
    if (comp instanceof ActionTrigger) {
      comp.removeMouseListener(this);
      comp.removeMouseMotionListener(this);
    }

    super.remove(comp);
  }

  /*清除所有工具按钮*/
  public void removeAll() {
    int numbers = getComponentCount();
    // An empty bar returns at once without calling super.removeAll.
    if (numbers > 0) {
      Component[] comps = getComponents();
      for (int i = numbers - 1; i >= 0; i--) {
        Component comp = comps[i];
        if (comp != null && comp instanceof ActionTrigger) {
          comp.removeMouseListener(this);
          comp.removeMouseMotionListener(this);
        }
      }
      super.removeAll();
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    // Any press on a button hides the tip; the popup check runs on both press and release because
    // platforms differ on which of them is the popup trigger.
    window.hideTipWin();
    tipTrigger = null;
    if (e.isPopupTrigger()) {
      Component comp = e.getComponent();
      Point pos;
      do {
        pos = comp.getLocation();
        e.translatePoint(pos.x, pos.y);
        comp = comp.getParent();
      } while (comp != null && comp != this);
      PopupMenu pm = window.getTbPopupmenu();
      add(pm);
      pm.show(this, e.getX(), e.getY());
    }
  }

  /*当鼠标被拖动时，释放消息*/
  public void mouseDragged(MouseEvent e) {
    window.hideTipWin();
    tipTrigger = null;
  }

  public void addNotify() {
    super.addNotify();
    // The result is discarded, and this call also needs window to be set by the time the bar gets
    // its peer.
    window.getTbPopupmenu();
  }

  /*处理事件*/
  protected void processMouseEvent(MouseEvent e) {
    switch (e.getID()) {
      case MouseEvent.MOUSE_CLICKED:
        // When a window exists it handles the toggle through setFloat; otherwise the bar changes
        // its own state.
        if (e.getClickCount() > 1) {
          if (window != null) {
            window.setFloat(this, !floating);
          } else {
            setFloating(!floating);
          }
        }
        break;
      case MouseEvent.MOUSE_PRESSED:
      case MouseEvent.MOUSE_RELEASED:
        if (e.isPopupTrigger()) {
          PopupMenu pm = window.getTbPopupmenu();
          add(pm);
          // Events on the bar are already bar-relative, so no translation is needed here.
          pm.show(this, e.getX(), e.getY());
        }
        break;
      case MouseEvent.MOUSE_EXITED:
        window.hideTipWin();
        tipTrigger = null;
        break;
    }
    super.processMouseEvent(e);
  }


  /*当鼠标移动时，释放消息*/
  public void mouseMoved(MouseEvent e) {
    Component comp = e.getComponent();
    if (comp instanceof ActionTrigger) {
      int x, y;
      if (comp.isShowing()) {
        // Screen point is the button's screen origin plus the event point.
        Point well = comp.getLocationOnScreen();
        x = well.x + e.getX();
        y = well.y + e.getY();
        if (tipTrigger != comp) {
          tipTrigger = (ActionTrigger) comp;
          window.showTipWin(this, x, y, tipTrigger.getMicroHelp(),
                            tipTrigger.getPrompt());
        } else {
          if (!window.isVisibleTipWin()) {
            window.moveTipWin(this, x, y);
          }
        }
      }
    } else {
      window.hideTipWin();
      tipTrigger = null;
    }
  }

  /*在工具条上加隔线*/
  public void addSeparater() {
    add(new Separater(false));
  }
  
  /*在工具条上加隔线*/
  public void addSeparater(boolean show) {
    add(new Separater(show));
  }

  /*创建浮动帧*/
  void createFloatFrame() {
    Container parent = getParent();
    // Returns unless the bar is floating, has a window, is visible and is either unparented or
    // directly inside the window.
    if (!floating || window == null || !isVisible() ||
        !(parent == null || parent == window)) {
      return;
    }
    Container frame = (Container) window;
    // Climbs from the window to the nearest enclosing Frame, which becomes the owner passed to
    // FloatToolbar; if there is none, no frame is built.
    while (frame != null && !(frame instanceof Frame)) {
      frame = frame.getParent();
    }

    if (frame != null) {
      new FloatToolbar((Frame) frame, this);
    }
    if (parent != null) {
      parent.invalidate();
      parent.validate();
    }
  }

  /*设置浮动工具条位置*/
  public void setFloatLoc(int x, int y) {
    // The location is stored even while docked, but the parent is moved only while the bar is
    // floating.
    floatX = x;
    floatY = y;
    if (floating) {
      Component parent = getParent();
      if (parent != null) {
        parent.setLocation(x, y);
      }
    }
  }

  public void setFloatLoc(Point p) {
    setFloatLoc(p.x, p.y);
  }

  public Point getFloatLoc() {
    // A new Point is returned each time, so callers cannot change floatX and floatY through it.
    return new Point(floatX, floatY);
  }

  /*销毁对象，清除所有属性空间*/
  public void dispose() {
    Container parent = getParent();
    // Acts only on a floating bar that has a window and a parent: that parent is disposed as a
    // Window, and then the bar is removed from it.
    if ( (window != null) && floating && (parent != null)) {
      ((Window) parent).dispose();
      parent.remove(this);
    }
  }

  /*设置主窗口停放处*/
  public void setAttach(int attach) {
    // Repeated values and anything outside TOP..RIGHT, such as MARGIN or the -1 from
    // getAttach(String), are ignored; otherwise the window is laid out again.
    if (this.attach != attach && attach >= TOP && attach <= RIGHT) {
      this.attach = attach;
      invalidate();
      ((Container)window).invalidate();
      ((Container)window).validate();
    }
  }

  /*根据名称设置主窗口的停放处*/
  public void setAttach(String name) {
    setAttach(getAttach(name));
  }

  public int getAttach() {
    return this.attach;
  }

  public void currentState(boolean show, ActionTrigger dft) {
    // dft is read only when show is true; a false show puts the localized "ready" label back.
    if (show) 
      window.setText("prompt", dft.getPrompt());
    else 
      window.setText("prompt", JResource.getLabel("ready"));
  }
  
  public String getAttachName() {
    return getAttachName(attach);
  }
	/*根据名称得到主窗口停放处序号*/
  public static int getAttach(String name) {
  	// Names are matched exactly against the localized menu labels, so they must be in the current
  	// language; a null name throws NullPointerException.
  	if(name.equals(JResource.getMenuLabel("menutbtop"))) return TOP;
  	if(name.equals(JResource.getMenuLabel("menutbleft"))) return LEFT;
  	if(name.equals(JResource.getMenuLabel("menutbbtm"))) return BOTTOM;
  	if(name.equals(JResource.getMenuLabel("menutbright"))) return RIGHT;
  	return -1;
  }
  
  /*根据序号得到主窗口停放处*/
  public static String getAttachName(int position) {
  	switch(position) {
  	case TOP:
  		return JResource.getMenuLabel("menutbtop");
  	case LEFT:
  		return JResource.getMenuLabel("menutbleft");
  	case BOTTOM:
  		return JResource.getMenuLabel("menutbbtm");
  	case RIGHT:
  		return JResource.getMenuLabel("menutbright");
  	default:
  		return "";
  	}
  }
}
