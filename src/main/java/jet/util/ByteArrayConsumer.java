/*
 * Captures an AWT image's pixels with PixelGrabber and flattens them into a byte array of red,
 * green, blue triples in row-major order, with alpha dropped.
 */
package jet.util;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

class ByteArrayConsumer {
    /**
     * Width and height are read without an observer, so the image must already be loaded; an
     * unloaded image reports -1 for both.
     */
    ByteArrayConsumer(Image aImage) {
        int imageWidth  = aImage.getWidth(null);
        int imageHeight = aImage.getHeight(null);
        imageSize       = new Dimension(imageWidth, imageHeight);

        int pixBuf[]        = new int[imageWidth * imageHeight];
        PixelGrabber pixGrb = new PixelGrabber(aImage, 0, 0, imageWidth, imageHeight, pixBuf, 0, imageWidth);
        try {
            pixGrb.grabPixels();
        }
        catch(InterruptedException E) {
            // An interrupt only prints a message; the status check below decides whether the data
            // is used.
            System.err.println("interrupted waiting for pixels!");
        }
        if((pixGrb.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("image fetch aborted or errored");
            // On abort or error, pixels becomes empty, so callers must check its length.
            pixels =  new byte[0];
            return;
        }
        // Three bytes per pixel; e.g. 0xFF336699 becomes 0x33, 0x66, 0x99.
        pixels = new byte[pixBuf.length*3];
        int pi = 0;
        for(int i = 0; i < pixBuf.length; i++) {
            int curColor = pixBuf[i];
            pixels[pi++]= (byte)((curColor & 0x00FF0000) >>> 16);
            pixels[pi++]= (byte)((curColor & 0x0000FF00) >>> 8);
            pixels[pi++]= (byte)(curColor & 0x000000FF);
        }
    }

    public byte[]          getPixels() {
        return pixels;
    }

    Dimension              imageSize;
    byte                   pixels[];
}
