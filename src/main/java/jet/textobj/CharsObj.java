/*
 * Wraps a CharBuf stored under the "chars" value. It gives that buffer's size, single chars, HTML
 * output and a split into two objects at an offset.
 */
package jet.textobj;

import java.io.PrintWriter;

import jet.log.JRLogger;
import jet.util.CharBuf;

/** Represents continous area of CharBuf.
 */
public class CharsObj extends Obj {
     private static JRLogger LOG = 
        (JRLogger)
        JRLogger.getLogger(CharsObj.class.getName());

     public void dump(int lev, boolean recursion) {
     }

     public final int getTextSize() {
        return getCharsValue("chars").size();
     }

     public final boolean isEmpty() {
         return 0 == this.getTextSize();
     }

     /**
      * Builds the instance from the "chars" template and stores buf in it.
      */
     public static final CharsObj newCharsObj(CharBuf buf) {
        CharsObj co = (CharsObj)ObjTmpl.makeInst("chars");
        co.setCharsValue("chars", buf);
        return co;
     }

     public final char charAt(int index) {
         return getText().charAt(index);
     }

     public final CharBuf getText() {
         return getCharsValue("chars");
     }

     /**
      * Every space becomes &nbsp; so runs of spaces survive in HTML. Other chars are written
      * unchanged.
      */
     public void writeHTML(PrintWriter PW) {
        int pos;
        String string = getCharsValue(name).toString();
        while((pos = string.indexOf(' ', 0)) >= 0) {
            PW.print(string.substring(0, pos));
            PW.print("&nbsp;");
            string = string.substring(pos + 1);
        }
        PW.print(string);
     }

    /**
     * Returns the chars from ofs onward in a new shallow clone of this object, or null when the
     * buffer's split returns null; this object keeps the chars before ofs.
     */
    public CharsObj split(int ofs) {
        CharBuf cbRest = getCharsValue("chars").split(ofs);
        if (cbRest == null)
            return null;
        CharsObj r = (CharsObj)shallowClone();
        r.setCharsValue("chars", cbRest);
        return r;
    }
}// CharsObj
