package dalvania;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a Checkbox. The label text is looked up in the string table by its key.
 */
class CheckboxReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        // Stream order is the base component data, then the key of the label, then the state.
        super.setExtraInfo(comp, ip, in);
        ((Checkbox)comp).setLabel(readPropText(in));
        ((Checkbox)comp).setState(in.readBoolean());
    }
}
