package dalvania;

import java.awt.Component;
import java.util.Enumeration;

/**
 * The components of a dialog read from a dialog resource, found by their names.
 */
public abstract class JGUIReg
{
    public abstract Component getComponent(String name);

    public abstract Enumeration getCompsName();

    public abstract Component getRootComponent();

    public abstract void setRootComponent(Component comp);
}
