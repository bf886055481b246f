/*
 * Offers AWT helpers that fall back to fixed values or plain images when no display or toolkit can
 * be used.
 */
package jet.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public class HeadlessHelper {
    public static Image createImage(int width, int height) {
        // Filled white, because a new TYPE_INT_RGB image starts black.
        Image bufImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics grp = ((BufferedImage) bufImage).createGraphics();

        grp.setColor(Color.white);
        grp.fillRect(0, 0, width, height);
        grp.dispose();

        return bufImage;
    }

    public static int getScreenResolution() {
        try {
            int screenResolution = 0;
            try {
                // A missing or non-numeric property leaves 0, and any value below 72 defers to the
                // toolkit; if that throws, 96 is returned.
                screenResolution = Integer.parseInt(System.getProperty("resolution"));
            } catch (Exception e) {
            }
            if (screenResolution < 72) {
                screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
            }
            return screenResolution;
        } catch (Throwable e) {
            return 96;
        }
    }

    private HeadlessHelper() {
    }

    public static boolean isHeadless() {
        // True when either the environment or the java.awt.headless property reports headless.
        return GraphicsEnvironment.isHeadless() || "true".equals(System.getProperty("java.awt.headless"));
    }

    public static FontMetrics getFontMetrics(Font font) {
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public static Dimension getScreenSize() {
        try {
            return Toolkit.getDefaultToolkit().getScreenSize();
        } catch (Throwable e) {
            // Any failure, such as having no screen, gives 1280x1024.
            return new Dimension(1280, 1024);
        }
    }

    public static boolean isAWTEnvOK() {
        try {
            Toolkit.getDefaultToolkit();
            // addNotify forces a native peer, so a failure here shows AWT cannot run.
            new Container().addNotify();
            return true;
        } catch (Throwable e) {
            return false;
        }

    }
}
