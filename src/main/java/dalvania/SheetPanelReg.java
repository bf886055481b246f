/*
 * Reads a sheet panel's pages from a dialog stream: a count, then each page's title and a Panel
 * built by its own register, and finally the index of the page to show.
 */
package dalvania;

import guitools.sheetPanel;

import java.awt.Container;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;

//-----------------------------------------------------------------------------
public class SheetPanelReg extends ContainerReg
{
    protected void readChidren(Container ip, DataInputStream in) throws IOException
    {
        int count=in.readInt(), cnt;
        for(cnt=0; cnt<count; ++cnt)
        {
            String title = readPropText(in);
            ComponentReg reg = ComponentReg.readRegister(in);
            Panel page = (Panel)reg.readComp(ip, in);
            ((sheetPanel)ip).addPage(title, page);
        }
        ((sheetPanel)ip).showPage(in.readInt());
    }
}
