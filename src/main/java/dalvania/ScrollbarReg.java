package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Scrollbar;
import java.io.DataInputStream;
import java.io.IOException;

class ScrollbarReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        // Stream order is the base component data, then ints for the orientation, the value, the
        // visible amount, the minimum and the maximum.
        super.setExtraInfo(comp, ip, in);
        Scrollbar bar = (Scrollbar)comp;
        bar.setOrientation(in.readInt());
        // setValues takes the value, visible amount, minimum and maximum in that order. Java
        // evaluates arguments left to right, so they are read in stream order.
        bar.setValues(in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }
}
