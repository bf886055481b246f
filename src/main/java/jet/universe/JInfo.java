/*
 * Holds one join as public fields that callers read and set directly; the constructor fills them
 * from ten strings, and toString prints every field on one line.
 */
package jet.universe;

import jet.universe.browser.JoinButton;

public class JInfo {
    public String tf;
    public String cf;
    public String op;
    public String tt;
    public String ct;
    public boolean isSql92;
    public boolean moved;
    /**
     * One of the code constants below; isOuter() treats any non-zero value as outer, while the
     * other two helpers test 4 and 1 exactly.
     */
    public int isOuter;
    public int index;
    public int opX;
    public int opY;
    /**
     * Not set by the constructor, so it stays null until a caller assigns it.
     */
    public JoinButton button;
    public static final int NOOUTER = 0;
    public static final int LEFTOUTER = 4;
    public static final int RIGHTOUTER = 1;

    public boolean isOuter() {
        if (this.isOuter == 0) {
            return false;
        }
        return true;
    }

    public boolean isLeftOuter() {
        if (this.isOuter != 4) {
            return false;
        }
        return true;
    }

    public boolean isRightOuter() {
        if (this.isOuter != 1) {
            return false;
        }
        return true;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append('[').append(this.tf != null ? this.tf : "").append('.').append(this.cf != null ? this.cf : "").append(' ').
                append(this.op != null ? this.op : "").append(' ').append(this.tt != null ? this.tt : "").
                append('.').append(this.ct != null ? this.ct : "").append("] Outer ? ").append(this.isOuter).append(" SQL92 ? ").append(this.isSql92).
                append(" index : ").append(this.index).append("] opX : ").append(this.opX).append(" opY : ").append(this.opY).append(" moved : ").append(this.moved);

        return buffer.toString();
    }

    /**
     * values needs ten entries, in the order tf, cf, tt, ct, op, then the flags and numbers;
     * entries 5 and 9 are true only for exactly "true", and entries 6 to 8 throw
     * NumberFormatException if not numeric. For example, values[6] "4" makes isLeftOuter() true.
     */
    public JInfo(String[] values, int index) {
        this.tf = values[0];
        this.cf = values[1];
        this.tt = values[2];
        this.ct = values[3];
        this.op = values[4];
        this.isSql92 = values[5].equals("true");
        this.isOuter = Integer.parseInt(values[6]);
        this.opX = Integer.parseInt(values[7]);
        this.opY = Integer.parseInt(values[8]);
        this.moved = values[9].equals("true");
        this.index = index;
    }
}
