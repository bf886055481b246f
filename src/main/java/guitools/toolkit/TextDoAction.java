/*
 * Holds one text edit: its kind (INSERT, DELETE or REPLACE), the offset and length it covers, and
 * its text.
 */
package guitools.toolkit;

class TextDoAction {

    public final static int INSERT=0;

    public final static int DELETE=1;

    public final static int REPLACE=2;
   
    int type;

    int offset;

    int length;

    String text;
    
    public TextDoAction(int type, int offset, int length, String text) {
        this.type=type;
        this.offset=offset;
        this.length=length;
        this.text=text;
    }
    
}
