/*
 * Paints its image stretched to the container's current size, then lets the superclass paint over
 * it.
 */
package jet.report.html;

import guitools.toolkit.TContainer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class MapContainer extends TContainer {
    Image image;

    public MapContainer(Image i) {
        image = i;
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.drawImage(image, 0, 0, d.width, d.height, null);
        super.paint(g);
    }
}
