/*
 * A visible result object whose paint method draws nothing.
 */
package jet.datastream;

import java.awt.Graphics;

public class DSSelectControlObject extends JRVisiableResult
{

    public DSSelectControlObject()
    {
    }

    public void paint(Graphics g)
    {
    }
}
