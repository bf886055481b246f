package guitools.swing.dialog;

import java.awt.Container;

/**
 * Callbacks to restore and record a container's bounds, implemented by CommonContainer.
 */
public interface ContainerBounds
{
    public void loadBounds(Container c);
    public void saveBounds(Container c);
}
