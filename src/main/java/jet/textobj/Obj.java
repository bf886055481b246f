/*
 * Holds one node of a text-object tree built from RTF keyword tokens and character data: a name, a
 * template-defined table of typed properties, an owner link and sibling links. Property values sit
 * in packed storage addressed by fields of each Prop: booleans, flag values and every presence bit
 * live in bits[sizeHint] at shift kind, integers and flag parameters in intSlots, text in
 * charsSlots and nested objects in objSlots. Public accessors take dotted keys, resolve the Prop
 * with getProp and the holding object with getOwner, then run the typed package-private getter or
 * setter on that holder. A read falls back to the template default when the presence bit is clear
 * and throws NullPointerException when there is no default. Value setters raise the presence bit
 * and push the modified flag up the owner chain, and RTF output writes only present properties.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.Assertion;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.MiscTools;

/**
 * Implements DblLinkable through next and prev, so objects can be chained as siblings inside a
 * DLLBufable owner.
 */
public class Obj implements DblLinkable {
    /**
     * Template property table keyed by property name; it is also walked by position, where each
     * element is a name string, as in writeRtf and getTextObjProps.
     */
    HashVector props;
    /**
     * Compared by isObj and used as this object's property key in its owner, so setObjProp
     * requires it to match the property name.
     */
    String name = "noname";
    String mappingName = "noname";
    // packed presence bits and flag values
    int[] bits;
    /**
     * Integer values of type-4 properties, indexed by prop.order, and flag parameters of type-2
     * properties, indexed by prop.group.
     */
    int[] intSlots;
    /**
     * Nested objects of type-8 properties, indexed by prop.order; empty entries are filled lazily
     * from defaults by getObjValue.
     */
    Obj[] objSlots;
    /**
     * Text values of type-16 properties, indexed by prop.order.
     */
    CharBuf[] charsSlots;
    /**
     * Supplies makeInst for cloning and destCharsProp for character data.
     */
    ObjTmpl template;
    /**
     * Parent in the tree: either the object holding this one in a property slot or a list that
     * contains it as an element.
     */
    Obj owner = null;
    FieldDest fldOwner = null;
    boolean dirty;
    // when set, property changes are pushed into the owner's slot
    boolean detached = false;
    /**
     * Set by setModified on this object and on its property-holding owners; cleared by resetToDef
     * and resetAllToDef, and copied by copyPropsTo.
     */
    boolean modified = false;
    private static JRLogger logger;
    /**
     * Sibling links for DblLinkable; null at the list ends, which isHead and isTail test.
     */
    DblLinkable next;
    DblLinkable prev;
    /**
     * Cached Class used only to name the logger in the static initializer.
     */
    private static Class objClass;

