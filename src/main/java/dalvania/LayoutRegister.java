/*
 * Builds a container's layout manager from data read off a dialog stream.
 */
package dalvania;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

interface LayoutRegister
{
    LayoutManager createLayout(Container ip, DataInputStream in)throws IOException;
}
