/*
 * Reads a TextEditor from a dialog stream: the common component fields, then one boolean that sets
 * whether it is editable.
 */
package dalvania;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class TextEditorReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        super.setExtraInfo(comp, ip, in);
        ((TextEditor)comp).setEditable(in.readBoolean());
    }
}
