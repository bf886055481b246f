package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

/**
 * A reader class for reading <code>PageDecl</code>.
 */
public class PageDeclReader extends PageDecl{
    
    /**
     * Constructor
     */
    public PageDeclReader() {
    }
    
    /**
     * Read all data in the PageDecl.
     * @param input PJFDataInput
     * @throws IOException
     */
    public void read(PJFDataInput input) throws IOException{
        this.paperWidth = input.readInt();
        this.paperHeight = input.readInt();
        this.orientation = input.readInt();
        // Files before version 3 store margins as shorts.
        if (input.getVersion() < 3) {
            this.leftMargin = input.readShort();
            this.rightMargin = input.readShort();
            this.topMargin = input.readShort();
            this.bottomMargin = input.readShort();
        } else {
            this.leftMargin = input.readInt();
            this.rightMargin = input.readInt();
            this.topMargin = input.readInt();
            this.bottomMargin = input.readInt();
        }
        // older files store sizes scaled to 65535; convert them
        if(input.getVersion() < 131087) {
            // Scale of 5760 / 65535, e.g. 65535 becomes 5760 and 32768 becomes 2880.
            this.paperWidth = (int)Math.round(((double)paperWidth * 5760.0)
                            / 65535.0);
            this.paperHeight = (int)Math.round(((double)paperHeight * 5760.0)
                            / 65535.0);
            this.leftMargin = (int)Math.round(((double)leftMargin * 5760.0)
                            / 65535.0);
            this.rightMargin = (int)Math.round(((double)rightMargin * 5760.0)
                            / 65535.0);
            this.topMargin = (int)Math.round(((double)topMargin * 5760.0)
                            / 65535.0);
            this.bottomMargin = (int)Math.round(((double)bottomMargin * 5760.0)
                            / 65535.0);
        }
        this.pageCount = input.readInt();
        if (this.pageCount < 0) {
            throw new IOException("Invalid page entry count: " + this.pageCount);
        }
        // the entries are filled in by readPegeEntries
        this.pageOffsets = new long[0];
    }
    
    /**
     * Call after read. The array starts with at most 1024 slots and doubles up to pageCount,
     * e.g. 3000 grows 1024, 2048, 3000. A large count therefore only allocates as far as entries
     * are actually read.
     */
    public void readPegeEntries(PJFDataInput input) throws IOException {
        long[] entries = new long[Math.min(pageCount, 1024)];
        for(int i=0; i<pageCount; i++) {
            if (i == entries.length) {
                entries = grow(entries, pageCount);
            }
            entries[i] = input.readLong();
        }
        pageOffsets = entries;
    }

    private static long[] grow(long[] entries, int max) {
        // Twice the old length, capped at max; the product is computed as a long so it cannot
        // overflow int.
        int newLen = (int)Math.min((long)entries.length * 2, (long)max);
        long[] result = new long[newLen];
        System.arraycopy(entries, 0, result, 0, entries.length);
        return result;
    }
}
