/*
 * Barcode report field that exposes barcode settings as editable properties and turns them into
 * BarcodeConstraints to size the barcode. The no-argument constructor creates the properties,
 * fills the scale mode, symbology and Code 128 type choices with their defaults and groups them.
 * The second constructor copies the properties of an existing object and then loads the settings
 * from a given constraints object. getPreferredSize pushes every current property value, plus font
 * and colours, into the constraints before asking them for a size.
 */
package jet.report;

import barcode.linearBarcode.BarcodeConstraints;

import java.awt.Dimension;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.FontSets;

public class JetRptBarcode extends JetRptDBField
{

    public JetNumber barheight;
    public JetEnumeration bar128;
    public JetNumber narrowwidth;
    public JetBoolean hrdisplay;
    public JetString message;
    public JetNumber ratio;
    public JetBoolean checkenable;
    public JetNumber quietzone;
    public JetEnumeration symbology;
    public JetString supplement;
    public JetEnumeration scalemode;
    public JetString displayNull;
    public JetColumnName param;
    public JetBoolean paramdatasource;
    public JetNumber orientation;
    public JetBoolean useDefaultMessage;
    /**
     * Reused by getPreferredSize, which overwrites its settings on each call; the second
     * constructor replaces it with the caller's object.
     */
    private BarcodeConstraints constraints;

    public JetRptBarcode()
    {
        barheight = new JetNumber(this, "BarHeight", 50);
        bar128 = new JetEnumeration(this, "Bar128Type");
        narrowwidth = new JetNumber(this, "NarrowWidth");
        hrdisplay = new JetBoolean(this, "HRDisplay", true);
        message = new JetString(this, "Message", "");
        ratio = new JetNumber(this, "Ratio", 2);
        checkenable = new JetBoolean(this, "CheckEnable", true);
        quietzone = new JetNumber(this, "QuietZone");
        symbology = new JetEnumeration(this, "Symbology");
        supplement = new JetString(this, "Supplement", "");
        scalemode = new JetEnumeration(this, "ScaleMode");
        displayNull = new JetString(this, "DisplayNull");
        param = new JetColumnName(this, "Parameter");
        paramdatasource = new JetBoolean(this, "ParamDataSource", false);
        orientation = new JetNumber(this, "Orientation", 0);
        useDefaultMessage = new JetBoolean(this, "UseDefaultMessage", false);
        constraints = new BarcodeConstraints();
        setObjectType(264);
        displayNull.set("invalide");
        addPropertyGroup("Barcode");
        addPropertyToGroup("BarHeight", "Barcode");
        addPropertyToGroup("NarrowWidth", "Barcode");
        addPropertyToGroup("HRDisplay", "Barcode");
        addPropertyToGroup("Supplement", "Barcode");
        addPropertyToGroup("Orientation", "Barcode");
        addPropertyToGroup("ScaleMode", "Barcode");
        // Each choice name gives the unit that scale mode means; Points, id 2, is the default.
        scalemode.add("Points(1/72 inch)", new Integer(2));
        scalemode.add("Mils(0.001 inch)", new Integer(0));
        scalemode.add("Metric(0.01 millimeter)", new Integer(1));
        scalemode.set(new Integer(2));
        addPropertyToGroup("Message", "Barcode");
        addPropertyToGroup("UseDefaultMessage", "Barcode");
        addPropertyToGroup("Ratio", "Barcode");
        addPropertyToGroup("CheckEnable", "Barcode");
        // Overrides the true default given when the property was created, so check digits start
        // off.
        checkenable.set(false);
        addPropertyToGroup("QuietZone", "Barcode");
        addPropertyToGroup("Symbology", "Barcode");
        symbology.add("UPC A", new Integer(0));
        symbology.add("UPC E", new Integer(1));
        symbology.add("EAN 13", new Integer(2));
        symbology.add("EAN 8", new Integer(3));
        symbology.add("Code 39", new Integer(4));
        symbology.add("Code 128", new Integer(5));
        symbology.add("Codabar", new Integer(6));
        // Code 128, id 5, is the default symbology, with the automatic Code 128 type, id 3,
        // selected below.
        symbology.set(new Integer(5));
        addPropertyToGroup("Bar128Type", "Barcode");
        bar128.add("Code 128A", new Integer(0));
        bar128.add("Code 128B", new Integer(1));
        bar128.add("Code 128C", new Integer(2));
        bar128.add("Code 128Auto", new Integer(3));
        bar128.set(new Integer(3));
        sNFormat = "";
    }

