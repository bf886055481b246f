package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a container of a dialog stream: after the component data come its children. The
 * children are placed by the bounds of the string table, so a plain container gets no layout
 * manager.
 */
public class ContainerReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        super.setExtraInfo(comp, ip, in);
        readChidren((Container) comp, in);
    }

    /**
     * The stream holds the count of children, then each child with its register.
     */
    protected void readChidren(Container ip, DataInputStream in) throws IOException
    {
        // A null layout keeps the bounds read for each child, where a layout manager would move
        // them.
        ip.setLayout(null);
        int count = in.readInt();
        for (int cnt = 0; cnt < count; ++cnt)
        {
            // Each child names its own register, so containers can nest to any depth.
            ComponentReg reg = ComponentReg.readRegister(in);
            reg.readComp(ip, in);
        }
    }
}
