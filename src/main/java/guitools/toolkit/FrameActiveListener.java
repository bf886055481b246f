/*
 * Callback interface that hands an implementer a Frame to treat as active.
 */
package guitools.toolkit;

import java.awt.Frame;

public interface FrameActiveListener
{
	public void
	setActiveFrame(Frame frame);
}