    public JetRptBarcode(JetObject jetobject, BarcodeConstraints barcodeconstraints)
    {
        this();
        // The other object's properties are copied first, so the barcode values set afterwards are
        // the ones kept.
        JetObject.copyProperties(this, jetobject);
        bar128.set(new Integer(barcodeconstraints.getBar128Type()));
        checkenable.set(barcodeconstraints.getBarCheckEnable());
        narrowwidth.set(barcodeconstraints.getBarNarrowWidth());
        message.set(barcodeconstraints.getBarMessage());
        quietzone.set(barcodeconstraints.getBarQuietZone());
        ratio.set(barcodeconstraints.getBarRatio());
        scalemode.set(new Integer(barcodeconstraints.getBarScaleMode()));
        supplement.set(barcodeconstraints.getBarSupplement());
        symbology.set(new Integer(barcodeconstraints.getBarSymbology()));
        // Symbology id 5 is Code 128 in the choices added by the no-argument constructor; for any
        // other symbology the Code 128 type gets edit flag 0.
        if (barcodeconstraints.getBarSymbology() != 5)
            bar128.setEditFlag(0);
        barheight.set(barcodeconstraints.getBarHeight());
        hrdisplay.set(barcodeconstraints.getBarHRDisplay());
        orientation.set(barcodeconstraints.getBarOrientation());
        constraints = barcodeconstraints;
        // A source that is a parameter field marks the barcode as taking its data from a
        // parameter.
        if (jetobject instanceof JetRptParameterField)
            paramdatasource.set(true);
    }

    public String getInstancePrefix()
    {
        return "Barcode";
    }

    public String getPrefix()
    {
        return JResource.getLabel("Barcode");
    }

    public Dimension getPreferredSize()
    {
        String s = getProperty("FontFace").toString();
        int i = 0;
        // Font style bits: bold sets 1 and italic adds 2, so a bold italic face gives 3.
        if (((JetBoolean)getProperty("Bold")).get())
            i = 1;
        if (((JetBoolean)getProperty("Italic")).get())
            i |= 2;
        int j = ((JetNumber)getProperty("FontSize")).get();
        // Covers a null constraints object, such as one passed to the second constructor: a fresh
        // one gets scale mode 2 before the properties below overwrite it.
        if (constraints == null)
        {
            constraints = new BarcodeConstraints();
            constraints.setBarScaleMode(2);
        }
        constraints.setBarHRFont(FontSets.getFont(s, i, j));
        constraints.setBar128Type((Integer)bar128.get());
        constraints.setBarCheckEnable(checkenable.get());
        // The constraints take narrow width, quiet zone and bar height as short, hence the casts.
        constraints.setBarNarrowWidth((short)narrowwidth.get());
        constraints.setBarMessage(message.get());
        constraints.setBarQuietZone((short)quietzone.get());
        constraints.setBarRatio(ratio.get());
        constraints.setBarScaleMode((Integer)scalemode.get());
        constraints.setBarSupplement(supplement.get());
        constraints.setBarSymbology((Integer)symbology.get());
        constraints.setBarHeight((short)barheight.get());
        constraints.setBarHRDisplay(hrdisplay.get());
        constraints.setBackground(backColor.get());
        constraints.setForeground(super.getForeColor());
        constraints.setBarOrientation(orientation.get());
        // The size comes from the constraints as just configured, so it reflects the current
        // property values.
        return constraints.getPreferredSize();
    }

    public boolean isParamDataSource()
    {
        return paramdatasource.get();
    }
}
