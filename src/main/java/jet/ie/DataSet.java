package jet.ie;

public class DataSet {

    long groupOffset;
    long recordOffset;
    long[] blobOffsets;
    int  pageCount;
    int  blobCount;

    /**
     * The fields are short pageCount, long groupOffset, long recordOffset, short blobCount and one
     * long per blob, so 3 blobs give 44 bytes.
     */
    public final int headerSize() {
        return 2 + 8 + 8 + 2 + blobCount * 8;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("groupsetEntry :");
        buf.append(groupOffset);
        buf.append(",recordOffset :").append(recordOffset);
        buf.append(",pageCount :").append(pageCount);
        buf.append(",blobCount :").append(blobCount);
        buf.append("[");
        for(int i=0 ; i < blobCount ; i++) {
            buf.append(blobOffsets[i]).append(",");
        }
        buf.append("]");

        return buf.toString();
    }

}
