/*
 * Abstract AWT container defining index-based tab operations: counting, inserting, removing,
 * captions, enabling and selecting the current tab.
 */
package guitools;

import java.awt.Container;

/**
 * 定义一个抽象的标签集组件。
  */
public abstract class TabTitleBox extends Container {
	public abstract int numberOfTabs();

	public abstract void removeTab(int index);

	public abstract String getTabCaption(int index);

	public abstract void setTabCaption(int index, String caption);

	public abstract void insertTab(String title, int index);

	public abstract boolean isTabEnabled(int index);

	public abstract void setCurrentTab(int index);

	public abstract void setTabEnabled(int ndx, boolean allow);
}
