package dalvania;

import guitools.StaticText;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The component class must have a constructor that takes a String, or the read ends in a GUIError.
 */
class StaticTextReg extends ComponentReg
{
    protected Component newComponent(String className, Container ip) throws Exception
    {
        // A static text is made with its text, which is set from the stream afterwards.
        return (Component) Class.forName(className).getConstructor(new Class[] {String.class})
            .newInstance(new Object[] {""});
    }

    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        // Stream order is the base component data, then the key of the text.
        super.setExtraInfo(comp, ip, in);
        ((StaticText)comp).setText(readPropText(in));
    }
}
