/*
 * Holds the metadata of one property: its name, the name it maps to, a type code, an inspector
 * type code, a show status, an optional list of string choices and an optional default value. The
 * default value is stored as a plain Object, and the typed getters cast it to Boolean, Integer,
 * CharBuf or Obj, so the caller must pick the getter that matches what was stored. equals
 * identifies a property by its name, its type code and its default value, while toString prints
 * the name and the type.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

/** <p>
* Per Property basic info
*/
public class Prop {
    String name;
    String mappingName; // name after mapping from "name"
    /**
     * A null default means the property has none, which is what hasDefval tests.
     */
    Object defval = null;

    /**
     * Throws NullPointerException when no default is set and ClassCastException when the default
     * is not a Boolean.
     */
    public final boolean getBooleanDefval() {
        return ((Boolean) defval).booleanValue();
    }

    public final void setDefVal(Object o) {
        defval = o;
    }

    /**
     * The showType argument replaces the sInvisible initial value of the field, and the default
     * value stays null.
     */
    public Prop(String name, String mappingName, int type, int inspType, int showType) {

        this.name = name;
        this.mappingName = mappingName;
        this.type = type;
        this.inspType = inspType;
        this.showType = showType;
        this.defval = null;
    }

    public Prop(String name, String mappingName, int type, 
        int inspType, int showType, Object defval) {
        this.name = name;
        this.mappingName = mappingName;
        this.type = type;
        this.inspType = inspType;
        this.showType = showType;
        this.defval = defval;
    }

    /**
     * This implementation returns -1 for every argument, null included.
     */
    public int getOrgValue(String value) {
        return -1;
    }

    /**
     * The type codes are powers of two (0, 1, 2, 4, 8, 16), but isType and toString compare them
     * by plain equality, not as bit masks.
     */
    public static final int tUnknown = 0;
    public static final int tToggle = 1;
    public static final int tFlag = 2;
    public static final int tValue = 4;
    public static final int tObj = 8;
    public static final int tChars = 16;

    int type;

    /**
     * The inspector codes start at 1000, so they cannot be confused with the type codes above.
     */
    public static final int T_TEXT = 1000;
    public static final int T_CHOICE = 1001;
    public static final int T_FONT = 1002;
    public static final int T_COLOR = 1003;
    public static final int T_FILE = 1004;
    public static final int T_NODE = 1005;
    public static final int T_ARRAY = 1006;
    public static final int T_SPECIAL_LINESPACING = 7873;
    public static final float LINESPACING_BASETWIP_MULTI = 240;
    int inspType;
    /**
     * Both constructors overwrite this initial value.
     */
    int showType = sInvisible;
    // show status
    public static final int sInvisible = 0;
    public static final int sReadOnly = 1;
    public static final int sEditable = 2;

    Vector listItems; // string choices
    short sizeHint;
    byte kind;
    short order;
    short group;

    /**
     * For example, name "ul" with type tToggle gives "Prop:ul,type:tToggle". Any unlisted code,
     * such as 3, also prints tUnknown, because default shares that branch.
     */
    public String toString() {
        String result = "Prop:" + name + ",type:";
        switch (type) {
            case Prop.tUnknown :
            default :
                result = result + "tUnknown";
                break;
            case Prop.tToggle :
                result = result + "tToggle";
                break;
            case Prop.tFlag :
                result = result + "tFlag";
                break;
            case Prop.tValue :
                result = result + "tValue";
                break;
            case Prop.tObj :
                result = result + "tObj";
                break;
            case Prop.tChars :
                result = result + "tChars";
                break;
        }
        return result;
    } //end of toString

    /**
     * Linear search with item.equals, so a null item throws once the list has elements. With
     * duplicate entries the first index wins, and -1 covers both a null list and no match.
     */
    public int indexOfListItems(String item) {
        if (listItems == null) {
            return -1;
        }
        for (int i = 0; i < listItems.size(); i++) {
            if (item.equals(listItems.elementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    void setShowType(int ashowType) {
        showType = ashowType;
    }

    public int getShowType() {
        return showType;
    }

    public final String getMappingName() {
        return mappingName;
    }

    public final int getInspType() {
        return inspType;
    }

    /**
     * Casts without checking, so it returns null when there is no default and throws if the
     * default is another class.
     */
    public final CharBuf getCharsDefval() {

        return (CharBuf) defval;
    }

    public final Obj getObjDefval() {

        return (Obj) defval;
    }

    /**
     * mappingName, inspType, showType and listItems are not compared. Two defaults match when both
     * are null or when equals holds.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Prop)) {
            return false;
        }
        Prop p = (Prop) obj;

        if (!(p.getName().equals(getName()))) {
            return false;
        }
        if (p.type != type) {
            return false;
        }
        if (p.defval == null ? defval != null : !(p.defval.equals(defval))) {
            return false;
        }
        return true;
    }

    public Vector getListItems() {
        return listItems;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final boolean hasDefval() {
        if (defval == null) {
            return false;
        }
        return true;
    }

    /**
     * Unboxes the default, so a null or non-Integer default throws.
     */
    public final int getIntDefval() {
        return ((Integer) defval).intValue();
    }

    /**
     * Exact match, so a combined code such as 3 never matches tToggle or tFlag.
     */
    public final boolean isType(int t) {
        if (type != t) {
            return false;
        }
        return true;
    }

} //end of jet.textobj.Prop
