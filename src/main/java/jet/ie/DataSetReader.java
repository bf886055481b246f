/*
 * Reads back what DataSetWriter.writeHeader produces: the fixed header fields, the blob offsets,
 * and then, through readConstant, the values of the constant columns. The field order must match
 * the writer.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataInput;

public class DataSetReader extends DataSet {

    /**
     * Reads one value for each constant column, in column order, into record 0, and updates that
     * column. This mirrors the constant loop in writeHeader.
     */
    public void readConstant(DbBuffer buffer ,PJFDataInput in) throws IOException {
         DbRecordModel rm=buffer.getRecordModel();
         Record record=rm.createRecord();
         record.setRecordIndex(0);
         DbColDesc[] cds=rm.getColDescs();
         for(int i=0 ;i<cds.length;i++)
         {
             if(cds[i].isConstant())
             {
                 ReaderTools.readDbValue(record.getCell(cds[i]),in);
                 record.update(cds[i].getColIndex());
             }
         }
    }

    /**
     * blobOffsets is allocated only for a positive count and stays as it was when the count is 0.
     */
    public void readHeader(PJFDataInput din) throws IOException {
        pageCount  = din.readShort();
        groupOffset = din.readLong();
        recordOffset  = din.readLong();
        blobCount  = din.readShort();

        if(blobCount < 0) {
            throw new IOException("Invalid blob count: " + blobCount);
        }

        if(blobCount != 0) {
            blobOffsets = new long[blobCount];

            for(int i=0 ; i < blobCount ; i++) {
                blobOffsets[i] = din.readLong();
            }
        }
    }

}
