package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a dialog, the root of a dialog stream: it is made with the window given to the reader as
 * its owner (or none), so it is not added to it. After its children come the key of its title and
 * its modality.
 */
class DialogReg extends ContainerReg
{
    protected Component newComponent(String className, Container ip) throws Exception
    {
        // Dialog has no constructor without arguments. This one takes the owner window, so ip must
        // be a Window or null, or the read ends in a GUIError.
        return (Component) Class.forName(className).getConstructor(new Class[] {Window.class})
            .newInstance(new Object[] {ip});
    }

    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        // The title and modality come after the children in the stream, because the ContainerReg
        // part reads the children.
        super.setExtraInfo(comp, ip, in);
        ((Dialog)comp).setTitle(readPropText(in));
        ((Dialog)comp).setModal(in.readBoolean());
    }
}
