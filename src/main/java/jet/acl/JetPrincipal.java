/*
 * Base for users and roles that translates between the numeric source codes and their stored
 * names, and requires subclasses to keep a source code and compare themselves field by field.
 */
package jet.acl;

import jet.controls.JetObject;

public abstract class JetPrincipal extends JetObject {
    public static final int SERVER_SOURCE = 1;
    public static final int DESIGNER_SOURCE = 2;
    public static final String SERVER_SOURCE_STR = "Server";
    public static final String DESIGNER_SOURCE_STR = "UserDefined";

    public abstract int getSourceType();

    public abstract void setSourceType(int i);

    /**
     * Maps "Server" to 1 and "UserDefined" to 2; any other name yields -1.
     */
    public int getSourceType(final String source) {
        if (source.equals(SERVER_SOURCE_STR)) return SERVER_SOURCE;
        else if (source.equals(DESIGNER_SOURCE_STR)) return DESIGNER_SOURCE;
        else return -1;
    }

    /**
     * Unknown codes, including -1, map to the empty string.
     */
    public String getSourceName(int type) {
        String rt = "";
        switch (type) {
            case SERVER_SOURCE:
                rt = SERVER_SOURCE_STR;
                break;
            case DESIGNER_SOURCE:
                rt = DESIGNER_SOURCE_STR;
                break;
        }
        return rt;
    }

    public abstract boolean equalsTo(JetPrincipal p);
}
