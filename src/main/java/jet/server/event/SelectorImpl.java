/*
 * Stores a topic name and a bit set over event types 0 to size-1, one bit per type packed into
 * 64-bit words, with every bit starting cleared. select, enable and disable find a bit through
 * wordIndex and bitMask, and they ignore types at or beyond size.
 */
package jet.server.event;

public final class SelectorImpl implements Selector {
    private String topic;
    private long[] v;
    private int types;

    public String getTopic() {
        return topic;
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(topic).append(" {");

        // A comma follows every position but the last, whether or not that position is enabled:
        // topic "t" of size 3 with types 0 and 2 on gives "t {0,,2}".
        for (int i = 0; i < types; i++) {
            if (select(i)) {
                sb.append(i);
            }
            if (i < types - 1 && types > 1) {
                sb.append(",");
            }
        }

        sb.append("}");
        return sb.substring(0);
    }

    public SelectorImpl(String t, int size) {
        types = 0;

        if (size < 0) {
            throw new NegativeArraySizeException("types < 0: " + size);
        }

        topic = t == null ? "Unknown" : t;
        types = size;

        // one 64-bit word per 64 types
        int n = wordIndex(types - 1);
        // Size 64 gives wordIndex(63)=0 and one word, size 65 gives two words, and size 0 gives
        // wordIndex(-1)=-1 and an empty array.
        v = new long[n + 1];
    }

    public synchronized boolean select(int pos) {
        if (pos < 0) {
            throw new IndexOutOfBoundsException("type < 0: " + pos);
        }
        boolean res = false;
        if (pos < types) {
            int i = wordIndex(pos);
            res = (v[i] & bitMask(pos)) != 0;
        }
        return res;
    }

    public int size() {
        return types;
    }

    /**
     * Only the low six bits of pos pick the bit, so type 70 uses bit 6 of word 1.
     */
    private static long bitMask(int pos) {
        return 1L << (pos & 0x3f);
    }

    private static int wordIndex(int pos) {
        return pos >> 6;
    }

    public synchronized void enable(int pos) {
        if (pos < 0) {
            throw new IndexOutOfBoundsException("type < 0: " + pos);
        }
        if (pos < types) {
            int i = wordIndex(pos);
            v[i] |= bitMask(pos);
        }
    }

    public synchronized void disable(int pos) {
        if (pos < 0) {
            throw new IndexOutOfBoundsException("type < 0: " + pos);
        }
        if (pos < types) {
            int i = wordIndex(pos);
            v[i] &= ~bitMask(pos);
        }
    }

    public synchronized void enableAll() {
        for (int i = 0; i < v.length; i++) {
            v[i] = 0xffffffffffffffffL;
        }
    }

    public synchronized void disableAll() {
        for (int i = 0; i < v.length; i++) {
            v[i] = 0L;
        }
    }
}
