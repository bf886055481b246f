package dalvania;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a Button. Its label text comes from the string table, not from the stream itself.
 */
class ButtonReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        // Stream order is the base component data, then the key of the button label.
        super.setExtraInfo(comp, ip, in);
        ((Button)comp).setLabel(readPropText(in));
    }
}
