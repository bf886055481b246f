/* Stand-in for com.sun.jimi.core (the Jimi image library, not served): reads images by handing on to javax.imageio. */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Jimi {
    private Jimi() {
    }

    /** Returns null when the file can't be read as an image. */
    public static Image getImage(String fileName) {
        try {
            return ImageIO.read(new File(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** Returns null when the URL can't be read as an image. */
    public static Image getImage(URL url) {
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
