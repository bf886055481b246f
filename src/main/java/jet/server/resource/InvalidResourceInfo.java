/*
 * Pairs a resource name with one of four short reason codes. Only code in this package can
 * construct it, and readers use the fields or the getters.
 */
package jet.server.resource;

public class InvalidResourceInfo {
    public static final short REASON_INVALIDNAME = 1;
    public static final short REASON_SUBOFCAT = 2;
    public static final short REASON_NORSCNODE = 3;
    public static final short REASON_SUBOFRPT = 4;
    String name;
    short type;

    InvalidResourceInfo(String name, short type){
        this.name = name;
        this.type = type;
    }
    public String getName(){
        return name;
    }
    public short getType(){
        return type;
    }

}
