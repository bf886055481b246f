/*
 * Keeps a fixed, process-wide two-way mapping between short property indices and property names,
 * filled once by the static initializer when the class loads. Two Hashtables hold the two
 * directions, and addPropertyToTable writes both at once, so getPropertyIndex and getPropertyName
 * agree for every name registered only once. The indices run from 0 to 116 with 99 left out. Two
 * names are registered twice, so for those names the name-to-index direction keeps only the later
 * index.
 */
package jet.datastream;

import java.util.Hashtable;

/**
 * A mapping of property names and indices.  This is a static, general table mapping indices to properties.
 *
 */
public class PropertyMapTable {

    // for lookup by index
    static Hashtable nameByIndex = new Hashtable();

    // for lookup by name
    static Hashtable indexByName = new Hashtable();

    static {
        // The field initializers above come earlier in the text, so both tables already exist when
        // this block calls addPropertyToTable; if the block were placed above the fields, it would
        // write into null tables.
        addPropertyToTable((short) 0, "PictureName");
        addPropertyToTable((short) 1, "TopAttach");
        addPropertyToTable((short) 2, "Foreground");
        addPropertyToTable((short) 3, "FillColor");
        addPropertyToTable((short) 4, "Underline");
        addPropertyToTable((short) 5, "Italic");
        addPropertyToTable((short) 6, "WordWrap");
        addPropertyToTable((short) 7, "ZAxisColor");
        addPropertyToTable((short) 8, "BorderWidth");
        addPropertyToTable((short) 9, "FillWholePage");
        addPropertyToTable((short) 10, "Hasborder");
        addPropertyToTable((short) 11, "BarGroup");
        addPropertyToTable((short) 12, "Height");
        addPropertyToTable((short) 13, "BorderStyle");
        addPropertyToTable((short) 14, "Transparent");
        addPropertyToTable((short) 15, "Depth");
        addPropertyToTable((short) 16, "Alignment");
        addPropertyToTable((short) 17, "BottomAttach");
        addPropertyToTable((short) 18, "Text");
        addPropertyToTable((short) 19, "ArcAngle");
        addPropertyToTable((short) 20, "StartAngle");
        addPropertyToTable((short) 21, "TopAttachPosY");
        addPropertyToTable((short) 22, "TopAttachPosX");
        addPropertyToTable((short) 23, "StrikeOut");
        addPropertyToTable((short) 24, "Edge");
        addPropertyToTable((short) 25, "Invisible");
        addPropertyToTable((short) 26, "SortOrder");
        addPropertyToTable((short) 27, "BarSize");
        addPropertyToTable((short) 28, "VerticalGap");
        addPropertyToTable((short) 29, "Surface");
        addPropertyToTable((short) 30, "TitleZ");
        addPropertyToTable((short) 31, "Font");
        addPropertyToTable((short) 32, "DwellSurface");
        // LineWidth is registered again at 85, and the later put replaces the entry in
        // indexByName, so getPropertyIndex("LineWidth") returns 85 while getPropertyName gives
        // LineWidth for both 33 and 85.
        addPropertyToTable((short) 33, "LineWidth");
        addPropertyToTable((short) 34, "Background");
        addPropertyToTable((short) 35, "Center");
        addPropertyToTable((short) 36, "Plain");
        addPropertyToTable((short) 37, "RTFID");
        addPropertyToTable((short) 38, "ColumnName");
        addPropertyToTable((short) 39, "IsXHeader");
        // LineStyle is likewise registered again at 91, so the name maps to 91 while indices 40
        // and 91 both map back to LineStyle.
        addPropertyToTable((short) 40, "LineStyle");
        addPropertyToTable((short) 41, "DwellFontStyle");
        addPropertyToTable((short) 42, "Label");
        addPropertyToTable((short) 43, "DisplayNull");
        addPropertyToTable((short) 44, "Shadow");
        addPropertyToTable((short) 45, "ShadowColor");
        addPropertyToTable((short) 46, "Y");
        addPropertyToTable((short) 47, "AutoFit");
        addPropertyToTable((short) 48, "X");
        addPropertyToTable((short) 49, "LineColor");
        addPropertyToTable((short) 50, "FontStyle");
        addPropertyToTable((short) 51, "PieStyle");
        addPropertyToTable((short) 52, "PatternStyle");
        addPropertyToTable((short) 53, "FontFace");
        addPropertyToTable((short) 54, "AngleZ");
        addPropertyToTable((short) 55, "Format");
        addPropertyToTable((short) 56, "OnNewPage");
        addPropertyToTable((short) 57, "RTFFile");
        addPropertyToTable((short) 58, "Index");
        addPropertyToTable((short) 59, "Right");
        addPropertyToTable((short) 60, "DwellFontSize");
        addPropertyToTable((short) 61, "DwellEdge");
        addPropertyToTable((short) 62, "CornerFactor");
        addPropertyToTable((short) 63, "TitleX");
        addPropertyToTable((short) 64, "Left");
        addPropertyToTable((short) 65, "SuppressBlankSection");
        addPropertyToTable((short) 66, "Bottom");
        addPropertyToTable((short) 67, "DwellFont");
        addPropertyToTable((short) 68, "XDepth");
        addPropertyToTable((short) 69, "Axis");
        addPropertyToTable((short) 70, "ObjectName");
        addPropertyToTable((short) 71, "FieldType");
        addPropertyToTable((short) 72, "RTFProperty");
        addPropertyToTable((short) 73, "Shape");
        addPropertyToTable((short) 74, "BorderColor");
        addPropertyToTable((short) 75, "CanCrossPage");
        addPropertyToTable((short) 76, "DataSource");
        addPropertyToTable((short) 77, "BottomAttachPosX");
        addPropertyToTable((short) 78, "BottomAttachPosY");
        addPropertyToTable((short) 79, "ChildStyle");
        addPropertyToTable((short) 80, "Parameter");
        addPropertyToTable((short) 81, "Bold");
        addPropertyToTable((short) 82, "AngleX");
        addPropertyToTable((short) 83, "Layout");
        addPropertyToTable((short) 84, "Report");
        addPropertyToTable((short) 85, "LineWidth");
        addPropertyToTable((short) 86, "TitleY");
        addPropertyToTable((short) 87, "PieLabel");
        addPropertyToTable((short) 88, "RightLine");
        addPropertyToTable((short) 89, "Type");
        addPropertyToTable((short) 90, "DwellBackground");
        addPropertyToTable((short) 91, "LineStyle");
        addPropertyToTable((short) 92, "TopLine");
        addPropertyToTable((short) 93, "SecondGroup");
        addPropertyToTable((short) 94, "YDepth");
        addPropertyToTable((short) 95, "FirstGroup");
        addPropertyToTable((short) 96, "YAxisColor");
        addPropertyToTable((short) 97, "DwellShape");
        addPropertyToTable((short) 98, "Underlay");
        // No entry uses index 99, so getPropertyName((short) 99) returns null.
        addPropertyToTable((short) 100, "BottomLine");
        addPropertyToTable((short) 101, "Top");
        addPropertyToTable((short) 102, "DwellFontColor");
        addPropertyToTable((short) 103, "Value");
        addPropertyToTable((short) 104, "Width");
        addPropertyToTable((short) 105, "XAxisColor");
        addPropertyToTable((short) 106, "Pointshape");
        addPropertyToTable((short) 107, "HorizontalGap");
        addPropertyToTable((short) 108, "Style");
        addPropertyToTable((short) 109, "FontSize");
        addPropertyToTable((short) 110, "AutoSize");
        addPropertyToTable((short) 111, "AngleY");
        addPropertyToTable((short) 112, "LeftLine");
        addPropertyToTable((short) 113, "FontColor");
        addPropertyToTable((short) 114, "PatternColor");
        addPropertyToTable((short) 115, "VerticalLayout");
        addPropertyToTable((short) 116, "BoundaryValue");
    }

