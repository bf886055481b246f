package guitools;

import java.awt.Frame;

/**
 * What changed for a TopableContainer while its window was hidden: its parent frame, the
 * content shown for the parent, or the always-on-top flag, compared with the state recorded by
 * init when the window was hidden.
 */
public class ParentFrameStatus
{
	private Frame parent = null;
	private boolean alwaysOnTop = false;
	private boolean parentChanged = false;
	private boolean contentChanged = false;
	private boolean recorded = false;

	/**
	 * Records the state when the window is hidden.
	 */
	public void init(Frame parent, boolean alwaysOnTop)
	{
		this.parent = parent;
		this.alwaysOnTop = alwaysOnTop;
		parentChanged = false;
		contentChanged = false;
		recorded = true;
	}

	/**
	 * Forgets the recorded state and the changes.
	 */
	public void clear()
	{
		// alwaysOnTop is not reset, but isAlwaysOnTopChanged ignores it until init sets recorded
		// again.
		parent = null;
		parentChanged = false;
		contentChanged = false;
		recorded = false;
	}

	/**
	 * The container now belongs to the given frame.
	 */
	public void setParentChanged(Frame newParent)
	{
		// Frames are compared by identity; setting the same frame again is not a change.
		if (newParent != parent)
			parentChanged = true;
		parent = newParent;
	}

	/**
	 * The content for the given frame changed; it counts when that is the container's frame.
	 */
	public void setContentChanged(Frame changedParent)
	{
		// A change of content for another frame is ignored.
		if (changedParent == parent)
			contentChanged = true;
	}

	public boolean isParentChanged()
	{
		return parentChanged;
	}

	public boolean isContentChanged()
	{
		return contentChanged;
	}

	/**
	 * True if the flag differs from the one recorded by init.
	 */
	public boolean isAlwaysOnTopChanged(boolean current)
	{
		// Always false before init, whatever the flag.
		return recorded && current != alwaysOnTop;
	}

	/**
	 * True if no state was recorded since the last clear, so there is nothing to compare.
	 */
	public boolean isUnchanged()
	{
		return !recorded;
	}
}