    /**
     * Resolves a dotted key one segment at a time, descending through object-typed (type 8)
     * properties, and returns the Prop of the last segment, or null when a looked-up name is
     * missing. For "chrfmt.f" it finds chrfmt here, takes its value object and looks f up there. A
     * non-final segment that is not object-typed throws IllegalArgumentException.
     */
    public final Prop getProp(String propToken) {
        if (props == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(propToken, ".");

        Obj obj = this;
        while (true) {
            String pname = st.nextToken();
            // a trailing number selects an element of a Vect
            int pOrder = -1;
            // Digits are read right to left, each weighted by its power of ten: for "sub12" the 2
            // adds 2 and the 1 adds 10, giving 12.
            int i = pname.length() - 1;
            while (Character.isDigit(pname.charAt(i))) {
                if (pOrder == -1) {
                    pOrder = 0;
                }
                pOrder += Character.digit(pname.charAt(i), 10) * (int)Math.pow(10, pname.length() - 1 - i);
                i--;
            }
            // An indexed segment requires the current object itself to be a Vect; its indexed
            // sub-object becomes the current object, and another segment must follow.
            if (pOrder > -1) {
                pname = pname.substring(0, i);
                if (!(obj instanceof Vect)) {
                    throw new IllegalArgumentException
                        ("cannot identify the prop " + propToken + " in " + name);
                }
                obj = ((Vect) obj).getSubProp(pOrder);
                if (!st.hasMoreTokens()) {
                    throw new IllegalArgumentException
                        ("cannot identify the prop " + propToken + " in " + name);
                }
                continue;

            }
            Prop prop = (Prop)obj.props.get(pname);
            if (prop == null) {
                return null;
            }
            if (!st.hasMoreTokens()) {
                return prop;
            }
            // Only object-typed properties can be stepped into.
            if (prop.type != 8) {
                throw new IllegalArgumentException
                    ("cannot identify the prop " + propToken + " in " + name);
            }
            // May create the child from its default; see getObjValue(Prop).
            obj = obj.getObjValue(prop);
        }
    }

    /**
     * Walks the same dotted path as getProp but returns the object holding the final property
     * instead of the Prop. Every segment must name an existing property, and trailing-digit
     * indexing is not handled here. Public accessors pair the two calls so the typed operation
     * runs on the holder.
     */
    public final Obj getOwner(String propToken) {
        StringTokenizer st = new StringTokenizer(propToken, ".");

        Obj obj = this;
        while (true) {
            String pname = st.nextToken();
            Prop prop = (Prop)obj.props.get(pname);
            if (prop == null) {
                throw new IllegalArgumentException
                    ("unknown prop " + pname + " in " + obj.name);
            }
            if (!st.hasMoreTokens()) {
                return obj;
            }
            if (prop.type != 8) {
                throw new IllegalArgumentException
                    ("cannot identify the prop " + propToken + " in " + name);
            }
            obj = obj.getObjValue(prop);
        }
    }

    /**
     * Writes one bit at the given shift of bits[offset].
     */
    final void setFlag(short offset, byte shift, boolean value) {
        setBits(offset, shift, (short) 1, value ? 1 : 0);
    }

    /**
     * An empty slot is filled with a clone of the property's default, so later reads and edits
     * reach that stored copy and not the shared default. An empty slot with no default throws
     * NullPointerException, which getPropValue(Prop) turns into null.
     */
    public final Obj getObjValue(Prop prop) {
        switch (prop.type) {
        case 8: 
            Obj obj = getObjSlot(prop.order);
            if (obj == null) {
                if (prop.hasDefval()) {
                    obj = (Obj)prop.defval;
                    obj = obj.shallowClone();
                    setObjSlot(prop.order, obj);
                } else {
                    throw new NullPointerException();
                }
            }
            return obj;
        }

        throw new IllegalArgumentException
            ("cannot getObjValue of prop " + prop.name + " in " + name);
    }

    /**
     * Returns the stored text only while the presence bit is set; otherwise it returns the default
     * CharBuf object itself.
     */
    final CharBuf getCharsValue2(Prop prop) {
        switch (prop.type) {
        case 16: 
            if (isPresent(prop))
                return getCharsSlot(prop.order);
            if (hasDefaultProp(prop)) {
                return (CharBuf)prop.defval;
            }
            throw new NullPointerException();
        }

        throw new IllegalArgumentException
            ("cannot getCharsValue of prop " + prop.name + " in " + name);
    }

    public void setOwner(Obj _owner) {
        owner = _owner;
    }

    public Obj getOwner() {
        return owner;
    }

    public CharBuf getText() {
        return new CharBuf();
    }

    public void writeHTML(PrintWriter os) {}

    /**
     * Printable here means the ASCII range from space to tilde.
     */
    private boolean isPrintable(char c) {
        if ((c >= ' ') && (c <= '~')) {
            return true;
        }
        return false;
    }

    /**
     * Finds the next kwd or chr object in document order: the direct next sibling when there is
     * one, otherwise the next sibling of the nearest ancestor that has one, descended through list
     * heads until a leaf is reached. Returns null when no ancestor has a next sibling. Only kwd
     * and chr objects are accepted as start points.
     */
    public Obj getNextLeaf() {
        if ((!isObj("kwd")) && (!isObj("chr"))) {
            throw new IllegalArgumentException("Not a leaf node");
        }

        Obj nextLeaf = this;
        if (nextLeaf.getNext() != null) {
            return (Obj)nextLeaf.getNext();
        }
        Obj intLeaf;
        do {
            Obj p = nextLeaf.getOwner();
            if (p == null) {
                return null;
            }
            if (p.getNext() != null) {
                intLeaf = (Obj)p.getNext();

                // Each step takes the first element, so every object passed through must be a
                // DLLBufable.
                while ((!intLeaf.isObj("chr")) &&
                       (!intLeaf.isObj("kwd"))) {
                    intLeaf = (Obj)((DLLBufable)intLeaf).getHead();
                }
                return intLeaf;
            }
            nextLeaf = p;
        } while (true);
    }

    public final String getMappingName() {
        return mappingName;
    }

    /**
     * Gives each property that has neither a stored value nor a default a fallback: false for
     * booleans, 0 for values except fs (18) and f (dest's deff), empty text, and for flags with a
     * keyword table id 0 when the table knows it, otherwise 1. Flags without a table and object
     * properties stay unset. Each assignment marks the property present and raises the modified
     * flags.
     */
    void writeRtf(RtfDest dest) {
        Vector v = getProps();
        for (int i = 0; i < v.size(); i++) {
            String propName = (String)v.elementAt(i);
            Prop prop = getProp(propName);

            if (isSet(prop)) {
                continue;
            }
            switch (prop.type) {
            case 8: 
                if (!isSet(prop)) {
                    continue;
                }
                getObjValue(prop).writeRtf(dest);
                break;
            case 1: 
                setBoolProp(prop, false);
                break;
            case 2: 
                FlagProp fp = (FlagProp)prop;

                if (fp.table != null) {
                    if (fp.table.getKwd(0) != null)
                        setValueProp(prop, 0);
                    else {
                        setValueProp(prop, 1);
                    }
                }
                break;
            case 4: 
                if (propName.equals("fs"))
                    setValueProp(prop, 18);
                else if (propName.equals("f")) {
                    setValueProp(prop,
                                 dest.getIntValue("deff"));
                } else
                    setValueProp(prop, 0);
                break;
            case 16: 
                setCharsProp(prop, new CharBuf(""));
                break;
            default: 
                throw new IllegalArgumentException("unknown prop " + prop + " in " + getName());
            }
        }
    }

    public static void outIndent(int level) {}

    /**
     * Sets the presence bit: for booleans one above the value bit, for flags just above their
     * prop.order-bit value field, and for value, text and object properties at prop.kind. A flag
     * with kind 4 and order 3 keeps its value in bits 4 to 6 and its presence bit at 7.
     */
    final void markPresent(Prop prop)
    {
        switch (prop.type) {
        case 1: 
            setFlag(prop.sizeHint, (byte)(prop.kind + 1), true); return;
        case 2: 
            setFlag(prop.sizeHint, (byte)(prop.kind + prop.order), true); return;
        case 4: 
        case 16: 
        case 8: 
            setFlag(prop.sizeHint, prop.kind, true); return;
        }
    }

    public DblLinkable getPrev() {
        return prev;
    }

    public void setPrev(DblLinkable prev) {
        this.prev = prev;
    }

    /**
     * True only for a kwd object whose keyword id is 895; null gives false.
     */
    public static boolean isTab(Obj o) {
        if ((o != null) && ((o.isObj("kwd")) && ((KwdObj)o).isKwd(895))) {
            return true;
        }
        return false;
    }

    /**
     * Marks this object and then each owner in turn as modified, also setting the owner's presence
     * bit for the property named after the child. The climb stops at the root, or at a DLLBufable
     * owner with no property of the child's name, which is how addToOwner stores a list element.
     */
    public final void setModified() {
        modified = true;
        Obj o = this;
        while (true) {
            Obj inner = o.getOwner();
            if (inner == null)
                break;

            if ((inner instanceof DLLBufable) && (!inner.hasProp(o.getName())))
            {
                break;
            }
            inner.modified = true;
            // An owner that is not DLLBufable is climbed even without such a property; this check
            // keeps markPresent from being called then.
            if (inner.getProp(o.getName()) != null)
                inner.markPresent(inner.getProp(o.getName()));
            o = inner;
        }
    }

    /**
     * Mirror of getNextLeaf: the previous sibling, or else the previous sibling of the nearest
     * ancestor that has one, descended through list tails to its last leaf.
     */
    public Obj getPrevLeaf()
    {
        if ((!isObj("kwd")) && (!isObj("chr"))) {
            throw new IllegalArgumentException("Not a leaf node");
        }

        Obj prevLeaf = this;
        if (prevLeaf.getPrev() != null) {
            return (Obj)prevLeaf.getPrev();
        }
        Obj intLeaf;
        do {
            Obj p = prevLeaf.getOwner();
            if (p == null) {
                return null;
            }
            if (p.getPrev() != null) {
                intLeaf = (Obj)p.getPrev();

                while ((!intLeaf.isObj("chr")) &&
                       (!intLeaf.isObj("kwd"))) {
                    intLeaf = (Obj)((DLLBufable)intLeaf).getTail();
                }
                return intLeaf;
            }
            prevLeaf = p;
        } while (true);
    }

    /**
     * Clears the modified flag and returns every property to its default, clearing presence bits
     * and emptying object slots.
     */
    public final void resetAllToDef() {
        modified = false;
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            resetToDef((Prop)props.get(key));
        }
    }
    public final HashVector getProps() {
        return props;
    }
    /**
     * Maps each property's mappingName to its current value, boxed as Boolean, Integer, CharBuf or
     * Obj. Properties with neither a stored value nor a default are left out because
     * getPropValue(Prop) gives null for them, and object values may be created from defaults along
     * the way.
     */
    public HashVector getTextObjProps() {
        HashVector props = getProps();
        int cnt = props.size();
        HashVector propValues = new HashVector(cnt);
        for (int i = 0; i < cnt; i++) {
            // Indexing by position yields the name; looking that name up yields the Prop.
            String propName = (String)props.get(i);
            Prop prop = (Prop)props.get(propName);
            Object objValue = getPropValue(prop);
            if (objValue != null) {
                propValues.put(prop.mappingName, objValue);
            }
        }
        return propValues;
    }

