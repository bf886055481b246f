package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

import jet.JResource;

/**
 * Reads one component of a dialog stream. The stream holds, for each component: the class name
 * of its register (a subclass of ComponentReg), the class name of the component, then what
 * setExtraInfo of that register reads: the component name, the key of its bounds in the
 * string table, and its enabled and visible flags; subclasses read more after that.
 */
public class ComponentReg
{
    /**
     * Strings in the stream are written with DataOutput.writeUTF.
     */
    public static String readString(DataInputStream in) throws IOException
    {
        return in.readUTF();
    }

    /**
     * Reads a register class name and makes that register.
     */
    public static ComponentReg readRegister(DataInputStream in) throws IOException
    {
        String regName = readString(in);
        try
        {
            // A name without a package is taken from this package, so "ButtonReg" becomes
            // "dalvania.ButtonReg".
            if (regName.indexOf('.') < 0)
                regName = "dalvania." + regName;
            return (ComponentReg) Class.forName(regName).newInstance();
        }
        catch (Exception e)
        {
            // Any failure to load, build or cast the register becomes a GUIError. It is unchecked,
            // so callers need no throws clause for it.
            throw new GUIError(JResource.getDebugMsg("guistream6", regName));
        }
    }

    /**
     * Reads a string table key and gives its text.
     */
    protected String readPropText(DataInputStream in) throws IOException
    {
        return Reader.getString(readString(in));
    }

    /**
     * Makes the component, reads its data and adds it to ip (when ip is not null).
     */
    public Component readComp(Container ip, DataInputStream in) throws IOException
    {
        String className = readString(in);
        Component comp;
        try
        {
            comp = newComponent(className, ip);
        }
        catch (Exception e)
        {
            // A class that cannot be loaded or built ends the whole dialog read here.
            throw new GUIError(JResource.getDebugMsg("guistream6", className));
        }
        setExtraInfo(comp, ip, in);
        // Skipped when the component already has ip as its parent, so it is never added twice. A
        // null ip reads a root component.
        if (ip != null && comp.getParent() != ip)
            ip.add(comp);
        return comp;
    }

    /**
     * Makes the component of the named class; a register of a class without a constructor
     * without arguments makes it in its own way.
     */
    protected Component newComponent(String className, Container ip) throws Exception
    {
        return (Component) Class.forName(className).newInstance();
    }

    /**
     * Subclasses call this first, because the base fields always come before their own in the
     * stream.
     */
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        String name = readString(in);
        // An empty name leaves the component with its default name.
        if (name.length() > 0)
            comp.setName(name);
        comp.setBounds(Reader.getRectangle(readString(in)));
        comp.setEnabled(in.readBoolean());
        comp.setVisible(in.readBoolean());
    }
}
