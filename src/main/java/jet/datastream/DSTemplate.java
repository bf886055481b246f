/*
 * Holds the named properties of one report object, fills them from a binary property stream, and
 * answers typed lookups on them. readProperties decodes each entry into a PropertyValue and stores
 * it in propertyMap through addProperty. When the stream comes from an older chart format, it also
 * rewrites keys, types and values, then adds chart defaults those streams lack. Many getters look
 * up their key in propertyMap and, when that entry reports isChangeByOther, read the same-named
 * property from the JRObjectResult they are given instead; others read the local entry only, and
 * the ChBy methods expose that flag. makeTemplate is the factory that picks this class or
 * DSFieldTemplate and sets the linkable flag.
 */
package jet.datastream;

import chart.ChartTypeInfo;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.ChangedProperties;
import jet.log.JRLogger;
import jet.util.BitmapReader;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

import org.apache.log4j.Category;

/**
 * Template holding the properties of a report object.
 */
public class DSTemplate implements DSTemplatible {
    /**
     * Type code given at construction. readProperties compares it with the chart object type
     * constants to choose which ChangedProperties table renames old keys and which default
     * properties to add for old streams.
     */
    private int objectType;

    /**
     * The constructor never sets this, so only templates built through makeTemplate can report
     * true; a template made with new stays false.
     */
    private boolean linkable = false;
    /**
     * Used only in readProperties for one debug message; it is cast to log4j Category to reach
     * isDebugEnabled and debug.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DSTemplate.class.getName());

    /**
     * Reads the local Width entry, but when that entry is flagged isChangeByOther the value comes
     * from the result's Width instead. The entry must exist and hold an Integer, because p is
     * dereferenced without a null check.
     */
    public int getWidth(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Width");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Width");
        return ((Integer) p.getObject()).intValue();
    }

    /**
     * Same lookup as getWidth for the Height key: local entry first, replaced by the result's
     * Height when the local one defers to another object.
     */
    public int getHeight(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Height");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Height");
        return ((Integer) p.getObject()).intValue();
    }

    /** Property name to Propertiable */
    Hashtable propertyMap = new Hashtable();

    /**
     * Records only the type code; propertyMap stays empty until addProperty or readProperties
     * fills it, and linkable keeps its default of false.
     */
    public DSTemplate(int objectType) {
        this.objectType = objectType;
    }

    public boolean isLinkable() {
        return linkable;
    }

    public int getObjectType() {
        return objectType;
    }

    /**
     * Resolves the same Height entry as getHeight, including the switch to the result's Height
     * when deferred, so for the same result both methods return the same number.
     */
    public int getDepth(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Height");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Height");
        return ((Integer) p.getObject()).intValue();
    }

    /**
     * Add a property, one property map to one property
     * @param propName Name of property
     * @param prop Property value
     */
    public void addProperty(String propName, Propertiable prop) {
        // Hashtable.put replaces any entry already under the same name, so the value added last
        // wins. readProperties relies on this: a legacy Bold or Italic entry reads the merged
        // value stored earlier under the new key and writes the updated one back. Hashtable
        // rejects a null name or value with a NullPointerException.
        propertyMap.put(propName, prop);
    }

    /**
     * Add a property, one property map to one property
     * @param propName Name of property
     * @param prop Property value
     */
    public void addProperty(short propName, Propertiable prop) {
        // The short code is turned into a name by PropertyMapTable before storing, so entries
        // added by code and by name share one namespace and are both visible to getPropertyByName.
        propertyMap.put(PropertyMapTable.getPropertyName(propName), prop);
    }

    /**
     * create an new template
     * @param type template type
     * @param linkable whether the template is linkable
     * @return new template
     */
    public static final DSTemplate makeTemplate(int type, boolean linkable) {
        // The 0x100 bit of the type chooses the class: 0x105 yields a DSFieldTemplate and 0x05 a
        // plain DSTemplate. In both cases the full, unmasked type is passed on and becomes
        // objectType.
        DSTemplate t = null;
        if ((type & 0x100) == 0x100)
            t = new DSFieldTemplate(type);
        else
            t = new DSTemplate(type);
        // Assigned after construction so both classes get the flag without needing a constructor
        // that takes it.
        t.linkable = linkable;
        return t;
    }

    public Propertiable getProperty(short prop) {
        // Translates the code to its name and looks that up; the result is null when no entry has
        // that name.
        return getPropertyByName(PropertyMapTable.getPropertyName(prop));
    }

    /**
     * Returns the raw local entry without checking isChangeByOther; callers that need the deferred
     * value must consult the result themselves.
     */
    public Propertiable getPropertyByName(String propName) {
        return (Propertiable) propertyMap.get(propName);
    }

    /**
     * Stream layout: a short count, then one record per entry: a short type, the key, two booleans
     * (changedByObject, isNullValue), and a value whose encoding depends on the type. The key is a
     * short index into dict when dict is given, otherwise a UTF string. Each decoded entry is
     * added through addProperty, overwriting an earlier entry with the same name.
     */
    public void readProperties(DataInput in, String dict[])
        throws IOException {
        // A version of -1 means the input carries no version. Every legacy conversion below also
        // tests version != -1, so unversioned streams are read as the current format with no
        // rewriting.
        int version = -1;
        if (in instanceof VersionControlable) {
            version = ((VersionControlable) in).getVersion();
        }
        // A count of zero or less reads no records, but the chart defaults after the loop are
        // still added for old versioned streams.
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            short type = in.readShort();
            // A record of type 0 consists of its type short alone; no key or flags follow, so the
            // next short read starts the next record.
            if (type == 0)
                    continue;
            // With a dictionary, an index outside dict throws ArrayIndexOutOfBoundsException and
            // ends the read, leaving only the records already added in the map.
            String key = dict != null ? dict[in.readShort()] : in.readUTF();
            String[] newKeys = null;
            // A non-null newKeys array means the value is stored under each listed new name
            // instead of the old key. A null array, for a key missing from the table or any other
            // object type, keeps the key as read. Only the four chart object types have tables
            // here.
            if (version < 131091 && version != -1) {      // old chart properties are mapped to new keys
                if (objectType == CHARTPLATFORM) {
                    newKeys = (String[]) ChangedProperties.htDSChartPlatform.get(key);
                }
                else if (objectType == CHARTCOORDINATEPAPER) {
                    newKeys = (String[]) ChangedProperties.htDSChartCoordinatepaper.get(key);
                }
                else if (objectType == CHARTLEGEND) {
                    newKeys = (String[]) ChangedProperties.htDSChartLegend.get(key);
                }
                else if (objectType == CHARTLABEL) {
                    newKeys = (String[]) ChangedProperties.htDSChartLabel.get(key);
                }
            }
            // The two flags are always present for a non-zero type and are read in this fixed
            // order before any value bytes.
            boolean changedByObject = in.readBoolean();
            boolean isNullValue = in.readBoolean();

            // A fresh PropertyValue per record. Its propType starts as the stream type but may be
            // rewritten below when a legacy value changes shape (boolean to int becomes 3, string
            // to vector becomes 9).
            PropertyValue p = new PropertyValue();
            p.propType = type;
            // When isNullValue is true, no value bytes follow and the object is left unset. Types
            // with no case below (such as 10) also read no value bytes and leave the object unset.
            if (!isNullValue) {
                // For a value that depends on another object, the stream holds a UTF string handed
                // to setChangeByObject instead of a typed value.
                if (changedByObject) {
                    // A legacy Bold or Italic entry is being folded into one integer style, which
                    // cannot carry a reference to another object. The text is still read so the
                    // stream stays aligned, but it is discarded and the value becomes Integer 0.
                    if (newKeys != null && (key.equals("Bold") || key.equals("Italic"))) {
                        in.readUTF();
                        p.setObject(new Integer(0));
                        if(((Category)logger).isDebugEnabled()){
                            ((Category)logger).debug("Warning:\nFailed to apply the boolean type object to Bold or Italic property");
                        }
                    }
                    else
                        p.setChangeByObject(in.readUTF());
                }
                else
                    switch (type) {
                        // Type 1 is a single boolean.
                        case 1: {
                            boolean bValue = in.readBoolean();
                            Integer iValue = null;
                            // Only remapped keys listed in vBooleanToEnum are folded into an
                            // integer; any other boolean stays a Boolean below.
                            if (newKeys != null && ChangedProperties.vBooleanToEnum.contains(key)) {
                                Propertiable bt = (Propertiable) propertyMap.get(newKeys[0]);
                                // Starts from the integer already stored under the first new key,
                                // or 0 when none exists yet, so earlier records feed later ones.
                                // The cast requires that stored value to be an Integer. Trace:
                                // Bold true gives 0 to 1, then Italic true gives 1 to 3; Italic
                                // first gives 2, then Bold gives 3. A false value leaves the
                                // stored number unchanged.
                                int bValue2 = (bt == null) ? 0 : ((Integer) bt.getNormalObject()).intValue();
                                if (bValue2 == 0) {
                                    if (key.equals("Bold") && bValue) {
                                        bValue2 = 1;
                                    }
                                    else if (key.equals("Italic") && bValue) {
                                        bValue2 = 2;
                                    }
                                }
                                else if (bValue2 == 1 && key.equals("Italic") && bValue) {
                                    bValue2 = 3;
                                }
                                else if (bValue2 == 2 && key.equals("Bold") && bValue) {
                                    bValue2 = 3;
                                }
                                iValue = new Integer(bValue2);
                            }
                            // Unconverted values keep type 1 as a Boolean. Converted ones are
                            // stored as Integer with propType 3, the code this reader uses for int
                            // values.
                            if (iValue == null)
                                p.setObject(new Boolean(bValue));
                            else {
                                p.setObject(iValue);
                                p.propType = 3;
                            }
                            break;
                        }
                        case 2:
                            // Type 2 is an int handed to new Color(int), which takes red, green
                            // and blue from bits 16 to 23, 8 to 15 and 0 to 7 with full opacity.
                            // For example, 0xFF0000 gives pure red.
                            p.setObject(new Color(in.readInt()));
                            break;

                        case 3:
                        case 4:
                        case 5:
                            // Types 3, 4 and 5 share the same four-byte int encoding; only type 4
                            // gets the angle rescaling below.
                            int iValue2 = in.readInt();
                            // Pixel conversion is limited to the five keys listed and is done by
                            // Unit.convertPixelToUnit. The angle rescaling is an else-if, so it
                            // runs only for versions from 5 up to below 131087, and only for type
                            // 4. It maps 0..65535 onto 0..5760: 65535 becomes 5760, and 32768
                            // becomes round(2880.04), which is 2880.
                            if (version < 5 && version != -1)    // convert pixel lengths of old versions
                            {
                                if (key.equals("FontSize") || key.equals("BorderSize") ||
                                key.equals("LabelWidth") || key.equals("LineWidth") || key.equals("BorderWidth"))
                                    iValue2 = Unit.convertPixelToUnit(iValue2);
                            }
                            else if (version < 131087 && version != -1 && type == 4)  // angle was stored as 0 to 65535 originally
                                        iValue2 = (int)Math.round((double)(iValue2) * (360.0 * 16) / 65535.0);
                            // Applies only to a remapped chart key named Type. Each listed old
                            // code is replaced by an entry of ChartTypeInfo.BUILTINTYPES, and any
                            // other code passes through unchanged.
                            if (newKeys != null && key.equals("Type")) {
                                switch (iValue2) {
                                    case 0x2:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[0][3];
                                        break;
                                    case 0x10003:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[0][6];
                                        break;
                                    case 0x20002:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[0][4];
                                        break;
                                    case 0x30002:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[1][3];
                                        break;
                                    case 0x40003:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[1][6];
                                        break;
                                    case 0x50002:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[1][4];
                                        break;
                                    case 0x60003:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[2][3];
                                        break;
                                    case 0x70002:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[3][2];
                                        break;
                                    case 0x80006:
                                        iValue2 = ChartTypeInfo.BUILTINTYPES[4][1];
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The int is boxed as Integer and keeps its stream type, 3, 4 or 5.
                            p.setObject(new Integer(iValue2));
                            break;

                        case 6:
                            // Type 6 is a single UTF string.
                            String strValue = in.readUTF();
                            Vector vString = null;
                            // Remapped keys listed in vStringToVector turn the single string into
                            // a one-element Vector; all other strings stay plain.
                            if (newKeys != null && ChangedProperties.vStringToVector.contains(key)) {
                                vString = new Vector();
                                // A leading digit is prepended to the pattern, and the tests run
                                // in this order. 3 applies if it contains XX or .., or is exactly
                                // X. Otherwise 2 applies for any date or time letters, and 1 for #
                                // or 0. Anything else gets 3. Examples: yyyy-MM-dd becomes
                                // 2yyyy-MM-dd, #,##0.00 becomes 1#,##0.00, and 0.. becomes 30..
                                // because the first test matches before the 0 test is reached.
                                if (key.equals("GroupValueFormat")) {  //detect pattern
                                    if (strValue.indexOf("XX") > -1 || strValue.indexOf("..") > -1 || strValue.equals("X"))
                                        vString.addElement(new StringBuffer().append(3).append(strValue).toString());
                                    else if (strValue.indexOf("yy") > -1 || strValue.indexOf("MM") > -1 || strValue.indexOf("dd") > -1 || strValue.indexOf("hh") > -1 || strValue.indexOf("mm") > -1 || strValue.indexOf("ss") > -1 || strValue.indexOf("SS") > -1)
                                        vString.addElement(new StringBuffer().append(2).append(strValue).toString());
                                    else if (strValue.indexOf("#") > -1 || strValue.indexOf("0") > -1)
                                        vString.addElement(new StringBuffer().append(1).append(strValue).toString());
                                    else
                                        vString.addElement(new StringBuffer().append(3).append(strValue).toString());
                                }
                                else {
                                    // Other listed keys keep the string unchanged as the vector's
                                    // only element.
                                    vString.addElement(strValue);
                                }
                            }
                            if (vString == null)
                                p.setObject(strValue);
                            else {
                                // Type 9 is the code case 9 reads as a Vector of strings, so the
                                // converted value is labelled to match its new shape.
                                p.setObject(vString);
                                p.propType = 9;
                            }
                            break;

                        case 7:
                            Image img = null;
                            // Type 7 is an int byte count followed by that many image bytes. A
                            // count of 0 reads nothing more and stores a null image.
                            int length = in.readInt();
                            if (length != 0) {
                                byte[] ptr = new byte[length];
                                in.readFully(ptr);  // the image data is stored as bytes
                                // Data whose first two bytes are the BMP signature is decoded by
                                // BitmapReader into a memory image source. Any other bytes go to
                                // Toolkit.createImage, which decodes formats the AWT toolkit
                                // supports.
                                if (ptr[0] == 0x42 && ptr[1] == 0x4D) {
                                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(ptr)));     //read bitmap
                                    if (reader != null)
                                        img = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
                                }
                                else
                                    img = Toolkit.getDefaultToolkit().createImage(ptr);
                                // Toolkit images load asynchronously, so the MediaTracker blocks
                                // until image id 0 has finished before the Image is stored. The
                                // Canvas only serves as the component a MediaTracker requires.
                                MediaTracker mt = new MediaTracker(new Canvas());
                                mt.addImage(img, 0);
                                try {
                                    mt.waitForID(0);
                                }
                                catch (InterruptedException e) {
                                }
                            }
                            p.setObject(img);
                            break;

                        case 8:
                            // Type 8 is an int length followed by a block. The whole block is read
                            // with readFully before it is parsed, so a malformed block cannot
                            // shift the outer stream: the next record still starts right after it.
                            int objectLength = in.readInt();
                            // A length of 0 reads no block and leaves the object unset.
                            if (objectLength != 0) {
                                byte[] ptr = new byte[objectLength];
                                in.readFully(ptr);
                                try {
                                    ByteArrayInputStream bais = new ByteArrayInputStream(ptr);
                                    ObjectInputStream ois = new ObjectInputStream(bais);
                                    // A custom property's value is its text, so only java.lang classes are let in.
                                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;!*"));
                                    // Inside the block, a UTF string comes first; it is read only
                                    // to skip it. Then comes a boolean null flag, and then the
                                    // object itself when the flag is false.
                                    ois.readUTF();
                                    boolean isNullObj = ois.readBoolean();
                                    // When the flag says null, or any exception is caught below,
                                    // no object is set and the record is still added.
                                    if (!isNullObj)
                                        p.setObject(ois.readObject());
                                    ois.close();
                                }
                                catch (Exception e) // invalid format, don't load it
                                {
                                }
                            }
                            break;

                        case 9:
                            // Type 9 is an int count followed by that many UTF strings. The Vector
                            // is pre-sized to the count, so a negative count makes its constructor
                            // throw IllegalArgumentException.
                            int countStrings = in.readInt();
                            Vector vValue = new Vector(countStrings);
                            for (int i2 = 0; i2 < countStrings; i2++)    {
                                // Legacy GroupColorList strings are widened by padHexString, then
                                // prefixed with c and suffixed with 000. For example, 0xFF00
                                // becomes 0x00FF00 and then c0x00FF00000.
                                if (newKeys != null && key.indexOf("GroupColorList") > -1)
                                    vValue.addElement(new StringBuffer().append("").append('c').append(padHexString(in.readUTF())).append("000").toString());
                                else
                                    vValue.addElement(in.readUTF());
                            }
                            p.setObject(vValue);
                            break;

                        case 11:
                            // Type 11 is an eight-byte double, boxed as Double.
                            double d = in.readDouble();
                            p.setObject(new Double(d));
                            break;
                    }
            }

            // A remapped value is stored under every new name, and all of them share the same
            // PropertyValue instance, so a later change made through one name is seen under the
            // others.
            if (newKeys != null) {
                if (!key.startsWith("NumberofGroups(")) {
                    for (int i2 = 0; i2 < newKeys.length; i2++)
                        addProperty(newKeys[i2], p);
                }
                else {    // split NumberofGroups into two properties
                    // The group count is split in two. newKeys[1] receives the original value, and
                    // newKeys[0] receives a fresh entry of the same propType: -1 when the count is
                    // a plain value of 0 or less, otherwise 0. For example, 5 gives newKeys[1]=5
                    // and newKeys[0]=0, while 0 gives 0 and -1. The getNormalObject value must be
                    // an Integer, and newKeys needs at least two names.
                    int iVal = ((Integer) p.getNormalObject()).intValue();
                    if (!p.isChangeByOther() && iVal > 0)
                        p.setObject(new Integer(iVal));
                    addProperty(newKeys[1], p);

                    PropertyValue pv = new PropertyValue();
                    pv.propType = p.propType;
                    if (!p.isChangeByOther() && iVal <= 0)
                        pv.setObject(new Integer(-1));
                    else
                        pv.setObject(new Integer(0));
                    addProperty(newKeys[0], pv);
                }
            }
            else
                addProperty(key, p);
        }

        // These defaults are added only after every record is read, so they see the final Image
        // and ShowLegend entries and replace any same-named entry that came from the stream.
        if (version < 131091 && version != -1) {
            if (objectType == CHARTPLATFORM) {
                PropertyValue p = new PropertyValue();
                p.propType = 5;
                // FillPattern is 4 when an Image entry exists and holds an object, and 1 when it
                // is absent or null. ImageLayout is always set to 2.
                Propertiable image = (Propertiable) propertyMap.get("Image");
                if (image == null || image.getObject() == null)
                    p.setObject(new Integer(1));
                else
                    p.setObject(new Integer(4));
                addProperty("FillPattern", p);

                p = new PropertyValue();
                p.propType = 5;
                p.setObject(new Integer(2));
                addProperty("ImageLayout", p);
            }
            else if (objectType == CHARTCOORDINATEPAPER || objectType == CHARTLEGEND || objectType == CHARTLABEL) {      //new property FillPattern
                // The other three chart types get FillPattern 1 regardless of their stored
                // entries.
                PropertyValue p = new PropertyValue();
                p.propType = 5;
                p.setObject(new Integer(1));
                addProperty("FillPattern", p);
                if (objectType == CHARTLEGEND) {     //a hidden legend hides category and series
                    // Runs only when ShowLegend exists and its normal value is Boolean false. The
                    // cast requires a Boolean there. HideCategory and HideSeries then share the
                    // single p2 instance, both set to true.
                    Propertiable showLegend = (Propertiable) propertyMap.get("ShowLegend");
                    if (showLegend != null && !((Boolean) showLegend.getNormalObject()).booleanValue()) {
                        PropertyValue p2 = new PropertyValue();
                        p2.propType = 1;
                        p2.setObject(new Boolean(true));
                        addProperty("HideCategory", p2);
                        addProperty("HideSeries", p2);
                    }
                }
            }

        }
    }// END: readProperties

    /**
     * Pads a hex string to eight characters by inserting zeros after its first two characters, the
     * 0x prefix, which substring(2) removes before re-adding it. Offset is 8 minus the length, and
     * offsets 1 to 6 pick that many zeros. For example, 0xFF00 has length 6, so offset 2 gives
     * 0x00FF00. Strings of eight or more characters are returned unchanged.
     */
    private String padHexString(String str) {
        int offset = 8 - str.length();
        String strZero;
        switch (offset) {
            case 1:
                strZero = "0";
                break;
            case 2:
                strZero = "00";
                break;
            case 3:
                strZero = "000";
                break;
            case 4:
                strZero = "0000";
                break;
            case 5:
                strZero = "00000";
                break;
            case 6:
                strZero = "000000";
                break;
            default:
                strZero = "";
                break;
        }
        return offset > 0 ? new StringBuffer().append("0x").append(strZero).append(str.substring(2)).toString() : str;
    }

