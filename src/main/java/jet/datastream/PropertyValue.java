package jet.datastream;

import java.awt.Toolkit;

import jet.util.MiscTools;
import jet.util.Propertiable;

/**
 * The basic design of the property system within the data stream is that we have
 * encapsulated a type for each property. Each of the encapsulated types contains an object
 * of some type.
 */
public class PropertyValue implements Propertiable {

    private Object value = null;

    private Object changedByObject = null;

    int propType = 0;

    public void setObject(Object obj) {
        value = obj;
    }

    public void setChangeByObject(Object obj) {
        changedByObject = obj;
    }

    public Object getChangeByObject() {
        return changedByObject;
    }

    public boolean isChangeByOther() {
        if (changedByObject == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike getObject, this ignores any object set by setChangeByObject. For a boolean property
     * (propType 1) with no value, false is stored and returned.
     */
    public Object getNormalObject() {

        // a boolean property without a value defaults to false
        if (propType == 1 && value == null) {
            try {
                value = new Boolean(false);
            } catch (Exception e) {
            }
        }

        return value;

    }

    /**
     * Types without a case leave the value unchanged. Boolean gives true only for "true" in any
     * case. For 4 and 5, "3.7" becomes 3 and a failed parse keeps the old value. For 11, an
     * unparsable string throws NumberFormatException.
     */
    public void set(String s) {

        switch (propType) {

            case 1: // boolean
                try {
                    value = new Boolean(s);
                } catch (Exception e) {
                }
                break;
            case 2: // color
                value = MiscTools.mapStringToColor(s);
                break;
            case 4: // integer
            case 5:
                try {
                    value = new Integer(new Double(s).intValue());
                } catch (Exception e) {
                }
                break;
            case 6: // string
                value = s;
                break;
            case 7: // image
                value = Toolkit.getDefaultToolkit().getImage(s.toString());
                break;

            case 11: // double
                value = new Double(s);
                break;
            default:
                break;
        }

    }

    public int getPropType() {
        return propType;
    }

    /**
     * An object set by setChangeByObject takes precedence over the value.
     */
    public Object getObject() {
        if (changedByObject != null) {
            return changedByObject;
        }
        return value;
    }

}
