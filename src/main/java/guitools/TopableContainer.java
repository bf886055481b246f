/*
 * Hosts one TopableComp and an always-on-top checkbox in a window of its own: a non-modal Dialog
 * owned by the parent frame when always on top, a standalone Frame otherwise. Switching the
 * setting, or changing the parent of a dialog, disposes the window and builds a new one at the
 * same bounds, reattaching the same component, checkbox and popup menu through layoutWindow. While
 * the window is hidden, parent and content changes are recorded in a ParentFrameStatus and applied
 * by setVisible(true). Registered TopableContainerListener objects are told about toggles of the
 * setting and about the window closing.
 */
package guitools;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JViewResource;

/**
 * 代表一个可在其中加入组件的容器类，这个容器给用户提供一个Always On Top的选项。
  */
public class TopableContainer implements
		WindowListener, MouseListener, ActionListener, ItemListener {
	Frame parentFrame;
	private boolean alwaysOnTop = false;
	private boolean visible = false;

	TopableComp component;

	private Window window = null;
	private PopupMenu popupMenu = new PopupMenu();
	private CheckboxMenuItem alwaysOnTopMenuItem = new CheckboxMenuItem(
			JViewResource.getDlgText("TopableContainer", "AlwaysOnTop"));
	Checkbox alwaysOnTopCheckbox = new Checkbox(JViewResource
			.getDlgText("TopableContainer", "AlwaysOnTop"));
	private String title;
	private Vector listeners;

	// 记录窗口可能的状态变化、并准备好使得该容器对such changes有正确的反应。
	private ParentFrameStatus status = new ParentFrameStatus();

	/**
	 * While shown, a change rebuilds the window at once; otherwise only the flag changes, and
	 * applyPendingState passes it to status when the container is shown again.
	 */
	public void setAlwaysOnTop(boolean always) {
		if (visible && alwaysOnTop != always)
			recreateWindow(always);
		else
			alwaysOnTop = always;
	}

	public void addContainerListener(TopableContainerListener listener) {
		if (listeners == null)
			listeners = new Vector(1);
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.addElement(listener);
		}
	}

	/*
	 * 重新创建可能改变了的类字段、布局该窗口、TopableContainer的特性改变后经常使用该方法。
	 */
	private void rebuildWindow(Frame parent) {
		// Only a Dialog has an owner, so a Frame window is kept and just the parent and component
		// are updated.
		if (alwaysOnTop) {
			Rectangle bound = window.getBounds();
			window.setVisible(false);
			window.remove((Component) component);
			window.remove(popupMenu);
			window.remove(alwaysOnTopCheckbox);
			window.dispose();
			window = new Dialog(parent, title, false);
			layoutWindow(bound);
			((Dialog) window).setResizable(true);
			// During setVisible(true) the visible field is still false here, so the rebuilt window
			// stays hidden until setVisible shows it afterwards.
			window.setVisible(visible);
			if (visible) {
				window.invalidate();
				window.validate();
			}
		}
		parentFrame = parent;
		refreshComponent();
	}

	/**
	 * 如果弹出菜单的显示是从一个容器开始，就移动该弹出菜单扣除容器的边空。
	 */
	public void mouseReleased(MouseEvent evt) {
		Component c = evt.getComponent();
		if (evt.isPopupTrigger()) {
			// Synced before showing because setAlwaysOnTop on a hidden container changes only the
			// flag.
			alwaysOnTopMenuItem.setState(alwaysOnTop);
			if (c instanceof Container) {
				Insets inset = ((Container) c).getInsets();
				popupMenu.show(c, evt.getX() - inset.left,
						evt.getY() - inset.top);
			} else {
				popupMenu.show(c, evt.getX(), evt.getY());
			}
		}
	}

	public void itemStateChanged(ItemEvent evt) {
		// Fired by both the checkbox and the menu item; listeners get the new state even when the
		// container is hidden and no window was rebuilt.
		boolean onTop = evt.getStateChange() == ItemEvent.SELECTED;
		setAlwaysOnTop(onTop); // 也同步两个复选框

		if (listeners != null)
			synchronized (listeners) {
				int size = (listeners == null) ? 0 : listeners.size();
				for (int i = 0; i < size; i++)
					((TopableContainerListener) listeners.elementAt(i))
							.alwaysOnTopChanged(this, onTop);
			}
	}

	public void windowClosing(WindowEvent e) {
		if (listeners != null)
			synchronized (listeners) {
				for (int i = 0, size = listeners.size(); i < size; i++)
					((TopableContainerListener) listeners.elementAt(i))
							.closing(this);
			}
	}

	public boolean isAlwaysOnTop() {
		return alwaysOnTop;
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void actionPerformed(ActionEvent evt) {
		evt.getSource();
	}

	public void setTitle(String t) {
		if (window != null) {
			// Only the current window's component name is set here; the title field is what every
			// later window is created with.
			window.setName(t);
		}
		title = t;
	}

	public boolean isVisible() {
		return visible;
	}

	private void addMenuItems() {
		popupMenu.add(alwaysOnTopMenuItem);
		alwaysOnTopMenuItem.addItemListener(this);
	}

	/**
	 * 在改变该工具框的Always On Top的设置后使用该方法。
	 *
	 * @param inAlwaysOnTop
	 */
	private void recreateWindow(boolean inAlwaysOnTop) {
		// Detaches the shared component, popup menu and checkbox from the old window before
		// disposing it, so the same objects can be added to the new one.
		Rectangle bounds = window.getBounds();
		window.setVisible(false);
		window.remove((Component) component);
		window.remove(popupMenu);
		window.remove(alwaysOnTopCheckbox);
		window.dispose();

		if (inAlwaysOnTop) {
			window = new Dialog(parentFrame, title, false);
			((Dialog) window).setResizable(true);
		} else
			window = new Frame(title);
		layoutWindow(bounds);
		window.setVisible(visible);
		alwaysOnTop = inAlwaysOnTop;
		alwaysOnTopMenuItem.setState(inAlwaysOnTop);
		alwaysOnTopCheckbox.setState(inAlwaysOnTop);
	}

	private static boolean isSolaris() {
		// Exact match on the os.name property; on a match the constructor hides the checkbox and
		// leaves the popup menu empty.
		return System.getProperty("os.name").equals("Solaris");
	}

	public void removeContainerListener(TopableContainerListener listener) {
		if (listeners != null)
			synchronized (listeners) {
				if (listeners.contains(listener))
					listeners.removeElement(listener);
			}
	}

	// 设置窗口的外观和布局，并加入组件、复选框和弹出菜单
	private void layoutWindow(Rectangle bounds) {

		window.setBackground(UIResource
				.getColor("Control Background"));
		// Each new window gets its own layout and this object as window and mouse listener; the ""
		// constraints are ignored, since TopableContainerLayout places the component and checkbox
		// through fields.
		window.setLayout(new TopableContainerLayout(this));
		window.setBounds(bounds);
		window.addWindowListener(this);
		window.addMouseListener(this);
		((Container) window).add((Component) component, "");
		((Container) window).add(alwaysOnTopCheckbox, "");
		((Container) window).add(popupMenu);
	}

	public Rectangle getBounds() {
		return window.getBounds();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void contentChanged(Frame parent) {
		// When visible, a refresh happens only if the change concerns the current parent; when
		// hidden, it is recorded for applyPendingState.
		if (visible) {
			if (parentFrame == parent)
				refreshComponent();
		} else {
			status.setContentChanged(parent);
		}
	}

	/**
	 * 窗口重新显示时，应用在隐藏期间记录下的状态变化。
	 */
	private void applyPendingState() {
		if (!status.isUnchanged()) {
			// A parent change rebuilds the window, which also refreshes the component, so the
			// other checks are skipped.
			if (status.isParentChanged())
				rebuildWindow(parentFrame);
			else {
				if (status.isAlwaysOnTopChanged(alwaysOnTop))
					recreateWindow(alwaysOnTop);
				if (status.isContentChanged())
					refreshComponent();
			}
			status.clear();
		}
	}

	private void refreshComponent() {
		component.update(parentFrame);
	}

	public void dispose() {
		window.dispose();
	}

	public TopableContainer(Frame parent, Rectangle bounds, boolean onTop,
			String t, TopableComp toolbar) {
		alwaysOnTop = onTop;
		parentFrame = parent;
		component = toolbar;
		title = t;

		Font font = UIResource.getFont("Control Font");
		FontMetrics fontMetrics = alwaysOnTopCheckbox.getFontMetrics(font);
		// This size, label width plus 25 by font height plus 2, is what TopableContainerLayout
		// reserves at the bottom.
		alwaysOnTopCheckbox.setSize(25
				+ fontMetrics.stringWidth(alwaysOnTopCheckbox.getLabel()),
				fontMetrics.getHeight() + 2);
		alwaysOnTopCheckbox.setFont(font);

		alwaysOnTopCheckbox.addItemListener(this);
		alwaysOnTopCheckbox.setState(onTop);

		if (isSolaris())
			alwaysOnTopCheckbox.setVisible(false);

		if (!isSolaris())
			addMenuItems();
		if (onTop) {
			window = new Dialog(parent, title, false);
			((Dialog) window).setResizable(true);
		} else
			window = new Frame(title);
		layoutWindow(bounds);
		window.setVisible(true);
		visible = true;
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public Frame getParent() {
		return parentFrame;
	}

	public void setParent(Frame parent) {
		if (visible) {
			if (this.parentFrame != parent)
				rebuildWindow(parent);
		} else {
			// Stores the new parent now and records the change so applyPendingState rebuilds for
			// it when shown.
			status.setParentChanged(parent);
			parentFrame = parent;
		}
	}

	public void setVisible(boolean isVisible) {
		// Compares with the real window state rather than the visible field; on hiding,
		// status.init snapshots the parent and flag.
		if (isVisible != window.isVisible()) {
			if (isVisible) {
				applyPendingState();
				status.clear();
			}
			else
				status.init(parentFrame, alwaysOnTop);
			window.setVisible(isVisible);
		}
		visible = isVisible;
	}
}
