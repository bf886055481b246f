/*
 * Base type for linear barcodes: every method here is a no-op or returns 0 or null, so each
 * subclass overrides only the steps it supports, such as init, calculateWidth and paint.
 */
package barcode.linearBarcode;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * <p>Title: Barcode for Java</p>
 * <p>Description: Base object for linear barcodes.</p>
 */

public abstract class BarcodeObject {

    public void init() {

    }

    public void paint(Graphics2D canvas) {

    }

    public void locate() {

    }

    public void calculateWidth(Graphics2D g) {

    }

    public int getBarcodeWidth() {
        return 0;
    }

    public int[] search(int adjustRate, int centerX) {
       return null;
    }

    public Vector toHtml(){
        return null;
    }

}
