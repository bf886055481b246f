/*
 * Reads a Label from a dialog stream: the common component fields, then its text, then an
 * alignment int.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.io.DataInputStream;
import java.io.IOException;

class LabelReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        super.setExtraInfo(comp, ip, in);
        ((Label)comp).setText(readPropText(in));
        ((Label)comp).setAlignment(in.readInt());
    }
}
