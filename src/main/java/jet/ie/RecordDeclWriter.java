package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl {

    public void write(DbBuffer buffer, DataOutput writer) throws IOException {
        colDescs = buffer.getRecordModel().getColDescs();
        recordsPerBlock = buffer.getRecordPerPage();
        recordSize = buffer.getRecordSize();
        recordCount = buffer.countRecords();
        int count = colDescs.length;
        writer.writeShort(count);
        writer.writeInt(recordSize);
        String name;
        DbColDesc colDesc;
        for (int i = 0; i < count; i++) {
            colDesc = colDescs[i];
            writer.writeShort(colDesc.getSqlType());
            writer.writeUTF((name = colDesc.getColName()) == null ? "" : name);
            writer.writeInt(colDesc.getPrecision());
            writer.writeShort(colDesc.getScale());
            writer.writeShort(colDesc.getNullable());
            writer.writeShort(colDesc.getColIndex());
            writer.writeInt(colDesc.getFlag());
            writer.writeUTF(colDesc.getEncodingName());
            writer.writeBoolean(false);
        }
        blockSize = recordSize * recordsPerBlock;
        writer.writeShort(recordsPerBlock);
        writer.writeInt(blockSize);
        writer.writeInt(recordCount);
    }
}