    /**
     * Get the property index corresponding to a property name.
     *
     * @param s The property name.
     * @return The property index.
     */
    public static short getPropertyIndex(String s) {
        // Looks the name up in the Integer-valued table and narrows the result to short, so
        // "Height" gives 12. The name must be registered: for an unknown name Hashtable.get
        // returns null, and the shortValue call then throws NullPointerException.
        return ((Integer) indexByName.get(s)).shortValue();
    }

    /**
     * Add a property and it's index to the table.
     *
     * @param index The index.
     * @param name The property name.
     */
    public static void addPropertyToTable(short index, String name) {
        // Keys are boxed as Short so that getPropertyName, which also builds a Short, finds them
        // by equals. Hashtable rejects null keys and values, so a null name throws
        // NullPointerException.
        nameByIndex.put(new Short(index), name);
        // The name side stores an Integer, not a Short. Adding an existing name with a new index
        // replaces its index here, while the old index still maps to the name in nameByIndex.
        indexByName.put(name, new Integer(index));
    }

    /**
     * Get the property name by index.
     *
     * @param index The index.
     * @return The property name.
     */
    public static String getPropertyName(short index) {
        // A fresh Short equals the stored key with the same value, so the lookup works without the
        // original object; unmapped indices return null.
        return (String) nameByIndex.get(new Short(index));
    }

}