    /**
     * Copies one property, addressed by a dotted key, from source. When source has no presence bit
     * for it, this object's copy is reset to default; otherwise the value is copied by type. Flags
     * copy both value and parameter, and an object value is shared and re-owned by this object's
     * holder through setObjSlot.
     */
    public void copyPropValue(Obj source, String name) {
        Prop prop = source.getProp(name);
        if (!source.isModified(name)) {
            resetToDef(name);
            return;
        }
        switch (prop.type) {
        case 1:
            setBooleanValue(name, source.getBooleanValue(name));
            break;
        case 2:
            setIntValue(name, source.getIntValue(name));
            setFlagValue(name, source.getFlagValue(name));
            break;
        case 4:
            setIntValue(name, source.getIntValue(name));
            break;
        case 8:
            setObjValue(name, source.getObjValue(name));
            break;
        case 16:
            setCharsValue(name, source.getCharsValue(name));
        }
    }

    final CharBuf escapeRtf(Prop prop)
    {
        CharBuf buf = (CharBuf)getCharsValue2(prop).clone();
        for (int i = buf.size() - 1; i >= 0; i--) {
            char ch = buf.charAt(i);
            if ((ch == '{') || (ch == '}') || (ch == '\\')) {
                buf.insert('\\', i);
            } else if (ch > '\u00ff') {
                buf.replace(' ', i);
                buf.insert("\\u" + (int)ch, i);
            } else if (!isPrintable(ch)) {
                buf.replace(' ', i);
                buf.insert("\\uc0\\u" + (int)ch, i);
            }
        }

        return buf;
    }

    /**
     * Renders a property as a string. Unset properties with no default give "", except f, cb and
     * docbk, also as the last path segment, which are resolved anyway: a font then falls back to
     * dest's deff and a color to table index 0. Booleans give "true" or "false", flags give their
     * table name or "on"/"off", text gives its characters and object properties give "".
     */
    public String getPropValue(String name, RtfDest dest)
    {
        if ((!hasValue(name)) && (!name.equals("f")) && 
            (!name.endsWith(".f")) && (!name.equals("cb")) && 
            (!name.endsWith(".cb")) && (!name.equals("docbk")) && 
            (!name.endsWith(".docbk")))
        {
            return "";
        }
        Prop prop = getProp(name);
        switch (prop.type) {
        case 1: 
            return getBooleanValue(name)+"";
        case 2: 
            if (((FlagProp)prop).table != null) {
                return ((FlagProp)prop).table.getMappingName(
                    getIntValue(name));
            }
            int val = getIntValue(name);
            if (val == 0) {
                return "off";
            }
            if (val == 1) {
                return "on";
            }
            return "";
        case 4: 
            switch (prop.getInspType()) {
            case 1002: 
                int fonttbl_ix;
                if (hasValue(name)) {
                    fonttbl_ix = getIntValue(name);
                } else {
                    fonttbl_ix = dest.getIntValue("deff");
                }
                return dest.chrMtrcTmpl.getFontName(fonttbl_ix);
            // Colors are looked up in dest's colortbl Vect, whose entry at ix supplies red, green
            // and blue ints; an index of -1 is passed on as a null Color.
            case 1003: 
                Vect colortbl = (Vect)dest.getObjValue("colortbl");
                int ix = 0;
                if (hasValue(name)) {
                    ix = getIntValue(name);
                }
                if (ix == -1) {
                    return MiscTools.mapColorToString(null);
                }
                Obj red = colortbl.getSubProp(ix);
                return MiscTools.mapColorToString(
                    new Color(
                      red.getIntValue("red"), 
                      red.getIntValue("green"), 
                      red.getIntValue("blue")));
            case 1004: 
                return "";
            // Line spacing: with slmult at 1 the value table name is used, or else value / 240
            // rounded to two decimals, so 360 gives "1.5". Any other slmult is logged and reported
            // as "Single". slmult is read from this object by its plain name, not through the
            // key's path.
            case 7873: 
                int v = getIntValue(name);
                int mult = getIntValue("slmult");
                String str;
                if (mult == 1) {
                    str = ((ValueProp)prop).valueTbl.
                        getMappingName(getIntValue(name));
                    if (str != null) {
                        return str;
                    }
                    return String.valueOf(Math.round((float)v / 240.0F * 100.0F) / 
                        100.0F);
                }
                logger.error(
                    new StringBuffer()
                    .append("wrong value of slmult: ")
                    .append(mult)
                    .toString(), 
                    new IllegalArgumentException(
                        new StringBuffer()
                        .append("wrong value of slmult: ")
                        .append(mult).toString()));
                return "Single";
            }
            // Other values give the table mapping name when a value table exists, or else the
            // stored integer divided by getAdjFactor().
            if (((ValueProp)prop).valueTbl != null) {
                return ((ValueProp)prop).valueTbl.getMappingName(
                    getIntValue(name));
            }
            return ""+
              getIntValue(name) / ((ValueProp)prop).getAdjFactor();
        case 16: 
            return getCharsValue(name).toString();
        case 8: 
            return "";
        }
        return null;
    }

