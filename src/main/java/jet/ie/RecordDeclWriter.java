/*
 * Writes the record-set header for a DbBuffer. It first copies the buffer's column descriptors,
 * records per page, record size and record count into the inherited fields, then writes them in
 * the order RecordDeclReader reads them back.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl {

    public void write(DbBuffer buffer, DataOutput writer) throws IOException {
        columns = buffer.getRecordModel().getColDescs();
        recordsPerBlock = buffer.getRecordPerPage();
        recordLength = buffer.getRecordSize();
        totalRecords = buffer.countRecords();
        int count = columns.length;
        writer.writeShort(count);
        // Record length and precision are always written as ints, the layout RecordDeclReader
        // takes for version 0 and the newest versions.
        writer.writeInt(recordLength);
        String name;
        DbColDesc colDesc;
        for (int i = 0; i < count; i++) {
            colDesc = columns[i];
            writer.writeShort(colDesc.getSqlType());
            // A null column name is written as an empty string, because writeUTF rejects null.
            writer.writeUTF((name = colDesc.getColName()) == null ? "" : name);
            writer.writeInt(colDesc.getPrecision());
            writer.writeShort(colDesc.getScale());
            writer.writeShort(colDesc.getNullable());
            writer.writeShort(colDesc.getColIndex());
            writer.writeInt(colDesc.getFlag());
            writer.writeUTF(colDesc.getEncodingName());
            // The resizable flag is always written as false.
            writer.writeBoolean(false);
        }
        // blockSize is derived rather than read from the buffer: 100-byte records at 50 per page
        // give 5000.
        blockSize = recordLength * recordsPerBlock;
        writer.writeShort(recordsPerBlock);
        writer.writeInt(blockSize);
        writer.writeInt(totalRecords);
    }
}
