package dalvania;

import guitools.gridbox.GridBox;
import guitools.gridbox.TextColumn;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads a GridBox whose columns are all text columns.
 */
class GridBoxReg extends ComponentReg
{
    protected void setExtraInfo(Component comp, Container ip, DataInputStream in) throws IOException
    {
        // Stream order is the base component data, then the count of columns, then for each text
        // column its name, the key of its title and its width. The grid starts without rows: its
        // users add one for each line of texts.
        super.setExtraInfo(comp, ip, in);
        GridBox grid = (GridBox)comp;
        grid.delAllRows();
        int count = in.readInt();
        for (int cnt = 0; cnt < count; ++cnt)
        {
            String name = readString(in);
            // Each column starts with an empty vector of texts.
            TextColumn col = new TextColumn(grid, readPropText(in), new Vector());
            col.setName(name);
            grid.addColumn(col, -1);
            grid.changeColWidth(col, in.readInt());
        }
    }
}
