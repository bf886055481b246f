package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

import jet.JResource;

/**
 * Reads a container of a dialog stream: after the component data comes the class name of a
 * LayoutRegister (empty for no layout manager), then the children.
 */
public class ContainerReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        super.setExtraInfo(comp, ip, in);
        Container c = (Container) comp;
        String layoutReg = readString(in);
        if (layoutReg.length() == 0)
        {
            c.setLayout(null);
        }
        else
        {
            try
            {
                if (layoutReg.indexOf('.') < 0)
                    layoutReg = "dalvania." + layoutReg;
                LayoutRegister reg = (LayoutRegister) Class.forName(layoutReg).newInstance();
                c.setLayout(reg.createLayout(c, in));
            }
            catch (IOException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw new GUIError(JResource.getDebugMsg("guistream6", layoutReg));
            }
        }
        readChidren(c, in);
    }

    /**
     * The stream holds the count of children, then each child with its register.
     */
    protected void readChidren(Container ip, DataInputStream in) throws IOException
    {
        int count = in.readInt();
        for (int cnt = 0; cnt < count; ++cnt)
        {
            ComponentReg reg = ComponentReg.readRegister(in);
            reg.readComp(ip, in);
        }
    }
}
