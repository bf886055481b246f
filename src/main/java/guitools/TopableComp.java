/*
 * TopableContainer calls update with its parent frame to refresh the hosted component.
 */
package guitools;

import java.awt.Frame;

/**
 * 用于可以附在一个可总是顶部显示的容器中的组件。
  */
public interface TopableComp {
	public void update(Frame parent);

	public void help();
}