// ------------------ Getter Section ----------------

    public IntKeyHashtable getChangByF() {
        // Returns a new empty table on each call; this class keeps no such record.
        return new IntKeyHashtable();
    }

    public Hashtable getProperties() {
        // Returns the live map rather than a copy, so callers that add or remove entries change
        // this template directly.
        return propertyMap;
    }

    public String getCatalogName(JRObjectResult result) {
        // Like getTplName, getReport and getRtfFile below, this reads the local entry's value
        // directly and never consults the result, even when the entry is flagged. The entry must
        // exist, or a NullPointerException follows.
        return (String) ((Propertiable) propertyMap.get("CatalogName")).getObject();
    }

    public String getTplName(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("TplName")).getObject();
    }

    public String getReport(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("Report")).getObject();
    }

    public String getRtfFile(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("RtfFile")).getObject();
    }

    public String getLabel(JRObjectResult result) {
        // An absent Label yields an empty string. A present one is returned as stored, with no
        // check for deferral to another object.
        Propertiable p = (Propertiable) propertyMap.get("Label");
        if (p != null)
            return (String) p.getObject();
        else
            return "";
    }

    /**
     * The record is ignored; both overloads give the same answer.
     */
    public String getAlt(JRObjectResult result, Record record) {
        return getAlt(result);
    }

    /**
     * Deferral is checked only when a local entry exists; without one the answer is an empty
     * string. A deferred entry that the result lacks would make p null at the return.
     */
    public String getAlt(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Alt");
        if (p != null) {
            if (p.isChangeByOther())
                p = result.getPropertyByName("Alt");
            return (String) p.getObject();
        }
        else
            return "";
    }

    public String getText(JRObjectResult result, Record record) {
        return getText(result);
    }

    /**
     * Unlike getAlt, this returns null rather than an empty string when Text is absent. It also
     * returns null when the entry defers but the result has no Text.
     */
    public String getText(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Text");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Text");
        return p != null ? (String) p.getObject() : null;
    }

    /**
     * The font face
     * @param result
     * @return The font face
     */
    public String getFontFace(JRObjectResult result) {
        // The local entry must exist, because p is dereferenced after the deferral check.
        Propertiable p = (Propertiable) propertyMap.get("FontFace");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("FontFace");
        return (String) p.getObject();
    }

    /**
     * The ChBy methods report only whether the local entry defers to another object and do not
     * fall back on a missing entry. Apart from the ExportToCSV, ExportToXLS and Shadow variants,
     * they require the entry to exist.
     */
    public boolean getFontFaceChBy() {
        return ((Propertiable) propertyMap.get("FontFace")).isChangeByOther();
    }

    /**
     * The size of font
     * @param result
     * @return The font size
     */
    public int getFontSize(JRObjectResult result) {
        // Reads the local value only, even when flagged; getFontSizeChBy tells whether that value
        // defers elsewhere.
        return ((Integer) ((Propertiable) propertyMap.get("FontSize")).getObject()).intValue();
    }

    public boolean getFontSizeChBy() {
        return ((Propertiable) propertyMap.get("FontSize")).isChangeByOther();
    }

    /**
     * Value of the property Italic
     * @param result
     * @return Italic
     */
    public boolean getItalic(JRObjectResult result) {
        // The resolved object must be a Boolean, so an integer style value stored under this name
        // would raise ClassCastException.
        Propertiable p = (Propertiable) propertyMap.get("Italic");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Italic");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getItalicChBy() {
        return ((Propertiable) propertyMap.get("Italic")).isChangeByOther();
    }

    /**
     * Value of the property Bold
     * @param result
     * @return Bold
     */
    public boolean getBold(JRObjectResult result) {
        // Same resolution as getItalic for the Bold key, with the same Boolean requirement.
        Propertiable p = (Propertiable) propertyMap.get("Bold");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Bold");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getBoldChBy() {
        return ((Propertiable) propertyMap.get("Bold")).isChangeByOther();
    }

    /**
     * Value of the property Underline
     * @param result
     * @return Underline
     */
    public boolean getUnderline(JRObjectResult result) {
        // Underline is resolved like the other font flags and must exist locally.
        Propertiable p = (Propertiable) propertyMap.get("Underline");
        if (p != null && p.isChangeByOther())
            p = result.getPropertyByName("Underline");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getUnderlineChBy() {
        return ((Propertiable) propertyMap.get("Underline")).isChangeByOther();
    }

    /**
     * Value of the property StrikeOut
     * @param result
     * @return StrikeOut
     */
    public boolean getStrikeOut(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("StrikeOut");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("StrikeOut");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getStrikeOutChBy() {
        return ((Propertiable) propertyMap.get("StrikeOut")).isChangeByOther();
    }

    /**
     * The foreground color
     * @param result
     * @return foreground color
     */
    public Color getForeground(JRObjectResult result) {
        // The resolved value must be a Color, as case 2 of readProperties produces.
        Propertiable p = (Propertiable) propertyMap.get("Foreground");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Foreground");
        return (Color) p.getObject();
    }

    public boolean getForegroundChBy() {
        return ((Propertiable) propertyMap.get("Foreground")).isChangeByOther();
    }

    /**
     * The background color
     * @param result
     * @return background color
     */
    public Color getBackground(JRObjectResult result) {
        // Same lookup as getForeground; getBackgroundChBy further down exposes the flag.
        Propertiable p = (Propertiable) propertyMap.get("Background");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Background");
        return (Color) p.getObject();
    }

    /**
     * The format of field
     * @param result
     * @return format
     */
    public String getFormat(JRObjectResult result, Record record) {
        // The record is ignored and the answer comes from the result-only overload.
        return getFormat(result);
    }

    public String getFormat(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Format");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Format");
        return (String) p.getObject();
    }

    /**
     * Horizontal alignment
     * @param result
     * @return alignment
     */
    public int getAlignment(JRObjectResult result) {
        // Reads the local value without consulting the result; getAlignmentChBy reports whether it
        // defers.
        return ((Integer) ((Propertiable) propertyMap.get("Alignment")).getObject()).intValue();
    }

    public boolean getAlignmentChBy() {
        return ((Propertiable) propertyMap.get("Alignment")).isChangeByOther();
    }

    /**
     * Shadow enabled?
     * @param result
     * @return shadow
     */
    public boolean getShadow(JRObjectResult result) {
        // The null test comes after the deferral step, so false is returned both when Shadow is
        // absent locally and when it defers to a result that lacks it.
        Propertiable p = (Propertiable) propertyMap.get("Shadow");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Shadow");
        return p != null ? ((Boolean) p.getObject()).booleanValue() : false;
    }

    /**
     * Top position of field
     * @param result
     * @return top
     */
    public int getY(JRObjectResult result) {
        // Position values follow the deferral pattern and must resolve to an Integer.
        Propertiable p = (Propertiable) propertyMap.get("Y");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Y");
        return ((Integer) p.getObject()).intValue();
    }

    /**
     * left position of field
     * @param result
     * @return left
     */
    public int getX(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("X");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("X");
        return ((Integer) p.getObject()).intValue();
    }

    /**
     * Margins come back as the stored strings, unparsed and local only, like the other three
     * margin getters.
     */
    public String getTopMargin(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("TopMargin")).getObject();
    }

    public String getLeftMargin(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("LeftMargin")).getObject();
    }

    public String getRightMargin(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("RightMargin")).getObject();
    }

    public String getBottomMargin(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("BottomMargin")).getObject();
    }

    /**
     * The value of the property CornerFactor
     * @param result
     * @return corner factor
     */
    public int getCornerFactor(JRObjectResult result) {
        // The cast to Number accepts Integer or Double values; a Double is truncated by intValue,
        // so 2.7 gives 2.
        return ((Number) ((Propertiable) propertyMap.get("CornerFactor")).getObject()).intValue();
    }

    /**
     * Line style
     * @param result
     * @return line style
     */
    public int getLineStyle(JRObjectResult result) {
        // Like the other line getters here, this reads the local value only, and the matching ChBy
        // method reports the flag.
        return ((Integer) ((Propertiable) propertyMap.get("LineStyle")).getObject()).intValue();
    }

    public boolean getLineStyleChBy() {
        return ((Propertiable) propertyMap.get("LineStyle")).isChangeByOther();
    }

    /**
     * Line color
     * @param result
     * @return color
     */
    public Color getLineColor(JRObjectResult result) {
        // The stored Color is returned as is, even when the entry is flagged.
        return ((Color) ((Propertiable) propertyMap.get("LineColor")).getObject());
    }

    public boolean getLineColorChBy() {
        return ((Propertiable) propertyMap.get("LineColor")).isChangeByOther();
    }

    /**
     * Line width
     * @param result
     * @return width
     */
    public int getLineWidth(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("LineWidth")).getObject()).intValue();
    }

    /**
     * The four side-line getters read local Integer values only, each paired with its own ChBy
     * method.
     */
    public int getLeftLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("LeftLine")).getObject()).intValue();
    }

    public boolean getLeftLineChBy() {
        return ((Propertiable) propertyMap.get("LeftLine")).isChangeByOther();
    }

    public int getRightLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("RightLine")).getObject()).intValue();
    }

    public boolean getRightLineChBy() {
        return ((Propertiable) propertyMap.get("RightLine")).isChangeByOther();
    }

    public int getTopLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("TopLine")).getObject()).intValue();
    }

    public boolean getTopLineChBy() {
        return ((Propertiable) propertyMap.get("TopLine")).isChangeByOther();
    }

    public int getBottomLine(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("BottomLine")).getObject()).intValue();
    }

    public boolean getBottomLineChBy() {
        return ((Propertiable) propertyMap.get("BottomLine")).isChangeByOther();
    }

    /**
     * The fillcolor of field
     * @return fillcolor
     */
    public Color getFillColor(JRObjectResult result) {
        // No deferral check is made; the entry must exist and hold a Color.
        Propertiable p = (Propertiable) propertyMap.get("FillColor");
        return ((Color) p.getObject());
    }

    /**
     * enable word wrap ?
     * @param result
     * @return wordwrap
     */
    public boolean getWordWrap(JRObjectResult result) {
        // WordWrap follows the standard pattern and requires the entry.
        Propertiable p = (Propertiable) propertyMap.get("WordWrap");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("WordWrap");
        return ((Boolean) p.getObject()).booleanValue();
    }

    /**
     * enable suppress if null ?
     * @param result
     * @return suppressed if null
     */
    public boolean getSuppressedIfNull(JRObjectResult result, Record record) {
        // The record is ignored; both overloads resolve SuppressedIfNull the same way.
        return getSuppressedIfNull(result);
    }

    public boolean getSuppressedIfNull(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("SuppressedIfNull");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("SuppressedIfNull");
        return ((Boolean) p.getObject()).booleanValue();
    }

    /**
     * The value shown when the argument is null
     * @param result
     * @return display null text
     */
    public String getDisplayNull(JRObjectResult result) {
        // The resolved value is cast to String; a missing local entry raises NullPointerException.
        Propertiable p = (Propertiable) propertyMap.get("DisplayNull");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("DisplayNull");
        return (String) p.getObject();
    }

    public String getDisplayNull(JRObjectResult result, Record record) {
        return getDisplayNull(result);
    }

    /**
     * The picture of the field
     * @param result
     * @return image
     */
    public Image getImg(JRObjectResult result) {
        // The image lives under the PictureName key, and case 7 of readProperties produces an
        // Image for such values.
        Propertiable p = (Propertiable) propertyMap.get("PictureName");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("PictureName");
        }
        return (Image) p.getObject();
    }

    public boolean getPictureNameChBy() {
        return ((Propertiable) propertyMap.get("PictureName")).isChangeByOther();
    }

    /**
     * The type of field
     * @param result
     * @return field type
     */
    public int getFieldType(JRObjectResult result) {
        // FieldType is resolved with deferral and must be an Integer.
        Propertiable p = (Propertiable) propertyMap.get("FieldType");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("FieldType");
        return ((Integer) p.getObject()).intValue();
    }

    public boolean getSuppressed(JRObjectResult result) {
        // Returns false both when the local entry is absent and when it defers to a result that
        // has no Suppressed entry.
        Propertiable p = (Propertiable) propertyMap.get("Suppressed");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Suppressed");
        if (p != null)
            return ((Boolean) p.getObject()).booleanValue();
        else
            return false;
    }

    public boolean getInvisible(JRObjectResult result) {
        // False only when there is no local entry; a deferred entry whose result lacks Invisible
        // would make p null at the return.
        Propertiable p = (Propertiable) propertyMap.get("Invisible");
        if (p != null) {
            if (p.isChangeByOther())
                p = result.getPropertyByName("Invisible");
            return ((Boolean) p.getObject()).booleanValue();
        }
        else
            return false;
    }

    public boolean getExportToCSV(JRObjectResult result) {
        // Missing at either level gives false, just as getSuppressed does.
        Propertiable p = (Propertiable) propertyMap.get("ExportToCSV");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("ExportToCSV");
        if (p != null)
            return ((Boolean) p.getObject()).booleanValue();
        else
            return false;
    }

    /**
     * Unlike most ChBy methods, this tolerates a missing entry and reports false.
     */
    public boolean getExportToCSVChBy() {
        if (((Propertiable) propertyMap.get("ExportToCSV")) == null)
            return false;
        return ((Propertiable) propertyMap.get("ExportToCSV")).isChangeByOther();
    }

    /**
     * Same two-level null handling as getExportToCSV, for XLS export.
     */
    public boolean getExportToXLS(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("ExportToXLS");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("ExportToXLS");
        if (p != null)
            return ((Boolean) p.getObject()).booleanValue();
        else
            return false;
    }

    /**
     * Like getExportToCSVChBy, this reports false when the entry is absent.
     */
    public boolean getExportToXLSChBy() {
        if (((Propertiable) propertyMap.get("ExportToXLS")) == null)
            return false;
        return ((Propertiable) propertyMap.get("ExportToXLS")).isChangeByOther();
    }

    public int getColumnNumber(JRObjectResult result) {
        // The four row and column getters default to 0 when absent and never consult the result.
        Propertiable p = (Propertiable) propertyMap.get("ColumnNumber");
        if(p == null) {
            return 0;
        }
        return ((Integer) p.getObject()).intValue();
    }

    public int getColumnIndex(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("ColumnIndex");
        if(p == null) {
            return 0;
        }
        return ((Integer) p.getObject()).intValue();
    }

    public int getRowNumber(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("RowNumber");
        if(p == null) {
            return 0;
        }
        return ((Integer) p.getObject()).intValue();
    }

    public int getRowIndex(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("RowIndex");
        if(p == null) {
            return 0;
        }
        return ((Integer) p.getObject()).intValue();
    }

    public String getOthersName(JRObjectResult result) {
        // A missing OthersName gives an empty string; the stored value is used without deferral.
        Propertiable p = (Propertiable) propertyMap.get("OthersName");
        if (p == null)
            return "";
        return (String) p.getObject();
    }
    
    public int getGroupNumber(JRObjectResult result) {       
        // Required entry, accepted as any Number and truncated to int.
        return ((Number) ((Propertiable) propertyMap.get("GroupNumber")).getObject()).intValue();
    }

    public int getGroupType(JRObjectResult result) {
        // A missing GroupType gives 0.
        Propertiable p = (Propertiable) propertyMap.get("GroupType");
        if (p == null)
            return 0;
        return ((Integer) p.getObject()).intValue();
    }

    /**
     * GroupID and Group both require their entries and read the local value only.
     */
    public String getGroupID(JRObjectResult result) {
        return (String) (((Propertiable) propertyMap.get("GroupID")).getObject());
    }

    public String getGroup(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("Group")).getObject();
    }

    public String getGroupMask(JRObjectResult result) {
        // The GroupMask, GroupOrder, Grant and DataSourceName getters return an empty string when
        // absent and never defer.
        Propertiable p = (Propertiable) propertyMap.get("GroupMask");
        if (p == null)
            return "";
        return (String) p.getObject();
    }

    public String getGroupOrder(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("GroupOrder");
        if (p == null)
            return "";
        return (String) p.getObject();
    }

    public String getGrant(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Grant");
        if (p == null)
            return "";
        return (String) p.getObject();
    }

    public String getItemID(JRObjectResult result) {
        // ItemID must exist locally.
        return ((String) ((Propertiable) propertyMap.get("ItemID")).getObject());
    }

    public String getDataSourceName(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("DataSourceName");
        if (p == null)
            return "";
        return (String) p.getObject();
    }

    public String getOrderby(JRObjectResult result) {
        // Orderby is read locally; getOrderbyChBy reports whether it defers.
        return ((String) ((Propertiable) propertyMap.get("Orderby")).getObject());
    }

    public boolean getOrderbyChBy() {
        return ((Propertiable) propertyMap.get("Orderby")).isChangeByOther();
    }

    public boolean getShowBorder(JRObjectResult result) {
        // ShowBorder must exist and be Boolean; the result is not consulted.
        return ((Boolean) ((Propertiable) propertyMap.get("ShowBorder")).getObject()).booleanValue();
    }
    
    public int getMaxPageNumber(JRObjectResult result) {
        // These page and index getters cast to Number, so Integer or Double values both work,
        // truncated toward zero.
        return ((Number) ((Propertiable) propertyMap.get("MaxPageNumber")).getObject()).intValue();
    }
    
    public int getPageType(JRObjectResult result) {
        return ((Number) ((Propertiable) propertyMap.get("PageType")).getObject()).intValue();
    }

    public int getOrientation(JRObjectResult result) {
        return ((Number) ((Propertiable) propertyMap.get("Orientation")).getObject()).intValue();
    }

    public int getIndex(JRObjectResult result) {
        return ((Number) ((Propertiable) propertyMap.get("Index")).getObject()).intValue();
    }
    
    public boolean getSuppressBlankSection(JRObjectResult result) {
        // Standard deferral; the resolved entry must exist and hold a Boolean.
        Propertiable p = (Propertiable) propertyMap.get("SuppressBlankSection");
        if(p!=null&&p.isChangeByOther())
            p=result.getPropertyByName("SuppressBlankSection");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getSuppressInLastPage(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("SuppressInLastPage");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("SuppressInLastPage");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getSuppressAggreate(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("SuppressAggreate");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("SuppressAggreate");
        return ((Boolean) p.getObject()).booleanValue();
    }
        
    public boolean getIsXHeader(JRObjectResult result)
    {
        // IsXHeader follows the same pattern and must resolve to a Boolean.
        Propertiable p=(Propertiable) propertyMap.get("IsXHeader");
        if(p!=null&&p.isChangeByOther())
            p = result.getPropertyByName("IsXHeader");
        return ((Boolean)p.getObject()).booleanValue();
    }
    
    public boolean getTransWhileToHtml(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("TransWhileToHtml");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("TransWhileToHtml");
        return ((Boolean) p.getObject()).booleanValue();
    }
        
    public boolean getSuppressEmpty(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("SuppressEmpty");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("SuppressEmpty");
        }
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getColumnTotalOnLeft(JRObjectResult result) {
        // ColumnTotalOnLeft and RowTotalOnTop are read locally with no deferral.
        return ((Boolean) ((Propertiable) propertyMap.get("ColumnTotalOnLeft")).getObject()).booleanValue();
    }

    public boolean getRowTotalOnTop(JRObjectResult result) {
        return ((Boolean) ((Propertiable) propertyMap.get("RowTotalOnTop")).getObject()).booleanValue();
    }

    public String getNoRecordTip(JRObjectResult result) {
        // The stored tip text is returned locally; the entry must exist.
        return ((String) ((Propertiable) propertyMap.get("NoRecordTip")).getObject());
    }

    public boolean getRepeat(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Repeat");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Repeat");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public String getFunction(JRObjectResult result) {
        // Function is read locally without deferral.
        return (String) ((Propertiable) propertyMap.get("Function")).getObject();
    }

    public boolean getCascade(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Cascade");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Cascade");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getCanCrossPage(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("CanCrossPage");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("CanCrossPage");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getFillWholePage(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("FillWholePage");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("FillWholePage");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getVerticalLayout(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("VerticalLayout");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("VerticalLayout");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getToBottom(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("ToBottom");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("ToBottom");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getAutoFit(JRObjectResult result) {
        // Absent locally, or deferred to a result without AutoFit, gives false.
        Propertiable p = (Propertiable) propertyMap.get("AutoFit");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("AutoFit");
        if (p != null)
            return ((Boolean) p.getObject()).booleanValue();
        else
            return false;
    }

    public boolean getUnderlay(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("Underlay");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Underlay");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public String getQueryName(JRObjectResult result) {
        // QueryName and Parameter are read locally; getParameterChBy reports the flag for
        // Parameter.
        return (String) ((Propertiable) propertyMap.get("QueryName")).getObject();
    }

    public String getParameter(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("Parameter")).getObject();
    }

    public boolean getParameterChBy() {
        return ((Propertiable) propertyMap.get("Parameter")).isChangeByOther();
    }

    public boolean getOnNewPage(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("OnNewPage");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("OnNewPage");
        }
        return ((Boolean) p.getObject()).booleanValue();
    }

    public String getColumnName(JRObjectResult result) {
        // ColumnName and MainColumn are local reads, each with a ChBy companion.
        return (String) ((Propertiable) propertyMap.get("ColumnName")).getObject();
    }

    public boolean getColumnNameChBy() {
        return ((Propertiable) propertyMap.get("ColumnName")).isChangeByOther();
    }

    public String getMainColumn(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("MainColumn")).getObject();
    }

    public boolean getMainColumnChBy() {
        return ((Propertiable) propertyMap.get("MainColumn")).isChangeByOther();
    }

    public String getSubColumn(JRObjectResult result) {
        return (String) ((Propertiable) propertyMap.get("SubColumn")).getObject();
    }

    public String getSqlStatement(JRObjectResult result) {
        return ((String) ((Propertiable) propertyMap.get("SqlStatement")).getObject());
    }

    public int getIsColumn(JRObjectResult result) {
        // IsColumn is returned as an int via Number, so any numeric type is accepted.
        return ((Number) ((Propertiable) propertyMap.get("IsColumn")).getObject()).intValue();
    }

    public int getScalingMode(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("ScalingMode");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("ScalingMode");
        return ((Integer) p.getObject()).intValue();
    }

    public boolean getHasBorder(JRObjectResult result) {
        // The key is spelled Hasborder, and Hashtable matching is case-sensitive, so the entry
        // must be stored under that exact spelling.
        Propertiable p = (Propertiable) propertyMap.get("Hasborder");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("Hasborder");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getAutoSize(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("AutoSize");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("AutoSize");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public int getPatternStyle(JRObjectResult result) {
        // PatternStyle is read locally and must be an Integer.
        return ((Integer) ((Propertiable) propertyMap.get("PatternStyle")).getObject()).intValue();
    }

    public Color getPatternColor(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("PatternColor");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("PatternColor");
        return (Color) p.getObject();
    }

    // for Ellipse
    public int getStartAngle(JRObjectResult result) {
        // Both angle getters accept any Number and truncate to int, reading the local entry only.
        return ((Number) ((Propertiable) propertyMap.get("StartAngle")).getObject()).intValue();
    }

    public int getArcAngle(JRObjectResult result) {
        return ((Number) ((Propertiable) propertyMap.get("ArcAngle")).getObject()).intValue();
    }

    public int getBorderWidth(JRObjectResult result) {
        // BorderWidth is read locally; the ChBy method below reports deferral.
        return ((Integer) ((Propertiable) propertyMap.get("BorderWidth")).getObject()).intValue();
    }

    public boolean getBorderWidthChBy() {
        return ((Propertiable) propertyMap.get("BorderWidth")).isChangeByOther();
    }

    public Color getBorderColor(JRObjectResult result) {
        // BorderColor and ShadowColor resolve through the result when flagged and must end as
        // Color values.
        Propertiable p = (Propertiable) propertyMap.get("BorderColor");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("BorderColor");
        }
        return (Color) p.getObject();
    }

    public boolean getBorderColorChBy() {
        return ((Propertiable) propertyMap.get("BorderColor")).isChangeByOther();
    }

    public Color getShadowColor(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("ShadowColor");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("ShadowColor");
        return (Color) p.getObject();
    }

    public boolean getShadowColorChBy() {
        return ((Propertiable) propertyMap.get("ShadowColor")).isChangeByOther();
    }

    public int getBorderStyle(JRObjectResult result) {
        // BorderStyle is read locally with a separate ChBy flag.
        return ((Integer) ((Propertiable) propertyMap.get("BorderStyle")).getObject()).intValue();
    }

    public boolean getBorderStyleChBy() {
        return ((Propertiable) propertyMap.get("BorderStyle")).isChangeByOther();
    }

    /**
     *	The horizontal space between columns
     */
    public int getHorizontalGap(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("HorizontalGap")).getObject()).intValue();
    }

    /**
     *	The vertical space between rows
     */
    public int getVerticalGap(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("VerticalGap")).getObject()).intValue();
    }

    public int getResultBufferSize(JRObjectResult result) {
        // ResultBufferSize accepts any Number and is read locally.
        return ((Number) ((Propertiable) propertyMap.get("ResultBufferSize")).getObject()).intValue();
    }

    public String getGroupBy(JRObjectResult result) {
        // A missing GroupBy yields an empty string; getGroupByChBy below still requires the entry.
        Propertiable p = (Propertiable) propertyMap.get("GroupBy");
        if (p == null) {
            return "";
        }
        return (String) p.getObject();
    }

    public boolean getGroupByChBy() {
        return ((Propertiable) propertyMap.get("GroupBy")).isChangeByOther();
    }

    public boolean getRepeatRowHeader(JRObjectResult result) {
        return ((Boolean) ((Propertiable) propertyMap.get("RepeatRowHeader")).getObject()).booleanValue();
    }

    public boolean getKeepGroupTogether(JRObjectResult result) {
        // KeepGroupTogether is resolved with deferral, while the neighbouring RepeatRowHeader and
        // AvoidOrphanHeader are local only.
        Propertiable p = (Propertiable) propertyMap.get("KeepGroupTogether");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("KeepGroupTogether");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getAvoidOrphanHeader(JRObjectResult result) {
        return ((Boolean) ((Propertiable) propertyMap.get("AvoidOrphanHeader")).getObject()).booleanValue();
    }

    public String getExternalCSSClass() {
    	// Takes no result. It reads the key ExternalCSSClassValue and returns an empty string when
    	// that entry is absent.
    	Propertiable p = (Propertiable) propertyMap.get("ExternalCSSClassValue");
        if (p == null) {
            return "";
        } else {
	        return (String) p.getObject();
        }
    }
    public int getRecordsPerPage(JRObjectResult result) {
        // RecordsPerPage accepts any Number; the TileDetailSection and TileHorizontal booleans are
        // also local only.
        return ((Number) ((Propertiable) propertyMap.get("RecordsPerPage")).getObject()).intValue();
    }

    public boolean getTileDetailSection(JRObjectResult result) {
        return ((Boolean) ((Propertiable) propertyMap.get("TileDetailSection")).getObject()).booleanValue();
    }
    
	public boolean getBackgroundChBy() {
		// Requires a Background entry, unlike getShadowChBy below, which returns false when Shadow
		// is missing.
		return ((Propertiable) propertyMap.get("Background")).isChangeByOther();
	}
	
    public boolean getShadowChBy() {
        if (((Propertiable) propertyMap.get("Shadow")) == null ){
            return false;
        }
        return ((Propertiable) propertyMap.get("Shadow")).isChangeByOther();
    }

    public boolean getTileHorizontal(JRObjectResult result) {
        return ((Boolean) ((Propertiable) propertyMap.get("TileHorizontal")).getObject()).booleanValue();
    }

    public boolean getRepeatWhileGF(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("RepeatWhileGF");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("RepeatWhileGF");
        return ((Boolean) p.getObject()).booleanValue();
    }

    public String getOperator(JRObjectResult result) {
        return ((String) ((Propertiable) propertyMap.get("Operator")).getObject());
    }

    public int getTopAttachPosX(JRObjectResult result) {
        // The four attach-position getters read local Integer values without deferral.
        return ((Integer) ((Propertiable) propertyMap.get("TopAttachPosX")).getObject()).intValue();
    }

    public int getTopAttachPosY(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("TopAttachPosY")).getObject()).intValue();
    }

    public int getBottomAttachPosY(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("BottomAttachPosY")).getObject()).intValue();
    }

    public int getBottomAttachPosX(JRObjectResult result) {
        return ((Integer) ((Propertiable) propertyMap.get("BottomAttachPosX")).getObject()).intValue();
    }

    public boolean getShowBottomLine(JRObjectResult result) {
        return ((Boolean) ((Propertiable) propertyMap.get("ShowBottomLine")).getObject()).booleanValue();
    }

    public int getYDepth(JRObjectResult result) {
        // The depth getters accept any Number and read the local entry only.
        return ((Number) ((Propertiable) propertyMap.get("YDepth")).getObject()).intValue();
    }

    public int getXDepth(JRObjectResult result)
    {
        return ((Number) ((Propertiable) propertyMap.get("XDepth")).getObject()).intValue();
    }
    
    public boolean getEmbedded(JRObjectResult result) {
        // Embedded follows the deferral pattern and requires a Boolean.
        Propertiable p = (Propertiable) propertyMap.get("Embedded");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("Embedded");
        }
        return ((Boolean) p.getObject()).booleanValue();
    }

    public int getTopN(JRObjectResult result) {
        // A missing TopN gives 0; NeedTopN and KeepOthers below require their entries.
        Propertiable p = (Propertiable) propertyMap.get("TopN");
        if (p == null) {
            return 0;
        }
        return ((Integer) p.getObject()).intValue();
    }

    public boolean getNeedTopN(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("NeedTopN");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("NeedTopN");
        }
        return ((Boolean) p.getObject()).booleanValue();
    }

    public boolean getKeepOthers(JRObjectResult result) {
        Propertiable p = (Propertiable) propertyMap.get("KeepOthers");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("KeepOthers");
        }
        return ((Boolean) p.getObject()).booleanValue();
    }

    public String getRelativeField(JRObjectResult result) {
        // RelativeField is read locally, and getRelativeFieldChBy reports its flag.
        return ((String) ((Propertiable) propertyMap.get("RelativeField")).getObject());
    }

    public boolean getRelativeFieldChBy() {
        return ((Propertiable) propertyMap.get("RelativeField")).isChangeByOther();
    }

    public int getBoundaryValue(JRObjectResult result) {
        // The resolved value may be any Number and is truncated to int.
        Propertiable p = (Propertiable) propertyMap.get("BoundaryValue");
        if ((p != null) && p.isChangeByOther()) {
            p = result.getPropertyByName("BoundaryValue");
        }
        return ((Number) p.getObject()).intValue();
    }

    public int getSortOrder(JRObjectResult result) {
        // SortOrder and RecordLocation are required local Number values.
        return ((Number) ((Propertiable) propertyMap.get("SortOrder")).getObject()).intValue();
    }

    public int getRecordLocation(JRObjectResult result) {
        return ((Number) ((Propertiable) propertyMap.get("RecordLocation")).getObject()).intValue();
    }

    public double getMaxScalingRatio(JRObjectResult result)
    {
        // The value's text is parsed as a float, then widened to double. A Double 1.5 gives 1.5,
        // but 0.1 comes back as 0.10000000149011612 because of float precision. Any object whose
        // toString parses as a number is accepted.
        Propertiable p=(Propertiable) propertyMap.get("MaxScalingRatio");
        if ((p != null) && p.isChangeByOther())
            p = result.getPropertyByName("MaxScalingRatio");
        return Float.parseFloat(p.getObject().toString());
    }

    public int getMaxWidth(JRObjectResult result) {
        // MaxWidth is read locally and must be an Integer.
        return ((Integer) ((Propertiable) propertyMap.get("MaxWidth")).getObject()).intValue();
    }

    public Vector getChildren() {
        // This class has no children and returns null rather than an empty Vector.
        return null;
    }

    public boolean isByOther(int index, DSTemplatible template) {
        // Answers false for every index and template.
        return false;
    }

    // ----------------Special Func Section-----------

    public int getSpecialFunc(JRObjectResult result) {
        // A missing SpecialFunc gives 0, and no deferral is checked.
        Propertiable p = (Propertiable) propertyMap.get("SpecialFunc");
        if (p == null) {
            return 0;
        }
        return ((Integer) p.getObject()).intValue();
    }
    // --------------------------------------------------

    // ----------------HTML Field Section-----------
    public String getDataDriver(JRObjectResult result) {
        // DataDriver must exist locally.
        return (String) ((Propertiable) propertyMap.get("DataDriver")).getObject();
    }
    // --------------------------------------------------

    // ----------------Applet Field Section-----------
    public int getAppletWidth(JRObjectResult result) {
        // Applet width and height accept any Number and read the local entry only.
        return ((Number) ((Propertiable) propertyMap.get("AppletWidth")).getObject()).intValue();
    }

    public int getAppletHeight(JRObjectResult result) {
        return ((Number) ((Propertiable) propertyMap.get("AppletHeight")).getObject()).intValue();
    }
    //--------------------------------------------------

    public boolean getCacheSection(JRObjectResult result) {
    	// A missing CacheSection gives false; a present one is read locally without deferral.
    	Propertiable p = (Propertiable) propertyMap.get("CacheSection");
        if (p != null) {
            return ((Boolean) p.getObject()).booleanValue();
        }else{
	        return false;
        }
    }

	public short writePrim(short offset, HashVector hvDictionary, DataOutput out)
	throws IOException {
		// Writes nothing to out and returns 0 for any offset and dictionary.
		return 0;
	}

    public Hashtable getPrimProp() {
        // A new empty table on each call; this class reports no primary properties.
        return new Hashtable();
    }

	public short getPrimPropS() {
		// Returns 0 in this class.
		return 0;
	}	
}
