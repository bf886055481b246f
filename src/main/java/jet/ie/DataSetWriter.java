/*
 * Writes the DataSet header with zeroed offset slots and remembers where those slots are. It then
 * writes blob contents and records, which sets the real offsets. fillBack then seeks to the slots
 * and patches in the offsets. writeHeader must run first and fillBack last, and the output has to
 * be seekable.
 */
package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.ie.io.PJFDataOutput;
import jet.util.RandomInputable;
import jet.util.RandomOutputable;

public class DataSetWriter extends DataSet {

    /**
     * Stream positions of the zeroed placeholder slots that fillBack overwrites.
     */
    long groupEntryPos;
    long recsetEntryPos;
    long blobOffsetsPos;

    /**
     * The constant column values from record 0 follow the offset slots directly.
     */
    public void writeHeader(DbBuffer buffer ,PJFDataOutput out) throws IOException {

        pageCount = buffer.countPage();
        out.writeShort((short)pageCount);

        groupEntryPos = out.getPosition();
        out.writeLong(0);
        recsetEntryPos = out.getPosition();
        out.writeLong(0);


        blobCount =  buffer.getBlobCount();
        out.writeShort((short)blobCount);


        if(blobCount != 0 ) {
            blobOffsetsPos = out.getPosition();
            blobOffsets = new long[blobCount];
            for(int i=0 ; i< blobCount ; i++) {
                out.writeLong(0);
            }
        }
        DbRecordModel rm=buffer.getRecordModel();
        Record record=rm.createRecord();
        record.setRecordIndex(0);
        record.refresh(false);
        DbColDesc[] cds=rm.getColDescs();
        for(int i=0 ;i<cds.length;i++)
        {
            if(cds[i].isConstant())
            {
                WriterTool.writeDbValue(record.getCell(cds[i]),out);
            }
        }
    }

    /**
     * Records where each blob starts, then copies it in 2048-byte blocks. A 5000-byte file gives
     * (5000 + 2047) / 2048 = 3 reads. An empty file writes an int 0 instead.
     */
    public void writeBlob(DbBuffer buffer, PJFDataOutput dout) throws IOException {

        if(blobCount != 0) {
            Vector blobFiles = buffer.getBlobFiles();

            byte[] bytes = new byte[0x800];

            int size = blobFiles.size();
            for(int i=0 ; i < size ; i++) {
                blobOffsets[i] = dout.getPosition();

                RandomInputable in = (RandomInputable)blobFiles.elementAt(i);
                in.seek(0);

                int blocks = (int)(in.length() + 0x7ff)/0x800;
                if(blocks != 0) {
                    for(int j=0 ; j < blocks ; j++) {
                        dout.write(bytes,0,in.read(bytes,0,0x800));
                    }
                }
                else {
                    dout.writeInt(0);	//0 size file
                }
            }
        }
    }

    public void writeRecords(DbBuffer buffer, RandomOutputable raf) throws IOException {
        recordOffset = raf.getPosition();
        buffer.saveTo(raf);
    }

    /**
     * The seeks move the stream position, so nothing should be written after this without seeking
     * back to the end first.
     */
    public void fillBack(PJFDataOutput out) throws IOException {

        out.seek(recsetEntryPos);
        out.writeLong(recordOffset);

        out.seek(groupEntryPos);
        out.writeLong(groupOffset);

        if(blobCount != 0) {
            out.seek(blobOffsetsPos);
            for(int i=0 ; i < blobCount ; i++) {
                out.writeLong(blobOffsets[i]);
            }
        }

    }
}