    /**
     * Parses a display string into stored form, the reverse of getPropValue(String, RtfDest), and
     * returns false when the string cannot be mapped or parsed. prop.getOrgValue first maps the
     * string to a keyword id; ids below 0 count as no match. After a write, a detached object is
     * stored back into its owner's slot under its own name, which also clears its detached flag.
     */
    public boolean setPropValue(String name, String value, RtfDest dest) {
        Prop prop = getProp(name);
        int kwdId = prop.getOrgValue(value);

        switch (prop.type) {
        case 1: 
            switch (kwdId) {
            case 0: 
                setBooleanValue(name, false);
                break;
            case 1: 
                setBooleanValue(name, true);
                break;
            default: return false;
            }            break;
        case 2: 
            if (kwdId > -1) {
                setIntValue(name, kwdId);
                break;
            }
            try {
                // Without a keyword match only the literals 0 and 1 are accepted.
                int boolValue = Integer.parseInt(value);
                if ((boolValue != 0) && (boolValue != 1))
                {
                    return false;
                }
                setIntValue(name, boolValue);
            } catch (NumberFormatException nfe) {
                return false;
            }
            break;
        case 4: 
            switch (prop.getInspType()) {
            case 1002: 
                try {
                    // The character metrics template turns the font name into a font number; a
                    // NumberFormatException from it returns false.
                    setIntValue(name, 
                        dest.chrMtrcTmpl.
                        getFontNum(value, 8));
                } catch (NumberFormatException nfe) {
                    return false;
                }
                break;
            case 1003: 
                try {
                    // A string that maps to no color stores the black index, except for keys
                    // ending in cb or docbk, which store -1.
                    Color color = MiscTools.mapStringToColor(value);
                    int colorIdx = -1;
                    if (color == null) {
                        if ((!name.endsWith("cb")) && (!name.endsWith("docbk")))

                        {
                            colorIdx = dest.chrMtrcTmpl.getColorIndex(Color.black);
                        }
                    }
                    else colorIdx = dest.chrMtrcTmpl.getColorIndex(color);

                    setIntValue(name, colorIdx);
                } catch (NumberFormatException nfe) {
                    return false;
                }
            case 1004: break;
            // Other values take a matching keyword id, or else the integer times getAdjFactor():
            // "2" with a factor of 20 stores 40.
            default: if (kwdId > -1) {
                    setIntValue(name, kwdId);
                    break;
                }
                try {
                    setIntValue(name, 
                        Integer.parseInt(value) * 
                        ((ValueProp)prop).getAdjFactor());
                } catch (NumberFormatException nfe) {
                    return false;
                }
            }            break;
        case 16: 
        case 8: 
            setCharsValue(name, value);
        }

        Obj inner = this;
        if (inner.detached) {
            Obj p = inner.getOwner();
            p.setObjValue(inner.getName(), inner);
            inner = p;
        }
        return true;
    }

    public String toString() {
        return getHashName();
    }

    /**
     * Boxes the current value by type. A NullPointerException, which the typed getters throw for a
     * property with neither a stored value nor a default, becomes null, as does a null prop.
     */
    protected Object getPropValue(Prop prop) {
        Object value = null;
        if (prop != null) {
            try {
                switch (prop.type) {
                case 1:
                    value = new Boolean(getBoolValue(prop));
                    break;
                case 2:
                case 4:
                    value = new Integer(getIntProp(prop));
                    break;
                case 16:
                    value = getCharsValue2(prop);
                    break;
                case 8:
                    value = getObjValue(prop);
                }
            }
            catch (NullPointerException ex) {
                return null;
            }
        }


        return value;
    }

    /**
     * Resolves the dotted key and returns null for an unknown name.
     */
    public Object getPropValue(String name) {
        getProps();
        Prop prop = getProp(name);
        if (prop == null) {
            return null;
        }
        return getPropValue(prop);
    }

    public final boolean hasProp(String name) {
        if (getProp(name) == null) {
            return false;
        }
        return true;
    }

    /**
     * Compares each present property with baseObj and resets it to default when baseObj has no
     * value for it or holds a different one, so only present values equal to the base stay
     * present. Absent properties are not touched, and object values are compared with equals.
     */
    void resetDiffs(Obj baseObj) {
        Vector v = getProps();
        for (int i = 0; i < v.size(); i++) {
            String propName = (String)v.elementAt(i);
            Prop prop = getProp(propName);

            if (!isPresent(prop)) {
                continue;
            }
            if (!baseObj.isSet(prop)) {
                resetToDef(prop);

            }
            else
                switch (prop.type) {
                case 1: 
                    if (getBoolValue(prop) != baseObj.getBoolValue(prop))
                        resetToDef(prop);
                    break;
                case 2: 
                    if (getIntProp(prop) != baseObj.getIntProp(prop))
                        resetToDef(prop);
                    break;
                case 4: 
                    if (getIntProp(prop) != baseObj.getIntProp(prop))
                        resetToDef(prop);
                    break;
                case 16: 
                    if (!getCharsValue2(prop).equals(baseObj.getCharsValue2(prop)))
                    {
                        resetToDef(prop);
                    }
                    break;
                case 8: 
                    if (!getObjValue(prop).equals(baseObj.getObjValue(prop)))
                    {
                        resetToDef(prop);
                    }
                    break;
                case 3: case 5: case 6: 
                case 7: default: 
                    throw new IllegalArgumentException("unknown prop " + prop + 
                        " in " + getName());
                }
        }
    }

