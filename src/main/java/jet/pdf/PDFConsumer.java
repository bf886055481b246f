/*
 * Converts an AWT Image into raw bytes for PDF output. The constructor copies the image's pixels
 * with a PixelGrabber and wraps them in a MemoryImageSource. It registers itself as that source's
 * consumer and waits until imageComplete notifies it. The consumer callbacks record the size and
 * build a byte buffer sized from that size and the color model. That buffer is then filled with 3
 * RGB bytes per pixel for a direct color model or 1 index byte per pixel otherwise, and
 * getPallette supplies the palette for the indexed case.
 */
package jet.pdf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

/**
 * PDF Consumer.
 * Collects the pixels of an image into a byte array, together with its
 * color model and size, for output to PDF.
 */
class PDFConsumer implements ImageConsumer {
    /**
     * A bare Component serves only as the ImageObserver for the width and height queries.
     */
    private static final Component observer = new Component() { };

    ImageProducer producer;

    ColorModel colorModel;

    Dimension size;

    byte[] pixels;

    public void setHints(int hintflags) {
    }

    /**
     * True once imageComplete has detached this consumer from the producer, meaning the pixels
     * have all been delivered.
     */
    public boolean isOk() {
	return !producer.isConsumer(this);
    }

    PDFConsumer(Image image) {
	int width = image.getWidth(observer);
	int height = image.getHeight(observer);
	int[] pixels = new int[width * height];
	PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height,
						pixels, 0, width);
	try {
	    grabber.grabPixels();
	}
	catch (InterruptedException e) {
	    System.err.println("interrupted waiting for pixels!");
	}
	if ((grabber.getStatus() & ImageObserver.ABORT) != 0) {
	    System.err.println("image fetch aborted or errored");
	}
	producer = new MemoryImageSource(width, height, pixels, 0, width);
	producer.startProduction(this);
	// Production may finish inside startProduction, and imageComplete then removes the consumer
	// before this point; checking isConsumer under the lock skips the wait in that case, so the
	// constructor does not block forever on a notify that already happened.
	synchronized (this) {
	    if (producer.isConsumer(this)) {
		try {
		    wait();
		}
		catch (Exception ex) {
		}
	    }
	}
    }

    public int getBitPerPix() {
	return colorModel.getPixelSize();
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
			  byte[] pixels, int off, int scansize) {
	// The block is copied to row offset scansize*y, and x and off are not used.
	System.arraycopy(pixels, 0, this.pixels, scansize*y, w*h);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
			  int[] pixels, int off, int scansize) {
	try {
	    for (int i = 0; i < pixels.length; i++) {
		// Each pixel takes 3 bytes, so with y=2, scansize=10 and i=4 the red byte lands at
		// (20+4)*3=72, with green at 73 and blue at 74.
		int iNew = ((y*scansize+i)*3);
		this.pixels[iNew] = (byte)model.getRed(pixels[i]);
		this.pixels[iNew + 1] = (byte)model.getGreen(pixels[i]);
		this.pixels[iNew + 2] = (byte)model.getBlue(pixels[i]);
	    }
	} catch (Exception ex) {
	}
    }

    public byte[] getPixels() {
	return pixels;
    }

    public void setDimensions(int width, int height) {
	size = new Dimension(width, height);
    }

    public void setProperties(Hashtable quickTime) {
    }

    public Dimension getSize() {
	return size;
    }

    public void imageComplete(int status) {
	// The consumer is removed before notify, so the waiting constructor and isOk both see
	// production as finished.
	producer.removeConsumer(this);
	synchronized (this) {
	    try {
		notify();
	    } catch (Exception ex) {
	    }
	}
    }

    public byte[] getPallette() {
	// A direct color model stores RGB in the pixel bytes themselves, so there is no palette to
	// return.
	if (colorModel instanceof DirectColorModel) {
	    return null;
	} else {
	    IndexColorModel indexColorModel = (IndexColorModel)colorModel;
	    // The palette is given 2^pixelSize entries, e.g. 8 bits gives 256 entries and a 768-byte
	    // array of interleaved R,G,B triples.
	    int size = (1<<indexColorModel.getPixelSize());
	    byte[] b = new byte[size*3];
	    byte[] c = new byte[size];
	    indexColorModel.getReds(c);
	    for (int i = 0; i < size; i++) b[i*3] = c[i];
	    indexColorModel.getGreens(c);
	    for (int i = 0; i < size; i++) b[i*3+1] = c[i];
	    indexColorModel.getBlues(c);
	    for (int i = 0; i < size; i++) b[i*3+2] = c[i];
	    return b;
	}
    }

    public void setColorModel(ColorModel colorModel) {
	this.colorModel = colorModel;
	if (colorModel instanceof DirectColorModel) {
	    // This relies on setDimensions having run first; a 4x3 image gives 36 bytes here, or 12
	    // bytes in the indexed branch.
	    pixels = new byte[size.height*size.width*3];
	} else {
	    pixels = new byte[size.height*size.width];
	}
    }
}
