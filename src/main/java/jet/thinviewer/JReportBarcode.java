/*
 * Renders a barcode field: setProperty copies the barcode item's properties and template colors
 * into a BarcodeConstraints object, and paint sizes the component, draws the inherited field, then
 * draws the barcode at an offset chosen by the template alignment. The constraints object is
 * created in the constructor and reused across paints; the PDF export flag set through
 * setIsExportToPDF is applied to it on every paint.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * This class represents the barcode render
 * 
 * @see jet.thinviewer.JReportField
 */
public class JReportBarcode extends JReportField {
    DSBarcode barcode = null;
    BarcodeConstraints constraints = null;
    JRObjectResult objectResult;
    int resolution;
    /**
     * Starts true and is passed to the constraints just before each barcode paint.
     */
    boolean exportToPdf = true;

    /**
     * Sets data source for render according to the dsItem.
     * @param dsItem
     *            the source object
     * @see jet.util.PropertySetable
     */
    public void setProperty(PropertySetable dsItem) {
        super.setProperty(dsItem);
        barcode = (DSBarcode) dsItem;
        objectResult = (JRObjectResult) dsItem;
        resolution = objectResult.getResolution();
        // Runs after the data item and resolution are stored, because applyProperties reads both.
        applyProperties();
    }

    public JReportBarcode() {
        // Created here so applyProperties always has an object to configure.
        constraints = new BarcodeConstraints();
    }

    /**
     * @public @override
     */
    public void paint(Graphics g) {
        Dimension preferredSize = null;
        Dimension dimension = new Dimension();
        // Template width and height are converted to pixels at the item's own resolution.
        dimension.width = Unit.convertUnitToPixel(objectResult.getTemplate().getWidth(objectResult), resolution);
        dimension.height = Unit.convertUnitToPixel(objectResult.getTemplate().getHeight(objectResult), resolution);
        
        constraints.setUnit(resolution + 4.0f);
        
        try {
            // If the width calculation throws, paint returns at once, leaving the bounds unchanged
            // and nothing drawn.
            constraints.calculateWidth(g);         
        } catch (Exception e) {
            return;
        }

        preferredSize = constraints.getPreferredSize();
        int x = super.getBounds().x;
        int y = super.getBounds().y;
        
        if (false) {
            dimension.width = Math.max(preferredSize.width, dimension.width);
            dimension.height = Math.max(preferredSize.height, dimension.height);
        }
        
        // Resizes the component to the template size on each paint, keeping its current position.
        super.setBounds(x, y, dimension.width, dimension.height);

        super.paint(g);

        int align_pos = objectResult.getTemplate().getAlignment(objectResult);
        
        int alignX = 0;
        int alignY = 0;

        // Each case sets the barcode's drawing origin from the template box and the barcode's
        // preferred size, e.g. case 9 with box 300x100 and preferred 200x60 gives alignX 300 - 100
        // = 200 and alignY 100 - 30 = 70; any value without a case leaves both at 0.
        switch (align_pos) {
        case 1:
            alignX = preferredSize.width / 2;
            alignY = preferredSize.height / 2;
            break;
        case 2:
            alignX = dimension.width / 2;
            alignY = preferredSize.height / 2;
            break;
        case 3:
            alignX = dimension.width - preferredSize.width / 2;
            alignY = preferredSize.height / 2;
            break;
        case 4:
            alignX = preferredSize.width / 2;
            alignY = dimension.height / 2;
            break;
        case 5:
            alignX = dimension.width / 2;
            alignY = dimension.height / 2;
            break;
        case 6:
            alignX = dimension.width - preferredSize.width / 2;
            alignY = dimension.height / 2;
            break;
        case 7:
            alignX = preferredSize.width / 2;
            alignY = dimension.height - preferredSize.height / 2;
            break;
        case 8:
            alignX = dimension.width / 2;
            alignY = dimension.height - preferredSize.height / 2;
            break;
        case 9:
            alignX = dimension.width - preferredSize.width / 2;
            alignY = dimension.height - preferredSize.height / 2;
            break;
        case 10:
            alignX = preferredSize.width / 2;
            alignY = preferredSize.height / 2;
            break;
        case 11:
            alignX = preferredSize.width / 2;
            alignY = dimension.height / 2;
            break;
        case 12:
            alignX = preferredSize.width / 2;
            alignY = dimension.height - preferredSize.height / 2;
            break;
        }

            constraints.setIsExportToPDF(exportToPdf);
            // The translation is undone after painting so later drawing with the same Graphics is
            // not shifted.
            g.translate(alignX, alignY);
            constraints.paint(g);
            g.translate(-alignX, -alignY);
    }

    private void applyProperties() {     
        constraints.setBarOrientation(((Number) barcode.getPropertyByName("Orientation").getObject()).intValue());
        // The human-readable text font is taken from the field's font at the time of this call.
        constraints.setBarHRFont(getFont());
        constraints.setBar128Type(((Number) barcode.getPropertyByName("Bar128Type").getObject()).intValue());
        constraints.setBarCheckEnable((Boolean) barcode.getPropertyByName("CheckEnable").getObject());
        constraints.setBarNarrowWidth(((Number) barcode.getPropertyByName("NarrowWidth").getObject()).shortValue());
        // With UseDefaultMessage true the encoded text is the Message property; otherwise it is
        // the item's value, converted to a string.
        if((Boolean) barcode.getPropertyByName("UseDefaultMessage").getObject()){
        	constraints.setBarMessage((String) barcode.getPropertyByName("Message").getObject());
        }else{
        	constraints.setBarMessage(barcode.getValue().toString());
        }
        constraints.setBarQuietZone(((Number) barcode.getPropertyByName("QuietZone").getObject()).shortValue());
        constraints.setBarRatio(((Number) barcode.getPropertyByName("Ratio").getObject()).floatValue());
        constraints.setBarScaleMode(((Number) barcode.getPropertyByName("ScaleMode").getObject()).intValue());
        constraints.setBarSupplement((String) barcode.getPropertyByName("Supplement").getObject());
        constraints.setBarSymbology(((Number) barcode.getPropertyByName("Symbology").getObject()).intValue());
        constraints.setBarHeight(((Number) barcode.getPropertyByName("BarHeight").getObject()).shortValue());
        constraints.setBarHRDisplay((Boolean) barcode.getPropertyByName("HRDisplay").getObject());
        
        Color bgColor = objectResult.getTemplate().getBackground(objectResult);
        // A missing template background makes the barcode transparent instead of filled.
        if (bgColor == null) {
            constraints.setBarTransparent(true);
        } else {
            constraints.setBackground(bgColor);
            constraints.setBarTransparent(false);
        }
        
        Color foreColor = objectResult.getTemplate().getForeground(objectResult);
        constraints.setForeground(foreColor);
        
        // Clears the inherited text so the field itself holds no text while the barcode supplies
        // the content.
        super.text = "";
    }
    
    public void setIsExportToPDF(boolean isExportToPDF) {
        exportToPdf = isExportToPDF;
    }
}