    /**
     * Climbs owners and returns the topmost object reachable through property slots or Vect
     * entries, prefixing tail with the path back down. A child held as a property adds "name."; a
     * Vect's sub-object adds the Vect name and its index, so entry 2 of colortbl adds
     * "colortbl2.". The climb stops at an owner that holds the child some other way, such as a
     * list, and returns that child.
     */
    public Obj getRoot(StringBuffer tail) {
        Obj obj = this;
        for (; obj.getOwner() != null;) {
            Obj inner = obj.getOwner();
            if (inner.getProp(obj.name) != null) {
                tail.insert(0, obj.name + ".");
                obj = inner;
            } else {
                if (((inner instanceof Vect)) && ((obj.name.equals
                                                   (((Vect)inner).getSubObjName()))))
                {
                    tail.insert(0, inner.name + 
                                ((Vect)inner).getSubObjs().indexOf(obj) + 
                                ".");
                    obj = inner;
                }
                else
                {
                    return obj;
                }
            }
        }
        return obj;
    }
    /**
     * A colordef entry is followed by ';' (byte 59) and a fontinfo entry is wrapped in '{' and '}'
     * (bytes 123 and 125); other objects write only their properties.
     */
    public void toRTF(DataOutputStream out) throws IOException {
        if (isObj("colordef")) {
            writeProps(out);
            out.write(59);
        } else if (isObj("fontinfo")) {
            out.write(123);
            writeProps(out);
            out.write(125);
        } else {
            writeProps(out);
        }
    }

    /**
     * A nested object is written only when it is a DLLBufable already added or when it is marked
     * modified; a null value writes nothing.
     */
    void writeObjProp(ObjProp prop, DataOutputStream out) throws IOException {
        Obj obj = getObjValue(prop);
        if ((obj == null) ||
            ((!(obj instanceof DLLBufable)) || 
            (!((DLLBufable)obj).isAdded())) && 
            (!obj.isModified())) return;

        obj.toRTF(out);
    }

