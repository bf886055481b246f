/*
 * Small 18 by 14 canvas that shows one of two shared images, chosen by canJoin, to mark whether a
 * join can be made. Both images are fetched once in the static block. Each constructor waits on a
 * MediaTracker until they finish loading, ignoring any exception, so the first paint has complete
 * images. setCanJoin stores the flag and repaints, and paint draws nothing if either image is
 * missing.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import jet.JResource;

public class JoinIcon extends Canvas {
	public static final int DEFAULT_WIDTH = 18;
	public static final int DEFAULT_HEIGHT = 14;
	protected boolean canJoin = false;

	private boolean imageLoaded = false;
	private static Image addImage = null;
	private static Image drawImage = null;
	static {
		addImage = JResource.getImage("PSQLJoin");
		drawImage = JResource.getImage("PSQLNoJoin");

	}

    public JoinIcon(Container cont) {
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);

        if (!imageLoaded) {
            if ((addImage != null) && (drawImage != null)) {
                MediaTracker m = new MediaTracker(this);
                m.addImage(addImage, 0);
                m.addImage(drawImage, 1);
				try {
					m.waitForID(0);
                    m.waitForID(1);
                } catch (Exception e) { }
            }
            imageLoaded = true;
        }
    }

    public void setCanJoin(boolean thisJoin) {
        canJoin = thisJoin;
        repaint();
    }

    public void paint(Graphics g) {
        if ((addImage != null) && (drawImage != null)) {
            if (canJoin) {
                g.drawImage(addImage, 0, 0, this);
            } else {
                g.drawImage(drawImage, 0, 0, this);
            }
        }
    }
}//end JoinIcon