    /**
     * A DLLBufable owner with no property of this name appends the object as a list element;
     * otherwise the object becomes the value of the same-named property through addProp(Obj). Does
     * nothing without an owner.
     */
    public void addToOwner() {
        Obj inner = getOwner();
        if (inner == null)
            return;

        if ((inner instanceof DLLBufable))
        {
            if (inner.getProp(getName()) != null)
                inner.addProp(this);
            else
                ((DLLBufable)inner).add(this);
        }
        else inner.addProp(this);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so the static initializer needs no
     * checked-exception handling.
     */
    private static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * True when the holder of the key has the presence bit set; defaults do not count. Unknown
     * keys throw.
     */
    public final boolean isModified(String key)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in Obj " + name);
        }
        Obj inner = getOwner(key);
        return inner.isPresent(prop);
    }

    /**
     * Reads the presence bit at the position markPresent sets.
     */
    final boolean isPresent(Prop prop)
    {
        switch (prop.type) {
        case 1: 
            return isBitSet(prop.sizeHint, prop.kind + 1);
        case 2: 
            return isBitSet(prop.sizeHint, prop.kind + prop.order);
        case 4: 
        case 16: 
        case 8: 
            return isBitSet(prop.sizeHint, prop.kind);
        }
        return false;
    }
    public final void resetToDef(String key) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in Obj " + name);
        }
        getOwner(key).resetToDef(prop);
    }

    /**
     * Clears only the presence bit, so reads fall back to the default; value bits and int or text
     * slots keep their old contents but are ignored until the bit is set again. An object property
     * also has its slot emptied through setObjProp, which raises the presence bit and modified
     * flags before the bit is cleared here.
     */
    protected final void resetToDef(Prop prop) {
        switch (prop.type) {
        case 1: 
            setFlag(prop.sizeHint, (byte)(prop.kind + 1), false); return;
        case 2: 
            setFlag(prop.sizeHint, (byte)(prop.kind + prop.order), false); return;
        case 4: 
        case 16: 
            setFlag(prop.sizeHint, prop.kind, false); return;
        case 8: 
            setObjProp(prop, null);
            setFlag(prop.sizeHint, prop.kind, false);
            return;
        }
    }

    public final boolean isModified() {
        return modified;
    }

    /**
     * Same steps as resetAllToDef, but subclasses may override this one.
     */
    public void resetToDef() {
        modified = false;
        Enumeration e = props.keys();
        while (e.hasMoreElements())
            resetToDef((Prop)props.get(e.nextElement()));
    }

    /**
     * Only checks whether the template gives a default, whatever the presence bit holds.
     */
    public final boolean hasDefval(String key) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in Obj " + name);
        }
        return prop.hasDefval();
    }

    final boolean hasDefaultProp(Prop prop)
    {
        return prop.hasDefval();
    }

    /**
     * Base objects have no text size; calling this throws Assertion.
     */
    public int getTextSize() {
        throw new Assertion("cannot support method in obj:" + getName());
    }

    /**
     * Sets the low bits; 3 gives 0b111 (7) and 0 gives 0.
     */
    final int mask(short bits) {
        int mask = 0;
        int e = 1;
        for (short i = 0; i < bits; i++) {
            mask |= e;
            e <<= 1;
        }
        return mask;
    }

    /**
     * Copies each property into newObj, which needs the same slot layout because the same Prop is
     * used on both. Present text is copied as a CharBuf clone and present objects as deep clones,
     * and absent properties are reset to default in newObj. Flag parameters are copied only for
     * flags with a keyword table. The last assignment overrides the modified flag that the setters
     * raised on newObj.
     */
    public void copyPropsTo(Obj newObj) {
        Vector v = getProps();
        int propCnt = v.size();
        for (int i = 0; i < propCnt; i++) {
            String propName = (String)v.elementAt(i);
            Prop prop = getProp(propName);

            switch (prop.type) {
            case 1: 
                if (isPresent(prop))
                    newObj.setBoolProp(prop, 
                        getBoolValue(prop));
                else
                    newObj.resetToDef(prop);
                break;
            case 2: 
                if (isPresent(prop)) {
                    newObj.setValueProp(prop, getIntProp(prop));
                    if (((FlagProp)prop).table != null)
                        newObj.setFlagProp(prop, 
                            getFlagValue(prop));
                } else {
                    newObj.resetToDef(prop);
                }break;
            case 4: 
                if (isPresent(prop))
                    newObj.setValueProp(prop, 
                        getIntProp(prop));
                else
                    newObj.resetToDef(prop);
                break;
            case 16: 
                if (isPresent(prop))
                    newObj.setCharsProp(prop, 
                        (CharBuf)getCharsValue2(prop).clone());
                else
                    newObj.resetToDef(prop);
                break;
            case 8: 
                if (isPresent(prop))
                    newObj.setObjProp(prop, 
                        getObjValue(prop).deepClone());
                else
                    newObj.resetToDef(prop);
            }
        }
        newObj.modified = modified;
    }

    public DblLinkable getNext() {
        return next;
    }

    public void setNext(DblLinkable next) {
        this.next = next;
    }

    /**
     * Applies a parsed keyword. A boolean becomes true, or param != 0 when a parameter is given,
     * so a parameter of 0 stores false. A flag takes the table id of the keyword image, or 1
     * without a table, and keeps any parameter in its flag slot. A value takes the parameter. Each
     * case marks the property present.
     */
    public void addProp(KwdToken kt)
    {
        Prop prop = getProp(kt.getName());
        if (prop == null) {
            throw new IllegalArgumentException("add unknown KwdToken " + kt.image + " to Obj " + name);
        }
        switch (prop.type) {
        case 1: 
            if (kt.hasParam)
                setBoolProp(prop, kt.param != 0);
            else {
                setBoolProp(prop, true);
            }
            markPresent(prop);
            break;
        case 2: 
            FlagProp fp = (FlagProp)prop;
            if (fp.table != null)
                setValueProp(prop, 
                    fp.table.getId(kt.getImg()));
            else {
                setValueProp(prop, 1);
            }
            if (kt.hasParam)
                setFlagProp(prop, kt.param);
            markPresent(prop);
            break;
        case 4: 
            setValueProp(prop, kt.param);
            markPresent(prop);
            break;
        case 3: case 5: case 6: 
        case 7: default: 
            throw new IllegalArgumentException("cannot add KwdToken " + kt.image + " to Obj " + name); } 
    }

    /**
     * Stores a child object under the property of its name; value and text properties copy only
     * the child's own same-named value.
     */
    public void addProp(Obj o) {
        Prop prop = getProp(o.name);
        if (prop == null) {
            throw new IllegalArgumentException("unknown Obj prop " + o.name + " in " + name);
        }
        switch (prop.type) {
        case 4: 
            setValueProp(prop, o.getIntValue(o.name));
            break;
        case 16: 
            setCharsProp(prop, o.getCharsValue(o.name));
            break;
        case 8: 
            setObjProp(prop, o);
            break;
        case 3: case 5: case 6: 
        case 7: default: 
            throw new IllegalArgumentException("cannot add Obj " + o.name + " to Obj " + name); } 
    }

    /**
     * Character data replaces the text of the template's destination text property; objects
     * without one throw.
     */
    public void addProp(Pcdata cd) {
        if (template.destCharsProp == null) {
            throw new IllegalArgumentException("cannot add chars " + cd + " to Obj " + name);
        }

        setCharsProp(template.destCharsProp, cd.toCharBuf());
    }

    final int getIntSlot(int order)
    {
        return intSlots[order];
    }

    final void setIntSlot(short order, int intVal)
    {
        intSlots[order] = intVal;
    }

    /**
     * True when a value can be read, either stored or default.
     */
    final boolean isSet(Prop prop)
    {
        return (isPresent(prop)) || (hasDefaultProp(prop));
    }

    /**
     * Value properties read intSlots[order] and flags read their order-bit field from bits.
     * Without the presence bit the Integer default is used, and without a default
     * NullPointerException is thrown.
     */
    final int getIntProp(Prop prop) {
        switch (prop.type) {
        case 4: 
            if (isPresent(prop))
                return getIntSlot(prop.order);
            if (hasDefaultProp(prop)) {
                Integer i = (Integer)prop.defval;
                return i.intValue();
            }
            throw new NullPointerException();
        case 2: 
            if (isPresent(prop)) {
                return readBits(prop.sizeHint, prop.kind, prop.order);
            }
            if (hasDefaultProp(prop)) {
                Integer i = (Integer)prop.defval;
                return i.intValue();
            }

            throw new NullPointerException();
        case 8: 
        case 16: 
        case 1: 
        case 3: case 5: 
        case 6: case 7: default: 
            break;
        }
        throw new IllegalArgumentException("cannot getIntValue of prop " + prop.name + " in " + name);
    }

    /**
     * Returns the flag's numeric parameter from intSlots[group], not the keyword id held in bits.
     */
    final int getFlagValue(Prop prop)
    {
        switch (prop.type) {
        case 2: 
            if (isPresent(prop)) {
                return getIntSlot(prop.group);
            }
            if (hasDefaultProp(prop)) {
                Integer i = (Integer)prop.defval;
                return i.intValue();
            }

            throw new NullPointerException();
        case 3: case 4: 
        case 5: case 6: 
        case 7: case 8: 
        case 16: default: 
            throw new IllegalArgumentException("cannot getFlagValue of prop " + prop.name + " in " + name);
        }
    }

    /**
     * Extracts len bits starting at shift: bits 0b101100 with shift 2 and len 3 give 0b011 (3).
     */
    final int readBits(int offset, int shift, short len)
    {
        int mask = mask(len);
        return bits[offset] >> shift & mask;
    }

    /**
     * Clears the len-bit field at shift and ORs in value cut to len bits, leaving other bits
     * alone; value 5 into a 2-bit field stores 1.
     */
    final void setBits(short offset, byte shift, short len, int value)
    {
        int mask = mask(len);
        int i = bits[offset];
        i = i & (mask << shift ^ 0xFFFFFFFF) | (value & mask) << shift;
        bits[offset] = i;
    }

    /**
     * The value bit sits at prop.kind and the presence bit one above it.
     */
    final boolean getBoolValue(Prop prop)
    {
        switch (prop.type) {
        case 1: 
            if (isPresent(prop)) {
                return isBitSet(prop.sizeHint, prop.kind);
            }
            if (hasDefaultProp(prop)) {
                Boolean b = (Boolean)prop.defval;
                return b.booleanValue();
            }

            throw new NullPointerException();
        case 2: 
        case 3: case 4: 
        case 5: case 6: 
        case 7: case 8: 
        case 16: default: 
            break;
        }
        throw new IllegalArgumentException("cannot getBooleanValue of prop " + prop.name + " in " + name);
    }

    /**
     * Stores an int by type, marks the property present, then raises modified flags up the owner
     * chain. Flags with a keyword table reject ids the table does not know; flags without one and
     * booleans store any non-zero value as 1.
     */
    final void setValueProp(Prop prop, int intVal)
    {
        switch (prop.type) {
        case 2: 
            FlagProp fp = (FlagProp)prop;
            if (fp.table != null) {
                if (fp.table.getKwd(intVal) == null)
                    throw new IllegalArgumentException("unknown value " + intVal + " of FlagProp " + prop.name + " in " + name);
                setBits(prop.sizeHint, prop.kind, prop.order, intVal);
            } else {
                setBits(prop.sizeHint, prop.kind, prop.order, intVal != 0 ? 1 : 0);
            }
            markPresent(prop);
            break;
        case 4: 
            setIntSlot(prop.order, intVal);
            markPresent(prop);
            break;
        case 1: 
            setFlag(prop.sizeHint, prop.kind, intVal != 0);
            markPresent(prop);
            break;
        case 3: case 5: 
        case 6: case 7: 
        case 8: case 16: default: 
            throw new IllegalArgumentException("cannot set intValue on prop " + prop.name + " in Obj " + name); } 
        setModified();
    }

    /**
     * Writes only the flag parameter slot, raising neither the presence bit nor modified flags;
     * callers in this class set the flag value first, which supplies both.
     */
    final void setFlagProp(Prop prop, int intVal)
    {
        switch (prop.type) {
        case 2: 
            setIntSlot(prop.group, intVal);
            return;
        case 3: case 4: 
        case 5: case 6: 
        case 7: case 8: 
        case 16: default: 
            throw new IllegalArgumentException("cannot set FlagValue on prop " + prop.name + " in Obj " + name);
        }
    }

    final void setBoolProp(Prop prop, boolean boolValue)
    {
        switch (prop.type) {
        case 1: 
            setFlag(prop.sizeHint, prop.kind, boolValue);
            markPresent(prop);
            setModified();
            return;
        case 2: 
        case 3: case 4: 
        case 5: case 6: 
        case 7: case 8: 
        case 16: default: 
            throw new IllegalArgumentException("cannot set BooleanValue on prop " + prop.name + " in Obj " + name);
        }
    }

    /**
     * Checks the holder of the key; a default counts as a value.
     */
    public final boolean hasValue(String key) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in Obj " + name);
        }
        return getOwner(key).isSet(prop);
    }

    /**
     * Each public typed accessor resolves the Prop and the holding object from the dotted key,
     * throws IllegalArgumentException for an unknown key and delegates to the typed method on the
     * holder.
     */
    public final int getIntValue(String key) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        return getOwner(key).getIntProp(prop);
    }

    public final int getFlagValue(String key) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        return getOwner(key).getFlagValue(prop);
    }

    public final boolean getBooleanValue(String key) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        return getOwner(key).getBoolValue(prop);
    }

    public final void setIntValue(String key, int intVal) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        getOwner(key).setValueProp(prop, intVal);
    }

    public final void setFlagValue(String key, int intVal) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        getOwner(key).setFlagProp(prop, intVal);
    }

    /**
     * Any string other than "true", ignoring case, sets false.
     */
    public final void setBooleanValue(String key, String value) {
        setBooleanValue(key, Boolean.valueOf(value).booleanValue());
    }

    public final FieldDest getFldOwner() {
        return fldOwner;
    }

    public final void setFldOwner(FieldDest owner) {
        fldOwner = owner;
    }

    public final void setBooleanValue(String key, boolean boolValue) {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        getOwner(key).setBoolProp(prop, boolValue);
    }

    public final String getName() {
        return name;
    }

    /**
     * Writes properties in the key order of props; writeProp skips absent ones.
     */
    void writeProps(DataOutputStream out) throws IOException {
        Enumeration e = props.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            writeProp((Prop)props.get(key), out);
        }
    }

    public void dumpProp(int indent) {}

    /**
     * Walks up from this object to the first one named "rtf" and returns it as the RtfDest; gives
     * null when no ancestor has that name.
     */
    RtfDest getRtfDest()
    {
        Obj obj = this;
        while (obj != null) {
            if (obj.isObj("rtf")) {
                return (RtfDest)obj;
            }
            obj = obj.getOwner();
        }
        return null;
    }

    /**
     * Result has the form name@hashCode, such as "chrfmt@12345".
     */
    public String getHashName() {
        String cname = getClass().getName();
        cname.substring(cname.lastIndexOf(46) + 1);
        return getName() + "@" + hashCode();
    }

    /**
     * Rewrites the chrfmt child's font and color indexes into other tables' numbering. A set f is
     * replaced by its fonttbl entry; an unset f receives fontnum unless that is -1. cf and cb
     * values from 0 up are replaced through colortbl, so cf 2 with colortbl[2] = 5 becomes 5, and
     * -1 is left as is.
     */
    public void mapFontsAndColors(int[] colortbl, IntKeyHashtable fonttbl, int fontnum)
    {
        Obj chrfmt = getObjValue("chrfmt");
        if (chrfmt == null)
            return;
        if (chrfmt.hasValue("f"))
            chrfmt.setIntValue("f", 
                ((Integer)fonttbl.get(chrfmt.getIntValue("f")))
                .intValue());
        else {
            if (fontnum != -1)
                chrfmt.setIntValue("f", fontnum);
        }
        if ((chrfmt.hasValue("cf")) && 
            (chrfmt.getIntValue("cf") > -1)) {
            chrfmt.setIntValue("cf", 
                colortbl[chrfmt
                .getIntValue("cf")]);
        }
        if ((chrfmt.hasValue("cb")) && 
            (chrfmt.getIntValue("cb") > -1))
            chrfmt.setIntValue("cb", 
                colortbl[chrfmt.getIntValue("cb")]);
    }

    public boolean isTail()
    {
        if (next != null) {
            return false;
        }
        return true;
    }

    /**
     * Compares the object's name, not its Java class.
     */
    public final boolean isObj(String claz) {
        if (name.equals(claz)) {
            return true;
        }
        return false;
    }

    public boolean isHead()
    {
        if (prev != null) {
            return false;
        }
        return true;
    }

    /**
     * Package-private, so instances are created only inside this package.
     */
    Obj()
    {
        next = null;

        prev = null;
    }

    /**
     * True only for a kwd object whose keyword id is 630; null gives false.
     */
    public static boolean isPar(Obj o) {
        if ((o != null) && ((o.isObj("kwd")) && ((KwdObj)o).isKwd(630))) {
            return true;
        }
        return false;
    }

    /**
     * Makes a fresh instance from the template and copies the properties into it; nested object
     * values are deep-cloned by copyPropsTo, while owner and sibling links stay unset.
     */
    public Obj shallowClone()
    {
        Obj obj = template.makeInst();
        copyPropsTo(obj);
        return obj;
    }
    /**
     * Clones, sets parent as owner and registers the copy there through addToOwner, then copies
     * the properties again; with a null parent the copy stays unattached.
     */
    public Obj deepClone(DLLBufable parent, boolean extraInfo) {
        Obj newObj = shallowClone();
        newObj.setOwner((Obj)parent);
        newObj.addToOwner();
        copyPropsTo(newObj);
        return newObj;
    }

    public final Obj deepClone(DLLBufable parent) {
        return deepClone(parent, false);
    }
    public final Obj deepClone() {
        return deepClone(null);
    }

    public void dump(int indent) {
        dump(indent, false);
    }
    public void dump(int indent, boolean dumpProp) {}

    /**
     * Writes one present property as RTF: text escaped, nested objects through writeObjProp, and
     * keywords as a backslash (byte 92), the name, an optional number and a space (byte 32). A
     * false boolean adds 0, a flag adds its parameter when non-zero, and a value adds its integer,
     * so fs holding 24 gives "\fs24 ".
     */
    void writeProp(Prop prop, DataOutputStream out) throws IOException {
        if (!isPresent(prop)) return;

        switch (prop.type) {
        case 16: 
            CharBuf buf = escapeRtf((CharsProp)prop);
            out.write(buf.toByteArray());
            break;
        case 8: 
            writeObjProp((ObjProp)prop, out);
            break;
        case 1: 
            out.write(92);
            out.writeBytes(((ToggleProp)prop).getName());
            if (!getBoolValue(prop))
                out.writeBytes("0");
            out.write(32);
            break;
        case 2: 
            out.write(92);
            FlagProp fp = (FlagProp)prop;
            int flagValue = getFlagValue(fp);
            // A flag with a table is written as the keyword of its current id rather than its own
            // name.
            if (fp.table != null)
                out.writeBytes(fp.table.
                    getKwd(getIntProp(fp)));
            else
                out.writeBytes(fp.getName());
            if (flagValue != 0)
                out.writeBytes(flagValue+ "");
            out.write(32);
            break;
        case 4: 
            out.write(92);
            ValueProp vp = (ValueProp)prop;
            out.writeBytes(vp.getName());
            out.writeBytes(getIntProp(vp)+ "");
            out.write(32);
            break;
        default:
            throw new IllegalArgumentException("unknown prop " + prop + " in " + getName());
        }
    }

    /**
     * Requires the object's name to equal the property name. Object properties keep the object
     * itself and make this object its owner; value and text properties copy the object's own
     * same-named value, so a null obj works only for object properties. Then raises presence and
     * modified flags.
     */
    final void setObjProp(Prop prop, Obj obj)
    {
        if ((obj != null) && (!prop.name.equals(obj.name)))
        {
            throw new IllegalArgumentException("prop " + prop.name + " must equal with " + obj.name + " in " + name);
        }

        switch (prop.type) {
        case 8: 
            setObjSlot(prop.order, obj);
            markPresent(prop);
            break;
        case 4: 
            setIntSlot(prop.order, obj.getIntValue(obj.name));
            markPresent(prop);
            break;
        case 16: 
            setCharsSlot(prop.order, obj.getCharsValue(obj.name));
            markPresent(prop);
            break;
        case 3: case 5: case 6: 
        case 7: default: 
            throw new IllegalArgumentException("cannot add Obj " + obj.name + " to Obj " + name); } 
        setModified();
    }

    /**
     * Stores the given buffer reference itself, then raises presence and modified flags.
     */
    final void setCharsProp(Prop prop, CharBuf buf)
    {
        switch (prop.type) {
        case 16: 
            setCharsSlot(prop.order, buf);
            markPresent(prop);
            setModified();
            return;
        case 3: case 4: 
        case 5: case 6: 
        case 7: case 8: default: 
            throw new IllegalArgumentException("cannot add CharBuf " + buf + " to Obj " + name);
        }
    }

    public final void setObjValue(String key, Obj value)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        getOwner(key).setObjProp(prop, value);
    }

    public final void setCharsValue(String key, CharBuf value)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        getOwner(key).setCharsProp(prop, value);
    }

    public final void setCharsValue(String key, String value) {
        setCharsValue(key, new CharBuf(value));
    }

    /**
     * Through getObjValue(Prop) this may store a clone of the default on the holder.
     */
    public final Obj getObjValue(String key)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        return getOwner(key).getObjValue(prop);
    }

    public final CharBuf getCharsValue(String key)
    {
        Prop prop = getProp(key);
        if (prop == null) {
            throw new IllegalArgumentException("unknown prop " + key + " in " + name);
        }
        return getOwner(key).getCharsValue2(prop);
    }

    final Obj getObjSlot(int slotIdx)
    {
        return objSlots[slotIdx];
    }

    /**
     * Taking a slot makes this object the value's owner and clears its detached flag, so
     * setPropValue no longer pushes it back.
     */
    final void setObjSlot(short slotIdx, Obj value) {
        if (value != null) {
            value.setOwner(this);
        }
        objSlots[slotIdx] = value;
        if (value != null)
            value.detached = false;
    }

    final CharBuf getCharsSlot(int slotIdx)
    {
        return charsSlots[slotIdx];
    }

    final void setCharsSlot(short slotIdx, CharBuf value) {
        charsSlots[slotIdx] = value;
    }

    final boolean isBitSet(int offset, int shift)
    {
        return readBits(offset, shift, (short)1) != 0;
    }

    /**
     * Creates the class logger named after jet.textobj.Obj, resolving and caching the Class on
     * first use.
     */
    static
    {
        logger = (JRLogger)JRLogger.getLogger(objClass == null ? 
            (objClass = classForName("jet.textobj.Obj")).getName() : objClass.getName());
    }
}
